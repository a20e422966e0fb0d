package com.service.common;

import android.database.Cursor;
import android.widget.ListView;

/**
 * Cursor column types and checked counts through the API that Honeycomb brought.
 */
abstract class HoneycombCompat {

  /**
   * The codes AppUtils.cursorToBundleAndClose switches on: 1 int, 2 float, 3 string, 8 long,
   * 9 double, 0 for a column that is skipped (null or blob). Integer keys (_id and the id* columns)
   * are read back with getLong, other integers with getInt.
   */
  static int[] getColumnTypes(Cursor cursor) {
    String[] names = cursor.getColumnNames();
    int[] types = new int[names.length];
    for (int i = 0; i < names.length; i++) {
      switch (cursor.getType(i)) {
        case Cursor.FIELD_TYPE_INTEGER:
          types[i] = names[i].equals("_id") || names[i].startsWith("id") ? 8 : 1;
          break;
        case Cursor.FIELD_TYPE_FLOAT:
          types[i] = 9;
          break;
        case Cursor.FIELD_TYPE_STRING:
          types[i] = 3;
          break;
        default:
          types[i] = 0;
      }
    }
    return types;
  }

  static int getCheckedCount(ListView listView) {
    return listView.getCheckedItemCount();
  }
}
