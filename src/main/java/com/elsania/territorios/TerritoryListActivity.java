/*
 * Shows a list of territories under a tab strip of territory types and a navigation drawer of
 * filters, in one of several modes chosen by intent extras: browsing, picking a territory to
 * assign, marking territories as returned, or multi-selecting to share or export. onCreate reads
 * the extras before super.onCreate so that the theme and mode flags are fixed first. It then
 * builds the tab helper, restores the stored sort, configures the list fragment and drawer, and
 * starts loader 0, whose result fills the tabs. Tab, drawer and sort changes all end in
 * refreshFragmentFilter, which hands the fragment a fresh order clause, the tab's group id and the
 * drawer's filter id. On large layouts a row click opens a TerritoryDetailController beside the
 * list, and menu, result and context callbacks try that panel first. Database writes end in
 * refreshAfterChange, which reloads and marks the result OK, and that OK state is kept across
 * instance save and restore.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.SubMenu;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.common.DateUtils.CalendarDate;
import com.service.common.NavigationDrawerFragment;
import com.service.common.NavigationDrawerFragment.NavigationDrawerCallbacks;
import com.elsania.territorios.TerritoryDetailActivity.TerritoryDetailController;
import com.elsania.territorios.preferences.GeneralPreference;

import app.db.DatabaseAdapter.OrderBuilder;
import app.db.DrawerItemAdapter;
import app.db.DrawerItemAdapter.DrawerItem;
import app.db.TabHelper;
import files.FileUtils.ShareAction;
import app.list.CampaignListActions;
import app.text.TerritoryDatabase;
import app.util.Messages;
import app.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own drawer callback, as the loader callback for the tab list, and as a Refreshable
 * whose refresh reloads both tabs and rows.
 */
public class TerritoryListActivity extends CampaignListActions implements NavigationDrawerCallbacks,
            LoaderCallbacks<List>, AppUtils.Refreshable {

	/**
	 * Holds the tab items from loader 0 and the selected tab; its name comes from
	 * getPreferenceName, so each mode keeps its own tab state.
	 */
	private TabHelper territoryAdapter;
    private TerritoryFragmentList fragmentList;
    private LoaderCallbacks<List> loaderCallbacks;
    private NavigationDrawerFragment drawerFragment;
    /**
     * Stays null until the first row click on a large layout; every use is null-checked, and once
     * built the panel handles results, context items and search before this activity does.
     */
    private TerritoryDetailController detailPanel = null;

    /**
     * The list last delivered by loader 0. While it is null, getSelectedItem returns a placeholder
     * group with id -2 instead of indexing it.
     */
    private List currentItems = null;
	/**
	 * Set only from the IdParent extra and handed back unchanged in the multi-select result.
	 */
	private long parentId;
	
	/**
	 * Starts as RESULT_CANCELED and becomes RESULT_OK in finishWithResult; it is saved in the
	 * instance state so that a recreated activity sets the OK result again.
	 */
	private int resultCode = Activity.RESULT_CANCELED;
    /**
     * Comma-separated keys of the checked rows, captured when the share dialog opens and read
     * later by runPendingAction, which may run only after a permission callback; it is saved in
     * the instance state for that reason.
     */
    private String listIdsChecked;
	private MenuItem sortMenuItem = null;
	/**
	 * Together with sortMenuId this picks the order clause. The defaults are replaced by 12 in
	 * assign mode, 11 in return mode, and by the stored preference in browsing mode.
	 */
	private boolean sortAscending = true;
    private int sortMenuId = 6;
    private boolean selectToShare = false;
    private boolean toAssign = false;
	private boolean toReturn = false;
    /**
     * Cleared in assign mode or when a nonzero option label is passed; when false, the drawer is
     * locked and removed, and IdItem is neither saved nor restored.
     */
    private boolean drawerEnabled = true;

	private MenuItem menuSortCode;
	private MenuItem menuSortCity;
	private MenuItem menuSortDescription;
	private MenuItem menuSortNumber;
	private MenuItem menuSortDoors;
	private MenuItem menuSortLastVisit;
	private MenuItem menuSortEnd;
	private MenuItem menuSortDay;
    /**
     * Id of the action waiting to run; -1 matches no case in runPendingAction or runMenuAction, so
     * nothing runs.
     */
    private int lastMenuId = -1;

    /**
     * Forwards the search text to the list fragment.
     */
    private final CampaignListActions.QueryListener contextCallback = new TerritoryQueryListener();

    /**
     * Used for the check-in dialog entries 51 and 61 and passes the checked keys to the fragment's
     * export.
     */
    private void exportOrShareList(ShareAction action, String listIdsChecked) {
        fragmentList.startExport(action, listIdsChecked);
    }

    /**
     * Replays an action after permission request 8501 or 8502. In share-selection mode it repeats
     * the dialog choice. Otherwise it goes to the panel only if the panel flagged its own menu
     * click, and falls back to the options-menu action stored in lastMenuId.
     */
    private void handleSelectionAction() {
        if(selectToShare) {
            runPendingAction();
        } else {
            if(detailPanel != null && detailPanel.menuItemClicked) {
                detailPanel.handleExportItem();
            } else {
                runMenuAction();
            }
        }
    }

    private void openVisitList() {
        Intent intent = new Intent(this, VisitListActivity.class);
        // Request code 15 matches no case in onActivityResult, so only the restart flag and the
        // ActionBarRefresh extra affect this list when the visit list returns.
        startActivityForResult(intent, 15);
    }

    private void refreshFragmentList() {
        if(fragmentList != null) {
            fragmentList.reloadList();
        }
    }

    /**
     * Restarts loader 0; onLoadFinished then replaces the tab items.
     */
    private void restartTerritoryLoader() {
        restartLoader(0, null, loaderCallbacks);
    }
    /**
     * Rebuilds the order clause from the current sort fields on every call, so it has to run after
     * sortMenuId or sortAscending change. The drawer's selected id is passed as the filter.
     */
    private void refreshFragmentFilter() {
        if(fragmentList != null) {
            fragmentList.setFilter(getFragmentTitleQuery(), getSelectedItem().groupId, getCurrentFilterId());
        }
    }

    private void reloadFragmentData() {
        if(fragmentList != null) {
            fragmentList.initAdapter();
        }
    }

	/**
	 * Does nothing without a selected row. In assign mode it opens the save screen with request
	 * 72, whose OK result triggers refreshAfterChange. Otherwise it returns the whole row bundle
	 * to the caller and finishes.
	 */
	private void returnSelectedTerritory() {
		if(selectedBundle == null) {
			return;
		}
		if(toAssign) {
			Intent intent = new Intent(this, AssignmentDetailSave.class);
			intent.putExtra("ToAssign", true);
			intent.putExtra("idTerritory", selectedBundle.getLong("_id"));
			intent.putExtra("CodTerritorio", selectedBundle.getString("Number"));
			startActivityForResult(intent, 72);
		} else {
			Intent intent = new Intent();
			intent.putExtras(selectedBundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

    /**
     * The database is closed in finally even if the update throws; any exception still propagates
     * to the context-menu caller.
     */
    private void assignCampaign(long idCampaign) {
        TerritoryDatabase db = new TerritoryDatabase(this, false);
        try {
            db.open();
            db.updateAssignmentCampaign(selectedBundle.getLong("idAssignment"), idCampaign);
            refreshAfterChange();
        } finally {
            db.close();
        }
    }

    /**
     * The direction toggles from the item's state. Picking an unchecked column gives ascending.
     * Picking the checked column while it has no arrow gives descending. Picking it again while it
     * shows the arrow gives ascending. Example: Doors (10) is chosen, so ascending; chosen again,
     * so descending with the arrow; chosen a third time, so ascending again.
     */
    private void applySortOption(MenuItem item) {
        sortAscending = (item.getIcon() != null || !item.isChecked());
        sortMenuId = item.getItemId();

        // The list is refiltered before the choice is saved, so the new order shows even if
        // writing the preference is slow; apply writes asynchronously.
        refreshFragmentFilter();

        String sortPref = getPreferenceName();
        // Writes to the mode's preference file in every mode, but onCreate reads these keys back
        // only in browsing mode.
        SharedPreferences.Editor sp = getSharedPreferences(sortPref, 0).edit();
        sp.putInt("IdMenuSort", sortMenuId);
        sp.putBoolean("sortASC", sortAscending);
        sp.apply();

        // This comes last because updateSortIcons reads the sortAscending value set above.
        updateSortIcons(item);
    }

	/**
	 * Used in assign mode, where the floating button needs at least one checked row.
	 */
	private boolean hasFragmentItems() {
		return fragmentList != null && fragmentList.getCheckedCount() > 0;
	}
	/**
	 * Creates the eight sort items that updateSortIcons dereferences, so it has to run before any
	 * call to updateSortIcons; it is reached from onCreateOptionsMenu.
	 */
	private void setupSortMenu(Menu menu) {
        setupSearch(menu, contextCallback);

		sortMenuItem = menu.findItem(R.id.menu_sort);
		bindSortMenu(sortMenuItem);
		
		SubMenu sortMenu = sortMenuItem.getSubMenu();
		if (sortMenu != null) {
			// Sort option ids 6..13 are matched in buildTerritoryQuery
			menuSortCode = sortMenu.add(0, 6, 2, R.string.order_by_code);
			menuSortCity = sortMenu.add(0, 7, 3, R.string.order_by_city);
			menuSortDescription = sortMenu.add(0, 8, 4, R.string.order_by_description);
			menuSortNumber = sortMenu.add(0, 9, 5, R.string.order_by_number);
			menuSortDoors = sortMenu.add(0, 10, 6, R.string.order_by_doors);
			menuSortLastVisit = sortMenu.add(0, 11, 7, R.string.order_by_assigned);
			menuSortEnd = sortMenu.add(0, 12, 8, R.string.order_by_returned);
			menuSortDay = sortMenu.add(0, 13, 9, R.string.order_by_assignment_day);
            // Exclusive checking keeps only one sort column checked at a time, which
            // applySortOption relies on when it reads isChecked.
            sortMenu.setGroupCheckable(0, true, true);
			MenuItem item = sortMenu.findItem(sortMenuId);
			// A stored id outside 6..13 finds no item, so the code column (6) is marked instead,
			// while sortMenuId keeps the stored value.
			if(item == null) {
				item = sortMenuItem.getSubMenu().findItem(6);
			}
			updateSortIcons(item);
		}
	}
    private void selectFragmentItem(long id) {
        if(fragmentList != null) {
            fragmentList.setSelectedId(id);
        }
    }

    /**
     * Stores the checked keys in the field first, so the later dialog choice acts on the same set.
     * The count comes from splitting on commas: with "4,9,12" checked out of 10 rows, the title
     * ends in " 3 / 10". With no checked rows it shows only a toast.
     */
    private void showFilterDialog(final List<DrawerItem> items, DialogInterface.OnClickListener listener) {
        listIdsChecked = getListIdsChecked();

        if(Strings.isNullOrEmpty(listIdsChecked)) {
            Messages.showToastRes(this, R.string.no_item_selected);
        } else {
            String[] checkedIds = listIdsChecked.split(",");
            int itemCount = getFragmentItemCount();

            DrawerItemAdapter adapter = new DrawerItemAdapter(this, items);
            StringBuilder title = new StringBuilder(getSelectionTitle())
                    .append(getString(R.string.selected))
                    .append(" ").append(checkedIds.length)
                    .append(" / ").append(itemCount);

            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setIcon(AppUtils.getDefaultTintedDrawable(this, R.drawable.ic_action_content_paste))
                    .setAdapter(adapter, listener)
                    .setCancelable(true)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

	private void editCurrentTerritory() {
		openTerritoryEditor(selectedBundle);
	}

	/**
	 * An item with a negative id first makes the drawer select position 1, passing true. Then the
	 * tab title changes and the fragment is refiltered using the drawer's selected id.
	 */
	private void onFilterSelected(DrawerItem item) {
		if(item.getId() < 0) {
			drawerFragment.selectPosition(1, true);
		}
		applyFilter(item);
        refreshFragmentFilter();
	}

	/**
	 * Request 100 on an OK result selects the returned id in the list and refreshes.
	 */
	private void openTerritoryEditor(Bundle territory) {
		TerritoryActions.startTerritoryDetail(this, territory.getLong("_id"),
                territory.getString("Number"), territory.getInt("Favorite"), 100);
	}

	private void openPublisherPicker() {
		// Opens a new-territory detail preset with the current tab's group id, using request 100.
		TerritoryActions.openTerritoryDetailNew(this, getSelectedItem().getValidId(), 100);
	}

    /**
     * Reached only in share-selection mode, which is always started with extras, so getExtras is
     * not null here. In check-in mode the actions are 51 and 61, which lead to exportOrShareList.
     * Otherwise they are menu_share and menu_export, which lead to exportSelectedTerritories.
     */
    private void showFilterOptions() {
        final List<DrawerItem> items = new ArrayList<DrawerItem>();
        int optionMenu = getIntent().getExtras().getInt("IdMenu", 0);
        if(optionMenu == R.id.menu_check_in) {
            items.add(new DrawerItem(getString(R.string.check_in)));
            items.add(new DrawerItem(51, getString(R.string.share)));
            items.add(new DrawerItem(61, getString(R.string.export)));
        } else {
            items.add(new DrawerItem(getString(R.string.assignments)));
            items.add(new DrawerItem(R.id.menu_share, getString(R.string.share)));
            items.add(new DrawerItem(R.id.menu_export, getString(R.string.export)));
        }

        showFilterDialog(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "which" indexes the same list the adapter shows, so the first title-only entry
                // passes its id to runPendingAction, and any id not matched there does nothing.
                lastMenuId = items.get(which).getId();
                runPendingAction();
            }
        });
    }

	/**
	 * This returns whatever deleteTerritory reports, and false after reporting any exception.
	 * The dialog refreshes and calls deleteCurrent only on true.
	 */
	private boolean deleteCurrentTerritory() {
        TerritoryDatabase db = new TerritoryDatabase(this, false);
		try {
			db.open();
			// selectedBundle is set when the context menu opens, which is how this path is
			// reached.
			return db.deleteTerritory(selectedBundle.getLong("_id"));
		} catch (Exception e) {
			Messages.handleException(e, this);
			return false;
		} finally {
			db.close();
		}
	}

    /**
     * The dialog title names the territory by its number from selectedBundle.
     */
    private void confirmDeleteTerritory() {
		String sTerritory = getTerritoryTitle();
        AppUtils.showInfoDialog(this, sTerritory, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(deleteCurrentTerritory()) {
                    refreshAfterChange();
                    deleteCurrent();
                }
            }
        });
	}

    /**
     * The first call builds the panel in this order: tabs, toolbar with a campaign callback, list
     * adapter, tab 1, restored state, options menu. Later calls only reload it from the newly
     * clicked row, and refresh its menu only while the panel is shown.
     */
    private void showDetailPanel() {
        if(detailPanel==null) {
            setTitleRes(R.string.territory);
            detailPanel = new TerritoryDetailController(this, getFragmentHost(), selectedBundle);
            detailPanel.setupTabs();
            detailPanel.setToolbar(getToolbar(), new CampaignActionListener() {
                @Override
                public void onCampaignSelected(long campaignId) {
                    // A campaign picked in the panel toolbar selects that id in the list, then
                    // reloads the rows.
                    selectFragmentItem(campaignId);
                    refreshFragmentList();
                }
            });
            detailPanel.setupListAdapter();
            detailPanel.selectTab(1);
            detailPanel.restoreState(selectedBundle);
            detailPanel.initOptionsMenu(inflateView(R.menu.territory_detail));
        } else {
            detailPanel.restoreState(selectedBundle);
            detailPanel.updateFragmentArguments(selectedBundle);
            if(isDetailShown()) {
                detailPanel.refreshMenuState();
            }
        }
    }

	private void shareCurrentTerritory() {
		// Opens the territory detail for result with the full row bundle, using request 100.
		TerritoryActions.openTerritoryDetailForResult(this, selectedBundle, 100);
	}

	/**
	 * Changes only the tab title; the row filter itself changes in refreshFragmentFilter.
	 */
	private void applyFilter(DrawerItem item) {
		territoryAdapter.setTitleText(getFilterLabel(item));
	}

    /**
     * currentItems is stored before the tabs are set, because getSelectedItem indexes currentItems
     * by the tab helper's position. Any failure is reported through Messages instead of being
     * thrown to the loader.
     */
    private void loadTerritoryList(List items) {
        try {
            currentItems = items;
            territoryAdapter.setItems(getFilterLabel(drawerFragment.getSelectedItem()), currentItems);
        } catch (Exception e) {
            Messages.handleException(e, this);
        }
    }

    /**
     * With a detail panel, setResult is not called here. The panel's setResultOk runs instead.
     */
    private void finishWithResult() {
        // Set in both branches, so onSaveInstanceState records the OK result even when the panel
        // owns setResult.
        resultCode = RESULT_OK;
        if(detailPanel != null) {
            detailPanel.setResultOk();
        } else {
            Intent data = new Intent();
            setResult(resultCode, data);
        }
    }

    /**
     * Returns null without a fragment; every caller treats null and empty the same, as nothing
     * checked.
     */
    private String getListIdsChecked() {
        if(fragmentList != null) {
            return fragmentList.getCheckedItemKeys();
        }
        return null;
    }

    /**
     * Every database change made here ends in this method, so the caller of this activity receives
     * RESULT_OK after any edit.
     */
    private void refreshAfterChange() {
        if(detailPanel != null) {
            detailPanel.notifyUpdateListener();
        } else {
            refreshFragmentList();
        }
        finishWithResult();
    }

	private int getFragmentItemCount() {
        return fragmentList != null ? fragmentList.getItemCount() : 0;
	}

    /**
     * Clears the arrow from all eight items and puts it back on the selected one only when
     * descending. A missing arrow therefore means ascending, which is the rule applySortOption
     * reads. A null item changes nothing.
     */
    private void updateSortIcons(MenuItem selected)
    {
        if(selected == null) return;

        selected.setChecked(true);
        menuSortCode.setIcon(null);
        menuSortCity.setIcon(null);
        menuSortDescription.setIcon(null);
        menuSortNumber.setIcon(null);
        menuSortDoors.setIcon(null);
        menuSortLastVisit.setIcon(null);
        menuSortEnd.setIcon(null);
        menuSortDay.setIcon(null);
        if (!sortAscending) {
            selected.setIcon(R.drawable.ic_action_arrow_down);
        }
    }

    private String getFragmentTitleQuery() {
        // Passing true allows the assignment-based orders 11..13.
        return buildTerritoryQuery(this, sortMenuId, sortAscending, true);
    }

    /**
     * Builds the ORDER text for the territories table. Ids 7..10 add one column; 6 and any
     * unmatched id add only the display term. Example: id 8 ascending gives the Description term,
     * then the display term. Ids 11..13 count only when fullQuery is true, so with false they fall
     * back to the display term alone.
     */
    public static String buildTerritoryQuery(Context context, int sortMenuId, boolean sortAscending, boolean fullQuery) {
        OrderBuilder sortBuilder = new OrderBuilder("territories", sortAscending);

        switch (sortMenuId) {
            case 7:
                sortBuilder.addColumnTerm("City");
                break;
            case 8:
                sortBuilder.addColumnTerm("Description");
                break;
            case 9:
                sortBuilder.addTerm("territories_types", "Name");
                break;
            case 10:
                sortBuilder.addColumn("Doors");
                break;
        }

        if(fullQuery) {
            switch (sortMenuId) {
                case 11:
                    sortBuilder.addDateTerm("assignments", "Ini");
                    break;
                case 12:
                    sortBuilder.addDateTerm("assignments", "End");
                    break;
                case 13:
                    // The SQL CASE yields 0 for a null DayEnd and 1 otherwise, so rows are grouped
                    // by that flag before the publisher name.
                    sortBuilder.addRawTerm("Case When assignments.DayEnd is Null Then 0 Else 1 End ");
                    sortBuilder.addNameTerm(context, "publishers", false);
                    break;
            }
        }

        sortBuilder.addDisplayTerm(context);
        return sortBuilder.toString();
    }

    /**
     * Builds one of three drawer lists. Assign mode has only item 4, return mode has items 3 and
     * 2, and browsing has the full set. The numeric ids are the filter ids passed to the fragment
     * through getCurrentFilterId, and getFilterLabel and getFilterNameOrNull group them.
     */
    private void setupDrawer(int itemId, boolean toAssign, boolean toReturn) {
        List<DrawerItem> items = new ArrayList<DrawerItem>();
        if(toAssign) {
            String title = getString(R.string.outstanding);
            items.add(new DrawerItem(4, title));
        } else if(toReturn) {
            String title = getString(R.string.territories);
            items.add(new DrawerItem(title, true));
            title = getString(R.string.worked_territories);
            items.add(new DrawerItem(3, title));
            title = getString(R.string.my_territories);
            items.add(new DrawerItem(2, title));
        } else {
            String title = getString(R.string.territories);
            items.add(new DrawerItem(title, true));
            title = getString(R.string.all);
            items.add(new DrawerItem(0, title));
            title = getString(R.string.in_campaigns);
            items.add(new DrawerItem(1, title));
            title = getString(R.string.my_territories);
            items.add(new DrawerItem(2, title));
            items.add(new DrawerItem());
            title = getString(R.string.worked_territories);
            items.add(new DrawerItem(3, title));
            title = getString(R.string.outstanding);
            items.add(new DrawerItem(4, title));
            title = getString(R.string.unworked);
            items.add(new DrawerItem(5, title));
            items.add(new DrawerItem());
            title = getString(R.string.least_recently_worked);
            items.add(new DrawerItem(6, title));
            title = getString(R.string.least_recently_delivered);
            items.add(new DrawerItem(7, title));

            // These two database group types only pick the labels for items 17 and 13, and 10 and
            // 11.
            int displayMonths = TerritoryDatabase.getGroupTypeByCampaign();
            int importantMonths = TerritoryDatabase.getGroupTypeByCity();
            items.add(new DrawerItem());
            items.add(new DrawerItem(getString(R.string.territories_visit)));
            // The numbers 6 and 12 are format arguments for the same string, giving two items that
            // differ only in that value.
            items.add(new DrawerItem(15, getString(R.string.outstanding_last_visits, 6)));
            items.add(new DrawerItem(16, getString(R.string.outstanding_last_visits, 12)));
            String sLabel = TerritoryActions.getGroupLabel(this, importantMonths);
            items.add(new DrawerItem(17, sLabel));
            sLabel = TerritoryActions.getGroupLabel(this, displayMonths);
            items.add(new DrawerItem(13, sLabel));

            items.add(new DrawerItem());
            items.add(new DrawerItem(getString(R.string.territories_publisher)));
            items.add(new DrawerItem(8, getString(R.string.outstanding_last_visits, 6)));
            items.add(new DrawerItem(9, getString(R.string.outstanding_last_visits, 12)));
            sLabel = TerritoryActions.getGroupLabel(this, importantMonths);
            items.add(new DrawerItem(10, sLabel));
            sLabel = TerritoryActions.getGroupLabel(this, displayMonths);
            items.add(new DrawerItem(11, sLabel));
       }

        /*
         *  Setup the Navigation Fragment
         */
        drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // itemId selects the drawer item that is active at start, which decides the first filter.
        drawerFragment.setUp(R.id.navigation_drawer, drawerLayout, items, itemId);

        // When the drawer is disabled, it is locked and its fragment removed. The drawerFragment
        // field is still kept and read by getSelectedFilter and getCurrentFilterId.
        if(!drawerEnabled) {
            drawerFragment.setDrawerLockedMode(true);
            FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
            removeTransaction.remove(drawerFragment);
            removeTransaction.commit();
        }
    }

    /**
     * Adds a publishers submenu only when the cursor has at least one row. Each item's id is the
     * negated publisher id, so publisher 42 becomes item -42, which onContextItemSelected maps
     * back to 42. Errors are reported without rethrowing, and the cursor and database are closed
     * in finally.
     */
    private static void addPublisherMenu(Context context, ContextMenu menu, Bundle args) {
        Cursor c = null;
        TerritoryDatabase db = new TerritoryDatabase(context, true);
        try {
            db.open();
            c = db.queryAssignmentPublishers(args.getLong("_id"), args.getLong("idAssignment"));
            if (c != null && c.moveToFirst()) {
                int iId = c.getColumnIndexOrThrow("idPublisher");
                int iName = c.getColumnIndexOrThrow("NomePublicador");
                Menu sub = menu.addSubMenu(R.string.publishers);
                do {
                    // Publisher entries use the negated publisher id as menu item id
                    sub.add(0, (int) -c.getLong(iId), 0, c.getString(iName));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, context);
        }finally {
            if(c != null) {
                c.close();
            }
            db.close();
        }
    }

    /**
     * Reads its key from selectedBundle, so it needs a row chosen through the context menu; the
     * callers check for a null bundle.
     */
    private Bundle getCampaignArgs() {
        return TerritoryActions.loadCampaignBundle(selectedBundle.getLong("idCampaign"), this);
    }
    private Bundle getPublisherArgs(long publisherId) {
        return TerritoryActions.loadPublisherBundle(publisherId, this);
    }
    private Bundle getAssignmentArgs() {
        return TerritoryActions.loadAssignmentBundle(selectedBundle.getLong("idAssignment"), this);
    }

    private String getTerritoryTitle() {
        return Strings.joinWithSuffixResText(this, R.string.territory, selectedBundle.getString("Number"));
    }

    /**
     * Before the first load this returns a placeholder group with id -2, so refreshFragmentFilter
     * still has a group id.
     */
    private AppUtils.GroupItem getSelectedItem() {
        return currentItems == null ? new AppUtils.GroupItem(-2L) : (AppUtils.GroupItem) currentItems.get(territoryAdapter.getSelectedPosition());
    }

    private String getSelectionTitle() {
        return getFilterLabel(getSelectedFilter());
    }

    /**
     * Id 0 and the publisher group (8..11) and visit group (13, 15..17) get shared labels; every
     * other item uses its own title.
     */
    private String getFilterLabel(DrawerItem item) {
        switch (item.getId()) {
            case 0:
                return getString(R.string.territories);
            case 8:
            case 9:
            case 10:
            case 11:
                return getString(R.string.territories_publisher);
            case 13:
            case 15:
            case 16:
            case 17:
                return getString(R.string.territories_visit);
        }
        return item.getTitle();
    }
    private DrawerItem getSelectedFilter() {
        return drawerFragment.getSelectedItem();
    }
    private int getCurrentFilterId() {return (int) drawerFragment.getSelectedItemId();}
    /**
     * Names both the sort preference file and the tab helper's state, keeping the three modes
     * apart.
     */
    private String getPreferenceName() {
        if(toAssign) {
            return "toAssign";
        } else if(toReturn) {
            return "toReturn";
        } else {
            return "territories";
        }
    }
    /**
     * Returns the drawer title only for the publisher and visit filters, and it is passed to
     * exports as the filter name; all other filters pass null.
     */
    private String getFilterNameOrNull() {
        switch (getSelectedFilter().getId()) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 15:
            case 16:
            case 17:
                return getSelectedFilter().getTitle();
        }
        return null;
    }

    /**
     * A null bundle means nothing was loaded for the assignment, and nothing opens.
     */
    private void openAssignmentDetail() {
        Bundle args = getAssignmentArgs();
        if(args!=null) {
            TerritoryActions.openAssignmentDetailForResult(this, args, 100);
        }
    }

    private void openCampaignDetail() {
        Bundle args = getCampaignArgs();
        if(args!=null) {
            TerritoryActions.startCampaignDetail(this, args.getLong("_id"), args.getString("Number"), args.getString("Name"), 100);
        }
    }

    /**
     * Starts from the row's current MoreWeeks value. The entered text goes through
     * AppUtils.parseInt before the update, and the database is closed even if the write throws.
     */
    private void openMoreWeeksDialog() {
        AssignmentListActivity.showExtendDialog(this, selectedBundle.getInt("MoreWeeks"),
                getTerritoryTitle(), new AppUtils.InputConfirmListener() {
            @Override
            public void onOkClicked(int option, String value) {
                TerritoryDatabase db = new TerritoryDatabase(TerritoryListActivity.this, false);
                try {
                    db.open();
                    db.updateMoreWeeks(selectedBundle.getLong("idAssignment"), AppUtils.parseInt(value));
                    refreshAfterChange();
                } finally {
                    db.close();
                }
            }
        });
    }

    private void openGroupsPreference() {
        GeneralPreference.OpenListGroupsTerritoryTypes(this);
    }

    /**
     * Entries 51 and 61 export or share by checked keys through the fragment's export. menu_export
     * and menu_share run the import run limited to those keys and pass no sort label. Any other
     * id, including -1, does nothing.
     */
    private void runPendingAction() {
        switch (lastMenuId) {
            case 51:
                exportOrShareList(ShareAction.Share, listIdsChecked);
                break;
            case 61:
                exportOrShareList(ShareAction.Export, listIdsChecked);
                break;
            case R.id.menu_export:
                exportSelectedTerritories(ShareAction.Export, listIdsChecked);
                break;
            case R.id.menu_share:
                exportSelectedTerritories(ShareAction.Share, listIdsChecked);
                break;
        }
    }

    private void openPublisherTerritory() {
        openFavoritePublisher(selectedBundle.getLong("idPublisher"));
    }

    private void openFavoritePublisher(long id) {
        Bundle args = getPublisherArgs(id);
        if(args != null) {
            TerritoryActions.startPublisherDetail(this, args.getLong("_id"), args.getString("FullName"),
                    args.getInt("Favorite"), 100);
        }
    }

    /**
     * Covers the whole tab and passes the sort label and no keys. exportSelectedTerritories below
     * does the opposite and passes the checked keys and no sort label.
     */
    private void exportAllTerritories(ShareAction action) {
        fragmentList.startImportRun(action, territoryAdapter.getSelectedName(), territoryAdapter.getSortLabel(), getFilterNameOrNull(), null);
    }
    private void exportSelectedTerritories(ShareAction action, String ids) {
        fragmentList.startImportRun(action, territoryAdapter.getSelectedName(), null, getFilterNameOrNull(), ids);
    }

    /**
     * The id and args are ignored, so every loader started here loads territory types.
     */
    @Override
    public Loader<List> onCreateLoader(int id, Bundle args) {
        return new TerritoryTypesLoader(this, args);
    }

    /**
     * Loads the tab list off the main thread. onStartLoading always forces a load, so each start
     * rereads the database instead of reusing an earlier result.
     */
    public static final class TerritoryTypesLoader extends AsyncTaskLoader<List> {
        private Context context;
        public TerritoryTypesLoader(Context context, Bundle args) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public List loadInBackground() {
            TerritoryDatabase db = new TerritoryDatabase(context, true);
            try {
                db.open();
                // A null list is returned as is. Otherwise two entries with negative ids -5 and -6
                // are inserted at positions 1 and 2, which needs at least one item already in the
                // list.
                List groupItems = db.buildPeopleListDefault("territories_types", false);
                if(groupItems != null) {
                    groupItems.add(1, new AppUtils.GroupItem(-5L, context.getString(R.string.important_months), true));
                    groupItems.add(2, new AppUtils.GroupItem(-6L, context.getString(R.string.display_months)));
                }
                return groupItems;
            } finally {
                db.close();
            }
        }
    }

    /**
     * List-level ids export or share the whole tab; item-level ids export or share the fragment's
     * current selection. It returns false for any other id, so onOptionsItemSelected reports the
     * item as unhandled.
     */
    private boolean runMenuAction() {
        switch (lastMenuId) {
            case R.id.menu_export_list:
                exportAllTerritories(ShareAction.Export);
                return true;
            case R.id.menu_item_export:
                exportCurrentTerritories(ShareAction.Export);
                return true;
            case R.id.menu_share_list:
                exportAllTerritories(ShareAction.Share);
                return true;
            case R.id.menu_item_share:
                exportCurrentTerritories(ShareAction.Share);
                return true;
        }
        return false;
    }

    private void exportCurrentTerritories(ShareAction action) {
        fragmentList.startImportFromSelection(action, territoryAdapter.getSortLabel());
    }

    /*
	 * *********************************************************************************************
	 * 					Lifecycle
	 * *********************************************************************************************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme only affects views inflated after it, so the mode extras are read before
		// super.onCreate and the layout setup.
		Bundle args = getIntent().getExtras();
		int itemId = 0;
		if(args != null) {
            selectToShare = args.getBoolean("SelectToShare", false);
            toAssign = args.getBoolean("ToAssign", false);
			toReturn = args.getBoolean("ToReturn", false);
			itemId = args.getInt("IdItem", 0);
			// Assign mode fixes the sort to 12 and the filter to 4, which is the only item in its
			// drawer. Return mode enables multi-selection with sort 11 and filter 3.
			if(toAssign) {
				setTheme(R.style.AppTheme_Assign);
                drawerEnabled = false;
                sortMenuId = 12;
				itemId = 4;
			} else if(toReturn) {
				setTheme(R.style.AppTheme_Return);
				selectable = true;
				forMultiSelection = true;
                sortMenuId = 11;
                itemId = 3;
			} else if(args.containsKey("theme")) {
				setTheme(args.getInt("theme"));
			}
			if(args.containsKey("IdParent")) {
				parentId = args.getLong("IdParent");
			}
            // Checked after the mode branches, so this option overrides their itemId; a nonzero
            // value also disables the drawer. startMultiSelection passes the current filter under
            // this key.
            if(args.containsKey(TerritoryActions.optionLabel)) {
                itemId = args.getInt(TerritoryActions.optionLabel);
                if(itemId != 0) {
                    drawerEnabled = false;
                }
            }
		}
        super.onCreate(savedInstanceState);

        setupListLayout(R.layout.grid_details, R.layout.grid_footer, R.string.territories, false);

        if(toAssign) {
			selectable = true;
		}

        territoryAdapter = new TabHelper(this, getPreferenceName());
        // The initial tab selection is ignored here because onCreate passes the fragment its
        // filters itself.
        territoryAdapter.setOnTabSelectListener(new TabHelper.TabSelectListener() {
            @Override
            public void onTabSelected(int tabIndex, long tabId, boolean initial) {
                if(!initial) {
                    refreshFragmentFilter();
                }
            }
        });
        // On a fresh start an idOption extra preselects a tab. On recreation the saved drawer item
        // is read only when the drawer is enabled, matching onSaveInstanceState, which writes
        // IdItem only then.
        if(savedInstanceState==null) {
            if(args != null && args.containsKey("idOption")) territoryAdapter.select(args.getLong("idOption"));
        } else {
            if(drawerEnabled) itemId = savedInstanceState.getInt("IdItem");
        }

        // Stored sort choices apply only in browsing mode, so assign and return mode always start
        // from 12 and 11.
        if(!toAssign && !toReturn) {
            String sortPref = getPreferenceName();
            SharedPreferences sp = getSharedPreferences(sortPref, Context.MODE_PRIVATE);
            sortMenuId = sp.getInt("IdMenuSort", sortMenuId);
            sortAscending = sp.getBoolean("sortASC", sortAscending);
        }

        fragmentList = (TerritoryFragmentList) findListFragment();
        // This runs after the stored sort is read, so the first query already uses it.
        fragmentList.setFilters(getFragmentTitleQuery(), territoryAdapter.getSelectedId(), itemId, forMultiSelection);

        // The drawer is set up after the fragment has its filters, because later refilters read
        // the drawer's selection.
        setupDrawer(itemId, toAssign, toReturn);

		if(toReturn) {
            fragmentList.emptyTextRes = R.string.no_delivery_found;
        } else if(toAssign) {
			fragmentList.emptyTextRes = R.string.no_campaign_found;
			if(isLargeLayout()) {
				ActionBar bar = getSupportActionBar();
				if(bar!=null) bar.setDisplayHomeAsUpEnabled(false);
			}
		}
		
        setupViews();

        // Pick modes replace the add button with the floating button. On large layouts it always
        // shows, and on small ones it shows only when not assigning.
        if(forMultiSelection || toAssign) {
			addButton.setVisibility(View.GONE);
			FloatingActionButton actionButton = (FloatingActionButton) findViewById(R.id.btn_floating);
			if(isLargeLayout()) {
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setSize(1);
			} else if(!toAssign) {
				actionButton.setVisibility(View.VISIBLE);
			}
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// In return mode, no checked key shows a toast. Several keys, such as "12,15",
					// open a date picker that sets the visit date for all of them. A single key,
					// such as "12", opens the save screen with request 72 and that territory's
					// bundle.
					if(toReturn) {
						String ids = getListIdsChecked();
						if(Strings.isNullOrEmpty(ids)) {
							Messages.showToastRes(TerritoryListActivity.this, R.string.no_item_selected);
						} else if(ids.contains(",")) {
                            // This database is opened only to describe the territories for the
                            // title and is closed once the picker is shown; the date listener
                            // opens its own.
                            TerritoryDatabase db = new TerritoryDatabase(TerritoryListActivity.this, true);
                            try {
                                db.open();
                                final String titleText = Strings.joinWithSeparatorSuffix(TerritoryListActivity.this, getString(R.string.territories_to_return), db.describeTerritories(ids));
                                DateUtils.showDatePickerWithTitle(TerritoryListActivity.this, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        TerritoryDatabase db = new TerritoryDatabase(TerritoryListActivity.this, false);
                                        try {
                                            db.open();
                                            // The picker's month value is passed on unchanged, so
                                            // CalendarDate receives the same month numbering that
                                            // DatePicker reports.
                                            CalendarDate date = new CalendarDate(year, monthOfYear, dayOfMonth);
                                            // The list refreshes and the result is marked OK only
                                            // when the update reports success.
                                            if(db.updateVisitDates(ids, date)) {
                                                refreshAfterChange();
                                            }
                                        } finally {
                                            db.close();
                                        }
                                    }
                                }, DateUtils.today(), titleText);
                            } finally {
                                db.close();
                            }
                        } else {
                            TerritoryListActivity activity = TerritoryListActivity.this;
                            Intent saveDelivery = new Intent(activity, AssignmentDetailSave.class);
                            saveDelivery.putExtra("ToReturn", true);
                            saveDelivery.putExtra("ListIds", ids);
                            Bundle bundle = TerritoryActions.loadBundleByKey(ids, activity);
                            // If no bundle is found for the key, nothing opens and no message is
                            // shown.
                            if(bundle != null) {
                                saveDelivery.putExtras(bundle);
                                activity.startActivityForResult(saveDelivery, 72);
                            }
                        }
					} else {
                        // Assign mode needs a checked row; returnSelectedTerritory then uses the
                        // row stored by the last click.
                        if(toAssign) {
                            if (hasFragmentItems()) {
                                returnSelectedTerritory();
                            } else {
                                Messages.showToastRes(TerritoryListActivity.this, R.string.no_item_selected);
                            }
                        } else if(selectToShare) {
                            showFilterOptions();
                        } else {
                            // Plain multi-select hands the checked keys and IdParent back to the
                            // caller.
                            Intent result = new Intent();
                            result.putExtra("ListIds", getListIdsChecked());
                            result.putExtra("IdParent", parentId);
                            setResult(RESULT_OK, result);
                            finish();
                        }
					}
				}
			});
		} else if(selectable && !forMultiSelection) {
			addButton.setVisibility(View.GONE);
		} else {
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openPublisherPicker();
				}
			});
		}
		// The field is kept so that restartTerritoryLoader can restart loader 0 with the same
		// callbacks.
		loaderCallbacks = this;
        initLoader(0, null, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.territory_list, menu);
		setupSortMenu(menu);

		// Only selectable mode hides the browsing actions; plain multi-select keeps them.
		boolean drawerDisabled = false;
		if(selectable) {
			menu.findItem(R.id.menu_action_cancel).setVisible(true);
			drawerDisabled = true;
		}
		if(forMultiSelection) {
			menu.findItem(R.id.menu_action_select_all).setVisible(true);
			menu.findItem(R.id.menu_action_unselect_all).setVisible(true);
		}
		if(drawerDisabled) {
            menu.findItem(R.id.menu_share).setVisible(false);
            menu.findItem(R.id.menu_export).setVisible(false);
            menu.findItem(R.id.menu_export_assignments).setVisible(false);
            menu.findItem(R.id.menu_check_in).setVisible(false);
            menu.findItem(R.id.menu_groups).setVisible(false);
            menu.findItem(R.id.menu_visit_list).setVisible(false);
            menu.findItem(R.id.menu_preferences).setVisible(false);
        }
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public void onDestroy() {
        // The loader is destroyed before the tabs are cleared, so no late result reaches the
        // cleared helper.
        destroyLoader(0);
        if(territoryAdapter != null) {
            territoryAdapter.clear();
        }
        if(detailPanel != null) {
            detailPanel.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The search key goes to the panel's search first, then opens the action-bar search if
        // that is visible; otherwise it falls through to super.
        if(keyCode == KeyEvent.KEYCODE_SEARCH) {
            if(detailPanel!=null && detailPanel.dismissSearch()) {
                return true;
            } else if(searchMenuItem.isVisible()) {
                searchMenuItem.expandActionView();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// Anything super handles stops here before the ids below are checked.
		if(super.onOptionsItemSelected(item)) {
			return true;
		}

        // Resetting the flag means a later permission replay in handleSelectionAction treats this
        // as a list action unless the panel sets it again.
        if(detailPanel!=null)
            detailPanel.menuItemClicked = false;

		switch (item.getItemId()) {
			// Ids 6..13 are the sort items added in setupSortMenu.
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
            case 11:
            case 12:
            case 13:
				applySortOption(item);
				return true;
			case android.R.id.home:
                // Home finishes only when the drawer toggle is off; then it breaks out and returns
                // false.
                if(!drawerFragment.isDrawerToggleEnabled()) finish();
                break;
            case R.id.menu_action_cancel:
				finish();
                return true;
			case R.id.menu_action_select_all:
                fragmentList.selectAll();
				return true;
			case R.id.menu_action_unselect_all:
                fragmentList.deselectAll();
				return true;
            case R.id.menu_groups:
				openGroupsPreference();
				return true;
            case R.id.menu_visit_list:
				openVisitList();
				return true;
            case R.id.menu_check_in:
            case R.id.menu_export_assignments:
                // Opens a new instance of this activity in share-selection mode, filtered by the
                // current drawer item.
                openMultiSelection(item.getItemId());
                return true;
            case R.id.menu_date_range_report:
                return false;
            case R.id.menu_preferences:
                AppUtils.openMainPreferences(this);
                return true;
            default:
                // The id is kept so that handleSelectionAction can rerun the action once
                // permission 8501 or 8502 is answered.
                lastMenuId = item.getItemId();
                if(runMenuAction()) {
                    return true;
                }
                return false;
        }
		return false;
	}

    private void openMultiSelection(int menuId) {
        startMultiSelection(this, getSelectedFilter().getId(), menuId, 0);
    }

    /**
     * With request code 0 the new instance is started plainly with SelectToShare, so its floating
     * button opens the share dialog. With any other code it is started for result and returns the
     * checked keys.
     */
    public static void startMultiSelection(Activity activity, int groupId, int menuId, int requestCode) {
        Intent intent = new Intent(activity, TerritoryListActivity.class);
        intent.putExtra("ForMultiSelection", true);
        intent.putExtra(TerritoryActions.optionLabel, groupId);
        intent.putExtra("IdMenu", menuId);
        if(requestCode==0) {
            intent.putExtra("SelectToShare", true);
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
        // The panel gets the result first and stops further handling when it claims it.
        if(detailPanel!=null && detailPanel.handleActivityResult(requestCode, resultCode, data)) return;

        // A restart request passes the result up, finishes, and relaunches with the same intent.
        if(data!=null && data.getBooleanExtra("RESTART_ACTIVITY", false)) {
            Intent intent = getIntent();
            setResult(resultCode, data);
            finish();
            startActivity(intent);
            return;
        }

        // Request 0 reloads everything: tabs, fragment data, filter, and the OK result.
        if(requestCode == 0) {
            restartTerritoryLoader();
            reloadFragmentData();
            refreshFragmentFilter();
            refreshAfterChange();
        }
        Bundle extras = getReturnExtras(data);
		// getReturnExtras is read even when data is null, so this extra decides whether tabs and
		// rows reload.
		if(extras.getBoolean("ActionBarRefresh", false)) {
			restartTerritoryLoader();
			refreshFragmentList();
		}
		if(resultCode == RESULT_OK) {
			long id = getReturnExtraId(data);
			// Request 100 selects the returned id, 72 refreshes, and 1234 applies the list-group
			// result before refreshing. Other codes change nothing here.
			switch (requestCode)
			{
                case 100:
					selectFragmentItem(id);
                    refreshAfterChange();
					break;
                case 72:
                    refreshAfterChange();
                    break;
			    case 1234:
                    TerritoryActions.handleListGroupResult(requestCode, resultCode, data, this);
                    refreshAfterChange();
                    break;
			}
		}
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Panel items are tried first, so an id the panel handles never reaches the cases below.
        if(detailPanel != null && detailPanel.handleContextItemClick(item)) {
            return true;
        }
        int itemId = item.getItemId();
        switch (itemId) {
            case 26:
                openPublisherTerritory();
                return true;
            case 31:
                openAssignmentDetail();
                return true;
            case 41:
                openMoreWeeksDialog();
                return true;
            case 51:
                openCampaignDetail();
                return true;
            case 56:
                Intent intent = item.getIntent();
                if(intent != null) {
                    // The campaign id travels in the menu item's intent; a missing intent assigns
                    // nothing but still consumes the click.
                    assignCampaign(intent.getLongExtra("idCampaign", 0L));
                }
                return true;
            case 10:
                editCurrentTerritory();
                return true;
            case 11:
                shareCurrentTerritory();
                return true;
            case 12:
                confirmDeleteTerritory();
                return true;
            default:
                // Negative ids come from the publisher submenu
                if(itemId < 0) {
                    // A negative id is read as a negated publisher id, so -42 opens publisher 42;
                    // the call still falls through to super afterwards.
                    openFavoritePublisher(-itemId);
                }
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onItemClickedFromAdapter(Cursor cursor, View view, int position, boolean isChecked) {
        // Only the panel reacts to adapter clicks; without a panel they are ignored here.
        if(detailPanel!=null) {
            detailPanel.onCursorRowSelected(cursor, isChecked);
        }
    }

    @Override
    public void onCreateItemContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // No context menu is built during plain multi-select, but return mode gets one. Items 10
        // and 11 are always added; the assignment items and the publisher submenu only when the
        // row has a nonzero idAssignment.
        if(!forMultiSelection || toReturn) {
            selectedBundle = TerritoryActions.loadTerritoryFromMenu(menuInfo, this);
            if(selectedBundle!=null) {
                menu.setHeaderTitle(getTerritoryTitle());
                String label = getString(R.string.territory).toLowerCase();
                menu.add(0, 10, 0, getString(R.string.edit_item, label));
                menu.add(0, 11, 0, getString(R.string.share_item, label));
                long idAssignment = selectedBundle.getLong("idAssignment");
                if(idAssignment != 0) {
                    menu.add(1, 26, 0, selectedBundle.getString("NomePublicador"));
                    menu.add(1, 31, 0, getString(R.string.share_item, getString(R.string.campaign).toLowerCase()));
                    AssignmentListActivity.addAssignmentMenuItems(this, menu, selectedBundle);
                    addPublisherMenu(this, menu, selectedBundle);
                }
            }
        }
    }

    @Override
    public boolean onDrawerItemLongClick(DrawerItem item) {
        return false;
    }

    @Override
    public void onDrawerItemSelected(DrawerItem item) {
        onFilterSelected(item);
    }

    @Override
    public void onContextMenuCreated(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if(detailPanel != null) {
            detailPanel.createContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(AppUtils.isPermissionGranted(this, requestCode, grantResults)) {
            switch (requestCode) {
                case 8501:
                case 8502:
                    handleSelectionAction();
                    break;
                case 3100:
                    if(detailPanel != null) {
                        detailPanel.refreshAssignmentList();
                    }
                    break;
            }
        } else {
            switch (requestCode) {
                case 8502:
                    handleSelectionAction();
                    break;
                case 24219:
                    refreshFragmentList();
                    break;
            }
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listIdsChecked = savedInstanceState.getString("listIdsChecked");
        lastMenuId = savedInstanceState.getInt("lastIdMenu");
        resultCode = savedInstanceState.getInt("ResultOk");
        if(resultCode == RESULT_OK) {
            finishWithResult();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("ResultOk", resultCode);
        outState.putString("listIdsChecked", listIdsChecked);
        outState.putInt("lastIdMenu", lastMenuId);
        if(drawerEnabled) {
            outState.putInt("IdItem", getCurrentFilterId());
        }
        if(detailPanel != null) {
            detailPanel.saveTerritoryState(outState);
        }
    }
	/**
	 * Only loader 0 exists; results from any other id are dropped.
	 */
	public void onTerritoriesLoaded(Loader<List> loader, List types) {
		switch (loader.getId()) {
            case 0:
                loadTerritoryList(types);
                break;
		}
    }

    @Override
	public void onLoadFinished(Loader<List> loader, List items) {
		onTerritoriesLoaded(loader, items);
	}


    @Override
    public void refresh() {
        restartTerritoryLoader();
        refreshFragmentList();
    }

    @Override
    public void onLoaderReset(Loader<List> loader) {
        territoryAdapter.clear();
    }

    @Override
    public void onItemClicked(Cursor cursor, View view, int position, boolean isChecked) {
        if(isLargeLayout()) {
            selectedBundle = AppUtils.cursorToBundle(cursor);
            showDetailPanel();
        } else {
            if(forMultiSelection) return;
            selectedBundle = AppUtils.cursorToBundle(cursor);
            if(selectable) {
                returnSelectedTerritory();
            } else {
                editCurrentTerritory();
            }
        }
    }

    /**
     * Sends each changed search query straight to the list fragment, which applies the search
     * text.
     */
    class TerritoryQueryListener extends QueryListener {
        @Override
        public void onQueryChanged(String query) {
            fragmentList.setSearchText(query);
        }
    }
}
