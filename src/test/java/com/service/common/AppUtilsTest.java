package com.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elsania.territorios.MainActivity;
import com.elsania.territorios.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

  @Test
  public void numbersTypedWithCommaOrGroupingAreRead() {
    assertEquals(1.5f, AppUtils.parseFloatOrZero("1,5"), 0f);
    assertEquals(1234.5f, AppUtils.parseFloatOrZero("1.234,5"), 0f);
    assertEquals(1234, AppUtils.parseInt("1.234,5"));
    assertEquals(0, AppUtils.parseInt("x"));
  }

  /** Keys come back with the getter the screens read them with: ids as long, other integers as int. */
  @Test
  public void cursorRowBecomesBundleOfTheColumnTypes() {
    SQLiteDatabase db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, idTerritory INTEGER, MoreWeeks INTEGER, "
        + "Number TEXT, dbl_NE_Latitude REAL, Notes TEXT)");
    db.execSQL("INSERT INTO t VALUES (5, 7, 2, 'A-12', -23.5, NULL)");
    Cursor cursor = db.rawQuery("SELECT * FROM t", null);
    cursor.moveToFirst();

    Bundle bundle = AppUtils.cursorToBundleAndClose(cursor, true);

    assertEquals(5L, bundle.getLong("_id"));
    assertEquals(7L, bundle.getLong("idTerritory"));
    assertEquals(2, bundle.getInt("MoreWeeks"));
    assertEquals("A-12", bundle.getString("Number"));
    assertEquals(-23.5, bundle.getDouble("dbl_NE_Latitude"), 0);
    assertFalse(bundle.containsKey("Notes"));
    assertEquals(true, cursor.isClosed());
    db.close();
  }

  /**
   * Start-up prompts (job 6): the first start in a new week, 20 days after the install, asks to turn
   * on the online backup (the Play update check, with no store here, fails quietly); "later" and the
   * weekly gate keep a second start that week free of prompts.
   */
  @Test
  public void aStartInANewWeekRemindsOfTheOnlineBackupOnce() {
    android.content.Context app = RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false)
        .putLong("FirstInstall", DateUtils.currentTimeSeconds() - AppUtils.daysToSeconds(20))
        .putInt("lastVersion", 2).putInt("LastSDK", Build.VERSION.SDK_INT).putString("LastWeekNews", "2000.1").commit();

    Robolectric.buildActivity(MainActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(app.getString(R.string.onlineBackup), String.valueOf(shadowOf(prompt).getTitle()));
    prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

    ShadowAlertDialog.reset();
    Robolectric.buildActivity(MainActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }
}
