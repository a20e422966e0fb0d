package com.elsania.territorios;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import com.service.common.DateUtils;
import app.text.TerritoryDatabase;
import app.text.TerritoryListFragment2;
import files.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class ZzVisitsProbeTest {
  private static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); }

  @Test public void probe() throws Exception {
    org.robolectric.shadows.ShadowLog.stream = System.out;
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    long territory = db.insertPlace("9", "Oak", 0, 0, 0, "", "10", 0, "");
    long g = db.insertVisitNotGroup("Shops");
    db.addVisitNot(territory, "Mill Lane 4", "Oakdale", g, "Shop", 0, new DateUtils.CalendarDate(2026, 4, 2), "");
    db.addVisitDo(territory, "Quay Road 11", "Oakdale", "555", "a@b.c", "Mr X", 0, "Flat 2", "");
    db.close();
    VisitListActivity list = Robolectric.buildActivity(VisitListActivity.class).setup().get();
    for (int i = 0; i < 20; i++) { idle(); Thread.sleep(30); }
    TerritoryListFragment2.startPrintTask(FileUtils.ShareAction.Share, list, false, "Visits", null, 0);
    TerritoryListFragment2.startPrintTask(FileUtils.ShareAction.Share, list, true, "Must", null, territory);
    for (int i = 0; i < 20; i++) { idle(); Thread.sleep(30); }
    Intent in;
    while ((in = shadowOf(list).getNextStartedActivity()) != null)
      System.out.println("PROBE started " + in + " text=" + in.getStringExtra(Intent.EXTRA_TEXT));
    Intent add = new Intent(list, VisitDetailSave.class).putExtra("MustVisit", false).putExtra("idGroup", g);
    VisitDetailSave form = Robolectric.buildActivity(VisitDetailSave.class, add).setup().get();
    for (int i = 0; i < 10; i++) { idle(); Thread.sleep(30); }
    Spinner s = form.findViewById(R.id.group);
    System.out.println("PROBE spinner count " + s.getCount() + " sel id " + s.getSelectedItemId() + " g=" + g);
    System.out.println("PROBE actionbar " + form.getSupportActionBar());
  }
}
