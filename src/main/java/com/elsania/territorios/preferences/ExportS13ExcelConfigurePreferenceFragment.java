/*
 * Preference fragment for the S13 Excel export settings: it loads the screen's preference XML and
 * then builds the ExportS13ExcelConfigurePreference that runs the screen.
 */
package com.elsania.territorios.preferences;

import android.annotation.TargetApi;
import android.os.Bundle;

import com.service.common.preferences.PreferenceFragmentBase;
import com.elsania.territorios.R;

@TargetApi(11)
public class ExportS13ExcelConfigurePreferenceFragment extends PreferenceFragmentBase
{
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_exports13_excel_configure);
		setPreferenceBase(new ExportS13ExcelConfigurePreference(this));
	}
}
