/*
 * Hosts the app's main screen: a tabbed pager with a search list (tab 10), a main menu (tab 21,
 * single pane only) and a group summary (tab 32), plus a bottom navigation bar in dual pane.
 * Clicks on list rows arrive through onItemClicked, which turns the cursor row into a Bundle and
 * opens the matching list or detail activity with request code ACTIVITY_PUBLISHER_DETAIL.
 * onActivityResult then reloads the tabs through TabsAdapter.refreshAll. The options menu follows
 * the current tab: updateMenuVisibility expands search on tab 10 and shows share and export only
 * on tab 32. Share and export are recorded in lastIdMenu, run by handleExportMenu, which a
 * permission result can run again, and reach the group summary fragment through
 * TabsAdapter.applyAction.
 */
package com.elsania.territorios;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.service.common.AppUtils;
import com.service.common.preferences.LocalBDPreference;
import com.service.common.security.BaseSecureActivity;
import com.service.common.widgets.BottomNavigation;
import com.service.common.widgets.BottomNavigationTab;
import com.elsania.territorios.preferences.GeneralPreference;

import app.db.CampaignPagerAdapter;
import app.db.DatabaseAdapter;
import app.drivebackup.DriveBackupManager;
import files.FileUtils;
import app.list.CursorListFragment;
import app.text.GroupListFragment;
import app.text.MainMenuFragment;
import app.text.TerritoryListFragment;
import app.util.Strings;

public class MainActivity extends BaseSecureActivity implements CursorListFragment.ListCallbacks, DatabaseAdapter.ImportCallback,
                                                                AppUtils.RatingPromptHost
{
   /**
    * Request code for every activity started from onItemClicked and the edit helpers;
    * onActivityResult refreshes the tabs for it only when the result is RESULT_OK.
    */
   private static final int ACTIVITY_PUBLISHER_DETAIL = 15;
   /**
    * Bundle key under which lastIdMenu survives activity recreation.
    */
   private static final String lastIdMenuTag = "lastIdMenu";

   /**
    * Bundle built from the last clicked cursor row in onItemClicked; the edit helpers read its
    * _id, so they must only run after a click has set it.
    */
   private Bundle rowData;
   private TabsAdapter pagerAdapter;
   private SearchView searchView;
   private MenuItem searchMenuItem = null;
   /**
    * Search text taken from the launch intent in onCreate; when non-null the search tab opens
    * first and onCreateOptionsMenu expands the search view and fills it with this text.
    */
   private String pendingQuery = null;
   private MenuItem shareMenuItem = null;
   private MenuItem exportMenuItem = null;
   private MenuItem reportMenuItem = null;
   private MenuItem optionalMenuItem = null;
   /**
    * Remembers a rating prompt request made before the menu exists, so onCreateOptionsMenu can
    * still show the optional item.
    */
   private boolean optionalItemShown = false;

   /**
    * Rows with a negative _id hold a negated id; negating it again gives the positive id passed to
    * loadPublisherBundle, e.g. _id -42 loads publisher 42.
    */
   private Bundle getNegativeRowBundle()
   {
      return TerritoryActions.loadPublisherBundle(-rowData.getLong("_id"), this);
   }

   private Bundle getRowBundle()
   {
      return TerritoryActions.loadTerritoryBundle(rowData.getLong("_id"), this);
   }

   /**
    * Opens publisher detail for the negated row id; onItemClicked uses it for unmatched groups
    * whose _id is below zero.
    */
   private void startTerritoryEdit()
   {
      Bundle bundle = getNegativeRowBundle();
      TerritoryActions.startPublisherDetail(this, bundle.getLong("_id"), bundle.getString("FullName"),
                                            bundle.getInt("Favorite"), ACTIVITY_PUBLISHER_DETAIL);
   }

   /**
    * Opens territory detail for the row id as it stands; onItemClicked uses it for unmatched
    * groups whose _id is zero or more.
    */
   private void startNumberEdit()
   {
      Bundle bundle = getRowBundle();
      TerritoryActions.startTerritoryDetail(this, bundle.getLong("_id"), bundle.getString("Number"),
                                            bundle.getInt("Favorite"), ACTIVITY_PUBLISHER_DETAIL);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Read from resources, so the layout choice follows the resource qualifiers of the current
      // configuration.
      boolean isDualPane = getResources().getBoolean(R.bool.main_dual_pane);

      int layout = isDualPane ? R.layout.activity_main_dual_pane : R.layout.activity_main;
      AppUtils.setupToolbarTitleRes(this, layout, R.string.app_title, true);

      pendingQuery = AppUtils.getSearchQuery(this);

      ViewPager pager = findViewById(R.id.pager);
      pagerAdapter = new TabsAdapter(this, pager);
      // Tab ids 10, 21 and 32 are the keys that TabsAdapter.createFragment and updateMenuVisibility
      // switch on. Tab 21 is left out in dual pane, where bottom navigation is set up instead.
      pagerAdapter.addTab(R.string.tab_search, 10);
      if (!isDualPane)
         pagerAdapter.addTab(R.string.tab_main_menu, 21);
      pagerAdapter.addTab(R.string.tab_group_summary, 32);
      pagerAdapter.setOnPageChangeListener(new CampaignPagerAdapter.PageChangeListener()
      {
         @Override
         public void onPageChanged(int position, int tabId, boolean changed, boolean isSelected)
         {
            updateMenuVisibility(tabId);
         }
      });
      // With no search query the startup checks run, except while a file restore is in progress,
      // and page 1 becomes the start page; with a query, page 0, the search tab, opens instead.
      if (pendingQuery == null)
      {
         if( !isRestoringFile())
         {
            AppUtils.runStartupChecks(this, savedInstanceState, false, AppUtils.ModuleType.Toolmaps,
                                      AppUtils.ModuleType.ServiceReports, AppUtils.ModuleType.Secretary,
                                      AppUtils.ModuleType.MeetingSchedule, AppUtils.ModuleType.WaterMeter);
         }

         pagerAdapter.setCurrentPage(1);
      }
      else
      {
         pagerAdapter.setCurrentPage(0);
      }

      updateCongregationTitle();

      if (isDualPane)
         setupBottomNavigation();

      // The folder migration runs only on a fresh start, not when the activity is recreated from
      // saved state.
      if (savedInstanceState == null)
      {
         migrateMapFolder();
      }
   }

   private boolean isRestoringFile()
   {
      return LocalBDPreference.RestoringFile(this, getIntent());
   }

   /**
    * One-time migration guarded by the version stored in the FixMaps preferences: the value starts
    * at 0, and while it is below 2 it is raised to 2 before the work runs, so a failing update is
    * not tried again. If storage is not ready the method returns before writing, so the check
    * repeats on the next fresh start.
    */
   private void migrateMapFolder()
   {
      // Only migrate if the storage is ready
      if( !FileUtils.isStorageReady())
         return;

      SharedPreferences pref = getSharedPreferences("FixMaps", Context.MODE_PRIVATE);
      int currentVersion = pref.getInt("version", 0);
      if (currentVersion < 2)
      {
         pref.edit().putInt("version", 2).apply();

         FileUtils.DocumentResult folder = GeneralPreference.GetMapFolder(this);

         if (folder.exists(this))
         {
            Runnable runnable = GeneralPreference.GetRunnableUpdatingUriFromFile(this, folder, null);
            // The Uri update runs on a new background thread, so onCreate does not wait for it.
            new Thread(runnable).start();
         }
      }
   }

   /**
    * The indices 1 to 7 given to addItem are the values the listener switches on; the listener is
    * set before the items are added. A layout without the bottom_navigation view simply gets no
    * navigation.
    */
   private void setupBottomNavigation()
   {
      BottomNavigation bottomNavigation = findViewById(R.id.bottom_navigation);
      if (bottomNavigation != null)
      {
         bottomNavigation.setOnMenuItemSelectedListener(new BottomNavigation.OnMenuItemSelectedListener()
         {

             @Override
             public void onMenuItemSelected(BottomNavigationTab item)
             {
                 switch (item.getIndex())
                 {
                     case 1:
                         MainMenuFragment.openTerritoryListToReturn(MainActivity.this);
                         break;

                     case 2:
                         MainMenuFragment.openTerritoryList(MainActivity.this);
                         break;

                     case 3:
                         MainMenuFragment.openPublisherList(MainActivity.this);
                         break;

                     case 4:
                         MainMenuFragment.openCampaignList(MainActivity.this);
                         break;

                     case 5:
                         MainMenuFragment.openVisitList(MainActivity.this);
                         break;

                     case 6:
                         MainMenuFragment.openFileSheetList(MainActivity.this);
                         break;

                     case 7:
                         MainMenuFragment.openAssignmentList(MainActivity.this);
                         break;
                 }
             }
         });

         bottomNavigation.addItem(1, R.string.nav_to_return, R.drawable.nav_to_return);
         bottomNavigation.addItem(2, R.string.nav_territory_list, R.drawable.nav_territories);
         bottomNavigation.addItem(3, R.string.label_publishers, R.drawable.nav_publishers);
         bottomNavigation.addItem(4, R.string.label_territories, R.drawable.nav_campaigns);
         bottomNavigation.addItem(5, R.string.nav_visits, R.drawable.nav_visits);
         bottomNavigation.addItem(6, R.string.nav_file_sheets, R.drawable.nav_file_sheets);
         bottomNavigation.addItem(7, R.string.nav_assignments, R.drawable.nav_assignments);
      }
   }

   /**
    * Shows the congregation name as the title if there is one.
    *
    * @return true if shown. False otherwise.
    */
   private boolean updateCongregationTitle()
   {
      String congregationName = GeneralPreference.getCongregationName(this);
      if (Strings.isNullOrEmpty(congregationName))
         return false;
      else
         getSupportActionBar().setTitle(congregationName);
      return true;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);

      // A result flagged RESTART_ACTIVITY finishes this activity and starts it again with its
      // original intent, skipping the request-code handling below.
      if (data != null && data.getBooleanExtra("RESTART_ACTIVITY", false))
      {
         // Save intent.
         Intent currentIntent = getIntent();
         setResult(resultCode, data);
         finish();
         startActivity(currentIntent);
         return;
      }

      switch (requestCode)
      {
         // Detail screens refresh the title and tabs only on RESULT_OK, while request code 0
         // refreshes whatever the result.
         case ACTIVITY_PUBLISHER_DETAIL:
            if (resultCode == RESULT_OK)
               refreshTitleAndMenu();
            break;

         case 0:
            refreshTitleAndMenu();
            break;

         // The remaining request codes pass the result to the rating helpers in AppUtils.
         case 207:
            AppUtils.markRatedAfterDelay(this);
            break;

         case 9243:
            AppUtils.promptRatingOnResult(this, resultCode);
            break;
      }
   }

   /**
    * Reloads both tab lists, then sets the title to the congregation name if one is set, or to
    * null otherwise. The backup item is shown or hidden so it follows the current online restore
    * setting.
    */
   private void refreshTitleAndMenu()
   {
      pagerAdapter.refreshAll();
      if (!updateCongregationTitle())
         getSupportActionBar().setTitle(null);

      if (reportMenuItem != null)
         reportMenuItem.setVisible(AppUtils.isOnlineRestoreEnabled(this));
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState)
   {
      super.onRestoreInstanceState(savedInstanceState);
      // Restores the last share or export choice so a permission result arriving after recreation
      // can still run it through handleExportMenu.
      lastIdMenu = savedInstanceState.getInt(lastIdMenuTag);
   }

   @Override
   protected void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      outState.putInt(lastIdMenuTag, lastIdMenu);
   }

   @Override
   public void onResume()
   {
      super.onResume();
      AppUtils.doNothing(this);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.main_activity, menu);

      searchMenuItem = menu.findItem(R.id.menuSearch);
      // getActionView can return null, and then neither the listener nor the pending query is
      // applied.
      searchView = (SearchView) searchMenuItem.getActionView();
      if (searchView != null)
      {
         searchView.setOnQueryTextListener(searchListener);
         searchView.setIconifiedByDefault(false);

         if (pendingQuery != null)
         {
            searchMenuItem.expandActionView();
            searchView.setQuery(pendingQuery, false);
         }
      }

      // Visibility comes from optionalItemShown, since showRatingPrompt may run before the menu is
      // built.
      optionalMenuItem = menu.findItem(R.id.menu_optional);
      optionalMenuItem.setVisible(optionalItemShown);

      shareMenuItem = menu.findItem(R.id.menuShare);
      exportMenuItem = menu.findItem(R.id.menuExport);
      reportMenuItem = menu.findItem(R.id.menu_backup);

      // Only turns the backup item on; when online restore is off the item keeps the visibility
      // set in the menu resource.
      if (AppUtils.isOnlineRestoreEnabled(this))
         reportMenuItem.setVisible(true);

      // Brings the items in line with the page shown, because page changes made before the menu
      // existed found searchMenuItem null and did nothing.
      updateMenuVisibility(pagerAdapter.getCurrentPageId());

      return super.onCreateOptionsMenu(menu);
   }

   /**
    * Does nothing until onCreateOptionsMenu has stored the items. Tab 10 expands search, tab 32
    * shows share and export, and any other id, such as 21, collapses an expanded search and hides
    * both; e.g. moving from tab 10 to tab 32 collapses search and shows share and export.
    */
   private void updateMenuVisibility(int tabId)
   {
      if (searchMenuItem != null)
      {
         boolean shareVisible = false;
         boolean expandSearch = false;
         switch (tabId)
         {
            case 10:
               expandSearch = true;
               break;
            case 32:
               shareVisible = true;
               break;
         }
         if (expandSearch)
            searchMenuItem.expandActionView();
         else
         {
            if (searchMenuItem.isActionViewExpanded())
               searchMenuItem.collapseActionView();
         }
         shareMenuItem.setVisible(shareVisible);
         exportMenuItem.setVisible(shareVisible);
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      // The base class gets the first chance at each item; only items it leaves unhandled reach
      // the switch.
      if (super.onOptionsItemSelected(item))
         return true;

      switch (item.getItemId())
      {
         case R.id.menuSearch:
            pagerAdapter.goToPage(0);
            return true;

         case R.id.menuExport:
         case R.id.menuShare:
            // The chosen id is stored before acting, so onRequestPermissionsResult can run the
            // same action again.
            lastIdMenu = item.getItemId();
            handleExportMenu();
            return true;

         case R.id.menuPreferences:
            AppUtils.openMainPreferences(this);
            return true;

         case R.id.menu_backup:
            openReport();
            return true;

         case R.id.menu_optional:
            AppUtils.updateOrOpenPlayStore(this);
            return true;

         default:
            return false;
      }
   }

   private void openReport()
   {
      DriveBackupManager backupManager = new DriveBackupManager(this, this);
      backupManager.restoreFromDrive();
   }

   @Override
   public void onBackPressed()
   {
      // Back first returns to position 1, the start page onCreate uses when no query is pending,
      // and only leaves the activity from there.
      if (pagerAdapter.getCurrentPosition() != 1)
         pagerAdapter.goToPage(1);
      else
         super.onBackPressed();
   }

   @Override
   public void onCreateItemContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
   {
   }

   @Override
   public void onItemClicked(Cursor cursor, View view, int position, boolean longItem)
   {
      // Kept in rowData because the edit helpers called from the default branch read it.
      rowData = AppUtils.cursorToBundle(cursor);

      Intent intent = null;

      // A missing idGroup gives -1, which matches no case and falls to the default branch.
      int typeId = (int) rowData.getLong("idGroup", -1L);
      int idItem = rowData.getInt("IdItem");

      final long idOption = rowData.getLong("idOption");
      switch (typeId)
      {
         case 0:
         case 1:
         case 4:
         case 6:
         case 7:
            // These item ids open the territory list; any other opens the assignments.
            switch (idItem)
            {
               case 8:
               case 9:
               case 10:
               case 11:
               case 13:
               case 15:
               case 16:
               case 17:
                  intent = new Intent(this, TerritoryListActivity.class);
                  intent.putExtra("IdItem", idItem);
                  intent.putExtra("idOption", idOption);
                  break;

               default:
                  intent = new Intent(this, AssignmentListActivity.class);
                  intent.putExtra("idOption", rowData.getLong("idOption"));
                  break;
            }
            break;

         // The remaining cases compare idGroup with string resource ids.
         case R.string.label_territories:
            intent = new Intent(this, TerritoryListActivity.class);
            intent.putExtra("IdItem", idItem);
            intent.putExtra("idOption", idOption);
            break;

         case R.string.label_campaign:
            Bundle b = TerritoryActions.loadCampaignBundle(rowData.getLong("idOption"), this);
            intent = TerritoryActions.createCampaignDetailIntent(this, b.getLong("_id"), b.getString("Number"),
                                                                 b.getString("Name"));
            intent.putExtra("IdItem", idItem);
            break;

         case R.string.label_publishers:
            intent = new Intent(this, PublisherListActivity.class);
            intent.putExtra("IdItem", idItem);
            intent.putExtra("idOption", idOption);
            break;

         case R.string.group_row_visits:
            // Visit options 1 and 2 open the visit list with the option shifted down by one, so 1
            // becomes 0 and 2 becomes 1; any other option opens the territory list unchanged.
            if ((int) idOption == 1 || (int) idOption == 2)
            {
               intent = new Intent(this, VisitListActivity.class);
               intent.putExtra("IdItem", idItem);
               intent.putExtra("idOption", idOption - 1);
            }
            else
            {
               intent = new Intent(this, TerritoryListActivity.class);
               intent.putExtra("IdItem", idItem);
               intent.putExtra("idOption", idOption);
            }
            break;

         default:
            // A negative id opens publisher detail and any other opens territory detail; neither
            // sets intent, so nothing more starts below.
            if (rowData.getLong("_id") < 0)
               startTerritoryEdit();
            else
               startNumberEdit();
            break;
      }

      if (intent != null)
         startActivityForResult(intent, ACTIVITY_PUBLISHER_DETAIL);
   }

   /**
    * Id of the last share or export menu item chosen, -1 until one is; it is saved across
    * recreation.
    */
   private int lastIdMenu = -1;

   /**
    * Maps lastIdMenu to a share action; returns false and does nothing while it holds -1 or any
    * other id.
    */
   private boolean handleExportMenu()
   {
      switch (lastIdMenu)
      {
         case R.id.menuShare:
            dispatchAction(FileUtils.ShareAction.Share);
            return true;

         case R.id.menuExport:
            dispatchAction(FileUtils.ShareAction.Export);
            return true;
      }

      return false;
   }

   /**
    * Acts only on the group summary tab; if that fragment does not exist yet the action is
    * dropped.
    */
   private void dispatchAction(FileUtils.ShareAction action)
   {
      pagerAdapter.applyAction(action);
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
   {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);

      // When permission is granted, codes 8501 and 8502 run the last share or export choice again
      // and 24219 checks the database. When it is denied, only 8502 still runs the choice.
      if (AppUtils.isPermissionGranted(this, requestCode, grantResults))
      {
         switch (requestCode)
         {
            case 8501:
            case 8502:
               handleExportMenu();
               break;

            case 24219:
               DatabaseAdapter.verifyDatabase(this);
               break;
         }
      }
      else if (requestCode == 8502)
         handleExportMenu();
   }

   @Override
   public void onComplete()
   {
      // Not in use.
   }

   /**
    * An import that was cancelled still reloads both tab lists.
    */
   @Override
   public void onCancel()
   {
      pagerAdapter.refreshAll();
   }

   @Override
   public void showRatingPrompt()
   {
       optionalItemShown = true;
       if (optionalMenuItem != null)
           optionalMenuItem.setVisible(true);
   }

   /**
    * onQueryTextSubmit filters, drops focus from the search view and returns true. onQueryTextChange
    * filters as the text changes
    * and returns false. Empty or null text is ignored, so the list keeps its last search text.
    */
   private final SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener()
   {
      @Override
      public boolean onQueryTextSubmit(String s)
      {
         applyQuery(s);
         // Dropping focus ends text entry after a submit, and returning true marks the submit as
         // handled.
         searchView.clearFocus();
         return true;
      }

      @Override
      public boolean onQueryTextChange(String s)
      {
         applyQuery(s);
         return false;
      }

      private void applyQuery(String text)
      {
         if (!Strings.isNullOrEmpty(text))
            pagerAdapter.filterTerritories(text);
      }
   };

   /**
    * Keeps references to the three tab fragments so the activity can filter, run reports and
    * reload them. A reload asked for before a fragment exists is held in a ready flag and applied
    * when onFragmentInstantiated hands that fragment over; e.g. refreshAll with no group summary
    * yet sets visitsReady, and instantiating tab 32 later restarts its loader and clears the flag.
    */
   public static class TabsAdapter extends CampaignPagerAdapter
   {
      private TerritoryListFragment territoriesFragment = null;
      private MainMenuFragment mapsFragment = null;
      private GroupListFragment visitsFragment = null;
      private boolean territoriesReady = false;
      private boolean visitsReady = false;

      public TabsAdapter(AppCompatActivity activity, ViewPager pager)
      {
         super(activity, pager);
      }

      /**
       * Builds the fragment for a tab id and remembers it; an unknown id gets an empty Fragment
       * that is not remembered.
       */
      @Override
      public Fragment createFragment(int id)
      {
         switch (id)
         {
            case 10:
               territoriesFragment = new TerritoryListFragment();
               return territoriesFragment;

            case 21:
               mapsFragment = new MainMenuFragment();
               return mapsFragment;

            case 32:
               visitsFragment = new GroupListFragment();
               return visitsFragment;
         }

         return new Fragment();
      }

      /**
       * Points each field at the fragment instance given here, which can differ from the one
       * createFragment built, then runs any reload deferred while the field was null.
       */
      @Override
      public void onFragmentInstantiated(Fragment fragment, int id)
      {
         switch (id)
         {
            case 10:
               territoriesFragment = (TerritoryListFragment) fragment;
               if (territoriesReady)
                  refreshTerritories();
               break;

            case 21:
               mapsFragment = (MainMenuFragment) fragment;
               break;

            case 32:
               visitsFragment = (GroupListFragment) fragment;
               if (visitsReady)
                  refreshVisits();
               break;
         }
      }

      /**
       * Does nothing until the search tab fragment exists.
       */
      public void filterTerritories(String query)
      {
         if (territoriesFragment != null)
            territoriesFragment.setSearchText(query);
      }

      public void applyAction(FileUtils.ShareAction action)
      {
         if (visitsFragment != null)
         {
            visitsFragment.runReport(action);
         }
      }

      public void refreshAll()
      {
         refreshVisits();
         refreshTerritories();
      }

      private void refreshVisits()
      {
         if (visitsFragment != null)
         {
            visitsFragment.restartLoader();
            visitsReady = false;
         }
         else
            visitsReady = true;
      }

      public void refreshTerritories()
      {
         if (territoriesFragment != null)
         {
            territoriesFragment.restartLoader();
            territoriesReady = false;
         }
         else
            territoriesReady = true;
      }
   }
}
