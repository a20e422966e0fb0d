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
import com.service.common.preferences.MainPreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.db.DatabaseAdapter;
import app.text.TerritoryDatabase;
import spreadsheet.StyleSheet;

/** The Import page reads back the "ready to import" workbook the territory list exports. */
@RunWith(RobolectricTestRunner.class)
public class ImportPreferenceTest {

  private static String territories(TerritoryDatabase db) {
    StringBuilder rows = new StringBuilder();
    Cursor c = db.queryTerritories("territories.Number", "", 0, 0);
    while (c.moveToNext()) {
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
    db.insertPlace("12", "Lisboa", type, 0, 0, "North", "30", 0, "Dog");
    db.insertPlace("7", "Porto", 0, 0, 0, "Centre", "12", 0, "");
    String before = territories(db);
    db.close();

    MainPreferencesActivity settings = Robolectric.buildActivity(MainPreferencesActivity.class,
        new Intent(app, MainPreferencesActivity.class).setAction("PREFS_IMPORT")).setup().get();
    StyleSheet book = new StyleSheet();
    TerritoryFragmentList.importTerritories(book, settings, "territories.Number", 0, 0);
    File workbook = new File(app.getCacheDir(), "territories.xlsx");
    book.save(app, Uri.fromFile(workbook));

    app.deleteDatabase(DatabaseAdapter.getDatabaseFile(app).getName());
    shadowOf(Looper.getMainLooper()).idle();
    settings.mPreference.findPreference("prefImportTables").getOnPreferenceClickListener()
        .onPreferenceClick(settings.mPreference.findPreference("prefImportTables"));
    Intent pick = shadowOf(settings).getNextStartedActivity();
    shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(workbook)));
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    // The import runs on its own thread and reports on the main one.
    db = new TerritoryDatabase(app, true).open();
    for (int i = 0; i < 200 && !before.equals(territories(db)); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(before, territories(db));
    db.close();
  }
}
