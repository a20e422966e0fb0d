/*
 * Hosts the export settings screen: it loads preferences_export first and then attaches an
 * ExportPreference, which looks entries up by key, so the XML has to be loaded before it is
 * created.
 */
package com.elsania.territorios.preferences;

import android.annotation.TargetApi;
import android.os.Bundle;

import com.service.common.preferences.PreferenceFragmentBase;
import com.elsania.territorios.R;

@TargetApi(11)
public class ExportPreferenceFragment extends PreferenceFragmentBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_export);

        setPreferenceBase(new ExportPreference(ExportPreferenceFragment.this));
    }

}
