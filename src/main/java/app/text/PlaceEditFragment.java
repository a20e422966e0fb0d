/*
 * Edit form for one place record. If the arguments hold an "_id", fields are prefilled from them;
 * otherwise only a group id may be preselected. Loader 0 (PlaceCursorLoader) fills the group
 * spinner, and onGroupsLoaded then selects the row matching groupId. The city field autocompletes
 * from a lazily opened database. saveAndFinish checks the number, inserts or updates the row and
 * hands the result Intent to the host activity. That host is held from onAttach to onDetach.
 * hasChanges compares each input with the original arguments.
 */
package app.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.Spinner;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.list.BaseDetailFragment;
import app.util.Messages;
import app.util.Strings;

import com.service.common.widgets.EditTextAutoComplete;
import com.elsania.territorios.R;
import com.elsania.territorios.TerritoryDetailSave;
import com.elsania.territorios.preferences.GeneralPreference;

public class PlaceEditFragment extends BaseDetailFragment implements
		LoaderManager.LoaderCallbacks {

	/**
	 * Assigned in onAttach and cleared in onDetach. It supplies the loader manager, the favorite
	 * flag and the result.
	 */
	private TerritoryDetailSave territoryActivity;

	private EditText numberInput;
	private EditTextAutoComplete cityInput;
	private Spinner groupSpinner;

	private CheckBox disabledCheck;

	private EditText descriptionInput;
	private EditText doorsInput;

	private CheckBox lostCheck;
	private EditText notesInput;

	/**
	 * Opened on first use by getDatabase for city queries, and closed by releaseDatabase in
	 * onDestroyView.
	 */
	private TerritoryDatabase database;
	/**
	 * While this stays -2, onGroupsLoaded skips its search and clears the selection. A spinner
	 * item with id -2 triggers createNewGroup.
	 */
	private long groupId = -2;

	/**
	 * Set to this in setupGroupSpinner, so the new-group listener can restart loader 0.
	 */
	private LoaderManager.LoaderCallbacks loaderCallbacks;

	/**
	 * Adapter of the group spinner. Its cursor is swapped in onGroupsLoaded and onLoaderReset.
	 */
	private SimpleCursorAdapter cityAdapter;

	private void releaseDatabase() {
		if (database != null) {
			database.closeDatabase();
			// Nulling lets getDatabase open a new instance next time.
			database = null;
		}
	}

	private void createNewGroup() {
		GeneralPreference.InputGroupTerritoryTypeNew(territoryActivity, new com.service.common.AppUtils.GroupDialogListener() {
			@Override
			public long onNewGroup(String name, View view) {
				// The new id becomes groupId before the loader restarts, so the reload in
				// onGroupsLoaded selects the new group.
				groupId = GeneralPreference.onNewTerritoryTypes(territoryActivity, view);
				com.service.common.AppUtils.restartOrInitLoader(territoryActivity, 0, null,
						loaderCallbacks, false);
				territoryActivity.actionBarRefresh = true;
				territoryActivity.setResultAndNotify();
				return groupId;
			}
		});

		// Runs as soon as the dialog is requested, without waiting for the listener.
		groupSpinner.setSelection(-1);
	}

	private boolean savePlace() {
		// A separate instance for each save. The finally block closes it on every path, including
		// the early return.
		TerritoryDatabase db = new TerritoryDatabase(territoryActivity, false);
		try {
			db.open();

			// A duplicate Number aborts with its own toast and skips the combined toast below.
			if (!db.validateUnique("territories", "Number", numberInput, rowId)) {
				Messages.showToastRes(territoryActivity, R.string.text_registered);
				return false;
			}

			// An insert writes the new id into rowId, which saveAndFinish returns. An id of -1
			// falls through to the failure toast.
			if (isNewPlace()) {
				rowId = db.insertPlace(numberInput.getText().toString(),
						cityInput.getText().toString(),
						com.service.common.AppUtils.getSelectedIdOrZero(groupSpinner),
						com.service.common.AppUtils.boolToInt(territoryActivity.favorite),
						com.service.common.AppUtils.checkboxToInt(disabledCheck),
						descriptionInput.getText().toString(),
						doorsInput.getText().toString(),
						com.service.common.AppUtils.checkboxToInt(lostCheck),
						notesInput.getText().toString());
				if (rowId != -1) {
					return true;
				}
			}
			else if (db.updatePlace(rowId,
					numberInput.getText().toString(),
					cityInput.getText().toString(),
					com.service.common.AppUtils.getSelectedIdOrZero(groupSpinner),
					com.service.common.AppUtils.boolToInt(territoryActivity.favorite),
					com.service.common.AppUtils.checkboxToInt(disabledCheck),
					descriptionInput.getText().toString(),
					doorsInput.getText().toString(),
					com.service.common.AppUtils.checkboxToInt(lostCheck),
					notesInput.getText().toString())) {
				return true;
			}
		} catch (Exception e) {
			// After reporting, control falls through to the combined toast and returns false.
			Messages.handleExceptionSafely(e, context);
		} finally {
			db.closeDatabase();
		}
		Messages.showCombinedToast(context);
		return false;
	}

	private void restoreGroupId(Bundle args) {
		// Bundle.getLong yields 0 when the key is absent.
		groupId = args.getLong("idGroup");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		args = getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_place_detail, container, false);

		numberInput = view.findViewById(R.id.numberText);
		cityInput = view.findViewById(R.id.cityEdit);
		groupSpinner = view.findViewById(R.id.group);

		disabledCheck = view.findViewById(R.id.disableCheck);

		descriptionInput = view.findViewById(R.id.descriptionEdit);
		doorsInput = view.findViewById(R.id.doorsEdit);

		lostCheck = view.findViewById(R.id.lostCheck);
		notesInput = view.findViewById(R.id.notesEdit);

		Strings.appendSuffixToView(context, view.findViewById(R.id.textDoors));

		// Saved state takes precedence, so the spinner choice survives recreation instead of being
		// reset from args.
		if (savedInstanceState != null) {
			restoreGroupId(savedInstanceState);
		}
		else if (args.containsKey("_id")) {
			restoreGroupId(args);

			numberInput.setText(args.getString("Number"));
			cityInput.setText(args.getString("City"));

			disabledCheck.setChecked(com.service.common.AppUtils.isOne(args.getInt("Disabled")));

			descriptionInput.setText(args.getString("Description"));
			doorsInput.setText(readDoors(args));

			lostCheck.setChecked(com.service.common.AppUtils.isOne(args.getInt("Lost")));
			notesInput.setText(args.getString("Notes"));

			com.service.common.AppUtils.hideKeyboardOnStart(territoryActivity);
		}
		else if (args.containsKey("idGroup")) {
			groupId = args.getLong("idGroup");

			// Mapping: -6 becomes -1, any other value below -1 becomes 0, and -1 or higher is
			// kept. For example, -3 becomes 0 and 7 stays 7.
			if (groupId == -6) {
				groupId = -1;
			}
			else if (groupId < -1) {
				groupId = 0;
			}

		}

		setupCityAutoComplete();

		setupGroupSpinner();

		if (isNewPlace()) {
			// A place without a row yet cannot have its disabled box changed.
			disabledCheck.setEnabled(false);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		releaseDatabase();

		// Destroying loader 0 makes a recreated view start a new load rather than reuse the old
		// cursor.
		territoryActivity.getSupportLoaderManager()
				.destroyLoader(0);

		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		territoryActivity = null;
	}

	private String readDoors(Bundle args) {
		int doors = args.getInt("Doors");

		// Zero, which is also the default for a missing key, leaves the field empty. A value of 12
		// becomes "12".
		return (doors == 0 ? null : String.valueOf(doors));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores the spinner's current id, or 0 when nothing is selected. restoreGroupId reads it
		// back.
		outState.putLong("idGroup", com.service.common.AppUtils.getSelectedIdOrZero(groupSpinner));
	}

	@Override
	protected void refreshContent() {
	}

	/*
		Groups with CursorLoader
	 */
	@Override
	public void onLoadFinished(Loader loader, Object second) {
		onGroupsLoaded(loader, (Cursor) second);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the cursor so the spinner no longer holds it.
		cityAdapter.swapCursor(null);
	}

	public void setupGroupSpinner() {
		try {
			cityAdapter = com.service.common.AppUtils.buildCursorAdapterWithLayout(context, null);

			groupSpinner.setAdapter(cityAdapter);

			groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView parentView, View selectedItemView, int position, long id) {
					// Only the item with id -2 reacts. Other selections just remain selected.
					if (id == -2) {
						createNewGroup();
					}
				}

				@Override
				public void onNothingSelected(AdapterView parentView) {
				}
			});

			loaderCallbacks = this;
			// initLoader reuses an existing loader 0 if there is one, and otherwise creates it
			// through onCreateLoader.
			territoryActivity.getSupportLoaderManager()
					.initLoader(0, null, loaderCallbacks);
		} catch (Exception e) {
			Messages.handleExceptionSafely(e, context);
		}
	}

	public void onGroupsLoaded(Loader loader, Cursor groupCursor) {
		if (loader.getId() == 0) {
			cityAdapter.swapCursor(groupCursor);

			// Walks the cursor for the row whose _id equals groupId. For example, with groupId 5
			// found at position 3, the spinner selects 3 and stops. If no row matches, the
			// selection is left unchanged.
			if (groupId != -2 && groupCursor != null && groupCursor.moveToFirst()) {
				int idColumn = groupCursor.getColumnIndex("_id");
				do {
					if (groupId == groupCursor.getLong(idColumn)) {
						groupSpinner.setSelection(groupCursor.getPosition());
						return;
					}
				}
				while (groupCursor.moveToNext());
			}
			else {
				// Reached when groupId is -2 or the cursor is null or empty.
				groupSpinner.setSelection(-1);
			}
		}
	}

	public static final class PlaceCursorLoader extends CursorLoader {
		private final Context context;

		public PlaceCursorLoader(Context context, Bundle args) {
			// The args Bundle is not used.
			super(context);

			this.context = context;
		}

		@Override
		public Cursor loadInBackground() {
			TerritoryDatabase db = new TerritoryDatabase(context, true);
			try {
				db.open();

				Cursor cursor = db.queryPlaces();
				if (cursor != null) {
					// getCount makes the query run and fill its window before the finally block
					// closes the database.
					cursor.getCount();
				}

				return cursor;
			} finally {
				db.closeDatabase();
			}
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new PlaceCursorLoader(context, args);
	}
	/*
		Groups with CursorLoader end
	 */

	public void saveAndFinish() {
		// A missing number stops here. A failed save leaves the screen open. On success, the id,
		// number and favorite flag go back to the host, which then finishes.
		if (isNumberFilled()) {
			if (savePlace()) {
				Intent result = territoryActivity.buildResultIntent();
				result.putExtra("_id", rowId);
				result.putExtra("Number", numberInput.getText().toString());
				result.putExtra("Favorite", com.service.common.AppUtils.boolToInt(territoryActivity.favorite));

				territoryActivity.setResult(Activity.RESULT_OK, result);
				territoryActivity.finish();
			}
		}
	}

	private void setupCityAutoComplete() {
		String[] from = new String[]{
				"_id",
		};
		int[] to = new int[]{
				android.R.id.text1
		};

		SimpleCursorAdapter autoCompleteAdapter = new SimpleCursorAdapter(context,
				android.R.layout.simple_dropdown_item_1line, null, from, to, 0);

		autoCompleteAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			@Override
			public CharSequence convertToString(Cursor cursor) {
                // Column 0 is "_id", the only column in the from array, so the chosen suggestion's
                // text goes into the field.
                return cursor.getString(0);
			}
		});

		autoCompleteAdapter
				.setFilterQueryProvider(new FilterQueryProvider() {
					@Override
					public Cursor runQuery(CharSequence cityPartTyped) {
						// A null constraint returns no cursor and runs no query.
						if (cityPartTyped == null) {
							return null;
						}

						// Every keystroke query shares the one lazily opened database until
						// onDestroyView.
						return getDatabase().queryCities(cityPartTyped.toString());
					}
				});

		cityInput.hideButton();
		cityInput.setAdapter(autoCompleteAdapter);
	}

	private TerritoryDatabase getDatabase() {
		if (database == null) {
			database = new TerritoryDatabase(context, true);
			database.open();
		}
		return database;
	}

	public String getNumber() {
		return numberInput.getText().toString();
	}

	public boolean hasChanges() {
		// The || operator stops at the first changed field. Favorite is compared against the int
		// stored under "Favorite" in args.
		return com.service.common.AppUtils.isTextChanged(numberInput, "Number", args)
				|| com.service.common.AppUtils.isAutoCompleteChanged(cityInput, "City", args)
				|| com.service.common.AppUtils.isSpinnerChanged(groupSpinner, "idGroup", args)

				|| com.service.common.AppUtils.isCheckboxChanged(disabledCheck, "Disabled", args)

				|| com.service.common.AppUtils.isTextChanged(descriptionInput, "Description", args)
				|| com.service.common.AppUtils.isIntChanged(doorsInput, "Doors", args)

				|| com.service.common.AppUtils.isCheckboxChanged(lostCheck, "Lost", args)
				|| com.service.common.AppUtils.isTextChanged(notesInput, "Notes", args)
				|| (territoryActivity.favorite != com.service.common.AppUtils.isOne(args.getInt("Favorite")));
	}

	private boolean isNewPlace() {
		// -1 marks a record with no row yet. An insert replaces it with the new id.
		return rowId == -1;
	}

	private boolean isNumberFilled() {
		return com.service.common.AppUtils.validateRequired(numberInput, context, true);
	}

	public boolean isNumberValid() {
		return com.service.common.AppUtils.validateRequired(numberInput, context, true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A host activity of any other type throws ClassCastException here.
		territoryActivity = (TerritoryDetailSave) activity;
	}
}
