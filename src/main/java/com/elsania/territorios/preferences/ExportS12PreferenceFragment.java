/*
 * Hosts the S12 export settings as a fragment. onCreate loads the preferences from XML before
 * building ExportS12Preference, because that object looks those entries up as soon as it is
 * created.
 */
package com.elsania.territorios.preferences;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.elsania.territorios.R;
import com.service.common.preferences.PreferenceFragmentBase;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ExportS12PreferenceFragment extends PreferenceFragmentBase
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences_export_s12);

		setPreferenceBase(new ExportS12Preference(this));
	}
}
