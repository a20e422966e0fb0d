/*
 * Shows one saved record read-only. onCreate reads the MustVisit flag, and onCreateView binds the
 * views and calls refreshContent. refreshContent reloads the record's Bundle through
 * TerritoryActions.loadBundleByFlag and fills each field, hiding every section caption whose
 * fields all stayed empty. showInfoDialog builds an HTML summary from the same Bundle and shares
 * it. MustVisit decides which record is loaded, what buildAddress shows and which share subject is
 * used.
 */
package app.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import files.FileUtils.ShareAction;
import app.list.BaseDetailFragment;
import com.service.common.DateUtils.CalendarDate;
import com.service.common.HtmlBuilder;
import com.service.common.widgets.TextViewContact;
import com.service.common.widgets.ViewCaption;
import com.service.placepicker.ViewPlace;
import com.elsania.territorios.R;
import com.elsania.territorios.TerritoryActions;

public class PlaceDetailFragment extends BaseDetailFragment {

	private ViewPlace placeView;

	private ViewCaption contactCaption;
	private TextViewContact phoneView;
	private TextViewContact emailView;

	private ViewCaption addressCaption;
	private TextView nameView;
	private TextView groupDescView;
	private TextView descriptionView;
	private TextView addressView;

	private ViewCaption notesCaption;
	private TextView notesView;

	private boolean mustVisit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read once per fragment. Both the loader call in refreshContent and the branch in
		// buildAddress depend on it.
		mustVisit = args.getBoolean("MustVisit");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_place_detail_show, container, false);

		placeView = view.findViewById(R.id.placeView);

		contactCaption = view.findViewById(R.id.contactCaptionContainer);

		phoneView = view.findViewById(R.id.phoneMobilePlace);
		emailView = view.findViewById(R.id.emailPlace);

		addressCaption = view.findViewById(R.id.addressCaptionContainer);

		nameView = view.findViewById(R.id.namePlace);
		groupDescView = view.findViewById(R.id.groupPlace);
		descriptionView = view.findViewById(R.id.descriptionEdit);
		addressView = view.findViewById(R.id.addressView);

		notesCaption = view.findViewById(R.id.notesCaptionContainer);
		notesView = view.findViewById(R.id.notesPlace);

		// Must run after every view field is assigned, because refreshContent writes to all of
		// them.
		refreshContent();

		return view;
	}

	@Override
	protected void refreshContent() {
		Bundle loaded = TerritoryActions.loadBundleByFlag(mustVisit, rowId, context, false);

		// With nothing loaded, the views keep their previous content and args is left as it was.
		if (loaded == null) {
			return;
		}
		// Replacing args makes buildAddress and showInfoDialog read the freshly loaded values.
		this.args = loaded;

		placeView.setText(args);

		// The |= operator evaluates both setters, where || would skip the email setter once the
		// phone returned true. The caption shows if either setter returns true.
		boolean anyPhoneContact = false;
		anyPhoneContact |= phoneView.setPhoneValue(args.getString("PhoneMobile"), R.string.prompt_do_you_want_to_call);
		anyPhoneContact |= emailView.setEmailValue(args.getString("Email"), R.string.prompt_do_you_want_to_email);

		contactCaption.setVisibility(anyPhoneContact ? View.VISIBLE : View.GONE);
		{
			// Same pattern: every field is set even after an earlier one returned true, and the
			// caption stays visible when at least one did.
			boolean filled = com.service.common.AppUtils.setTextOrHide(nameView, args.getString("Name"));
			filled |= com.service.common.AppUtils.setTextOrHide(groupDescView, args.getString("GroupDesc"));
			filled |= com.service.common.AppUtils.setTextOrHide(descriptionView, args.getString("Description"));
			filled |= com.service.common.AppUtils.setTextOrHide(addressView, buildAddress());

			addressCaption.setVisibility(filled ? View.VISIBLE : View.GONE);
		}

		boolean notesFilled = com.service.common.AppUtils.setTextOrHide(notesView, args.getString("Notes"));

		notesCaption.setVisibility(notesFilled ? View.VISIBLE : View.GONE);
	}

	/**
	 * When mustVisit is true, the slot shows the date built from args in localized form. Otherwise
	 * it shows a publisher label combining NomePublicador with that same date.
	 */
	private String buildAddress() {
		return mustVisit ? new CalendarDate(args).formatLocalized(context)
				: VisitListFragment.buildPublisherLabel(context, args.getString("NomePublicador"), new CalendarDate(args));
	}

	public void showInfoDialog(ShareAction share, String website) {
		HtmlBuilder html = new HtmlBuilder(context);

		html.addTitledBullets(R.string.templates_one_reference, website);

		// Sections are appended in this order: reference, place caption, contact, location, notes.
		// Contact text is taken from the views, so refreshContent must have run first.
		placeView.fillCaption(html);

		html.addTitledBullets(R.string.opt_contacting, phoneView.getText().toString(), emailView.getText().toString());
		html.addTitledBullets(R.string.prompt_location, args.getString("Name"), args.getString("GroupDesc"),
				args.getString("Description"), buildAddress());

		html.addDefaultBullets(args.getString("Notes"));

		// The share subject is chosen by the same mustVisit flag.
		html.shareText(share, context.getString(mustVisit ? R.string.contact_share_mail : R.string.place_share_mail));
	}
}
