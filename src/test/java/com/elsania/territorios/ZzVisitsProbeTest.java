package com.elsania.territorios;

import static com.elsania.territorios.HomeScreenTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import com.service.common.DateUtils;
import app.text.TerritoryDatabase;
import files.FileUtils;
import spreadsheet.StyleSheet;

@RunWith(RobolectricTestRunner.class)
public class ZzVisitsProbeTest {
  private static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); }

  @Test public void probe() throws Exception {
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    long territory = db.insertPlace("12", "Elm", 0, 0, 0, "", "10", 0, "");
    long publisher = db.createPublisher("Ann", "Lee", null, null, 0, 0, 0, 0, false, true, "", "", "");
    db.insertAssignment(territory, 0, publisher, new DateUtils.CalendarDate(2026, 1, 5), new DateUtils.CalendarDate(2026, 2, 6), 0, 0, "n1");
    db.insertAssignment(territory, 0, publisher, new DateUtils.CalendarDate(2026, 9, 5), new DateUtils.CalendarDate(), 0, 0, "");
    db.close();
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    home.findViewById(R.id.button_assignment_list).performClick();
    Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
    AssignmentListActivity list = Robolectric.buildActivity(AssignmentListActivity.class, started).setup().get();
    idle();
    System.out.println("PROBE columns " + list.getSupportFragmentManager().getFragments().size());
    shadowOf(list).clickMenuItem(R.id.menu_land);
    idle();
    Dialog d = ShadowDialog.getLatestDialog();
    System.out.println("PROBE dialog " + d);
    ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    File folder = FileUtils.getDefaultDocument(list).getFile();
    for (int i = 0; i < 40; i++) { idle(); Thread.sleep(50); }
    dump(folder);
    shadowOf(list).clickMenuItem(R.id.menu_port);
    for (int i = 0; i < 40; i++) { idle(); Thread.sleep(50); }
    dump(folder);
    System.out.println("PROBE last dialog " + ShadowDialog.getLatestDialog());
    shadowOf(list).clickMenuItem(R.id.menu_xls);
    idle();
    ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    for (int i = 0; i < 60; i++) { idle(); Thread.sleep(50); }
    dump(folder);
    System.out.println("PROBE last dialog " + ShadowDialog.getLatestDialog());
  }

  static void dump(File folder) throws Exception {
    for (File f : folder.listFiles()) {
      System.out.println("PROBE file " + f + " " + f.length());
      if (!f.getName().endsWith(".xlsx")) continue;
      StyleSheet w = new StyleSheet(); w.loadFromFile(f);
      for (int s = 0; s < w.getSheetCount(); s++)
        for (StyleSheet.Sheet.Row r : w.getSheet(s).getRows()) {
          StringBuilder b = new StringBuilder("PROBE  s" + s + ": ");
          for (int c = 0; c < 8; c++) b.append(r.getString(c, "")).append('|');
          System.out.println(b);
        }
      f.delete();
    }
  }
}
