/*
 * Creates or edits one campaign record: number, name, start and end dates, and notes. Without
 * intent extras the form starts empty and saving inserts a record; with extras it starts from them
 * and saving updates the record with their _id. A successful save returns RESULT_OK with the id,
 * number and name. Cancelling returns RESULT_CANCELED, after asking first when fields differ from
 * the extras.
 */
package com.elsania.territorios;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.service.common.AppUtils;
import com.service.common.widgets.EditTextDate;

import app.text.TerritoryDatabase;
import app.util.Messages;

public class CampaignDetailSave extends AppCompatActivity {
	/**
	 * Stays -1 until an insert succeeds or _id is read from the extras.
	 */
	private long recordId = -1;
	private boolean isNew = false;
	private Bundle extras;
	private EditText numberField;
	private EditText nameField;
	private EditText notesField;
	private EditTextDate startDateField;
	private EditTextDate endDateField;

	/**
	 * Validation runs before the database is opened. An insert stores its new id in recordId, and
	 * -1 counts as failure. Any exception is shown through Messages and reported as a failed save.
	 */
	private boolean saveRecord() {
		TerritoryDatabase db = new TerritoryDatabase(this, false);
		try {
			boolean valid = validateInputs();

			if (!valid) return false;

			db.open();
			if (this.isNew) {
				return (this.recordId = db.insertCampaign(
						this.numberField.getText().toString(),
						this.nameField.getText().toString(),
						this.startDateField.getDate(),
						this.endDateField.getDate(),
						this.notesField.getText().toString()
				)) != -1;
			} else {
				return db.updateCampaign(
						this.recordId,
						this.numberField.getText().toString(),
						this.nameField.getText().toString(),
						this.startDateField.getDate(),
						this.endDateField.getDate(),
						this.notesField.getText().toString()
						);
			}
		} catch (Exception ex) {
			Messages.handleException(ex, this);
			return false;
		} finally {
			db.close();
		}
	}

	private void restoreDates(Bundle outState) {
		startDateField.restoreState(outState, "Ini");
		endDateField.restoreState(outState, "End");
	}

	/**
	 * All four checks run even after one fails, and each later check is passed the running result.
	 */
	private boolean validateInputs() {
		boolean valid = AppUtils.validateRequired(numberField, this, true);
		if (!AppUtils.validateRequired(nameField, this, valid)) valid = false;
		if (!this.startDateField.validateDate(valid, true)) valid = false;
		if (!this.endDateField.validateDate(valid, true)) valid = false;
		return valid;
	}

	private Intent createResultIntent() {
		return new Intent();
	}

	private void finishCancelled() {
		setResult(RESULT_CANCELED, createResultIntent());
		finish();
	}

	/**
	 * Returns true only when it finished at once; when changes exist it shows a dialog and returns
	 * false, and finishes later only if discard is pressed.
	 */
	private boolean confirmExit() {
		boolean changed = hasUnsavedChanges();
		if (changed) {
			new AlertDialog.Builder(this)
					.setTitle(this.getTitle())
					.setIcon(AppUtils.getWarningIcon(this))
					.setMessage(R.string.confirm_discard_changes)
					.setPositiveButton(R.string.button_discard, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CampaignDetailSave.this.finishCancelled();
						}
					})
					.setNegativeButton(R.string.button_keep_editing, null)
					.show();

			return false;
		} else {
			finishCancelled();
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setTitleWithLocale(this, R.string.label_campaign);
		setContentView(R.layout.campaign_detail_save);


		numberField = (EditText) findViewById(R.id.edtNumber);
		nameField = (EditText) findViewById(R.id.edtName);
		startDateField = (EditTextDate) findViewById(R.id.edtIni);
		endDateField = (EditTextDate) findViewById(R.id.edtEnd);
		notesField = (EditText) findViewById(R.id.edtNotes);

		Intent intent = getIntent();
		extras = intent.getExtras();

		// An empty bundle is kept as the comparison base for hasUnsavedChanges.
		if (extras == null) {
			extras = new Bundle();
			isNew = true;
		} else {
			recordId = extras.getLong("_id", recordId);
		}

		// Fields are filled from the extras only on first creation; after recreation the dates
		// come back in onRestoreInstanceState.
		if (savedInstanceState == null && !isNew) {
			restoreDates(extras);

			numberField.setText(extras.getString("Number"));
			nameField.setText(extras.getString("Name"));
			notesField.setText(extras.getString("Notes"));

			AppUtils.hideKeyboardOnStart(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (this.isNew) {
			actionBar.setSubtitle(R.string.title_new);
		} else {
			actionBar.setSubtitle(getResources().getString(R.string.menu_edit_item, ""));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save_cancel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (super.onOptionsItemSelected(item)) {
			return true;
		}

		switch (item.getItemId()) {
			case R.id.menu_cancel:
				confirmExit();
				return true;
			case R.id.menu_record:
				// The result uses the same _id, Number and Name keys that the campaign detail
				// controller reads in restoreState.
				if (saveRecord()) {
					Intent data = createResultIntent();
					data.putExtra("_id", this.recordId);
					data.putExtra("Number", this.numberField.getText().toString());
					data.putExtra("Name", this.nameField.getText().toString());

					this.setResult(RESULT_OK, data);

					this.finish();
				} else {
					Messages.showCombinedToast(this);
				}
				return true;
		}

		return false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);

		if (outState != null) {
			restoreDates(outState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Dates are saved under Ini and End, the keys that restoreDates reads from both the extras
		// and the saved state.
		this.startDateField.saveStateWithKey(outState, "Ini");
		this.endDateField.saveStateWithKey(outState, "End");
	}

	/**
	 * Returns at the first field that differs from its value in the extras.
	 */
	public boolean hasUnsavedChanges() {
		return AppUtils.isTextChanged(this.numberField, "Number", this.extras) ||
				AppUtils.isTextChanged(this.nameField, "Name", this.extras) ||
				AppUtils.isDateChangedForKey(this.startDateField, "Ini", this.extras) ||
				AppUtils.isDateChangedForKey(this.endDateField, "End", this.extras) ||
				AppUtils.isTextChanged(this.notesField, "Notes", this.extras);
	}
}
