/*
 * Shows one publisher record from TerritoryActions.loadPublisherBundle and shares it as text.
 * refreshContent stores the bundle in args and fills the views, showing or hiding each caption by
 * whether any value under it is visible. share, setFavorite and removeFromGroup later read or
 * change that same args, and share also takes the phone and email from the views. A successful
 * refresh must therefore come first.
 */
package app.text;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import app.list.BaseDetailFragment;

import com.service.common.AppUtils;
import com.service.common.HtmlBuilder;
import com.service.common.widgets.ButtonContact;
import com.service.common.widgets.TextViewContact;
import com.service.common.widgets.ViewCaption;
import com.elsania.territorios.R;
import com.elsania.territorios.TerritoryActions;

import files.FileUtils;

/**
 * Detail screen for a person, loaded with TerritoryActions.loadPublisherBundle. It can also be
 * shared as text.
 */
public class PersonDetailFragment extends BaseDetailFragment {
	
	@Override
	protected void refreshContent() {
		Bundle bundle = TerritoryActions.loadPublisherBundle(rowId, context);
		// A null bundle keeps the previous args and views unchanged.
		if (bundle == null) return;
		args = bundle;

		// The first name is always set, while the last name view is hidden whenever setTextOrHide
		// hides it.
		firstNameView.setText(args.getString("FirstName"));
		AppUtils.setTextOrHide(lastNameView, args.getString("LastName"));
		
		// SexMF defaults to -1 when absent, which hides the view; 0 means female and any other
		// value means male.
		int sex = args.getInt("SexMF", -1);
		if (sex == -1) {
			sexView.setText("");
			sexView.setVisibility(View.GONE);			
		} else {
			int resId = (sex == 0) ? R.string.sex_female : R.string.sex_male;
			String value = getString(resId);
			sexView.setText(value);
			sexView.setVisibility(View.VISIBLE);
		}
		int disabled = args.getInt("Disabled");
		// Only the value 1 shows the disabled marker; 0, or a missing key read as 0, hides it.
		disabledView.setVisibility((disabled == 1) ? View.VISIBLE : View.GONE);
		
		boolean visible = AppUtils.setTextOrHide(groupView, args.getString("GroupDesc"));
		
		int pioneer = args.getInt("Pioneer");
		// The group caption shows when either the group text or the pioneer view is visible; the
		// ternary keeps an earlier true.
		visible = AppUtils.setVisibilityByCount(pioneerView, pioneer) ? true : visible;
		
		groupCaption.setVisibility(visible ? View.VISIBLE : View.GONE);
		
		visible = phoneView.setPhoneValue(args.getString("PhoneMobile"), R.string.send_sms);
		boolean validEmail = emailView.setEmailValue(args.getString("Email"), R.string.send_email_action);
		
		// The same rule applies to contact details: the phone caption shows if either the phone or
		// the email was accepted.
		visible = (validEmail ? true : visible);
		phoneCaption.setVisibility(visible ? View.VISIBLE : View.GONE);

		visible = AppUtils.setTextOrHide(notesView, args.getString("Notes"));
		notesCaption.setVisibility(visible ? View.VISIBLE : View.GONE);
		
		// The badge is bound with the contact id and thumbnail URI stored in the bundle.
		ButtonContact.bindContactBadge(context, photoBadge, args.getString("IdContact"), args.getString("thumbnailUri"));
	}

	public void removeFromGroup(int requestCode) {
		// Opens a new publisher detail seeded with this record's idGroup, not with the record
		// itself.
		TerritoryActions.openPublisherDetailNew(getActivity(), args.getLong("idGroup"), requestCode);
	}
	
	public void setFavorite(boolean isChecked, int requestCode) {
		// Changes args in place, so the detail activity receives the new Favorite value.
		int favorite = AppUtils.boolToInt(isChecked);
		args.putInt("Favorite", favorite);
		Activity activity = getActivity();
		TerritoryActions.openPublisherDetailForResult(activity, args, requestCode);
	}

	public void share(FileUtils.ShareAction action, String prefix) {

		HtmlBuilder tx = new HtmlBuilder(context);
		
		// First and last name are taken from args rather than from the views.
		tx.addTitle(R.string.label_name);
		
		String firstName = args.getString("FirstName");
		tx.addBullet(firstName);
		
		String lastName = args.getString("LastName");
		tx.addBullet(lastName);
		
		String group = args.getString("GroupDesc");
		tx.addTitledBullets(R.string.label_group, group);
		
		// Phone and email are taken as displayed, so refreshContent must have run first.
		String phone = phoneView.getText().toString();
		String email = emailView.getText().toString();
		tx.addTitledBullets(R.string.label_contact, phone, email);
		
		String notes = args.getString("Notes");
		tx.addDefaultBullets(notes);
		
		tx.shareText(action, prefix);
	}

	/**
	 * View fields bound in onCreateView; refreshContent writes to them, and share reads phoneView
	 * and emailView.
	 */
	private TextView firstNameView;
	private TextView lastNameView;
	private QuickContactBadge photoBadge;
	private TextView disabledView;
	private TextView sexView;
	private ViewCaption groupCaption;
	private TextView groupView;
	private TextView pioneerView;
	private ViewCaption phoneCaption;
	/**
	 * setPhoneValue and setEmailValue return a flag that drives phoneCaption.
	 */
	private TextViewContact phoneView;
	private TextViewContact emailView;
	private ViewCaption notesCaption;
	private TextView notesView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View c = inflater.inflate(R.layout.person_detail_fragment, container, false);
		firstNameView	= (TextView) c.findViewById(R.id.first_name_view);
		lastNameView	= (TextView) c.findViewById(R.id.last_name_view);
		photoBadge		= (QuickContactBadge) c.findViewById(R.id.image_view);
		disabledView 	= (TextView) c.findViewById(R.id.disabled_view);
		sexView			= (TextView) c.findViewById(R.id.sex_view);
		
		groupCaption = (ViewCaption) c.findViewById(R.id.group_caption);
		groupView 		= (TextView) c.findViewById(R.id.group_view);
		pioneerView 	= (TextView) c.findViewById(R.id.pioneer_view);
		
		phoneCaption = (ViewCaption) c.findViewById(R.id.phone_caption);
		phoneView 		= (TextViewContact) c.findViewById(R.id.phone_view);
		emailView		= (TextViewContact) c.findViewById(R.id.email_view);
		
		notesCaption = (ViewCaption) c.findViewById(R.id.notes_caption);
		notesView = (TextView) c.findViewById(R.id.notes_view);
		
		// Runs after every view field is bound, because refreshContent writes to them.
		refreshContent();
		
		return c;
	}
	
}
