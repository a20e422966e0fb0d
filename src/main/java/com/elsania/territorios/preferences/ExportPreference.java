/*
 * Sets up the export settings screen on top of XlsExportPreferences, and both constructors call
 * LoadPreferences after the base is built. The templates folder entry is kept only when a folder
 * asset is mandatory; clicking it starts the folder picker. A successful result carrying request
 * code 7642 saves the folder and refreshes that entry's summary. Two further entries open nested
 * S12 and S13 export screens by key.
 */
package com.elsania.territorios.preferences;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.service.common.preferences.PreferenceBase;
import com.service.pdf.XlsExportPreferences;
import com.elsania.territorios.R;

import files.FileUtils;

public class ExportPreference extends XlsExportPreferences {

    private PreferenceScreen prefExportTemplatesFolder;

    public ExportPreference(PreferenceFragment prefFragment) {
        super(prefFragment);
        LoadPreferences();
    }

    public ExportPreference(PreferenceActivity prefActivity) {
        super(prefActivity);
        LoadPreferences();
    }

    /**
     * Shows the display name of the saved folder when one exists, otherwise a prompt text asking
     * the user to choose one.
     */
    private void SetSummaryExportTemplatesFolder() {
        if (PreferenceBase.HasFolderAsset(mContext)) {
            FileUtils.DocumentResult resultExportTemplateFolder = PreferenceBase
                    .GetPrefFolderAsset(mContext);
            prefExportTemplatesFolder
                    .setSummary(resultExportTemplateFolder
                            .getDisplayName(mContext));
        }
        else {
            prefExportTemplatesFolder
                    .setSummary(R.string.summary_prefImportTemplatesFolder);
        }
    }

    @Override
    protected void LoadPreferences() {
        // Runs the base setup first, so the inherited entries are ready before the entries below
        // are looked up.
        super.LoadPreferences();

        // populates referenced templates
        prefExportTemplatesFolder = (PreferenceScreen) findPreference("prefExportTemplatesFolder");
        // When a folder asset is not required, the entry is removed and no click listener is
        // attached.
        if (PreferenceBase.isFolderAssetMandatory()) {
            SetSummaryExportTemplatesFolder();

            prefExportTemplatesFolder
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Export Templates folder
                            startActivityForFolderAsset();
                            return true;
                        }
                    });
        }
        else {
            // removes the entry, because it will not be used
            removePreference("prefExportXls", prefExportTemplatesFolder);
        }

        // set the action
        PreferenceScreen prefExportS12 = (PreferenceScreen) findPreference("prefExportS12");
        prefExportS12
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Returns openPreference's own result as the "click handled" flag.
                        return openPreference("PREFS_EXPORT_S12");
                    }
                });

        PreferenceScreen prefExportS13 = (PreferenceScreen) findPreference("prefExportS13");
        prefExportS13
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        return openPreference("PREFS_EXPORT_S13");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result is ignored, so the folder choice stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // Only results with request code 7642 are handled, so the folder picker must be
            // started with that same code for its result to be saved here.
            case 7642:
                saveFolderAsset(data);
                // The summary is refreshed after saving, so it shows the newly chosen folder.
                SetSummaryExportTemplatesFolder();
                break;
            }
        }
    }

}
