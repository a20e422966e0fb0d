/*
 * Keeps the row and column counts for the S13 spreadsheet export in the default shared
 * preferences. Both values are stored as strings. When a value is missing or empty, the getters
 * fall back to integer resources; otherwise they parse the text with AppUtils.parseInt. Building
 * an instance from an activity or fragment attaches the base class's change listener to both
 * preferences. DeleteS13Defaults removes both keys, so the resource defaults apply again.
 */
package com.elsania.territorios.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.service.common.AppUtils;
import com.service.common.preferences.PreferenceBase;
import com.elsania.territorios.R;

import app.util.Strings;

public class ExportS13ExcelConfigurePreference extends PreferenceBase {
	protected static final String KEY_prefExportS13ExcelColumns = "prefExportS13ExcelColumns";
	protected static final String KEY_prefExportS13ExcelRows = "prefExportS13ExcelRows";

	public ExportS13ExcelConfigurePreference(final PreferenceActivity activity) {
		super(activity);
		LoadPreferences();
	}

	public ExportS13ExcelConfigurePreference(final PreferenceFragment fragment) {
		super(fragment);
		LoadPreferences();
	}

	public static void DeleteS13Defaults(final Context context)
	{
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Removing the keys, rather than writing defaults, makes the getters take the resource
		// fallback. apply() commits asynchronously.
		sharedPref.edit().remove(KEY_prefExportS13ExcelColumns).remove(KEY_prefExportS13ExcelRows).apply();
	}

	public static int GetS13ExcelColumns(final Context context)
	{
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Example: a stored "" or an absent key returns R.integer.ExportS13ExcelColumns, while a
		// stored "12" returns 12. The string is read once for the check and again for parsing.
		return Strings.isNullOrEmpty(sharedPref.getString(KEY_prefExportS13ExcelColumns, "")) ? context.getResources().getInteger(R.integer.ExportS13ExcelColumns) : AppUtils.parseInt(sharedPref.getString(KEY_prefExportS13ExcelColumns, ""));
	}

	public static int GetS13ExcelRows(final Context context)
	{
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return Strings.isNullOrEmpty(sharedPref.getString(KEY_prefExportS13ExcelRows, "")) ? context.getResources().getInteger(R.integer.ExportS13ExcelRows) : AppUtils.parseInt(sharedPref.getString(KEY_prefExportS13ExcelRows, ""));
	}

	private void LoadPreferences()
	{
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		final Preference.OnPreferenceChangeListener onChange = getPrefBackupChangeListener();
		// Both keys share the one listener taken from the base class.
		setPreparePreference(sharedPref, onChange, KEY_prefExportS13ExcelColumns);
		setPreparePreference(sharedPref, onChange, KEY_prefExportS13ExcelRows);
	}
}
