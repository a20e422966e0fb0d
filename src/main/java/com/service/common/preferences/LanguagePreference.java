package com.service.common.preferences;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * The date settings of the Language page: a fixed date pattern ("" = the system's) and the first
 * day of the week (0 = the system's).
 */
public class LanguagePreference {
	public static final String KEY_prefConfDateFormat = "prefConfDateFormat";
	public static final String KEY_prefConfFirstDayOfWeek = "prefConfFirstDayOfWeek";

	/**
	 * Null when the system format is used.
	 */
	public static String getDateFormatPattern(Context context) {
		String pattern = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_prefConfDateFormat, "");
		return pattern.isEmpty() ? null : pattern;
	}

	/**
	 * The order of day ('d'), month ('M') and year ('y'), from the chosen pattern or the system.
	 */
	public static char[] getDateFormatOrder(Context context) {
		String pattern = getDateFormatPattern(context);
		if (pattern == null) {
			return DateFormat.getDateFormatOrder(context);
		}
		StringBuilder order = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if ((c == 'd' || c == 'M' || c == 'y') && order.indexOf(String.valueOf(c)) < 0) {
				order.append(c);
			}
		}
		return order.toString().toCharArray();
	}

	public static boolean FirstDayOfWeekAvailable() {
		return Build.VERSION.SDK_INT >= 21;
	}

	public static int getFirstDayOfWeek(Context context) {
		int day = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_prefConfFirstDayOfWeek, "0"));
		return (day == 0) ? Calendar.getInstance().getFirstDayOfWeek() : day;
	}
}
