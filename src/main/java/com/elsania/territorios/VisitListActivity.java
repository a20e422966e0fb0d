/*
 * Shows visit records in a pager with up to two pages. Each page is backed by a VisitListFragment
 * with its own sort clause and selected group, and the user can open, edit, delete, sort, search,
 * export or share rows. onCreate reads intent extras and saved sort choices, builds the pager, and
 * starts one group loader per enabled page. Loader results fill the TabHelper group list of the
 * matching page, and the chosen group plus the sort clause are pushed back into that page's
 * fragment. Row clicks and context menus store the row in selectedRow, which the detail, edit and
 * delete actions then read. Child screens use request codes 3, 4 and 5, and onActivityResult
 * reloads whatever page the returning code maps to.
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
import android.view.SubMenu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.service.common.AppUtils;
import com.service.common.security.BaseSecureActivity;
import com.elsania.territorios.preferences.GeneralPreference;

import files.FileUtils;

import app.db.CampaignPagerAdapter;
import app.db.DatabaseAdapter;
import app.db.TabHelper;

import app.list.CursorListFragment;

import app.util.Messages;
import app.util.Strings;

import app.text.TerritoryDatabase;
import app.text.VisitListFragment;

import list.DataLoader;


import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the list callback of both fragments and as the loader callback of both group loaders.
 * It is also a Refreshable whose refresh restarts those loaders.
 */
public class VisitListActivity extends BaseSecureActivity implements CursorListFragment.ListCallbacks,
        LoaderManager.LoaderCallbacks, AppUtils.Refreshable {

    /**
     * Owns both list fragments; almost every action reaches the current page through it.
     */
    private VisitPagerAdapter pagerAdapter;

    /**
     * Menu id of the last export or share choice. It is kept across instance-state saves so
     * applySelectedExport can replay it once a storage permission request returns.
     */
    private int lastMenuId;
    /**
     * Holds the group list shown for the current page and its selected position. It is created
     * with the key "visit" and also supplies the saved selected group of each page.
     */
    private TabHelper tabHelper;
    private MenuItem groupsVisitNotItem = null, groupsVisitDoItem = null;
    private MenuItem sortDontNumberItem, sortDontCityItem, sortDontNameItem;
    private MenuItem sortDoNumberItem, sortDoCityItem, sortDoNameItem;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * Both stay null until setupMenu runs, and onPageChanged checks sortDontMenu before touching
     * any menu item.
     */
    private MenuItem sortDontMenu = null, sortDoMenu = null;
    /**
     * Sort direction of the first page: true means ascending. It is persisted under
     * "sortASCVisitDont" and shown in the menu as the absence of a down arrow.
     */
    private boolean sortAscDont = true;
    // item id of the selected sort option of the first page (13, 14 or 15)
    private int sortIdDont = 13;
    private boolean sortAscDo = true;
    // item id of the selected sort option of the second page (16, 17 or 18)
    private int sortIdDo = 16;
    /**
     * Taken from the "IdParent" extra and returned unchanged with the selection result in
     * multi-selection mode; it stays 0 when the extra is absent.
     */
    private long parentId;

    /**
     * Reads "idTerritory" from the row bundle that the current page's fragment gives for this
     * view, then opens that territory's detail screen.
     */
    public void HeaderClickHandler(View v) {

        Bundle viewBundle = pagerAdapter.getBundleForView(v);
        long idTerritory = viewBundle.getLong("idTerritory");

        openTerritory(idTerritory);
    }
    /**
     * When true, row clicks and context menus do nothing and the add entries are hidden. The
     * floating button then returns the checked rows instead of starting a new visit.
     */
    private boolean forMultiSelection = false;
    /**
     * Gates the tab added with page id 0 and loader 1. visitNotEnabled does the same for page id 1
     * and loader 2.
     */
    private boolean doVisitEnabled;
    private boolean visitNotEnabled;
    /**
     * Set to this near the end of onCreate; restartLoaders does nothing while it is still null.
     */
    private LoaderManager.LoaderCallbacks loaderCallbacks;
    /**
     * Row bundle of the last clicked or long-pressed visit. The detail, edit and delete actions
     * read it, so it must be set before any of them runs.
     */
    private Bundle selectedRow;

    /**
     * Starts a new-visit screen for the current page with the valid id of the selected group. Page
     * 0 uses request code 4 and page 1 uses code 3, matching the reloads in onActivityResult.
     */
    private void openSelectedVisit() {

        switch (pagerAdapter.getCurrentPosition()) {
            case 0:
                VisitDetailActivity.startNewVisit(this, false, getSelectedItem().getValidId(), 4);
                break;
            case 1:
                VisitDetailActivity.startNewVisit(this, true, getSelectedItem().getValidId(), 3);
                break;
        }
    }

    @Override
    public void onItemClicked(Cursor cursor, View view, int position, boolean isTerritory) {

        // check if is in multi-select mode
        if (forMultiSelection) return;

        // Stored before opening, because openDetailNot and openDetailDo read selectedRow rather
        // than the cursor.
        selectedRow = AppUtils.cursorToBundle(cursor);

        switch (pagerAdapter.getCurrentPosition()) {
            case 0:
                openDetailNot();
                break;
            case 1:
                openDetailDo();
                break;
        }
    }

    @Override
    public void onCreateItemContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        // Menus are built only outside multi-selection. The ids 251 to 253 and 301 to 303 added
        // below are dispatched in onContextItemSelected.
        if (!forMultiSelection) {
            switch (pagerAdapter.getCurrentPosition()) {
                case 0: {
                    // A null row returns early and leaves the menu empty, before the territory
                    // entry that needs selectedRow is added.
                    if ((selectedRow = TerritoryActions.loadUnflaggedFromMenu(menuInfo, this, true)) == null) {
                        return;
                    }
                    menu.setHeaderTitle(getSelectedName());
                    String visitText = getString(R.string.com_visit).toLowerCase();
                    menu.add(0, 251, 0, getString(R.string.com_view_item, visitText));
                    menu.add(0, 252, 0, getString(R.string.com_edit_item, visitText));
                    menu.add(0, 253, 0, getString(R.string.com_delete_item, visitText));
                    break;
                }
                case 1: {
                    if ((selectedRow = TerritoryActions.loadFlaggedFromMenu(menuInfo, this, true)) == null) {
                        return;
                    }
                    menu.setHeaderTitle(getSelectedName());
                    String visitText = getString(R.string.com_visit).toLowerCase();
                    menu.add(0, 301, 0, getString(R.string.com_view_item, visitText));
                    menu.add(0, 302, 0, getString(R.string.com_edit_item, visitText));
                    menu.add(0, 303, 0, getString(R.string.com_delete_item, visitText));
                    break;
                }
            }

            // negative id opens the territory of the visit
            menu.add(0, (int) -selectedRow.getLong("idTerritory"), 0,
                    getString(R.string.text_territory).concat(" ").concat(selectedRow.getString("CodTerritorio")));
        }
    }

    /**
     * Deletes the stored row by its "_id" through deleteVisitDo. If the call throws, the error is
     * reported and false is returned; the database is closed on every path.
     */
    private boolean deleteDoVisit() {

        final TerritoryDatabase dao = new TerritoryDatabase(this, false);

        try {
            dao.open();

            return dao.deleteVisitDo(selectedRow.getLong("_id"));
        } catch (Exception e) {
            Messages.handleException(e, this);
        } finally {
            dao.close();
        }

        return false;
    }

    /**
     * Page 0 counterpart of deleteDoVisit, deleting through deleteVisitNot with the same error and
     * close handling.
     */
    private boolean deleteNotVisit() {

        final TerritoryDatabase dao = new TerritoryDatabase(this, false);

        try {
            dao.open();

            return dao.deleteVisitNot(selectedRow.getLong("_id"));
        } catch (Exception e) {
            Messages.handleException(e, this);
        } finally {
            dao.close();
        }

        return false;
    }

    /**
     * Shows a dialog carrying the row's display name, and reloads page 1 only when the delete
     * reports success.
     */
    private void confirmDeleteDoVisit() {

        AppUtils.showInfoDialog(this, getSelectedName(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                if (deleteDoVisit()) {
                    pagerAdapter.reloadDoPage();
                }
            }
        });
    }

    /**
     * Same flow for page 0, except that the dialog shows the row's "Street" value instead of the
     * display name.
     */
    private void confirmDeleteNotVisit() {

        AppUtils.showInfoDialog(this, selectedRow.getString("Street"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        if (deleteNotVisit()) {
                            pagerAdapter.reloadNotPage();
                        }
                    }
                });
    }

    /**
     * Opens the edit screen for a page 1 row with request code 3, so a successful save reloads
     * page 1.
     */
    private void editDoVisit() {

        VisitDetailActivity.startSaveScreen(this, selectedRow, true, 3);
    }

    /**
     * Uses request code 4, so a successful save reloads page 0.
     */
    private void editNotVisit() {

        VisitDetailActivity.startSaveScreen(this, selectedRow, false, 4);
    }

    /**
     * Returns the first non-empty value of Name, Street, Description, PhoneMobile and Email. If
     * all are empty, the Email value, possibly null, is returned. Example: Name "" and Street
     * "Main 5" gives "Main 5".
     */
    private String getSelectedName() {

        String title = selectedRow.getString("Name");
        if (Strings.isNullOrEmpty(title)) {
            title = selectedRow.getString("Street");
        }

        if (Strings.isNullOrEmpty(title)) {
            title = selectedRow.getString("Description");
        }

        if (Strings.isNullOrEmpty(title)) {
            title = selectedRow.getString("PhoneMobile");
        }

        if (Strings.isNullOrEmpty(title)) {
            title = selectedRow.getString("Email");
        }

        return title;
    }

    /**
     * Maps the stored menu id to an action and scope: the export ids use Export, the share ids use
     * Share, and the "all" ids pass true. Any other id does nothing.
     */
    private void applySelectedExport() {

        switch (lastMenuId) {
            case R.id.menu_export_do_all:
                exportOrShare(FileUtils.ShareAction.Export, true);
                break;
            case R.id.menu_export_do_selected:
                exportOrShare(FileUtils.ShareAction.Export, false);
                break;
            case R.id.menu_share_do_all:
                exportOrShare(FileUtils.ShareAction.Share, true);
                break;
            case R.id.menu_share_do_selected:
                exportOrShare(FileUtils.ShareAction.Share, false);
                break;
        }
    }

    /**
     * Exports or shares the current page's list, passing the selected group's name from tabHelper
     * as the field argument.
     */
    private void exportOrShare(final FileUtils.ShareAction action, final boolean isAll) {

        pagerAdapter.exportList(action, tabHelper.getSelectedName(), isAll);
    }

    /**
     * Loads the territory row and opens its detail screen with request code 5, which refreshes
     * both pages on return. If no row is found, nothing happens.
     */
    private void openTerritory(long id) {

        Bundle territory = TerritoryActions.loadTerritoryBundle(id, this);
        if (territory != null) {
            TerritoryActions.startTerritoryDetail(VisitListActivity.this,
                    territory.getLong("_id"), territory.getString("Number"),
                    territory.getInt("Favorite"), 5);
        }
    }

    /**
     * Opens the detail screen for the stored row with its territory code, using request code 3 so
     * page 1 reloads on success.
     */
    private void openDetailDo() {

        VisitDetailActivity.startWithBundle(this, selectedRow, true, selectedRow.getString("CodTerritorio"), 3);
    }

    /**
     * Uses request code 4 so page 0 reloads on success.
     */
    private void openDetailNot() {

        VisitDetailActivity.startWithBundle(this, selectedRow, false, selectedRow.getString("CodTerritorio"), 4);
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The "ActionBarRefresh" flag in the result extras restarts the group loaders regardless
        // of the result code.
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null && extras.getBoolean("ActionBarRefresh", false)) {
                restartLoaders();
            }
        }

        // Each request code maps to what it can change: 3 to page 1, 4 to page 0, 5 to both, and
        // the group codes to both after handling.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 3:
                    pagerAdapter.reloadDoPage();
                    break;
                case 4:
                    pagerAdapter.reloadNotPage();
                    break;
                case 5:
                    refreshAll();
                    break;
                case 2355:
                case 2365:
                    // handle group result
                    TerritoryActions.handleListGroupResult(requestCode, resultCode, data, this);
                    refreshAll();
                    break;
            }
        }
    }

    /**
     * Restarts only the loaders that onCreate started, reusing the same callback object.
     */
    private void restartLoaders() {
        if (loaderCallbacks != null) {
            if (doVisitEnabled)
                restartLoader(1, null, loaderCallbacks);
            if (visitNotEnabled)
                restartLoader(2, null, loaderCallbacks);
        }
    }

    /**
     * Rebuilds the page 1 sort clause and passes it, with the currently selected group id, to the
     * adapter.
     */
    private void updateDoDetails() {
        pagerAdapter.updateDoSort(buildDoSortClause(), getSelectedId());
    }

    /**
     * Page 0 counterpart, using the "visit_not" clause and page 0's selected group.
     */
    private void updateNotDetails() {
        pagerAdapter.updateNotSort(buildNotSortClause(), getSelectedId());
    }

    /**
     * Reloads both pages; each reload also sets the activity result to OK.
     */
    private void refreshAll() {
        pagerAdapter.reloadNotPage();
        pagerAdapter.reloadDoPage();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 251:

                openDetailNot();
                return true;
            case 252:
                editNotVisit();
                return true;
            case 253:
                confirmDeleteNotVisit();
                return true;
            case 301:
                openDetailDo();
                return true;
            case 302:
                editDoVisit();
                return true;
            case 303:
                confirmDeleteDoVisit();
                return true;
        }

        // if was outside
        if (item.getItemId() < 0) {

            // Negative ids come from the territory entry added in onCreateItemContextMenu. For
            // example, territory 42 gives item id -42, and negating it opens territory 42.
            openTerritory(-item.getItemId());
        }

        // Reached for unhandled ids, and also after the territory entry has been opened.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The first page is on by default and the second follows the preference. The extras can
        // switch off only one of them, because "VisitNot" is checked only when "VisitDo" is false.
        doVisitEnabled = true;
        visitNotEnabled = GeneralPreference.DoVisitListEnabled(this);
        Bundle extras = getIntent().getExtras();

        int idOption = 0;
        if (extras != null) {
            // Initial page, stored as a long and narrowed to int for setCurrentPage.
            idOption = (int) extras.getLong("idOption", 0);
            forMultiSelection = extras.getBoolean("ForMultiSelection", false);

            // check tab visibility
            if (extras.getBoolean("VisitDo", false)) {
                doVisitEnabled = false;
            } else if (extras.getBoolean("VisitNot", false)) {
                visitNotEnabled = false;
            }

            if (extras.containsKey("IdParent")) {
                this.parentId = extras.getLong("IdParent");
            }
        }

        if (forMultiSelection) {
            // Set before super.onCreate, since Android needs the theme in place before the views
            // are built.
            setTheme(R.style.AppTheme_NoActionBar_Secure_Dialog);
        }

        super.onCreate(savedInstanceState);

        // The title depends only on whether the second page is enabled.
        final int title = visitNotEnabled ? R.string.text_title_activity_visit :
                R.string.text_completed_visits_list_title;

        // The last argument is true only when both pages are present.
        AppUtils.setupToolbarTitleRes(this, R.layout.pager_toolbar, title, doVisitEnabled && visitNotEnabled);

        // Restores each page's sort id and direction. The field initializers (13 or 16, ascending)
        // apply when nothing has been saved.
        final SharedPreferences settings = getSharedPreferences("visit", Context.MODE_PRIVATE);

        sortIdDont = settings.getInt("IdMenuSortVisitDont", sortIdDont);
        sortAscDont = settings.getBoolean("sortASCVisitDont", sortAscDont);

        sortIdDo = settings.getInt("IdMenuSortVisitDo", sortIdDo);
        sortAscDo = settings.getBoolean("sortASCVisitDo", sortAscDo);

        pagerAdapter =
                new VisitPagerAdapter(this, (ViewPager) findViewById(R.id.pager));
        // Set before any fragment is built, since createFragment passes it to each fragment's
        // setup.
        pagerAdapter.multiSelection = forMultiSelection;

        // Tabs are added only for enabled pages, so with one page disabled the pager holds a
        // single page.
        if (doVisitEnabled)
            pagerAdapter.addTab(R.string.text_completed_visits_list_title, 0);

        if (visitNotEnabled)
            pagerAdapter.addTab(R.string.text_not_visited_list_title, 1);

        tabHelper = new TabHelper(this, pagerAdapter, "visit");

        // Only user changes push a new group into a page. The initial callback is skipped; the
        // saved selection reaches the fragments through the selected-id fields set below.
        tabHelper.setOnTabSelectListener(new TabHelper.TabSelectListener() {

            @Override
            public void onTabSelected(int position, long id, boolean initial) {
                if (!initial) {
                    if (pagerAdapter.getCurrentPosition() == 1) {
                        updateDoDetails();
                    } else {
                        updateNotDetails();
                    }
                }
            }
        });

        // createFragment reads these ids and sort clauses, so they are assigned before the initial
        // page is selected.
        pagerAdapter.selectedIdPage0 = tabHelper.getSelectedIdAt(0);
        pagerAdapter.selectedIdPage1 = tabHelper.getSelectedIdAt(1);

        pagerAdapter.sortPage0 = buildNotSortClause();
        pagerAdapter.sortPage1 = buildDoSortClause();

        pagerAdapter.setCurrentPage(idOption);

        // Each page change switches the visible menu entries and the tab group list to that page.
        pagerAdapter.setOnPageChangeListener(new CampaignPagerAdapter.PageChangeListener() {

            @Override
            public void onPageChanged(int position, int pageId, boolean changed, boolean fromUser) {
                // show the menu items of the selected page
                if (sortDontMenu != null) {
                    showMenuForPage(pageId);

                    // close collapsible search menu item
                    if (searchMenuItem.isActionViewExpanded()) {
                        searchMenuItem.collapseActionView();
                    }
                }

                // The list passed here is null if that page's loader has not finished.
                tabHelper.setItems(getTitle().toString(), getItemsForPageIndex(pageId));
            }

        });

        final AddFloatingActionButton originalFab = (AddFloatingActionButton) findViewById(R.id.main_fab);

        if (forMultiSelection) {

            // hide original if on multi-mode
            originalFab.setVisibility(View.GONE);

            // In multi-selection, the OK button returns the checked keys of the current page under
            // "ListIds", together with "IdParent", and then closes the screen.
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.main_ok);
            fab.setIcon(R.drawable.ic_done_white_24dp);
            fab.setVisibility(View.VISIBLE);

            fab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    // getPageQuery returns null when the current fragment is not yet known.
                    intent.putExtra("ListIds", pagerAdapter.getPageQuery());
                    intent.putExtra("IdParent", parentId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            // In normal mode, the add button starts a new visit for the current page.
            originalFab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openSelectedVisit();
                }
            });
        }

        // Kept so restartLoaders can reuse the callback; both loaders report back to this
        // activity.
        loaderCallbacks = this;

        // Loader id 1 is tied to doVisitEnabled and id 2 to visitNotEnabled, matching
        // restartLoaders and onDestroy.
        if (doVisitEnabled) {
            initLoader(1, null, this);
        }

        if (visitNotEnabled) {
            initLoader(2, null, loaderCallbacks);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_visit, menu);

        // setupMenu fills the fields that showMenuForPage uses, so it must run first.
        setupMenu(menu);

        showMenuForPage(pagerAdapter.getCurrentPosition());

        // Only multi-selection clears isEdit, which hides the add entries below.
        boolean isEdit = true;

        if (forMultiSelection) {
            isEdit = false;
            menu.findItem(R.id.menu_cancel).setVisible(true);
        }

        if (forMultiSelection) {
            menu.findItem(R.id.menu_preferences).setVisible(true);
            menu.findItem(R.id.menu_refresh).setVisible(true);
        }

        // hide add commands
        if (!isEdit) {
            menu.findItem(R.id.separator_add).setVisible(false);
            menu.findItem(R.id.menu_add).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {

        // Loaders are destroyed only for the ids that onCreate started.
        if (pagerAdapter != null)
            pagerAdapter.destroy();

        if (doVisitEnabled)
            destroyLoader(1);
        if (visitNotEnabled)
            destroyLoader(2);

        if (tabHelper != null) {
            tabHelper.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The hardware search key expands the search field only while its menu entry is visible.
        if ((keyCode == KeyEvent.KEYCODE_SEARCH) && searchMenuItem.isVisible()) {
            searchMenuItem.expandActionView();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The base class gets the first chance to handle the item.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_cancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
            case R.id.menu_add:
                openSelectedVisit();
                return true;
            case R.id.menu_preferences:
                AppUtils.openMainPreferences(this);
                return true;
            case R.id.menu_groups_visit_not:

                GeneralPreference.OpenListGroupsVisitNot(this);
                return true;
            case R.id.menu_groups_visit_do:

                GeneralPreference.OpenListGroupsVisitDo(this);
                return true;
            // Ids 13 to 15 are the first page's sort entries built in setupMenu, and 16 to 18 are
            // the second page's.
            case 13:
            case 14:
            case 15:

                onNotSortSelected(item);

                return true;
            case 16:
            case 17:
            case 18:

                onDoSortSelected(item);

                return true;
            case R.id.menu_export_do_all:
            case R.id.menu_export_do_selected:
            case R.id.menu_share_do_all:
            case R.id.menu_share_do_selected:

                // Stored before running, so a permission result can replay the same choice.
                lastMenuId = item.getItemId();

                applySelectedExport();

                return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // check if permission has been granted
        if (AppUtils.isPermissionGranted(this, requestCode, grantResults)) {
            // export visit

            switch (requestCode) {
                // Both codes replay the export or share choice saved in lastMenuId.
                case 8501:
                case 8502:

                    applySelectedExport();
                    return;
                default:
                    break;
            }
        } else {

            // if is for share and permission has been denied, then just attempt to
            // share
            if (requestCode == 8502) {

                applySelectedExport();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // Restores the pending export or share choice saved by onSaveInstanceState.
        lastMenuId = savedInstanceState.getInt("lastIdMenu");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putInt("lastIdMenu", lastMenuId);
    }

    /**
     * Drops the last entry from a copy of the loaded list before storing it. A null or empty list
     * throws, the error is reported, and the stored list is left unchanged.
     */
    private void setPage1Items(List items) {
        try {
            items = new ArrayList(items);
            items.remove(items.size() - 1);
            itemsPage1 = items;

            // The tab list shows only the current page's groups; the other page's list is picked
            // up on the next page change.
            if (pagerAdapter.getCurrentPosition() == 1) {
                tabHelper.setItems(getTitle().toString(), items);
            }
        } catch (Exception e) {
            Messages.handleException(e, this);
        }
    }

    /**
     * Works like setPage1Items for page 0: it copies the list, drops the last entry and stores the
     * result in itemsPage0. Null or empty data is reported and leaves itemsPage0 unchanged.
     */
    private void setPage0Items(List items) {
        try {
            items = new ArrayList(items);
            items.remove(items.size() - 1);
            itemsPage0 = items;

            if (pagerAdapter.getCurrentPosition() == 0) {
                tabHelper.setItems(getTitle().toString(), items);
            }
        } catch (Exception e) {
            Messages.handleException(e, this);
        }
    }

    @Override
    public Loader onCreateLoader(int arg0, Bundle arg1) {

        // The loader id becomes the kind, so id 1 loads "visit_not_groups" and any other id loads
        // "visit_do_groups".
        return new VisitGroupsLoader(this, arg0, arg1);
    }

    @Override
    public void onLoadFinished(Loader arg0, Object arg1) {

        // The cast makes Java choose the List overload below instead of calling this method again.
        onLoadFinished(arg0, (List) arg1);
    }

    @Override
    public void onLoaderReset(Loader loader) {

        // Lists are cleared in place, so getItemsForPageIndex keeps returning the same, now empty,
        // objects.
        if (itemsPage0 != null) {
            itemsPage0.clear();
        }
        if (itemsPage1 != null) {
            itemsPage1.clear();
        }

        tabHelper.clear();
    }

    /**
     * Builds the page 0 order clause on "visit_not". It adds the territory display term and
     * Number, then a default term for sort 14 or NomePublicador for sort 15, then City and Street.
     * Sort 13 adds no extra term.
     */
    private String buildNotSortClause() {

        final boolean sortDirection = sortAscDont;

        // build order clause

        DatabaseAdapter.OrderBuilder builder = new DatabaseAdapter.OrderBuilder("visit_not", sortDirection);

        builder.addDisplayTermFor(this, "territories");
        builder.addTermOrdered(null, "Number", true);

        if (sortIdDont == 14) {
            builder.addDefaultTerm();
        } else if (sortIdDont == 15) {
            builder.addTermWithTable("", "NomePublicador");
        }

        builder.addColumnTerm("City");
        builder.addColumnTerm("Street");

        return builder.toString();
    }

    /**
     * Page 1 version on "visit_do": sort 17 adds the default term and sort 18 adds Name, with
     * Number first and City and Street last.
     */
    private String buildDoSortClause() {

        final boolean sortDirection = sortAscDo;

        // build order clause
        DatabaseAdapter.OrderBuilder builder = new DatabaseAdapter.OrderBuilder("visit_do", sortDirection);
        builder.addDisplayTermFor(this, "territories");

        builder.addTermOrdered(null, "Number", true);

        if (sortIdDo == 17) {
            builder.addDefaultTerm();
        } else if (sortIdDo == 18) {
            builder.addTermWithTable("", "Name");
        }

        builder.addColumnTerm("City");
        builder.addColumnTerm("Street");
        return builder.toString();
    }

    /**
     * Two-page adapter. The public sort and selected-id fields feed each fragment when it is
     * created, and the update methods also push new values into a fragment that already exists.
     */
    public static class VisitPagerAdapter extends CampaignPagerAdapter {

        /**
         * Each stays null until the pager builds or reports it. Methods with a null check then
         * skip the call.
         */
        private VisitListFragment fragmentPage0 = null, fragmentPage1 = null;

        public long selectedIdPage1, selectedIdPage0;
        public String sortPage1, sortPage0;

        public boolean multiSelection = false;

        public VisitPagerAdapter(AppCompatActivity activity, ViewPager pager) {
            super(activity, pager);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    fragmentPage0 = new VisitListFragment();
                    // The boolean passed to setup is false for page 0 and true for page 1.
                    fragmentPage0.setup(sortPage0, false, selectedIdPage0, arguments, multiSelection);
                    return fragmentPage0;
                case 1:
                    fragmentPage1 = new VisitListFragment();
                    fragmentPage1.setup(sortPage1, true, selectedIdPage1, arguments, multiSelection);
                    return fragmentPage1;
            }

            // Any position other than 0 or 1 gets an empty Fragment.
            return new Fragment();
        }

        /**
         * Replaces the stored reference with the fragment the pager reports for that position, so
         * later calls reach that instance.
         */
        @Override
        public void onFragmentInstantiated(Fragment fragment, int position) {
            switch (position) {
                case 0:
                    fragmentPage0 = (VisitListFragment) fragment;
                    break;
                case 1:
                    fragmentPage1 = (VisitListFragment) fragment;
                    break;
            }
        }

        public void filterPage(String query) {
            switch (getCurrentPosition()) {
                case 0:
                    fragmentPage0.setSearchText(query);
                    break;
                case 1:
                    fragmentPage1.setSearchText(query);
                    break;
            }
        }

        /**
         * Returns the checked item keys of the current page, or null when that fragment is
         * unknown.
         */
        public String getPageQuery() {
            switch (getCurrentPosition()) {
                case 0:
                    if (fragmentPage0 != null)
                        return fragmentPage0.getCheckedItemKeys();
                    break;
                case 1:
                    if (fragmentPage1 != null)
                        return fragmentPage1.getCheckedItemKeys();
                    break;
            }
            return null;
        }

        public void exportList(FileUtils.ShareAction action, String field, boolean isAll) {

            switch (getCurrentPosition()) {
                case 0:
                    fragmentPage0.exportList(action, field, isAll);
                    break;
                case 1:
                    fragmentPage1.exportList(action, field, isAll);
                    break;
            }
        }

        /**
         * Sets the activity result to OK even when no fragment exists yet to reload.
         */
        public void reloadDoPage() {
            if (fragmentPage1 != null)
                fragmentPage1.restartLoader();

            activity.setResult(Activity.RESULT_OK);
        }

        /**
         * Stores the values first, so a fragment created later starts from them.
         */
        public void updateDoSort(String sortPage1, long selectedIdPage1) {
            this.sortPage1 = sortPage1;
            this.selectedIdPage1 = selectedIdPage1;
            if (fragmentPage1 != null)
                fragmentPage1.setFilterAndTerritory(sortPage1, selectedIdPage1);

            activity.setResult(Activity.RESULT_OK);
        }

        public void reloadNotPage() {
            if (fragmentPage0 != null)
                fragmentPage0.restartLoader();

            activity.setResult(Activity.RESULT_OK);
        }

        public void updateNotSort(String sortPage0, long selectedIdPage0) {
            this.sortPage0 = sortPage0;
            this.selectedIdPage0 = selectedIdPage0;
            if (fragmentPage0 != null)
                fragmentPage0.setFilterAndTerritory(sortPage0, selectedIdPage0);

            activity.setResult(Activity.RESULT_OK);
        }

        /**
         * Returns the row bundle for a view in the current page's fragment, or null when neither
         * fragment is known.
         */
        public Bundle getBundleForView(View v) {

            switch (getCurrentPosition()) {
                case 0:
                    if (fragmentPage0 != null) {
                        return fragmentPage0.getItemBundle(v);
                    }
                    // falls back to the second page
                case 1:
                    if (fragmentPage1 != null) {
                        return fragmentPage1.getItemBundle(v);
                    }
                    return null;
                default:
                    return null;
            }
        }
    }

    /**
     * Direction rule, using the state before this selection: re-choosing the checked entry with no
     * arrow (ascending) gives descending, an entry showing the arrow gives ascending, and an
     * unchecked entry starts ascending.
     */
    private void onNotSortSelected(MenuItem item) {

        sortAscDont = item.getIcon() != null || item.isChecked() != true;

        sortIdDont = item.getItemId();

        // Applies the new clause first, then saves the id and direction so onCreate restores them.
        updateNotDetails();

        SharedPreferences appSettings = getSharedPreferences("visit", Context.MODE_PRIVATE);

        SharedPreferences.Editor pref = appSettings.edit();
        pref.putInt("IdMenuSortVisitDont", sortIdDont);

        pref.putBoolean("sortASCVisitDont", sortAscDont);
        pref.apply();

        // Updates the check mark and arrow last, because the direction above was read from the old
        // state.
        checkNotSortItem(item);
    }

    /**
     * Same toggle rule for page 1, saved under its own keys.
     */
    private void onDoSortSelected(MenuItem item) {

        sortAscDo = item.getIcon() != null || item.isChecked() != true;

        sortIdDo = item.getItemId();

        updateDoDetails();

        SharedPreferences appSettings = getSharedPreferences("visit", Context.MODE_PRIVATE);

        SharedPreferences.Editor pref = appSettings.edit();
        pref.putInt("IdMenuSortVisitDo", sortIdDo);

        pref.putBoolean("sortASCVisitDo", sortAscDo);

        pref.apply();

        checkDoSortItem(item);
    }

    /**
     * Builds the sort submenus in code with fixed ids 13 to 18. With exclusive checking, each
     * submenu keeps a single checked entry. The saved choice is then marked, falling back to 13 or
     * 16 if the saved id is not found.
     */
    private void setupMenu(Menu menu) {

        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();

        if (searchView != null) {
            searchView.setOnQueryTextListener(this.searchListener);
            searchView.setIconifiedByDefault(false);
        }

        sortDontMenu = menu.findItem(R.id.menu_sort_com_do);
        SubMenu sub = sortDontMenu.getSubMenu();

        sortDontNumberItem = sub.add(0, 13, 7, R.string.menu_sort_number);
        sortDontCityItem = sub.add(0, 14, 8, R.string.menu_sort_city);
        sortDontNameItem = sub.add(0, 15, 9, R.string.menu_sort_name);
        sub.setGroupCheckable(0, true, true);

        groupsVisitNotItem = menu.findItem(R.id.menu_groups_visit_not);

        sortDoMenu = menu.findItem(R.id.menu_sort_not_do);
        sub = sortDoMenu.getSubMenu();

        sortDoNumberItem = sub.add(0, 16, 7, R.string.menu_sort_number);
        sortDoCityItem = sub.add(0, 17, 8, R.string.menu_sort_city);
        sortDoNameItem = sub.add(0, 18, 9, R.string.menu_sort_publisher);
        sub.setGroupCheckable(0, true, true);

        groupsVisitDoItem = menu.findItem(R.id.menu_groups_visit_do);

        // check sort options
        MenuItem item = sortDontMenu.getSubMenu().findItem(sortIdDont);
        if (item == null) {
            item = sortDontMenu.getSubMenu().findItem(13);
        }

        checkNotSortItem(item);

        item = sortDoMenu.getSubMenu().findItem(sortIdDo);
        if (item == null) {
            item = sortDoMenu.getSubMenu().findItem(16);
        }

        checkDoSortItem(item);

    }

    /**
     * Shows only the given page's sort and group entries; other positions leave visibility
     * unchanged.
     */
    private void showMenuForPage(int position) {
        switch (position) {
            case 0:
                sortDontMenu.setVisible(true);
                sortDoMenu.setVisible(false);
                groupsVisitNotItem.setVisible(true);
                groupsVisitDoItem.setVisible(false);
                break;
            case 1:
                sortDontMenu.setVisible(false);
                sortDoMenu.setVisible(true);
                groupsVisitNotItem.setVisible(false);
                groupsVisitDoItem.setVisible(true);
                break;
        }
    }

    /**
     * Checks the chosen page 1 entry and draws a down arrow on it only when descending, so
     * ascending shows no icon. onDoSortSelected reads that icon to decide the next direction.
     */
    private void checkDoSortItem(MenuItem item) {

        if (item == null) {
            return;
        }

        // marked new item
        item.setChecked(true);

        // hide all arrows
        sortDoNumberItem.setIcon(null);
        sortDoCityItem.setIcon(null);
        sortDoNameItem.setIcon(null);

        // mark arrow up or down
        if (!sortAscDo) {
            item.setIcon(R.drawable.ic_keyboard_arrow_down_white_24dp);
        }
    }

    /**
     * Page 0 counterpart; onNotSortSelected reads the arrow drawn here.
     */
    private void checkNotSortItem(MenuItem item) {

        if (item == null) {
            return;
        }

        item.setChecked(true);

        // hide all arrows
        sortDontNumberItem.setIcon(null);
        sortDontCityItem.setIcon(null);
        sortDontNameItem.setIcon(null);

        // mark arrow up or down
        if (!sortAscDont) {
            item.setIcon(R.drawable.ic_keyboard_arrow_down_white_24dp);
        }
    }

    /**
     * Filters the current page on every text change and again on submit.
     */
    private final SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {

        private void submitQuery(String query) {

            // tells fragment to filter
            pagerAdapter.filterPage(query);
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            submitQuery(newText);
            // Returning false lets the SearchView keep its default handling of text changes.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            submitQuery(query);

            // Focus is dropped from the field once the query is submitted.
            searchView.clearFocus();
            return true;
        }
    };
    /**
     * Group lists from the loaders, set by setPage0Items and setPage1Items. They are null until
     * the first load finishes.
     */
    private List itemsPage1 = null, itemsPage0 = null;

    /**
     * Any index other than 1 returns the page 0 list.
     */
    private List getItemsForPageIndex(int index) {
        switch (index) {
            case 1:
                return itemsPage1;
            case 0:
            default:
                return itemsPage0;
        }
    }

    private List getCurrentItems() {
        return getItemsForPageIndex(pagerAdapter.getCurrentPosition());
    }

    /**
     * Returns the group at the tab helper's selected position in the current page's list. For
     * example, position 2 returns the third entry of the trimmed list. Before the list loads, it
     * returns a GroupItem built from -2.
     */
    private AppUtils.GroupItem getSelectedItem() {

        final List items = getCurrentItems();

        if (items == null) {
            return new AppUtils.GroupItem(-2L);
        }

        return (AppUtils.GroupItem) items.get(tabHelper.getSelectedPosition());
    }

    private long getSelectedId() {

        return getSelectedItem().groupId;
    }

    /**
     * Loads one page's group list in the background. The kind given at construction picks the
     * query, and the Bundle argument is not used.
     */
    public static final class VisitGroupsLoader extends DataLoader {

        private final long visitKind;
        private final Context context;

        public VisitGroupsLoader(Context context, long arg0, Bundle arg1) {
            super(context);

            this.context = context;
            visitKind = arg0;
        }

        @Override
        public List loadInBackground() {

            TerritoryDatabase dao = new TerritoryDatabase(context, true);
            try {
                dao.open();

                if (visitKind == 1) {

                    return dao.buildPeopleListDefault("visit_not_groups", true);
                } else {
                    return dao.buildPeopleListDefault("visit_do_groups", true);
                }
            } catch (Exception e) {
                // On failure the error is reported and null is returned; setPage0Items or
                // setPage1Items then reports it without changing the stored list.
                Messages.handleExceptionSafely(e, getContext());
            } finally {
                dao.close();
            }

            return null;
        }
    }

    @Override
    public void refresh() {
        // Reloads only the group lists, not the page contents.
        restartLoaders();
    }

    /**
     * Loader 1 fills page 0's groups and loader 2 fills page 1's; other ids are ignored.
     */
    public void onLoadFinished(Loader loader, List data) {

        final int id = loader.getId();
        switch (id) {
            case 1:
                setPage0Items(data);
                break;
            case 2:
                setPage1Items(data);
                break;
        }
    }
}
