/*
 * Builds the top-level settings screen in code rather than from XML, so the order of the
 * addPreference calls is the order the user sees. Each entry is keyed by a PREFS_ string, and all
 * entries share one click listener that passes the click to the hosting activity's
 * onPreferenceClick. Any exception or error that handler throws is turned into a message. The
 * synchronization entry is added only when a boolean resource allows it. When the activity uses
 * two panes, the list is set to single-choice mode.
 */
package com.service.common.preferences;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;

import com.elsania.territorios.R;

import app.util.Messages;

public class MainPreferencesFragment extends PreferenceFragmentBase {
	public static Preference getPreference(String title, String key, Activity activity,
	                                       Preference.OnPreferenceClickListener listener) {
		Preference pref = new Preference(activity);

		pref.setKey(key);
		pref.setTitle(title);
		// setIconSpaceReserved exists only from API 26 (O), so older devices skip it. Newer ones
		// turn the icon gap off so titles without icons are not indented.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			pref.setIconSpaceReserved(false);
		}
		pref.setOnPreferenceClickListener(listener);

		return pref;
	}

	/**
	 * Resolves the title through the activity, so the activity must already be attached.
	 */
	public static Preference getPreference(int title, String key, Activity activity,
	                                       Preference.OnPreferenceClickListener listener) {
		return getPreference(activity.getString(title), key, activity, listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first because the base class fills the activity field there. The
		// listener below and every getPreference call read that field.
		super.onCreate(savedInstanceState);

		Preference.OnPreferenceClickListener listener = new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The result stays false (click not handled) when the handler throws. Exceptions
				// go to handleException and Errors go to showError, so neither escapes into the
				// framework's click dispatch.
				boolean result = false;
				try {
					result = activity.onPreferenceClick(preference);
				} catch (Exception e) {
					Messages.handleException(e, activity);
				} catch (Error e) {
					Messages.showError(e, activity);
				}
				return result;
			}
		};

		PreferenceManager pm = getPreferenceManager();
		PreferenceScreen root = pm.createPreferenceScreen(activity);

		root.addPreference(getPreference(R.string.com_prefLangTitle, "PREFS_LANGUAGES", activity, listener));
		root.addPreference(PreferenceBase.getPreference(R.string.com_prefConfCategory_2, "PREFS_GENERAL",
				activity, MainPreferencesActivity.class, listener));
		root.addPreference(PreferenceBase.getPreference(R.string.loc_predefined_texts, "PREFS_PREDEFINED_TEXTS",
				activity, MainPreferencesActivity.class, listener));

		// For example, if com_SyncVisible is false, PREFS_SYNCHRONIZATION is never added and
		// PREFS_ONLINEBD directly follows the predefined-texts entry.
		if (activity.getResources().getBoolean(R.bool.com_SyncVisible)) {
			root.addPreference(getPreference(R.string.com_prefSync, "PREFS_SYNCHRONIZATION", activity, listener));
		}

		root.addPreference(getPreference(R.string.com_prefOnline, "PREFS_ONLINEBD", activity, listener));
		root.addPreference(getPreference(R.string.com_prefLocal, "PREFS_LOCALBD", activity, listener));
		root.addPreference(PreferenceBase.getPreference(R.string.com_import_PrefDBTitle, "PREFS_IMPORT",
				activity, MainPreferencesActivity.class, listener));
		root.addPreference(PreferenceBase.getPreference(R.string.com_export_prefTitle, "PREFS_EXPORT", activity,
				MainPreferencesActivity.class, listener));
		root.addPreference(getPreference(R.string.com_prefSecurity, "PREFS_SECURITY", activity, listener));
		root.addPreference(getPreference(R.string.com_about, "PREFS_ABOUT", activity, listener));
		setPreferenceScreen(root);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Single-choice mode lets the list keep the clicked row marked while its detail is shown
		// in the other pane.
		if (activity.useTwoPanes) {
			((ListView) view.findViewById(android.R.id.list))
					.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
	}
}
