/*
 * Shows a list of publishers that the user can filter, sort and search, and serves as a picker
 * that returns one or many publisher ids to its caller. onCreate reads the launch extras, builds
 * the tab helper, restores the saved sort, initialises the list fragment, sets up the filter
 * drawer and then starts a background loader; setGroups later turns that loader's group list into
 * tabs. A change of drawer entry, tab or sort goes through refreshFragmentData, which sends the
 * sort clause, sort column, group id and drawer id to the fragment. Clicks and context menus store
 * the chosen row in selectedBundle, which the edit, delete, remove and share actions then read.
 * lastMenuId and listIdsChecked keep the last chosen action and selection so a permission callback
 * can run it again.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.app.AlertDialog;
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

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import list.DataLoader;
import androidx.loader.content.Loader;

import app.text.TerritoryDatabase;
import app.db.DatabaseAdapter;
import app.db.DrawerItemAdapter;
import app.db.DrawerItemAdapter.DrawerItem;
import app.db.TabHelper;
import files.FileUtils;
import app.list.CampaignListActions;
import app.util.Messages;
import app.util.Strings;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.common.NavigationDrawerFragment;
import com.elsania.territorios.preferences.GeneralPreference;
import com.elsania.territorios.preferences.PredefinedTextsPreference;


import java.util.ArrayList;
import java.util.List;

public class PublisherListActivity extends CampaignListActions implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        LoaderManager.LoaderCallbacks<List>, AppUtils.Refreshable, AppUtils.ActivityStateCheck {

    //Ids of the sort options
    private static final int MENU_SORT_FULL_NAME = 6;
    private static final int MENU_SORT_LAST_NAME = 7;
    private static final int MENU_SORT_TERRITORIES = 8;
    private static final int MENU_SORT_OVERDUE = 9;

    //Ids of the item context menu options
    private static final int MENU_OPEN = 10;
    private static final int MENU_EDIT = 11;
    private static final int MENU_DELETE = 12;
    private static final int MENU_REMOVE = 13;
    private static final int MENU_SHARE_OVERDUE = 14;

    //Ids of the options to share overdue territories
    private static final int SHARE_SMS = 101;
    private static final int SHARE_EMAIL = 102;
    private static final int SHARE_OTHER = 103;
    private static final int SHARE_WHATSAPP = 104;

    /**
     * Request code of the detail and edit screens. On RESULT_OK, onActivityResult selects the
     * returned id in the list.
     */
    private static final int REQUEST_DETAIL = 500;
    /**
     * The activity's only loader id. It is used for init, restart and destroy, and it is the only
     * id that onLoadFinished acts on.
     */
    private static final int LOADER_GROUPS = 0;

    private PublisherFragmentList listFragment;
    /**
     * Stays null until the first item click on a large layout. Many handlers let it act first
     * whenever it is not null.
     */
    private PublisherDetailActivity.PublisherPagerAdapter detailFragment = null;
    private TabHelper listHelper;
    private NavigationDrawerFragment drawerFragment;
    /**
     * Group list from the most recent load, or null before the first load, in which case
     * getCurrentItem falls back to a placeholder GroupItem.
     */
    private List items = null;
    /**
     * Set to this in onCreate so that restartListLoader can restart the loader with the same
     * callbacks.
     */
    private LoaderManager.LoaderCallbacks<List> loaderCallbacks;
    private MenuItem sortByFullNameItem;
    private MenuItem sortByLastNameItem;
    private MenuItem sortByTerritoriesItem;
    private MenuItem sortByOverdueItem;
    /**
     * Becomes RESULT_OK once onPublisherChanged runs. It is saved and restored so that a recreated
     * instance still reports the change to its caller.
     */
    private int resultCode = Activity.RESULT_CANCELED;
    private MenuItem reportMenuItem = null;
    private MenuItem sortMenu = null;
    private MenuItem addMenuItem = null;
    private MenuItem shareMenuItem = null;
    private MenuItem printMenuItem = null;
    private MenuItem deleteMenuItem = null;
    private MenuItem exportMenuItem = null;
    /**
     * Defaults only; onCreate replaces both fields with the values stored in the "publishers"
     * preferences.
     */
    private boolean sortAscending = true;
    private int sortMenuId = MENU_SORT_FULL_NAME;
    private long parentId;
    /**
     * Read from the "SelectToShare" extra. When true, the floating button opens the action dialog
     * instead of returning the checked ids.
     */
    private boolean selectToShare = false;
    private String listIdsChecked; //Ids of publishers selected in multi-select mode
    /**
     * Becomes false when a nonzero option label extra is passed. The drawer is then locked and
     * removed, and IdItem is neither saved nor read back.
     */
    private boolean showDetail = true;
    /**
     * Last menu or dialog action id. It is saved across recreation so retryPendingAction can run
     * it again after a permission result. -1 matches no case.
     */
    private int lastMenuId = -1;

    /**
     * Search text is forwarded to the list fragment through setSearchText.
     */
    private final QueryListener searchListener = new QueryListener() {

        @Override
        public void onQueryChanged(String newFilter) {
            listFragment.setSearchText(newFilter);
        }
    };

    /**
     * Loads the group list on a background thread. Every load opens its own TerritoryDatabase and
     * closes it in finally, so the database is released even if buildPeopleListDefault throws.
     */
    public final static class GroupsLoader extends DataLoader {

        private final Context context;

        public GroupsLoader(Context context, Bundle params) {
            super(context);
            this.context = context;

        }

        @Override
        public List loadInBackground() {
            TerritoryDatabase database = new TerritoryDatabase(context, true);
            try {
                database.open();
                return database.buildPeopleListDefault("publishers_groups", true);
            } finally {
                database.close();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //The extras are read before super.onCreate
        int idMenu;
        // The IdItem extra gives the first drawer selection. An option label extra replaces it
        // and, when nonzero, turns off showDetail. Example: extras {optionLabel: 3} give idMenu 3
        // and showDetail false, so the drawer is removed.
        Bundle initialLoad = getIntent().getExtras();
        if (initialLoad != null) {
            selectToShare = initialLoad.getBoolean("SelectToShare", false);
            idMenu = initialLoad.getInt("IdItem", 0);
            if (initialLoad.containsKey("IdParent")) {
                parentId = initialLoad.getLong("IdParent");
            }
            if (initialLoad.containsKey(TerritoryActions.optionLabel)) {
                idMenu = initialLoad.getInt(TerritoryActions.optionLabel);
                if (idMenu != 0) {
                    showDetail = false;
                }
            }
        }
        else {
            // With no extras at all, the drawer starts on id 0.
            idMenu = 0;
        }
        super.onCreate(savedInstanceState);
        setupListLayout(R.layout.publisher_list_activity, R.layout.publisher_list_content, R.string.label_publishers, false);

        listHelper = new TabHelper(this, "publishers");
        // Initial selections are skipped, so only a tab the user picks pushes a new filter to the
        // fragment.
        listHelper.setOnTabSelectListener(new TabHelper.TabSelectListener() {

            @Override
            public void onTabSelected(int position, long id, boolean initial) {
                if (!initial)
                    refreshFragmentData();
            }
        });

        // On a fresh start, the tab comes from the "idOption" extra. After recreation, the saved
        // IdItem replaces the drawer id only in detail mode, because onSaveInstanceState writes it
        // only then.
        if (savedInstanceState == null) {
            if (initialLoad != null && initialLoad.containsKey("idOption"))
                listHelper.select(initialLoad.getLong("idOption"));
        }
        else if (showDetail) {
            idMenu = savedInstanceState.getInt("IdItem");
        }

        // Reads the keys that selectSortItem writes, so the sort order the user last chose
        // outlasts the activity.
        SharedPreferences savedInState = getSharedPreferences("publishers", Context.MODE_PRIVATE);
        sortMenuId = savedInState.getInt("IdMenuSort", sortMenuId);
        sortAscending = savedInState.getBoolean("sortASC", sortAscending);

        // Must run after setupListLayout, which supplies the fragment layout.
        listFragment = (PublisherFragmentList)findListFragment();
        //Restore state after fragment creation and before loading data
        listFragment.initState(getCurrentSortOption(), getSortColumn(), listHelper.getSelectedId(),
                idMenu, forMultiSelection, false);

        // The drawer must exist before the loader starts, because setGroups reads drawerFragment's
        // selected item when the results arrive.
        setupDrawer(idMenu);

        setupViews();

        // In multi-selection mode, the add button is hidden and the floating button either shares
        // the checked publishers or returns them.
        if (forMultiSelection) {
            addButton.setVisibility(View.GONE);
            FloatingActionButton fabSelected = (FloatingActionButton) findViewById(R.id.btn_floating);
            fabSelected.setVisibility(View.VISIBLE);
            fabSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Show a dialog to allow multiple options when sharing data
                    if (selectToShare) {
                        showActionDialog();
                    } else {
                        Intent intent = new Intent();
                        // ListIds holds the checked keys as the fragment gives them.
                        // showSelectionDialog splits the same string on commas.
                        intent.putExtra("ListIds", getSelectedIdsFromFragment());
                        intent.putExtra("IdParent", parentId);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
        else {
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    addNewPublisher();
                }
            });
        }
        // Must be set before any restartListLoader call, which passes this field on.
        loaderCallbacks = this;
        //Load the publisher groups
        initLoader(LOADER_GROUPS, null, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ResultOk", resultCode);
        outState.putString("listIdsChecked", listIdsChecked);
        outState.putInt("lastIdMenu", lastMenuId);
        // Saved only in detail mode, which matches onCreate reading IdItem back only when
        // showDetail is true.
        if (showDetail)
            outState.putInt("IdItem", getCurrentItemId());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        resultCode = savedInstanceState.getInt("ResultOk");
        listIdsChecked = savedInstanceState.getString("listIdsChecked");
        lastMenuId = savedInstanceState.getInt("lastIdMenu");
        // Sets the result again after restore, so a recreated instance still returns RESULT_OK to
        // its caller.
        if (resultCode == RESULT_OK) {
            setActivityResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail pane handles its own request codes first. If it consumes the result, the list
        // is left as it is.
        if (detailFragment != null && detailFragment.handleActivityResult(requestCode, resultCode, data))
            return;

        // On RESULT_ACTIVITY, the result is passed on to this activity's caller, and the same
        // intent is started again after finish.
        if (data != null && data.getBooleanExtra("RESTART_ACTIVITY", false)) {
            //Restart the activity
            Intent intent = getIntent();
            setResult(resultCode, data);
            finish();
            startActivity(intent);
            return;
        }

        // Request code 0 reloads the groups, re-applies the filter and reports a change.
        if (requestCode == 0) {
            restartListLoader();
            refreshFragmentData();
            onPublisherChanged();
        }

        // getReturnExtras is called even for a null data, and its ActionBarRefresh flag reloads
        // only the group tabs.
        if (getReturnExtras(data).getBoolean("ActionBarRefresh", false))
            restartListLoader();

        if (resultCode == RESULT_OK) {
            long itemId = getReturnExtraId(data);
            switch (requestCode) {
                case REQUEST_DETAIL:
                    selectListItem(itemId);
                    onPublisherChanged();
                    break;
                // Request code 2345 is handed to TerritoryActions.handleListGroupResult, after
                // which the change is reported.
                case 2345:
                    TerritoryActions.handleListGroupResult(requestCode, resultCode, data, this);
                    onPublisherChanged();
                    break;
            }
        }
    }

    /**
     * Only the two name sorts have a column. For example, sortMenuId 8 (territories) gives null.
     */
    private String getSortColumn() {
        switch (sortMenuId) {
            case MENU_SORT_FULL_NAME:
                return "FullName";
            case MENU_SORT_LAST_NAME:
                return "LastName";
        }
        return null;
    }

    private String getCurrentSortOption() {
        return buildSortQuery(this, sortMenuId, sortAscending);
    }

    private String getCurrentOptionLabel() {
        return getOptionLabel(getCurrentSortItem());
    }

    /**
     * Builds an ORDER BY for the publishers table in the given direction. The territory and
     * overdue sorts put their count first and the default name second as a tie-breaker, so ties
     * stay in a stable order. Any unknown id sorts by first name. Example: MENU_SORT_OVERDUE with
     * asc true gives the OverdueCount term, then the name term, both ascending.
     */
    public static String buildSortQuery(Context context, int idMenu, boolean asc) {
        DatabaseAdapter.OrderBuilder builder = new DatabaseAdapter.OrderBuilder("publishers", asc);
        switch (idMenu) {
            case MENU_SORT_LAST_NAME:
                builder.addLastNameTerm(false);
                break;
            case MENU_SORT_TERRITORIES:
                builder.addTerm("", "TerritoriesCount");
                builder.addNameTermDefault(context, false);
                break;
            case MENU_SORT_OVERDUE:
                builder.addTerm("", "OverdueCount");
                builder.addNameTermDefault(context, false);
                break;
            default:
                builder.addFirstNameTerm(false);
                break;
        }
        return builder.toString();
    }

    @Override
    public void onItemClicked(Cursor c, View view, int position, boolean isOpenContextMenu) {
        // On a large layout, a click always fills the detail pane, even in multi-selection. On a
        // small layout, a click does nothing in multi-selection mode.
        if (isLargeLayout()) {
            selectedBundle = AppUtils.cursorToBundle(c);
            showDetailFragment();
        }
        else if (!forMultiSelection) {
            selectedBundle = AppUtils.cursorToBundle(c);
            // In picker mode, the tapped row goes straight back to the caller instead of opening
            // its detail screen.
            if (selectable) {
                returnSelectedItem();
            }
            else {
                openCurrentDetail();
            }
        }
    }

    @Override
    public void onContextMenuCreated(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (detailFragment != null)
            //Add detail fragment menu items
            detailFragment.buildContextMenu(menu, view, menuInfo);
    }

    @Override
    public void onCreateItemContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // No item menu in multi-selection mode. Otherwise the row is loaded into selectedBundle,
        // which the handlers in onContextItemSelected then read.
        if (forMultiSelection)
            return;
        selectedBundle = TerritoryActions.loadPublisherFromMenu(menuInfo, this);
        if (selectedBundle != null) {
            menu.setHeaderTitle(selectedBundle.getString("FullName"));
            String pubLabel = getString(R.string.label_publisher_single).toLowerCase();
            menu.add(Menu.NONE, MENU_OPEN, 0, getString(R.string.menu_view_item, pubLabel));
            menu.add(Menu.NONE, MENU_EDIT, 0, getString(R.string.menu_edit_item, pubLabel));
            // Delete is offered only when the current tab is a regular group; every other tab
            // offers remove instead.
            if (isCurrentItemGroup()) {
                menu.add(Menu.NONE, MENU_DELETE, 0, getString(R.string.menu_delete_item, pubLabel));
            }
            else {
                menu.add(Menu.NONE, MENU_REMOVE, 0, getString(R.string.menu_remove_item, pubLabel));
            }
            MenuItem item = menu.add(Menu.NONE, MENU_SHARE_OVERDUE, 0, R.string.share_overdue);
            // Disabled when the publisher has no overdue territories, so buildShareMessage is only
            // reached with at least one.
            item.setEnabled(selectedBundle.getInt("OverdueCount") > 0);
        }
    }

    private void addNewPublisher() {
        // The new publisher is created in the group of the current tab.
        TerritoryActions.openPublisherDetailNew(this, getCurrentItem().getValidId(), REQUEST_DETAIL);
    }

    private void openCurrentDetail() {
        openDetailView(selectedBundle);
    }

    private void openDetailView(Bundle item) {
        TerritoryActions.startPublisherDetail(this, item.getLong("_id"), AppUtils.formatNameFromBundle(this, item),
                item.getInt("Favorite"), REQUEST_DETAIL);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The detail pane handles its own menu items first. Only the item ids it does not claim
        // reach the switch below.
        if (detailFragment != null && detailFragment.handleContextItem(item))
            return true;
        switch (item.getItemId()) {
            case MENU_OPEN:
                openCurrentDetail();
                return true;
            case MENU_EDIT:
                editPublisher();
                return true;
            case MENU_DELETE:
                confirmDelete();
                return true;
            case MENU_REMOVE:
                confirmRemove();
                return true;
            case MENU_SHARE_OVERDUE:
                shareOverdueTerritories();
                return true;
        }
        return super.onContextItemSelected(item);
    }

    private void shareOverdueTerritories() {
        try {
            if (selectedBundle != null) {
                // Dialog rows follow this list, and the click handler uses which as an index into
                // it. SMS and WhatsApp are listed only for a mobile number, email only for an
                // address, while "other" is always listed.
                final List<DrawerItem> options = new ArrayList<>();
                options.add(new DrawerItem(getString(R.string.share_overdue)));
                if (!Strings.isNullOrEmpty(selectedBundle.getString("PhoneMobile")))
                    options.add(new DrawerItem(SHARE_SMS, getString(R.string.send_sms)));
                if (!Strings.isNullOrEmpty(selectedBundle.getString("Email")))
                    options.add(new DrawerItem(SHARE_EMAIL, getString(R.string.share_email)));
                if (AppUtils.isWhatsAppInstalled(this))
                    options.add(new DrawerItem(SHARE_WHATSAPP, "Whatsapp"));
                options.add(new DrawerItem(SHARE_OTHER, getString(R.string.share_other)));
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PublisherListActivity activity = PublisherListActivity.this;
                    // The message is built on each click, so it reflects the assignments at that
                    // moment.
                    String message = buildShareMessage();
                    switch (options.get(which).getId()) {
                        case SHARE_SMS:
                            Messages.sendSms(activity, selectedBundle.getString("PhoneMobile"), message);
                            break;
                        case SHARE_EMAIL:
                            Messages.sendBccEmail(activity, selectedBundle.getString("Email"),
                                    activity.getString(R.string.share_overdue_title), message);
                            break;
                        case SHARE_OTHER:
                            Messages.shareTextRes(activity, R.string.share_overdue,
                                    getString(R.string.share_overdue_title), message);
                            break;
                        case SHARE_WHATSAPP:
                            AppUtils.sendWhatsAppMessage(activity, selectedBundle.getString("PhoneMobile"), message);
                            break;
                    }
                }
            };

                showOptionsDialog(options, onClickListener, selectedBundle.getString("FullName"));
            }
        }
        catch (Exception ex) {
            Messages.handleException(ex, this);
        }
    }

    private void confirmDelete() {
        showConfirmDialog(this, selectedBundle.getString("FullName"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list and the caller are updated only when the database reports success.
                if (deletePublisher()) {
                    onPublisherChanged();
                    deleteCurrent();
                }
            }
        });
    }

    /**
     * Builds the overdue reminder text from a greeting, the name, an intro, one line for each
     * overdue territory and two closing texts. A SexMF of 0 selects the feminine greeting, and a
     * missing key uses the default one. Example: OverdueCount 2 selects the plural intro, and each
     * assignment row adds "  - <territory number> • <city> (<footer> <start date>)". If the query
     * fails, the error is reported and the text is returned without the list.
     */
    private String buildShareMessage() {
        StringBuilder str = new StringBuilder();
        //Greeting in feminine or masculine form according to the publisher's sex
        if (selectedBundle.containsKey("SexMF") && selectedBundle.getInt("SexMF") == 0)
            str.append(PredefinedTextsPreference.getPredefinedText01_feminine(this));
        else
            str.append(PredefinedTextsPreference.getPredefinedText01(this));
        str.append(" ");
        str.append(selectedBundle.getString("FullName"));
        str.append(",\n\n");
        if (selectedBundle.getInt("OverdueCount") > 1)
            str.append(PredefinedTextsPreference.getPredefinedText02_plural(this));
        else
            str.append(PredefinedTextsPreference.getPredefinedText02(this));
        TerritoryDatabase database = new TerritoryDatabase(this, true);
        Cursor c = null;
        try {
            try {
                // Orders the assignments by start date, then by end date, so the territories are
                // listed oldest first.
                DatabaseAdapter.OrderBuilder builder = new DatabaseAdapter.OrderBuilder("territories", true);
                builder.addDateTerm("assignments", "Ini");
                builder.addDateTerm("assignments", "End");
                database.open();
                c = database.queryAssignments(builder.toString(), -2L,
                        selectedBundle.getLong("_id"), false, true);
                if (c != null && c.moveToFirst()) {
                    int numberIndex = c.getColumnIndex("Number");
                    int cityIndex = c.getColumnIndex("City");
                    // The start date is stored as three columns: YearIni, MonthIni and DayIni.
                    int yearIndex = c.getColumnIndex("Year".concat("Ini"));
                    int monthIndex = c.getColumnIndex("Month".concat("Ini"));
                    int dayIndex = c.getColumnIndex("Day".concat("Ini"));
                    //List all the territories that are overdue
                    do {
                        String number = Strings.joinWithSuffixResText(this, R.string.label_territory, c.getString(numberIndex));
                        String city = c.getString(cityIndex);
                        str.append("\n");
                        str.append("  - ");
                        str.append(Strings.joinWithBullet(number, city));
                        str.append(" (");
                        str.append(getString(R.string.share_overdue_footer));
                        str.append(" ");
                        str.append(new DateUtils.CalendarDate(c, yearIndex, monthIndex, dayIndex)
                                .formatLocalized(this));
                        str.append(")");
                    } while (c.moveToNext());
                }
            }
            catch (Exception ex) {
                Messages.handleException(ex, this);
            }
        }
        finally {
            // The cursor is closed before its database, on both the success path and the error
            // path.
            if (c != null)
                c.close();
            database.close();
        }
        str.append("\n\n").append(PredefinedTextsPreference.getPredefinedText13(this));
        str.append("\n").append(PredefinedTextsPreference.getPredefinedText14(this));
        return str.toString();
    }

    private void confirmRemove() {
        AppUtils.showWarningDialog(this, selectedBundle.getString("FullName"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // As with delete, the list changes only when the database reports success.
                        if (removeFromGroupNow()) {
                            onPublisherChanged();
                            deleteCurrent();
                        }
                    }
                });
    }

    private void editPublisher() {
        Intent intent = new Intent(this, PublisherDetailSave.class);
        // The whole selected row is passed on, and REQUEST_DETAIL makes the returned id the
        // selected one.
        intent.putExtras(selectedBundle);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    private void setFilterLabel(DrawerItem item) {
        listHelper.setTitleText(getOptionLabel(item));
    }

    /**
     * Drawer id 0 uses the generic publishers label, and ids 5 and 6, the month-based entries,
     * share the "assigned" label. Every other entry uses its own title.
     */
    private String getOptionLabel(DrawerItem item) {
        int id = item.getId();
        switch (id) {
            case 0:
                return getString(R.string.label_publishers);
            case 5:
            case 6:
                return getString(R.string.publisher_filter_assigned);
            default:
                return item.getTitle();
        }
    }

    private void selectSortItem(MenuItem item) {
        //Selecting the current sort option again toggles the sort direction
        sortAscending = item.getIcon() != null || !item.isChecked();
        sortMenuId = item.getItemId();
        refreshFragmentData(); //Re-order data in list view
        SharedPreferences save = getSharedPreferences("publishers", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = save.edit();
        editor.putInt("IdMenuSort", sortMenuId);
        editor.putBoolean("sortASC", sortAscending);
        // Saved with apply, so the write is asynchronous and the UI is not blocked.
        editor.apply();
        checkSortItem(item);
    }

    /**
     * Reports use a status only for the month-based drawer entries (ids 5 and 6). Every other
     * entry gives null.
     */
    private String getSelectedStatus() {
        int id = getCurrentSortItem().getId();
        switch (id) {
            case 5:
            case 6:
                return getCurrentSortItem().getTitle();
            default:
                return null;
        }
    }

    private void syncContacts() {
        AppUtils.requestContactSync(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.publisher_list, menu);
        setupSortMenu(menu);
        boolean showActions = true;
        // Picker mode shows cancel and hides every list action below. Multi-selection mode adds
        // select-all and unselect-all.
        if (selectable) {
            menu.findItem(R.id.menu_cancel).setVisible(true);
            showActions = false;
        }
        if (forMultiSelection) {
            menu.findItem(R.id.menu_action_select_all).setVisible(true);
            menu.findItem(R.id.menu_action_unselect_all).setVisible(true);
        }
        if (showActions) {
            addMenuItem = menu.findItem(R.id.menu_add);
            searchMenuItem = menu.findItem(R.id.menu_search);
            shareMenuItem = menu.findItem(R.id.menu_share);
            printMenuItem = menu.findItem(R.id.menu_sync_contacts);
        }
        else {//Returning data to another activity
            menu.findItem(R.id.menu_add).setVisible(false);
            menu.findItem(R.id.menu_search).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
            menu.findItem(R.id.menu_groups).setVisible(false);
            menu.findItem(R.id.menu_sync_contacts).setVisible(false);
            menu.findItem(R.id.menu_preferences).setVisible(false);
            menu.findItem(R.id.menu_export).setVisible(false);
            menu.findItem(R.id.menu_export_and_share).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void setupSortMenu(Menu menu) {
        // Search is hooked up together with the sort menu, so searchMenuItem and the sort items
        // exist from the same menu pass.
        setupSearch(menu, searchListener);

        sortMenu = menu.findItem(R.id.menu_sort);
        bindSortMenu(sortMenu);
        Menu sortSubMenu = sortMenu.getSubMenu();
        // The order values 2 to 5 set where the four options appear in the submenu.
        sortByFullNameItem = sortSubMenu.add(Menu.NONE, MENU_SORT_FULL_NAME, 2, R.string.sort_by_full_name);
        sortByLastNameItem = sortSubMenu.add(Menu.NONE, MENU_SORT_LAST_NAME, 3, R.string.sort_by_last_name);
        sortByTerritoriesItem = sortSubMenu.add(Menu.NONE, MENU_SORT_TERRITORIES, 4, R.string.label_territories);
        sortByOverdueItem = sortSubMenu.add(Menu.NONE, MENU_SORT_OVERDUE, 5, R.string.publisher_overdue);
        // Exclusive checkable group, so only one sort option is shown as checked.
        sortSubMenu.setGroupCheckable(Menu.NONE, true, true);
        MenuItem selectedItem = sortMenu.getSubMenu().findItem(sortMenuId);
        if (selectedItem == null)
            selectedItem = sortMenu.getSubMenu().findItem(MENU_SORT_FULL_NAME);
        checkSortItem(selectedItem);
    }

    /**
     * Clears every icon, then marks the checked item with a descending icon when the order is
     * descending. That icon is the state selectSortItem reads on the next tap.
     */
    private void checkSortItem(MenuItem item) {
        if (item == null)
            return;
        item.setChecked(true);
        sortByFullNameItem.setIcon(null);
        sortByLastNameItem.setIcon(null);
        sortByTerritoriesItem.setIcon(null);
        sortByOverdueItem.setIcon(null);
        if (!sortAscending)
            item.setIcon(R.drawable.ic_sort_descending);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Base class handling comes first, and a consumed item stops here.
        if (super.onOptionsItemSelected(item))
            return true;
        if (detailFragment != null)
            detailFragment.fromToolbar = false;
        int itemId = item.getItemId();
        switch (itemId) {
            case MENU_SORT_FULL_NAME:
            case MENU_SORT_LAST_NAME:
            case MENU_SORT_TERRITORIES:
            case MENU_SORT_OVERDUE:
                selectSortItem(item);
                return true;
            case android.R.id.home:
                // Home closes the screen only when the drawer toggle is disabled. Otherwise it
                // falls through to return false.
                if (!drawerFragment.isDrawerToggleEnabled())
                    finish();
                break;
            case R.id.menu_cancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
            case R.id.menu_action_select_all:
                listFragment.selectAll();
                return true;
            case R.id.menu_action_unselect_all:
                listFragment.deselectAll();
                return true;
            case R.id.menu_groups:
                openGroupsService();
                return true;
            case R.id.menu_publisher_more:
                break;
            case R.id.menu_share:
                // Opens another instance of this screen in share-selection mode on the current
                // drawer id. Option id 0 makes launchSelection use startActivity instead of
                // waiting for a result.
                openSelection(getCurrentSortItem().getId(), 0);
                return true;
            case R.id.menu_preferences:
                AppUtils.openMainPreferences(this);
                return true;
            case R.id.menu_sync_contacts:
                syncContacts();
                return true;
            default://View, share and export options
                // Stored before the attempt, so that a permission result can run the same action
                // again.
                lastMenuId = itemId;
                if (performMenuAction())
                    return true;
                break;
        }
        return false;
    }

    private void openGroupsService() {
        GeneralPreference.OpenListGroupsService(this);
    }

    @Override
    public Loader<List> onCreateLoader(int id, Bundle bndl) {
        // Every loader id creates a GroupsLoader.
        return new GroupsLoader(this, bndl);
    }

    @Override
    public void onLoadFinished(Loader<List> loader, List data) {
        if (loader.getId() == LOADER_GROUPS)
            setGroups(data);
    }

    @Override
    public void onLoaderReset(Loader<List> loader) {
        // Clears the tabs so they never show groups from a list the loader has dropped.
        listHelper.clear();
    }

    private void setGroups(List data) {
        try {
            items = data;
            // The tab header label follows the current drawer entry. Errors are reported rather
            // than thrown, so a bad list leaves the screen running.
            listHelper.setItems(getOptionLabel(drawerFragment.getSelectedItem()), items);
        }
        catch (Exception ex) {
            Messages.handleException(ex, this);
        }
    }

    private String getSelectedIdsFromFragment() {
        return listFragment != null ? listFragment.getCheckedItemKeys() : null;
    }

    private int getSelectedCount() {
        return listFragment != null ? listFragment.getItemCount() : 0;
    }

    private AppUtils.GroupItem getCurrentItem() {
        // Before the first load, a placeholder GroupItem(-2L) stands in. Otherwise this is the
        // entry at the selected tab position, and every loaded item must be a GroupItem.
        return items == null ? new AppUtils.GroupItem(-2L) : (AppUtils.GroupItem)items.get(listHelper.getSelectedPosition());
    }

    private boolean isCurrentItemGroup() {
        return getCurrentItem().isRegular();
    }

    @Override
    public boolean onDrawerItemLongClick(DrawerItem item) {
        return false;
    }

    @Override
    public void onDrawerItemSelected(DrawerItem item) {
        // A negative id moves the selection to position 1, which in setupDrawer's list is the
        // all-publishers entry. The label and refresh below still use the item that was passed in.
        if (item.getId() < 0)
            drawerFragment.selectPosition(1, true);
        setFilterLabel(item);
        refreshFragmentData();
    }

    private int getCurrentItemId() {
        // Drawer ids stay within 0 to 9, so the narrowing cast keeps their values.
        return (int)drawerFragment.getSelectedItemId();
    }

    private DrawerItem getCurrentSortItem() {
        return drawerFragment.getSelectedItem();
    }

    /**
     * Builds the filter drawer as headers, separators (no-argument items) and entries with ids 0
     * to 9. The ids do not follow row order, and onDrawerItemSelected, getOptionLabel and
     * getSelectedStatus test them by value. currentId picks the first selected entry. The list is
     * local and separate from the items field.
     */
    private void setupDrawer(int currentId) {
        List<DrawerItem> items = new ArrayList<DrawerItem>();
        String title = getString(R.string.label_publishers);
        items.add(new DrawerItem(title, true));
        title = getString(R.string.publisher_filter_all);
        items.add(new DrawerItem(0, title));
        title = getString(R.string.publisher_filter_active);
        items.add(new DrawerItem(1, title));
        title = getString(R.string.publisher_filter_pioneers);
        items.add(new DrawerItem(2, title));
        title = getString(R.string.publisher_overdue);
        items.add(new DrawerItem(3, title));
        items.add(new DrawerItem());
        title = getString(R.string.publisher_filter_assigned);
        items.add(new DrawerItem(4, title));
        title = getString(R.string.publisher_filter_without);
        items.add(new DrawerItem(7, title));
        items.add(new DrawerItem());
        title = getString(R.string.publisher_filter_assigned);
        items.add(new DrawerItem(title));
        title = getString(R.string.publisher_filter_months, 6);
        items.add(new DrawerItem(5, title));
        title = getString(R.string.publisher_filter_months, 12);
        items.add(new DrawerItem(6, title));
        items.add(new DrawerItem());
        title = getString(R.string.publisher_filter_disabled);
        items.add(new DrawerItem(8, title));
        title = getString(R.string.publisher_filter_guests);
        items.add(new DrawerItem(9, title));
        drawerFragment = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Set up the drawer.
        DrawerLayout layout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerFragment.setUp(R.id.navigation_drawer, layout, items, currentId);
        // When a fixed option was passed in, the drawer stays on that option because it is locked
        // and then removed from the fragment manager.
        if (!showDetail) {
            //Lock the drawer and remove it when a fixed option was requested
            drawerFragment.setDrawerLockedMode(true);
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.remove(drawerFragment);
            tx.commit();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                // The hardware search key collapses the search view when it is shown, and
                // otherwise goes to the default handling.
                if (searchMenuItem.isVisible()) {
                    searchMenuItem.collapseActionView();
                    return true;
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns the database result, or false after reporting an exception. The database is closed
     * on every path.
     */
    private boolean removeFromGroupNow() {
        TerritoryDatabase database = new TerritoryDatabase(this, false);
        try {
            database.open();
            return database.removeFromGroupById(selectedBundle.getLong("_id"));
        } catch (Exception ex) {
            Messages.handleException(ex, this);
            return false;
        } finally {
            database.close();
        }
    }

    /**
     * Same pattern as removeFromGroupNow: false on an exception, and the database is always
     * closed.
     */
    private boolean deletePublisher() {
        TerritoryDatabase database = new TerritoryDatabase(this, false);
        try {
            database.open();
            return database.deletePublisher(selectedBundle.getLong("_id"));
        } catch (Exception ex) {
            Messages.handleException(ex, this);
            return false;
        } finally {
            database.close();
        }
    }

    private void setActivityResult() {
        // While the detail pane exists, this does nothing. Otherwise the stored resultCode is sent
        // back with an empty intent.
        if (detailFragment == null) {
            Intent intent = new Intent();
            setResult(resultCode, intent);
        }
    }

    /**
     * Public and static so other screens can show the same three-line delete warning followed by
     * the continue prompt.
     */
    public static void showConfirmDialog(Context context, String title, DialogInterface.OnClickListener onClickListener) {
        AppUtils.showConfirmDialog(context, title, Strings.joinLinesRes(context, R.string.confirm_publishers_line1,
                R.string.confirm_publishers_line2, R.string.confirm_publishers_line3, R.string.confirm_continue),
                onClickListener);
    }

    private void openSelection(int tabPosition, int optionId) {
        launchSelection(this, tabPosition, optionId);
    }

    //Launch this activity for multiple selection of publishers.
    //With request code 0 the selection is shared instead of returned.
    public static void launchSelection(Activity activity, int tabPosition, int optionId) {
        // The tab position goes in the option label extra, which onCreate reads as the drawer id.
        // A nonzero value removes the drawer. Example: launchSelection(a, 3, 0) opens the overdue
        // filter in share mode without waiting for a result.
        Intent intent = new Intent(activity, PublisherListActivity.class);
        intent.putExtra("ForMultiSelection", true);
        intent.putExtra(TerritoryActions.optionLabel, tabPosition);
        if (optionId == 0) {
            intent.putExtra("SelectToShare", true);
            activity.startActivity(intent);
        }
        else {
            activity.startActivityForResult(intent, optionId);
        }
    }

    private void showActionDialog() {
        // Rows built without an id act as headers (send, PDF, spreadsheet). The other ids are
        // resource ids that serve as action codes for performPendingAction. The print-tags label
        // appears twice, once under PDF sharing and once under spreadsheet export.
        final List<DrawerItem> options = new ArrayList<>();
        options.add(new DrawerItem(getString(R.string.drawer_send_header)));
        options.add(new DrawerItem(R.string.send_sms, getString(R.string.send_sms)));
        options.add(new DrawerItem(R.string.share_email, getString(R.string.share_email)));
        options.add(new DrawerItem(getString(R.string.menu_pdf)));
        options.add(new DrawerItem(R.id.menu_share_tag, getString(R.string.print_tags)));
        options.add(new DrawerItem(R.id.menu_share_card, getString(R.string.print_cards)));
        options.add(new DrawerItem(getString(R.string.menu_spreadsheet)));
        options.add(new DrawerItem(R.id.menuPrintTag, getString(R.string.print_tags)));
        options.add(new DrawerItem(R.id.menuPrintCard, getString(R.string.print_cards)));
        showSelectionDialog(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id is looked up by row index, so the order of this list must match the order
                // of the rows.
                lastMenuId = options.get(which).getId();
                performPendingAction();
            }
        });
    }

    private void showSelectionDialog(final List<DrawerItem> options, final DialogInterface.OnClickListener listener) {
        // Takes a snapshot of the checked ids when the dialog opens, and the dialog's actions use
        // that snapshot. An empty selection shows a toast and opens no dialog.
        listIdsChecked = getSelectedIdsFromFragment();
        if (Strings.isNullOrEmpty(listIdsChecked)) {
            Messages.showToastRes(this, R.string.toast_nothing_selected);
        }
        else {
            String[] mSelectedItems = listIdsChecked.split(",");
            int count = getSelectedCount();
            // The title shows the selected count over the total. Example: ids "4,9,12" out of 20
            // rows give "<label><suffix> 3 / 20".
            StringBuilder dialogLabel = new StringBuilder(getCurrentOptionLabel()).append(getString(R.string.share_dialog_suffix))
                    .append(" ").append(mSelectedItems.length).append(" / ").append(count);
            showOptionsDialog(options, listener, dialogLabel.toString());
        }
    }

    private void showOptionsDialog(final List<DrawerItem> options, final DialogInterface.OnClickListener listener,
                     String dialogLabel) {
        DrawerItemAdapter adapter = new DrawerItemAdapter(this, options);
        // The negative button has no listener, so cancel simply closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(dialogLabel)
                .setIcon(AppUtils.getDefaultTintedDrawable(this, R.drawable.nav_publishers))
                .setAdapter(adapter, listener)
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showDetailFragment() {
        // The first call builds the pager, tabs, toolbar hook, list, first tab and menu, in that
        // order. Later calls only send the new row to the pane and refresh its menu when it is
        // shown.
        if (detailFragment == null) {
            setTitleRes(R.string.label_publisher_single);
            detailFragment = new PublisherDetailActivity.PublisherPagerAdapter(this,
                    getFragmentHost(), selectedBundle);
            detailFragment.addTabs();
            detailFragment.attachToolbar(getToolbar(), new CampaignActionListener() {
                                @Override
                                public void onCampaignSelected(long id) {
                                    // Picking a campaign in the toolbar selects that id and
                                    // restarts the list loader.
                                    selectListItem(id);
                                    reloadFragmentData();
                                }
                            });
            detailFragment.setupList();
            detailFragment.selectTab(0);
            detailFragment.restoreState(selectedBundle);
            detailFragment.setupMenu(inflateView(R.menu.toolbar_document));
        }
        else {
            detailFragment.restoreState(selectedBundle);
            detailFragment.passStateToFragments(selectedBundle);
            if (isDetailShown())
                detailFragment.refreshMenu();
        }
    }

    private void selectListItem(long id) {
        if (listFragment != null)
            listFragment.setSelectedId(id);
    }

    private void performPendingAction() {
        // Uses the listIdsChecked snapshot. Print ids export, share ids share, and email and SMS
        // open with no subject or body.
        switch (lastMenuId) {
            case R.id.menuPrintCard:
            case R.id.menuPrintTag:
                startExportOrShareList(FileUtils.ShareAction.Export, lastMenuId, listIdsChecked);
                break;
            case R.id.menu_share_card:
            case R.id.menu_share_tag:
                startExportOrShareList(FileUtils.ShareAction.Share, lastMenuId, listIdsChecked);
                break;
            case R.string.share_email:
                sendEmailToSelected(listIdsChecked, null, null);
                break;
            case R.string.send_sms:
                sendSmsToSelected(listIdsChecked, null);
                break;
        }
    }

    private void sendSmsToSelected(String listIdsChecked, String message) {
        // The phone numbers are joined with ";" by queryColumnValues.
        Messages.sendSms(this, queryColumnValues(listIdsChecked, "PhoneMobile"), message);
    }

    private void sendEmailToSelected(String listIdsChecked, String subject, String message) {
        Messages.sendBccEmail(this, queryColumnValues(listIdsChecked, "Email"), subject, message);
    }

    private void startExportOrShare(FileUtils.ShareAction shareAction, int optionId) {
        // Covers the whole filtered list with its sort label and no id list, unlike
        // startExportOrShareList, which passes the checked ids and no sort label.
        listFragment.startReport(shareAction, optionId, listHelper.getSelectedName(),
                listHelper.getSortLabel(), getSelectedStatus(), null);
    }

    private void startExportOrShareList(FileUtils.ShareAction shareAction, int optionId, String listIdsChecked) {
        listFragment.startReport(shareAction, optionId, listHelper.getSelectedName(),
                null, getSelectedStatus(), listIdsChecked);
    }

    /**
     * Returns true only when lastMenuId is one of the export or share actions, so other ids fall
     * through to return false in onOptionsItemSelected.
     */
    private boolean performMenuAction() {
        switch (lastMenuId) {
            case R.id.menuPrintCard:
            case R.id.menuPrintTag:
                startExportOrShare(FileUtils.ShareAction.Export, lastMenuId);
                return true;
            case R.id.menu_export_file:
                startExportDirect(FileUtils.ShareAction.Export);
                return true;
            case R.id.menu_export_selection:
                startExportWithSelection(FileUtils.ShareAction.Export);
                return true;
            case R.id.menu_share_card:
            case R.id.menu_share_tag:
                startExportOrShare(FileUtils.ShareAction.Share, lastMenuId);
                return true;
            case R.id.menu_share_file:
                startExportDirect(FileUtils.ShareAction.Share);
                return true;
            case R.id.menu_share_selection:
                startExportWithSelection(FileUtils.ShareAction.Share);
                return true;
        }
        return false;
    }

    private void startExportDirect(FileUtils.ShareAction shareAction) {
        listFragment.startGroupReport(shareAction);
    }

    private void startExportWithSelection(FileUtils.ShareAction shareAction) {
        listFragment.startImport(shareAction, listHelper.getSortLabel());
    }

    private void retryPendingAction() {
        // The check order matters: share mode first, then an action started from the detail
        // toolbar, then a list menu action.
        if (selectToShare)
            performPendingAction();
        else if (detailFragment != null && detailFragment.fromToolbar)
            detailFragment.handleLastMenu();
        else
            performMenuAction();
    }

    private void reloadFragmentData() {
        if (listFragment != null)
            listFragment.restartLoader();
    }

    private void restartListLoader() {
        restartLoader(LOADER_GROUPS, null, loaderCallbacks);
    }

    @Override
    public void onDestroy() {
        // The loader is destroyed before the tabs are cleared, so no later load can refill them.
        destroyLoader(LOADER_GROUPS);
        if (listHelper != null) {
            listHelper.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 8501 and 8502 run the pending action again once permission is granted. 8502 runs it even
        // when permission is denied. 24219 sets up the adapter again and syncs contacts when
        // granted, and only reloads when denied.
        if (AppUtils.isPermissionGranted(this, requestCode, grantResults)) {
            switch (requestCode) {
                case 8501:
                case 8502:
                    retryPendingAction();
                    break;
                case 24219:
                    refreshListSelection();
                    syncContacts();
                    break;
            }
        }
        else {
            switch (requestCode) {
                case 8502:
                    retryPendingAction();
                    break;
                case 24219:
                    reloadFragmentData();
                    break;
            }
        }
    }

    @Override
    public void onItemClickedFromAdapter(Cursor c, View view, int position, boolean isChecked) {
        // Adapter clicks reach the detail pane only once it exists.
        if (detailFragment != null)
            detailFragment.loadFromCursor(c, isChecked);
    }

    @Override
    public boolean isStateValid() {
        // Valid only once the list fragment exists, and in that case the adapter is set up again
        // and the data reloaded before returning true.
        if (listFragment != null) {
            refreshListSelection();
            reloadFragmentData();
            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        restartListLoader();
    }

    private void refreshFragmentData() {
        if (listFragment != null)
            listFragment.updateFilter(getCurrentSortOption(), getSortColumn(), getCurrentItem().groupId, getCurrentItemId());
    }

    private void refreshListSelection() {
        if (listFragment != null)
            listFragment.initAdapter();
    }

    private void returnSelectedItem() {
        Intent intent = new Intent();
        // The whole selected row is returned to the caller, and its RESULT_OK ends the picker.
        intent.putExtras(selectedBundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //Joins the values of the given column for the given publisher ids, separated by ";"
    private String queryColumnValues(String listIds, String field) {
        StringBuilder listDestemails = new StringBuilder();
        TerritoryDatabase database = new TerritoryDatabase(this, true);
        Cursor c = null;
        try {
            database.open();
            c = database.queryColumn(listIds, field);
            if (c != null && c.moveToFirst()) {
                do {
                    // A ";" goes before every value and the first one is cut off at the end.
                    // Example: values a and b build ";a;b", which returns "a;b". An empty or
                    // failed query returns "".
                    listDestemails.append(";");
                    listDestemails.append(c.getString(0));
                } while (c.moveToNext());
            }
        }
        catch (Exception ex) {
            Messages.handleException(ex, this);
        }
        finally {
            if (c != null)
                c.close();
            database.close();
        }
        return listDestemails.length() > 0 ? listDestemails.substring(1) : "";
    }

    private void onPublisherChanged() {
        // With a detail pane open, the pane finishes with the result. Otherwise the list reloads
        // and RESULT_OK is recorded and sent to the caller.
        if (detailFragment != null)
            detailFragment.finishWithResult();
        else {
            reloadFragmentData();
            resultCode = RESULT_OK;
            setActivityResult();
        }
    }

}
