/*
 * Builds a settings screen with eight editable text phrases and gives static getters for their
 * values. Each of the eight phrase items opens an edit dialog when clicked. OK stores the typed
 * text, Default stores null and Cancel changes nothing. Each summary shows the stored text, or a
 * default summary when it is empty. A share item collects the non-empty phrases into HTML and
 * shares them. A reset item clears all eight after confirmation and notifies backup once. The
 * static getters read the default SharedPreferences and fall back to a string resource when the
 * value is null or empty.
 */
package com.elsania.territorios.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.service.common.AppUtils;
import com.service.common.HtmlBuilder;
import com.service.common.preferences.PreferenceBase;
import com.elsania.territorios.R;

import app.util.Strings;

import files.FileUtils;

public class PredefinedTextsPreference extends PreferenceBase {

	// *************************** Fases de textos predefinidos ****************
	private final static String KEY_prefPredefinedTexts01 = "prefPredefinedTexts01";
	/**
	 * Each key names both a PreferenceScreen item in the inflated XML and a SharedPreferences
	 * entry; all eight are passed to the share, reset and load calls in LoadPreferences.
	 */
	private final static String KEY_prefPredefinedTexts01_feminine = "prefPredefinedTexts01_feminine";
	private final static String KEY_prefPredefinedTexts02 = "prefPredefinedTexts02";
	private final static String KEY_prefPredefinedTexts02_plural = "prefPredefinedTexts02_plural";
	private final static String KEY_prefPredefinedTexts13 = "prefPredefinedTexts13";
	private final static String KEY_prefPredefinedTexts14 = "prefPredefinedTexts14";
	private final static String KEY_prefPredefinedTextAssignment1 = "prefPredefinedTextAssignment1";
	private final static String KEY_prefPredefinedTextAssignment2 = "prefPredefinedTextAssignment2";

	/**
	 * LoadPreferences looks up items by key, so the preference XML must already be inflated when
	 * either constructor runs.
	 */
	public PredefinedTextsPreference(PreferenceFragment preferenceFragment) {
		super(preferenceFragment);
		LoadPreferences();
	}

	public PredefinedTextsPreference(PreferenceActivity preferenceActivity) {
		super(preferenceActivity);
		LoadPreferences();
	}

	/**
	 * Each key is reset to null, which also resets its summary; backup is notified once after all
	 * keys, not once per key.
	 */
	private void DeletePreferencesKeys(String... keys) {
		for (String key : keys) {
			savePredefinedText((PreferenceScreen) findPreference(key), null);
		}
		backupManagerDataChanged();
	}

	private void InputPredefinedText(final Preference preference) {
		final EditText TxtInput = new EditText(mContext);
		TxtInput.setInputType(AppUtils.getDefaultFlags());

		// The field is prefilled with the stored text, or left empty when nothing is stored.
		TxtInput.setText(getPrefPredefinedTexts((PreferenceScreen) preference));

		View view = AppUtils.wrapViewInContainer(TxtInput, mContext);
		// The container from wrapViewInContainer must hold a TextView with this id, or the cast
		// result is null and setText throws.
		TextView lblMsg = (TextView) view.findViewById(R.id.public_message);
		lblMsg.setText(R.string.commons_exception_edit_text);

		// Because the dialog is not cancelable, it closes only through its three buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(preference.getTitleRes()).setView(view).setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					String eventText = TxtInput.getText().toString();
					// An empty entry is stored as is, but isNullOrEmpty treats it like no value,
					// so summary and getters show the defaults.
					savePredefinedText(preference, eventText);
				}
			}).setNegativeButton(android.R.string.cancel, null).setNeutralButton(R.string.commons_default, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Default stores null, which restores the default text and summary.
					savePredefinedText(preference, null);
				}
			});
		AppUtils.showDialogWithKeyboard(builder, TxtInput);
	}

	private void LoadPreferences() {
		// ******************** Share ***********************
		PreferenceScreen prefShare = (PreferenceScreen) findPreference("prefPredefinedTextsShare");
		prefShare.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// The order of these keys sets the order of the paragraphs in the shared text.
				SharePreferencesKeys(KEY_prefPredefinedTexts01, KEY_prefPredefinedTexts01_feminine, KEY_prefPredefinedTexts02, KEY_prefPredefinedTexts02_plural,
					KEY_prefPredefinedTexts13, KEY_prefPredefinedTexts14, KEY_prefPredefinedTextAssignment1, KEY_prefPredefinedTextAssignment2);
				return true;
			}
		});

		// ******************** Reset ***********************
		PreferenceScreen prefReset = (PreferenceScreen) findPreference("prefPredefinedTextsReset");
		prefReset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Deletion runs only from the confirm button; dismissing the dialog leaves all
				// texts as they are.
				AppUtils.showConfirmDialogById(mContext, (String) preference.getTitle(), R.string.preference_predefined_texts_reset_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DeletePreferencesKeys(KEY_prefPredefinedTexts01, KEY_prefPredefinedTexts01_feminine, KEY_prefPredefinedTexts02, KEY_prefPredefinedTexts02_plural,
								KEY_prefPredefinedTexts13, KEY_prefPredefinedTexts14, KEY_prefPredefinedTextAssignment1, KEY_prefPredefinedTextAssignment2);
						}
					});
				return true;
			}
		});

		LoadPreferencesKeys(KEY_prefPredefinedTexts01, KEY_prefPredefinedTexts01_feminine, KEY_prefPredefinedTexts02, KEY_prefPredefinedTexts02_plural,
			KEY_prefPredefinedTexts13, KEY_prefPredefinedTexts14, KEY_prefPredefinedTextAssignment1, KEY_prefPredefinedTextAssignment2);
	}

	private void LoadPreferencesKeys(String... keys) {
		// *************** Predefined Texts *******************
		Preference.OnPreferenceClickListener clickListener = new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				InputPredefinedText(preference);
				return true;
			}
		};
		// Every key must resolve to a PreferenceScreen, since the cast and the calls below fail on
		// any other type or on null.
		for (String key : keys) {
			PreferenceScreen pref = (PreferenceScreen) findPreference(key);
			setSummaryPref(pref);
			// One listener serves every item because it acts on the preference passed to
			// onPreferenceClick.
			pref.setOnPreferenceClickListener(clickListener);
		}
	}

	private void SharePreferencesKeys(String... keys) {
		HtmlBuilder html = new HtmlBuilder(mContext);
		for (String key : keys) {
			PreferenceScreen pref = (PreferenceScreen) findPreference(key);
			String prefPredefinedTexts = getPrefPredefinedTexts(pref);
			// Phrases left at their defaults are skipped; if all are empty, an empty document is
			// still shared.
			if (!Strings.isNullOrEmpty(prefPredefinedTexts)) {
				html.addParagraphs((String) pref.getTitle(), prefPredefinedTexts);
				html.newLine();
			}
		}
		html.shareText(FileUtils.ShareAction.Share, mContext.getString(R.string.type_predefined_texts_export));
	}

	public static String getPredefinedAssignment1(Context context) {
		return getPredefinedText(context, R.string.type_predefined_text_assignment_empty, KEY_prefPredefinedTextAssignment1);
	}

	public static String getPredefinedAssignment2(Context context) {
		return getPredefinedText(context, R.string.type_predefined_text_assignment_return, KEY_prefPredefinedTextAssignment2);
	}

	/**
	 * For example, a stored value of "" is empty, so the text of resourceId is returned instead.
	 */
	private static String getPredefinedText(Context context, int resourceId, String key) {
		String prefPredefinedTexts = getPrefPredefinedTexts(context, key);
		if (Strings.isNullOrEmpty(prefPredefinedTexts)) {
			prefPredefinedTexts = context.getString(resourceId);
		}
		return prefPredefinedTexts;
	}

	public static String getPredefinedText01(Context context) {
		return getPredefinedText(context, R.string.type_predefined_text_01, KEY_prefPredefinedTexts01);
	}

	public static String getPredefinedText01_feminine(Context context) {
		return getPredefinedText(context, R.string.type_predefined_text_01_feminine, KEY_prefPredefinedTexts01_feminine);
	}

	public static String getPredefinedText02(Context context) {
		return getPredefinedText(context, R.string.type_predefined_text_02, KEY_prefPredefinedTexts02);
	}

	public static String getPredefinedText02_plural(Context context) {
		return getPredefinedText(context, R.string.type_predefined_text_02_plural, KEY_prefPredefinedTexts02_plural);
	}

	/**
	 * Keys 13 and 14 use the _03 and _04 default strings.
	 */
	public static String getPredefinedText13(Context context) {
		return getPredefinedText(context, R.string.type_predefined_text_03, KEY_prefPredefinedTexts13);
	}

	public static String getPredefinedText14(Context context) {
		return getPredefinedText(context, R.string.type_predefined_text_04, KEY_prefPredefinedTexts14);
	}

	private String getPrefPredefinedTexts(PreferenceScreen pref) {
		return getPrefPredefinedTexts(mContext, pref.getKey());
	}

	private void savePredefinedText(Preference pref, String value) {
		saveSettings(pref.getKey(), value);
		// The summary uses the value just saved, so it does not have to read the stored setting
		// again.
		setSummaryPref((PreferenceScreen) pref, value);
	}

	private void setSummaryPref(PreferenceScreen pref) {
		setSummaryPref(pref, getPrefPredefinedTexts(pref));
	}

	public static String getPrefPredefinedTexts(Context context, String key) {
		// Returns "" when the key is unset.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	private void setSummaryPref(PreferenceScreen pref, String eventText) {
		if (Strings.isNullOrEmpty(eventText)) {
			pref.setSummary(R.string.pref_event_text_default_summary);
		} else {
			pref.setSummary(eventText);
		}
	}

}
