/*
 * Creates, edits, assigns or returns one territory assignment, which links a territory, an
 * optional campaign and a publisher with start and end dates, a lost flag and notes. onCreate
 * reads the mode and preset values from the intent extras and wires three autocomplete fields.
 * Their selections, validators and search results all write the shared idTerritory, idCampaign and
 * idPublisher fields, and those ids, not the shown texts, are what get stored. Saving runs
 * checkPublisherSelected, validateFields and checkVisitsAllowed in that order; trySave then either
 * writes the row or first shows the send-options dialog. Sending builds a message on a background
 * thread, and storage-access requests come back through onRequestPermissionsResult with codes 486
 * and 487.
 */
package com.elsania.territorios;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseAdapter;
import app.db.DrawerItemAdapter;
import app.db.ImageLoader;
import db.ListCursorAdapter;
import app.text.TerritoryDatabase;
import app.text.VisitListFragment;
import app.util.Messages;
import app.util.Strings;

import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.common.HtmlBuilder;
import com.service.common.widgets.EditTextAutoComplete;
import com.service.common.widgets.EditTextDate;
import com.elsania.territorios.preferences.ExportS12Preference;
import com.elsania.territorios.preferences.GeneralPreference;
import com.elsania.territorios.preferences.PredefinedTextsPreference;

import files.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Form state lives in fields that survive between lifecycle callbacks, and onSaveInstanceState and
 * restoreFields copy them across recreation under the same keys the caller's extras use.
 */
public class AssignmentDetailSave extends AppCompatActivity {
    private Context context;
    /**
     * True when there is no "_id" extra or it is -1. It decides insert versus update, whether
     * delete is offered, and which start date hasChanges compares against.
     */
    private boolean isNew = false;
    /**
     * Row id of the assignment being edited. It stays -1 for a new one until writeAssignment
     * stores the id the insert returns.
     */
    private long assignmentId = -1;
    /**
     * Set from the "ToAssign" extra. It picks the assign theme and subtitle, hides the send row
     * and lost box, and enables the pending-visits check before saving.
     */
    private boolean toAssign = false;
    /**
     * Set from the "ToReturn" extra. It picks the set-free theme, puts today in the end date when
     * editing, and can show the reuse-publisher box.
     */
    private boolean toReturn = false;
    /**
     * The intent extras, or an empty Bundle when there are none, so later getLong and getInt calls
     * read 0 for missing keys instead of failing on null.
     */
    private Bundle arguments;
    /**
     * Created in setupPublisherField for the publisher drop-down adapter and cleared in onDestroy.
     */
    private ImageLoader publisherSource;
    /**
     * Shared database opened on first use by getDatabase for the autocomplete filter queries, and
     * closed only by releaseDatabase in onDestroy. Every other method opens and closes its own
     * instance.
     */
    private TerritoryDatabase db;
    private EditTextAutoComplete territoryAutoComplete, campaignAutoComplete, publisherAutoComplete;
    private EditTextDate startDate;
    private EditTextDate endDate;
    /**
     * Shown only when returning an assignment whose Repeat extra is 0. When checked, a successful
     * save also inserts a follow-up assignment for the same territory and publisher.
     */
    private CheckBox lost, Repete;
    private EditText notes;
    /**
     * Opens the send-options dialog without saving. Its visibility is also read by trySave to
     * decide whether saving first offers to send.
     */
    private Button send;
    /**
     * The send option last picked in the options dialog. Once set, trySave stops offering the
     * dialog, and it is kept across recreation as three values in the saved state.
     */
    private DrawerItemAdapter.DrawerItem lastOption;
    /**
     * Selected row ids, where 0 means nothing is chosen. The send button, the validators, the
     * long-click handlers and the visits check all branch on that 0.
     */
    private long idTerritory, idCampaign, idPublisher;

    @Override
    public void onCreate(Bundle savedInstance) {
        if ((arguments = getIntent().getExtras()) == null)
            arguments = new Bundle();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            toAssign = extras.getBoolean("ToAssign", false);
            toReturn = extras.getBoolean("ToReturn", false);
        }
        // The theme must be set before super.onCreate so it applies when the layout is inflated.
        // If both flags are set, assign wins over return.
        if (toAssign)
            setTheme(R.style.AppNoActionBarHoloDark_Assign);
        else if (toReturn)
            setTheme(R.style.AppNoActionBarHoloDark_SetFree);
        super.onCreate(savedInstance);
        AppUtils.setTitleWithLocale(this, R.string.history);
        setContentView(R.layout.assignment_detail_save);
        context = this;
        territoryAutoComplete = (EditTextAutoComplete) findViewById(R.id.Number);
        campaignAutoComplete = (EditTextAutoComplete) findViewById(R.id.NameCampaigns);
        publisherAutoComplete = (EditTextAutoComplete) findViewById(R.id.FullName);
        lost = (CheckBox) findViewById(R.id.Lost);
        Repete = (CheckBox) findViewById(R.id.ChkRepete);
        send = (Button) findViewById(R.id.btnSend);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the territory is required here. showOptionsDialog(false) lets the user send
                // the assignment message without saving anything.
                if (idTerritory == 0)
                    Messages.showToastRes(AssignmentDetailSave.this, R.string.select_territory);
                else
                    showOptionsDialog(false);
            }
        });
        startDate = (EditTextDate) findViewById(R.id.StartDate);
        endDate = (EditTextDate) findViewById(R.id.EndDate);
        notes = (EditText) findViewById(R.id.Notes);
        Strings.appendSuffixToViews(this, R.id.TextInputLayoutEnd, R.id.TextInputLayoutIni);
        // In assign mode the send row and lost box are hidden. In return mode only the
        // reuse-publisher box can change, under the condition in the comment below.
        if (toAssign) {
            findViewById(R.id.layoutSend).setVisibility(View.GONE);
            lost.setVisibility(View.GONE);
        }
        else if (toReturn) {
            // Exibe o checkbox Reutilizar publicador caso seja a 1a vez que está sendo liberado (Repeat == 0)
            if (arguments.getInt("Repeat", 0) == 0) {
                Repete.setVisibility(View.VISIBLE);
            }
        }
        // The short-circuit means assignmentId is read only when "_id" exists. For example, "_id"
        // 42 gives assignmentId 42 and isNew false, while "_id" -1 or no key gives isNew true.
        isNew = !arguments.containsKey("_id") || (assignmentId = arguments.getLong("_id")) == -1;
        // On recreation savedInstance is non-null and nothing is filled here;
        // onRestoreInstanceState refills the fields after onCreate returns.
        if (savedInstance == null) {
            if (isNew) {
                // Each preset id is copied together with its display name, so the text and the id
                // start out matching. A missing key leaves that id at 0 and the field empty.
                if (arguments.containsKey("idTerritory")) {
                    idTerritory = arguments.getLong("idTerritory");
                    territoryAutoComplete.setText(arguments.getString("CodTerritorio"));
                }
                if (arguments.containsKey("idCampaign")) {
                    idCampaign = arguments.getLong("idCampaign");
                    campaignAutoComplete.setText(arguments.getString("NomeCampanha"));
                }
                if (arguments.containsKey("idPublisher")) {
                    idPublisher = arguments.getLong("idPublisher");
                    publisherAutoComplete.setText(arguments.getString("NomePublicador"));
                }
                // A new assignment starts today. autoFillCampaign then looks up a campaign for
                // that start date and the still-empty end date.
                startDate.setToToday();
                autoFillCampaign();
                // Focus goes to the first required field left empty, the territory before the
                // publisher.
                if (AppUtils.isEmptyText(territoryAutoComplete))
                    territoryAutoComplete.requestFocus();
                else if (AppUtils.isEmptyText(publisherAutoComplete))
                    publisherAutoComplete.requestFocus();
            }
            else { // Load saved assignment details
                // Editing reuses restoreFields because the caller's extras carry the same keys
                // that onSaveInstanceState writes.
                restoreFields(arguments);
                lost.setChecked(AppUtils.isOne(arguments.getInt("Lost")));
                notes.setText(arguments.getString("Notes"));
                // Ao liberar, já definir a Data Final como sendo a data de hoje
                if (toReturn)
                    endDate.setToToday();
                AppUtils.hideKeyboardOnStart(this);
            }
        }
        // The send button is shown for an assign, or whenever the assignment still has no end
        // date. Otherwise this line leaves it as the layout set it.
        if (toAssign || endDate.isDateEmpty()) {
            send.setVisibility(View.VISIBLE);
        }
        // The adapters and validators installed here run their database lookups as the user types
        // or leaves a field, so they come after the initial texts are set.
        setupTerritoryField();
        setupCampaignField();
        setupPublisherField();
        // Changing either date repeats the campaign lookup, unless the caller fixed a campaign
        // through the idCampaign extra.
        AppUtils.ViewReadyCallback refreshCampaign = new AppUtils.ViewReadyCallback() {
            @Override
            public void onViewReady(View view) {
                if (!arguments.containsKey("idCampaign")) {
                    autoFillCampaign();
                }
            }
        };
        startDate.setOnChangedListener(refreshCampaign);
        endDate.setOnChangedListener(refreshCampaign);
        // The subtitle priority is assign, then return, then new, then an existing assignment,
        // which uses the titled string with an empty argument.
        if (toAssign)
            getSupportActionBar().setSubtitle(R.string.new_visit);
        else {
            if (toReturn)
                getSupportActionBar().setSubtitle(R.string.set_free);
            else {
                if (isNew)
                    getSupportActionBar().setSubtitle(R.string.new_assignment);
                else
                    getSupportActionBar().setSubtitle(getResources().getString(R.string.assignment_with_title, ""));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results come from screens started with request code 1 (territory), 2 (campaign) or 3
        // (publisher). Each result sets both the id and the shown text. A cancelled result or one
        // without extras changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle ex = data.getExtras();
            if (ex != null) {
                switch (requestCode) {
                    case 1:
                        idTerritory = ex.getLong("_id");
                        territoryAutoComplete.setText(ex.getString("Number"));
                        break;
                    case 2:
                        idCampaign = ex.getLong("_id");
                        campaignAutoComplete.setText(ex.getString("Name"));
                        break;
                    case 3:
                        idPublisher = ex.getLong("_id");
                        publisherAutoComplete.setText(ex.getString("FullName"));
                        break;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Share and send are always visible. Delete is hidden for a new assignment because there
        // is no row to remove yet.
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        menu.findItem(R.id.menu_share).setVisible(true);
        menu.findItem(R.id.menu_send).setVisible(true);
        MenuItem mi = menu.findItem(R.id.menu_delete);
        if (isNew)
            mi.setVisible(false);
        else
            mi.setTitle(getString(R.string.delete_something, getString(R.string.history)));
        return true;
    }

    @Override
    public void onDestroy() {
        // Closes the shared database only if a filter query opened it. publisherSource is always
        // set here because onCreate calls setupPublisherField.
        releaseDatabase();
        publisherSource.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (super.onOptionsItemSelected(menuItem))
            return true;
        switch (menuItem.getItemId()) {
            case R.id.menu_save:
                // The three checks short-circuit left to right: a pending publisher dialog stops
                // field validation, and the visits check, which can open its own dialog, runs
                // last.
                if (checkPublisherSelected() && validateFields() && checkVisitsAllowed())
                    trySave();
                break;
            case R.id.menu_share:
                shareOrSend(FileUtils.ShareAction.Share);
                break;
            case R.id.menu_send:
                shareOrSend(FileUtils.ShareAction.Send);
                break;
            case R.id.menu_cancel:
                confirmExit();
                break;
            case R.id.menu_delete:
                confirmDelete();
                break;
            default:
                return false;
        }
        return true;
    }

    private void confirmDelete() {
        // The row is deleted only from the dialog's confirm callback. On success the activity
        // finishes with RESULT_OK so the caller can refresh.
        AppUtils.showInfoDialog(this, getTitleText(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tryDeleteAssignment())
                            finishWithOk();
                    }
                });
    }

    /**
     * Returns false while the save-or-cancel dialog is open, and true after cancelling straight
     * away. Its cancel button only closes the dialog and leaves the screen open.
     */
    private boolean confirmExit() {
        boolean isOk = true;
        if (hasChanges()) {
            new AlertDialog.Builder(this)
                    .setTitle(getTitle())
                    .setIcon(AppUtils.getWarningIcon(this))
                    .setMessage(R.string.how_to_save)
                    .setPositiveButton(R.string.save_simple, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Saving from the exit dialog runs the same three checks as the save
                            // menu item, so a failed check keeps the screen open.
                            if (checkPublisherSelected() && validateFields() && checkVisitsAllowed())
                                trySave();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).show();
            isOk = false;
        } else {
            cancel();
        }
        return isOk;
    }

    /**
     * Compares the current ids and fields with the starting extras. For example, a new assignment
     * preset with idTerritory 7 and then changed to territory 5 gives 5 != 7, so it reports a
     * change.
     */
    public boolean hasChanges() {
        return idTerritory != arguments.getLong("idTerritory") ||
                idPublisher != arguments.getLong("idPublisher") ||
                idCampaign != arguments.getLong("idCampaign") ||
                !startDate.getDate().matches(getPreferences()) ||
                AppUtils.isDateChangedForKey(endDate, "End", arguments) ||
                AppUtils.isCheckboxChanged(lost, "Lost", arguments) ||
                AppUtils.isTextChanged(notes, "Notes", arguments);
    }

    private boolean checkVisitsAllowed() {
        // When assigning, existing visits of the territory are shown before saving
        if (toAssign && idTerritory != 0) {
            Cursor visitsCursor = null;
            try {
                TerritoryDatabase db = new TerritoryDatabase(this, true);
                try {
                    db.open();
                    visitsCursor = db.queryPending(null, null, idTerritory);
                    // When visits exist, the cursor is handed to the dialog adapter and left open
                    // until the dialog is dismissed, and the save is held back. The dialog's OK
                    // calls trySave directly, so the publisher and field checks are not run again.
                    if (visitsCursor != null && visitsCursor.getCount() > 0) {
                        showVisitChoices(visitsCursor);
                        return false;
                    }
                    else if (visitsCursor != null) {
                        visitsCursor.close();
                        visitsCursor = null;
                    }
                } finally {
                    db.closeDatabase();
                }
            } catch (Exception e) {
                // A failure while reading visits is reported, and the save still proceeds because
                // control falls through to the final return true.
                Messages.handleException(e, this);
                if (visitsCursor != null)
                    visitsCursor.close();
            }
        }
        return true;
    }

    private void startPublisherDetailActivity() {
        // Prefills the new publisher's FirstName with the typed text. Request code 3 sends the
        // result to onActivityResult, which sets idPublisher and the name.
        Intent i = new Intent(context, PublisherDetailSave.class);
        i.putExtra("FirstName", publisherAutoComplete.getText().toString());
        startActivityForResult(i, 3);
    }

    private boolean checkPublisherSelected() {
        boolean isOk = true;
        // Saving is blocked when a name is typed but no publisher id was found. OK opens the
        // publisher editor with the typed name, and its result comes back as request 3.
        if (idPublisher == 0 && publisherAutoComplete.hasText()) {
            isOk = false;
            new AlertDialog.Builder(context)
                    .setTitle(publisherAutoComplete.getText())
                    .setIcon(AppUtils.getErrorIcon(context))
                    .setMessage(Strings.joinLinesRes(this, R.string.select_publisher, R.string.want_save_publisher))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startPublisherDetailActivity();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
        return isOk;
    }

    private boolean validateFields() {
        // Every validator runs even after a failure, and each receives the running isOk as its
        // first argument. The territory starts from true, and each later field sees whether the
        // ones before it passed.
        territoryAutoComplete.validateIfChanged();
        boolean isOk = territoryAutoComplete.validateRowId(true, idTerritory);

        publisherAutoComplete.validateIfChanged();
        if (!publisherAutoComplete.validateRowId(isOk, idPublisher))
            isOk = false;
        campaignAutoComplete.validateIfChanged();
        if (!campaignAutoComplete.validateEntry(isOk, idCampaign))
            isOk = false;
        if (!startDate.validateDate(isOk, true))
            isOk = false;
        if (!endDate.validate(isOk))
            isOk = false;

        // A set end date before the start date fails without a message here. For example, a start
        // on day 10 and an end on day 5 make isAfter true, so the caller skips the save.
        if (isOk && !endDate.isDateEmpty() && startDate.getDate().isAfter(endDate.getDate()))
            isOk = false;
        return isOk;
    }

    private void trySave() {
        // The options dialog is offered only the first time a new, still-open assignment is saved
        // while the send button is visible. After an option is picked, lastOption is non-null and
        // later saves write directly.
        boolean showOptions =
                send.getVisibility() == View.VISIBLE && endDate.isDateEmpty() && isNew && lastOption == null;
        saveAssignment(showOptions);
    }

    private void saveAssignment(boolean showOptions) {
        // With showOptions the write is left to the dialog, whose choices call
        // saveAssignment(false).
        if (showOptions)
            showOptionsDialog(true);
        else if (writeAssignment()) {
            // The follow-up row uses this assignment's end date as its start, a fresh CalendarDate
            // as its end, campaign 0, lost 0 and empty notes. Its repeat count goes up by one, for
            // example from Repeat 0 to 1.
            if (Repete.isChecked()) {
                TerritoryDatabase db = new TerritoryDatabase(this, false);
                try {
                    db.open();
                    db.insertAssignment(idTerritory, 0, idPublisher, endDate.getDate(),
                            new DateUtils.CalendarDate(), 0, arguments.getInt("Repeat", 0) + 1, "");
                } finally {
                    // The follow-up insert has no catch, so an exception there escapes after the
                    // main row has been written and before finishWithOk.
                    db.closeDatabase();
                }
            }
            finishWithOk();
        }
        else {
            // A failed write keeps the screen open; writeAssignment has already reported any
            // exception.
            Messages.showCombinedToast(this);
        }
    }

    /**
     * Gives the baseline start date for hasChanges: today for a new assignment, or the "Ini" date
     * from the extras for an existing one.
     */
    private DateUtils.CalendarDate getPreferences() {
        return isNew ? DateUtils.today() : new DateUtils.CalendarDate(arguments, "Ini");
    }

    private void autoFillCampaign() {
        TerritoryDatabase db = new TerritoryDatabase(this, true);
        Cursor c = null;
        try {
            db.open();
            // Não preencher nada se o usuário informou a campanha de forma explícita
            c = db.queryCampaignsByDate(startDate.getDate(), endDate.getDate(), false);
            // With a campaign given by the caller, the lookup only checks the dates. A null
            // cursor, or one not positioned on its first row, resets the start date.
            if (arguments.containsKey("idCampaign")) {
                if (c == null || !c.isFirst())
                    startDate.resetDate();
            }
            else if ((c != null && c.isFirst())) {
                if (idCampaign != c.getLong(c.getColumnIndexOrThrow("_id"))) {
                    idCampaign = c.getLong(c.getColumnIndexOrThrow("_id"));
                    campaignAutoComplete.setText(c.getString(c.getColumnIndexOrThrow("Name")));
                    Toast.makeText(context, R.string.campaign_auto_fill, Toast.LENGTH_SHORT).show();
                }
            }
        } finally {
            // The cursor and this private database are closed on every path, including when the
            // query throws.
            if (c != null)
                c.close();
            db.closeDatabase();
        }
    }

    /**
     * Opens the shared instance on first use and returns the same one afterwards. Filter cursors
     * stay valid only while it is open, which is why it is closed only in onDestroy.
     */
    private TerritoryDatabase getDatabase() {
        if (db == null) {
            db = new TerritoryDatabase(this, true);
            db.open();
        }
        return db;
    }

    /**
     * Deletes by assignmentId, which is set only for an existing assignment, the only case where
     * the delete item is shown. Any exception is reported and counts as failure.
     */
    private boolean tryDeleteAssignment() {
        TerritoryDatabase db = new TerritoryDatabase(this, false);
        try {
            db.open();
            return db.deleteAssignment(assignmentId);
        } catch (Exception e) {
            Messages.handleException(e, this);
            return false;
        } finally {
            db.closeDatabase();
        }
    }

    private void releaseDatabase() {
        if (db != null) {
            db.closeDatabase();
            db = null;
        }
    }

    /**
     * Inserts a new row with repeat count 0, or updates the existing one, from the current ids,
     * dates, lost flag and notes. An exception is reported and returns false.
     */
    private boolean writeAssignment() {
        TerritoryDatabase db = new TerritoryDatabase(this, false);
        try {
            db.open();
            if (isNew) {
                assignmentId = db.insertAssignment(idTerritory, idCampaign, idPublisher,
                        startDate.getDate(), endDate.getDate(),
                        AppUtils.checkboxToInt(lost), 0, notes.getText().toString());
                // A return of -1 from the insert means failure. On success the new id is kept, so
                // a later write on this screen uses it.
                return assignmentId != -1;
            }
            else {
                return db.updateAssignment(assignmentId, idTerritory, idCampaign, idPublisher,
                        startDate.getDate(), endDate.getDate(),
                        AppUtils.checkboxToInt(lost), notes.getText().toString());
            }
        } catch (Exception e) {
            Messages.handleException(e, this);
            return false;
        } finally {
            db.closeDatabase();
        }
    }

    /**
     * Reads the keys written by onSaveInstanceState, which the caller's extras also use. The dates
     * use the "Ini" and "End" prefixes.
     */
    private void restoreFields(Bundle state) {
        idTerritory = state.getLong("idTerritory");
        territoryAutoComplete.setText(state.getString("CodTerritorio"));
        idCampaign = state.getLong("idCampaign");
        campaignAutoComplete.setText(state.getString("NomeCampanha"));
        idPublisher = state.getLong("idPublisher");
        publisherAutoComplete.setText(state.getString("NomePublicador"));
        startDate.restoreState(state, "Ini");
        endDate.restoreState(state, "End");
    }

    /**
     * Gives each picker screen the dialog variant of the current mode's theme, so lists opened
     * from an assign or return keep its look.
     */
    public void applyThemeExtra(Intent i) {
        if (toAssign)
            i.putExtra("theme", R.style.AppNoActionBarHoloDark_Assign_Dialog);
        else if (toReturn)
            i.putExtra("theme", R.style.AppNoActionBarHoloDark_SetFree_Dialog);
        else
            i.putExtra("theme", R.style.AppNoActionBarHoloDark_Dialog);
    }

    private void setupCampaignField() {
        // The campaign drop-down shares the adapter of the campaign list and fills its cursor
        // through the filter provider below.
        SimpleCursorAdapter adapter = CampaignFragmentList.createAdapter(context, null);
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            // Called when the user selects an item in the drop-down list
            @Override
            public CharSequence convertToString(Cursor cursor) {
                // Picking a row sets idCampaign as a side effect of turning the row into text,
                // which keeps the id and the shown name matched.
                idCampaign = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                return cursor.getString(cursor.getColumnIndexOrThrow("Name"));
            }
        });
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            // Invoked by the AutoCompleteTextView field to get completions for the current input.
            public Cursor runQuery(CharSequence constraint) {
                // A null constraint clears the id and returns no rows, so a cleared field does not
                // keep an old campaign.
                if (constraint == null) {
                    idCampaign = 0;
                    return null;
                }
                // Matching campaigns come from the shared database, ordered by their Ini column,
                // with -2 passed as the last argument.
                return getDatabase()
                    .queryCampaigns(
                        DatabaseAdapter.buildOrder("campaigns", "Ini", false),
                            constraint.toString(), -2);
            }
        });
        campaignAutoComplete.setAdapter(adapter);
        campaignAutoComplete.setValidator(new AutoCompleteTextView.Validator() {
            // Looks up the typed name, passing the current id, and accepts it only when a non-zero
            // id comes back. fixText returns the text unchanged, so an unknown name stays visible
            // with idCampaign at 0.
            public boolean isValid(CharSequence text) {
                TerritoryDatabase db = new TerritoryDatabase(context, true);
                try {
                    db.open();
                    idCampaign = db.findIdByName("campaigns", text, idCampaign);
                } finally {
                    db.closeDatabase();
                }
                return idCampaign != 0;
            }
            public CharSequence fixText(CharSequence invalidText) {
                return invalidText;
            }
        });
        campaignAutoComplete.setOnClickSearchListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the campaign list in selection mode; request code 2 sends the pick to
                // onActivityResult.
                Intent i = new Intent(context, CampaignListActivity.class);
                i.putExtra("ForSelection", true);
                applyThemeExtra(i);
                startActivityForResult(i, 2);
            }
        });
        campaignAutoComplete.setOnLongClickSearchListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press opens the campaign detail only when one is selected. Returning
                // false does not consume the event.
                if (idCampaign != 0) {
                    Bundle args = TerritoryActions.loadCampaignBundle(idCampaign, context);
                    TerritoryActions.startCampaignDetail(AssignmentDetailSave.this, idCampaign,
                            args.getString("Number"), args.getString("Name"), 0);
                }
                return false;
            }
        });
    }

    private void setupTerritoryField() {
        SimpleCursorAdapter adapter = TerritoryFragmentList.createDefaultAdapter(context, null);
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            // Called when the user selects an item in the drop-down list
            @Override
            public CharSequence convertToString(Cursor cursor) {
                // Picking a territory row sets idTerritory and shows its Number column as the
                // field text.
                idTerritory = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                return cursor.getString(cursor.getColumnIndexOrThrow("Number"));
            }
        });
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            // Invoked by the AutoCompleteTextView field to get completions for the current input.
            public Cursor runQuery(CharSequence constraint) {
                // A null constraint clears idTerritory, which makes the send button ask for a
                // territory again.
                if (constraint == null) {
                    idTerritory = 0;
                    return null;
                }
                return getDatabase()
                    .queryTerritories("Number", constraint.toString(), -2, 0);
            }
        });
        territoryAutoComplete.setAdapter(adapter);
        territoryAutoComplete.setValidator(new AutoCompleteTextView.Validator() {
            public boolean isValid(CharSequence text) {
                // The typed number is looked up directly, and any id other than 0 makes it valid.
                // fixText then clears the id and returns null for invalid text.
                TerritoryDatabase db = new TerritoryDatabase(context, true);
                try {
                    db.open();
                    idTerritory = db.getTerritoryId(text.toString());
                } finally {
                    db.closeDatabase();
                }
                return idTerritory != 0;
            }
            public CharSequence fixText(CharSequence invalidText) {
                idTerritory = 0;
                return null;
            }
        });
        territoryAutoComplete.setOnClickSearchListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the territory list in selection mode with request code 1.
                Intent i = new Intent(context, TerritoryListActivity.class);
                i.putExtra("ForSelection", true);
                applyThemeExtra(i);
                startActivityForResult(i, 1);
            }
        });
        territoryAutoComplete.setOnLongClickSearchListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With no territory chosen, a long press opens a new territory form prefilled with
                // the typed text, and its result also comes back as request 1. Otherwise it opens
                // the chosen territory's detail.
                if (idTerritory == 0) {
                    Intent i = new Intent(context, TerritoryDetailSave.class);
                    i.putExtra("FirstName", territoryAutoComplete.getText().toString());
                    startActivityForResult(i, 1);
                }
                else {
                    Bundle args = TerritoryActions.loadTerritoryBundle(idTerritory, context);
                    TerritoryActions.startTerritoryDetail(AssignmentDetailSave.this, idTerritory,
                            args.getString("Number"), args.getInt("Favorite"), 0);
                }
                return false;
            }
        });
    }

    private void setupPublisherField() {
        // The loader is created before the adapter because the publisher list adapter takes it as
        // a parameter.
        publisherSource = new ImageLoader(context);
        ListCursorAdapter adapter = PublisherFragmentList.buildListAdapter(context, null, publisherSource, false, "FullName");
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            // Called when the user selects an item in the drop-down list
            @Override
            public CharSequence convertToString(Cursor cursor) {
                // Picking a publisher sets idPublisher and shows the FullName column.
                idPublisher = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                return cursor.getString(cursor.getColumnIndexOrThrow("FullName"));
            }
        });
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            // Invoked by the AutoCompleteTextView field to get completions for the current input.
            public Cursor runQuery(CharSequence constraint) {
                // A null constraint clears idPublisher, so checkPublisherSelected treats any
                // remaining text as an unknown publisher.
                if (constraint == null) {
                    idPublisher = 0;
                    return null;
                }
                return getDatabase().queryPublishers(
                        "FullName", constraint.toString(), 0, 0);
            }
        });
        publisherAutoComplete.setAdapter(adapter);
        publisherAutoComplete.setValidator(new AutoCompleteTextView.Validator() {
            public boolean isValid(CharSequence text) {
                TerritoryDatabase db = new TerritoryDatabase(context, true);
                try {
                    db.open();
                    idPublisher = db.findId("publishers", text, idPublisher);
                } finally {
                    db.closeDatabase();
                }
                // Publisher text always passes here. idPublisher becomes whatever findId returns,
                // and checkPublisherSelected handles typed text without an id.
                return true;
            }
            // fixText is reached only for invalid text; since isValid always returns true, this
            // clearing branch is not reached from the validator.
            public CharSequence fixText(CharSequence invalidText) {
                idPublisher = 0;
                return null;
            }
        });
        publisherAutoComplete.setOnClickSearchListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the publisher list in selection mode with request code 3.
                Intent i = new Intent(context, PublisherListActivity.class);
                i.putExtra("ForSelection", true);
                applyThemeExtra(i);
                startActivityForResult(i, 3);
            }
        });
        publisherAutoComplete.setOnLongClickSearchListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With no publisher chosen, a long press opens the new-publisher form through
                // startPublisherDetailActivity. Otherwise it opens the chosen publisher's detail
                // with the formatted name.
                if (idPublisher == 0) {
                    startPublisherDetailActivity();
                }
                else {
                    Bundle args = TerritoryActions.loadPublisherBundle(idPublisher, context);
                    TerritoryActions.startPublisherDetail(AssignmentDetailSave.this, idPublisher,
                            AppUtils.formatNameFromBundle(AssignmentDetailSave.this, args), args.getInt("Favorite"), 0);
                }
                return false;
            }
        });
    }

    private void cancel() {
        // Finishes with RESULT_CANCELED and without writing anything; confirmExit calls it only
        // when hasChanges finds nothing to keep.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void showVisitChoices(final Cursor visitsCursor) {
        // Lists the pending visits from the cursor. Tapping a row opens that visit, OK continues
        // to trySave, the neutral button shares a territory report, and Cancel just closes the
        // dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.visit_exists)
                .setIcon(AppUtils.getWarningIcon(this))
                .setAdapter(VisitListFragment.createTerritoryAdapter(context, visitsCursor, idTerritory),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The cursor is moved to the tapped row before cursorToBundle reads
                            // it, so the detail screen gets that visit's columns.
                            visitsCursor.moveToPosition(i);
                            VisitDetailActivity.startFromContext(context, AppUtils.cursorToBundle(visitsCursor),
                                false, territoryAutoComplete.getText().toString(), toAssign);
                        }
                    })
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    trySave();
                }
            })
            .setCancelable(true)
            .setNegativeButton(android.R.string.cancel, null)
            .setNeutralButton(R.string.export_and_share, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passes true so the report share may ask for storage access under request
                    // code 487.
                    shareWithAttachment(true);
                }
            })
            .show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The cursor kept open by checkVisitsAllowed is closed here whichever button
                    // closes the dialog.
                    visitsCursor.close();
                }
            });
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saves the ids, shown texts and dates under the keys restoreFields reads. lastOption is
        // stored as id, title and value because the item object is not written to the Bundle.
        state.putLong("idTerritory", idTerritory);
        state.putLong("idCampaign", idCampaign);
        state.putLong("idPublisher", idPublisher);
        state.putString("CodTerritorio", territoryAutoComplete.getText().toString());
        state.putString("NomeCampanha", campaignAutoComplete.getText().toString());
        state.putString("NomePublicador", publisherAutoComplete.getText().toString());
        startDate.saveStateWithKey(state, "Ini");
        endDate.saveStateWithKey(state, "End");
        if (lastOption != null) {
            state.putInt("lastOptionId", lastOption.getId());
            state.putString("lastOptionTitle", lastOption.getTitle());
            state.putString("lastOptionText", lastOption.getValue());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // A null state leaves the form as onCreate set it.
        if (state == null)
            return;
        restoreFields(state);
        if (state.containsKey("lastOptionId")) {
            // Rebuilds lastOption from its three saved parts with null as the fourth argument,
            // which is enough for the id and value that the send task reads.
            lastOption = new DrawerItemAdapter.DrawerItem(state.getInt("lastOptionId"),
                    state.getString("lastOptionTitle"), state.getString("lastOptionText"), null);
        }
    }

    public void shareOrSend(FileUtils.ShareAction action) {
        // Builds a summary of the form as shown: the territory, campaign and publisher texts, the
        // start and end dates, the lost label only when checked, and the notes.
        HtmlBuilder sb = new HtmlBuilder(this);
        sb.addTitleWithBreak(R.string.history, true);
        sb.addFormattedBullet(R.string.territory, territoryAutoComplete.getText().toString());
        sb.addBullet(campaignAutoComplete.getText().toString());
        sb.addBullet(publisherAutoComplete.getText().toString());
        sb.addTitleWithBreak(R.string.title_message, true);
        sb.addFormattedBullet(R.string.start_date, startDate.toString());
        sb.addFormattedBullet(R.string.end_date, endDate.toString());
        if (lost.isChecked())
            sb.addBullet(lost.getText().toString());
        sb.addDefaultBullets(notes.getText().toString());
        sb.shareText(action, getTitleText());
    }

    private String getTitleText() {
        return getString(R.string.history);
    }

    private void shareWithAttachment(boolean canRequestPermission) {
        try {
            // The file title uses the Number extra from the intent, not the current field text.
            String fileTitle = Strings.joinWithSuffixResText(this, R.string.territory, arguments.getString("Number"));
            Uri uri = null;
            if (canRequestPermission) {
                FileUtils.DocumentResult result = FileUtils.getDefaultDocument(this);
                // When access is not yet available, requestAccess returns false and the share
                // stops here. onRequestPermissionsResult calls this again with the outcome under
                // code 487.
                if (!result.requestAccess(this, 487))
                    return;
                Messages.showToast(this, getString(R.string.copying_files));
                uri = VisitListFragment.exportFileUri(this, false, fileTitle, null,
                        idTerritory, -2, result, true);
            }
            // Without permission the uri stays null, so the text report is still shared with no
            // attachment.
            HtmlBuilder sb = new HtmlBuilder(this);
            sb.append2(fileTitle);
            VisitListFragment.fillTerritoryReport(this, sb, idTerritory);
            sb.shareWithAttachment(FileUtils.ShareAction.Share, fileTitle, uri);
        } catch (Error e) {
            Messages.showError(e, this);
        } catch (Exception e) {
            Messages.handleException(e, this);
        }
    }

    private void showOptionsDialog(boolean showOkButton) {
        // Builds the send-options list from the selected publisher's contact row. Cell-phone
        // options carry the mobile number and the email option the address, and both stay empty
        // strings when there is no contact row.
        TerritoryDatabase db = new TerritoryDatabase(this, true);
        Cursor contactsCursor = null;
        try {
            db.open();
            contactsCursor = db.queryPublisherContact(idPublisher);
            String email = "", cel = "";
            if (contactsCursor != null && contactsCursor.moveToFirst()) {
                email = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("Email"));
                cel = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("PhoneMobile"));
            }
            boolean hasWA = AppUtils.isWhatsAppInstalled(this);
            final List<DrawerItemAdapter.DrawerItem> items = new ArrayList<DrawerItemAdapter.DrawerItem>();
            // Items built from a title alone have no explicit id. The options with ids 101 to 105
            // are the ones the send task's switch tells apart.
            items.add(new DrawerItemAdapter.DrawerItem(getString(R.string.phone_cell)));
            // The WhatsApp options, 102 and 104, are added only when WhatsApp is installed.
            if (hasWA) {
                items.add(new DrawerItemAdapter.DrawerItem(102, getString(R.string.send_from_wa), cel, null));
            }
            items.add(new DrawerItemAdapter.DrawerItem(101, getString(R.string.send_sms), cel, null));
            items.add(new DrawerItemAdapter.DrawerItem(getString(R.string.email)));
            items.add(new DrawerItemAdapter.DrawerItem(103, getString(R.string.send_email), email, null));
            if (hasWA) {
                items.add(new DrawerItemAdapter.DrawerItem(104, getString(R.string.send_from_wa)));
            }
            items.add(new DrawerItemAdapter.DrawerItem(105, getString(R.string.share_with_pdf)));
            AlertDialog.Builder dlg = new AlertDialog.Builder(this)
                    .setTitle(R.string.send_via)
                    .setIcon(AppUtils.getDefaultTintedDrawable(this, R.drawable.share))
                    .setAdapter(new DrawerItemAdapter(this, items), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen option is stored before the send thread starts. In save
                            // mode the row is then written, and because lastOption is set,
                            // saveAssignment is not offered the dialog again.
                            lastOption = items.get(which);
                            sendWithAttachment(true);
                            if (showOkButton) {
                                saveAssignment(false);
                            }
                        }
                    }).setNegativeButton(android.R.string.cancel, null);
            if (showOkButton) {
                // In save mode the dialog cannot be dismissed by back or outside touches, so the
                // user must pick an option, press OK to save without sending, or press Cancel,
                // which closes the dialog without saving.
                dlg.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveAssignment(false);
                            }
                        });
            } else
                dlg.setCancelable(true);
            dlg.show();
        } catch (Exception e) {
            Messages.handleException(e, this);
        } catch (Error e) {
            Messages.showError(e, this);
        } finally {
            // The contact cursor is closed as soon as the dialog is shown; the items already hold
            // the email and phone strings read from it.
            if (contactsCursor != null)
                contactsCursor.close();
            db.closeDatabase();
        }
    }

    private void finishWithOk() {
        // The empty Intent only signals success; the caller gets no extras back.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void sendWithAttachment(boolean canRequestPermission) {
        // The dates, notes and option are read here on the calling thread and handed to the task,
        // so the background thread does not read the views.
        Runnable sendAction = buildSendRunnable(this, idTerritory, idPublisher, startDate.getDate(),
                notes.getText().toString(), lastOption, canRequestPermission);
        new Thread(sendAction ).start();
    }

    // Builds the task that composes the assignment message and sends it through the chosen option
    private static Runnable buildSendRunnable(final Activity activity, final long territoryId,
                final long publisherId, final DateUtils.CalendarDate cal, final String notes,
                final DrawerItemAdapter.DrawerItem sendOption, final boolean canRequestPermission) {
        // Every parameter is final and captured by the task, which runs later on the thread that
        // sendWithAttachment starts.
        Runnable result = new Runnable() {
            @Override
            public void run() {
                try {
                    // The territory bundle is the message base. The publisher's SexMF and FullName
                    // are merged in only when the publisher bundle is non-null.
                    Bundle args = TerritoryActions.loadTerritoryBundle(territoryId, activity);
                    String fileTitle = Strings.joinWithSuffixResText(activity, R.string.territory, args.getString("Number"));
                    Bundle p = TerritoryActions.loadPublisherBundle(publisherId, activity);
                    if (p != null) {
                        args.putInt("SexMF", p.getInt("SexMF"));
                        args.putString("FullName", p.getString("FullName"));
                    }
                    TerritoryDetailsFragment.DetailsDialogBuilder sb = TerritoryDetailsFragment.buildAssignmentDialog(activity, args);
                    VisitListFragment.fillTerritoryReport(activity, sb, territoryId);
                    // The must-visit report is added only when that general preference is on.
                    if (GeneralPreference.DoVisitListEnabled(activity))
                        VisitListFragment.fillMustVisitReport(activity, sb, territoryId);
                    // The history section appears only when the date is set or the notes are
                    // non-empty, and the date bullet only when the date is set.
                    if (!cal.isUnset() || !Strings.isNullOrEmpty(notes)) {
                        sb.addTitle(R.string.history);
                        if (!cal.isUnset())
                            sb.addBullet(cal.formatLocalized(activity));
                        sb.addBullet(notes);
                    }
                    sb.newLine().append2(PredefinedTextsPreference.getPredefinedAssignment2(activity));
                    Uri singleFile = null;
                    // Option 101 sends an SMS and 102 a WhatsApp message to the stored number, 103
                    // sends an email with exported files, 104 shares through WhatsApp with the
                    // builder's items, and any other id uses the system share chooser.
                    switch (sendOption.getId()) {
                        case 101:
                            Messages.sendSms(activity, sendOption.getValue(), sb.toPlainText());
                            break;
                        case 102:
                            AppUtils.sendWhatsAppMessage(activity, sendOption.getValue(), sb.toPlainText());
                            break;
                        case 103:
                            Uri singleS12 = null;
                            // With permission the email gets either a PDF plus a single Excel
                            // file, or only an Excel file, depending on the preference. Each
                            // requestAccess refusal ends the task, and code 486 reruns it later.
                            if (canRequestPermission) {
                                Messages.showToastRes(activity, R.string.copying_files);
                                if (ExportS12Preference.GetS12PDFx1Enabled(activity)) {
                                    FileUtils.DocumentResult result = ExportS12Preference.GetExportS12PdfFolder(activity);
                                    if (!result.requestAccess(activity, 486)) {
                                        return;
                                    }
                                    singleFile = TerritoryFragmentList.exportS12PdfFile(activity, args, result);
                                    result = FileUtils.getDefaultDocument(activity);
                                    if (!result.requestAccess(activity, 486)) {
                                        return;
                                    }
                                    singleS12 = TerritoryFragmentList.exportS12ExcelSingle(activity, args, result);
                                }
                                else {
                                    FileUtils.DocumentResult result = ExportS12Preference.GetExportS12ExcelFolder(activity);
                                    if (!result.requestAccess(activity, 486)) {
                                        return;
                                    }
                                    singleS12 = TerritoryFragmentList.exportS12ExcelFile(activity, args, result,
                                            486, true);
                                }
                            }
                            // Attachments go in a fixed order: the PDF first, then the builder's
                            // items when permission was allowed, then the Excel file.
                            ArrayList<Uri> attachments = new ArrayList<Uri>();
                            if (singleFile != null) attachments.add(singleFile);
                            if (canRequestPermission && sb.items.size() > 0)
                                attachments.addAll(sb.items);
                            if (singleS12 != null) attachments.add(singleS12);
                            sb.shareList(FileUtils.ShareAction.Send, fileTitle, attachments, sendOption.getValue());
                            break;
                        case 104:
                            AppUtils.shareViaWhatsApp(activity, sb.toPlainText(), sb.items);
                            break;
                        default: // Any other option uses the system share chooser
                            // The default path can export a PDF only when permission may be
                            // requested and the PDF preference is on.
                            if (canRequestPermission && ExportS12Preference.GetS12PDFx1Enabled(activity)) {
                                FileUtils.DocumentResult result = ExportS12Preference.GetExportS12PdfFolder(activity);
                                if (!result.requestAccess(activity, 486)) {
                                    return;
                                }
                                singleFile = TerritoryFragmentList.exportS12PdfFile(activity, args, result);
                            }
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toPlainText());
                            // The PDF goes as the single stream when the builder holds fewer than
                            // two items. Otherwise one item is sent alone, two or more switch to
                            // ACTION_SEND_MULTIPLE, and with no files the share is plain text.
                            if (singleFile != null && sb.items.size() < 2) {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, singleFile);
                                shareIntent.setType("application/pdf");
                                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            else if (canRequestPermission && sb.items.size() > 0) {
                                if (sb.items.size() == 1)
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) sb.items.get(0));
                                else {
                                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, sb.items);
                                }
                                shareIntent.setType("image/*");
                                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            else
                                shareIntent.setType("text/plain");
                            // The chooser lets the user pick any app that accepts the intent's
                            // type.
                            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.send_via)));
                            break;
                    }
                } catch (Error e) {
                    Messages.showError(e, activity);
                } catch (Exception e) {
                    Messages.handleException(e, activity);
                }
            }
        };
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant reruns the interrupted action with permission allowed. A denial reruns it with
        // false, so the text is still sent or shared, just without exported files.
        if (AppUtils.isPermissionGranted(this, requestCode, grantResults))
            switch (requestCode) {
                // Code 486 comes from the send task's access requests and reruns
                // sendWithAttachment with the current lastOption.
                case 486:
                    sendWithAttachment(true);
                    break;
                // Code 487 comes from shareWithAttachment and repeats the report share.
                case 487:
                    shareWithAttachment(true);
                    break;
            }
        else
            switch (requestCode) {
                case 486:
                    sendWithAttachment(false);
                    break;
                case 487:
                    shareWithAttachment(false);
                    break;
            }
    }

}
