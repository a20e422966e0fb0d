/*
 * Shows one place record in a PlaceDetailFragment placed in the R.id.pager container, and offers
 * static launchers for this screen and for the VisitDetailSave editor. The MustVisit extra picks
 * which kind of record is used for the toolbar title, bundle loading, title lookup and deletion.
 * Send, share and export menu actions are forwarded to the fragment, and the fragment is
 * re-pointed at the record after an edit. The result code becomes RESULT_OK after a successful
 * edit or deletion, and it is saved with the record ids so a recreated activity reports the same
 * result.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.getbase.floatingactionbutton.FloatingActionButton;

import com.service.common.AppUtils;
import com.service.common.security.BaseSecureActivity;

import app.util.Strings;

import files.FileUtils;

import app.text.PlaceDetailFragment;
import app.text.TerritoryDatabase;

public class VisitDetailActivity extends BaseSecureActivity {

    private long visitId;
    private long territoryId;
    private long groupId;
    private String territoryCode;
    /**
     * Set to RESULT_OK by finishWithOk and kept across recreation under "ResultOk".
     */
    private int resultCode = RESULT_CANCELED;
    private ActionBar actionBar;
    private boolean mustVisit;

    /**
     * Launches the VisitDetailSave editor, not this class, passing the territory id, code and
     * group.
     */
    public static void startVisitDetail(Activity activity, long id, String code, boolean mustVisit, long groupId, int requestCode) {
        Intent intent = new Intent(activity, VisitDetailSave.class);
        intent.putExtra("idTerritory", id);
        intent.putExtra("CodTerritorio", code);
        intent.putExtra("MustVisit", mustVisit);
        intent.putExtra("idGroup", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startNewVisit(Activity activity, boolean mustVisit, long groupId, int requestCode) {
        // Territory id 0 and a null code stand for a new visit.
        startVisitDetail(activity, 0, null, mustVisit, groupId, requestCode);
    }

    /**
     * mustVisit selects whether the visit_do or the visit_not row is deleted. The database is
     * closed in finally even if the call throws.
     */
    private boolean persistVisit() {

        TerritoryDatabase database = new TerritoryDatabase(this, false);

        try {
            database.open();

            if (mustVisit)
                return database.deleteVisitDo(visitId);
            else
                return database.deleteVisitNot(visitId);
        } finally {
            database.closeDatabase();
        }
    }

    private void showDeleteDialog() {
        AppUtils.showInfoDialog(this, getVisitTitle(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only a successful delete sets RESULT_OK and closes the screen; a failed one
                // leaves it open.
                if (persistVisit()) {
                    finishWithOk();
                    finish();
                }
            }
        });
    }

    private void openSaveScreen() {
        // Loads the record's bundle for editing and opens the editor with request code 0, whose OK
        // result onActivityResult handles.
        Bundle args = TerritoryActions.loadBundleByFlag(mustVisit, visitId, this, true);
        startSaveScreen(this, args, mustVisit, 0);
    }

    public static void startSaveScreen(Activity activity, Bundle args, boolean mustVisit, int requestCode) {
        Intent intent = new Intent(activity, VisitDetailSave.class);
        intent.putExtras(args);
        intent.putExtra("MustVisit", mustVisit);
        activity.startActivityForResult(intent, requestCode);
    }

    private String getVisitTitle() {

        String title;
        Bundle args = TerritoryActions.loadBundleByFlag(mustVisit, visitId, this, false);

        // A place to visit takes its Name, with Street as the fallback when Name is null or empty.
        // The other kind always uses Street.
        if (mustVisit)
            title = args.getString("Name");
        else
            title = null;

        if (Strings.isNullOrEmpty(title))
            title = args.getString("Street");

        return title;
    }

    private void dispatchAction(FileUtils.ShareAction action) {

        // Skipped when findVisitFragment finds no fragment with a view. The cast assumes the
        // container holds a PlaceDetailFragment, as onCreate adds.
        Fragment fragment = findVisitFragment();

        if (fragment != null)
            ((PlaceDetailFragment) fragment).showInfoDialog(action, territoryCode);
    }

    private void refreshVisit() {

        Fragment fragment = findVisitFragment();

        // Runs after restoreState has stored the possibly new record id.
        if (fragment != null)
            ((PlaceDetailFragment) fragment).setRowId(visitId);
    }

    /**
     * Missing long keys read as 0. The toolbar subtitle is rebuilt from the territory code, so
     * actionBar must already be assigned.
     */
    private void restoreState(Bundle bundle) {
        visitId = bundle.getLong("_id");
        territoryCode = bundle.getString("CodTerritorio");
        territoryId = bundle.getLong("idTerritory");
        groupId = bundle.getLong("idGroup");
        actionBar.setSubtitle(Strings.joinWithSuffixResText(this, R.string.title_territory, territoryCode));
    }

    private Fragment findVisitFragment() {

        // Returns null unless the fragment is found and its view is non-null, so callers skip the
        // action in that case.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.pager);

        if (fragment != null)
            if (fragment.getView() != null)
                return fragment;

        return null;
    }

    private static Intent buildIntent(Context context, Bundle args, boolean mustVisit, String userId) {

        Intent result = new Intent(context, VisitDetailActivity.class);
        // Putting the code after the args bundle makes it replace any "CodTerritorio" already in
        // args; restoreState reads it as territoryCode.
        result.putExtras(args);
        result.putExtra("MustVisit", mustVisit);
        result.putExtra("CodTerritorio", userId);

        return result;
    }

    public static void startWithBundle(Activity activity, Bundle args, boolean mustVisit, String userId, int requestCode) {

        activity.startActivityForResult(buildIntent(activity, args, mustVisit, userId), requestCode);
    }

    public static void startFromContext(Context context, Bundle args, boolean mustVisit, String userId, boolean dialog) {

        Intent intent = buildIntent(context, args, mustVisit, userId);

        // Adds the dialog style id under "theme".
        if (dialog)
            intent.putExtra("theme", R.style.DialogTheme);

        context.startActivity(intent);
    }

    private void setResultWithCode() {
        Intent result = new Intent();
        // The intent carries no extras; only the code is reported.
        setResult(resultCode, result);
    }

    private void finishWithOk() {
        resultCode = RESULT_OK;
        setResultWithCode();
    }

    private void startVisitDetailSelf() {
        // Uses request code 0 as well, so its OK result also goes through restoreState and
        // refreshVisit.
        startVisitDetail(this, territoryId, territoryCode, mustVisit, groupId, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // An OK result for code 0 must carry extras; with a null bundle, restoreState would fail.
        Bundle b = intent != null ? intent.getExtras() : null;

        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 0: {
                    restoreState(b);
                    refreshVisit();
                    finishWithOk();
                }
                break;
            }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Bundle args = getIntent().getExtras();
        // Read from the launch extras because the toolbar title below depends on it.
        mustVisit = args.getBoolean("MustVisit");

        super.onCreate(savedInstanceState);
        AppUtils.setupToolbarTitleRes(this, R.layout.toolbar_simple, mustVisit ? R.string.title_visit : R.string.title_visits, false);

        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // After recreation the fragment manager re-creates the fragment, so it is added only on a
        // fresh start. The saved result code is set again so it is still reported.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            resultCode = savedInstanceState.getInt("ResultOk");
            setResultWithCode();
        } else {
            restoreState(args);
            Fragment fragment = new PlaceDetailFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.pager, fragment).commit();
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setIcon(R.drawable.ic_edit_white_24dp);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSaveScreen();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.record_detail, menu);

        MenuItem editItem = menu.findItem(R.id.action_edit);
        MenuItem deleteItem = menu.findItem(R.id.action_delete);

        // Formats the lower-cased place label into both the edit and the delete titles.
        String titulo = getString(R.string.label_place).toLowerCase();

        editItem.setTitle(getResources().getString(R.string.menu_edit, titulo));
        deleteItem.setTitle(getResources().getString(R.string.menu_delete, titulo));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (super.onOptionsItemSelected(item))
            return true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes with the result code as it stands, RESULT_CANCELED unless an edit or
                // delete succeeded.
                finish();
                return true;
            case R.id.action_send:
                dispatchAction(FileUtils.ShareAction.Send);
                return true;
            case R.id.action_share:
                dispatchAction(FileUtils.ShareAction.Share);
                return true;
            case R.id.action_export:
                dispatchAction(FileUtils.ShareAction.Export);
                return true;
            case R.id.action_edit:
                startVisitDetailSelf();
                return true;
            case R.id.action_delete:
                showDeleteDialog();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys mirror those read by restoreState and onCreate.
        outState.putInt("ResultOk", resultCode);
        outState.putLong("_id", visitId);
        outState.putString("CodTerritorio", territoryCode);
        outState.putLong("idTerritory", territoryId);
        outState.putLong("idGroup", groupId);
    }
}
