/*
 * Lets the user pick the folder that XLS export writes to and shows the chosen location as the
 * summary of the "prefExportXlsFolder" preference. A picker intent is started on click, and its
 * result comes back through onActivityResult, which saves the folder and refreshes the summary.
 * LoadPreferences must run first because it assigns the preference field used by both steps. The
 * class also checks that a picked PDF is a recognised form before its location is saved.
 */
package com.service.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.service.common.preferences.PreferenceBase;

import app.text.LabelProvider;
import app.text.LanguageStrings;
import app.util.Messages;
import files.FileUtils;

public abstract class XlsExportPreferences extends PreferenceBase {
	/**
	 * Request code that ties the picker result back to onActivityResult.
	 */
	private static final int GET_XLS_FOLDER = 10;

	private PreferenceScreen prefExportXlsFolder;


	public XlsExportPreferences(PreferenceActivity preferenceActivity) {
		super(preferenceActivity);
	}

	public XlsExportPreferences(PreferenceFragment preferenceFragment) {
		super(preferenceFragment);
	}

	protected void LoadPreferences() {
		prefExportXlsFolder = this.<PreferenceScreen>findPreference("prefExportXlsFolder");
		updateXlsFolderSummary();
		prefExportXlsFolder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Uses the same key pair, "prefExportXlsUri" and "prefExportXlsFolder", that the
				// summary and save steps read.
				Intent intent = FileUtils.createPickFolderIntent(mContext, "prefExportXlsUri", "prefExportXlsFolder", (String) prefExportXlsFolder.getTitle());
				startActivityForResult(intent, GET_XLS_FOLDER);
				return true;
			}
		});

	}


	private void updateXlsFolderSummary() {
		prefExportXlsFolder.setSummary(FileUtils.getDocumentResult(mContext, "prefExportXlsUri", "prefExportXlsFolder").getDisplayPath(mContext));
	}

	private void onXlsFolderPicked(Intent data) {
		saveSettingsFolderWrite(data, "prefExportXlsUri", "prefExportXlsFolder");
		// The summary is refreshed right after saving, so it shows the new path.
		updateXlsFolderSummary();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and unknown request codes are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case GET_XLS_FOLDER:
					try {
						onXlsFolderPicked(data);
					} catch (Exception e) {
						Messages.handleException(e, mActivity);
					}
					break;
			}
		}
	}


	public static String getSummaryPdfOff(Context context, int format) {
		// The format resource's text is put into the off-format string, followed by a newline and
		// the note.
		return context.getString(PdfStrings.summaryPdfOffFormat, context.getString(format)).concat("\n").concat(context.getString(PdfStrings.summaryPdfOffNote));
	}

	protected boolean saveSettingsFilePDF(Intent data, String key, String keyFolder) {
		return saveSettingsFilePDF(this, data, key, keyFolder);
	}

	/**
	 * A form is supported when the S-13 or the S-12 export recognises it by its marker fields.
	 */
	private static boolean isSupportedForm(Activity activity, PdfFormFiller form) {
		return !new LabelProvider(activity, form).isNotRecognized()
				|| !new LanguageStrings(activity, form).isNotRecognized();
	}

	// The chosen PDF must be a supported form before its location is saved
	public static boolean saveSettingsFilePDF(PreferenceBase base, Intent data, String key, String keyFolder) {
		// With null data, validation is skipped and control goes straight to saveSettingsFile.
		if (data != null) {
			PdfFormFiller checker = new PdfFormFiller(base.mActivity);
			try {
				FileUtils.DocumentResult file;
				// The picked file comes from the intent's Uri on the document-provider path, and
				// otherwise from its "FileName" extra.
				if (FileUtils.useDocumentProvider()) {
					Uri uri = data.getData();
					file = new FileUtils.DocumentResult(uri);
				} else {
					Bundle extras = data.getExtras();
					if (extras == null) {
						return false;
					}
					String fileName = extras.getString("FileName");
					file = new FileUtils.DocumentResult(fileName);
				}
				// A file that cannot be opened, or is unsupported below, returns false and its
				// location is not saved.
				if (!checker.openFromUri(file)) {
					return false;
				}
				if (!isSupportedForm(base.mActivity, checker)) {
					checker.showError(file);
					return false;
				}
				// Forms whose fields came from annotations are written back to the same file
				// before the location is stored.
				if (checker.fieldsFromAnnots) {
					checker.saveToFile(file);
				}
			} catch (Exception e) {
				Messages.handleException(e, base.mActivity);
				return false;
			} finally {
				// Release runs on every path, including the early returns and the exception path.
				checker.release();
			}
		}
		return base.saveSettingsFile(data, key, keyFolder);
	}

}
