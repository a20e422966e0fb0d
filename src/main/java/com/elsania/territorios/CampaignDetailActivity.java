/*
 * Shows one campaign in a three-tab pager: the campaign's assignment details, its worked
 * territories and its pending territories. The activity hands list callbacks, menu events,
 * successful activity results, permission results and state saving to a nested controller. That
 * controller owns the fragments, the menu items and the campaign's id, number and name. It builds
 * fragments by tab index and changes the fab icon, fab action and menu titles when the page
 * changes. It reports changes to the caller through the activity result, and the screens it starts
 * use request codes 800 and 810, which both end in handleResult.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.common.security.BaseSecureActivity;
import com.service.common.widgets.MyToolbar;

import app.text.AssignmentDetailFragment;
import app.text.TerritoryDatabase;
import app.list.CampaignListActions;
import app.list.CursorListFragment;
import app.db.CampaignPagerAdapter;
import files.FileUtils.ShareAction;
import app.util.Messages;
import app.util.Strings;

public class CampaignDetailActivity extends BaseSecureActivity implements CursorListFragment.ListCallbacks {
    /**
     * Built in onCreate and used by each later override; all screen state lives in it, so the
     * activity itself keeps none.
     */
    private CampaignDetailController controller;

    @Override
    public void onItemClicked(Cursor cursor, View view, int position, boolean checked) {
        this.controller.handleItemClick(cursor, checked);
    }

    @Override
    public void onCreateItemContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        this.controller.buildContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the controller, so a cancelled screen changes nothing
        // here.
        if (resultCode == RESULT_OK) {
            this.controller.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Ids the controller does not handle, that is anything but 21, 22, 26 and 31, go to the
        // default handling.
        if (this.controller.handleContextItem(item)) {
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any view lookup below, because the pager, and the fab that the controller's
        // constructor looks up, must already be present.
        AppUtils.setupToolbarTitleRes(this, R.layout.campaign_detail_activity, R.string.label_campaign, true);

        int tabPosition = 0;
        Bundle extras = getIntent().getExtras();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Tabs are added and the action bar handed over before restoreState, because restoreState
        // writes the campaign number into the action bar subtitle.
        this.controller = new CampaignDetailController(this, pager, extras);
        this.controller.addTabs();
        this.controller.setActionBar(actionBar);

        // On a fresh start the campaign comes from the intent extras and IdItem picks the opening
        // tab (0 details, 1 worked, 2 pending); after recreation the saved bundle is used and tab
        // 0 is requested.
        if (savedInstanceState == null) {
            this.controller.restoreState(extras);
            tabPosition = extras.getInt("IdItem", 0);
        } else {
            this.controller.restoreState(savedInstanceState);
        }

        this.controller.selectTab(tabPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.campaign_detail, menu);
        // Menu items exist only from this point on; until bindMenu runs, updateTitles does
        // nothing.
        this.controller.bindMenu(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        this.controller.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets the first chance, then the home arrow closes the screen, and
        // anything else goes to the controller.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (this.controller.handleOptionsItem(item)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.controller.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the campaign id, number, name, result code and last share menu id, which
        // restoreState reads back on recreation.
        this.controller.saveState(outState);
    }

    /**
     * Pager adapter that also acts as the screen's controller: the base class supplies the
     * activity, the arguments and the paging, while this class keeps references to the three tab
     * fragments and to the menu items it toggles.
     */
    public static class CampaignDetailController extends CampaignPagerAdapter {
        private MyToolbar toolbar;
        private AssignmentDetailFragment assignmentFragment;
        private MenuItem deleteItem;
        private TerritoryFragmentList pendingFragment;
        private MenuItem exportItem;
        private MenuItem sendItem;
        private MenuItem unassignItem;
        private CampaignListActions.CampaignActionListener actionListener;
        private MenuItem shareItem;
        private ActionBar actionBar;

        /**
         * Campaign identity, set by restoreState from intent extras, saved state or a returned
         * result, and echoed back in the activity result.
         */
        private long campaignId;
        private String campaignName;
        private String campaignNumber;
        /**
         * Row chosen by the last item click or context menu, which the open actions that follow
         * read.
         */
        private Bundle selectedBundle;

        private TerritoryFragmentList territoryFragment;
        protected FloatingActionButton fab;
        /**
         * Code that putResult reports; it starts as RESULT_CANCELED and becomes RESULT_OK once any
         * change is reported.
         */
        private int resultCode;

        /**
         * Id of the last share, send or export menu item, kept so that action can run again after
         * a permission answer; -1 until one is chosen.
         */
        private int lastMenuId;
        /**
         * Set to true when a menu item arrives through the toolbar passed to setToolbar.
         */
        public boolean fromToolbar;

        public CampaignDetailController(AppCompatActivity mainActivity, ViewPager viewPager, Bundle arguments) {
            super(mainActivity, viewPager);
            this.assignmentFragment = null;
            this.territoryFragment = null;
            this.pendingFragment = null;
            this.actionBar = null;
            this.toolbar = null;
            this.unassignItem = null;
            this.deleteItem = null;
            this.shareItem = null;
            this.exportItem = null;
            this.sendItem = null;
            this.resultCode = Activity.RESULT_CANCELED;
            this.fromToolbar = false;
            this.lastMenuId = -1;
            // setupFab finds the fab in the activity, so the activity's layout must be set before
            // the controller is built.
            initArguments(arguments);
            setupFab();
        }

        /**
         * Does nothing until bindMenu has stored the menu items. Tab 0 titles delete and unassign
         * for the campaign, shows them and shows send with export hidden. Tabs 1 and 2 hide delete
         * and unassign and show export instead of send. Each of these tabs sets its own fab icon,
         * while any other index only shows send.
         */
        private void updateTitles(int tabPosition) {
            if (this.unassignItem != null) {
                boolean showImport = false;
                switch (tabPosition) {
                    case 0:
                        setTitleRes(R.string.label_campaign, false);
                        this.fab.setIcon(R.drawable.fab_campaign_details);
                        showImport = true;
                        break;
                    case 1:
                        setTitleRes(R.string.campaign_tab_worked, true);
                        this.fab.setIcon(R.drawable.fab_campaign_worked);
                        break;
                    case 2:
                        setTitleRes(R.string.campaign_tab_pending, true);
                        this.fab.setIcon(R.drawable.fab_campaign_pending);
                        break;
                    default:
                        showImport = true;
                        break;
                }
                this.exportItem.setVisible(!showImport);
                this.sendItem.setVisible(showImport);
            }
        }

        /**
         * Rebuilds the activity result from resultCode; the campaign id, number and name are
         * attached only for RESULT_OK, so any other code carries an empty intent.
         */
        private void putResult() {
            Intent i = new Intent();
            if (this.resultCode == Activity.RESULT_OK) {
                i.putExtra("_id", this.campaignId);
                i.putExtra("Number", this.campaignNumber);
                i.putExtra("Name", this.campaignName);
            }
            this.activity.setResult(this.resultCode, i);
        }

        /**
         * Adds the given territory numbers to this campaign and returns the database's answer; the
         * connection is closed even if the call throws.
         */
        private boolean updateNumber(String numbers) {
            TerritoryDatabase db = new TerritoryDatabase(this.activity, false);
            try {
                db.open();
                return db.addTerritoriesToCampaign(campaignId, numbers);
            } finally {
                db.close();
            }
        }

        private void setTitleRes(int resId, boolean hide) {
            setMenuTitles(this.activity.getString(resId), hide);
        }

        /**
         * Fills the unassign and delete titles from format strings with the tab label, for example
         * the campaign label on tab 0, and shows both items only when hide is false.
         */
        private void setMenuTitles(String title, boolean hide) {
            this.unassignItem.setTitle(this.activity.getResources().getString(R.string.menu_unassign_item, title));
            this.deleteItem.setTitle(this.activity.getResources().getString(R.string.menu_delete_item, title));
            this.deleteItem.setVisible(!hide);
            this.unassignItem.setVisible(!hide);
        }

        /**
         * Deletes this campaign and returns whether the database reports success; confirmDelete
         * closes the screen only on true.
         */
        private boolean hasRecords() {
            TerritoryDatabase db = new TerritoryDatabase(this.activity, false);
            try {
                db.open();
                return db.deleteCampaign(campaignId);
            } finally {
                db.close();
            }
        }

        /**
         * After the user confirms in the info dialog, a successful delete first reports RESULT_OK
         * with the campaign's id, number and name and then closes the detail; a failed delete
         * leaves the screen open.
         */
        private void confirmDelete() {
            AppUtils.showInfoDialog(this.activity, buildCampaignLabel(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (hasRecords()) {
                        finishWithResult();
                        closeDetail();
                    }
                }
            });
        }

        private String buildCampaignLabel() {
            return Strings.joinWithSuffixResText(this.activity, R.string.label_campaign, this.campaignNumber);
        }

        /**
         * One fab whose action follows the current tab: tab 0 records a visit for the shown
         * assignment, tab 1 opens a new assignment for this campaign, and tab 2 adds the checked
         * pending territories to the campaign after a confirmation; any other tab does nothing.
         */
        private void setupFab() {
            this.fab = this.activity.findViewById(R.id.fab);
            this.fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String item;

                    switch (CampaignDetailController.this.getCurrentPosition()) {
                        case 1:
                            Intent intent = buildAssignmentIntent();
                            CampaignDetailController.this.activity.startActivityForResult(intent, 810);
                            return;
                        case 2:
                            // The checked keys are read once, when the fab is pressed; the final
                            // local lets the dialog listener use that same value after the user
                            // answers.
                            item = getCheckedKeys();

                            // With nothing checked, null or empty, only a toast appears and no
                            // dialog opens.
                            if (Strings.isNullOrEmpty(item)) {
                                Messages.showToastRes(CampaignDetailController.this.activity, R.string.toast_nothing_selected);
                                return;
                            }

                            new AlertDialog.Builder(CampaignDetailController.this.activity)
                                    .setTitle(CampaignDetailController.this.campaignName)
                                    .setIcon(AppUtils.getWarningIcon(CampaignDetailController.this.activity))
                                    .setMessage(R.string.campaign_share_message)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Both lists are reloaded after the update so the tabs
                                            // show the campaign's new contents, and the caller is
                                            // then told the campaign changed.
                                            updateNumber(item);
                                            refreshLists();
                                            finishWithResult();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .show();
                            return;
                        case 0:
                            CampaignDetailController.this.recordVisitSelected();
                            return;
                    }
                }
            });
        }

        /**
         * Opens the publisher of the selected row with request 810, so a saved change there
         * reloads both lists through handleResult.
         */
        private void openPublisher() {
            Bundle bundle = getPublisherBundle();
            TerritoryActions.startPublisherDetail(
                    this.activity,
                    bundle.getLong("_id"),
                    bundle.getString("FullName"),
                    bundle.getInt("Favorite"),
                    810
            );
        }

        private void shareWith(ShareAction action) {
            shareWithText(action, buildCampaignLabel());
        }

        /**
         * Sends the share, send or export to the fragment on the current tab: tab 0 shares the
         * assignment details, tab 1 runs over the worked list with the visited label, and tab 2
         * runs over the pending list with the left label.
         */
        private void shareWithText(ShareAction action, String title) {
            switch (getCurrentPosition()) {
                case 1:
                    this.territoryFragment.startImportRun(
                            action,
                            this.activity.getString(R.string.label_visited),
                            title,
                            null,
                            null
                    );
                    break;
                case 0:
                    this.assignmentFragment.share(action, title);
                    break;
                case 2:
                    this.pendingFragment.startImportRun(
                            action,
                            this.activity.getString(R.string.label_left),
                            title,
                            null,
                            null
                    );
                    break;
            }

        }

        /**
         * Opens the selected row's territory with request 810; a successful return reloads both
         * lists and reports the change.
         */
        private void openTerritory() {
            Bundle b = getTerritoryBundle();
            TerritoryActions.startTerritoryDetail(
                    this.activity,
                    b.getLong("_id"),
                    b.getString("Number"),
                    b.getInt("Favorite"),
                    810
            );
        }

        /**
         * Both territory lists are filtered by the campaign id taken from the arguments' _id; only
         * the pending list allows multi-selection, which the tab 2 fab needs for its checked keys.
         */
        private Bundle buildListArgs(boolean pending) {
            Bundle bundle = new Bundle();
            bundle.putLong("idCampaign", arguments.getLong("_id"));
            bundle.putBoolean("Pending", pending);
            if (pending) {
                bundle.putBoolean("ForMultiSelection", true);
            }
            return bundle;
        }

        /**
         * Loads the full publisher record for the selected row's idPublisher, so selectedBundle
         * must have been set by a click or a context menu first.
         */
        private Bundle getPublisherBundle() {
            return TerritoryActions.loadPublisherBundle(
                    this.selectedBundle.getLong("idPublisher"),
                    this.activity
            );
        }

        private Bundle getTerritoryBundle() {
            return TerritoryActions.loadTerritoryBundle(
                    this.selectedBundle.getLong("idTerritory"),
                    this.activity
            );
        }

        /**
         * Null when the pending tab has not been created yet, which the fab treats like an empty
         * selection.
         */
        private String getCheckedKeys() {
            if (this.pendingFragment != null) {
                return this.pendingFragment.getCheckedItemKeys();
            } else {
                return null;
            }
        }

        /**
         * Starts from this campaign's id and name; handleItemClick adds a territory id and code so
         * that one assignment is prefilled.
         */
        private Intent buildAssignmentIntent() {
            Intent intent = new Intent(this.activity, AssignmentDetailSave.class);
            intent.putExtra("idCampaign", this.campaignId);
            intent.putExtra("NomeCampanha", this.campaignName);
            return intent;
        }

        /**
         * A granted 8501 or 8502 request replays the stored share menu action; a refused 8502
         * still replays it, while a refused 8501 drops it.
         */
        protected void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            if (AppUtils.isPermissionGranted(this.activity, requestCode, grantResults)) {
                switch (requestCode) {
                    case 8501:
                    case 8502:
                        handleLastMenu();
                }
            } else {
                if (requestCode == 8502) {
                    handleLastMenu();
                }
            }
        }

        protected void refreshTitles() {
            updateTitles(getCurrentPosition());
        }

        /**
         * Tells the listener given to setToolbar, if any, then marks the screen as changed and
         * rewrites the activity result, so the caller sees RESULT_OK with this campaign's id,
         * number and name however the screen is left.
         */
        protected void finishWithResult() {
            if (this.actionListener != null) {
                this.actionListener.onCampaignSelected(this.campaignId);
            }

            this.resultCode = Activity.RESULT_OK;
            putResult();
        }

        /**
         * Creates the fragment for a tab index and keeps a reference to it. Indexes follow addTabs
         * (0 details, 1 worked, 2 pending), and any other index gets an empty fragment.
         */
        @Override
        public Fragment createFragment(int index) {

            Fragment fragment;

            switch (index) {
                case 0:
                    this.assignmentFragment = new AssignmentDetailFragment();
                    this.assignmentFragment.setArguments(this.arguments);
                    fragment = this.assignmentFragment;
                    break;
                case 1:
                    this.territoryFragment = new TerritoryFragmentList();
                    this.territoryFragment.setArguments(this.arguments);
                    this.territoryFragment.setArguments(buildListArgs(false));
                    this.territoryFragment.setFilters("Number", 0L, 0, false);
                    fragment = this.territoryFragment;
                    break;
                case 2:
                    this.pendingFragment = new TerritoryFragmentList();
                    this.pendingFragment.setArguments(this.arguments);
                    this.pendingFragment.setArguments(buildListArgs(true));
                    this.pendingFragment.setFilters("Number", 0L, 0, true);
                    fragment = this.pendingFragment;
                    break;
                default:
                    fragment = new Fragment();
                    break;
            }

            return fragment;
        }

        @Override
        public void onFragmentInstantiated(Fragment fragment, int index) {
            switch (index) {

                case 0:
                    this.assignmentFragment = (AssignmentDetailFragment) fragment;
                    break;
                case 1:
                    this.territoryFragment = (TerritoryFragmentList) fragment;
                    break;
                case 2:
                    this.pendingFragment = (TerritoryFragmentList) fragment;
                    break;
            }
        }

        /**
         * Both assignment actions use request 800, whose result may carry an updated campaign
         * bundle back into restoreState.
         */
        public void unassignSelected() {
            if (this.assignmentFragment != null) {
                this.assignmentFragment.unassign(800);
            }
        }

        public void recordVisitSelected() {
            if (this.assignmentFragment != null) {
                this.assignmentFragment.recordVisit(800);
            }
        }

        public void setActionBar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        /**
         * Sends toolbar menu clicks through handleOptionsItem and stores the listener that
         * finishWithResult notifies.
         */
        public void setToolbar(MyToolbar toolbar, CampaignListActions.CampaignActionListener actionListener) {
            this.toolbar = toolbar;
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    fromToolbar = true;
                    return handleOptionsItem(item);
                }
            });
            this.actionListener = actionListener;
        }

        /**
         * Runs the share action for the stored menu id. A menu click and a permission answer both
         * call it, so the id must be stored before the call. Other ids return false.
         */
        public boolean handleLastMenu() {
            switch (this.lastMenuId) {
                case R.id.menu_export:
                    shareWith(ShareAction.Export);
                    return true;
                case R.id.menu_send:
                    shareWith(ShareAction.Send);
                    return true;
                case R.id.menu_share:
                    shareWith(ShareAction.Share);
                    return true;
            }
            return false;
        }

        /**
         * Stores the items that updateTitles and setMenuTitles change, then applies the titles for
         * the current tab; it must follow menu inflation.
         */
        public void bindMenu(Menu menu) {
            this.unassignItem = menu.findItem(R.id.menu_unassign);
            this.deleteItem = menu.findItem(R.id.menu_delete);
            this.shareItem = menu.findItem(R.id.menu_share);
            this.exportItem = menu.findItem(R.id.menu_export);
            this.sendItem = menu.findItem(R.id.menu_send);
            refreshTitles();
        }

        /**
         * Replaces the adapter's arguments and passes them to each fragment already created;
         * fragments made later get the new bundle through createFragment.
         */
        public void updateArguments(Bundle args) {
            this.arguments = args;

            if (this.assignmentFragment != null) {
                this.assignmentFragment.updateArguments(this.arguments);
            }

            if (this.territoryFragment != null) {
                this.territoryFragment.restoreCampaign(this.arguments);
            }

            if (this.pendingFragment != null) {
                this.pendingFragment.restoreCampaign(this.arguments);
            }
        }

        public void refreshLists() {
            if (this.territoryFragment != null) {
                this.territoryFragment.reloadList();
            }

            if (this.pendingFragment != null) {
                this.pendingFragment.reloadList();
            }
        }

        /**
         * Used after request 800: the details tab gets the returned bundle and only the pending
         * list is reloaded.
         */
        public void updateFromBundle(Bundle b) {
            if (this.assignmentFragment != null) {
                this.assignmentFragment.updateArguments(b);
            }

            if (this.pendingFragment != null) {
                this.pendingFragment.reloadList();
            }
        }

        protected void saveState(Bundle outState) {
            outState.putInt("lastIdMenu", this.lastMenuId);
            outState.putInt("ResultOk", this.resultCode);
            outState.putLong("_id", this.campaignId);
            outState.putString("Number", this.campaignNumber);
            outState.putString("Name", this.campaignName);
        }

        public void clearChecked() {
            if (this.pendingFragment != null) {
                this.pendingFragment.clearSelection();
            }
        }

        /**
         * Reads the campaign from intent extras, saved state or a returned result. A bundle
         * without ResultOk falls back to RESULT_CANCELED, and a missing lastIdMenu gives 0. A
         * restored RESULT_OK is put again because a recreated activity does not keep the earlier
         * instance's result.
         */
        public void restoreState(Bundle bundle) {
            this.campaignId = bundle.getLong("_id");
            this.campaignNumber = bundle.getString("Number");
            this.campaignName = bundle.getString("Name");
            this.lastMenuId = bundle.getInt("lastIdMenu");
            this.resultCode = bundle.getInt("ResultOk", Activity.RESULT_CANCELED);
            if (this.resultCode == Activity.RESULT_OK) {
                putResult();
            }

            // The subtitle shows the campaign number in whichever bar has been handed over.
            if (this.actionBar != null) {
                this.actionBar.setSubtitle(this.campaignNumber);
            }

            if (this.toolbar != null) {
                this.toolbar.setSubtitle(this.campaignNumber);
            }
        }

        /**
         * The tab order here sets the indexes that each position switch in this class uses.
         */
        public void addTabs() {
            addTab(R.string.campaign_tab_details, 0);
            addTab(R.string.campaign_tab_worked, 1);
            addTab(R.string.campaign_tab_pending, 2);
        }

        /**
         * Handles the two request codes this screen uses and returns true for both even when the
         * result was not OK. For 800, a returned bundle replaces the campaign fields and refreshes
         * the details and pending tabs, and with no bundle the data is reloaded. For 810 both
         * lists reload. Each success ends in finishWithResult.
         */
        protected boolean handleResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case 800:
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle b = data.getExtras();
                        if (b != null) {
                            restoreState(b);
                            updateFromBundle(b);
                        } else {
                            reloadData();
                        }
                        finishWithResult();
                    }
                    return true;
                case 810:
                    if (resultCode == Activity.RESULT_OK) {
                        refreshLists();
                        finishWithResult();
                    }
                    return true;
            }
            return false;
        }

        @Override
        public void destroy() {
            super.destroy();
        }

        /**
         * Ids match the items added in buildContextMenu: 21 views and 22 edits the territory, 31
         * edits the selected row itself, and 26 opens its publisher; all of them use request 810.
         */
        public boolean handleContextItem(MenuItem item) {

            switch (item.getItemId()) {
                case 21:
                    openTerritory();
                    return true;
                case 22:
                    TerritoryActions.openTerritoryDetailForResult(this.activity, getTerritoryBundle(), 810);
                    return true;
                case 26:
                    openPublisher();
                    return true;
                case 31:
                    TerritoryActions.openAssignmentDetailForResult(this.activity, this.selectedBundle, 810);
                    return true;
            }

            return false;
        }

        /**
         * Loads the long-pressed row into selectedBundle, and when no row can be loaded no items
         * are added. The header and the publisher item's label come from the row's CodTerritorio
         * and NomePublicador.
         */
        public void buildContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            this.selectedBundle = PublisherDetailActivity.loadRowAssignment(v, menuInfo, activity);
            if (this.selectedBundle != null) {
                menu.setHeaderTitle(
                        Strings.joinWithSuffixResText(
                                this.activity,
                                R.string.label_territory,
                                this.selectedBundle.getString("CodTerritorio")
                        )
                );
                String territory = this.activity.getString(R.string.label_territory).toLowerCase();
                menu.add(Menu.NONE, 21, Menu.NONE, this.activity.getString(R.string.menu_view_item, territory));
                menu.add(Menu.NONE, 22, Menu.NONE, this.activity.getString(R.string.menu_edit_item, territory));
                menu.add(Menu.NONE, 31, Menu.NONE, this.activity.getString(R.string.menu_edit_item, this.activity.getString(R.string.label_place_noun).toLowerCase()));
                menu.add(Menu.NONE, 26, Menu.NONE, this.selectedBundle.getString("NomePublicador"));
            }
        }

        /**
         * On tab 1 a click opens the territory. On tab 2 a row whose Ini start date is unset
         * clears the checked rows and opens a new assignment for that territory in this campaign.
         * Rows with a start date do nothing, and so do clicks on tab 0.
         */
        public void handleItemClick(Cursor cursor, boolean fromContextMenu) {
            this.selectedBundle = AppUtils.cursorToBundle(cursor);

            switch (this.getCurrentPosition()) {
                case 1:
                    openTerritory();
                    break;
                case 2:
                    DateUtils.CalendarDate startDate = new DateUtils.CalendarDate(this.selectedBundle, "Ini");
                    if (startDate.isUnset()) {
                        clearChecked();

                        Intent intent = buildAssignmentIntent();
                        intent.putExtra("idTerritory", this.selectedBundle.getLong("idTerritory"));
                        intent.putExtra("CodTerritorio", this.selectedBundle.getString("Number"));

                        this.activity.startActivityForResult(intent, 810);
                    }
                    break;
            }
        }

        /**
         * Each call installs a new page listener that updates titles, fab and menu on page
         * changes; bindMenu applies them for the page that is current when the menu appears.
         */
        @Override
        public void selectTab(int position) {
            super.selectTab(position);
            setOnPageChangeListener(new PageChangeListener() {
                @Override
                public void onPageChanged(int state, int position, boolean positionOffset, boolean positionOffsetPixels) {
                    updateTitles(position);
                }
            });
        }

        /**
         * Share, send and export store their id before running so a later permission answer can
         * repeat them; delete asks first, and unassign acts on the details fragment.
         */
        public boolean handleOptionsItem(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.menu_send:
                case R.id.menu_export:
                case R.id.menu_share:
                    this.lastMenuId = item.getItemId();
                    handleLastMenu();
                    return true;

                case R.id.menu_delete:
                    confirmDelete();
                    return true;
                case R.id.menu_unassign:
                    unassignSelected();
                    return true;

            }

            return false;
        }
    }
}
