/*
 * Wraps an EditText and a calendar button into a date field that keeps a parsed CalendarDate
 * alongside the text. Typing only marks the text dirty. parseInput turns the text into a date on
 * focus loss, on an editor action, on a button tap or in getDate. resetText writes the date back
 * in the localized format, clears the error and notifies the change callback. Invalid text is
 * dropped by resetting to an empty date, except in validateDate, which reports it as an error
 * instead.
 */
package com.service.common.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.list.DrawableResources;
import app.list.IdRes;
import app.list.LayoutRes;
import app.list.StringRes;
import app.list.StyleableAttrs;
import app.util.Messages;
import app.util.Strings;

import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.common.DateUtils.CalendarDate;
import com.service.common.preferences.LanguagePreference;

public class EditTextDate extends RelativeLayout {
	private final EditText editText;
	private final ImageButton button;
	private AppUtils.ViewReadyCallback readyCallback = null;
	private CalendarDate date;
	private Context context;
	
	/**
	 * True once the text may differ from what resetText last wrote; parseInput skips parsing while
	 * it is false.
	 */
	private boolean dateChanged;

	public EditTextDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(LayoutRes.editTextDate, this, true);
        editText = findViewById(IdRes.dateText);
	    button = findViewById(IdRes.dateButton);	    
	    // Without the text view, construction stops here with no listeners and no initial date;
	    // getBaseline checks for this case.
	    if (editText == null) return;
		if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.EditTextField);
            editText.setHint(a.getString(StyleableAttrs.EditTextField_android_hint));
            a.recycle();
		}

		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Also fires for programmatic text, so resetText clears the flag after its own
				// setText.
				dateChanged = true;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (!b) {
					// Leaving the field with unreadable or out-of-range text clears it.
					if (!parseInput()) {
						resetDate();
					}
				} else {
					if (!isDateEmpty()) {
						// On focus, the day part of a filled date is selected so it can be retyped
						// at once.
						selectDayPart();
					}
				}
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// Returning true on failure consumes the editor action, so the keyboard action
				// does not go on while the text is invalid.
				return !parseInput();
			}
		});
		editText.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					// The search key opens the picker, only on key up and only while the button is
					// enabled.
					if (event.getAction() == KeyEvent.ACTION_UP && button.isEnabled()) button.performClick();
					return true;
				} else {
					return false;
				}
			}
		});

		this.context = context;
		// Formats the empty date so that the text starts out matching it.
		resetDate();
		
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bad text is dropped first so the picker opens on today rather than on a rejected
				// value.
				if (!parseInput()) resetDate();
				DateUtils.showDatePicker(
						context,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year, int monthOfYear,
									int dayOfMonth) {
								// The picker's month is zero-based, matching the 0..11 range
								// parseInput accepts.
								date = new CalendarDate(year, monthOfYear, dayOfMonth);
								resetText();
							}
						},
						resolveDate()
				);
			}
		});

		button.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				resetDate();
				editText.requestFocus();
				return true;
			}
		});
	}

	private CalendarDate resolveDate() {
		// An empty field opens the picker on today.
		return isDateEmpty() ? DateUtils.today() : date;
	}

	private void clearErrorAndNotify() {
		setError(null);
		if (readyCallback != null) readyCallback.onViewReady(this);
	}

	private void resetText() {
		editText.setText(date.formatLocalized(context));
		// Cleared after setText because setText fires the watcher that sets it to true.
		dateChanged = false;
		clearErrorAndNotify();
	}

	private void selectDayPart() {
		try {
			char[] order = LanguagePreference.getDateFormatOrder(context);
			// Both the format order and the text split on "/" must have three parts; otherwise the
			// selection is left alone.
			if (order.length != 3) return;
			String text = editText.getText().toString();
			String[] datePart = text.split("/");
			if (datePart.length != 3) return;
			int i = 0;
			int idx = 0;
			// Adds the width of each part before the day, plus one per separator. Example: order
			// m,d,y with parts of length 2, 2 and 4 gives idx 3, so characters 3 to 5 are
			// selected.
			while (i < 3 && order[i] != 'd') {
				idx += datePart[i].length() + 1;
				i++;
			}
			if (i < 3) editText.setSelection(idx, idx + datePart[i].length());
		} catch (Exception e) {
			Messages.handleExceptionSafely(e, context);
		}
	}

	private boolean parseInput() {
		// Unchanged text counts as valid because the stored date already matches it.
		if (!dateChanged) return true;
		String newDate = editText.getText().toString();
		CalendarDate parsedDate = new CalendarDate(newDate, context);
		// Compared before date is overwritten, so resetText reformats only when the value really
		// changed.
		boolean valueChanged = !parsedDate.matches(date);
		// Assigned before the range check, so after a failure date holds the rejected parse until
		// a caller resets or reports it.
		date = parsedDate;
		if (date.isUnset()) {
			// An unset date with empty text is a valid empty field; an unset date with text means
			// unreadable input.
			if (Strings.isEditTextEmpty(editText)) {
				if (valueChanged) resetText();
				return true;
			} else {
				return false;
			}
		} else {
			// Month is zero-based (0..11); day is checked only against 1..31, not against the
			// length of its month.
			if (date.day < 1 || date.day > 31
					|| date.month < 0 || date.month > 11
					|| date.year < 0 || date.year > 9999) {
				return false;
			} else {
				if (valueChanged) resetText();
				return true;
			}
		}
	}

	/**
	 * @return the baseline of the EditText held in the control, otherwise the RelativeLayout top edge + height
	 * Allows vertical alignment of the control with other controls
	 */
	@Override
	public int getBaseline() {
		if (editText == null) { return getTop() + getHeight(); }
		return editText.getBaseline();
	}

	public void resetDate() {
		date = new CalendarDate();
		resetText();
	}

	public CalendarDate getDate() {
		// Unlike validateDate, invalid text is dropped here without an error.
		if (!parseInput()) resetDate();
		return date;
	}

	public void saveState(Bundle outState) {
		// Uses an empty key; setDate(Bundle) restores with the same empty key.
		saveStateWithKey(outState, "");
	}

	public void saveStateWithKey(Bundle outState, String key) {
		date.saveToBundle(outState, key);
	}

	public boolean validate(boolean focus) {
		// Not required, so an empty field passes.
		return validateDate(focus, false);
	}

	public void setDate(Long savedTime) {
		date = new CalendarDate(savedTime);
		resetText();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editText.setEnabled(enabled);
		button.setEnabled(enabled);
		AppUtils.setButtonIcon(context, button, DrawableResources.fieldSearchIcon, enabled);
	}

	public void setError(CharSequence error) {
		editText.setError(error);
	}

	public void setOnChangedListener(AppUtils.ViewReadyCallback callback) {
		readyCallback = callback;
	}

	public boolean validateDate(boolean setFocus, boolean required) {
		if (!parseInput()) {
			setError(context.getString(StringRes.invalidValue));
			if (setFocus) { requestFocus(); }
			return false;
		} else if (isDateEmpty()) {
			if (required) {
				setError(context.getString(StringRes.requiredField));
				if (setFocus) requestFocus();
				return false;
			} else {
				setError(null);
				return true;
			}
		} else {
			setError(null);
			return true;
		}
	}

    @Override
    public String toString() {
    	return editText.getText().toString();
    }
    
	public boolean isDateEmpty() {
		return date == null || date.isUnset();
	}

	public void restoreState(Bundle inState, String key) {
		date = new CalendarDate(inState, key);
		resetText();
	}

	public void setToToday() {
		date = DateUtils.today();
		resetText();
	}

	public void setDate(Bundle savedTime) {
		restoreState(savedTime, "");
	}

	public void setDate(CalendarDate newDate) {
		date = newDate;
		resetText();
	}

	public void setDate(String text) {
		editText.setText(text);
		// Valid text is reformatted if its value changed; invalid text stays in the field until
		// focus loss, a button tap or getDate resets it.
		parseInput();
	}
}
