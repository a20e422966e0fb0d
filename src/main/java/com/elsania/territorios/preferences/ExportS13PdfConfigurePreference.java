/*
 * Edits the three PDF size settings for the S13 export (territory, publisher and dates) and offers
 * a reset. The constructor fills the summaries from shared preferences, then gives each size
 * screen the click listener supplied by SummaryPreferences. The reset screen asks for
 * confirmation. On OK it writes the string-resource defaults to all three keys, notifies the
 * backup manager and re-reads the summaries. Each key must be present in the inflated XML, because
 * findPreference returns null for an absent key.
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

public class ExportS13PdfConfigurePreference extends SummaryPreferences
{
	public static final String KEY_prefExportS13PdfSizeTerritory = "prefExportS13PdfSizeTerritory";
	public static final String KEY_prefExportS13PdfSizePublisher = "prefExportS13PdfSizePublisher";
	public static final String KEY_prefExportS13PdfSizeDates = "prefExportS13PdfSizeDates";

	public ExportS13PdfConfigurePreference(final PreferenceActivity activity) {
		super(activity);
		LoadPreferences();
	}

	public ExportS13PdfConfigurePreference(final PreferenceFragment fragment) {
		super(fragment);
		LoadPreferences();
	}

	private void LoadPreferences()
	{
		// Summaries are filled before any listener is attached, so the screen shows the stored
		// sizes as soon as it opens.
		setSummary();

		// A single shared listener serves all three size screens; it tells them apart by the
		// clicked preference.
		final Preference.OnPreferenceClickListener onPreferenceClickListener = getSizeClickListener();

		PreferenceScreen cat;

		cat = (PreferenceScreen) findPreference(KEY_prefExportS13PdfSizeTerritory);
		cat.setOnPreferenceClickListener(onPreferenceClickListener);

		cat = (PreferenceScreen) findPreference(KEY_prefExportS13PdfSizePublisher);
		cat.setOnPreferenceClickListener(onPreferenceClickListener);

		cat = (PreferenceScreen) findPreference(KEY_prefExportS13PdfSizeDates);
		cat.setOnPreferenceClickListener(onPreferenceClickListener);

		// The reset item has no key constant, so this literal must match the key in the XML
		// resource.
		cat = (PreferenceScreen) findPreference("prefExportS13PdfReset");
		cat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(final Preference preference) {
				new AlertDialog.Builder(mContext)
					.setIcon(AppUtils.getWarningIcon(mContext))
					.setTitle(R.string.preference_export_s13_pdf_title)
					.setMessage(Strings.joinLinesRes(mContext, R.string.preference_s13_summary_reset, R.string.confirm_cannot_be_undone))
					.setCancelable(true)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
							final SharedPreferences.Editor editor = sharedPref.edit();
							final Resources res = mContext.getResources();
							// The defaults written here are the same string resources that
							// setSummary passes to setSummarySize for each key.
							editor.putString(KEY_prefExportS13PdfSizeTerritory, res.getString(R.string.PdfSizeTerritory));
							editor.putString(KEY_prefExportS13PdfSizePublisher, res.getString(R.string.PdfSizePublisher));
							editor.putString(KEY_prefExportS13PdfSizeDates, res.getString(R.string.PdfSizeDates));
							editor.apply();
							// Tells the base class that backed-up preference data has changed, so
							// the reset values are included in the next backup.
							backupManagerDataChanged();
							// Re-reads all three keys so the visible summaries show the values
							// just written rather than the ones from before the reset.
							refreshSummary(ExportS13PdfConfigurePreference.this);
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
				// Returning true marks the click as handled, so no further click processing runs
				// for this item.
				return true;
			}
		});
	}

	/**
	 * Static bridge that lets the nested dialog listener refresh the summaries of the enclosing
	 * instance.
	 */
	static void refreshSummary(final ExportS13PdfConfigurePreference preference) {
		preference.setSummary();
	}

	/**
	 * Passes each key with the resource that holds its default value to the base class helper.
	 */
	private void setSummary() {
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		setSummarySize(sharedPref, KEY_prefExportS13PdfSizeTerritory, R.string.PdfSizeTerritory);
		setSummarySize(sharedPref, KEY_prefExportS13PdfSizePublisher, R.string.PdfSizePublisher);
		setSummarySize(sharedPref, KEY_prefExportS13PdfSizeDates, R.string.PdfSizeDates);
	}

	/**
	 * Shows the raw stored string as the summary; an unset key yields an empty summary.
	 */
	public void setSummary(final SharedPreferences sharedPref, final String key) {
		final Preference pref = findPreference(key);
		final String valor = sharedPref.getString(key, "");
		pref.setSummary(valor);
	}
}
