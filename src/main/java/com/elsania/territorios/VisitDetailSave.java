/*
 * An Android activity that edits one visit record or one must-visit record, chosen by the boolean
 * "MustVisit" intent extra, and writes it through TerritoryDatabase when the user saves. onCreate
 * reads the launch extras, fills the fields for an existing record (one whose extras carry "_id"),
 * hides the layouts the other record kind does not use, then wires the territory and publisher
 * autocomplete inputs and starts loader 0 to fill the group spinner. The suggestion converters,
 * filter providers, validators and onActivityResult all write the shared territoryId and
 * publisherId fields, which saveRecord, hasUnsavedChanges and onSaveInstanceState read back. Every
 * result intent set here comes from buildResultIntent, so callers always receive the
 * "ActionBarRefresh" flag, which turns true once a new group has been inserted.
 */
package com.elsania.territorios;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.service.common.AppUtils;
import com.service.common.widgets.EditTextAutoComplete;
import com.service.common.widgets.EditTextDate;
import com.service.placepicker.EditTextPlace;

import app.db.ImageLoader;
import db.ListCursorAdapter;
import app.text.TerritoryDatabase;
import app.util.Messages;
import app.util.Strings;

/**
 * Creates or edits a visit record, or a must-visit record when the "MustVisit" extra is set.
 */
public class VisitDetailSave extends AppCompatActivity
    implements LoaderManager.LoaderCallbacks<Cursor>, AppUtils.InputConfirmListener {

	// state/fields
    private long recordId=-1;
    /**
     * isNew is set in onCreate: it is true when no "_id" extra replaced the initial -1. mustVisit
     * selects the group query, the insert and update methods, and which fields are shown.
     */
    private boolean isNew=false, mustVisit;
    /**
     * Row ids of the chosen territory and publisher, where 0 means none chosen. territoryId has no
     * initializer, so it also starts at 0.
     */
    private long territoryId,publisherId=0;
    /**
     * Read handle opened lazily by getDatabase for the filter queries and closed by
     * releaseDatabase in onDestroy.
     */
    private TerritoryDatabase database;
    /**
     * Only created by initPublisherInput, so it stays null for must-visit records; onDestroy
     * checks for that.
     */
    private ImageLoader dataHelper;
    /**
     * Group to select once the group cursor arrives; it comes from the extras, from restored
     * state, or from a newly inserted group.
     */
    private long groupId=0;
    /**
     * Set to this in initGroupSpinner; onNewGroup needs it to restart loader 0.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
    /**
     * Becomes true after a group is inserted, travels in every result intent and survives
     * recreation through the saved state.
     */
    private boolean actionBarRefresh=false;
    /**
     * Starts without a cursor; showGroupCursor swaps in the loaded one and onLoaderReset removes
     * it.
     */
    private SimpleCursorAdapter groupAdapter;
    private Context context;


	// widgets
	private Spinner groupSpinner;
    private EditTextAutoComplete newTerritory,publisherEdt;
    private EditTextPlace placePicker;
    private EditTextDate dateEdt;
    private EditText nameEdt,phoneEdt,emailEdt,descEdt, notesEdt;
    /**
     * Launch extras, read in onCreate without a null check, so the activity must be started with
     * extras. hasUnsavedChanges compares the current input against them.
     */
    private Bundle extras;

    /**
     * Loads the groups of visit records, or of must-visit records.
     */
    private static final class GroupCursorLoader extends androidx.loader.content.CursorLoader {
        private final Context context;
        private final boolean useAltQuery;

        /**
         * mustVisit fixes which of the two group queries loadInBackground runs.
         */
        public GroupCursorLoader(final Context context, final boolean mustVisit, final Bundle extras){
            super(context);
            this.context = context;
            this.useAltQuery = mustVisit;
        }

        @Override
        public Cursor loadInBackground() {
            Cursor cursor = null;
            // Each load opens its own TerritoryDatabase instance rather than using the activity's
            // shared handle.
            TerritoryDatabase db = new TerritoryDatabase(context, true);
            try {
                db.open();

                if (useAltQuery){
                    cursor = db.getMustVisitGroups();
                }else {
                    cursor = db.getVisitGroups();
                }

                // Ensure the cursor window is filled
                if (cursor!=null) cursor.getCount();
            } finally {
                // Closing in finally releases the database even when a query throws; the row count
                // is taken before this point.
                db.closeDatabase();
            }
            return cursor;
        }

    }

    /**
     * Finishes with RESULT_CANCELED but still passes the refresh flag, so the caller learns of
     * inserted groups even when nothing was saved.
     */
    private void cancelAndFinish(){
        setResult(RESULT_CANCELED, buildResultIntent());
        finish();
    }

    /**
     * Closes the db if one was opened and sets it to null
     */
    private void releaseDatabase() {
        if (database!=null){
            database.closeDatabase();
            database = null;
        }
    }

    /**
     * Builds an empty adapter, attaches the selection listener and starts loader 0; failures are
     * reported through Messages.handleException instead of ending onCreate.
     */
    private void initGroupSpinner(){

        try {
            // prepare the list adapter
            groupAdapter = AppUtils.buildCursorAdapterWithLayout(this,null);
            groupSpinner.setAdapter(groupAdapter);

            groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                // Any other selection only moves the spinner; its id is read later through
                // AppUtils.getSelectedIdOrZero when saving or saving state.
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    if (id==-2L) {
                        // the "new group" entry opens the group dialog
                        setupGroupPicker();
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {}
            });

            // start loading the groups
            loaderCallbacks = this;
            // Loader id 0 is the only id that showGroupCursor acts on.
            getSupportLoaderManager().initLoader(0, null, loaderCallbacks);

		} catch (Exception e) {
			Messages.handleException(e, this);
		}
    }

    /**
     * Shows the group dialog; its listener inserts the typed name with a separately opened
     * database, keeps the new id in groupId and reloads the groups so that id gets selected.
     */
    private void setupGroupPicker(){
        AppUtils.GroupDialogListener listener = new AppUtils.GroupDialogListener() {

            @Override
            public long onNewGroup(String groupName, View v) {
                TerritoryDatabase db = new TerritoryDatabase(VisitDetailSave.this, false);
                try {
                    db.open();
                    // must-visit records and visit records keep their groups apart
                    if (mustVisit) {
                        groupId = db.insertVisitDoGroup(groupName);
                    } else {
                        groupId = db.insertVisitNotGroup(groupName);
                    }
                } finally {
                    db.closeDatabase();
                }
                // groupId is already set, so when the reload finishes showGroupCursor selects the
                // group just created.
                AppUtils.restartOrInitLoader(VisitDetailSave.this, 0, null, loaderCallbacks, false);
                actionBarRefresh = true;
                // Prepares a cancelled result carrying the refresh flag right away, so leaving
                // without saving still tells the caller the groups changed.
                setResult(RESULT_CANCELED, buildResultIntent());
                return groupId;
            }
        };
        AppUtils.showDefaultGroupDialog(this, listener);
        // Clears the selection left on the new-group row; the reload after an insert selects
        // groupId again.
        groupSpinner.setSelection(Spinner.INVALID_POSITION);
    }

    /**
     * Returns false when the discard dialog is shown, leaving the activity open until the user
     * picks discard, and true when it finished at once.
     */
    private boolean confirmCancel(){
        if (hasUnsavedChanges()) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    cancelAndFinish();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getTitle())
                    .setIcon(AppUtils.getWarningIcon(this))
                    .setMessage(R.string.confirm_discard)
                    .setPositiveButton(R.string.discard, listener)
                    .setNegativeButton(R.string.cancel,null).show();

            return false;
        }
        else{
            cancelAndFinish();
        }
        return true;
    }

    /**
     * Opens a writable database, validates, builds ContentValues for the record kind, then inserts
     * or updates. Inserts succeed when the returned id is not -1; updates return the database's
     * boolean. Invalid input or an exception gives false, and the database is closed in every
     * case.
     */
    private boolean saveRecord() {

        TerritoryDatabase db = new TerritoryDatabase(this, false);
        try {
            db.open();
            // validateInputs opens its own read databases through the validators, in addition to
            // this writable one.
            if (validateInputs()) {

                if (mustVisit){
                    ContentValues values = db.buildMustVisitValues(
                            territoryId,
                            placePicker,
                            phoneEdt.getText().toString(),
                            emailEdt.getText().toString(),
                            nameEdt.getText().toString(),
                            AppUtils.getSelectedIdOrZero(groupSpinner),
                            descEdt.getText().toString(),
                            dateEdt.getDate(),
                            notesEdt.getText().toString());

                    if (isNew) {
                        // The new row id is kept in recordId so the save handler can return it as
                        // "_id".
                        recordId = db.insertMustVisit(values);
                        return recordId != (long) -1;
                    }
                    else {
                        return db.updateMustVisit(recordId, values);
                    }
                }else{
                    ContentValues values = db.buildVisitValues(
                            territoryId,
                            placePicker,
                            AppUtils.getSelectedIdOrZero(groupSpinner),
                            descEdt.getText().toString(),
                            publisherId,
                            dateEdt.getDate(),
                            notesEdt.getText().toString());

                    if (isNew) {
                        recordId = db.insertVisit(values);
                        return recordId != (long) -1;
                    }
                    else {
                        return db.updateVisit(recordId, values);
                    }
                }
            }
        } catch (Exception e){
            Messages.handleException(e,this);
        }
        finally {
            db.closeDatabase();
        }
        return false;
    }


    /**
     * Compares each field with the launch extra stored under the same key that onCreate filled it
     * from. The visit form checks publisherId instead of the contact fields. Bundle.getLong
     * returns 0 for a missing key, so a new visit started without "idTerritory" counts as changed
     * once any territory, for example id 12, is chosen (12 != 0).
     */
    public boolean hasUnsavedChanges(){
        if (mustVisit){
            boolean dataChanged = ( territoryId!=extras.getLong("idTerritory") ||
            placePicker.hasChangedFrom(extras) ||
            AppUtils.isTextChanged(phoneEdt,"PhoneMobile",extras) ||
            AppUtils.isTextChanged(emailEdt,"Email",extras) ||
            AppUtils.isTextChanged(nameEdt,"Name",extras) ||
            AppUtils.isSpinnerChanged(groupSpinner, "idGroup", extras) ||
            AppUtils.isTextChanged(descEdt, "Description",extras) ||
            AppUtils.isDateChanged(dateEdt, extras) ||
            AppUtils.isTextChanged(notesEdt, "Notes",extras));
            return dataChanged;
        }
        else{
            boolean dataChanged = ( territoryId != extras.getLong("idTerritory") ||
                    placePicker.hasChangedFrom(extras) ||
                    AppUtils.isSpinnerChanged(groupSpinner, "idGroup", extras) ||
                    AppUtils.isTextChanged(descEdt, "Description",extras) ||
                    publisherId != extras.getLong("idPublisher") ||
                    AppUtils.isDateChanged(dateEdt, extras) ||
                    AppUtils.isTextChanged(notesEdt, "Notes",extras));
            return dataChanged;
        }
    }

    /**
     * Serves both saved state and, from onCreate, an existing record's extras, so an edit launch
     * must use the keys idTerritory, CodTerritorio, idPublisher, NomePublicador and idGroup. Each
     * id is restored together with the text shown for it, so the two stay in step.
     */
    private void restoreFields(Bundle savedInstanceState){
        // restore the ids along with the texts shown for them
        territoryId = savedInstanceState.getLong("idTerritory");
        newTerritory.setText(savedInstanceState.getString("CodTerritorio"));
        publisherId = savedInstanceState.getLong("idPublisher");
        publisherEdt.setText(savedInstanceState.getString("NomePublicador"));
        groupId =  savedInstanceState.getLong("idGroup");
        // The date widget reads its own value out of the same bundle.
        dateEdt.setDate(savedInstanceState);
    }




    /**
     * Only called for visit records. It wires the publisher autocomplete: suggestions come from
     * the shared database, and the chosen row id lands in publisherId.
     */
    private void initPublisherInput(){

        dataHelper = new ImageLoader(context);
        ListCursorAdapter adapter = PublisherFragmentList.buildListAdapter(context, null, dataHelper,false,"FullName");

        // define behavior when search results are selected
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                // Converting a suggestion to text also records its id as a side effect, so picking
                // a suggestion sets publisherId without a separate listener.
                publisherId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                String fullName = cursor.getString(cursor.getColumnIndexOrThrow("FullName"));

                return fullName;
            }
        });

        // query the database based on characters entered
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                Cursor cursor = null;
                if (constraint != null) {
                    // Uses the shared lazy database handle; a null constraint returns no cursor
                    // and drops any previously chosen publisher.
                    cursor = getDatabase().queryPublishers("FullName",constraint.toString(),0L,0);
                }else{
                    publisherId = 0;
                }
                return cursor;
            }
        });

        publisherEdt.setAdapter(adapter);

        // define validator behavior
        AutoCompleteTextView.Validator validator = new AutoCompleteTextView.Validator(){
            // Typed text is checked against the "publishers" table, passing the current id along;
            // a result of 0 marks the entry invalid.
            public boolean isValid(CharSequence text) {
                // check the typed name against the publishers table
                TerritoryDatabase db = new TerritoryDatabase(context, true);
                try {
                    db.open();
                    publisherId = db.findId("publishers", text, publisherId);

                } finally {
                    db.closeDatabase();
                }
                return publisherId != 0L;
            }

            // An invalid entry clears publisherId and returns null instead of a corrected text.
            public CharSequence fixText(CharSequence text){
                publisherId = 0;
                return null;
            }
        };
        publisherEdt.setValidator(validator);

        // define behavior when search button is clicked
        publisherEdt.setOnClickSearchListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(context, PublisherListActivity.class);
                intent.putExtra("ForSelection", true);
                startActivityForResult(intent, 3);
            }
        });

        // define behavior when search button is long clicked
        publisherEdt.setOnLongClickSearchListener(new View.OnLongClickListener(){

            public boolean onLongClick(View v) {
                // With no publisher chosen, a long click opens the create screen prefilled with
                // the typed text as FirstName, also under code 3. Otherwise it opens the chosen
                // publisher's detail screen, but only if its bundle could be loaded.
                if (publisherId==0){
                    Intent intent;
                    intent = new Intent(context, PublisherDetailSave.class);
                    intent.putExtra("FirstName", publisherEdt.getText().toString());
                    startActivityForResult(intent, 3);
                }else{
                    Bundle extra = TerritoryActions.loadPublisherBundle(publisherId, context);
                    if(extra!=null){
                        TerritoryActions.startPublisherDetail(VisitDetailSave.this, publisherId,
                                AppUtils.formatNameFromBundle(VisitDetailSave.this, extra),
                                extra.getInt("Favorite"),0);
                    }
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    /**
     * Setup the AutoCompleteTextView that allows a territory entry to be searched
     */
    private void initTerritoryInput(){
        // Mirrors the publisher input, but writes territoryId and uses request code 1.
        SimpleCursorAdapter adapter = TerritoryFragmentList.createDefaultAdapter(context, null);

        // define behavior when search results are selected
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                // As with publishers, converting a suggestion stores its row id in territoryId.
                territoryId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                return cursor.getString(cursor.getColumnIndexOrThrow("Number"));
            }
        });

        // query the database based on characters entered
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                Cursor cursor = null;
                if (constraint != null) {
                    // Same shared lazy database as the publisher queries; a null constraint clears
                    // territoryId.
                    cursor = getDatabase().queryTerritories("Number",constraint.toString(), -2L,0);
                }else{
                    territoryId = 0;
                }
                return cursor;
            }
        });
        newTerritory.setAdapter(adapter);

        // define validator behavior
        AutoCompleteTextView.Validator validator = new AutoCompleteTextView.Validator(){
            // The typed number is looked up on every validation; 0 means no such territory and
            // fails the check.
            public boolean isValid(CharSequence text) {
                //check if territory number is a valid entry
                TerritoryDatabase db = new TerritoryDatabase(context, true);
                try {
                    db.open();
                    // look up the territory id by its number
                    territoryId = db.getTerritoryId(text.toString());
                } finally {
                    db.closeDatabase();
                }
                return territoryId != 0L;
            }

            // Unlike the publisher validator, this one keeps the text unchanged and leaves
            // territoryId as the lookup set it.
            public CharSequence fixText(CharSequence text){
                return text;
            }
        };
        newTerritory.setValidator(validator);

        // define behavior when search button is clicked
        newTerritory.setOnClickSearchListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(context, TerritoryListActivity.class);
                intent.putExtra("ForSelection", true);
                startActivityForResult(intent, 1);
            }
        });

        // define behavior when search button is long clicked
        newTerritory.setOnLongClickSearchListener(new View.OnLongClickListener(){

            public boolean onLongClick(View v) {
                // Without a chosen territory, a long click opens the create screen prefilled with
                // the typed number; otherwise it opens the detail screen of the chosen territory.
                if (territoryId==0){
                Intent intent;
                    intent = new Intent(context, TerritoryDetailSave.class);
                    intent.putExtra("Number", newTerritory.getText().toString());
                    startActivityForResult(intent,1);
                }else{
                    Bundle extra = TerritoryActions.loadTerritoryBundle(territoryId, context);
                    TerritoryActions.startTerritoryDetail(VisitDetailSave.this, territoryId,
                            extra.getString("Number"),extra.getInt("Favorite"),0);
                }
                return false;
            }
        });
    }

    /**
     * Runs all three checks even after one fails, so each widget can flag its own problem, and
     * combines their results into one flag.
     */
    private boolean validateInputs(){
        // selected territory has to be valid
        newTerritory.validateIfChanged();
        boolean inputsOK=newTerritory.validateRowId(true, territoryId);

        // selected publisher has to be valid
        publisherEdt.validateIfChanged();
        // The validator call sits left of && so it runs even when inputsOK is already false;
        // swapping the operands would short-circuit and skip it.
        inputsOK = publisherEdt.validateEntry(inputsOK, publisherId) && inputsOK;

        // the date has to be valid
        inputsOK = dateEdt.validate(inputsOK) && inputsOK;

        if (!inputsOK) {
            return false;
        }
        else{
            return true;
        }

    }

    /**
     * Opens one read handle the first time a filter query needs it and reuses it afterwards.
     */
    private TerritoryDatabase getDatabase(){
        // setup database for use on this activity
        if (database == null) {
            database = new TerritoryDatabase(VisitDetailSave.this, true);
            database.open();
        }
        return database;
    }

    /**
     * Base of every result set by this activity; the save handler adds the record fields to it.
     */
    private Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("ActionBarRefresh", actionBarRefresh);
        return intent;
    }
    

    /**
     * On an activity result, take over the territory, publisher or place sent back by the selection
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled selection or an empty reply leaves the current inputs as they are.
        if ((resultCode == RESULT_OK) && (data!=null)) {
            Bundle extra = data.getExtras();
            if (extra != null) {
                switch (requestCode) {
                    case 1:
                        // Code 1 comes back from territory selection or creation, so both the id
                        // and the shown number are replaced.
                        territoryId = extra.getLong("_id");
                        newTerritory.setText(extra.getString("Number"));
                        break;
                    case 3:
                        // After a publisher comes back, the keyboard opens on the date if it is
                        // empty, otherwise on the description if that is empty.
                        if (dateEdt.isDateEmpty()) {
                            AppUtils.showKeyboardFor(dateEdt, this);
                        } else if (Strings.isEditTextEmpty(descEdt)) {
                            AppUtils.showKeyboardFor(descEdt, this);
                        }

                        publisherId = extra.getLong("_id");
                        publisherEdt.setText(extra.getString("FullName"));
                        break;
                    // Results for request code 627 go to placePicker, which reads the returned
                    // data itself.
                    case 627:
                        placePicker.onActivityResult(resultCode, data);
                }
            }
        }
    }


    /**
     * Releases the database and the image loader
     */
    @Override
    public void onDestroy(){
        // The database goes first; dataHelper exists only for visit records.
        releaseDatabase();
        if (dataHelper != null) {
            dataHelper.clear();
        }
    	super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // A missing "MustVisit" extra reads as false, giving the visit form.
        mustVisit = extras.getBoolean("MustVisit");
        AppUtils.setTitleWithLocale(this, mustVisit ? R.string.title_activity_will_visit_save : R.string.title_activity_visit_history_save);
        setContentView(R.layout.content_visit_history);
        context=this;


        // identify fields that will be needed later on in the code
        newTerritory = findViewById(R.id.new_territory);
        placePicker = findViewById(R.id.placePicker);
        phoneEdt = findViewById(R.id.phone);
        emailEdt = findViewById(R.id.email);
        nameEdt = findViewById(R.id.name);
        descEdt = findViewById(R.id.description);
        groupSpinner = findViewById(R.id.group);
        publisherEdt = findViewById(R.id.publisher);
        dateEdt = findViewById(R.id.date);
        notesEdt = findViewById(R.id.notes);

        // The linear layouts named here get a suffix through Strings.appendSuffixToViews.
        Strings.appendSuffixToViews(this, R.id.llPublisher, R.id.llName, R.id.llPhone, R.id.llEmail);

        // an existing record comes with its id
        if(extras.containsKey("_id"))
            recordId = extras.getLong("_id");
        // Without an "_id" extra, recordId keeps -1 and the record is treated as new.
        isNew = (recordId==-1);

        // get the origin number and id (The territory the visit history will be attached to.)
        if (savedInstanceState==null){
            // Initial values come from the extras only on first creation; after recreation,
            // onRestoreInstanceState restores the ids and the views keep their own text.
            if (isNew){
                if (extras.containsKey("idTerritory")){
                    territoryId=extras.getLong("idTerritory");
                    newTerritory.setText(extras.getString("CodTerritorio"));
                    // the territory is known, so start at the place input
                    placePicker.requestFocus();
                } else {
                    newTerritory.requestFocus();
                }

                // A new record can start in a group passed by the caller; it is selected once
                // loader 0 delivers.
                groupId = extras.getLong("idGroup");
            }else{
                // For an edit, the ids and texts come from the extras through the same path used
                // for saved state.
                restoreFields(extras);
                nameEdt.setText(extras.getString("Name"));
                placePicker.setText(extras);
                phoneEdt.setText(extras.getString("PhoneMobile"));
                emailEdt.setText(extras.getString("Email"));
                descEdt.setText(extras.getString("Description"));
                notesEdt.setText(extras.getString("Notes"));

                AppUtils.hideKeyboardOnStart(this);
            }
        }

        // must-visit records and visit records use different fields
        if(mustVisit){
            // hide the fields that only visit records use
            findViewById(R.id.layoutPublisher).setVisibility(View.GONE);
            // Must-visit records also show a notice through AppUtils.showDontAskAgain, identified
            // by the key "RGPD".
            AppUtils.showDontAskAgain(this,R.string.app_long_name_RGPD,
                    context.getString(R.string.app_name_short).concat(" ").concat(context.getString(R.string.RGPD_desc)),
                    "RGPD");
        }else{
            // hide the fields that only must-visit records use
            findViewById(R.id.layoutContact).setVisibility(View.GONE);
            nameEdt.setVisibility(View.GONE);
            // Only visit records wire the publisher input, which is why dataHelper stays null
            // otherwise.
            initPublisherInput();
        }

        // Both inputs need the widgets looked up above and the record kind already known.
        initTerritoryInput();
        initGroupSpinner();

        // set the action bar title
        if(isNew){
            // New and edited records get different subtitles.
            getSupportActionBar().setSubtitle(R.string.new_visit_activity_title);
        }else{
            getSupportActionBar().setSubtitle(getResources().getString(
                    R.string.edt_visit_activity_title,""));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.details_save, menu);
        return true;
    }

    @Override
    public void onOkClicked(int mode, String email) {
        AppUtils.hideKeyboard(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If the base class handled the item, nothing else runs.
        if (super.onOptionsItemSelected(item)){
            return true;
        }

        int id = item.getItemId();
        switch (id) {
            case R.id.action_save:
                // On success, the caller receives the record id, territory id and number with the
                // refresh flag. On failure the activity stays open and Messages.showCombinedToast
                // is shown.
                if (saveRecord()){
                    Intent intent = buildResultIntent();
                    intent.putExtra("_id", recordId);
                    intent.putExtra("idTerritory", territoryId);
                    intent.putExtra("CodTerritorio", newTerritory.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    Messages.showCombinedToast(this);
                }
                return true;
            case R.id.action_cancel:
                // The item counts as handled whether the activity finished or the discard dialog
                // opened.
                confirmCancel();
                return true;
        }
        return false;
    }

    /**
     * Restore the state of the widgets
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after the views restored their own text, so ids and texts end up matching. The
            // refresh flag defaults to false when absent.
            restoreFields(savedInstanceState);
            actionBarRefresh = savedInstanceState.getBoolean("ActionBarRefresh", false);
        }
    }

    /**
     * Save the ids and texts that the views do not keep by themselves
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("idTerritory", territoryId);
        outState.putString("CodTerritorio", newTerritory.getText().toString());


        outState.putLong("idPublisher", publisherId);
        outState.putString("NomePublicador", publisherEdt.getText().toString());

        // The spinner's current choice, not groupId, is saved, so a group picked by hand survives
        // recreation and is reselected when the loader delivers.
        outState.putLong("idGroup", AppUtils.getSelectedIdOrZero(groupSpinner));
        outState.putBoolean("ActionBarRefresh", actionBarRefresh);
        dateEdt.saveState(outState);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the spinner no longer reads from it.
        groupAdapter.swapCursor(null);
    }

    /**
     * Swaps in the group cursor, then walks its rows looking for groupId and selects the row where
     * it sits. For example, groupId 7 in the third row gives setSelection(2). With no groupId or
     * no rows, nothing is selected; if the id is absent, the selection is left untouched.
     */
    public void showGroupCursor(Loader<Cursor> loader, Cursor c) {
        if (loader.getId()==0) {
            groupAdapter.swapCursor(c);

            // Select the correct group if data has been input, or deselect for new data
            if ((groupId==0)||(c==null)||!c.moveToFirst()){
                groupSpinner.setSelection(Spinner.INVALID_POSITION);
                return;
            }
            do {
                if (groupId==c.getLong(c.getColumnIndexOrThrow("_id"))) {
                    groupSpinner.setSelection(c.getPosition());
                    break;
                }
            } while (c.moveToNext());
        }
    }

    /**
     * Replace the cursor when load finished
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // All loaded group cursors go through showGroupCursor, which checks the loader id.
        showGroupCursor(loader, c);
    }

    /**
     * Create a new cursor loader when requested
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every loader id gets a group loader; the record kind picks its query.
        return new GroupCursorLoader(this, mustVisit, args);
    }
}
