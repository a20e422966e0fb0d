package com.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
