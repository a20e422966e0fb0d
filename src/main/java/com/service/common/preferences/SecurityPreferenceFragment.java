/*
 * Builds the security settings screen from XML: a PIN checkbox, an optional fingerprint checkbox,
 * a lock-timeout list and a data-reset password checkbox. Turning PIN, fingerprint or reset
 * password on, or PIN off, starts AuthenticationActivity for a result. The listener returns false,
 * so the checkbox changes only when onActivityResult receives RESULT_OK. The PIN state gates the
 * other settings: setEnabledPreferenceSecurity enables or disables them and shows or hides the
 * data-reset category. Timeout changes refresh the summary and store the chosen index under its
 * own key, and accepted changes call backupManagerDataChanged.
 */
package com.service.common.preferences;

import android.app.Activity;
import com.service.common.AppUtils;
import app.util.Messages;
import app.util.Strings;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import com.service.common.security.AuthenticationActivity;
import com.elsania.territorios.R;

import com.service.common.security.FingerprintHelper;

public class SecurityPreferenceFragment extends PreferenceFragmentBase {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * which checkbox to check.
	 */
	private static final int DEFINE_PIN = 2;
	private static final int REMOVE_PIN = 3;
	private static final int ENABLED_FINGERPRINT = 4;
	private static final int DEFINE_RESETPIN = 5;
	/**
	 * Holds the position of the chosen timeout, written by setSummarySecurityTimeout, apart from
	 * the list's own stored value.
	 */
	public static final String Key_prefSecurityTimeoutIndex = "prefSecurityTimeoutIndex";
	public static final String Key_prefSecurityPin = "prefSecurityPin";
	private static final String Key_prefSecurityFingerprint = "prefSecurityFingerprint";
	private static final String Key_prefSecurityTimeout = "prefSecurityTimeout";
	public static final String Key_prefDataResetPin = "prefDataResetPin";
	public static final String Key_prefDataReset = "prefDataReset";

	private CheckBoxPreference prefSecurityPin;
	private CheckBoxPreference prefSecurityFingerprint;
	private ListPreference prefSecurityTimeout;
	private CheckBoxPreference prefDataResetPin;
	private PreferenceCategory prefDataReset;

	/**
	 * Reads the fingerprint flag straight from default shared preferences, giving false when it
	 * was never set.
	 */
	public static boolean GetFingerprintEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(SecurityPreferenceFragment.Key_prefSecurityFingerprint, false);
	}

	/**
	 * True only on API 23 or later when the helper reports fingerprint hardware as usable; any
	 * exception is reported and counts as unavailable.
	 */
	private boolean IsFingerPrintAvailable() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				FingerprintHelper fphelper = new FingerprintHelper((FingerprintManager)activity.getSystemService(FingerprintManager.class), null, null, null);
				if (fphelper.isAvailable())
					return true;
			}
		} catch (Exception ex) {
			Messages.handleExceptionSafely(ex, activity);
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.com_preferences_security);

		prefSecurityPin = (CheckBoxPreference) findPreference(Key_prefSecurityPin);
		prefSecurityFingerprint = (CheckBoxPreference) findPreference(Key_prefSecurityFingerprint);
		prefSecurityTimeout = (ListPreference) findPreference(Key_prefSecurityTimeout);
		prefDataResetPin = (CheckBoxPreference) findPreference(Key_prefDataResetPin);
		prefDataReset = (PreferenceCategory) findPreference(Key_prefDataReset);

		// Timeout entries: seconds first, then minutes
		CharSequence[] timeoutItems = {
				activity.getResources().getString(R.string.seconds, 1),
				activity.getResources().getString(R.string.seconds, 15),
				activity.getResources().getString(R.string.seconds, 30),
				activity.getResources().getString(R.string.seconds, 60),
				activity.getResources().getString(R.string.minutes, 2), activity.getResources().getString(R.string.minutes, 3), activity.getResources().getString(R.string.minutes, 5), activity.getResources().getString(R.string.minutes, 10), activity.getResources().getString(R.string.minutes, 15), activity.getResources().getString(R.string.minutes, 30), activity.getResources().getString(R.string.minutes, 60)};
		// Only the labels are set here; the index found among the XML values picks a label from
		// this array, so the n-th label describes the n-th value.
		prefSecurityTimeout.setEntries(timeoutItems);

		// Must follow setEntries, because the summary is read from getEntries().
		setSummarySecurityTimeout();

		prefSecurityTimeout.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The new value is not yet persisted when this runs, so the summary is
					// computed from newValue instead of getValue(); returning true lets it be
					// saved.
					SecurityPreferenceFragment.onSecurityTimeoutChanged(SecurityPreferenceFragment.this, (String) newValue);
					backupManagerDataChanged();
					return true;
				}
			});

		// The initial PIN state comes from AuthenticationActivity rather than the checkbox's own
		// stored value.
		boolean check = AuthenticationActivity.isPinEnabled(activity);
		if (check) {
			prefSecurityPin.setChecked(true);
			setEnabledPreferenceSecurity(true);
		} else {
			prefSecurityPin.setChecked(false);
			setEnabledPreferenceSecurity(false);
		}

		boolean hasResetPassword;
		try {
			// The reset password lives in a separate "PREF_DATARESET" preferences file; the box is
			// checked when its "password" string is non-empty, and a read failure counts as no
			// password.
			hasResetPassword = !Strings.isNullOrEmpty(activity.getSharedPreferences("PREF_DATARESET", 0).getString("password", null));
		} catch (Exception ex) {
			Messages.handleException(ex, activity);
			hasResetPassword = false;
		}
		prefDataResetPin.setChecked(hasResetPassword);

		prefSecurityPin.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Both branches return false, so the checkbox keeps its old state until
					// onActivityResult confirms the operation.
					if (newValue.equals(true)) {
						Intent intent = new Intent(activity, AuthenticationActivity.class);
						intent.putExtra("operation", 1);
						startActivityForResult(intent, DEFINE_PIN);
					} else {
						Intent intent = new Intent(activity, AuthenticationActivity.class);
						intent.putExtra("operation", 3);
						startActivityForResult(intent, REMOVE_PIN);
					}
					return false;
				}

			});

		// Without usable fingerprint hardware, the option is removed from the "prefSecurity"
		// category instead of getting a listener.
		if (IsFingerPrintAvailable()) {
			prefSecurityFingerprint.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){

					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						if (newValue.equals(true)) {
							Intent intent = new Intent(activity, AuthenticationActivity.class);
							intent.putExtra("operation", 4);
							startActivityForResult(intent, ENABLED_FINGERPRINT);
							// Enabling waits for authentication to succeed, while disabling is
							// accepted at once.
							return false;
						} else {
							backupManagerDataChanged();
							return true;
						}
					}

				});
		} else {
			Preference prefSecurityFingerprint = (Preference) findPreference(Key_prefSecurityFingerprint);
			PreferenceCategory prefSecurity = (PreferenceCategory) findPreference("prefSecurity");
			prefSecurity.removePreference(prefSecurityFingerprint);
		}

		prefDataResetPin.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Enabling first asks for confirmation; only the positive button starts
					// authentication, and Cancel leaves the box unchecked because the listener
					// returns false.
					if (newValue.equals(true)) {
						new AlertDialog.Builder(activity)
							.setTitle(R.string.information)
							.setIcon(AppUtils.getDefaultTintedDrawable(activity, R.drawable.com_ic_alert_outline_white_24dp))
							.setMessage(Strings.joinLinesRes(activity, R.string.definepassword, R.string.summery_definepassword))
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(activity, AuthenticationActivity.class);
									intent.putExtra("operation", 5);
									startActivityForResult(intent, DEFINE_RESETPIN);
								}
							})
							.setNegativeButton(android.R.string.cancel, null).show();
					} else {
						// Disabling clears the stored reset password directly, with no
						// authentication step.
						AuthenticationActivity.clearDataResetPassword(activity);
						backupManagerDataChanged();
						return true;
					}
					return false;
				}

			});
	}

	/**
	 * The field, timeout and reset checkboxes follow the PIN state, and the whole data-reset
	 * category is added back or taken off the screen.
	 */
	private void setEnabledPreferenceSecurity(boolean enable) {
		prefSecurityFingerprint.setEnabled(enable);
		prefSecurityTimeout.setEnabled(enable);
		prefDataResetPin.setEnabled(enable);
		if (enable)
			addPreference(prefDataReset);
		else
			removePreference(prefDataReset);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed authentication changes nothing, so each checkbox keeps the state it
		// had before the tap.
		if (resultCode == Activity.RESULT_OK) {
			try {
				switch (requestCode) {
					case DEFINE_PIN:
						// setChecked persists the value without calling the change listener, so
						// this cannot start another authentication.
						prefSecurityPin.setChecked(true);
						setEnabledPreferenceSecurity(true);
						backupManagerDataChanged();
						break;
					case REMOVE_PIN:
						prefSecurityPin.setChecked(false);
						setEnabledPreferenceSecurity(false);
						backupManagerDataChanged();
						break;
					case ENABLED_FINGERPRINT:
						prefSecurityFingerprint.setChecked(true);
						backupManagerDataChanged();
						break;
					case DEFINE_RESETPIN:
						prefDataResetPin.setChecked(true);
						backupManagerDataChanged();
						break;
				}
			} catch (Exception ex) {
				Messages.handleExceptionSafely(ex, activity);
			}
		}
	}

	/**
	 * Static entry point used by the timeout listener to refresh the summary with the
	 * not-yet-saved value.
	 */
	public static void onSecurityTimeoutChanged(SecurityPreferenceFragment fragment, String value) {
		fragment.setSummarySecurityTimeout(value);
	}

	private void setSummarySecurityTimeout(String value) {
		// A null or unknown value falls back to index 2, the third entry (the 30-second label); on
		// a first run getValue() is null, findIndexOfValue returns -1, and index 2 is saved and
		// shown.
		int index = prefSecurityTimeout.findIndexOfValue(value);
		if (index == -1)
			index = 2;
		saveSettings(Key_prefSecurityTimeoutIndex, index);
		prefSecurityTimeout.setSummary(prefSecurityTimeout.getEntries()[index]);
	}

	private void setSummarySecurityTimeout() {
		String value = prefSecurityTimeout.getValue();
		setSummarySecurityTimeout(value);
	}
}
