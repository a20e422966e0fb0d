/*
 * Checks the settings Import page against workbooks. The first test exports two territories with
 * TerritoryFragmentList.importTerritories and saves the workbook to the cache folder. It then
 * deletes the database and runs the import through the preference click, the file result and the
 * confirmation dialog. Finally it polls until the territory text read by territories matches what
 * was read before the export. The second test builds an assignments sheet by hand whose rows name
 * an unknown territory or an unknown publisher, runs the assignments import directly, and checks
 * that no assignment was written.
 */
package com.elsania.territorios.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elsania.territorios.MyApplication;
import com.elsania.territorios.TerritoryFragmentList;
import com.service.common.preferences.ImportPreferenceBase.ProgressImport;
import com.service.common.preferences.MainPreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import app.db.DatabaseAdapter;
import app.text.TerritoryDatabase;
import files.FileUtils;
import spreadsheet.StyleSheet;

/** The Import page reads back the "ready to import" workbook the territory list exports. */
@RunWith(RobolectricTestRunner.class)
public class ImportPreferenceTest {

  private static String territories(TerritoryDatabase db) {
    StringBuilder rows = new StringBuilder();
    // Ordering by territories.Number makes the text depend only on the rows, not on the order they
    // were inserted.
    Cursor c = db.queryTerritories("territories.Number", "", 0, 0);
    while (c.moveToNext()) {
      // Each territory becomes one line of Number|City|Description.
      rows.append(c.getString(c.getColumnIndexOrThrow("Number"))).append('|')
          .append(c.getString(c.getColumnIndexOrThrow("City"))).append('|')
          .append(c.getString(c.getColumnIndexOrThrow("Description"))).append('\n');
    }
    c.close();
    return rows.toString();
  }

  @Test public void exportedWorkbookImportedIntoAnEmptyDatabaseGivesTheSameRecords() throws Exception {
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
    TerritoryDatabase db = new TerritoryDatabase(app, false).open();
    long type = db.insertTerritoryType("Rural");
    // The first territory carries the new type and a value in the last argument; the second has
    // neither.
    db.insertPlace("12", "Lisboa", type, 0, 0, "North", "30", 0, "Dog");
    db.insertPlace("7", "Porto", 0, 0, 0, "Centre", "12", 0, "");
    String before = territories(db);
    db.close();

    MainPreferencesActivity settings = Robolectric.buildActivity(MainPreferencesActivity.class,
        new Intent(app, MainPreferencesActivity.class).setAction("PREFS_IMPORT")).setup().get();
    StyleSheet book = new StyleSheet();
    // The workbook is built in memory with the same order as territories uses, then saved as a
    // file the picker result can point to.
    TerritoryFragmentList.importTerritories(book, settings, "territories.Number", 0, 0);
    File workbook = new File(app.getCacheDir(), "territories.xlsx");
    book.save(app, Uri.fromFile(workbook));

    // Deleting the database file makes the import write into an empty database; the idle lets
    // posted work run before the import starts.
    app.deleteDatabase(DatabaseAdapter.getDatabaseFile(app).getName());
    shadowOf(Looper.getMainLooper()).idle();
    settings.mPreference.findPreference("prefImportTables").getOnPreferenceClickListener()
        .onPreferenceClick(settings.mPreference.findPreference("prefImportTables"));
    // The preference click records a started activity, and its answer is delivered with the
    // workbook's file Uri.
    Intent pick = shadowOf(settings).getNextStartedActivity();
    shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(workbook)));
    // Idling lets the confirmation dialog appear before its positive button is clicked.
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    // The import runs on its own thread and reports on the main one.
    db = new TerritoryDatabase(app, true).open();
    // Up to 200 tries 20 ms apart, about four seconds, each idling the main looper so the import's
    // reports get handled; the loop stops as soon as the texts match.
    for (int i = 0; i < 200 && !before.equals(territories(db)); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // If the loop ran out of time, the failure shows both texts.
    assertEquals(before, territories(db));
    db.close();
  }

  @Test public void repeatedUnknownTerritoryOrPublisherRowsAreNotImported() throws Exception {
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
    TerritoryDatabase db = new TerritoryDatabase(app, false).open();
    db.insertPlace("12", "Lisboa", 0, 0, 0, "North", "30", 0, "");
    db.createPublisher("Ann", null, null, null, 0, 0, 0, 0, false, true, "", "", "");
    db.close();

    // Each unknown name is repeated on the next row, next to a known territory or publisher.
    StyleSheet book = new StyleSheet();
    // The sheet takes the name the import looks for, and its first row is a header.
    StyleSheet.Sheet sheet = book.createSheetNamed(ImportPreference.IMPORT_ASSIGNMENTS);
    sheet.addRow().setString(0, "Territory");
    // Territory 99 and the publisher Nobody do not exist. Each such row is paired with a known
    // publisher or territory and then repeated.
    for (String[] names : new String[][] { {"99", "Ann"}, {"99", "Ann"}, {"12", "Nobody"}, {"12", "Nobody"} }) {
      StyleSheet.Sheet.Row row = sheet.addRow();
      row.setString(0, names[0]);
      row.setString(1, names[1]);
      // Every row gets the same integer in the third column.
      row.setInt(2, 20240315);
    }
    File workbook = new File(app.getCacheDir(), "assignments.xlsx");
    book.save(app, Uri.fromFile(workbook));

    MainPreferencesActivity settings = Robolectric.buildActivity(MainPreferencesActivity.class,
        new Intent(app, MainPreferencesActivity.class).setAction("PREFS_IMPORT")).setup().get();
    // The assignments import is called directly with the sheet's number and a progress object
    // holding an empty list, so no dialog is needed.
    ImportPreference.runAssignmentsImport(settings, new FileUtils.DocumentResult(workbook), sheet.getSheetNumber(),
        new ProgressImport(settings, new ArrayList<>()));

    db = new TerritoryDatabase(app, true).open();
    Cursor c = db.rawQuery("SELECT Count(*) FROM assignments", null);
    c.moveToFirst();
    // Zero assignments: neither the unknown-territory rows nor the unknown-publisher rows, nor
    // their repeats, were imported.
    assertEquals(0, c.getInt(0));
    c.close();
    db.close();
  }
}
