/*
 * Inflates the predefined-texts preference XML and then attaches PredefinedTextsPreference. The
 * inflation must come first, because the constructor looks up the inflated items by key.
 */
package com.elsania.territorios.preferences;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.service.common.preferences.PreferenceFragmentBase;
import com.elsania.territorios.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PredefinedTextsPreferenceFragment extends PreferenceFragmentBase {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_predefined_texts);
		setPreferenceBase(new PredefinedTextsPreference(this));
	}
}
