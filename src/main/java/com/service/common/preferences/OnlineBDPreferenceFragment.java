/*
 * Backs the online database settings page, wiring each checkbox and button to a fresh
 * DriveBackupManager. Ticking the account box or the automatic-backup box never stores the tick at
 * once: it starts a sign-in or a Drive check, and the box is ticked later by onActivityResult or
 * by the manager. Unticking stores the change and tells the backup service. The backup, restore
 * and delete buttons hand straight to the manager, and onActivityResult repeats those calls when
 * their request codes come back OK.
 */
package com.service.common.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.elsania.territorios.R;

import app.db.DatabaseAdapter;
import app.drivebackup.DriveBackupManager;
import app.util.Strings;

/**
 * Online database page: the Drive account, automatic backup after changes, the restore menu of
 * the home screen, and backup, restore and deletion of the Drive backups.
 */
public class OnlineBDPreferenceFragment extends PreferenceFragmentBase {
	/**
	 * Request code of the account sign-in; onActivityResult matches it to save the chosen account.
	 */
	private static final int REQUEST_ACCOUNT = 1008;
	private CheckBoxPreference prefAccountDefault;
	private CheckBoxPreference prefBackupAuto;

	/**
	 * Makes a new manager for every action, so none is kept between calls; the cast only picks the
	 * constructor that takes an ImportCallback.
	 */
	private DriveBackupManager getManager() {
		return new DriveBackupManager(activity, (DatabaseAdapter.ImportCallback) null);
	}

	private void setAccountSummary() {
		// Because setSummaryOn is used, the account name shows only while the box is ticked.
		prefAccountDefault.setSummaryOn(DriveBackupManager.getDefaultAccountName(activity));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_online_db);

		prefAccountDefault = (CheckBoxPreference) findPreference("prefDBOnlineAccountDefault");
		prefAccountDefault.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (newValue.equals(true)) {
					// Ticked only once an account came back from the sign-in.
					if (DriveBackupManager.checkPlayServices(activity)) {
						startActivityForResult(DriveBackupManager.getAppDataSignInIntent(activity), REQUEST_ACCOUNT);
					}
					// Returning false keeps the box unticked until the sign-in result ticks it in
					// onActivityResult.
					return false;
				}
				// Unticking is stored, and the backup service is told the settings changed.
				backupManagerDataChanged();
				return true;
			}
		});
		setAccountSummary();

		prefBackupAuto = (CheckBoxPreference) findPreference("prefDBOnlineBackupAuto");
		prefBackupAuto.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (newValue.equals(true)) {
					// Ticked once Drive answers for the account.
					getManager().checkBackupPreference(prefBackupAuto);
					// False leaves the box unticked; the manager receives the preference so it can
					// tick it itself.
					return false;
				}
				backupManagerDataChanged();
				return true;
			}
		});
		addBackupChangeListener("prefDBOnlineRestoreMenu");

		findPreference("prefDBOnlineBackup").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				getManager().backupToDrive(false);
				return true;
			}
		});
		findPreference("prefDBOnlineRestore").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				getManager().restoreFromDrive();
				return true;
			}
		});
		findPreference("prefDBOnlineDelete").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				getManager().deleteAllBackupsWithUi();
				return true;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed activity leaves every setting as it was.
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
			case REQUEST_ACCOUNT:
				String account = DriveBackupManager.handleSignInResult(activity, data);
				// A null or empty account from the sign-in is ignored, so the box stays unticked.
				if (!Strings.isNullOrEmpty(account)) {
					saveSettings("prefAccounDefault", account);
					prefAccountDefault.setChecked(true);
					setAccountSummary();
				}
				break;
			// These codes repeat the backup, the restore or the automatic-backup check once their
			// activity returns OK.
			case 1006:
				getManager().backupToDrive(false);
				break;
			case 1007:
				getManager().restoreFromDrive();
				break;
			case 1009:
				getManager().checkBackupPreference(prefBackupAuto);
				break;
		}
	}
}
