package com.service.common;

import android.database.Cursor;
import android.widget.ListView;

/**
 * The paths for systems older than Honeycomb; the app's minimum SDK never takes them, so they
 * answer as the newer helpers do.
 */
abstract class LegacyCompat {

  static int[] getColumnTypes(Cursor cursor) {
    return HoneycombCompat.getColumnTypes(cursor);
  }

  static int getCheckedCount(ListView listView) {
    return ListViewUtils.getCheckedCount(listView);
  }

  static String getCheckedIdsCsv(ListView listView) {
    return ListViewUtils.getCheckedIdsCsv(listView);
  }
}
