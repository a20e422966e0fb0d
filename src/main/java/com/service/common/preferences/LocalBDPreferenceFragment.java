/*
 * Builds the Local database settings page and wires its three clicks: choosing a folder, backing
 * up now and restoring from a picked file. The folder and file pickers return through
 * onActivityResult, told apart by request code. A permission request raised during a backup
 * returns through onRequestPermissionsResult, which retries that backup. The automatic-backup
 * checkbox shows the saved value, or the resource default when none is saved.
 */
package com.service.common.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.elsania.territorios.R;

import app.db.DatabaseAdapter;
import files.FileUtils;

/**
 * Local database page: automatic backup after changes, the backup folder, a backup now and a
 * restore from a picked backup file.
 */
public class LocalBDPreferenceFragment extends PreferenceFragmentBase {
	/**
	 * Request codes for the three round trips. They must stay distinct so each result reaches its
	 * own branch.
	 */
	private static final int GET_BACKUP_FOLDER = 31;
	private static final int PERMISSION_BACKUP = 32;
	private static final int GET_BACKUP_FILE = 33;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_local_db);
		// Unset, the automatic backup follows the app's default, as DatabaseAdapter reads it.
		((CheckBoxPreference) findPreference(LocalBDPreference.KEY_prefDBLocalBackupAuto)).setChecked(
				PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(LocalBDPreference.KEY_prefDBLocalBackupAuto,
						getResources().getBoolean(R.bool.defaultLocalBackupAuto)));
		addBackupChangeListener(LocalBDPreference.KEY_prefDBLocalBackupAuto);

		findPreference("prefDBLocalFolder").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The picker result comes back with GET_BACKUP_FOLDER and is saved in
				// onActivityResult.
				startActivityForResult(FileUtils.createPickFolderIntent(activity, LocalBDPreference.KEY_prefDBLocalFolderUri,
						"prefDBLocalFolder", String.valueOf(preference.getTitle())), GET_BACKUP_FOLDER);
				return true;
			}
		});
		findPreference("prefDBLocalBackup").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Copies the database to the backup file.
				DatabaseAdapter.restoreFromLocalBackup(activity, PERMISSION_BACKUP, true, true);
				return true;
			}
		});
		findPreference("prefDBLocalRestore").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Any type is allowed because a backup file has no fixed MIME type.
				// CATEGORY_OPENABLE limits the choice to content that can be opened as a stream.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, GET_BACKUP_FILE);
				return true;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick ends here, so no folder is saved and no import runs.
		if (resultCode != Activity.RESULT_OK) return;
		if (requestCode == GET_BACKUP_FOLDER) {
			// Uses the same key that LocalBDPreference.GetBackupUri reads for the backup folder.
			saveSettingsFolderWrite(data, LocalBDPreference.KEY_prefDBLocalFolderUri, "prefDBLocalFolder");
		} else if (requestCode == GET_BACKUP_FILE && data != null) {
			// The picked file goes through the same import as a backup file opened from outside in
			// LocalBDPreference.RestoringFile.
			DatabaseAdapter.importFromUri(activity, null, data.getData());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array means the request was interrupted. 0 is PERMISSION_GRANTED, so the
		// backup is retried only after a grant, with the same arguments as the click.
		if (requestCode == PERMISSION_BACKUP && grantResults.length > 0 && grantResults[0] == 0) {
			DatabaseAdapter.restoreFromLocalBackup(activity, PERMISSION_BACKUP, true, true);
		}
	}
}
