/*
 * Drives the assignment history screens on Robolectric, with the data written straight into the
 * database first. A test opens AssignmentListActivity, either from the home screen's button or
 * directly, and waits for the first fragment's list to show territory 12. It then taps that row
 * and builds AssignmentDetailSave from the intent the tap started. The form's dates or notes are
 * changed and saved, either through the save menu item or through the leave prompt's Save button,
 * and the result is checked in the list or in the database. A third test shares the whole list and
 * reads the sent workbook back with StyleSheet.
 */
package com.elsania.territorios;

import static com.elsania.territorios.HomeScreenTest.idle;
import static com.elsania.territorios.HomeScreenTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import com.service.common.DateUtils;
import com.service.common.widgets.EditTextDate;

import app.text.TerritoryDatabase;
import spreadsheet.StyleSheet;

/** The assignment history from the main menu: an assignment edited and listed again, the list shared (job 17). */
@RunWith(RobolectricTestRunner.class)
public class AssignmentScreensTest {
  private MyApplication app;

  @Before public void setUp() {
    app = (MyApplication) RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
  }

  /** The first column: all recent assignments. */
  private static TerritoryListFragment allAssignments(AssignmentListActivity activity) {
    // Relies on the list fragment being the first fragment the activity's fragment manager holds.
    return (TerritoryListFragment) activity.getSupportFragmentManager().getFragments().get(0);
  }

  /**
   * Returns the adapter's cursor positioned on the first row whose Number equals number. It
   * returns null while the adapter is unset or has no such row, which lets waitFor poll it.
   * Reading the returned cursor depends on nothing moving it in the meantime.
   */
  private static Cursor rowOf(AssignmentListActivity activity, String number) {
    ListAdapter rows = allAssignments(activity).getListAdapter();
    for (int i = 0; rows != null && i < rows.getCount(); i++) {
      Cursor row = (Cursor) rows.getItem(i);
      if (row != null && number.equals(row.getString(row.getColumnIndex("Number")))) return row;
    }
    return null;
  }

  /** Territory 12 given to Ann Lee and not returned yet; returns the assignment's id. */
  private static long insertOpenAssignment(TerritoryDatabase db) {
    // The number 12 matches the row that rowOf is asked for, and the end date from the no-argument
    // CalendarDate constructor leaves the assignment not yet returned.
    long territory = db.insertPlace("12", "Elm", 0, 0, 0, "", "10", 0, "");
    long publisher = db.createPublisher("Ann", "Lee", null, null, 0, 0, 0, 0, false, true, "", "", "");
    return db.insertAssignment(territory, 0, publisher, new DateUtils.CalendarDate(2026, 1, 5),
        new DateUtils.CalendarDate(), 0, 0, "");
  }

  /** Taps the assignment's row and builds the edit form from the intent that the tap starts. */
  private static AssignmentDetailSave openEditForm(AssignmentListActivity list, long id) throws Exception {
    // Waits for the list to load the row, then clicks each position whose item id equals the
    // assignment's id. The click starts the edit screen for a result, and that intent must carry
    // the id as _id.
    waitFor(() -> { idle(); return rowOf(list, "12") != null; });
    ListView view = allAssignments(list).getListView();
    for (int i = 0; i < view.getCount(); i++)
      if (view.getItemIdAtPosition(i) == id) view.performItemClick(null, i, id);
    idle();
    Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
    assertEquals(id, edit.getLongExtra("_id", -1));
    // Robolectric does not launch the started activity, so the form is built by hand from the
    // captured intent.
    AssignmentDetailSave form = Robolectric.buildActivity(AssignmentDetailSave.class, edit).setup().get();
    idle();
    return form;
  }

  @Test public void anAssignmentsDatesAreEditedAndListed() throws Exception {
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    long id = insertOpenAssignment(db);
    db.close();

    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    home.findViewById(R.id.button_assignment_list).performClick();
    Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
    AssignmentListActivity list = Robolectric.buildActivity(AssignmentListActivity.class, started).setup().get();
    AssignmentDetailSave form = openEditForm(list, id);
    assertNotNull(form.getSupportActionBar());
    // The start is eight months back and the end seven months back, so the period filter below
    // drops the row for the last 6 months and keeps it for the last 12.
    DateUtils.CalendarDate start = DateUtils.today();
    start.addMonths(-8);
    DateUtils.CalendarDate end = DateUtils.today();
    end.addMonths(-7);
    ((EditTextDate) form.findViewById(R.id.StartDate)).setDate(start);
    ((EditTextDate) form.findViewById(R.id.EndDate)).setDate(end);
    shadowOf(form).clickMenuItem(R.id.menu_share);
    // The share text must contain the number, the full name and the start date as the date field's
    // toString renders it. Because contains("") is always true, the isEmpty check keeps a blank
    // rendering from passing.
    String text = shadowOf(form).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    String startText = form.findViewById(R.id.StartDate).toString();
    assertTrue(text, text.contains("12") && text.contains("Ann Lee") && text.contains(startText) && !startText.isEmpty());
    shadowOf(form).clickMenuItem(R.id.menu_save);
    assertTrue(form.isFinishing());
    // Passing the form's result back makes the list reload, which happens in the background, so
    // the next step polls until the row shows the new start month.
    shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

    waitFor(() -> {
      idle();
      Cursor row = rowOf(list, "12");
      return row != null && row.getInt(row.getColumnIndex("MonthIni")) == start.month;
    });
    Cursor row = rowOf(list, "12");
    assertEquals(start.year, row.getInt(row.getColumnIndex("YearIni")));
    assertEquals(start.day, row.getInt(row.getColumnIndex("DayIni")));
    assertEquals(end.year, row.getInt(row.getColumnIndex("YearEnd")));
    assertEquals(end.month, row.getInt(row.getColumnIndex("MonthEnd")));
    assertEquals(end.day, row.getInt(row.getColumnIndex("DayEnd")));

    // the period filter: started 8 months ago, it is out of the last 6 months and in the last 12
    Spinner periods = (Spinner) list.getSupportActionBar().getCustomView();
    // Each spinner selection reloads the list in the background, so each one is followed by a wait
    // instead of an immediate assertion.
    periods.setSelection(0);
    waitFor(() -> { idle(); return allAssignments(list).getListAdapter().getCount() == 0; });
    periods.setSelection(1);
    waitFor(() -> { idle(); return rowOf(list, "12") != null; });
  }

  /**
   * Here the list activity is built directly, not from the home screen. The database connection
   * stays open until the end so the saved notes can be read back through it.
   */
  @Test public void theSaveButtonOfTheLeavePromptStoresTheEditedAssignment() throws Exception {
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    long id = insertOpenAssignment(db);
    AssignmentDetailSave form = openEditForm(Robolectric.buildActivity(AssignmentListActivity.class).setup().get(), id);
    ((EditText) form.findViewById(R.id.Notes)).setText("Gate code 42");
    // Cancelling with edited notes brings up the leave prompt instead of finishing the form at
    // once.
    shadowOf(form).clickMenuItem(R.id.menu_cancel);
    // The leave prompt: its positive button is Save.
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Lets the save run on the main looper before the form's finishing state and its OK result are
    // checked.
    idle();
    assertTrue(form.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    Cursor row = db.queryAssignmentCursor(id);
    assertTrue(row.moveToFirst());
    assertEquals("Gate code 42", row.getString(row.getColumnIndex("Notes")));
    db.close();
  }

  /**
   * Only one assignment exists, with the note "Corner shop", so an exported row holding 31, Eva
   * Cruz and that note can only come from it.
   */
  @Test public void theListShareSendsAWorkbookOfTheAssignments() throws Exception {
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    long territory = db.insertPlace("31", "Oak", 0, 0, 0, "", "10", 0, "");
    long publisher = db.createPublisher("Eva", "Cruz", null, null, 0, 0, 0, 0, false, true, "", "", "");
    db.insertAssignment(territory, 0, publisher, DateUtils.today(), new DateUtils.CalendarDate(), 0, 0, "Corner shop");
    db.close();

    AssignmentListActivity list = Robolectric.buildActivity(AssignmentListActivity.class).setup().get();
    idle();
    shadowOf(list).clickMenuItem(R.id.menu_share_land);
    // The groups to export, "all" checked at first.
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The export runs in the background; the wait ends once the list has started an activity for a
    // result, and that intent's EXTRA_INTENT holds the ACTION_SEND intent.
    waitFor(() -> { idle(); return shadowOf(list).peekNextStartedActivityForResult() != null; });

    Intent send = shadowOf(list).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    StyleSheet workbook = new StyleSheet();
    // The workbook is reopened from the send intent's stream Uri, and the first six cells of every
    // row of its first sheet are gathered, so the expected values may sit in any of those rows or
    // columns.
    assertTrue(workbook.loadFromUri(list, (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
    List<String> cells = new ArrayList<>();
    for (StyleSheet.Sheet.Row row : workbook.getSheet(0).getRows())
      for (int i = 0; i < 6; i++) cells.add(row.getString(i, null));
    assertTrue(cells.toString(), cells.contains("31") && cells.contains("Eva Cruz") && cells.contains("Corner shop"));
  }
}
