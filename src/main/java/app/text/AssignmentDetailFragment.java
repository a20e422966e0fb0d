/*
 * Shows one campaign record from TerritoryActions.loadCampaignBundle in a card and shares it as
 * HTML-built text. onCreateView binds the views and calls refreshContent, which stores the loaded
 * bundle in args. share and recordVisit then read args, and share also copies the date text from
 * the views, so both depend on a prior successful refresh. The territory counts for the share come
 * from a TerritoryDatabase opened for that call only.
 */
package app.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.list.BaseDetailFragment;
import app.util.Messages;
import app.util.Strings;

import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.common.HtmlBuilder;
import com.service.common.widgets.ViewCaption;
import com.elsania.territorios.R;
import com.elsania.territorios.TerritoryActions;

import files.FileUtils;

/**
 * Detail screen for the record with this id. It fills views from
 * TerritoryActions.loadCampaignBundle and can share the record as text.
 */
public class AssignmentDetailFragment extends BaseDetailFragment {
	
	@Override
	protected void refreshContent() {
		Bundle bundle = TerritoryActions.loadCampaignBundle(rowId, context);
		
		// A null bundle leaves args and every view as they were after the last refresh.
		if (bundle == null) return;
		args = bundle;
		
		numberView	.setText(Strings.joinWithSuffixResText(context, R.string.label_number, args.getString("Number")));
		nameView	.setText(Strings.joinWithSuffixResText(context, R.string.label_name, args.getString("Name")));
		
		// Start and end dates are read from the bundle keys with the "Ini" and "End" suffixes and
		// shown under their labels.
		DateUtils.CalendarDate calendarIni = new DateUtils.CalendarDate(args, "Ini");
		AppUtils.setTextFromModel(iniView, calendarIni, context, R.string.label_start_date);

		DateUtils.CalendarDate calendarEnd = new DateUtils.CalendarDate(args, "End");
		AppUtils.setTextFromModel(endView, calendarEnd, context, R.string.label_end_date);
		
		// The notes caption follows the notes text, hidden whenever setTextOrHide hides the notes.
		boolean visible = AppUtils.setTextOrHide(notesView, args.getString("Notes"));
		notesCaption.setVisibility(visible ? View.VISIBLE : View.GONE);
		
	}
	
	public void unassign(int requestCode) {
		// Calls openCampaignDetailNew without passing args or any data from this record.
		TerritoryActions.openCampaignDetailNew(getActivity(), requestCode);
	}
	
	public void recordVisit(int requestCode) {
		// Passes the loaded args, so the detail activity opens on this record and reports back
		// under requestCode.
		TerritoryActions.openCampaignDetailForResult(getActivity(), args, requestCode);
	}
	
	/**
	 * Expects refreshContent to have loaded args. The dates are copied from iniView and endView exactly as
	 * displayed.
	 */
	public void share(FileUtils.ShareAction action, String prefix) {

		HtmlBuilder tx = new HtmlBuilder(context);
		
		tx.addTitle(R.string.label_campaign);
		
		String bullet1 = Strings.joinWithSuffixResText(context, R.string.label_number, args.getString("Number"));
		tx.addBullet(bullet1);
		
		String bullet2 = Strings.joinWithSuffixResText(context, R.string.label_name, args.getString("Name"));
		tx.addBullet(bullet2);
		
		String bullet3 = iniView.getText().toString();
		String bullet4 = endView.getText().toString();
		tx.addTitledBullets(R.string.label_period, bullet3, bullet4);
		
		// All three counts come from one open database. The calls to countTerritories differ only
		// in their two flags, and each count is paired with the label written beside it.
		TerritoryDatabase db = new TerritoryDatabase(context, true);
		try {
			db.open();
			String visited = String.valueOf(db.countTerritories(rowId, true, false));

			String left = String.valueOf(db.countTerritories(rowId, false, false));
			
			String unassigned = String.valueOf(db.countTerritories(rowId, true, true));
			
			tx.addTitle(R.string.label_territories);
			tx.addBullet(Strings.joinWithSuffixResText(context, R.string.label_visited, visited));
			tx.addBullet(Strings.joinWithSuffixResText(context, R.string.label_left, left));
			tx.addBullet(Strings.joinWithSuffixResText(context, R.string.label_unassigned, unassigned));
			
		} catch (Exception e) {
			// A failed query is reported without stopping the share, so the territories section
			// may be partial or missing from the shared text.
			Messages.handleExceptionSafely(e, context);
		} finally {
			// Runs whether or not the queries succeeded.
			db.close();
		}
		
		String notes = args.getString("Notes");
		tx.addDefaultBullets(notes);
		
		tx.shareText(action, prefix);
	}
	
	/**
	 * View fields bound in onCreateView; refreshContent and share need them to be set first.
	 */
	private TextView numberView;
	private TextView nameView;
	private TextView iniView;
	private TextView endView;
	private ViewCaption notesCaption;
	private TextView notesView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View c = inflater.inflate(R.layout.campaign_detail_card, container, false);
		numberView	= (TextView) c.findViewById(R.id.number_view);
		nameView	= (TextView) c.findViewById(R.id.name_view);
		iniView		= (TextView) c.findViewById(R.id.ini_view);
		endView		= (TextView) c.findViewById(R.id.end_view);
		
		notesCaption = (ViewCaption) c.findViewById(R.id.notes_caption);
		notesView = (TextView) c.findViewById(R.id.notes_view);
		
		// Runs after every view field is bound, because refreshContent writes to them.
		refreshContent();
		
		return c;
	}
	
}
