/*
 * Shows a single territory in a ViewPager of four or five pages, with page ids 0 to 4. The
 * activity hands nearly every callback to the nested TerritoryDetailController. The controller
 * builds each page's fragment and keeps a reference to it. It routes the FAB, options menu,
 * context menu, search and activity results to the fragment for the current page id. Each list's
 * sort choice is saved in SharedPreferences and turned into an order string. Every data change
 * goes through notifyChanged, which rebuilds the result Intent returned to the caller.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.service.common.AppUtils;
import com.service.common.FileListActivity;
import com.service.common.security.BaseSecureActivity;
import com.service.common.widgets.MyToolbar;
import com.elsania.territorios.preferences.GeneralPreference;

import app.util.Messages;
import app.util.Strings;

import app.list.CampaignListActions;
import app.list.CursorListFragment;

import files.FileUtils;

import app.db.CampaignPagerAdapter;
import app.db.DatabaseAdapter;
import app.db.TabHelper;

import app.text.TerritoryDatabase;
import app.text.VisitListFragment;


import java.util.List;

public class TerritoryDetailActivity extends BaseSecureActivity implements CursorListFragment.ListCallbacks {

	/**
	 * SharedPreferences file and keys that hold the sort item id and direction for each of the
	 * three sortable lists. initViews reads them and the apply*Sort methods write them back.
	 */
	private static final String PREF_NAME_TERRITORY = "territory";
	private static final String PREF_ASSIGNMENT_SORT_ID = "IdMenuSort";
	private static final String PREF_ASSIGNMENT_SORT_ASC = "sortASC";
	private static final String PREF_VISIT_NOT_SORT_ID = "IdMenuSortVisitDont";
	private static final String PREF_VISIT_NOT_SORT_ASC = "sortASCVisitDont";
	private static final String PREF_VISIT_DO_SORT_ID = "IdMenuSortVisitDo";
	private static final String PREF_VISIT_DO_SORT_ASC = "sortASCVisitDo";

	/**
	 * Built in onCreate; each later lifecycle and menu callback forwards to it.
	 */
	private TerritoryDetailController controller;

	@Override
	public void onItemClicked(Cursor cursor, View view, int position,
							  boolean reselected) {
		// The controller copies the tapped row into a Bundle and opens the detail screen that fits
		// the current page.
		controller.onCursorRowSelected(cursor, reselected);
	}

	@Override
	public void onCreateItemContextMenu(ContextMenu menu, View view,
										ContextMenu.ContextMenuInfo menuInfo) {
		// Long-press menus are built by the controller from the current page id, which also stores
		// the pressed row for the later item click.
		controller.createContextMenu(menu, view, menuInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The controller refreshes lists based on the request code used when the child screen was
		// started (100, 110, 111, 120 and others); its boolean return is not used here.
		controller.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The controller returns true only for the context item ids it knows; any other id falls
		// through to the superclass.
		if (controller.handleContextItemClick(item))
			return true;
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout passed here must be in place before the pager lookup below and the FAB lookup
		// done in the controller's constructor.
		AppUtils.setupToolbarTitleRes(this,
				R.layout.acitiviy_territory_detail,
				R.string.Territory, true);
		// Missing extras become an empty Bundle, so restoreState reads 0 for the id and null for
		// the number instead of failing on a null Bundle.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
			bundle = new Bundle();
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
		final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		controller = new TerritoryDetailController(this, viewPager, bundle);
		controller.setupTabs();
		controller.setActionBar(actionBar);
		// After recreation the saved state wins over the launch extras. saveTerritoryState writes
		// the same _id, Number and Favorite keys that restoreState reads, plus the result and
		// last-export fields.
		if (savedInstanceState != null)
			controller.restoreState(savedInstanceState);
		else
			controller.restoreState(bundle);
		// Must come before selectTab. The page-change listener added there calls
		// listAdapter.setVisible, and it also needs the saved position for page 4.
		controller.setupListAdapter();
		// Starts on page id 1. selectTab also installs the page listener that switches menus and
		// shows the period chooser only on page 4.
		controller.selectTab(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu items exist only after this inflate. Until initOptionsMenu stores them, renameItem
		// is null and updateMenuForMode leaves the menu alone.
		getMenuInflater().inflate(R.menu.territory_detail, menu);
		controller.initOptionsMenu(menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// The controller is torn down first so its TabHelper is cleared while the activity is
		// still alive.
		controller.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware search key opens the search field only while its menu item is visible,
		// which updateMenuForMode allows on pages 2 and 3. Otherwise the key gets default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH
				&& controller.expandSearch())
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// BaseSecureActivity gets the first chance; if it consumes the item, neither Up nor the
		// controller runs.
		if (super.onOptionsItemSelected(item))
			return true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up ends the screen; whatever result setResultData last set is what the caller
				// receives.
				finish();
				return true;
			default:
				if (controller.handleOptionsItem(item))
					return true;
				return false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The controller reruns the action the permission was asked for, keyed by request code.
		controller.handlePermissionResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored after the superclass so restoreState can rebuild the territory identity, favorite
		// flag and pending result after recreation.
		controller.saveTerritoryState(outState);
	}

	/**
	 * Pager adapter and screen controller in one object. It creates and tracks the five page
	 * fragments and owns all menu items. It keeps the row last tapped or long-pressed in
	 * territoryArgs and turns menu choices into database writes, list reloads, exports and child
	 * screens. Most actions end in notifyChanged so the caller gets RESULT_OK.
	 */
	public static class TerritoryDetailController extends CampaignPagerAdapter {

		/**
		 * Id the TabHelper had selected at index 4, read in setupListAdapter and handed to the
		 * page-4 fragment when createFragment builds it.
		 */
		public long savedPosition;
		/**
		 * These three order strings are built once in initViews from the saved sort and passed to
		 * fragments on creation. Later sort changes go straight to the fragments through
		 * apply*Filter and do not update these fields.
		 */
		public String assignmentSortQuery;
		public String visitNotSortQuery;
		public String visitDoSortQuery;
		private CampaignListActions.CampaignActionListener updateListener;
		protected FloatingActionButton fab;
		private MenuItem searchMenuItem;
		private SearchView searchView;
		private MenuItem favoriteItem;
		private MenuItem visitNotSortFirstItem;
		private MenuItem visitNotSortSecondItem;
		private MenuItem visitNotSortThirdItem;
		private MenuItem visitDoSortFirstItem;
		private MenuItem visitDoSortSecondItem;
		private MenuItem visitDoSortThirdItem;
		private MenuItem assignmentSortFirstItem;
		private MenuItem assignmentSortSecondItem;
		/**
		 * Period chooser for the page-4 list, built in setupListAdapter and made visible only
		 * while page 4 is shown.
		 */
		private TabHelper listAdapter;
		/**
		 * Set when a child screen returns ActionBarRefresh=true; it is then copied into this
		 * screen's own result Intent.
		 */
		private boolean actionBarRefresh;
		private long territoryId;
		/**
		 * Fields of the row last tapped or long-pressed. Its "_id" is that row's id, not
		 * territoryId. Every context-menu action reads from it.
		 */
		private Bundle territoryArgs;
		private String territoryNumber;
		private boolean favorite = false;
		private MapListFragment assignmentListFragment = null;
		private TerritoryDetailsFragment territoryListFragment = null;
		private VisitListFragment visitNotFragment = null;
		private VisitListFragment visitDoFragment = null;
		private TerritoryListFragment addressFragment = null;
		/**
		 * Image-capture result that arrived before the page-0 fragment existed;
		 * onFragmentInstantiated hands it over once and clears it.
		 */
		private Intent pendingIntent = null;
		private ActionBar actionBar = null;
		private MyToolbar toolbar = null;
		private MenuItem renameItem = null;
		private MenuItem deleteItem = null;
		private MenuItem shareItem = null;
		private MenuItem exportItem = null;
		private MenuItem sendMenuItem = null;
		private MenuItem exportMenuItem = null;
		private MenuItem visitNotSortMenu = null;
		private MenuItem visitDoSortMenu = null;
		private MenuItem assignmentSortMenu = null;
		/**
		 * Defaults 11, 13 and 16 are the ids of the first item in each sort submenu added in
		 * initOptionsMenu, so a first run sorts by that item, ascending.
		 */
		private boolean assignmentSortAsc = true;
		private int assignmentSortId = 11;
		private boolean visitNotSortAsc = true;
		private int visitNotSortId = 13;
		private boolean visitDoSortAsc = true;
		private int visitDoSortId = 16;
		public boolean menuItemClicked = false;
		/**
		 * Period options from TerritoryActions.buildPeriodOptions; the last entry is kept
		 * separately as allSortOption.
		 */
		private List sortOptions = null;
		private AppUtils.GroupItem allSortOption = null;
		/**
		 * Starts at 0 (RESULT_CANCELED) and becomes RESULT_OK on the first notifyChanged; it is
		 * saved and restored with the state.
		 */
		private int resultCode = 0;
		/**
		 * -1 means not yet counted. hasCampaign counts once and reuses the number for later FAB
		 * menus on this screen.
		 */
		private int cachedCampaignCount = -1;
		/**
		 * Share or export item last chosen, kept across recreation so a permission result that
		 * comes later can still run it through handleExportItem.
		 */
		private int lastMenuId = -1;

		/**
		 * Sends the query to the visit list of the current page, either page 2 or page 3. On any
		 * other page the text is dropped. Submitting also takes focus off the field and reports
		 * the event as handled, while text changes return false.
		 */
		private final SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {

			private void dispatchQuery(String query) {
				switch (getCurrentPageId()) {
					case 2:
						if (visitNotFragment != null)
							visitNotFragment.setSearchText(query);
						break;
					case 3:
						if (visitDoFragment != null)
							visitDoFragment.setSearchText(query);
						break;
				}
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				dispatchQuery(newText);
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				dispatchQuery(query);
				searchView.clearFocus();
				return true;
			}

		};

		/**
		 * initViews reads the saved sorts and looks up the activity's FAB, so the activity's
		 * layout must already be set when this runs.
		 */
		public TerritoryDetailController(AppCompatActivity activity, ViewPager viewPager,
				Bundle bundle) {
			super(activity, viewPager);
			initArguments(bundle);
			initViews();
		}

		/**
		 * The dialog starts from the selected row's MoreWeeks value. On OK the parsed input is
		 * written against that row's _id and all lists refresh. The database is closed in finally
		 * even when the update throws.
		 */
		private void openMoreWeeksDialog() {
			AssignmentListActivity.showExtendDialog(activity,
					territoryArgs.getInt("MoreWeeks"),
					getAssignmentTitle(), new AppUtils.InputConfirmListener() {

						@Override
						public void onOkClicked(int which, String input) {
							final TerritoryDatabase db = new TerritoryDatabase(activity, false);
							try {
								db.open();
								db.updateMoreWeeks(territoryArgs.getLong("_id"),
										AppUtils.parseInt(input));
								refreshAllLists();
							} finally {
								db.close();
							}
						}
					});
		}

		/**
		 * Leaves exactly the given item checked and clears both icons. It puts the arrow back on
		 * that item only when sorting descending; that icon is what applyAssignmentSort reads on
		 * the next tap.
		 */
		private void checkAssignmentSortItem(MenuItem item) {
			assignmentSortFirstItem.setChecked(false);
			assignmentSortSecondItem.setChecked(false);
			item.setChecked(true);
			assignmentSortFirstItem.setIcon(null);
			assignmentSortSecondItem.setIcon(null);
			if (!assignmentSortAsc)
				item.setIcon(R.drawable.arrow);
		}

		/**
		 * Opens the publisher named by the selected row's idPublisher with request 120, so an OK
		 * return refreshes every list. Nothing opens when no bundle comes back.
		 */
		private void openPublisher() {
			Bundle bundle = getPublisherBundle();
			if (bundle != null)
				TerritoryActions.startPublisherDetail(activity,
						bundle.getLong("_id"),
						bundle.getString("FullName"),
						bundle.getInt("Favorite"), 120);
		}

		/**
		 * Same single-check and arrow rule as checkAssignmentSortItem, across the three visit-done
		 * sort items.
		 */
		private void checkVisitDoSortItem(MenuItem item) {
			visitDoSortFirstItem.setChecked(false);
			visitDoSortSecondItem.setChecked(false);
			visitDoSortThirdItem.setChecked(false);
			item.setChecked(true);
			visitDoSortFirstItem.setIcon(null);
			visitDoSortSecondItem.setIcon(null);
			visitDoSortThirdItem.setIcon(null);
			if (!visitDoSortAsc)
				item.setIcon(R.drawable.arrow);
		}

		/**
		 * Same rule for the three visit-not-done sort items.
		 */
		private void checkVisitNotSortItem(MenuItem item) {
			visitNotSortFirstItem.setChecked(false);
			visitNotSortSecondItem.setChecked(false);
			visitNotSortThirdItem.setChecked(false);
			item.setChecked(true);
			visitNotSortFirstItem.setIcon(null);
			visitNotSortSecondItem.setIcon(null);
			visitNotSortThirdItem.setIcon(null);
			if (!visitNotSortAsc)
				item.setIcon(R.drawable.arrow);
		}

		private void setTitleFromResource(int resId, boolean includesCount) {
			setMenuTitles(activity.getString(resId), includesCount);
		}

		/**
		 * The whole-territory export runs on a new background thread so the UI thread is not
		 * blocked.
		 */
		private void startExportTask(FileUtils.ShareAction action) {
			new Thread(TerritoryFragmentList.createSingleExportTask(action, activity,
					territoryId)).start();
		}

		/**
		 * On list pages (includesCount true) edit and delete are hidden and the FAB shows an add
		 * icon. Only the page-1 branch of updateMenuForMode passes false, which shows edit and
		 * delete for the territory and the assign icon.
		 */
		private void setMenuTitles(String text, boolean includesCount) {
			renameItem.setTitle(activity.getResources().getString(R.string.Edit_item, text));
			deleteItem.setTitle(activity.getResources().getString(R.string.Delete_item, text));
			deleteItem.setVisible(!includesCount);
			renameItem.setVisible(!includesCount);
			fab.setIcon(includesCount ? R.drawable.round_add_white_24dp
					: R.drawable.service_assign_white_24dp);
		}

		private void openVisitDoDetail() {
			VisitDetailActivity.startWithBundle(activity,
					territoryArgs, true, territoryNumber, 111);
		}

		private void openVisitNotDetail() {
			VisitDetailActivity.startWithBundle(activity,
					territoryArgs, false, territoryNumber, 110);
		}

		/**
		 * Writes the current in-memory flag as an int via boolToInt. toggleFavorite flips the flag
		 * before calling this, and the database result is returned as is.
		 */
		private boolean saveFavorite() {
			final TerritoryDatabase db = new TerritoryDatabase(activity, false);
			try {
				db.open();
				return db.updateFavorite(territoryId, AppUtils.boolToInt(favorite));
			} finally {
				db.close();
			}
		}

		/**
		 * Moves the selected assignment row to the given campaign, then reloads page 4 and marks
		 * the screen changed. The database is closed even if the update throws.
		 */
		private void assignCampaign(long idCampaign) {
			TerritoryDatabase db = new TerritoryDatabase(activity, false);
			try {
				db.open();
				db.updateAssignmentCampaign(territoryArgs.getLong("_id"), idCampaign);
				refreshAllLists();
			} finally {
				db.close();
			}
		}

		/**
		 * One count query at most per controller; any count above 0 means at least one campaign
		 * exists.
		 */
		private boolean hasCampaign() {
			if (cachedCampaignCount == -1)
				cachedCampaignCount = TerritoryActions.countRecords(activity);
			return cachedCampaignCount > 0;
		}

		/**
		 * Direction trace: the checked item with no icon is ascending, so a tap gives icon!=null
		 * false and !isChecked false, which means descending. The next tap sees the arrow icon, so
		 * it goes back to ascending. A different, unchecked item always starts ascending.
		 * checkAssignmentSortItem runs last because the direction must be read from the item's old
		 * icon and check state.
		 */
		private void applyAssignmentSort(MenuItem item) {
			// Tapping the active item again toggles the direction
			assignmentSortAsc = item.getIcon() != null || !item.isChecked();
			assignmentSortId = item.getItemId();
			applyAssignmentFilter(buildAssignmentSortQuery(), getCurrentSortOption().groupId);
			final SharedPreferences.Editor editor = activity.getSharedPreferences(
					PREF_NAME_TERRITORY, Context.MODE_PRIVATE).edit();
			editor.putInt(PREF_ASSIGNMENT_SORT_ID, assignmentSortId);
			editor.putBoolean(PREF_ASSIGNMENT_SORT_ASC, assignmentSortAsc);
			editor.apply();
			checkAssignmentSortItem(item);
		}

		/**
		 * Same direction rule for the visit-done list, saved under its own pair of keys.
		 */
		private void applyVisitDoSort(MenuItem item) {
			visitDoSortAsc = item.getIcon() != null || !item.isChecked();
			visitDoSortId = item.getItemId();
			applyVisitDoFilter(buildVisitDoSortQuery());
			final SharedPreferences.Editor editor = activity.getSharedPreferences(
					PREF_NAME_TERRITORY, Context.MODE_PRIVATE).edit();
			editor.putInt(PREF_VISIT_DO_SORT_ID, visitDoSortId);
			editor.putBoolean(PREF_VISIT_DO_SORT_ASC, visitDoSortAsc);
			editor.apply();
			checkVisitDoSortItem(item);
		}

		/**
		 * Same direction rule for the visit-not-done list, saved under its own pair of keys.
		 */
		private void applyVisitNotSort(MenuItem item) {
			visitNotSortAsc = item.getIcon() != null || !item.isChecked();
			visitNotSortId = item.getItemId();
			applyVisitNotFilter(buildVisitNotSortQuery());
			final SharedPreferences.Editor editor = activity.getSharedPreferences(
					PREF_NAME_TERRITORY, Context.MODE_PRIVATE).edit();
			editor.putInt(PREF_VISIT_NOT_SORT_ID, visitNotSortId);
			editor.putBoolean(PREF_VISIT_NOT_SORT_ASC, visitNotSortAsc);
			editor.apply();
			checkVisitNotSortItem(item);
		}

		/**
		 * Deletes the selected row's _id. Any exception is shown through Messages and reported as
		 * false, so the confirm callback skips the refresh.
		 */
		private boolean deleteAssignment() {
			TerritoryDatabase db = new TerritoryDatabase(activity, false);
			try {
				db.open();
				return db.deleteAssignment(territoryArgs.getLong("_id"));
			} catch (Exception e) {
				Messages.handleException(e, activity);
				return false;
			} finally {
				db.close();
			}
		}

		/**
		 * Deletes by territoryId rather than a row id. Exceptions are not caught here and reach
		 * the dialog callback.
		 */
		private boolean deleteTerritory() {
			TerritoryDatabase db = new TerritoryDatabase(activity, false);
			try {
				db.open();
				return db.deleteTerritory(territoryId);
			} finally {
				db.close();
			}
		}

		/**
		 * Returns null when no row has been selected yet; otherwise the bundle is loaded by the
		 * row's _id.
		 */
		private Bundle getAssignmentBundle() {
			if (territoryArgs == null)
				return null;
			return TerritoryActions.loadAssignmentBundle(territoryArgs
					.getLong("_id"), activity);
		}

		private boolean deleteVisitDo() {
			TerritoryDatabase db = new TerritoryDatabase(activity, false);
			try {
				db.open();
				return db.deleteVisitDo(territoryArgs.getLong("_id"));
			} catch (Exception e) {
				Messages.handleException(e, activity);
				return false;
			} finally {
				db.close();
			}
		}

		/**
		 * Loads the campaign named by the selected row's idCampaign; null when no row has been
		 * selected yet.
		 */
		private Bundle getCampaignBundle() {
			if (territoryArgs == null)
				return null;
			return TerritoryActions.loadCampaignBundle(territoryArgs
					.getLong("idCampaign"), activity);
		}

		private boolean deleteVisitNot() {
			TerritoryDatabase db = new TerritoryDatabase(activity, false);
			try {
				db.open();
				return db.deleteVisitNot(territoryArgs.getLong("_id"));
			} catch (Exception e) {
				Messages.handleException(e, activity);
				return false;
			} finally {
				db.close();
			}
		}

		private Bundle getPublisherBundle() {
			if (territoryArgs == null)
				return null;
			return TerritoryActions.loadPublisherBundle(territoryArgs
					.getLong("idPublisher"), activity);
		}

		private void confirmDeleteAssignment() {
			AppUtils.showInfoDialog(activity, getAssignmentTitle(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (deleteAssignment())
								refreshAllLists();
						}

					});
		}

		/**
		 * Uses the TabHelper's selected position to index sortOptions, so setupListAdapter must
		 * have run first.
		 */
		private AppUtils.GroupItem getCurrentSortOption() {
			return (AppUtils.GroupItem) sortOptions.get(listAdapter.getSelectedPosition());
		}

		/**
		 * On success notifyChanged sets RESULT_OK and the territory data before closeDetail, so
		 * the caller learns of the deletion.
		 */
		private void confirmDeleteTerritory() {
			AppUtils.showInfoDialog(activity, getDisplayTitle(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (deleteTerritory()) {
								notifyChanged();
								closeDetail();
							}
						}

					});
		}

		/**
		 * Compared by identity: choosing the last option, whose text becomes the territory number,
		 * gives a null label to the report; any other option gives its own text.
		 */
		private String getCurrentSortLabel() {
			return getCurrentSortOption() == allSortOption ? null
					: getCurrentSortOption().toString();
		}

		private void confirmDeleteVisitDo() {
			AppUtils.showInfoDialog(activity, getConfirmName(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (deleteVisitDo())
								refreshVisitDoList();
						}

					});
		}

		private String getAssignmentTitle() {
			return AssignmentListActivity.getAssignmentTitle(activity, territoryArgs);
		}

		/**
		 * The confirmation names the row by its Street, whereas the visit-done delete uses
		 * getConfirmName.
		 */
		private void confirmDeleteVisitNot() {
			AppUtils.showInfoDialog(activity, territoryArgs.getString("Street"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (deleteVisitNot())
								refreshVisitNotList();
						}

					});
		}

		/**
		 * Adds the territory number to the selected row's bundle before opening the edit screen;
		 * request 111 reloads the visit-done list on an OK return.
		 */
		private void editVisitDo() {
			territoryArgs.putString("CodTerritorio", territoryNumber);
			VisitDetailActivity.startSaveScreen(activity, territoryArgs, true, 111);
		}

		private void editVisitNot() {
			territoryArgs.putString("CodTerritorio", territoryNumber);
			VisitDetailActivity.startSaveScreen(activity, territoryArgs, false, 110);
		}

		private String getDisplayTitle() {
			return Strings.joinWithSuffixResText(activity,
					R.string.Territory, territoryNumber);
		}

		/**
		 * Id 11 orders by Ini then End and id 12 by End then Ini; any other id adds no term. The
		 * direction flag is passed to the builder.
		 */
		private String buildAssignmentSortQuery() {
			DatabaseAdapter.OrderBuilder order = new DatabaseAdapter.OrderBuilder("assignments",
					assignmentSortAsc);
			switch (assignmentSortId) {
				case 11:
					order.addDateTerm("assignments", "Ini");
					order.addDateTerm("assignments", "End");
					break;
				case 12:
					order.addDateTerm("assignments", "End");
					order.addDateTerm("assignments", "Ini");
					break;
			}
			return order.toString();
		}

		/**
		 * Id 16 adds no leading term, so the order is City, Street only. Id 17 adds the builder's
		 * default term first, and id 18 adds Name with an empty table prefix. City and Street
		 * always follow.
		 */
		private String buildVisitDoSortQuery() {
			DatabaseAdapter.OrderBuilder order = new DatabaseAdapter.OrderBuilder("visit_do",
					visitDoSortAsc);
			switch (visitDoSortId) {
				case 17:
					order.addDefaultTerm();
					break;
				case 18:
					order.addTermWithTable("", "Name");
					break;
			}
			order.addColumnTerm("City");
			order.addColumnTerm("Street");
			return order.toString();
		}

		/**
		 * Same layout as the visit-done builder: id 13 adds nothing, id 14 adds the default term,
		 * and id 15 adds NomePublicador before City and Street.
		 */
		private String buildVisitNotSortQuery() {
			DatabaseAdapter.OrderBuilder order = new DatabaseAdapter.OrderBuilder("visit_not",
					visitNotSortAsc);
			switch (visitNotSortId) {
				case 14:
					order.addDefaultTerm();
					break;
				case 15:
					order.addTermWithTable("", "NomePublicador");
					break;
			}
			order.addColumnTerm("City");
			order.addColumnTerm("Street");
			return order.toString();
		}

		/**
		 * When granted, 3100 reloads the page-0 list and 8501 or 8502 rerun the last share or
		 * export choice. When denied, only 8502 still runs that choice.
		 */
		private void handlePermissionResult(int requestCode,
				String[] permissions, int[] grantResults) {
			if (AppUtils.isPermissionGranted(activity, requestCode, grantResults)) {
				switch (requestCode) {
					case 3100:
						refreshAssignmentList();
						break;
					case 8501:
					case 8502:
						handleExportItem();
						break;
				}
			} else if (requestCode == 8502)
				handleExportItem();
		}

		/**
		 * Falls back to Street when Name is null or empty.
		 */
		private String getConfirmName() {
			String name = territoryArgs.getString("Name");
			return Strings.isNullOrEmpty(name) ? territoryArgs
					.getString("Street") : name;
		}

		/**
		 * Per page: ids 0 and 1 show favorite plus send and export for all territories, and ids 2
		 * and 3 show search and their own sort. Id 4 shows share, export and the assignment sort,
		 * with send hidden. Any other id hides send and everything else. An open search field is
		 * collapsed before it is hidden so it does not stay expanded on a page without search.
		 */
		private void updateMenuForMode(int mode) {
			if (renameItem != null) {
				boolean showExport = false;
				boolean showSend = true;
				boolean showFavorite = false;
				boolean showSearch = false;
				boolean showSortVisitNot = false;
				boolean showSortVisitDo = false;
				boolean showSortAssignment = false;

				switch (mode) {
					case 0:
						setTitleFromResource(R.string.All_publishers, true);
						sendMenuItem.setTitle(R.string.send_all_territories);
						exportMenuItem.setTitle(R.string.export_all_territories);
						showFavorite = true;
						break;
					case 1:
						setTitleFromResource(R.string.Territory, false);
						sendMenuItem.setTitle(R.string.send_all_territories);
						exportMenuItem.setTitle(R.string.export_all_territories);
						showFavorite = true;
						break;
					case 2:
						setTitleFromResource(R.string.Visit_not_done, true);
						sendMenuItem.setTitle(R.string.menu_send_title);
						exportMenuItem.setTitle(R.string.menu_export_title);
						showSearch = true;
						showSortVisitNot = true;
						break;
					case 3:
						setTitleFromResource(R.string.Visit_done, true);
						sendMenuItem.setTitle(R.string.menu_send_title);
						exportMenuItem.setTitle(R.string.menu_export_title);
						showSearch = true;
						showSortVisitDo = true;
						break;
					case 4:
						setTitleFromResource(R.string.LabelAssignment, true);
						showExport = true;
						showSend = false;
						showSortAssignment = true;
						break;
					default:
						showSend = false;
						break;
				}
				exportItem.setVisible(showExport);
				shareItem.setVisible(showExport);
				sendMenuItem.setVisible(showSend);
				exportMenuItem.setVisible(showSend);
				favoriteItem.setVisible(showFavorite);
				if (!showSearch && searchMenuItem.isActionViewExpanded())
					searchMenuItem.collapseActionView();
				searchMenuItem.setVisible(showSearch);
				visitNotSortMenu.setVisible(showSortVisitNot);
				visitDoSortMenu.setVisible(showSortVisitDo);
				assignmentSortMenu.setVisible(showSortAssignment);
			}
		}

		/**
		 * Reads the saved sorts and builds the start-up order strings before any fragment is
		 * created, then wires the FAB by page id.
		 */
		private void initViews() {
			final SharedPreferences prefs = activity.getSharedPreferences(
					PREF_NAME_TERRITORY, Context.MODE_PRIVATE);
			assignmentSortId = prefs.getInt(PREF_ASSIGNMENT_SORT_ID,
					assignmentSortId);
			assignmentSortAsc = prefs.getBoolean(PREF_ASSIGNMENT_SORT_ASC,
					assignmentSortAsc);
			visitNotSortId = prefs.getInt(PREF_VISIT_NOT_SORT_ID,
					visitNotSortId);
			visitNotSortAsc = prefs.getBoolean(PREF_VISIT_NOT_SORT_ASC,
					visitNotSortAsc);
			visitDoSortId = prefs.getInt(PREF_VISIT_DO_SORT_ID, visitDoSortId);
			visitDoSortAsc = prefs.getBoolean(PREF_VISIT_DO_SORT_ASC,
					visitDoSortAsc);
			assignmentSortQuery = buildAssignmentSortQuery();
			visitNotSortQuery = buildVisitNotSortQuery();
			visitDoSortQuery = buildVisitDoSortQuery();
			fab = (FloatingActionButton) activity.findViewById(R.id.fab);
			fab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Page 0 opens the map menu and page 1 assigns the territory. Pages 2 and 3
					// add a new visit with row id 0 and request 110 or 111. Page 4 adds an
					// assignment with request 120.
					switch (getCurrentPageId()) {
						case 0:
							showTerritoryOptions(v);
							break;
						case 1:
							assignTerritory();
							break;
						case 2:
							VisitDetailActivity.startVisitDetail(activity, territoryId,
									territoryNumber, false, 0L, 110);
							break;
						case 3:
							VisitDetailActivity.startVisitDetail(activity, territoryId,
									territoryNumber, true, 0L, 111);
							break;
						case 4: {
							final Intent openIntent = new Intent(
									activity, AssignmentDetailSave.class);
							openIntent.putExtra("idTerritory", territoryId);
							openIntent.putExtra("CodTerritorio", territoryNumber);
							activity.startActivityForResult(openIntent, 120);
							break;
						}
					}
				}
			});
			// A context menu is built only on page 0; its entries depend on whether any campaign
			// exists.
			fab.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu contextMenu,
												View view,
												ContextMenu.ContextMenuInfo contextMenuInfo) {
					if (getCurrentPageId() == 0)
						MapListFragment.createContextMenu(contextMenu,
								hasCampaign());
				}
			});
		}

		/**
		 * Always sets a result Intent. It adds _id, Number and Favorite only when RESULT_OK, and
		 * ActionBarRefresh only when true. Each call replaces the previous one, so the last change
		 * wins.
		 */
		private void setResultData() {
			final Intent intent = new Intent();
			if (actionBarRefresh)
				intent.putExtra("ActionBarRefresh", actionBarRefresh);
			if (resultCode == Activity.RESULT_OK) {
				intent.putExtra("_id", territoryId);
				intent.putExtra("Number", territoryNumber);
				intent.putExtra("Favorite", AppUtils.boolToInt(favorite));
			}
			activity.setResult(resultCode, intent);
		}

		/**
		 * Request 120 means an OK return from the assignment screen reloads every list.
		 */
		private void openAssignment() {
			Bundle bundle = getAssignmentBundle();
			TerritoryActions.openAssignmentDetailForResult(activity, bundle, 120);
		}

		private void openCampaign() {
			Bundle bundle = getCampaignBundle();
			if (bundle != null)
				TerritoryActions.startCampaignDetail(activity,
						bundle.getLong("_id"),
						bundle.getString("Number"),
						bundle.getString("Name"), 120);
		}

		/**
		 * 51 and the share item map to Share, and 61 and the export item to Export. Anything else
		 * returns false, including -1 and the 0 that restoreState gives when no lastIdMenu was
		 * stored.
		 */
		public boolean handleExportItem() {
			switch (lastMenuId) {
				case 51:
				case R.id.menu_item_share:
					performExport(FileUtils.ShareAction.Share);
					return true;
				case 61:
				case R.id.menu_item_export:
					performExport(FileUtils.ShareAction.Export);
					return true;
				default:
					return false;
			}
		}

		/**
		 * Pages 0 and 1 both export the whole territory in the background; the visit pages export
		 * their own list and page 4 builds a report with the current period label.
		 */
		public void performExport(FileUtils.ShareAction action) {
			switch (getCurrentPageId()) {
				case 0:
				case 1:
					startExportTask(action);
					break;
				case 2:
					visitNotFragment.exportList(action, getDisplayTitle(), true);
					break;
				case 3:
					visitDoFragment.exportList(action, getDisplayTitle(), true);
					break;
				case 4:
					addressFragment.startReport(action,
							activity.getString(R.string.LabelAssignment),
							getDisplayTitle(), getCurrentSortLabel());
					break;
			}
		}

		/**
		 * There is no page-4 branch; the send submenu is hidden there by updateMenuForMode.
		 */
		public void performSend(FileUtils.ShareAction action) {
			switch (getCurrentPageId()) {
				case 0:
				case 1:
					territoryListFragment.runExport(action, getDisplayTitle());
					break;
				case 2:
					visitNotFragment.printList(action, getDisplayTitle());
					break;
				case 3:
					visitDoFragment.printList(action, getDisplayTitle());
					break;
			}
		}

		/**
		 * Each case also stores the new fragment in its field. Pages 2 and 3 share
		 * VisitListFragment and differ only by the done flag. Page 4 depends on savedPosition
		 * having been set by setupListAdapter.
		 */
		@Override
		public Fragment createFragment(int position) {
			switch (position) {
				case 0:
					assignmentListFragment = new MapListFragment();
					assignmentListFragment.setArguments(arguments);
					return assignmentListFragment;
				case 1:
					territoryListFragment = new TerritoryDetailsFragment();
					territoryListFragment.setArguments(arguments);
					return territoryListFragment;
				case 2:
					visitNotFragment = new VisitListFragment();
					visitNotFragment.setupDefault(
							visitNotSortQuery, false, arguments);
					return visitNotFragment;
				case 3:
					visitDoFragment = new VisitListFragment();
					visitDoFragment.setupDefault(visitDoSortQuery,
							true, arguments);
					return visitDoFragment;
				case 4:
					addressFragment = new TerritoryListFragment();
					addressFragment.setAssignmentIdAndFilter(assignmentSortQuery,
							savedPosition, arguments.getLong("_id"));
					return addressFragment;
				default:
					return new Fragment();
			}
		}

		/**
		 * The submenu ids added here (6 and 7; 51 and 61; 11–12; 13–15; 16–18) must match the
		 * cases in handleOptionsItem, handleExportItem and the build*SortQuery methods. The saved
		 * sort ids are looked up among them to restore the check marks.
		 */
		public void initOptionsMenu(Menu menu) {
			searchMenuItem = menu.findItem(R.id.menu_item_search);
			searchView = (SearchView) searchMenuItem.getActionView();
			if (searchView != null) {
				searchView.setOnQueryTextListener(searchQueryListener);
				searchView.setIconifiedByDefault(false);
			}
			renameItem = menu.findItem(R.id.menu_item_edit);
			deleteItem = menu.findItem(R.id.menu_item_delete);
			shareItem = menu.findItem(R.id.menu_item_share);
			exportItem = menu.findItem(R.id.menu_item_export);
			sendMenuItem = menu.findItem(R.id.menu_item_send);
			exportMenuItem = menu.findItem(R.id.menu_item_exportar);
			Menu sendSubMenu = sendMenuItem.getSubMenu();
			sendSubMenu.add(Menu.NONE, 6, 7, R.string.menu_send_text);
			sendSubMenu.add(Menu.NONE, 7, 8, R.string.menu_pdf);
			Menu exportSubMenu = exportMenuItem.getSubMenu();
			exportSubMenu.add(Menu.NONE, 51, 7, R.string.menu_pdf);
			exportSubMenu.add(Menu.NONE, 61, 8, R.string.menu_spreadsheet);
			favoriteItem = menu.findItem(R.id.menu_item_favorite);
			updateFavoriteIcon();

			assignmentSortMenu = menu.findItem(R.id.menu_item_sort_assignment);
			Menu assignmentSortSubMenu = assignmentSortMenu.getSubMenu();
			assignmentSortFirstItem = assignmentSortSubMenu.add(Menu.NONE,
					11, 7, R.string.first_to_last);
			assignmentSortSecondItem = assignmentSortSubMenu.add(Menu.NONE,
					12, 8, R.string.last_to_first);
			assignmentSortFirstItem.setCheckable(true);
			assignmentSortSecondItem.setCheckable(true);
			checkAssignmentSortItem(assignmentSortSubMenu
					.findItem(assignmentSortId));

			visitNotSortMenu = menu.findItem(R.id.menu_item_sort_visit_not);
			Menu visitNotSortSubMenu = visitNotSortMenu.getSubMenu();
			visitNotSortFirstItem = visitNotSortSubMenu.add(Menu.NONE,
					13, 7, R.string.sort_by_date);
			visitNotSortSecondItem = visitNotSortSubMenu.add(Menu.NONE,
					14, 8, R.string.sort_by_address);
			visitNotSortThirdItem = visitNotSortSubMenu.add(Menu.NONE,
					15, 9, R.string.label_publisher_single);
			visitNotSortFirstItem.setCheckable(true);
			visitNotSortSecondItem.setCheckable(true);
			visitNotSortThirdItem.setCheckable(true);
			checkVisitNotSortItem(visitNotSortSubMenu
					.findItem(visitNotSortId));

			visitDoSortMenu = menu.findItem(R.id.menu_item_sort_visit_do);
			Menu visitDoSortSubMenu = visitDoSortMenu.getSubMenu();
			visitDoSortFirstItem = visitDoSortSubMenu.add(Menu.NONE,
					16, 7, R.string.sort_by_date);
			visitDoSortSecondItem = visitDoSortSubMenu.add(Menu.NONE,
					17, 8, R.string.sort_by_address);
			visitDoSortThirdItem = visitDoSortSubMenu.add(Menu.NONE,
					18, 9, R.string.label_name);
			visitDoSortFirstItem.setCheckable(true);
			visitDoSortSecondItem.setCheckable(true);
			visitDoSortThirdItem.setCheckable(true);
			checkVisitDoSortItem(visitDoSortSubMenu.findItem(visitDoSortId));
			refreshMenuState();
		}

		/**
		 * Fragments already created get the new bundle now; pages created later take it from
		 * arguments in createFragment.
		 */
		public void updateFragmentArguments(Bundle bundle) {
			arguments = bundle;
			if (assignmentListFragment != null)
				assignmentListFragment.restoreFromArguments(bundle);
			if (territoryListFragment != null)
				territoryListFragment.updateArguments(bundle);
			if (visitNotFragment != null)
				visitNotFragment.restoreTerritoryId(bundle);
			if (visitDoFragment != null)
				visitDoFragment.restoreTerritoryId(bundle);
			if (addressFragment != null)
				addressFragment.setTerritoryFromBundle(bundle);
		}

		/**
		 * Binds the fields to the fragment instances the pager supplies, and delivers a queued
		 * capture result to page 0 exactly once.
		 */
		@Override
		public void onFragmentInstantiated(Fragment fragment, int position) {
			switch (position) {
				case 0:
					assignmentListFragment = (MapListFragment) fragment;
					if (pendingIntent != null) {
						assignmentListFragment.attachCapturedImage(pendingIntent);
						pendingIntent = null;
					}
					break;
				case 1:
					territoryListFragment = (TerritoryDetailsFragment) fragment;
					break;
				case 2:
					visitNotFragment = (VisitListFragment) fragment;
					break;
				case 3:
					visitDoFragment = (VisitListFragment) fragment;
					break;
				case 4:
					addressFragment = (TerritoryListFragment) fragment;
					break;
			}
		}

		/**
		 * Reloads the page-4 list for the id picked in the TabHelper; the listener skips the
		 * initial selection.
		 */
		public void onTerritoryChosen(long campaignId) {
			if (addressFragment != null)
				addressFragment.reloadWithId(campaignId);
		}

		public void applyAssignmentFilter(final String sortQuery, long id) {
			if (addressFragment != null)
				addressFragment.setFilterAndIdAndReload(sortQuery, id);
		}

		/**
		 * Only the page-4 loader restarts here; notifyChanged then tells the listener and sets
		 * RESULT_OK.
		 */
		public void refreshAllLists() {
			if (addressFragment != null)
				addressFragment.restartLoader();
			notifyChanged();
		}

		public void refreshTerritoryList(final Bundle bundle) {
			if (territoryListFragment != null)
				territoryListFragment.updateArguments(bundle);
		}

		public void refreshAssignmentList() {
			if (assignmentListFragment != null)
				assignmentListFragment.reloadList();
		}

		public void refreshVisitDoList() {
			if (visitDoFragment != null)
				visitDoFragment.restartLoader();
		}

		public void applyVisitDoFilter(final String sortQuery) {
			if (visitDoFragment != null)
				visitDoFragment.setFilter(sortQuery);
		}

		public void refreshVisitNotList() {
			if (visitNotFragment != null)
				visitNotFragment.restartLoader();
		}

		public void applyVisitNotFilter(final String sortQuery) {
			if (visitNotFragment != null)
				visitNotFragment.setFilter(sortQuery);
		}

		/**
		 * Keys match the ones restoreState reads, so a recreated screen keeps its result, last
		 * export choice and favorite flag.
		 */
		protected void saveTerritoryState(Bundle outState) {
			outState.putBoolean("ActionBarRefresh", actionBarRefresh);
			outState.putInt("lastIdMenu", lastMenuId);
			outState.putInt("ResultOk", resultCode);
			outState.putInt("Favorite", AppUtils.boolToInt(favorite));
			outState.putLong("_id", territoryId);
			outState.putString("Number", territoryNumber);
		}

		/**
		 * Favorite counts only when the stored int is 1. A restored RESULT_OK rebuilds the result
		 * Intent right away. The period option and subtitles are relabelled only when they exist;
		 * on the call from onCreate, allSortOption is still null.
		 */
		public void restoreState(Bundle bundle) {
			territoryId = bundle.getLong("_id");
			territoryNumber = bundle.getString("Number");
			favorite = bundle.getInt("Favorite") == 1;
			updateFavoriteIcon();
			actionBarRefresh = bundle.getBoolean("ActionBarRefresh", false);
			lastMenuId = bundle.getInt("lastIdMenu");
			resultCode = bundle.getInt("ResultOk", 0);
			if (resultCode == Activity.RESULT_OK)
				setResultData();
			if (allSortOption != null) {
				allSortOption.setText(territoryNumber);
				listAdapter.notifyDataSetChanged();
			}
			if (actionBar != null)
				actionBar.setSubtitle(territoryNumber);
			if (toolbar != null)
				toolbar.setSubtitle(territoryNumber);
		}

		/**
		 * Reached only from the FAB on page 0.
		 */
		public void showTerritoryOptions(View v) {
			assignmentListFragment.showMapMenu(v, arguments.getString("Number"));
		}

		/**
		 * Queues the capture result until the page-0 fragment exists; otherwise it is handed over
		 * immediately.
		 */
		public void forwardIntent(Intent intent) {
			if (assignmentListFragment == null)
				pendingIntent = intent;
			else
				assignmentListFragment.attachCapturedImage(intent);
		}

		public void editTerritory() {
			if (territoryListFragment != null)
				territoryListFragment.edit(100);
		}

		/**
		 * Page ids stay fixed at 0–4 even when page 3 is left out by the preference, because the
		 * code switches on getCurrentPageId rather than on positions.
		 */
		public void setupTabs() {
			addTab(R.string.All_publishers, 0);
			addTab(R.string.FavoriteAll, 1);
			addTab(R.string.Visit_not_done, 2);
			if (GeneralPreference.DoVisitListEnabled(activity))
				addTab(R.string.Visit_done, 3);
			addTab(R.string.LabelAssignment, 4);
		}

		/**
		 * An expanded search view is collapsed, and the key counts as handled.
		 */
		public boolean dismissSearch() {
			if (searchMenuItem.isActionViewExpanded()) {
				searchMenuItem.collapseActionView();
				return true;
			}
			return false;
		}

		/**
		 * Returns false while the search item is hidden so the key event keeps its default
		 * handling.
		 */
		public boolean expandSearch() {
			if (searchMenuItem.isVisible()) {
				searchMenuItem.expandActionView();
				return true;
			}
			return false;
		}

		/**
		 * Any child result with ActionBarRefresh=true marks this screen and rebuilds its result
		 * before the request code is examined. For 100, returned extras replace the territory
		 * identity and reload pages 1 and 0. Without extras, reloadData runs instead. For 1021 and
		 * 3010, an OK result goes to page 0 and any other result is handled by MapListFragment.
		 * For 3010, a reload follows only when FileListActivity reports changes.
		 */
		protected boolean handleActivityResult(int requestCode,
											   int resultCode, Intent data) {
			Bundle bundle = null;
			if (data != null) {
				bundle = data.getExtras();
				if (bundle != null
						&& bundle.getBoolean("ActionBarRefresh", false)) {
					actionBarRefresh = true;
					setResultData();
				}
			}
			switch (requestCode) {
				case 100:
					if (resultCode == Activity.RESULT_OK) {
						if (bundle != null) {
							restoreState(bundle);
							refreshTerritoryList(bundle);
							refreshAssignmentList();
						} else
							reloadData();
						notifyChanged();
					}
					return true;
				case 120:
					if (resultCode == Activity.RESULT_OK)
						refreshAllLists();
					return true;
				case 1021:
				case 3010:
					if (resultCode == Activity.RESULT_OK)
						forwardIntent(data);
					else {
						MapListFragment.handleCaptureResult(activity, data);
						if (FileListActivity.wasModified(data))
							refreshAssignmentList();
					}
					return true;
				case 3020:
					if (resultCode == Activity.RESULT_OK)
						refreshAssignmentList();
					return true;
				case 6270:
					if (resultCode == Activity.RESULT_OK)
						reloadAssignments();
					return false;
				case 110:
					if (resultCode == Activity.RESULT_OK) {
						refreshVisitNotList();
						notifyChanged();
					}
					return true;
				case 111:
					if (resultCode == Activity.RESULT_OK) {
						refreshVisitDoList();
						notifyChanged();
					}
					return true;
				default:
					return false;
			}
		}

		/**
		 * Request 100 makes the edit screen's OK result go through restoreState and refresh the
		 * lists.
		 */
		public void assignTerritory() {
			if (territoryListFragment != null)
				territoryListFragment.assign(favorite, 100);
		}

		/**
		 * Every action works on territoryArgs as set by createContextMenu or a row tap. For 1057
		 * the campaign id comes from the item's Intent extra, 0 when absent.
		 */
		public boolean handleContextItemClick(MenuItem item) {
			switch (item.getItemId()) {
				case 26:
					openPublisher();
					break;
				case 31:
					openAssignment();
					break;
				case 401:
					confirmDeleteAssignment();
					break;
				case 1042:
					openMoreWeeksDialog();
					break;
				case 1052:
					openCampaign();
					break;
				case 1057:
					assignCampaign(item.getIntent()
							.getLongExtra("idCampaign", 0L));
					break;
				case 251:
					openVisitNotDetail();
					break;
				case 252:
					editVisitNot();
					break;
				case 253:
					confirmDeleteVisitNot();
					break;
				case 301:
					openVisitDoDetail();
					break;
				case 302:
					editVisitDo();
					break;
				case 303:
					confirmDeleteVisitDo();
					break;
				default:
					return false;
			}
			return true;
		}

		/**
		 * The long-pressed row is loaded into territoryArgs while the menu is built, so the later
		 * item click acts on that row. Pages 0 and 1 add no items.
		 */
		public void createContextMenu(ContextMenu menu, View view,
									  ContextMenu.ContextMenuInfo menuInfo) {
			String prefix;
			switch (getCurrentPageId()) {
				case 2:
					territoryArgs = TerritoryActions.loadUnflaggedFromMenu(
							menuInfo, activity, false);
					menu.setHeaderTitle(R.string.Visit_not_done);
					prefix = activity.getString(R.string.label_assignment_noun).toLowerCase();
					menu.add(0, 251, 0, activity.getString(R.string.menu_view_item, prefix));
					menu.add(0, 252, 0, activity.getString(R.string.menu_edit_item, prefix));
					menu.add(0, 253, 0, activity.getString(R.string.Delete_item, prefix));
					break;
				case 3:
					territoryArgs = TerritoryActions.loadFlaggedFromMenu(
							menuInfo, activity, false);
					menu.setHeaderTitle(R.string.Visit_done);
					prefix = activity.getString(R.string.label_assignment_noun).toLowerCase();
					menu.add(0, 301, 0, activity.getString(R.string.menu_view_item, prefix));
					menu.add(0, 302, 0, activity.getString(R.string.menu_edit_item, prefix));
					menu.add(0, 303, 0, activity.getString(R.string.Delete_item, prefix));
					break;
				case 4:
					territoryArgs = TerritoryActions.loadAssignmentFromMenu(menuInfo, activity);
					menu.setHeaderTitle(getAssignmentTitle());
					prefix = activity.getString(R.string.label_place_noun).toLowerCase();
					menu.add(0, 31, 0, activity.getString(R.string.menu_edit_item, prefix));
					menu.add(0, 401, 0, activity.getString(R.string.Delete_item, prefix));
					menu.add(0, 26, 0, territoryArgs.getString("NomePublicador"));
					AssignmentListActivity.addMenuItems(activity, menu,
							1001, territoryArgs);
					break;
			}
		}

		/**
		 * The flag and icon flip before the write. A toast and true follow only when the database
		 * reports success.
		 */
		public boolean toggleFavorite() {
			favorite = !favorite;
			updateFavoriteIcon();
			if (saveFavorite()) {
				Messages.showToastRes(activity, favorite ? R.string.added_to_favorites
						: R.string.removed_from_favorites);
				return true;
			}
			return false;
		}

		/**
		 * Pages 0 and 1 only refresh territoryArgs; the other pages open their row's detail
		 * screen.
		 */
		public void onCursorRowSelected(Cursor cursor, boolean reselected) {
			territoryArgs = AppUtils.cursorToBundle(cursor);
			switch (getCurrentPageId()) {
				case 2:
					openVisitNotDetail();
					break;
				case 3:
					openVisitDoDetail();
					break;
				case 4:
					openAssignment();
					break;
			}
		}

		/**
		 * Share and export ids are remembered in lastMenuId before running, so the same choice can
		 * be replayed from handlePermissionResult.
		 */
		public boolean handleOptionsItem(MenuItem item) {
			int itemId = item.getItemId();
			switch (itemId) {
				case 6:
					performSend(FileUtils.ShareAction.Send);
					return true;
				case 7:
					performSend(FileUtils.ShareAction.Share);
					return true;
				case 51:
				case 61:
				case R.id.menu_item_share:
				case R.id.menu_item_export:
					lastMenuId = itemId;
					handleExportItem();
					return true;
				case R.id.menu_item_edit:
					editTerritory();
					return true;
				case R.id.menu_item_favorite:
					if (toggleFavorite())
						notifyChanged();
					return true;
				case 11:
				case 12:
					applyAssignmentSort(item);
					return true;
				case 13:
				case 14:
				case 15:
					applyVisitNotSort(item);
					return true;
				case 16:
				case 17:
				case 18:
					applyVisitDoSort(item);
					return true;
				case R.id.menu_item_delete:
					confirmDeleteTerritory();
					return true;
				default:
					return false;
			}
		}

		/**
		 * Reports territoryId to the listener given through setToolbar; with no listener, nothing
		 * happens.
		 */
		protected void notifyUpdateListener() {
			if (updateListener != null)
				updateListener.onCampaignSelected(territoryId);
		}

		public void reloadAssignments() {
			if (assignmentListFragment != null)
				assignmentListFragment.reloadList();
		}

		public void setActionBar(ActionBar actionBar) {
			this.actionBar = actionBar;
		}

		/**
		 * Safe before the menu exists because restoreState can run first; initOptionsMenu calls it
		 * again once favoriteItem is found.
		 */
		public void updateFavoriteIcon() {
			if (favoriteItem != null)
				favoriteItem.setIcon(favorite ? R.drawable.ic_star_white_24dp
						: R.drawable.ic_star_border_white_24dp);
		}

		/**
		 * Toolbar item clicks take the same path as options-menu clicks. The toolbar must be set
		 * before setupListAdapter for the TabHelper to attach to it.
		 */
		public void setToolbar(MyToolbar toolbar, CampaignListActions.CampaignActionListener updateListener) {
			this.toolbar = toolbar;
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					menuItemClicked = true;
					return handleOptionsItem(item);
				}

			});
			this.updateListener = updateListener;
		}

		protected void refreshMenuState() {
			updateMenuForMode(getCurrentPageId());
		}

		@Override
		public void destroy() {
			super.destroy();
			if (listAdapter != null)
				listAdapter.clear();
		}

		/**
		 * The last period option becomes allSortOption. The chooser starts hidden until the page
		 * listener shows it on page 4. savedPosition is read at the end, ready for createFragment.
		 */
		protected void setupListAdapter() {
			List options = TerritoryActions.buildPeriodOptions(activity, false);
			sortOptions = options;
			allSortOption = (AppUtils.GroupItem) options.get(options.size() - 1);
			if (toolbar != null)
				listAdapter = new TabHelper((AppCompatActivity) activity, toolbar, this, 10L, "territory");
			else
				listAdapter = new TabHelper((AppCompatActivity) activity, this, 10L, "territory");
			listAdapter.setItems(activity.getString(R.string.Territory),
					sortOptions, getPageCount() - 1);
			listAdapter.setVisible(false);
			listAdapter.setOnTabSelectListener(new TabHelper.TabSelectListener() {

				@Override
				public void onTabSelected(int position, long id, boolean initial) {
					if (!initial)
						onTerritoryChosen(id);
				}

			});
			savedPosition = listAdapter.getSelectedIdAt(4);
		}

		protected void setResultOk() {
			resultCode = Activity.RESULT_OK;
			setResultData();
		}

		/**
		 * After the base selection, the page listener switches the menus per page and shows the
		 * period chooser only on page 4.
		 */
		@Override
		public void selectTab(int id) {
			super.selectTab(id);
			setOnPageChangeListener(new CampaignPagerAdapter.PageChangeListener() {

				@Override
				public void onPageChanged(int previous, int position, boolean pageFragmentVisible, boolean actionsVisible) {
					updateMenuForMode(position);
					listAdapter.setVisible(position == 4);
				}
			});
		}

		/**
		 * Every data change passes through here: first the listener is told, then RESULT_OK and
		 * the territory data are put in the result.
		 */
		protected void notifyChanged() {
			notifyUpdateListener();
			setResultOk();
		}
	}
}
