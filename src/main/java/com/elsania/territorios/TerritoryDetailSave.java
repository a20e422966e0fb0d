/*
 * Hosts a two-page editor for a territory map: page 0 lists the map's images and page 1 edits the
 * place details. The activity opens on page 1, and a floating add button appears only while page 0
 * is showing. Results from child activities and permission requests reach the live fragments
 * through the nested pager adapter, which holds a captured-image result until the map page exists.
 * The favorite flag and the action-bar refresh flag survive recreation through the saved-state
 * bundle. Saving checks for unsaved edits first, then finishes with RESULT_CANCELED and an intent
 * carrying ActionBarRefresh.
 */
package com.elsania.territorios;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.service.common.AppUtils;
import com.service.common.FileListActivity;

import app.db.CampaignPagerAdapter;

import app.text.PlaceEditFragment;

public class TerritoryDetailSave extends AppCompatActivity implements AppUtils.InputConfirmListener {

    public boolean actionBarRefresh = false;
    public boolean favorite;
    private TerritoryPagerAdapter adapter;
    private FloatingActionButton fab;
    private MenuItem favoriteItem;
    private boolean isNew;
    private int visitCount = -1;

    /**
     * Runs the map page's deleteMap, sets the result intent and finishes. Both the dialog's yes
     * button and the no-changes path in confirmExit call this.
     */
    private void saveAndFinish() {
        refreshDetail();
        setResultAndNotify();
        finish();
    }

    private void refreshDetail() {
        adapter.deleteMap();
    }

    /**
     * Returns false when the confirmation dialog is shown, because the activity stays open until
     * the user answers; "no" only dismisses the dialog. Returns true when the activity finishes at
     * once.
     */
    private boolean confirmExit() {

        if (adapter.hasUnsavedChanges()) {
            new AlertDialog.Builder(this)
                    .setTitle(getTitle())
                    .setIcon(AppUtils.getWarningIcon(this))
                    .setMessage(R.string.message_lost_changes)
                    .setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            saveAndFinish();
                        }
                    })
                    .setNegativeButton(R.string.label_no, null).show();
            return false;
        } else {
            saveAndFinish();
            return true;
        }
    }

    private void loadFavorite(Bundle b) {
        // The flag is stored as an int, matching AppUtils.boolToInt in onSaveInstanceState, and is
        // read back through AppUtils.isOne.
        favorite = AppUtils.isOne(b.getInt("Favorite"));
    }

    /**
     * visitCount starts at -1, meaning not yet counted. Once a value of zero or more is stored it
     * is never re-read, so a first count of 0 keeps this false for the rest of the activity's
     * life.
     */
    private boolean hasItems() {

        // the count is read once and then cached
        if (visitCount == -1) {
            visitCount = TerritoryActions.countRecords(this);
        }

        return visitCount > 0;
    }

    /**
     * favoriteItem exists only after onCreateOptionsMenu, so this must not run before the menu is
     * built.
     */
    private void updateFavoriteIcon() {
        favoriteItem.setIcon(favorite ? R.drawable.ic_favorite : R.drawable.ic_non_favorite);
    }

    public Intent buildResultIntent() {
        Intent result = new Intent();
        result.putExtra("ActionBarRefresh", actionBarRefresh);
        return result;
    }

    public void setResultAndNotify() {
        // The result code is always RESULT_CANCELED; callers learn what changed only from the
        // ActionBarRefresh extra.
        setResult(RESULT_CANCELED, buildResultIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request codes not listed here are ignored.
        switch (requestCode) {
            case 1021:
            // On success the intent goes to the map fragment, or is held if that fragment does not
            // exist yet. On any other result it goes to MapListFragment.handleCaptureResult, and
            // the list reloads only when the intent is a file-list result.
            case 3010: {
                if (resultCode == RESULT_OK)
                    adapter.handleResult(intent);
                else {
                    MapListFragment.handleCaptureResult(this, intent);
                    if (FileListActivity.isFileResult(intent))
                        adapter.reloadTerritories();
                }
                break;
            }
            case 6270: {
                // notifyDataChanged skips the reload when the map fragment has not been created.
                if (resultCode == RESULT_OK)
                    adapter.notifyDataChanged();
                break;
            }
            case 3020: {
                // reloadTerritories needs the map fragment to exist, unlike notifyDataChanged.
                if (resultCode == RESULT_OK)
                    adapter.reloadTerritories();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupToolbarTitleRes(this, R.layout.toolbar_top, R.string.title_territory, true);

        Bundle args = getIntent().getExtras();

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setIcon(R.drawable.ic_add_white_24dp);
        // Hidden at start because the pager opens on page 1 (setCurrentPage below).
        fab.setVisibility(View.GONE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.onAddClicked(view);
            }
        });

        fab.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // hasItems runs the record count on the first long-press only; later menus reuse
                // the cached count.
                MapListFragment.createContextMenu(contextMenu, hasItems());
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The adapter builds both pages from the launch extras, so the activity must be started
        // with extras.
        adapter = new TerritoryPagerAdapter(this, pager, args);
        adapter.addTab(R.string.tab_data, 0);
        adapter.addTab(R.string.tab_place, 1);
        adapter.setCurrentPage(1);
        adapter.setOnPageChangeListener(new CampaignPagerAdapter.PageChangeListener() {
            @Override
            public void onPageChanged(int previousPosition, int currentPosition, boolean isDragging, boolean initiatedByUser) {
                // The button adds maps, so it shows (and the keyboard hides) only on the map
                // page 0.
                if (currentPosition == 0) {
                    fab.setVisibility(View.VISIBLE);
                    AppUtils.hideKeyboard(TerritoryDetailSave.this);
                } else
                    fab.setVisibility(View.GONE);
            }
        });

        // A missing "_id" extra marks a new map. For example, launch extras without "_id" give
        // isNew true and the "new map" subtitle.
        isNew = !args.containsKey("_id");

        // On recreation the favorite flag comes from onRestoreInstanceState instead, so an unsaved
        // toggle is not overwritten by the launch value.
        if (savedInstanceState == null)
            loadFavorite(args);

        if (isNew) {
            getSupportActionBar().setSubtitle(R.string.title_new_map);
        } else
            getSupportActionBar().setSubtitle(getResources().getString(R.string.title_map_number, ""));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.territory_save, menu);
        (favoriteItem = menu.add(0, 2, 0, R.string.action_favorite)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        updateFavoriteIcon();

        return true;
    }

    @Override
    public void onOkClicked(int id, String tag) {
        // Ignores id and tag; confirming any input dialog only hides the keyboard.
        AppUtils.hideKeyboard(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (super.onOptionsItemSelected(item))
            return true;

        switch (item.getItemId()) {
            case R.id.menu_save:
                confirmExit();
                return true;
            case 2:
                // The toggle changes only the field and the icon.
                favorite = !favorite;
                updateFavoriteIcon();
                return true;
            case R.id.menu_reset:
                // Delegates to the place page's saveAndFinish.
                adapter.resetVisit();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a granted result with code 3100 triggers a reload.
        if (AppUtils.isPermissionGranted(this, requestCode, grantResults)) {
            switch (requestCode) {
                case 3100:
                    adapter.reloadTerritories();
                    break;

            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            loadFavorite(savedInstanceState);
            // Defaults to false when the key is absent.
            actionBarRefresh = savedInstanceState.getBoolean("ActionBarRefresh", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("Favorite", AppUtils.boolToInt(favorite));
        outState.putBoolean("ActionBarRefresh", actionBarRefresh);
    }

    /**
     * Creates the two pages and keeps references to them. The base class may restore fragments
     * without calling createFragment, so both fields are also refreshed in onFragmentInstantiated.
     */
    public static class TerritoryPagerAdapter extends CampaignPagerAdapter {

        private MapListFragment territoryFragment = null;
        private PlaceEditFragment visitFragment = null;
        private Intent pendingIntent = null;

        public TerritoryPagerAdapter(AppCompatActivity activity, ViewPager pager, Bundle args) {
            super(activity, pager);
            initArguments(args);
        }

        @Override
        public Fragment createFragment(int index) {

            switch (index) {

                // Both pages receive the same arguments bundle. The map page is told to load its
                // list on creation.
                case 0: {
                    territoryFragment = new MapListFragment();
                    territoryFragment.setArguments(arguments);
                    territoryFragment.loadOnCreate = true;
                    return territoryFragment;
                }
                case 1: {
                    visitFragment = new PlaceEditFragment();
                    visitFragment.setArguments(arguments);
                    return visitFragment;
                }

            }

            // Any index other than 0 or 1 gets a blank fragment.
            return new Fragment();
        }

        @Override
        public void onFragmentInstantiated(Fragment fragment, int index) {

            switch (index) {
                case 0: {
                    territoryFragment = (MapListFragment) fragment;
                    // Delivers an image result that arrived before this page existed, then clears
                    // it so it is attached only once.
                    if (pendingIntent != null) {
                        territoryFragment.attachCapturedImage(pendingIntent);
                        pendingIntent = null;
                    }
                    break;
                }
                case 1: {
                    visitFragment = (PlaceEditFragment) fragment;
                    break;
                }
            }
        }

        public boolean hasUnsavedChanges() {
            // Reports no changes while the place page has not been created.
            return visitFragment != null ? visitFragment.hasChanges() : false;
        }

        /**
         * This method and deleteMap assume the map page already exists.
         */
        public void reloadTerritories() {
            territoryFragment.reloadList();
        }

        public void deleteMap() {
            territoryFragment.deleteMap();
        }

        public void resetVisit() {
            visitFragment.saveAndFinish();
        }

        public void onAddClicked(View v) {

            // A valid number opens the map menu anchored on the button, using that number.
            // Otherwise the pager switches to page 1 so the number can be corrected first.
            if (visitFragment.isNumberValid())
                territoryFragment.showMapMenu(v, visitFragment.getNumber());
            else
                setCurrentPage(1);
        }

        public void handleResult(Intent intent) {
            // Buffers the intent until onFragmentInstantiated sees page 0. A second result before
            // then replaces the first.
            if (territoryFragment == null)
                pendingIntent = intent;
            else
                territoryFragment.attachCapturedImage(intent);
        }

        public void notifyDataChanged() {
            if (territoryFragment != null)
                territoryFragment.reloadList();
        }


    }
}
