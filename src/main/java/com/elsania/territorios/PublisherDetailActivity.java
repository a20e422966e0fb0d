/*
 * Shows one publisher on three pager pages: page 0 is a PersonDetailFragment, and pages 1 and 2
 * are TerritoryFragmentList pages built with Pending true and false. The nested adapter holds all
 * state (cached menu items, a sort choice persisted in the publisher preferences, the period
 * selector and the result fields), and the activity callbacks forward to it. onCreate runs these
 * steps in order: construct, addTabs, setActionBar, restoreState, setupList, selectTab(0).
 * setupMenu later caches the menu items the mode switch needs. Changes such as favorites, moves or
 * extended weeks call finishWithResult, which writes RESULT_OK with _id, FullName and Favorite to
 * the activity result.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.db.CampaignPagerAdapter;
import app.db.CampaignPagerAdapter.PageChangeListener;
import app.db.DatabaseAdapter.OrderBuilder;
import app.db.TabHelper;
import app.db.TabHelper.TabSelectListener;
import app.list.CampaignListActions.CampaignActionListener;
import app.list.CursorListFragment;
import app.text.PersonDetailFragment;
import app.text.TerritoryDatabase;
import app.util.Messages;
import app.util.Strings;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.service.common.AppUtils;
import com.service.common.AppUtils.GroupItem;
import com.service.common.AppUtils.InputConfirmListener;
import com.service.common.security.BaseSecureActivity;
import com.service.common.widgets.MyToolbar;

import files.FileUtils;
import files.FileUtils.ShareAction;

import java.util.List;

public class PublisherDetailActivity extends BaseSecureActivity implements CursorListFragment.ListCallbacks
{
  /**
   * Created in onCreate; every other callback of this activity forwards to it, so none of them can
   * run before onCreate.
   */
  private PublisherPagerAdapter pagerAdapter;

  public static class PublisherPagerAdapter extends CampaignPagerAdapter
  {  
    /**
     * Filters handed to both list pages by createFragment; setupList fills them, so it must run
     * before those pages are created.
     */
    public long selectedId;
    public String query;

    /**
     * Set by createFragment or onFragmentInstantiated; passStateToFragments, refreshFragments and
     * the filter methods skip a page whose reference is still null.
     */
    private PersonDetailFragment detailFragment = null;
    private TerritoryFragmentList pendingFragment = null;
    private TerritoryFragmentList doneFragment = null;
    
    private boolean favorite = false;
    private ActionBar actionBar = null;
    private MyToolbar toolbar = null;

    /**
     * All null until setupMenu runs; updateMenuForMode checks addItem for that reason.
     */
    private MenuItem addItem = null, editItem = null, shareItem = null, exportItem = null, sendItem = null, favoriteItem = null, sortFirst, sortSecond, sortThird, sortMenuItem = null;
    
    public boolean fromToolbar = false;

    /**
     * Period options used as the selector's items; lastItem is the final entry, whose subtitle
     * restoreState sets to the publisher's full name.
     */
    private List publishers = null;

    private GroupItem lastItem = null;
    /**
     * Unlike super.arguments, which createFragment and buildFragmentArgs read, this holds the
     * bundle of the row last clicked or long-pressed, and the territory actions read it.
     */
    private Bundle arguments;

    /**
     * 0 equals Activity.RESULT_CANCELED; lastMenuId keeps the last export, share or send choice so
     * a permission result can repeat it, and -1 matches no action.
     */
    private int resultCode = 0, lastMenuId = -1;
    private boolean actionBarRefresh = false, sortAscending = true;
    private String fullName;
    private long publisherId;
    
    /**
     * Default 11 orders by assignment start then end date; a stored IdMenuSort value replaces it.
     */
    private int sortMenuId= 11;

    private TabHelper tabHelper;
    private CampaignActionListener selectionListener;

    private FloatingActionButton fab;

    /**
     * initSortPreferences looks up the floating button, so the activity's views must already exist
     * when this runs.
     */
    public PublisherPagerAdapter(AppCompatActivity activity, ViewPager pager, Bundle extras)
    {
      super(activity, pager);
      initArguments(extras);
      initSortPreferences();
    }

    /**
     * Reads CodTerritorio from the row bundle, so it names the territory of the row last chosen.
     */
    private String territoryTitle() {
      return Strings.joinWithSuffixResText(activity, R.string.territory, arguments.getString("CodTerritorio"));
    }

    private void updateFavoriteIcon() {
      if (favoriteItem != null) {
        favoriteItem.setIcon(favorite ? R.drawable.ic_star_yellow_24dp : R.drawable.ic_star_outline_white_24dp);
      }
    }

    /**
     * Page 0 shows add, edit, favorite and send; pages 1 and 2 show sort and export instead. For
     * pos 1, setTitleFromRes(label_assignment, true) hides add, edit and favorite, shows sort and
     * the play icon, and then export is shown and send hidden.
     */
    private void updateMenuForMode(int pos) {
      if (addItem == null) return;

      boolean iconActive = true;

      switch (pos) {
        case 0: {
          setTitleFromRes(R.string.label_publisher, false);
          break;
        }
        case 1: {
          setTitleFromRes(R.string.label_assignment, true);
          iconActive = false;
          break;
        }
        case 2: {
          setTitleFromRes(R.string.label_assignment, true);
          iconActive = false;
        }
      }

      exportItem.setVisible(!iconActive);
      sendItem.setVisible(iconActive);
    }

    /**
     * Builds a new Intent on each call; the publisher fields are added only once resultCode is
     * RESULT_OK, and ActionBarRefresh only after a child asked for it.
     */
    private void setActivityResult() {
      Intent resultIntent = new Intent();
      if (actionBarRefresh) {
        resultIntent.putExtra("ActionBarRefresh", actionBarRefresh);
      }
      if (resultCode == Activity.RESULT_OK) {
        resultIntent.putExtra("_id", publisherId);
        resultIntent.putExtra("FullName", fullName);
        resultIntent.putExtra("Favorite", AppUtils.boolToInt(favorite));
      }

      activity.setResult(resultCode, resultIntent);
    }

    /**
     * Leaves a single item checked. A downward arrow on that item marks descending order, and no
     * icon marks ascending, which changeSort reads back.
     */
    private void checkSortItem(MenuItem item) {
      sortFirst.setChecked(false);
      sortSecond.setChecked(false);
      sortThird.setChecked(false);

      item.setChecked(true);

      sortFirst.setIcon (null);
      sortSecond.setIcon(null);
      sortThird.setIcon (null);

      if (!sortAscending) {
        item.setIcon(R.drawable.ic_arrow_downward_24dp);
      }
    }

    private void setTitleFromRes(int resId, boolean isAction) {
      setToolbarTitles(activity.getString(resId), isAction);
    }

    private void setToolbarTitles(String name, boolean isAction) {
      addItem.setTitle(activity.getResources().getString(R.string.button_add_territory, name));
      editItem.setTitle(activity.getResources().getString(R.string.button_edit_territory, name));

      editItem.setVisible(!isAction);
      addItem.setVisible(!isAction);
      favoriteItem.setVisible(!isAction);

      sortMenuItem.setVisible(isAction);
      fab.setIcon(isAction ? R.drawable.ic_play_arrow_white_24dp : R.drawable.ic_filter_white_24dp);
    }

    /**
     * Returns what db.deletePublisher reports for publisherId; the database is closed in finally
     * even when open or the call throws.
     */
    private boolean isFavoriteSaved() {
      TerritoryDatabase db = new TerritoryDatabase(activity, false);
      try {
        db.open();
        return db.deletePublisher(publisherId);
      }
      finally {
        db.close();
      }
    }

    private void showPublisherPicker() {
      // After confirmation, the OK result is set and closeDetail() is called only when isFavoriteSaved
      // returns true.
      PublisherListActivity.showConfirmDialog(activity, fullName, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface p1, int p2) {
          if (isFavoriteSaved()){
            finishWithResult();
            closeDetail();
          }
        }
      });
    }

    /**
     * Stored values override the defaults of 11 and ascending. The button opens the filter on page
     * 0 and a new assignment on pages 1 and 2.
     */
    private void initSortPreferences() {
      SharedPreferences config = activity.getSharedPreferences("publisher", Context.MODE_PRIVATE);

      sortMenuId     = config.getInt("IdMenuSort", sortMenuId);
      sortAscending  = config.getBoolean("sortASC", sortAscending);

      fab = (FloatingActionButton) activity.findViewById(R.id.action_button);
      fab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          switch (getCurrentPosition()) {
            case 0: {
              openFilter();
              break;
            }
            case 1:
            case 2: {
              openAssignmentDetail();
            }
          }
        }
      });
    }

    /**
     * The direction is ascending unless the chosen item is already checked without an arrow. For
     * example, with 11 checked and ascending, clicking 11 gives false, so descending; clicking it
     * again finds the arrow icon and gives ascending. sortMenuId is set before buildQuery reads
     * it, and the choice is saved before the check marks are updated.
     */
    private void changeSort(MenuItem item) {
      sortAscending = item.getIcon() != null || !item.isChecked();
      sortMenuId = item.getItemId();

      updateFragmentFilter(buildQuery(), currentPublisherItem().groupId);

      SharedPreferences.Editor editor = activity.getSharedPreferences("publisher", Context.MODE_PRIVATE).edit();

      editor.putInt("IdMenuSort", sortMenuId);
      editor.putBoolean("sortASC", sortAscending);
      editor.apply();

      checkSortItem(item);
    }

    /**
     * Id 11 orders by start then end date and 12 by end then start; 6 adds no date term, so only
     * the display term, appended last in every case, orders the rows.
     */
    private String buildQuery() {
      OrderBuilder sql = new OrderBuilder("territories", sortAscending);
      switch (sortMenuId) {
        case 11: {
          sql.addDateTerm("assignments", "Ini");
          sql.addDateTerm("assignments", "End");
          break;
        }
        case 12: {
          sql.addDateTerm("assignments", "End");
          sql.addDateTerm("assignments", "Ini");
          break;
        }
      }

      sql.addDisplayTerm(activity);
      return sql.toString();
    }

    /**
     * Page 1 gets Pending true and page 2 false; both take the publisher id from super.arguments'
     * _id.
     */
    private Bundle buildFragmentArgs(boolean isActive) {
      Bundle args = new Bundle();
      args.putLong("idPublisher", super.arguments.getLong("_id"));
      args.putBoolean("Pending", isActive);
      return args;
    }
    
    private Bundle loadCampaignBundle() {
      return TerritoryActions.loadCampaignBundle(arguments.getLong("idCampaign"), activity);
    }

    private Bundle loadTerritoryBundle() {
      return TerritoryActions.loadTerritoryBundle(arguments.getLong("idTerritory"), activity);
    }

    /**
     * Indexes the period list by the selected position, so setupList must have created tabHelper
     * first.
     */
    private GroupItem currentPublisherItem() {
      return (GroupItem) publishers.get(tabHelper.getSelectedPosition());
    }

    /**
     * Null when the last period entry is selected, otherwise that entry's text; page 2 passes it
     * to startImportRun.
     */
    private String currentItemName() {
      return currentPublisherItem() == lastItem ? null : currentPublisherItem().toString();
    }

    /**
     * Each opener below uses request code 510, which handleActivityResult answers by reloading
     * both lists on RESULT_OK.
     */
    private void openTerritoryEdit() {
      Bundle territory = loadCampaignBundle();
      TerritoryActions.startCampaignDetail(activity,  territory.getLong("_id"), territory.getString("Number"), territory.getString("Name"), 510);
    }

    private void openTerritoryDetails() {
      Bundle territoryBundle = loadTerritoryBundle();
      TerritoryActions.startTerritoryDetail(activity, territoryBundle.getLong("_id"), territoryBundle.getString("Number"), territoryBundle.getInt("Favorite"), 510);
    }

    private void openTerritoryDetail() {
      TerritoryActions.openTerritoryDetailForResult(activity, loadTerritoryBundle(), 510);
    }

    /**
     * Stores the current flag as 1 or 0; the database is closed even if the write throws.
     */
    private boolean saveFavorite() {
      TerritoryDatabase db = new TerritoryDatabase(activity, false);

      try {
        db.open();
        return db.setPublisherFavorite(publisherId, AppUtils.boolToInt(favorite));
      }
      finally {
        db.close();
      }
    }

    /**
     * The dialog starts from the row's MoreWeeks. On OK, the typed number is stored for the row's
     * _id, and the reload also sets the OK result through refreshFragments.
     */
    private void assignTerritories() {
      InputConfirmListener listener = new InputConfirmListener()
      {
        @Override
        public void onOkClicked(int which, String input) {

          TerritoryDatabase db = new TerritoryDatabase(activity, false);

          try {
            db.open();
            db.updateMoreWeeks(arguments.getLong("_id"), AppUtils.parseInt(input));
            refreshFragments();
          }
          finally {
            db.close();
          }
        }
      };

      AssignmentListActivity.showExtendDialog(activity, arguments.getInt("MoreWeeks"), territoryTitle(), listener);
    }

    /**
     * idTo comes from the menu item's intent extra idCampaign, and is 0 when that extra is absent.
     */
    private void moveTerritory(long idTo) {
      TerritoryDatabase db = new TerritoryDatabase(activity, false);

      try {
        db.open();
        db.updateAssignmentCampaign(arguments.getLong("_id"), idTo);

        refreshFragments();
      }
      finally {
        db.close();
      }
    }

    /// interatividade

    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
      // A returned ActionBarRefresh flag is copied into this activity's own result before the
      // request code is checked. Code 500 restores the returned extras into the adapter and the
      // detail page, or reloads when there are none, then sets OK; unknown codes return false.
      Bundle bundle = null;
      if (data != null) {
        bundle = data.getExtras();
        if (bundle != null) {
          if (bundle.getBoolean("ActionBarRefresh", false)) {
            actionBarRefresh = true;
            setActivityResult();
          }
        }
      }

      switch (requestCode) {

        case 510: {
          if (resultCode == Activity.RESULT_OK) {
            refreshFragments();
          }
          break;
        }
        case 500: {
          if (resultCode == Activity.RESULT_OK) {
            if (bundle != null) {
              // restaura o estado salvo
              restoreState(bundle);
              passBundleToList(bundle);
            }
            else {
              reloadData();
            } 

            finishWithResult();
          }
          break;
        }
        default: {
          return false;
        }
      }
      return true;
    }

    /**
     * 21, 22 and 31 are the items buildContextMenu adds. Every case acts on the row bundle that
     * buildContextMenu loaded.
     */
    public boolean handleContextItem(MenuItem item) {
      switch (item.getItemId()) {

        case 21: {
          openTerritoryDetails();
          break;
        }
        case 22: {
          openTerritoryDetail();
          break;
        }
        case 56: {
          moveTerritory(item.getIntent().getLongExtra("idCampaign", 0));
          break;
        }
        case 51: {
          openTerritoryEdit();
          break;
        }
        case 41: {
          assignTerritories();
          break;
        }
        case 31: {
          TerritoryActions.openAssignmentDetailForResult(activity, arguments, 510);
          break;
        }
        default: {
          return false;
        }
      }

      return true;
    }

    public void buildContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      // Replaces the row bundle before any item is chosen; handleContextItem relies on it, and no
      // menu is built when the assignment bundle is null.
      arguments = loadRowAssignment(v, menuInfo, activity);

      if (arguments == null) return;

      // obtém o nome do território selecionado
      menu.setHeaderTitle(territoryTitle());

      String suffix = activity.getString(R.string.territory).toLowerCase();

      menu.add(0, 21, 0, activity.getString(R.string.details_territory, suffix));
      menu.add(0, 22, 0, activity.getString(R.string.edit_label, suffix));
      menu.add(1, 31, 0, activity.getString(R.string.edit_label, activity.getString(R.string.label_assignment).toLowerCase()));

      AssignmentListActivity.addAssignmentMenuItems(activity, menu, arguments);
    }

    public boolean toggleFavorite() {
      // The flag and icon flip before saving. On a failed save, false is returned and
      // handleOptionsItem skips finishWithResult.
      favorite = !favorite;
      updateFavoriteIcon();

      if (saveFavorite()) {
        Messages.showToastRes(activity, favorite ? R.string.info_add_favorite : R.string.info_remove_favorite);
        return true;
      }
      return false;
    }

    public void loadFromCursor(Cursor cursor, boolean readOnly) {
      // Takes the clicked row's columns as the row bundle and opens its territory details from
      // idTerritory.
      arguments = AppUtils.cursorToBundle(cursor);
      openTerritoryDetails();
    }

    public boolean handleOptionsItem(MenuItem item) {
      switch (item.getItemId()) {

        // 6, 11 and 12 are the sort item ids that setupMenu adds.
        case 6:
        case 11:
        case 12: {
          changeSort(item);
          break;
        }
        case R.id.menu_add_data: {
          openSearch();
          break;
        }
        case R.id.menu_edit_data: {
          showPublisherPicker();
          break;
        }
        case R.id.menu_export_data:
        case R.id.menu_send_data:
        case R.id.menu_share_data: {
          // The id is remembered so handlePermissionResult can rerun the same action.
          lastMenuId = item.getItemId();
          handleLastMenu();
          break;
        }
        case R.id.menu_set_favorite: {
          if (toggleFavorite()) {
            finishWithResult();
          }
          break;
        }
        default: {
          return false;
        }
      }

      return true;
    }

    protected void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
      // A grant for 8501 or 8502 reruns the last action. A denied 8502 also reruns it, while a
      // denied 8501 does nothing.
      if (AppUtils.isPermissionGranted(activity, requestCode, grantResults)) {
        if (requestCode == 8501 || requestCode == 8502) {
          handleLastMenu();
        }
      }
      else if (requestCode == 8502) {
        handleLastMenu();
      }
    }

    @Override
    public Fragment createFragment(int position) {
      // Positions match addTabs; any other position gets an empty Fragment.
      switch (position) {

        case 0: {
          detailFragment = new PersonDetailFragment();
          detailFragment.setArguments(super.arguments);
          return detailFragment;
        }
        case 1: {
          pendingFragment = new TerritoryFragmentList();
          pendingFragment.setArguments(buildFragmentArgs(true));
          pendingFragment.setFilters(
            query,
            selectedId,
            0,
            false);

          return pendingFragment;
        }
        case 2: {
          doneFragment = new TerritoryFragmentList();
          doneFragment.setArguments(buildFragmentArgs(false));
          doneFragment.setFilters(
            query,
            selectedId,
            0,
            false);

          return doneFragment;
        }
      }

      return new Fragment();
    }

    protected void refreshMenu() {
      updateMenuForMode(getCurrentPosition());
    }

    @Override
    public void onFragmentInstantiated(Fragment fragment, int position) {
      // Keeps the page references in step with the fragments the pager actually holds, not only
      // those createFragment built.
      switch (position) {
        case 0: {
          detailFragment = (PersonDetailFragment) fragment;
          break;
        }
        case 1: {
          pendingFragment = (TerritoryFragmentList) fragment;
          break;
        }
        case 2: {
          doneFragment = (TerritoryFragmentList) fragment;
          break;
        }
      }
    }

    /**
     * Notifies the listener with publisherId and records RESULT_OK; the activity is not finished
     * here.
     */
    protected void finishWithResult()
    {
      if (selectionListener != null) {
        selectionListener.onCampaignSelected(publisherId);
      }
      resultCode = Activity.RESULT_OK;

      setActivityResult();
    }

    public void openAssignmentDetail() {
      Intent view = new Intent(activity, AssignmentDetailSave.class);

      view.putExtra("idPublisher"    , publisherId);
      view.putExtra("NomePublicador" , fullName);

      // Request code 510 makes a successful save reload both lists.
      activity.startActivityForResult(view, 510);
    }

    public void openSearch() {
      if (detailFragment != null) {
        // 500 is the code handleActivityResult treats as a returned detail bundle, restoring it on
        // RESULT_OK.
        detailFragment.removeFromGroup(500);
      }
    }

    public void openFilter() {
      if (detailFragment != null) {
        detailFragment.setFavorite(favorite, 500);
      }
    }

    public void setActionBar(ActionBar action) {
      actionBar = action;
    }

    public void attachToolbar(MyToolbar toolbar, CampaignActionListener listener) {
      this.toolbar = toolbar;
      // Toolbar clicks mark fromToolbar and take the same path as options menu items.
      toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
          fromToolbar = true;
          return handleOptionsItem(item);
        }
      });

      selectionListener = listener;
    }

    protected void setupList() {
      // lastItem is the final period entry, the one currentItemName maps to null.
      publishers = TerritoryActions.buildPeriodOptions(activity, false);
      lastItem = (GroupItem) publishers.get(publishers.size() - 1);

      if (toolbar != null) {
        tabHelper = new TabHelper((AppCompatActivity)activity, toolbar, this, 10L, "publisher");
      }
      else {
        tabHelper = new TabHelper((AppCompatActivity)activity, this, 10L, "publisher");
      }

      // With the three tabs added, getPageCount() - 1 is 2. The selector stays hidden until page 2
      // is shown.
      tabHelper.setItems(activity.getString(R.string.label_publisher), publishers, getPageCount() - 1);
      tabHelper.setVisible(false);

      // Only user selections re-filter page 2 by the chosen groupId; the initial selection is
      // ignored.
      tabHelper.setOnTabSelectListener(new TabSelectListener() {
          @Override
          public void onTabSelected(int position, long groupId, boolean initial) {
            if (!initial) {
              refreshPublisher(groupId);
            }
          }
        });

      // query comes from the restored sort, and selectedId from the entry at index 2, before any
      // list page exists.
      query = buildQuery();
      selectedId = tabHelper.getSelectedIdAt(2);
    }

    public void runAction(ShareAction action) {
      performAction(action, fullName);
    }

    public void performAction(FileUtils.ShareAction action, String theme) {
      // Page 0 shares through the detail fragment. Page 1 runs with the selected-period label and
      // an empty name, and page 2 with the release label and currentItemName(); theme is the
      // publisher's full name from runAction.
      switch (getCurrentPosition()) {
        case 0: {
          detailFragment.share(action, theme);
          break;
        }
        case 1: {
          pendingFragment.startImportRun(action, activity.getString(R.string.label_period_selected), theme, "", null);
          break;
        }
        case 2: {
          doneFragment.startImportRun(action, activity.getString(R.string.label_period_release), theme, currentItemName(), null);
        }
      }
    }

    public boolean handleLastMenu() {
      // Returns false for -1 or any id other than the three actions.
      switch (lastMenuId) {
        case R.id.menu_export_data: {
          runAction(ShareAction.Export);
          return true;
        }
        case R.id.menu_share_data: {
          runAction(ShareAction.Share);
          return true;
        }
        case R.id.menu_send_data: {
          runAction(ShareAction.Send);
          return true;
        }
      }
      return false;
    }

    public boolean setupMenu(Menu menu) {
      // Caches the items the mode and favorite methods change; refreshMenu runs last because it
      // needs all of them.
      addItem      = menu.findItem(R.id.menu_add_data);
      editItem     = menu.findItem(R.id.menu_edit_data);
      shareItem    = menu.findItem(R.id.menu_share_data);
      exportItem   = menu.findItem(R.id.menu_export_data);
      sendItem     = menu.findItem(R.id.menu_send_data);
      favoriteItem = menu.findItem(R.id.menu_set_favorite);

      updateFavoriteIcon();
      
      sortMenuItem = menu.findItem(R.id.menu_sort_data);

      Menu subMenu = sortMenuItem.getSubMenu();

      // Ids 6, 11 and 12 match handleOptionsItem and buildQuery; a stored sortMenuId must be one
      // of them for findItem to locate its item.
      sortFirst  = subMenu.add(0, 6, 2, R.string.menu_sort_first_in);
      sortSecond = subMenu.add(0, 11, 7, R.string.menu_sort_date_diff);
      sortThird  = subMenu.add(0, 12, 8, R.string.menu_sort_created);

      sortFirst.setCheckable(true);
      sortSecond.setCheckable(true);
      sortThird.setCheckable(true);

      checkSortItem(sortMenuItem.getSubMenu().findItem(sortMenuId));

      refreshMenu();

      return true;
    }

    /**
     * Sends the same bundle to each page that exists.
     */
    public void passStateToFragments(Bundle bundle) {
      if (detailFragment != null) {
        detailFragment.updateArguments(bundle);
      }
      if (doneFragment != null) {
        doneFragment.restorePublisher(bundle);
      }
      if (pendingFragment != null) {
        pendingFragment.restorePublisher(bundle);
      }
    }

    /**
     * Both lists reload, and the result is then marked OK for the caller.
     */
    public void refreshFragments() {
      if (doneFragment != null) {
        doneFragment.reloadList();
      }
      if (pendingFragment != null) {
        pendingFragment.reloadList();
      }

      finishWithResult();
    }

    /**
     * Only the released page reacts to a period choice.
     */
    public void refreshPublisher(long groupId) {
      if (doneFragment != null) {
        doneFragment.setDateFilter(groupId);
      }
    }

    /**
     * Both lists get the same ordering and group.
     */
    public void updateFragmentFilter(String sortBy, long groupId) {
      if (doneFragment != null) {
        doneFragment.setFilter(sortBy, groupId, 0);
      }
      if (pendingFragment != null) {
        pendingFragment.setFilter(sortBy, groupId, 0);
      }
    }

    public void passBundleToList(Bundle arguments) {
      if (detailFragment != null) {
        detailFragment.updateArguments(arguments);
      }
    }

    /**
     * Keys mirror restoreState; the favorite flag is stored as 1 or 0.
     */
    protected void saveState(Bundle outState) {
      outState.putInt("lastIdMenu", lastMenuId);
      outState.putInt( "ResultOk", resultCode);
      outState.putBoolean("ActionBarRefresh", actionBarRefresh);

      outState.putInt("Favorite", AppUtils.boolToInt(favorite));

      outState.putLong("_id", publisherId);
      outState.putString("FullName", fullName);
    }

    protected void restoreState(Bundle inState) {
      // Reads either saved state or launch extras, as onCreate chooses. A restored RESULT_OK
      // reissues the activity result.
      actionBarRefresh = inState.getBoolean("ActionBarRefresh", false);
      lastMenuId       = inState.getInt("lastIdMenu");
      resultCode       = inState.getInt("ResultOk", 0);

      if (resultCode == Activity.RESULT_OK) {
        setActivityResult();
      }

      publisherId  = inState.getLong("_id");
      fullName     = inState.getString("FullName");

      favorite     = inState.getInt("Favorite") == 1;

      updateFavoriteIcon();

      // lastItem stays null until setupList runs, so the call from onCreate skips this step; later
      // calls, such as from case 500, update the selector.
      if (lastItem != null) {
        lastItem.setSubtitle(fullName);
        tabHelper.notifyDataSetChanged();
      }

      if (actionBar != null) {
        actionBar.setSubtitle(fullName);
      }
      
      if (toolbar != null) {
        toolbar.setSubtitle(fullName);
      }
    }

    /**
     * The order gives positions 0, 1 and 2, the ones createFragment and the mode switch expect.
     */
    public void addTabs() {
      addTab(R.string.label_public_witness, 0);
      addTab(R.string.label_period_selected, 1);
      addTab(R.string.label_period_release, 2);
    }

    @Override
    public void selectTab(int position) {
      super.selectTab(position);

      // Every page change updates the menu for that page and shows the period selector only on
      // page 2.
      setOnPageChangeListener(new PageChangeListener() {
          @Override
          public void onPageChanged(int position, int tabId, boolean selected, boolean userTabClick) {
            updateMenuForMode(tabId);
            tabHelper.setVisible(tabId == 2);
          }
        });
    }

    @Override
    public void destroy() {
      // tabHelper is null unless setupList ran, hence the check.
      super.destroy();

      if (tabHelper != null) {
        tabHelper.clear();
      }
    }
  }

  /**
   * The assignment of a territory row: the rows of TerritoryFragmentList carry it as idAssignment.
   */
  static Bundle loadRowAssignment(View list, ContextMenu.ContextMenuInfo menuInfo, Context context) {
    // list must be an AdapterView and menuInfo an AdapterContextMenuInfo; the row at that position
    // is read as a Cursor.
    Cursor row = (Cursor) ((AdapterView) list).getItemAtPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
    return TerritoryActions.loadAssignmentBundle(row.getLong(row.getColumnIndex("idAssignment")), context);
  }

  @Override
  public void onItemClicked(Cursor cursor, View v, int position, boolean longClick) {
    // longClick arrives as the readOnly flag.
    pagerAdapter.loadFromCursor(cursor, longClick);
  }

  @Override
  public void onCreateItemContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    pagerAdapter.buildContextMenu(menu, v, menuInfo);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The adapter's boolean result is ignored here.
    pagerAdapter.handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    if (pagerAdapter.handleContextItem(item)) return true;

    return super.onContextItemSelected(item);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppUtils.setupToolbarTitleRes(this, R.layout.publisher_titlebar, R.string.label_publisher, true);

    // An empty bundle stands in for missing extras, so the adapter and restoreState never get
    // null.
    Bundle extras = getIntent().getExtras();
    if (extras == null) {
      extras = new Bundle();
    }

    ActionBar action = getSupportActionBar();

    if (action != null) {
      action.setDisplayHomeAsUpEnabled(true);
      action.setDisplayShowHomeEnabled(true);
    }

    // Setup the ViewPager and attach the adapter
    ViewPager pager = (ViewPager) findViewById(R.id.pager);
    pagerAdapter = new PublisherPagerAdapter(this, pager, extras);
    pagerAdapter.addTabs();

    pagerAdapter.setActionBar(action);

    // Saved state takes precedence over the launch extras.
    if (savedInstanceState != null) {
      pagerAdapter.restoreState(savedInstanceState);
    }
    else {
      pagerAdapter.restoreState(extras);
    }

    pagerAdapter.setupList();

    pagerAdapter.selectTab(0);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate( R.menu.toolbar_document, menu );

    // Runs after inflation so every item setupMenu looks up exists.
    pagerAdapter.setupMenu(menu);
    return true;
  }

  @Override
  public void onDestroy() {
    // The adapter is released before the activity's own teardown.
    pagerAdapter.destroy();

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home closes the activity; other items reach the adapter only when super declines them.
    if (super.onOptionsItemSelected(item)) return true;

    if (item.getItemId() != android.R.id.home) {
      if (pagerAdapter.handleOptionsItem(item)) return true;
    }
    else {
      finish();
      return true;
    }
    return false;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    pagerAdapter.handlePermissionResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Adapter state is added after the superclass has written its own state.
    pagerAdapter.saveState(outState);
  }
}
