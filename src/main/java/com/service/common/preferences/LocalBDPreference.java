package com.service.common.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.documentfile.provider.DocumentFile;

import com.elsania.territorios.R;

import java.io.File;

import app.db.DatabaseAdapter;
import app.list.AppInstance;

/**
 * Where the local database backup goes: a file "&lt;prefix&gt;.backup" in the folder chosen on the
 * Local database page, or in the app's own files folder when none is chosen.
 */
public class LocalBDPreference {
	public static final String KEY_prefDBLocalFolderUri = "prefDBLocalFolderUri";
	public static final String KEY_prefDBLocalBackupAuto = "prefDBLocalBackupAuto";

	public static class BackupResult {
		public File backupFile;
		public Uri backupUri;
		public boolean fromMediaStore;

		public String getPath() {
			return (backupFile != null) ? backupFile.getPath() : String.valueOf(backupUri);
		}
	}

	private static String GetBackupFileName(Context context) {
		return ((AppInstance) context.getApplicationContext()).getFilePrefix() + ".backup";
	}

	public static BackupResult GetBackupUri(Context context) {
		BackupResult result = new BackupResult();
		String folder = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_prefDBLocalFolderUri, "");
		String name = GetBackupFileName(context);
		if (!folder.isEmpty()) {
			DocumentFile tree = DocumentFile.fromTreeUri(context, Uri.parse(folder));
			if (tree != null) {
				DocumentFile backup = tree.findFile(name);
				if (backup == null) backup = tree.createFile("application/octet-stream", name);
				if (backup != null) {
					result.backupUri = backup.getUri();
					return result;
				}
			}
		}
		result.backupFile = new File(context.getFilesDir(), name);
		return result;
	}

	/**
	 * When the app was opened on a backup file (VIEW), asks whether to restore it over the
	 * database. Returns true when such a file is being restored.
	 */
	public static boolean RestoringFile(final Activity activity, Intent intent) {
		if ((intent == null) || !Intent.ACTION_VIEW.equals(intent.getAction()) || (intent.getData() == null)) {
			return false;
		}
		final Uri uri = intent.getData();
		// The intent is handled once, so a recreated activity does not ask again.
		intent.setAction(null);
		new AlertDialog.Builder(activity)
				.setTitle(R.string.com_prefLocal)
				.setMessage(R.string.settings_local_restore_confirm)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatabaseAdapter.importFromUri(activity, null, uri);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		return true;
	}
}
