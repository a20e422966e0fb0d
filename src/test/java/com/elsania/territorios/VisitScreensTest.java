/*
 * Tests the visit screens under Robolectric. openVisitList builds MainActivity, lets the main menu
 * fragment open the visit list, and builds the VisitListActivity from the recorded intent. rows
 * gathers the visit cursors from each VisitListFragment the activity holds, and streets joins
 * their Street values so that waits can compare them. One test adds a visit from a map pick
 * answered by a stub geocoding server, then opens, edits and deletes it. Another exports the list
 * and reads the workbook back, and the last joins a visit to a group through the general settings.
 * The automatic local backup is turned off before each test.
 */
package com.elsania.territorios;

import static com.elsania.territorios.GroupSummaryExportTest.findWorkbook;
import static com.elsania.territorios.HomeScreenTest.idle;
import static com.elsania.territorios.HomeScreenTest.waitFor;
import static com.elsania.territorios.TerritoryScreensTest.clickPositive;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.service.common.DateUtils;
import com.service.common.preferences.MainPreferencesActivity;
import com.service.common.widgets.EditTextAutoComplete;

import app.text.MainMenuFragment;
import app.text.TerritoryDatabase;
import app.text.VisitListFragment;
import files.FileUtils;
import res.PlaceIds;
import spreadsheet.StyleSheet;
import stubs.geocode.GeocodeStubServer;

/** The visit lists, a visit with a picked place, and the list export (jobs 18 and 19). */
@RunWith(RobolectricTestRunner.class)
public class VisitScreensTest {
  private MyApplication app;

  @Before public void setUp() {
    app = (MyApplication) RuntimeEnvironment.getApplication();
    // commit stores the value synchronously, before any activity starts.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
  }

  private VisitListActivity openVisitList() {
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    // The main menu's helper must start the visit list for result, since the recorded intent is
    // read next.
    MainMenuFragment.openVisitList(home);
    Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
    VisitListActivity list = Robolectric.buildActivity(VisitListActivity.class, started).setup().get();
    idle();
    return list;
  }

  /** The visit rows the lists show (header rows left out), as their streets. */
  private static List<Cursor> rows(VisitListActivity list) {
    List<Cursor> rows = new ArrayList<>();
    for (Fragment f : list.getSupportFragmentManager().getFragments()) {
      if (!(f instanceof VisitListFragment)) continue;
      ListAdapter adapter = ((VisitListFragment) f).getListAdapter();
      // A fragment without an adapter yet adds nothing.
      for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
        Cursor row = (Cursor) adapter.getItem(i);
        // Rows with _id 0 are headers and are skipped, as are null items.
        if (row != null && row.getLong(row.getColumnIndex("_id")) != 0) rows.add(row);
      }
    }
    return rows;
  }

  private static String streets(VisitListActivity list) {
    StringBuilder streets = new StringBuilder();
    // Each street is followed by ';', so two rows give a string such as "A;B;".
    for (Cursor row : rows(list)) streets.append(row.getString(row.getColumnIndex("Street"))).append(';');
    return streets.toString();
  }

  @Test public void aVisitGetsTheAddressOfAPickedPlaceAndIsEditedAndDeleted() throws Exception {
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    db.insertPlace("7", "Ash", 0, 0, 0, "", "10", 0, "");
    db.close();
    GeocodeStubServer geocoding = new GeocodeStubServer();
    // Geocoding is pointed at the local stub server, which is stopped at the end of the test.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefGeocodeUrl", geocoding.getUrl()).commit();
    // the map app is installed and the device draws maps
    ComponentName maps = new ComponentName("com.service.fullscreenmaps", "com.service.fullscreenmaps.MapsActivity");
    ShadowPackageManager packages = shadowOf(app.getPackageManager());
    // Registering a launcher activity for the maps package makes the app find the map app as
    // installed.
    packages.addActivityIfNotPresent(maps);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    packages.addIntentFilterForActivity(maps, launcher);
    ConfigurationInfo gl = new ConfigurationInfo();
    gl.reqGlEsVersion = 0x20000;
    // The activity manager reports the GL ES version set here as the device's configuration.
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);

    VisitListActivity list = openVisitList();
    list.findViewById(R.id.main_fab).performClick();
    Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
    VisitDetailSave form = Robolectric.buildActivity(VisitDetailSave.class, add).setup().get();
    idle();
    ((EditTextAutoComplete) form.findViewById(R.id.new_territory)).getTextView().setText("7");
    // The place button starts the map app for result, as the package check below confirms.
    form.findViewById(PlaceIds.placeButton).performClick();
    Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
    assertEquals("com.service.fullscreenmaps", pick.getComponent().getPackageName());
    // The picked area arrives as south-west and north-east corner coordinates; the stub's street
    // and city answers for it are checked below.
    Intent picked = new Intent()
        .putExtra("dbl_SW_Latitude", 38.7201).putExtra("dbl_SW_Longitude", -9.1421)
        .putExtra("dbl_NE_Latitude", 38.7203).putExtra("dbl_NE_Longitude", -9.1419);
    shadowOf(form).receiveResult(pick, Activity.RESULT_OK, picked);
    EditText street = form.findViewById(PlaceIds.street);
    // The address is filled in asynchronously once the geocoder answers, so the test waits for a
    // street.
    waitFor(() -> { idle(); return street.getText().length() > 0; });
    assertTrue(street.getText().toString().startsWith("Row 720 "));
    assertEquals("Town 38N 9W", ((EditText) form.findViewById(PlaceIds.city)).getText().toString());
    shadowOf(form).clickMenuItem(R.id.action_save);
    assertTrue(form.isFinishing());
    shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    // The list reloads after the result and shows the geocoded street.
    waitFor(() -> { idle(); return streets(list).startsWith("Row 720 "); });
    Cursor row = rows(list).get(0);
    // The stored north-east latitude equals the picked 38.7203 within 1e-9, so the corner is saved
    // with the visit.
    assertEquals(38.7203, row.getDouble(row.getColumnIndex("dbl_NE_Latitude")), 1e-9);
    long id = row.getLong(row.getColumnIndex("_id"));

    // the visit detail, then its editor from the detail's button
    for (Fragment f : list.getSupportFragmentManager().getFragments())
      if (f instanceof VisitListFragment && ((VisitListFragment) f).getView() != null) {
        ListView view = ((VisitListFragment) f).getListView();
        for (int i = 0; i < view.getCount(); i++)
          if (view.getItemIdAtPosition(i) == id) view.performItemClick(null, i, id);
      }
    idle();
    Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
    VisitDetailActivity detail = Robolectric.buildActivity(VisitDetailActivity.class, open).setup().get();
    idle();
    assertEquals(street.getText().toString(), ((TextView) detail.findViewById(PlaceIds.street)).getText().toString());
    // The detail's floating button opens the editor, filled in with territory 7.
    detail.findViewById(R.id.fab).performClick();
    Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
    VisitDetailSave editor = Robolectric.buildActivity(VisitDetailSave.class, edit).setup().get();
    idle();
    assertEquals("7", ((EditTextAutoComplete) editor.findViewById(R.id.new_territory)).getTextView().getText().toString());
    ((EditText) editor.findViewById(R.id.description)).setText("Blue door");
    shadowOf(editor).clickMenuItem(R.id.action_save);
    shadowOf(detail).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    idle();
    assertEquals("Blue door", ((TextView) detail.findViewById(R.id.descriptionEdit)).getText().toString());
    // After the edit, the reloaded visit keeps the same north-east latitude.
    assertEquals(38.7203, TerritoryActions.loadBundleByFlag(false, id, detail, false).getDouble("dbl_NE_Latitude"), 1e-9);

    shadowOf(detail).clickMenuItem(R.id.action_delete);
    // Delete asks for confirmation; after Yes the detail finishes, and its result leaves the list
    // with no visit rows.
    clickPositive();
    assertTrue(detail.isFinishing());
    shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    waitFor(() -> { idle(); return rows(list).isEmpty(); });
    geocoding.stop();
  }

  @Test public void theVisitListIsExportedAsAWorkbookWithItsRows() throws Exception {
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    long territory = db.insertPlace("9", "Oak", 0, 0, 0, "", "10", 0, "");
    // Two visits on territory 9 with different streets and dates.
    db.addVisitNot(territory, "Mill Lane 4", "Oakdale", 0, "Shop", 0, new DateUtils.CalendarDate(2026, 4, 2), "");
    db.addVisitNot(territory, "Quay Road 11", "Oakdale", 0, "Flat 2", 0, new DateUtils.CalendarDate(2026, 5, 7), "");
    db.close();

    VisitListActivity list = openVisitList();
    // Export only after both rows are loaded.
    waitFor(() -> { idle(); return rows(list).size() == 2; });
    // The export writes a workbook into the default document folder, and it does so
    // asynchronously.
    shadowOf(list).clickMenuItem(R.id.menu_export_do_all);

    File folder = FileUtils.getDefaultDocument(list).getFile();
    waitFor(() -> { idle(); return findWorkbook(folder) != null; });
    StyleSheet workbook = new StyleSheet();
    workbook.loadFromFile(findWorkbook(folder));
    StringBuilder cells = new StringBuilder();
    for (StyleSheet.Sheet.Row row : workbook.getSheet(0).getRows())
      for (int c = 0; c < 6; c++) cells.append(row.getString(c, "")).append('|');
    assertTrue(cells.toString(), cells.indexOf("Mill Lane 4") >= 0);
    assertTrue(cells.toString(), cells.indexOf("Quay Road 11") >= 0);
    assertTrue(cells.toString(), cells.indexOf("9") >= 0);
  }

  @Test public void visitsPickedFromTheSettingsJoinTheGroup() throws Exception {
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    long group = db.insertVisitNotGroup("Shops");
    ContentValues values = new ContentValues();
    // The visit is inserted with only its territory and street, so it starts with no group.
    values.put("idTerritory", db.insertPlace("9", "Oak", 0, 0, 0, "", "10", 0, ""));
    values.put("Street", "Mill Lane 4");
    long visit = db.insertVisit(values);
    db.close();

    // General settings > visit-not groups > the group > search, which opens the visit picker
    MainPreferencesActivity settings = Robolectric.buildActivity(MainPreferencesActivity.class,
        new Intent(app, MainPreferencesActivity.class).setAction("PREFS_GENERAL")).setup().get();
    // Calling the preference's click listener directly opens the dialog of groups; item 0 is the
    // single group Shops.
    Preference groups = settings.mPreference.findPreference("prefConfVisitNotGroups");
    groups.getOnPreferenceClickListener().onPreferenceClick(groups);
    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
    // The search button in the group dialog starts VisitListActivity as a picker.
    ShadowDialog.getLatestDialog().findViewById(R.id.search_button).performClick();
    Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
    assertEquals(VisitListActivity.class.getName(), pick.getComponent().getClassName());
    // The picker's answer is simulated: ListIds holds the picked visit ids as a string, here just
    // one, and IdParent holds the group.
    shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
        new Intent().putExtra("ListIds", String.valueOf(visit)).putExtra("IdParent", group));
    idle();

    db = (TerritoryDatabase) app.createDatabase(app, true);
    // The visit row's idGroup must now hold the group's id.
    Cursor c = db.rawQuery("SELECT idGroup FROM visit_not WHERE _id=" + visit, null);
    assertTrue(c.moveToFirst());
    assertEquals(group, c.getLong(0));
    c.close();
    db.close();
  }
}
