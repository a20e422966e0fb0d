/*
 * Main menu screen whose buttons open the territory, publisher, campaign and assignment lists.
 * Each opener is a static method that builds an Intent and starts it for a result, so other
 * callers can reach the same screens the same way. onCreateView stores the host activity in a
 * field that the click listeners read later.
 */
package app.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.list.BaseFragment;

import com.service.common.AppUtils;

import com.elsania.territorios.AssignmentListActivity;
import com.elsania.territorios.CampaignListActivity;
import com.elsania.territorios.PublisherListActivity;
import com.elsania.territorios.R;
import com.elsania.territorios.TerritoryListActivity;
import com.elsania.territorios.VisitListActivity;

public class MainMenuFragment extends BaseFragment {
	
	/**
	 * Set in onCreateView and read by every click listener.
	 */
	Activity activity;
	
	/**
	 * Every opener uses request code 15, so results from these screens cannot be told apart by
	 * that code.
	 */
	public static void openAssignmentList(Activity activity) {
		Intent intent = new Intent(activity, AssignmentListActivity.class);
		activity.startActivityForResult(intent, 15);
	}
	
	public static void openCampaignList(Activity activity) {
		Intent intent = new Intent(activity, CampaignListActivity.class);
		activity.startActivityForResult(intent, 15);
	}
	
	public static void openPublisherList(Activity activity) {
		Intent intent = new Intent(activity, PublisherListActivity.class);
		activity.startActivityForResult(intent, 15);
	}
	
	public static void openTerritoryList(Activity activity) {
		Intent intent = new Intent(activity, TerritoryListActivity.class);
		activity.startActivityForResult(intent, 15);
	}
	
	public static void openTerritoryListToAssign(Activity activity) {
		Intent intent = new Intent(activity, TerritoryListActivity.class);
		// The boolean ToAssign extra is the only difference from openTerritoryList.
		intent.putExtra("ToAssign", true);
		activity.startActivityForResult(intent, 15);
	}
	
	public static void openTerritoryListToReturn(Activity activity) {
		Intent intent = new Intent(activity, TerritoryListActivity.class);
		// Differs from openTerritoryList only by the ToReturn extra; this fragment never sets both
		// flags on one intent.
		intent.putExtra("ToReturn", true);
		activity.startActivityForResult(intent, 15);
	}
	
	/**
	 * The file sheet is the S-13 record: its export settings page opens.
	 */
	public static void openFileSheetList(Activity activity) {
		// Opens the preferences screen for the PREFS_EXPORT_S13 group instead of a list activity.
		Intent intent = AppUtils.buildPreferencesIntent(activity, "PREFS_EXPORT_S13");
		activity.startActivityForResult(intent, 15);
	}
	
	public static void openVisitList(Activity activity) {
		Intent intent = new Intent(activity, VisitListActivity.class);
		activity.startActivityForResult(intent, 15);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Captured before the listeners are made, because they pass this activity to the static
		// openers.
		activity = getActivity();
		View c = inflater.inflate(R.layout.main_menu_fragment, container, false);
		
		// One variable is reused for all six buttons; the listeners capture only activity.
		Button button = (Button) c.findViewById(R.id.select_assign);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenuFragment.openTerritoryListToAssign(activity);
			}
		});

		button = (Button) c.findViewById(R.id.select_return);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenuFragment.openTerritoryListToReturn(activity);
			}
		});

		button = (Button) c.findViewById(R.id.button_publisher_list);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenuFragment.openPublisherList(activity);
			}
		});
		
		button = (Button) c.findViewById(R.id.button_territories_list);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenuFragment.openTerritoryList(activity);
			}
		});
		
		button = (Button) c.findViewById(R.id.button_campaign_list);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenuFragment.openCampaignList(activity);
			}
		});
		
		button = (Button) c.findViewById(R.id.button_assignment_list);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenuFragment.openAssignmentList(activity);
			}
		});
		
		return c;
	}

}
