/*
 * Seeds four territories, one with an assignment returned inside the asked service year, then
 * sends the S-10 ordered broadcast explicitly to AlarmReceiver. The final receiver keeps the
 * extras left by the receiver in a one-element array, since an anonymous class can only capture
 * effectively final locals. A second broadcast with all extras removed checks only that an answer
 * still comes back.
 */
package com.elsania.territorios;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.service.common.DateUtils.CalendarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.text.TerritoryDatabase;

/** The S-10 counts another app asks for with an ordered broadcast (job 7). */
@RunWith(RobolectricTestRunner.class)
public class S10ReceiverTest {

  @Test public void theBroadcastReturnsTheCountsOfTheServiceYear() {
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    long worked = db.insertPlace("1", "North", 0, 0, 0, "", "5", 0, "");
    db.insertPlace("2", "South", 0, 0, 0, "", "5", 0, "");
    db.insertPlace("3", "East", 0, 0, 0, "", "5", 0, "");
    // The fourth place differs only by 1 in its fifth argument, and the total below is three, so
    // that value keeps it out of the counts.
    db.insertPlace("4", "West", 0, 0, 1, "", "5", 0, "");
    // returned in February 2024, inside the service year September 2023 - August 2024
    db.insertAssignment(worked, 0, 0, new CalendarDate(2024, 0, 10), new CalendarDate(2024, 1, 20), 0, 0, "");
    db.close();

    final Bundle[] result = new Bundle[1];
    Intent ask = new Intent("com.elsania.territorios.S10").setClassName(app, AlarmReceiver.class.getName())
        .putExtra("ServiceYear", 2024);
    BroadcastReceiver answer = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        // getResultExtras(false) returns the extras set earlier in the ordered broadcast without
        // creating an empty bundle, so null means none were set.
        result[0] = getResultExtras(false);
      }
    };
    // The broadcast starts with RESULT_CANCELED and no initial extras, so any extras come from
    // AlarmReceiver.
    app.sendOrderedBroadcast(ask, null, answer, null, Activity.RESULT_CANCELED, null, null);
    // Idling delivers the broadcast to AlarmReceiver first and then to the final receiver.
    shadowOf(Looper.getMainLooper()).idle();

    assertNotNull(result[0]);
    assertEquals(3, result[0].getInt("S10_TERRITORIES_TOTAL"));
    // Of the three counted territories only the one with the returned assignment is worked,
    // leaving 2.
    assertEquals(2, result[0].getInt("S10_TERRITORIES_NOTWORKED"));

    // without the year the receiver answers for the previous service year
    result[0] = null;
    // replaceExtras with a null Bundle removes every extra, ServiceYear included.
    app.sendOrderedBroadcast(new Intent(ask).replaceExtras((Bundle) null), null, answer, null, Activity.RESULT_CANCELED, null, null);
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(result[0]);
  }
}
