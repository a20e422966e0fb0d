/*
 * Exercises the publisher list, detail and edit activities under Robolectric by building each
 * activity by hand and passing results between them. A started intent is taken from the shadow, a
 * new activity is built from it, and its result code and intent are handed back with
 * receiveResult. Test data is written through TerritoryDatabase and read back the same way, and
 * each handle opened here is closed again. The list fills asynchronously, so waitForRows polls the
 * shown names until they match. A stub contacts provider serves one contact for the contact-pick
 * test.
 */
package com.elsania.territorios;

import static com.elsania.territorios.GroupSummaryExportTest.findWorkbook;
import static com.elsania.territorios.HomeScreenTest.idle;
import static com.elsania.territorios.HomeScreenTest.waitFor;
import static com.elsania.territorios.TerritoryScreensTest.clickPositive;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.text.TerritoryDatabase;
import files.FileUtils;
import spreadsheet.StyleSheet;

/** The publisher screens: groups, add/edit/favourite/delete, contact link, and the list report (jobs 14 and 15). */
@RunWith(RobolectricTestRunner.class)
public class PublisherScreensTest {
  private MyApplication app;

  @Before public void setUp() {
    app = (MyApplication) RuntimeEnvironment.getApplication();
    // Turns off the automatic local backup before each test, as HomeScreenTest does.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
  }

  private TerritoryDatabase database() {
    // Each call opens a new handle, so every caller closes what it gets.
    return (TerritoryDatabase) app.createDatabase(app, false);
  }

  private static PublisherListActivity openList() {
    PublisherListActivity list = Robolectric.buildActivity(PublisherListActivity.class).setup().get();
    // Runs the work posted during setup, so the list fragment has started before callers wait on
    // its rows.
    idle();
    return list;
  }

  private static PublisherFragmentList listOf(PublisherListActivity activity) {
    return (PublisherFragmentList) activity.getSupportFragmentManager().findFragmentById(R.id.list_fragment);
  }

  /** The names the list shows, in order; null until its first cursor arrives. */
  private static List<String> names(PublisherListActivity activity) {
    return TerritoryScreensTest.column(listOf(activity).getListAdapter(), "FullName");
  }

  /**
   * Passes only when the names equal expected exactly and in order; with no expected names it
   * waits for an empty list, which differs from the null that names gives before the first cursor.
   */
  private static void waitForRows(PublisherListActivity activity, String... expected) throws Exception {
    waitFor(() -> { idle(); return Arrays.asList(expected).equals(names(activity)); });
  }

  /** Picks the group in the toolbar's group selector, as a user does. */
  private static void selectGroup(PublisherListActivity activity, long groupId) throws Exception {
    // The group selector is the action bar's custom view; it is polled until it has more than two
    // entries, since groups load after the activity starts.
    Spinner groups = (Spinner) activity.getSupportActionBar().getCustomView();
    waitFor(() -> { idle(); return groups.getCount() > 2; });
    // A position matches by its adapter item id or by its GroupItem's groupId; the loop does not
    // stop, so when several match the last one stays selected.
    for (int i = 0; i < groups.getCount(); i++)
      if (groups.getItemIdAtPosition(i) == groupId || ((com.service.common.AppUtils.GroupItem) groups.getItemAtPosition(i)).groupId == groupId)
        groups.setSelection(i);
    // Runs the work the selection posted, so the list can requery before callers check it.
    idle();
  }

  /**
   * Returns the _id of the first publisher queryPublishers gives for the text, or -1 when none
   * matches; the tests use -1 to prove a deletion.
   */
  private long publisherIdOf(String fullName) {
    TerritoryDatabase db = database();
    Cursor c = db.queryPublishers(null, fullName, 0, 0);
    long id = c.moveToFirst() ? c.getLong(c.getColumnIndex("_id")) : -1;
    c.close();
    db.close();
    return id;
  }

  @Test public void aPublisherIsAddedToAGroupEditedMadeFavouriteAndDeleted() throws Exception {
    TerritoryDatabase db = database();
    // The group exists before the list opens, so the selector loads it.
    long north = db.createGroup("North");
    db.close();

    PublisherListActivity list = openList();
    // Waiting for an empty list first makes sure the first cursor has arrived before a group is
    // chosen.
    waitForRows(list);
    selectGroup(list, north);

    list.findViewById(R.id.add_button).performClick();
    // The add button passes the selected group as the idGroup extra, so the new publisher starts
    // in it.
    Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
    assertEquals(north, add.getLongExtra("idGroup", 0));
    PublisherDetailSave form = Robolectric.buildActivity(PublisherDetailSave.class, add).setup().get();
    Spinner groups = form.findViewById(R.id.spinner_publishers_group);
    // The form's group spinner loads asynchronously and is polled until the group from the extra
    // is selected.
    waitFor(() -> { idle(); return groups.getSelectedItemId() == north; });
    ((TextView) form.findViewById(R.id.editText_firstname)).setText("Ann");
    ((TextView) form.findViewById(R.id.editText_lastname)).setText("Lee");
    ((android.widget.RadioButton) form.findViewById(R.id.radioButton_female)).setChecked(true);
    // Saving from the menu finishes the form; its result is handed back to the list by hand below.
    shadowOf(form).clickMenuItem(R.id.menu_record);
    assertTrue(form.isFinishing());
    shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    waitForRows(list, "Ann Lee");
    long id = publisherIdOf("Ann");
    // The list now has a single row, so position 0 is the new publisher, and the row carries its
    // group's name in GroupDesc.
    Cursor row = (Cursor) listOf(list).getListAdapter().getItem(0);
    assertEquals("North", row.getString(row.getColumnIndex("GroupDesc")));

    ListView rows = listOf(list).getListView();
    // Using the header count as the position hits the first data row whatever headers the list
    // adds; id is the row id the click listener receives.
    rows.performItemClick(null, rows.getHeaderViewsCount(), id);
    Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
    PublisherDetailActivity detail = Robolectric.buildActivity(PublisherDetailActivity.class, open).setup().get();
    idle();
    assertEquals("Ann", ((TextView) detail.findViewById(R.id.first_name_view)).getText().toString());
    assertEquals("Female", ((TextView) detail.findViewById(R.id.sex_view)).getText().toString());

    // The button of the details page opens the editor.
    detail.findViewById(R.id.action_button).performClick();
    Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
    PublisherDetailSave editor = Robolectric.buildActivity(PublisherDetailSave.class, edit).setup().get();
    idle();
    assertEquals("Lee", ((TextView) editor.findViewById(R.id.editText_lastname)).getText().toString());
    ((TextView) editor.findViewById(R.id.editText_lastname)).setText("Park");
    shadowOf(editor).clickMenuItem(R.id.menu_record);
    // Handing the editor's result to the detail activity makes it show the new last name after
    // idling.
    shadowOf(detail).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    idle();
    assertEquals("Park", ((TextView) detail.findViewById(R.id.last_name_view)).getText().toString());

    // The favourite flag is checked straight in the database through queryPublisherCursor.
    shadowOf(detail).clickMenuItem(R.id.menu_set_favorite);
    db = database();
    Cursor saved = db.queryPublisherCursor(id);
    // The cursor is read without moveToFirst, so the test relies on queryPublisherCursor returning
    // it already on its row.
    assertEquals(1, saved.getInt(saved.getColumnIndex("Favorite")));
    assertEquals("North", saved.getString(saved.getColumnIndex("GroupDesc")));
    saved.close();
    db.close();

    // The menu_edit_data item, confirmed through clickPositive, removes the publisher and finishes
    // the detail activity with a result for the list.
    shadowOf(detail).clickMenuItem(R.id.menu_edit_data);
    clickPositive();
    assertTrue(detail.isFinishing());
    shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    waitForRows(list);
    assertEquals(-1, publisherIdOf("Ann"));
  }

  @Test public void theGroupFilterListsOnlyItsPublishers() throws Exception {
    TerritoryDatabase db = database();
    long north = db.createGroup("North");
    long south = db.createGroup("South");
    // Three publishers in two groups, so each filter leaves a different, non-empty set.
    db.createPublisher("Ann", "Lee", null, null, north, 0, 0, 0, false, true, "", "", "");
    db.createPublisher("Bob", "Ray", null, null, south, 0, 0, 0, true, false, "", "", "");
    db.createPublisher("Cid", "Moe", null, null, north, 0, 0, 0, true, false, "", "", "");
    db.close();

    PublisherListActivity list = openList();
    // With no group chosen yet, all three are listed.
    waitForRows(list, "Ann Lee", "Bob Ray", "Cid Moe");
    selectGroup(list, south);
    waitForRows(list, "Bob Ray");
    // Choosing north after south shows both north publishers again, so each selection queries
    // afresh rather than narrowing the previous result.
    selectGroup(list, north);
    waitForRows(list, "Ann Lee", "Cid Moe");
  }

  @Test public void theListReportHoldsTheListedPublishers() throws Exception {
    TerritoryDatabase db = database();
    long north = db.createGroup("North");
    // Cid has a group, a phone and a mail address; Ann has none, so both kinds of row go into the
    // report.
    db.createPublisher("Cid", "Moe", null, null, north, 0, 1, 0, true, false, "555", "cid@example.org", "");
    db.createPublisher("Ann", "Lee", null, null, 0, 0, 0, 0, false, true, "", "", "");
    db.close();

    PublisherListActivity list = openList();
    waitForRows(list, "Ann Lee", "Cid Moe");
    // The menuPrintCard item writes the report workbook into the default document folder.
    shadowOf(list).clickMenuItem(R.id.menuPrintCard);

    final File folder = FileUtils.getDefaultDocument(list).getFile();
    // The workbook is written in the background, so the test polls until findWorkbook finds a
    // file.
    waitFor(() -> { idle(); return findWorkbook(folder) != null; });
    StyleSheet workbook = new StyleSheet();
    workbook.loadFromFile(findWorkbook(folder));
    List<String> cells = new ArrayList<>();
    // Only the first cell of each row is collected, which is where the names are expected.
    for (StyleSheet.Sheet.Row row : workbook.getSheet(0).getRows())
      cells.add(row.getString(0, null));
    int ann = cells.indexOf("Ann Lee");
    assertTrue(cells.toString(), ann >= 0);
    // Cid must come right after Ann and those must be the last two rows, so every earlier row is
    // heading and nothing follows the list.
    assertEquals(cells.toString(), "Cid Moe", cells.get(ann + 1));
    assertEquals(ann + 2, cells.size());
  }

  /** The device's contacts: contact 7 with a name, a mobile number, an e-mail and an address. */
  public static class Contacts extends ContentProvider {
    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // The cursor's columns follow the caller's projection, so the rows fit whatever columns the
      // form asks for.
      MatrixCursor rows = new MatrixCursor(projection);
      if (uri.equals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7))) {
        addRow(rows);
      } else if (uri.equals(ContactsContract.Data.CONTENT_URI) && "7".equals(args[0])) {
        addRow(rows, "mimetype", CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
            CommonDataKinds.StructuredName.GIVEN_NAME, "Maria", CommonDataKinds.StructuredName.FAMILY_NAME, "Silva");
        addRow(rows, "mimetype", CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE, CommonDataKinds.Phone.NUMBER, "555-0101");
        addRow(rows, "mimetype", CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.DATA, "maria@example.org");
        addRow(rows, "mimetype", CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
            CommonDataKinds.StructuredPostal.STREET, "Rua Nova 5", CommonDataKinds.StructuredPostal.CITY, "Lisboa");
      }
      return rows;
    }

    /**
     * Builds a map from alternating column names and values, adds raw contact id 70 to every row,
     * then fills each projection column from the map, leaving unnamed columns null; for a
     * projection of "mimetype" and RAW_CONTACT_ID a call with one pair gives that mimetype and 70.
     */
    private static void addRow(MatrixCursor rows, Object... columnValues) {
      Map<String, Object> values = new HashMap<>();
      values.put(ContactsContract.Data.RAW_CONTACT_ID, 70);
      // Pairs are read two at a time, so columnValues must have even length; a trailing name
      // without a value would index past the end.
      for (int i = 0; i < columnValues.length; i += 2) values.put((String) columnValues[i], columnValues[i + 1]);
      Object[] row = new Object[rows.getColumnCount()];
      for (int i = 0; i < row.length; i++) row[i] = values.get(rows.getColumnName(i));
      rows.addRow(row);
    }

    /**
     * Writes and type lookups answer null or zero, as the provider only serves reads.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  @Test public void aPickedContactFillsTheFormAndIsSavedWithThePublisher() throws Exception {
    // Registers the stub under the contacts authority so the form's queries reach it; the
    // permission grant lets the form read them.
    Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    PublisherDetailSave form = Robolectric.buildActivity(PublisherDetailSave.class).setup().get();
    idle();
    form.findViewById(R.id.contact_pick_button).performClick();
    Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
    // The pick result carries the contact URI with id 7, the one the stub's first branch answers.
    shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
    idle();

    assertEquals("Maria", ((TextView) form.findViewById(R.id.editText_firstname)).getText().toString());
    assertEquals("Silva", ((TextView) form.findViewById(R.id.editText_lastname)).getText().toString());
    assertEquals("555-0101", ((TextView) form.findViewById(R.id.editText_phone)).getText().toString());
    assertEquals("maria@example.org", ((TextView) form.findViewById(R.id.editText_email)).getText().toString());
    // Saving stores the picked contact's URI with the publisher, read back as the IdContact
    // string.
    shadowOf(form).clickMenuItem(R.id.menu_record);
    assertTrue(form.isFinishing());
    TerritoryDatabase db = database();
    Cursor saved = db.queryPublisherCursor(publisherIdOf("Maria Silva"));
    assertEquals(contact.toString(), saved.getString(saved.getColumnIndex("IdContact")));
    saved.close();
    db.close();
  }
}
