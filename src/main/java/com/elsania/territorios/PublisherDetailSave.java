/*
 * An Android screen for creating or editing one publisher record, with name, linked phone contact,
 * group, pioneer and disabled flags, sex, phone, email, notes and a favorite star. Intent extras
 * pick the mode: with an "_id" extra the fields are filled from the extras for editing, and
 * without one a new record is created. The group spinner is fed by a background cursor loader, and
 * choosing its item with id -2 opens a dialog that creates a group and reloads the list. Saving
 * writes through TerritoryDatabase and returns the id, full name and favorite flag to the caller.
 * Cancelling asks for confirmation when any field differs from the extras.
 */
package com.elsania.territorios;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.service.common.AppUtils;
import com.service.common.widgets.ButtonContact;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import app.text.TerritoryDatabase;
import app.util.Messages;
import app.util.Strings;

/**
 * The activity acts as its own loader callbacks for the group list, and as the listener for the
 * input and new-group dialogs opened through AppUtils.
 */
public class PublisherDetailSave extends AppCompatActivity implements LoaderManager.LoaderCallbacks, AppUtils.InputConfirmListener, AppUtils.GroupDialogListener {
    private Context context;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private ButtonContact contactPicker;
    private Spinner groupSpinner;
    private CheckBox pioneerBox;
    private CheckBox disabledBox;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText notesInput;
    /**
     * Never null after onCreate, because an empty Bundle replaces missing extras; it holds the
     * values as they were on entry and is the baseline hasUnsavedChanges compares against.
     */
    private Bundle extras;
    private boolean isNewContact = false;
    /**
     * Stays -1 unless an "_id" extra is given; it is also replaced by the id createPublisher
     * returns, where -1 means the insert failed.
     */
    private long contactId = -1;
    /**
     * Id of the group to select once the group cursor loads; 0 means no preselection.
     */
    private long groupId = 0;
    private boolean favorite;
    private MenuItem favoriteMenuItem;
    /**
     * Becomes true once a group has been created here, and is carried in every result intent and
     * across recreation, so the caller learns of the new group even when editing is cancelled.
     */
    private boolean refreshNeeded = false;
    private SimpleCursorAdapter groupAdapter;
    private LoaderManager.LoaderCallbacks loaderCallbacks;

    /**
     * Static wrapper so the anonymous dialog listener can reach the private cancelAndFinish.
     */
    static void discardChanges(PublisherDetailSave activity) {
        activity.cancelAndFinish();
    }

    static void resetGroupSelection(PublisherDetailSave activity) {
        activity.clearGroupSelection();
    }

    /**
     * Finishing as cancelled still sends the result intent, so the refresh flag reaches the
     * caller.
     */
    private void cancelAndFinish() {
        setResult(RESULT_CANCELED, buildResultIntent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setTitleWithLocale(this, R.string.label_publisher_single);
        setContentView(R.layout.publisher_detail_save);

        context = this;
        firstNameInput = (EditText) findViewById(R.id.editText_firstname);
        lastNameInput = (EditText) findViewById(R.id.editText_lastname);
        contactPicker = (ButtonContact) findViewById(R.id.contact_pick_button);
        groupSpinner = (Spinner) findViewById(R.id.spinner_publishers_group);
        pioneerBox = (CheckBox) findViewById(R.id.checkBox_pioneer);
        disabledBox = (CheckBox) findViewById(R.id.checkBox_disabled);
        maleButton = (RadioButton) findViewById(R.id.radioButton_male);
        femaleButton = (RadioButton) findViewById(R.id.radioButton_female);
        phoneInput = (EditText) findViewById(R.id.editText_phone);
        emailInput = (EditText) findViewById(R.id.editText_email);
        notesInput = (EditText) findViewById(R.id.editText_publisher_notes);

        Strings.appendSuffixToViews(this, R.id.textView_phone, R.id.textView_email);

        // Merges the fields of a picked contact into the form; the static accessors give the
        // anonymous callback the private EditText fields.
        contactPicker.attachHost(this, new ButtonContact.ContactPairCallback() {
            @Override
            public void onContactsMerged(ButtonContact.ContactData contactData, ButtonContact.ContactData oldContactData) {
                ButtonContact.mergeFields(contactData, oldContactData, getFirstName(PublisherDetailSave.this), getLastName(PublisherDetailSave.this));
                // A phone from the picked contact overwrites the field. If it has none but the
                // field already holds text, that text is copied into oldContactData instead; email
                // below follows the same rule.
                if (contactData.primaryPhone != null) {
                    getPhoneMobile(PublisherDetailSave.this).setText(contactData.primaryPhone);
                } else if (!Strings.isEditTextEmpty(getPhoneMobile(PublisherDetailSave.this))) {
                    oldContactData.primaryPhone = getPhoneMobile(PublisherDetailSave.this).getText().toString();
                }

                if (contactData.email != null) {
                    getEmail(PublisherDetailSave.this).setText(contactData.email);
                } else if (!Strings.isEditTextEmpty(getEmail(PublisherDetailSave.this))) {
                    oldContactData.email = getEmail(PublisherDetailSave.this).getText().toString();
                }
            }
        });

        extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }

        // getLong would return 0 for a missing key, so the key is checked first to keep -1 as the
        // new-record marker.
        if (extras.containsKey("_id")) {
            contactId = extras.getLong("_id");
        }
        isNewContact = (contactId == -1);

        // On recreation the widgets restore their own text and checks. favorite and groupId come
        // back later through onRestoreInstanceState instead of being reread from the extras.
        if (savedInstanceState == null) {
            if (isNewContact) {
                contactPicker.resetContact();
                // Lets the caller preselect a group for a new record; without the extra this gives
                // 0, meaning none.
                groupId = extras.getLong("idGroup");
                if (extras.containsKey("FirstName")) {
                    firstNameInput.setText(extras.getString("FirstName"));
                }
                favorite = false;
            } else {
                restoreFromBundle(extras);
                contactPicker.setContactIds(extras.getString("IdContact"), extras.getString("thumbnailUri"));
                firstNameInput.setText(extras.getString("FirstName"));
                lastNameInput.setText(extras.getString("LastName"));
                pioneerBox.setChecked(AppUtils.isOne(extras.getInt("Pioneer")));
                disabledBox.setChecked(AppUtils.isOne(extras.getInt("Disabled")));
                // SexMF defaults to -1, so with no value neither button is checked; 1 checks male
                // and 0 checks female.
                maleButton.setChecked(extras.getInt("SexMF", -1) == 1);
                femaleButton.setChecked(extras.getInt("SexMF", -1) == 0);
                phoneInput.setText(extras.getString("PhoneMobile"));
                emailInput.setText(extras.getString("Email"));
                notesInput.setText(extras.getString("Notes"));

                AppUtils.hideKeyboardOnStart(this);
            }
        }

        initGroupSpinner();

        if (isNewContact) {
            getSupportActionBar().setSubtitle(R.string.title_new);
            // A new record cannot be saved as disabled, because the box cannot be toggled.
            disabledBox.setEnabled(false);
        } else {
            getSupportActionBar().setSubtitle(getResources().getString(R.string.menu_edit_item, ""));
        }
    }

    /**
     * Returns false when the discard dialog was shown instead of finishing. Discard then finishes
     * through discardChanges, while keep editing just closes the dialog.
     */
    private boolean confirmExit() {
        if (hasUnsavedChanges()) {
            new AlertDialog.Builder(PublisherDetailSave.this)
                    .setTitle(getTitle())
                    .setIcon(AppUtils.getWarningIcon(this))
                    .setMessage(R.string.confirm_discard_changes)
                    .setPositiveButton(R.string.button_discard, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            discardChanges(PublisherDetailSave.this);
                        }
                    })
                    .setNegativeButton(R.string.button_keep_editing, null)
                    .show();
            return false;
        }
        cancelAndFinish();
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        if (inState != null) {
            restoreFromBundle(inState);
            contactPicker.restoreState(inState);
            refreshNeeded = inState.getBoolean("ActionBarRefresh", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("Favorite", AppUtils.boolToInt(favorite));
        // Saves the group selected now, not the one received on entry, so a changed selection
        // survives recreation.
        outState.putLong("idGroup", AppUtils.getSelectedIdOrZero(groupSpinner));
        outState.putBoolean("ActionBarRefresh", refreshNeeded);
        contactPicker.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_cancel, menu);
        // The favorite item is added in code with id 2, which onOptionsItemSelected matches. It
        // must exist before updateFavoriteIcon runs.
        favoriteMenuItem = menu.add(Menu.NONE, 2, 0, R.string.menu_favorite);
        favoriteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        updateFavoriteIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance to handle the item, and a true result from it ends
        // handling here.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_cancel:
                confirmExit();
                return true;
            case R.id.menu_record:
                // On success the record id, which is new for a created record, goes back with
                // RESULT_OK. On failure the activity stays open and shows the accumulated
                // messages.
                if (saveContact()) {
                    Intent intent = buildResultIntent();
                    intent.putExtra("_id", contactId);
                    intent.putExtra("FullName", AppUtils.formatNameFromFields(this, firstNameInput, lastNameInput));
                    intent.putExtra("Favorite", AppUtils.boolToInt(favorite));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Messages.showCombinedToast(this);
                }
                return true;
            case 2:
                // Toggling only changes the field and the icon; nothing is stored until the record
                // is saved.
                favorite = !favorite;
                updateFavoriteIcon();
                return true;
            default:
                return false;
        }
    }

    private Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("ActionBarRefresh", refreshNeeded);
        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Does nothing unless the permission was granted. Code 78 reloads the picked contact and
        // 780 resolves the raw contact, each a step of the contact picker.
        if (!AppUtils.isPermissionGranted(this, requestCode, grantResults)) {
            return;
        }

        switch (requestCode) {
            case 78:
                contactPicker.reloadPickedContact();
                break;
            case 780:
                contactPicker.resolveRawContact();
                break;
        }
    }

    private void restoreFromBundle(Bundle savedInstanceState) {
        // Missing keys give 0, which leaves favorite false and groupId as no group.
        favorite = AppUtils.isOne(savedInstanceState.getInt("Favorite"));
        groupId = savedInstanceState.getLong("idGroup");
    }

    private void initGroupSpinner() {
        try {
            // The adapter starts with no cursor; onGroupCursorLoaded swaps one in when loader 0
            // finishes.
            groupAdapter = AppUtils.buildCursorAdapter(this, null);
            groupSpinner.setAdapter(groupAdapter);
            groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only the row with id -2 reacts to selection here; choosing a normal group
                    // just leaves it selected for saving.
                    if (l == -2L) {
                        resetGroupSelection(PublisherDetailSave.this);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            loaderCallbacks = this;
            getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
        } catch (Exception e) {
            Messages.handleException(e, this);
        }
    }

    /**
     * Opens the new-group dialog and clears the spinner, so the -2 row is never left selected.
     * onNewGroup later selects the created group through the reload.
     */
    private void clearGroupSelection() {
        AppUtils.showNewGroupDialog(this);
        groupSpinner.setSelection(Spinner.INVALID_POSITION);
    }

    /**
     * Returns true only if validation passed and the insert or update succeeded. Any exception is
     * reported and gives false, and the database is closed on every path.
     */
    private boolean saveContact() {
        TerritoryDatabase database = new TerritoryDatabase(this, false);
        boolean savedOk = true;
        try {
            if (validateInput()) {
                database.open();

                if (isNewContact) {
                    // Both calls take the same field order. Unchecked boxes become 0, and no group
                    // selected becomes group id 0.
                    contactId = database.createPublisher(
                            firstNameInput.getText().toString(),
                            lastNameInput.getText().toString(),
                            contactPicker.getContactUri(),
                            contactPicker.getThumbnailUri(),
                            AppUtils.getSelectedIdOrZero(groupSpinner),
                            AppUtils.boolToInt(favorite),
                            AppUtils.checkboxToInt(pioneerBox),
                            AppUtils.checkboxToInt(disabledBox),
                            maleButton.isChecked(),
                            femaleButton.isChecked(),
                            phoneInput.getText().toString(),
                            emailInput.getText().toString(),
                            notesInput.getText().toString());
                    // For example, a returned id of 42 counts as saved and becomes contactId,
                    // while -1 leaves the activity in new-record mode.
                    savedOk = (contactId != -1);
                } else {
                    savedOk = database.updatePublisher(
                            contactId,
                            firstNameInput.getText().toString(),
                            lastNameInput.getText().toString(),
                            contactPicker.getContactUri(),
                            contactPicker.getThumbnailUri(),
                            AppUtils.getSelectedIdOrZero(groupSpinner),
                            AppUtils.boolToInt(favorite),
                            AppUtils.checkboxToInt(pioneerBox),
                            AppUtils.checkboxToInt(disabledBox),
                            maleButton.isChecked(),
                            femaleButton.isChecked(),
                            phoneInput.getText().toString(),
                            emailInput.getText().toString(),
                            notesInput.getText().toString());
                }
            } else {
                savedOk = false;
            }
        } catch (Exception e) {
            savedOk = false;
            Messages.handleException(e, this);
        } finally {
            database.close();
        }
        return savedOk;
    }

    private boolean validateInput() {
        // The only rule checked is that the first name is filled in.
        return AppUtils.validateRequired(firstNameInput, this, true);
    }

    @Override
    public long onNewGroup(String groupName, View anchorView) {
        TerritoryDatabase database = new TerritoryDatabase(this, false);
        try {
            database.open();
            groupId = database.createGroup(groupName);
        } finally {
            database.close();
        }
        AppUtils.restartOrInitLoader(this, 0, null, loaderCallbacks, false);
        refreshNeeded = true;
        // Sets a cancelled result that carries the refresh flag now, so leaving without saving
        // still reports the new group.
        setResult(RESULT_CANCELED, buildResultIntent());
        return groupId;
    }

    @Override
    public void onOkClicked(int inputPurpose, String inputText) {
        AppUtils.hideKeyboard(this);
    }

    /**
     * True when any field differs from the entry values in extras. For a new record most keys are
     * absent, so for example any typed first name counts as a change. With SexMF 1, unchecking
     * male makes the first radio comparison differ.
     */
    public boolean hasUnsavedChanges() {
        return AppUtils.isTextChanged(firstNameInput, "FirstName", extras)
                || AppUtils.isTextChanged(lastNameInput, "LastName", extras)
                || contactPicker.hasChangedFrom(extras)
                || (maleButton.isChecked() != (extras.getInt("SexMF", -1) == 1))
                || (femaleButton.isChecked() != (extras.getInt("SexMF", -1) == 0))
                || AppUtils.isSpinnerChanged(groupSpinner, "idGroup", extras)
                || AppUtils.isCheckboxChanged(pioneerBox, "Pioneer", extras)
                || AppUtils.isCheckboxChanged(disabledBox, "Disabled", extras)
                || AppUtils.isTextChanged(phoneInput, "PhoneMobile", extras)
                || AppUtils.isTextChanged(emailInput, "Email", extras)
                || AppUtils.isTextChanged(notesInput, "Notes", extras)
                || (favorite != AppUtils.isOne(extras.getInt("Favorite")));
    }

    private void updateFavoriteIcon() {
        // Filled star when favorite, outline otherwise. It assumes the menu has been created.
        favoriteMenuItem.setIcon(favorite ? R.drawable.ic_star_filled : R.drawable.ic_star_outline);
    }

    /**
     * Loads all groups for the spinner off the main thread. The args Bundle is not used.
     */
    public static final class GroupCursorLoader extends androidx.loader.content.CursorLoader {
        private final Context context;

        public GroupCursorLoader(Context context, Bundle args) {
            super(context);
            this.context = context;
        }

        @Override
        public Cursor loadInBackground() {
            Cursor cursor = null;
            TerritoryDatabase database = new TerritoryDatabase(context, true);
            try {
                database.open();
                // A null cursor is returned as null, and the adapter then shows no groups.
                cursor = database.fetchGroups();
                if (cursor != null) {
                    // runs the query before the database is closed
                    cursor.getCount();
                }
            } finally {
                database.close();
            }
            return cursor;
        }
    }

    /**
     * Only loader 0 is handled. It scans the cursor for the row whose _id equals groupId and
     * selects that position. For example, with groupId 5 and rows with ids 3 and 5, position 1 is
     * selected. If no row matches, the selection is left unchanged.
     */
    public void onGroupCursorLoaded(Loader loader, Cursor data) {
        if (loader.getId() == 0) {
            groupAdapter.swapCursor(data);
            if (groupId != 0 && data != null && data.moveToFirst()) {
                do {
                    if (groupId == data.getLong(data.getColumnIndex("_id"))) {
                        groupSpinner.setSelection(data.getPosition());
                        break;
                    }
                } while (data.moveToNext());
            } else {
                // Reached when no group is preselected or the cursor is null or empty; the spinner
                // then shows no selection.
                groupSpinner.setSelection(Spinner.INVALID_POSITION);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 78 is the contact pick, whose result goes to the picker; other codes only
        // reach the superclass.
        if (requestCode == 78) {
            contactPicker.onPickResult(resultCode, data);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onGroupCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor from the adapter when the loader resets, so the spinner holds no
        // reference to it.
        groupAdapter.swapCursor(null);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new GroupCursorLoader(this, args);
    }

    @Override
    public void onDestroy() {
        // Loader 0 is destroyed before the superclass teardown, which releases its group cursor
        // with the activity.
        getSupportLoaderManager().destroyLoader(0);
        super.onDestroy();
    }

    /**
     * The four static accessors let the anonymous contact callback read and write the private
     * input fields.
     */
    static EditText getFirstName(PublisherDetailSave activity) {
        return activity.firstNameInput;
    }

    static EditText getLastName(PublisherDetailSave activity) {
        return activity.lastNameInput;
    }

    static EditText getPhoneMobile(PublisherDetailSave activity) {
        return activity.phoneInput;
    }

    static EditText getEmail(PublisherDetailSave activity) {
        return activity.emailInput;
    }
}
