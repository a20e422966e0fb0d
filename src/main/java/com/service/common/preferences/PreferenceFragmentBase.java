/*
 * Shared base for preference fragments. It keeps settings in the default SharedPreferences,
 * manages persistable URI grants for a user-picked folder or document, and marks activity results
 * so a caller can tell that a restart was requested. The activity field is filled in onCreate only
 * when the host is a MainPreferencesActivity, and the instance helpers use it without null checks.
 * Every instance write through saveSettings, saveSettingsUri, saveSettingsFile or deleteSettings
 * then calls backupManagerDataChanged. Activity results and permission results go to an optional
 * PreferenceBase, which is closed in onDestroy. A location is stored either as a URI under one key
 * or as a file name under another, and each save removes the other key.
 */
package com.service.common.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowInsets;

import com.elsania.territorios.R;

import app.util.Messages;
import app.util.Strings;
import files.FileUtils;

public class PreferenceFragmentBase extends PreferenceFragment {
	/**
	 * setActivityRestart sets this extra to true and isActivityRestart reads it back.
	 */
	public static final String KEY_RESTART_ACTIVITY = "RESTART_ACTIVITY";

	/**
	 * Request code used by startActivityForFolderAsset. onActivityResult forwards every request
	 * code to preferenceBase, so matching this code is left to it.
	 */
	protected static final int GET_FOLDER_ASSET = 7642;

	// Auxiliary constants for folder selection as Asset/Resource in Preferences
	private static final String prefFolderAssetUri = "prefFolderAssetUri";
	/**
	 * Key pair for the asset folder. saveSettingsUri writes the URI key and removes the file key,
	 * while saveSettingsFile does the reverse.
	 */
	private static final String prefFolderAssetFile = "prefFolderAssetFile";

	/**
	 * Stays null when the host activity is not a MainPreferencesActivity.
	 */
	public MainPreferencesActivity activity = null;

	/**
	 * Optional helper; when it is null, results and permission callbacks are simply not forwarded.
	 */
	private PreferenceBase preferenceBase;

	/**
	 * Trims before the check, so null, "" and "   " all count as blank.
	 */
	private static boolean isBlank(String s) {
		return Strings.isNullOrEmpty(s == null ? null : s.trim());
	}

	public void setPreferenceBase(PreferenceBase preferenceBase) {
		this.preferenceBase = preferenceBase;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (preferenceBase != null) preferenceBase.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (preferenceBase != null) preferenceBase.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onDestroy() {
		// The helper is closed before the fragment finishes its own teardown.
		if (preferenceBase != null) preferenceBase.close();
		super.onDestroy();
	}

	/**
	 * Uses the saved folder only when the document provider is in use and a value is actually
	 * stored. Otherwise it falls back to FileUtils' default document.
	 */
	public static FileUtils.DocumentResult GetFolderAsset(Context ctx) {
		FileUtils.DocumentResult folderAsset = null;
		if (FileUtils.useDocumentProvider()) {
			folderAsset = GetPrefFolderAsset(ctx);
			if (!folderAsset.isEmpty()) {
				return folderAsset;
			}
		}
		return FileUtils.getDefaultDocument(ctx);
	}

	/**
	 * Resolves the file name against whichever folder GetFolderAsset chose.
	 */
	public static FileUtils.DocumentResult GetFolderAssetFileResult(Context ctx, String filename) {
		return GetFolderAsset(ctx).resolve(ctx, filename, false);
	}

	public static FileUtils.DocumentResult GetPrefFolderAsset(Context ctx) {
		return new FileUtils.DocumentResult(ctx, prefFolderAssetUri, prefFolderAssetFile);
	}

	public static boolean HasFolderAsset(Context ctx) {
		return !GetPrefFolderAsset(ctx).isEmpty();
	}

	public static void deleteSettings(Context ctx, String key) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.remove(key);
		editor.apply();
	}

	/**
	 * Returns null when the key is missing or holds only whitespace, so callers must handle null
	 * before parsing or releasing.
	 */
	public static Uri getSettingsUri(Context ctx, String key) {
		String uri = PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, "");
		if (!isBlank(uri)) {
			return Uri.parse(uri);
		}
		return null;
	}

	/**
	 * Reads the extra from the intent this activity was started with. After restartActivity, that
	 * intent is the one that launched the new instance.
	 */
	public static boolean isActivityRestart(Activity activity) {
		boolean restarted = false;
		Intent intent = activity.getIntent();
		if (intent != null) {
			restarted = intent.getBooleanExtra(KEY_RESTART_ACTIVITY, false);
		}
		return restarted;
	}

	public static boolean isFolderAssetMandatory() {
		return FileUtils.useDocumentProvider();
	}

	/**
	 * A null uri or a pre-KitKat device makes this a no-op. Any exception from the content
	 * resolver is reported through handleExceptionSafely instead of being thrown.
	 */
	public static void releasePersistableUriPermission(Context ctx, Uri uri, int modeFlags) {
		try {
			if ((uri != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
				ctx.getContentResolver().releasePersistableUriPermission(uri, modeFlags);
			}
		} catch (Exception e) {
			Messages.handleExceptionSafely(e, ctx);
		}
	}

	public static void releasePersistableUriPermission(Context ctx, String key, int modeFlags) {
		releasePersistableUriPermission(ctx, getSettingsUri(ctx, key), modeFlags);
	}

	public static void releasePersistableUriPermissionDocument(Context ctx, String key) {
		releasePersistableUriPermission(ctx, key, Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	/**
	 * When the activity has an intent, the extra is written into that same object. That object is
	 * both returned as the result and reused by restartActivity.
	 */
	public static void setActivityRestart(Activity activity, boolean finishActivity) {
		Intent intent = activity.getIntent();

		if (intent == null) intent = new Intent();

		intent.putExtra(KEY_RESTART_ACTIVITY, true);
		activity.setResult(Activity.RESULT_OK, intent);

		if (finishActivity) {
			activity.finish();
		}
	}

	public static void setActivityRestart(Activity activity) {
		setActivityRestart(activity, true);
	}

	/**
	 * For example, if the value is not among the entry values, findIndexOfValue gives -1 and the
	 * first entry becomes the summary. The length check skips lists with no entries.
	 */
	public static void setSummaryListPreference(String sound, ListPreference listPref) {
		int idx = listPref.findIndexOfValue(sound);

		// Fall back to the first entry when the value is not found
		if (idx < 0) idx = 0;

		if (idx < listPref.getEntries().length) {
			listPref.setSummary(listPref.getEntries()[idx]);
		}
	}

	/**
	 * On API 35, where apps draw edge to edge, the bottom system-bar height is added to the list's
	 * bottom padding. The original paddings are captured once so repeated inset passes do not
	 * stack. For example, 16 + 48 gives 64 on every pass, not 112 on the second.
	 */
	private void HandleEdgeToEdge35(View view) {
		if (Build.VERSION.SDK_INT >= 35) {
			final View layoutMain = view.findViewById(android.R.id.list);
			if (layoutMain != null) {
				final int paddingLeft = layoutMain.getPaddingLeft();
				final int paddingTop = layoutMain.getPaddingTop();
				final int paddingRight = layoutMain.getPaddingRight();
				final int paddingBottom = layoutMain.getPaddingBottom();

				layoutMain.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
					@Override
					public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
						Insets bars = windowInsets.getInsets(WindowInsets.Type.systemBars());

						int botPadding = bars.bottom;

						layoutMain.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + botPadding);

						return view.onApplyWindowInsets(windowInsets);
					}
				});
				// Forces an inset pass so the listener runs even if insets were dispatched before
				// it was attached.
				layoutMain.requestApplyInsets();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = getActivity();
		if (activity instanceof MainPreferencesActivity) {
			this.activity = (MainPreferencesActivity) activity;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		HandleEdgeToEdge35(view);
	}

	/**
	 * Takes the grant through FileUtils with the given flags. The callers in saveSettingsFolder
	 * then store the URI under the real key.
	 */
	private void takePersistableUriPermission(Uri uri, int modeFlags) {
		saveSettingsUri("", "", uri.toString());
		FileUtils.takePersistablePermission(activity, uri, modeFlags, true);
	}

	/**
	 * Keys with no matching preference are skipped; every matched preference shares one listener
	 * instance.
	 */
	public void addBackupChangeListener(String... keys) {
		Preference.OnPreferenceChangeListener onChangeListener = getPrefBackupChangeListener();

		for (String key : keys) {
			Preference pref = findPreference(key);

			if (pref != null) {
				pref.setOnPreferenceChangeListener(onChangeListener);
			}
		}
	}

	public void addPreference(PreferenceCategory category) {
		getPreferenceScreen().addPreference(category);
	}

	public void backupManagerDataChanged() {
		activity.backupManagerDataChanged();
	}

	/**
	 * Returns true only when the picker was launched. The folder arrives later through
	 * onActivityResult with GET_FOLDER_ASSET, so the caller should wait for it.
	 */
	public boolean DefineFolderAsset() {
		if (isFolderAssetMandatory() && !HasFolderAsset(activity)) {
			// GET_FOLDER_ASSET
			startActivityForFolderAsset();
			return true;
		}
		return false;
	}

	/**
	 * Releases the read and write grant first because getSettingsUri needs the URI key still
	 * present to find it. Only then are both keys removed.
	 */
	public void DeleteFolderAsset() {
		this.releasePersistableUriPermission(prefFolderAssetUri,
				Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.remove(prefFolderAssetUri).remove(prefFolderAssetFile);
		editor.apply();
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

	private String getSummaryWarning(int title, int warning) {
		return getTipSummary(title, warning, R.string.com_warning);
	}

	public String getSummaryTip(int title, int tip) {
		return getTipSummary(title, tip, R.string.com_tip);
	}

	public String getSummaryWarning(String title, String warning) {
		return getTipSummary(title, warning, R.string.com_warning);
	}

	public String getSummaryTip(String title, String tip) {
		return getTipSummary(title, tip, R.string.com_tip);
	}

	/**
	 * Builds a three-line text: the title, then the label passed through Strings.appendSuffix,
	 * then the tip.
	 */
	private String getTipSummary(String title, String tip, int tipText) {
		return title + "\n" + Strings.appendSuffix(activity, activity.getString(tipText)) + "\n" + tip;
	}

	private String getTipSummary(int title, int tip, int tipText) {
		return getTipSummary(activity.getString(title), activity.getString(tip), tipText);
	}

	public boolean openPreference(int title, String storedValue) {
		return activity.onPreferenceClick(activity.getString(title), storedValue, false);
	}

	/**
	 * The key must name a PreferenceCategory that exists on this screen; its title is passed on to
	 * the activity.
	 */
	public boolean openPreference(String key, String storedValue) {
		PreferenceCategory prefGPSOptions = (PreferenceCategory) findPreference(key);
		return activity.onPreferenceClick(prefGPSOptions.getTitle(), storedValue, false);
	}

	public Uri getSettingsUri(String key) {
		return getSettingsUri(activity, key);
	}

	public void deleteSettings(String key) {
		deleteSettings(activity, key);
		backupManagerDataChanged();
	}

	public void releasePersistableUriPermissionDocument(String key) {
		releasePersistableUriPermission(key, Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	public void releasePersistableUriPermission(String key, int modeFlags) {
		releasePersistableUriPermission(getSettingsUri(key), modeFlags);
	}

	public void releasePersistableUriPermission(Uri uri, int modeFlags) {
		releasePersistableUriPermission(activity, uri, modeFlags);
	}

	public void removePreference(PreferenceCategory category) {
		getPreferenceScreen().removePreference(category);
	}

	/**
	 * The key must name an existing PreferenceCategory, or the cast or the call fails.
	 */
	public void removePreference(String preCategoryKey, Preference preference) {
		((PreferenceCategory) findPreference(preCategoryKey)).removePreference(preference);
	}

	/**
	 * setActivityRestart adds the restart extra, sets RESULT_OK and finishes this instance. The
	 * same intent, now carrying the extra, then starts a new instance with a fade transition.
	 */
	public void restartActivity() {
		Intent intent = activity.getIntent();
		setActivityRestart(activity);
		startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void saveFolderAsset(Intent data) {
		saveSettingsFolderWrite(data, prefFolderAssetUri, prefFolderAssetFile);
	}

	public void saveSettings(String key, float value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putFloat(key, value);
		editor.apply();

		backupManagerDataChanged();
	}

	public void saveSettings(String key, int value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putInt(key, value);
		editor.apply();

		backupManagerDataChanged();
	}

	/**
	 * A blank value removes the key instead of storing it, so getSettingsUri later sees it as
	 * absent and returns null.
	 */
	public void saveSettings(String key, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();

		if (isBlank(value)) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.apply();

		backupManagerDataChanged();
	}

	/**
	 * The parameter prefFolderAssetFile hides the constant of the same name, so any key pair can
	 * be used here.
	 */
	public void saveSettingsFile(String keyUri, String prefFolderAssetFile, String filename) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.remove(keyUri);
		editor.putString(prefFolderAssetFile, filename);
		editor.apply();

		backupManagerDataChanged();
	}

	/**
	 * With the document provider, this takes a read grant and stores the URI. Otherwise it stores
	 * the "FileName" extra. It returns false when data, its URI or its extras are null.
	 */
	public boolean saveSettingsFile(Intent data, String keyUri, String prefFolderAssetFile) {
		if (data != null) {
			if (FileUtils.useDocumentProvider()) {
				Uri uri = data.getData();
				if (uri != null) {
					FileUtils.takePersistablePermission(activity, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION, true);
					saveSettingsUri(keyUri, prefFolderAssetFile, uri.toString());
					return true;
				}
			} else {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String filename = bundle.getString("FileName");
					saveSettingsFile(keyUri, prefFolderAssetFile, filename);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Three URI cases: with no old URI, take the grant and store the new one. With a different old
	 * URI, release the old grant first, then take and store the new one. With the same URI, only
	 * take the grant again and leave the stored value unchanged.
	 */
	private void saveSettingsFolder(Intent data, String keyUri, String prefFolderAssetFile, boolean saveFolderAssetAsUri, int flags) {
		if (data != null) {
			if (saveFolderAssetAsUri && (keyUri != null)) {
				Uri uri = data.getData();
				if (uri != null) {
					Uri oldUri = getSettingsUri(keyUri);

					if (oldUri == null) {
						takePersistableUriPermission(uri, flags);
						saveSettingsUri(keyUri, prefFolderAssetFile, uri.toString());
					} else if (!uri.equals(oldUri)) {
						// Release old persistable URI and take new one
						releasePersistableUriPermission(oldUri, flags);
						takePersistableUriPermission(uri, flags);
						saveSettingsUri(keyUri, prefFolderAssetFile, uri.toString());
					} else {
						takePersistableUriPermission(uri, flags);
					}
				}
			} else {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					saveSettingsFile(keyUri, prefFolderAssetFile, bundle.getString("FileName"));
				}
			}
		}
	}

	/**
	 * Read-only grant, for folders that are only read.
	 */
	public void saveSettingsFolderRead(Intent data, String keyUri, String prefFolderAssetFile) {
		saveSettingsFolder(data, keyUri, prefFolderAssetFile, FileUtils.useDocumentProvider(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	/**
	 * Read and write grant; saveFolderAsset uses this for the asset folder.
	 */
	public void saveSettingsFolderWrite(Intent data, String keyUri, String prefFolderAssetFile) {
		saveSettingsFolder(data, keyUri, prefFolderAssetFile, FileUtils.useDocumentProvider(),
				Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	}

	public void saveSettingsUri(String keyUri, String prefFolderAssetFile, String uri) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putString(keyUri, uri);
		editor.remove(prefFolderAssetFile);
		editor.apply();

		backupManagerDataChanged();
	}

	public void setPreparePreference(SharedPreferences sharedPrefs, Preference.OnPreferenceChangeListener prefChangeListener,
	                                 String dialogMessageKey) {
		Preference pref = setSummaryValue(sharedPrefs, dialogMessageKey);
		if (pref != null) {
			pref.setOnPreferenceChangeListener(prefChangeListener);
		}
	}

	/**
	 * Checkbox preferences return early because they hold a boolean, and getString on a boolean
	 * value throws ClassCastException. Other preferences show the stored string, prefixed by the
	 * EditText dialog message when that message is not blank.
	 */
	public Preference setSummaryValue(SharedPreferences sharedPrefs, String dialogMessageKey) {
		Preference pref = findPreference(dialogMessageKey);
		if (pref != null) {
			if (pref instanceof CheckBoxPreference) return pref;

			String dialogMessage = null;

			if (pref instanceof EditTextPreference) {
				dialogMessage = (String) ((EditTextPreference) pref).getDialogMessage();
			}

			if (isBlank(dialogMessage)) {
				pref.setSummary(sharedPrefs.getString(dialogMessageKey, ""));
			} else {
				pref.setSummary(Strings.joinWithSuffix(activity, dialogMessage, sharedPrefs.getString(dialogMessageKey, "")));
			}
		}
		return pref;
	}

	/**
	 * The picker's result comes back to this fragment's onActivityResult under GET_FOLDER_ASSET.
	 */
	public void startActivityForFolderAsset() {
		Context ctx = activity;
		startActivityForResult(FileUtils.createPickFolderIntent(ctx, prefFolderAssetUri,
				prefFolderAssetFile, ctx.getString(R.string.com_prefFolderOpenMsg)), GET_FOLDER_ASSET);
	}
}
