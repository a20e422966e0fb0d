package com.service.common.preferences;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import com.elsania.territorios.R;
import com.service.common.AppUtils;

/**
 * Language page: the app's language ("" = the system's), the date format and the first day of the
 * week. A new language is applied at once and the settings screens restart with it.
 */
public class LanguagePreferenceFragment extends PreferenceFragmentBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_language);

		ListPreference prefLanguage = (ListPreference) findPreference("prefConflanguage");
		setSummaryListPreference(prefLanguage.getValue(), prefLanguage);
		prefLanguage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				AppUtils.applyLocale(activity, (String) newValue);
				restartActivity();
				return true;
			}
		});

		for (String key : new String[]{LanguagePreference.KEY_prefConfDateFormat, LanguagePreference.KEY_prefConfFirstDayOfWeek}) {
			ListPreference pref = (ListPreference) findPreference(key);
			setSummaryListPreference(pref.getValue(), pref);
			pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					setSummaryListPreference((String) newValue, (ListPreference) preference);
					backupManagerDataChanged();
					return true;
				}
			});
		}
	}
}
