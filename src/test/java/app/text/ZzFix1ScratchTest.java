package app.text;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.elsania.territorios.MyApplication;
import com.elsania.territorios.R;
import com.service.common.DateUtils;
import com.service.common.DateUtils.CalendarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZzFix1ScratchTest {
  @Test public void scratch() {
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    long t = db.insertPlace("12", "Lisboa", 0, 0, 0, "North", "30", 0, "");
    long t2 = db.insertPlace("13", "Porto", 0, 1, 0, "North", "30", 0, "");
    long g = db.createGroup("Group A");
    long ann = db.createPublisher("Ann", "Lee", null, null, g, 0, 0, 0, false, true, "555", "a@b.c", "");
    long bob = db.createPublisher("Bob", "Ray", null, null, g, 0, 0, 0, false, true, "555", "a@b.c", "");
    CalendarDate old = DateUtils.today(); old.addMonths(-8);
    CalendarDate mid = DateUtils.today(); mid.addMonths(-7);
    long a1 = db.insertAssignment(t, 0, ann, old, mid, 0, 0, "");
    long a2 = db.insertAssignment(t, 0, bob, DateUtils.today(), new CalendarDate(), 0, 0, "");
    Cursor c = db.queryByPublisher(null, 0, ann, false);
    assertEquals(1, c.getCount()); c.moveToFirst();
    assertEquals(a1, c.getLong(c.getColumnIndex("idAssignment")));
    c.close();
    c = db.queryByPublisher(null, 0, ann, true); assertEquals(0, c.getCount()); c.close();
    c = db.queryByPublisher(null, 0, bob, true); assertEquals(1, c.getCount()); c.moveToFirst();
    assertEquals(a2, c.getLong(c.getColumnIndex("idAssignment"))); c.close();
    c = db.queryTerritories(null, "", 0, 2); assertEquals(1, c.getCount()); c.close();
    c = db.queryTerritories(null, "", 0, 3); assertEquals(1, c.getCount()); c.close();

    db.insertCampaign("C1", "Old", old, mid, "");
    db.insertCampaign("C2", "Now", DateUtils.today(), new CalendarDate(), "");
    c = db.queryCampaigns(null, "", 10); assertEquals(2, c.getCount()); c.close();
    c = db.queryCampaigns(null, "", -2); assertEquals(2, c.getCount()); c.close();
    c = db.queryCampaigns(null, "", 0); assertEquals(1, c.getCount()); c.close();
    c = db.queryCampaigns(null, "", 1); assertEquals(2, c.getCount()); c.close();
    c = db.queryCampaigns(null, "", 6); assertEquals(1, c.getCount()); c.close();

    c = db.getGroupSummary();
    while (c.moveToNext())
      System.out.println("ROW " + c.getLong(0) + " | " + c.getString(1) + " | " + c.getString(2) + " | " + c.getString(3)
          + " | " + c.getString(4) + " | " + c.getString(5) + " | " + c.getString(6));
    c.close();
    db.close();
  }
}
