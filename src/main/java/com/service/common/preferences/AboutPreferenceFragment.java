/*
 * Builds the settings screen in code from four entries made by
 * MainPreferencesFragment.getPreference, then makes it the fragment's screen. The version entry
 * has no click action and only shows the version name as its summary. The other three entries call
 * into AppUtils to show the changelog, open the store page or show help.
 */
package com.service.common.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.elsania.territorios.R;
import com.service.common.AppUtils;

import app.util.Messages;

/**
 * About page, built in code: the version, what's new, rating the app and its help page.
 */
public class AboutPreferenceFragment extends PreferenceFragmentBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(activity);

		// The null listener leaves this entry with no click action.
		Preference version = MainPreferencesFragment.getPreference(R.string.settings_version, "prefAboutVersion", activity, null);
		version.setSummary(Messages.getAppVersionName(activity));
		root.addPreference(version);
		root.addPreference(MainPreferencesFragment.getPreference(R.string.settings_changelog, "prefAboutChangelog", activity,
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						AppUtils.showChangelog(activity);
						// Returning true marks the click as handled.
						return true;
					}
				}));
		root.addPreference(MainPreferencesFragment.getPreference(R.string.settings_rate, "prefAboutRate", activity,
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						AppUtils.openAppInPlayStore(activity);
						return true;
					}
				}));
		root.addPreference(MainPreferencesFragment.getPreference(R.string.settings_help, "prefAboutHelp", activity,
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						AppUtils.showHelp(activity);
						return true;
					}
				}));
		// This runs last, after the screen holds all four entries.
		setPreferenceScreen(root);
	}
}
