/*
 * Shows a text-entry dialog when a preference is clicked, stores what the user confirms under that
 * preference's key and writes it into the preference summary. Size preferences show a default
 * summary instead when the value is empty or "0", and their dialog pairs a checkbox with the text
 * field. The static helper shows the recommended-form notice only while its don't-ask-again flag
 * is unset.
 */
package com.service.pdf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.service.common.AppUtils;
import com.service.common.preferences.PreferenceBase;

import app.util.Strings;

abstract public class SummaryPreferences extends PreferenceBase {
	public interface AlreadyConfirmedCallback {
		void onConfirmed();
	}

	public static void CheckDialogRecommendedForm(final Context context, final int idDontAskAgain, final String keyDontAskAgain, AlreadyConfirmedCallback callback) {

		SharedPreferences holder = PreferenceManager.getDefaultSharedPreferences(context);

		// Once the don't-ask-again flag is stored as true, the callback runs at once and no dialog
		// is built.
		if (holder.getBoolean(keyDontAskAgain, false)) {
			callback.onConfirmed();
			return;
		}

		String message = Strings.joinLinesWithExtras(Strings.joinWordsRes(context, PdfStrings.recommendedFormPrefix, PdfStrings.recommendedFormSuffix), " "
			, context.getString(PdfStrings.recommendedFormLine1), context.getString(PdfStrings.recommendedFormLine2), context.getString(PdfStrings.recommendedFormLine3), context.getString(PdfStrings.recommendedFormLine4)
			, " ", context.getString(PdfStrings.recommendedFormFooter));


		// The callback runs only from the dialog's button click, so the caller's follow-up waits
		// until the user confirms.
		AppUtils.showDontAskAgainDialog(context, idDontAskAgain, message, holder, keyDontAskAgain, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onConfirmed();
			}
		});
	}

	public SummaryPreferences(PreferenceActivity preferenceActivity) {
		super(preferenceActivity);
	}


	private boolean isEmptyOrZero(String summary) {
		// A value counts as unset when it is null, empty or exactly "0"; "00" or " " are kept as
		// real values.
		return Strings.isNullOrEmpty(summary) || summary.equals("0");
	}


	private void setSummaryText(String value, Preference preference) {
		preference.setSummary(value);
	}

	private void setSummaryOrDefault(String summary, Preference preference) {
		// Example: saving "0" shows the default-size summary text, while saving "210" shows "210".
		preference.setSummary(isEmptyOrZero(summary) ? mContext.getString(PdfStrings.sizeDefaultSummary) : summary);
	}


	protected Preference.OnPreferenceClickListener getSizeClickListener() {
		return new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference preference) {

				SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext);

				// Without a stored value, the dialog starts from the text currently shown as the
				// summary.
				final String oldVaue = customSharedPreference.getString(preference.getKey(), preference.getSummary().toString());

				View layout = AppUtils.inflateLayout(mActivity, PdfLayoutResourceIds.resId);

				final EditText input = (EditText) layout.findViewById(PdfResourceIds.secondResId);

				final AppCompatCheckBox box = (AppCompatCheckBox) layout.findViewById(PdfResourceIds.firstResId);

				// The checkbox starts ticked when the starting value is unset under isEmptyOrZero.
				boolean isChecked = isValueUnset(SummaryPreferences.this, oldVaue);
				box.setChecked(isChecked);

				// Ticking the box clears the field. The cleared text has length 0, so the text
				// watcher below does not untick the box again.
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							input.getText().clear();
						}
					}
				});

				AppUtils.InputConfirmListener listener = new AppUtils.InputConfirmListener() {
					public void onOkClicked(int result, String newPageNumb) {


						// Whatever the dialog returns is stored before the summary is refreshed,
						// so the summary always reflects the saved value.
						saveSettings(preference.getKey(), newPageNumb);

						applyDefaultSummary(SummaryPreferences.this, newPageNumb, preference);
					}
				};
				AppUtils.showCustomInputDialogWithoutIcon(layout, input, oldVaue, mActivity.getString(PdfStrings.sizeInputMessage), preference.getTitle().toString(), mActivity, 0, listener);

				// The watcher is added after the dialog is shown, so only text changes made after
				// this point untick the box.
				input.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

						// Any typed character unticks the box, which keeps the two inputs from
						// both claiming a value.
						if (s.length() > 0) {
							box.setChecked(false);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});


				// Returning true tells the preference framework the click is handled.
				return true;
			}
		};
	}

	protected Preference.OnPreferenceClickListener getStringClickListener(final int titleResId) {
		return new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference preference) {

				SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext);

				// Unlike the size listener, a missing value starts the dialog empty, not from the
				// summary.
				final String oldVaue = customSharedPreference.getString(preference.getKey(), "");


				AppUtils.InputConfirmListener listener = new AppUtils.InputConfirmListener() {
					public void onOkClicked(int result, String newPageNumb) {

						saveSettings(preference.getKey(), newPageNumb);

						// The summary is set verbatim, so an empty entry leaves an empty summary.
						applySummaryValue(SummaryPreferences.this, newPageNumb, preference);
					}
				};

				AppUtils.showTextInputDialog(oldVaue, mActivity.getString(titleResId), preference.getTitle().toString(), mActivity, 0, listener);


				return true;
			}
		};
	}


	/**
	 * These static helpers only forward to the private instance methods of the given object.
	 */
	static private boolean isValueUnset(SummaryPreferences prefs, String oldZidthValue) {
		return prefs.isEmptyOrZero(oldZidthValue);
	}

	static private void applySummaryValue(SummaryPreferences prefs, String newPageNumb, Preference preference) {
		prefs.setSummaryText(newPageNumb, preference);
	}

	static private void applyDefaultSummary(SummaryPreferences prefs, String newPageNumb, Preference preference) {
		prefs.setSummaryOrDefault(newPageNumb, preference);
	}

	protected void setSummarySize(SharedPreferences pref, String key, int defaultResId) {
		// If the key is absent, the default resource string is used, and it still goes through the
		// empty-or-"0" check.
		String size = pref.getString(key, mContext.getString(defaultResId));
		setSummaryOrDefault(size, this.<Preference>findPreference(key));
	}

	public SummaryPreferences(PreferenceFragment preferenceFragment) {
		super(preferenceFragment);
	}
}
