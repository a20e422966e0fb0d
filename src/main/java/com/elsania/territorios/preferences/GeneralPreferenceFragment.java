/*
 * Preference fragment that inflates the general settings XML and then registers a
 * GeneralPreference created for this fragment as its preference handler.
 */
package com.elsania.territorios.preferences;

import android.annotation.TargetApi;
import android.os.Bundle;

import com.service.common.preferences.PreferenceFragmentBase;
import com.elsania.territorios.R;

@TargetApi(11)
public class GeneralPreferenceFragment extends PreferenceFragmentBase
{
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_general);
		setPreferenceBase(new GeneralPreference(this));
	}
}
