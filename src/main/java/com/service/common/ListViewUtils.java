/*
 * Reads which rows of a ListView are checked, either as comma-separated ids or as a count.
 */
package com.service.common;

import android.widget.ListView;

public abstract class ListViewUtils {

    /**
     * Each id is prefixed by a comma and the first comma is dropped, so ids 3 and 7 give 3,7, and
     * no checked ids give an empty string.
     */
    protected static String getCheckedIdsCsv(ListView itemList) {
        String result = "";
        for (long id : itemList.getCheckedItemIds()) {
            result = result.concat(",").concat(String.valueOf(id));
        }
        if (!result.isEmpty()) {
            result = result.substring(1);
        }
        return result;
    }

    protected static int getCheckedCount(ListView itemList) {
        return itemList.getCheckedItemIds().length;
    }

}
