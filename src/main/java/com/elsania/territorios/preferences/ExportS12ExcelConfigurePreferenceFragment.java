package com.elsania.territorios.preferences;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.service.common.preferences.PreferenceFragmentBase;
import com.elsania.territorios.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ExportS12ExcelConfigurePreferenceFragment extends
        PreferenceFragmentBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The XML must be loaded first, because the constructor below looks up the cell position
        // entries by key.
        addPreferencesFromResource(R.xml.preferences_s12excel_export);

        setPreferenceBase(new ExportS12ExcelConfigurePreference(
                ExportS12ExcelConfigurePreferenceFragment.this));
    }

}
