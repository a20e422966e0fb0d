/*
 * Gives settings pages one set of helpers that works over either a PreferenceFragment host or a
 * PreferenceActivity host; each lookup or activity start goes to whichever host the constructor
 * was given. Every save writes the default SharedPreferences and then calls
 * backupManagerDataChanged so the change gets backed up. A chosen folder or file is stored under a
 * pair of keys, an address key and a path key, and saving one removes the other. Document-tree
 * choices also take a persistable grant, and the static helpers pass straight through to
 * PreferenceFragmentBase.
 */
package com.service.common.preferences;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.elsania.territorios.R;

import app.util.Strings;
import files.FileUtils;

/**
 * Helper behind a settings page: it holds the page's host (a PreferenceFragment or a
 * PreferenceActivity) and carries the same helpers as PreferenceFragmentBase for the Preference
 * classes. Subclasses declare their own LoadPreferences.
 */
public class PreferenceBase {
	/**
	 * Keys of the asset folder: its document address, or its plain path when document providers
	 * are not used.
	 */
	private static final String prefFolderAssetUri = "prefFolderAssetUri";
	private static final String prefFolderAssetFile = "prefFolderAssetFile";

	public Context mContext;
	public Activity mActivity;
	/**
	 * Only one of mFragment and mPreferenceActivity is set, by whichever constructor ran.
	 */
	protected PreferenceFragment mFragment;
	protected PreferenceActivity mPreferenceActivity;

	public PreferenceBase(PreferenceActivity preferenceActivity) {
		mPreferenceActivity = preferenceActivity;
		mActivity = preferenceActivity;
		mContext = preferenceActivity;
	}

	public PreferenceBase(PreferenceFragment preferenceFragment) {
		mFragment = preferenceFragment;
		// The activity is read once here, so the fragment must already be attached;
		// Fragment.getActivity returns null otherwise.
		mActivity = preferenceFragment.getActivity();
		mContext = mActivity;
	}

	/**
	 * With a null listener the entry opens the host activity on the page named by the key.
	 */
	public static Preference getPreference(int title, String key, Activity activity, Class<?> host,
	                                       Preference.OnPreferenceClickListener listener) {
		Preference pref = MainPreferencesFragment.getPreference(title, key, activity, listener);
		// With a listener, the entry keeps only that listener; without one, a click starts host
		// with the key as the intent action.
		if (listener == null) {
			pref.setIntent(new Intent(activity, host).setAction(key));
		}
		return pref;
	}

	public static FileUtils.DocumentResult GetFolderAsset(Context ctx) {
		return PreferenceFragmentBase.GetFolderAsset(ctx);
	}

	public static FileUtils.DocumentResult GetFolderAssetFileResult(Context ctx, String filename) {
		return PreferenceFragmentBase.GetFolderAssetFileResult(ctx, filename);
	}

	public static FileUtils.DocumentResult GetPrefFolderAsset(Context ctx) {
		return PreferenceFragmentBase.GetPrefFolderAsset(ctx);
	}

	public static boolean HasFolderAsset(Context ctx) {
		return PreferenceFragmentBase.HasFolderAsset(ctx);
	}

	public static boolean isFolderAssetMandatory() {
		return PreferenceFragmentBase.isFolderAssetMandatory();
	}

	public static void deleteSettings(Context ctx, String key) {
		PreferenceFragmentBase.deleteSettings(ctx, key);
	}

	public static void releasePersistableUriPermissionDocument(Context ctx, String key) {
		PreferenceFragmentBase.releasePersistableUriPermissionDocument(ctx, key);
	}

	@SuppressWarnings({"unchecked", "deprecation"})
	public <T extends Preference> T findPreference(CharSequence key) {
		// The unchecked cast lets callers name the Preference type they expect; a wrong type fails
		// with ClassCastException at the call site.
		if (mFragment != null) {
			return (T) mFragment.findPreference(key);
		}
		return (T) mPreferenceActivity.findPreference(key);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		if (mFragment != null) {
			mFragment.startActivityForResult(intent, requestCode);
		} else {
			mActivity.startActivityForResult(intent, requestCode);
		}
	}

	public void backupManagerDataChanged() {
		// The main settings activity handles the change itself; any other host schedules a backup
		// through BackupManager.
		if (mActivity instanceof MainPreferencesActivity) {
			((MainPreferencesActivity) mActivity).backupManagerDataChanged();
		} else {
			new BackupManager(mContext).dataChanged();
		}
	}

	public Preference.OnPreferenceChangeListener getPrefBackupChangeListener() {
		return new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				backupManagerDataChanged();
				return true;
			}
		};
	}

	public String getSummaryTip(String title, String tip) {
		// Builds three lines: the title, then the tip label with the suffix from
		// Strings.appendSuffix, then the tip text.
		return title + "\n" + Strings.appendSuffix(mContext, mContext.getString(R.string.com_tip)) + "\n" + tip;
	}

	/**
	 * Opens a sub-page of the settings host. The title is that of the entry with the same key, or
	 * the host's title.
	 */
	public boolean openPreference(String key) {
		Preference pref = findPreference(key);
		CharSequence title = (pref != null) ? pref.getTitle() : mActivity.getTitle();
		// Assumes the host is MainPreferencesActivity; with any other host this cast throws.
		return ((MainPreferencesActivity) mActivity).onPreferenceClick(title, key, false);
	}

	public void removePreference(String preCategoryKey, Preference preference) {
		((PreferenceCategory) findPreference(preCategoryKey)).removePreference(preference);
	}

	public void saveSettings(String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(key, value).apply();
		backupManagerDataChanged();
	}

	/**
	 * Blank values remove the key instead of storing an empty string.
	 */
	public void saveSettings(String key, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		// A null or whitespace-only value, such as "  ", removes the key, so readers see it as
		// unset rather than blank.
		if (Strings.isNullOrEmpty(value == null ? null : value.trim())) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.apply();
		backupManagerDataChanged();
	}

	public void saveSettingsUri(String keyUri, String keyFile, String uri) {
		// Storing the address drops the path key, and saveSettingsFile below does the reverse, so
		// the two keys never both hold a value.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(keyUri, uri).remove(keyFile).apply();
		backupManagerDataChanged();
	}

	public void saveSettingsFile(String keyUri, String keyFile, String filename) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove(keyUri).putString(keyFile, filename).apply();
		backupManagerDataChanged();
	}

	/**
	 * Returns true only when something was stored. In document-provider mode a read grant is
	 * persisted before the URI is saved; otherwise the "FileName" extra is stored.
	 */
	public boolean saveSettingsFile(Intent data, String keyUri, String keyFile) {
		if (data != null) {
			if (FileUtils.useDocumentProvider()) {
				if (data.getData() != null) {
					// takePersistablePermission reports its own failure to the user; the address
					// is saved either way.
					FileUtils.takePersistablePermission(mActivity, data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION, true);
					saveSettingsUri(keyUri, keyFile, data.getData().toString());
					return true;
				}
			} else if (data.getExtras() != null) {
				saveSettingsFile(keyUri, keyFile, data.getExtras().getString("FileName"));
				return true;
			}
		}
		return false;
	}

	private void saveSettingsFolder(Intent data, String keyUri, String keyFile, boolean asUri, int flags) {
		if (data == null) return;
		// When asUri is true but keyUri is null, the path from the extras is stored instead.
		if (asUri && (keyUri != null)) {
			if (data.getData() != null) {
				// A different folder first gives back the grant of the old one.
				android.net.Uri oldUri = PreferenceFragmentBase.getSettingsUri(mContext, keyUri);
				// Picking the same folder again keeps its grant; a different folder releases the
				// old folder's grant first.
				if ((oldUri != null) && !oldUri.equals(data.getData())) {
					PreferenceFragmentBase.releasePersistableUriPermission(mContext, oldUri, flags);
				}
				FileUtils.takePersistablePermission(mActivity, data.getData(), flags, true);
				saveSettingsUri(keyUri, keyFile, data.getData().toString());
			}
		} else if (data.getExtras() != null) {
			saveSettingsFile(keyUri, keyFile, data.getExtras().getString("FileName"));
		}
	}

	public void saveSettingsFolderRead(Intent data, String keyUri, String keyFile) {
		// Takes a read-only grant; saveSettingsFolderWrite below asks for read and write.
		saveSettingsFolder(data, keyUri, keyFile, FileUtils.useDocumentProvider(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	public void saveSettingsFolderWrite(Intent data, String keyUri, String keyFile) {
		saveSettingsFolder(data, keyUri, keyFile, FileUtils.useDocumentProvider(),
				Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	}

	public void saveFolderAsset(Intent data) {
		// The asset folder is stored with a read and write grant, so files can be created in it.
		saveSettingsFolderWrite(data, prefFolderAssetUri, prefFolderAssetFile);
	}

	public void releasePersistableUriPermissionDocument(String key) {
		releasePersistableUriPermissionDocument(mContext, key);
	}

	public void setPreparePreference(SharedPreferences sharedPrefs, Preference.OnPreferenceChangeListener prefChangeListener,
	                                 String key) {
		Preference pref = findPreference(key);
		// Keys that are not on the page are skipped.
		if (pref != null) {
			// Checkbox preferences keep their own summary.
			if (!(pref instanceof CheckBoxPreference)) {
				String dialogMessage = null;
				if (pref instanceof EditTextPreference) {
					CharSequence message = ((EditTextPreference) pref).getDialogMessage();
					dialogMessage = (message == null) ? null : message.toString();
				}
				// getString throws ClassCastException if the key holds a non-string value; a
				// missing key gives an empty summary.
				String value = sharedPrefs.getString(key, "");
				// With a dialog message, the summary joins it with the value; otherwise the
				// summary is the value alone.
				pref.setSummary(Strings.isNullOrEmpty(dialogMessage) ? value : Strings.joinWithSuffix(mContext, dialogMessage, value));
			}
			pref.setOnPreferenceChangeListener(prefChangeListener);
		}
	}

	public void startActivityForFolderAsset() {
		// The picker opens on the folder saved under the asset keys, if there is one, and its
		// answer returns under GET_FOLDER_ASSET.
		startActivityForResult(FileUtils.createPickFolderIntent(mContext, prefFolderAssetUri, prefFolderAssetFile,
				mContext.getString(R.string.com_prefFolderOpenMsg)), PreferenceFragmentBase.GET_FOLDER_ASSET);
	}

	/**
	 * Returns true only when the picker was launched.
	 */
	public boolean DefineFolderAsset() {
		// Returns false without asking when the folder is optional or is already set.
		if (isFolderAssetMandatory() && !HasFolderAsset(mContext)) {
			startActivityForFolderAsset();
			return true;
		}
		return false;
	}

	public void DeleteFolderAsset() {
		// Releases both the read and the write grant, the flags used by saveSettingsFolderWrite,
		// and only then removes the two keys.
		PreferenceFragmentBase.releasePersistableUriPermission(mContext, prefFolderAssetUri,
				Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove(prefFolderAssetUri).remove(prefFolderAssetFile).apply();
	}

	/**
	 * These are empty hooks for subclasses to override; the base does nothing on these events.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void close() {
	}

	public void dispose() {
	}
}
