/*
 * Configures the PDF export sizes of the S12 Number and City fields. The constructors call
 * LoadPreferences, which first fills both summaries from the stored values, then attaches the base
 * class's size click listener to both entries. A reset entry asks for confirmation, writes the
 * resource defaults for both sizes, notifies the backup manager and re-reads the summaries.
 */
package com.elsania.territorios.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.service.common.AppUtils;
import com.service.pdf.SummaryPreferences;
import com.elsania.territorios.R;

import app.util.Strings;

public class ExportS12PdfConfigurePreference extends SummaryPreferences {

    public static final String KEY_prefExportS12PdfSizeNumber = "prefExportS12PdfSizeNumber";

    public static final String KEY_prefExportS12PdfSizeCity = "prefExportS12PdfSizeCity";

    public ExportS12PdfConfigurePreference(PreferenceFragment prefFragment) {
        super(prefFragment);
        LoadPreferences();
    }

    public ExportS12PdfConfigurePreference(PreferenceActivity prefActivity) {
        super(prefActivity);
        LoadPreferences();
    }

    private void LoadPreferences() {

        // Summaries are filled before the listeners are attached, so the stored sizes show as soon
        // as the screen opens.
        setSummary();

        // One listener from the base class serves both size entries.
        Preference.OnPreferenceClickListener onSizeListener = getSizeClickListener();

        // size Number
        PreferenceScreen prefSizeNumber = (PreferenceScreen) findPreference(KEY_prefExportS12PdfSizeNumber);
        prefSizeNumber.setOnPreferenceClickListener(onSizeListener);

        // size City
        PreferenceScreen prefSizeCity = (PreferenceScreen) findPreference(KEY_prefExportS12PdfSizeCity);
        prefSizeCity.setOnPreferenceClickListener(onSizeListener);

        // set reset function
        PreferenceScreen prefReset = (PreferenceScreen) findPreference("prefExportS12PdfReset");
        // Clicking reset only opens the dialog; nothing changes unless OK is pressed, and Cancel
        // or a back press dismisses it without writing.
        prefReset
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        // ask for confirmation
                        new AlertDialog.Builder(mContext)
                                .setIcon(
                                        AppUtils.getWarningIcon(mContext))
                                .setTitle(R.string.dialog_action_attention)
                                .setMessage(
                                        Strings.joinLinesRes(mContext,
                                                R.string.confirm_resetSizes,
                                                R.string.confirm_cannotUndo))
                                .setCancelable(true)
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(
                                                    final DialogInterface dialog,
                                                    final int id) {
                                                // reset values
                                                SharedPreferences sharedPreferences = PreferenceManager
                                                        .getDefaultSharedPreferences(mContext);
                                                SharedPreferences.Editor editor = sharedPreferences
                                                        .edit();

                                                Resources res = mContext
                                                        .getResources();
                                                // Both defaults come from string resources and are
                                                // stored as strings, the same type that setSummary
                                                // reads back.
                                                editor.putString(
                                                        KEY_prefExportS12PdfSizeNumber,
                                                        res.getString(R.string.pref_ExportS12PdfSizeNumberDefault));
                                                editor.putString(
                                                        KEY_prefExportS12PdfSizeCity,
                                                        res.getString(R.string.pref_ExportS12PdfSizeCityDefault));

                                                // apply updates the in-memory values at once and
                                                // writes to disk in the background, so the summary
                                                // refresh below already reads the defaults.
                                                editor.apply();

                                                // Notifies the backup service after the stored
                                                // values change.
                                                backupManagerDataChanged();

                                                // refresh summary
                                                refreshSummary(ExportS12PdfConfigurePreference.this);
                                            }
                                        })
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();

                        return true;
                    }
                });
    }

    /**
     * Re-runs the summary fill on the given instance; the reset handler calls it with the outer
     * object.
     */
    static void refreshSummary(ExportS12PdfConfigurePreference preference) {
        preference.setSummary();
    }

    /**
     * Shows each size with setSummarySize, passing the resource id of its default.
     */
    private void setSummary() {

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mActivity);

        // size Number
        setSummarySize(sharedPreferences, KEY_prefExportS12PdfSizeNumber,
                R.string.pref_ExportS12PdfSizeNumberDefault);

        // size City
        setSummarySize(sharedPreferences, KEY_prefExportS12PdfSizeCity,
                R.string.pref_ExportS12PdfSizeCityDefault);
    }

    /**
     * Sets the key's raw stored string as its summary, or an empty summary when the key is absent.
     */
    public void setSummary(SharedPreferences sharedPrefs, String key) {
        Preference pref = findPreference(key);
        pref.setSummary(sharedPrefs.getString(key, ""));
    }

}
