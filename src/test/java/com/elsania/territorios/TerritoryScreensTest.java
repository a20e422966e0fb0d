/*
 * Drives the territory screens end to end under Robolectric. Each test writes its data straight
 * into the database, builds MainActivity, clicks a main-menu button and builds the started
 * TerritoryListActivity from the intent Robolectric recorded. Robolectric only records started
 * activities, so each later screen is also built from getNextStartedActivityForResult, and its
 * result is handed back by hand with receiveResult. Lists fill asynchronously, so checks go
 * through waitForRows, which idles the looper and compares the Number column of the list's cursor.
 * setUp turns the automatic local backup preference off before any screen runs.
 */
package com.elsania.territorios;

import static com.elsania.territorios.HomeScreenTest.idle;
import static com.elsania.territorios.HomeScreenTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.service.common.DateUtils;
import com.service.common.FileListActivity;
import com.service.common.NavigationDrawerFragment;
import com.service.common.widgets.EditTextAutoComplete;

import app.text.TerritoryDatabase;
import files.FileUtils;

/** The territory screens from the main menu: list, add/edit/delete, assign/return, maps (jobs 9-12). */
@RunWith(RobolectricTestRunner.class)
public class TerritoryScreensTest {
  private MyApplication app;

  @Before public void setUp() {
    app = (MyApplication) RuntimeEnvironment.getApplication();
    // commit writes synchronously, so the value is stored before any activity reads it.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
  }

  private TerritoryDatabase database() {
    // Each call opens a new handle; the tests close it before building a screen.
    return (TerritoryDatabase) app.createDatabase(app, false);
  }

  private TerritoryListActivity openFromMenu(int button) {
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Idling first lets the home screen finish its start-up work before the button is clicked.
    idle();
    home.findViewById(button).performClick();
    // The click must start an activity for result; the recorded intent is then used to build that
    // activity.
    Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
    TerritoryListActivity list = Robolectric.buildActivity(TerritoryListActivity.class, started).setup().get();
    idle();
    return list;
  }

  private static TerritoryFragmentList listOf(TerritoryListActivity activity) {
    return (TerritoryFragmentList) activity.getSupportFragmentManager().findFragmentById(R.id.list_fragment);
  }

  /** The territory numbers the list shows, in order; null until its first cursor arrives. */
  private static List<String> numbers(TerritoryListActivity activity) {
    return column(listOf(activity).getListAdapter(), "Number");
  }

  /** One column of a cursor list's rows, in order; null until its first cursor arrives. */
  static List<String> column(ListAdapter rows, String column) {
    // Giving null rather than an empty list means a wait for no rows cannot pass before the first
    // cursor arrives: waitForRows(list) compares [] with null, which is not equal. The cast
    // requires an androidx CursorAdapter.
    if (rows == null || ((androidx.cursoradapter.widget.CursorAdapter) rows).getCursor() == null) return null;
    List<String> values = new ArrayList<>();
    for (int i = 0; i < rows.getCount(); i++) {
      // Each item is the adapter's cursor moved to that row.
      Cursor row = (Cursor) rows.getItem(i);
      values.add(row.getString(row.getColumnIndex(column)));
    }
    return values;
  }

  private static void waitForRows(TerritoryListActivity activity, String... expected) throws Exception {
    // The lambda idles the looper on every try so that loader results get delivered; the expected
    // numbers must match in count and in order.
    waitFor(() -> { idle(); return Arrays.asList(expected).equals(numbers(activity)); });
  }

  /** Taps the list row of a territory, as a user does. */
  private static void tapRow(TerritoryListActivity activity, long territoryId) {
    ListView view = listOf(activity).getListView();
    // The row is found by its id, not its position, so sorting or filtering does not change which
    // row is tapped; the first match is clicked.
    for (int i = 0; i < view.getCount(); i++)
      if (view.getItemIdAtPosition(i) == territoryId) {
        // No row view is passed; listeners receive only the position and id.
        view.performItemClick(null, i, territoryId);
        idle();
        return;
      }
    fail("row not listed: " + territoryId);
  }

  private static Menu optionsMenu(Activity activity) {
    // The options menu lives on the activity's Toolbar, so its items are looked up there.
    return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
  }

  static void clickPositive() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The latest dialog can be a framework AlertDialog or an AppCompat one. The two classes are
    // unrelated, so each needs its own cast to reach the positive button.
    if (dialog instanceof android.app.AlertDialog)
      ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    else
      ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  @Test public void filterSearchAndSortChangeTheListedRows() throws Exception {
    TerritoryDatabase db = database();
    long first = db.insertPlace("1", "Cedar", 0, 0, 0, "", "10", 0, "");
    db.insertPlace("2", "Ash", 0, 0, 0, "", "10", 0, "");
    db.insertPlace("3", "Birch", 0, 0, 0, "", "10", 0, "");
    long publisher = db.createPublisher("Ann", "Lee", null, null, 0, 0, 0, 0, false, true, "", "", "");
    // Only territory 1 gets an assignment; at the end, the drawer entry with id 3 leaves just that
    // territory listed.
    db.insertAssignment(first, 0, publisher, DateUtils.today(), new DateUtils.CalendarDate(), 0, 0, "");
    db.close();

    TerritoryListActivity list = openFromMenu(R.id.button_territories_list);
    waitForRows(list, "1", "2", "3");

    // Menu item 7 only shows up some time after start-up, so the test waits for it before it uses
    // the menu.
    waitFor(() -> { idle(); return optionsMenu(list).findItem(7) != null; });
    // Share and Export each open their pair: the whole list and the current items.
    for (int parent : new int[] {R.id.menu_share, R.id.menu_export}) {
      // Each of the two parents must hold exactly two items with different titles.
      SubMenu pair = optionsMenu(list).findItem(parent).getSubMenu();
      assertEquals(2, pair.size());
      assertNotEquals(pair.getItem(0).getTitle(), pair.getItem(1).getTitle());
    }
    // Item 7 turns the order 1, 2, 3 into 2, 3, 1, which puts the streets in alphabetical order:
    // Ash (2), Birch (3), Cedar (1).
    optionsMenu(list).performIdentifierAction(7, 0);
    waitForRows(list, "2", "3", "1");

    SearchView search = (SearchView) optionsMenu(list).findItem(R.id.menu_search).getActionView();
    // false means the query is not submitted, yet the list still narrows to territory 3, so
    // filtering follows the text as it is typed.
    search.setQuery("Birch", false);
    waitForRows(list, "3");
    search.setQuery("", false);
    // Clearing the text brings back the sorted order, so the sort outlives the search.
    waitForRows(list, "2", "3", "1");

    NavigationDrawerFragment drawer =
        (NavigationDrawerFragment) list.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    ((ListView) drawer.getView()).performItemClick(null, drawer.getPositionForId(3), 3);
    waitForRows(list, "1");
  }

  @Test public void aTerritoryAddedWithATypeIsEditedAndDeleted() throws Exception {
    TerritoryDatabase db = database();
    long type = db.insertTerritoryType("Rural", 0, null, null);
    db.close();

    TerritoryListActivity list = openFromMenu(R.id.button_territories_list);
    // With no numbers, this waits for the first cursor to arrive empty.
    waitForRows(list);
    list.findViewById(R.id.add_button).performClick();
    Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
    TerritoryDetailSave form = Robolectric.buildActivity(TerritoryDetailSave.class, add).setup().get();
    idle();
    ((TextView) form.findViewById(R.id.numberText)).setText("31");
    ((EditTextAutoComplete) form.findViewById(R.id.cityEdit)).getTextView().setText("Oakdale");
    Spinner types = form.findViewById(R.id.group);
    // The spinner of territory types fills asynchronously, so the test waits until it has items.
    waitFor(() -> { idle(); return types.getAdapter() != null && types.getAdapter().getCount() > 0; });
    for (int i = 0; i < types.getCount(); i++)
      if (types.getItemIdAtPosition(i) == type) types.setSelection(i);
    // In this form, menu_reset is the action that saves and finishes it, as the checks that follow
    // show.
    shadowOf(form).clickMenuItem(R.id.menu_reset);
    assertTrue(form.isFinishing());
    // The form's result is delivered to the list together with the original request intent, which
    // makes the list reload.
    shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    waitForRows(list, "31");
    Cursor row = (Cursor) listOf(list).getListAdapter().getItem(0);
    // The GroupDesc column carries the type's name.
    assertEquals("Rural", row.getString(row.getColumnIndex("GroupDesc")));
    long id = row.getLong(row.getColumnIndex("_id"));

    tapRow(list, id);
    Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
    TerritoryDetailActivity detail = Robolectric.buildActivity(TerritoryDetailActivity.class, open).setup().get();
    idle();
    // Edit starts the editor for result, already filled with the territory's values.
    shadowOf(detail).clickMenuItem(R.id.menu_item_edit);
    Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
    TerritoryDetailSave editor = Robolectric.buildActivity(TerritoryDetailSave.class, edit).setup().get();
    idle();
    assertEquals("31", ((TextView) editor.findViewById(R.id.numberText)).getText().toString());
    ((EditTextAutoComplete) editor.findViewById(R.id.cityEdit)).getTextView().setText("Elmwood");
    shadowOf(editor).clickMenuItem(R.id.menu_reset);
    // After the edit result arrives, the detail reloads and shows the new city.
    shadowOf(detail).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    idle();
    assertTrue(((TextView) detail.findViewById(R.id.details_city)).getText().toString().contains("Elmwood"));

    shadowOf(detail).clickMenuItem(R.id.menu_item_delete);
    // Delete asks for confirmation first. After Yes the detail finishes, and its result makes the
    // list reload empty.
    clickPositive();
    assertTrue(detail.isFinishing());
    shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    waitForRows(list);
  }

  @Test public void assigningAndReturningMovesTheTerritoryBetweenLists() throws Exception {
    TerritoryDatabase db = database();
    long seven = db.insertPlace("7", "Ash", 0, 0, 0, "", "10", 0, "");
    long eight = db.insertPlace("8", "Ash", 0, 0, 0, "", "10", 0, "");
    long publisher = db.createPublisher("Ann", "Lee", null, null, 0, 0, 0, 0, false, true, "", "", "");
    // Territory 8 starts out assigned and 7 does not.
    db.insertAssignment(eight, 0, publisher, DateUtils.today(), new DateUtils.CalendarDate(), 0, 0, "");
    db.close();

    TerritoryListActivity toAssign = openFromMenu(R.id.select_assign);
    // The assign list shows only unassigned territories, so only 7 appears.
    waitForRows(toAssign, "7");
    tapRow(toAssign, seven);
    Intent assign = shadowOf(toAssign).getNextStartedActivityForResult().intent;
    AssignmentDetailSave form = Robolectric.buildActivity(AssignmentDetailSave.class, assign).setup().get();
    idle();
    // The publisher choice is simulated by calling onActivityResult with request code 3 and the
    // publisher's _id and FullName, so no picker screen is opened.
    form.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("_id", publisher).putExtra("FullName", "Ann Lee"));
    shadowOf(form).clickMenuItem(R.id.menu_save);
    // Saving may ask for confirmation; a dialog is confirmed only while the form is still open.
    if (!form.isFinishing()) clickPositive();
    assertTrue(form.isFinishing());
    shadowOf(toAssign).receiveResult(assign, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    // Once 7 is assigned, nothing is left to assign.
    waitForRows(toAssign);

    TerritoryListActivity toReturn = openFromMenu(R.id.select_return);
    // The return list now shows both assigned territories.
    waitForRows(toReturn, "7", "8");
    tapRow(toReturn, seven);
    tapRow(toReturn, eight);
    // Both rows are tapped before the floating button, which, once confirmed, returns both
    // territories.
    toReturn.findViewById(R.id.btn_floating).performClick();
    clickPositive();
    waitForRows(toReturn);

    // Both returned territories are listed again as ready to assign.
    waitForRows(openFromMenu(R.id.select_assign), "7", "8");
  }

  /**
   * NATIVE graphics lets Bitmap.compress write real PNG files for the browser to list.
   */
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  @Test public void aMapImageAddedToATerritoryIsListedOnItsDetail() throws Exception {
    TerritoryDatabase db = database();
    long id = db.insertPlace("12", "Ash", 0, 0, 0, "", "10", 0, "");
    db.insertPlace("13", "Harbor", 0, 0, 0, "", "10", 0, "");
    db.insertPlace("14", "Hilltop", 0, 0, 0, "", "10", 0, "");
    db.close();
    // The two 8x8 images go into files/maps, and prefMapFolder points there so that the browser
    // opens that folder.
    File folder = new File(app.getFilesDir(), "maps");
    folder.mkdirs();
    for (String name : new String[] {"street-map.png", "park.png"})
      try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefMapFolder", folder.getPath()).commit();

    TerritoryListActivity list = openFromMenu(R.id.button_territories_list);
    waitForRows(list, "12", "13", "14");
    tapRow(list, id);
    Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
    TerritoryDetailActivity detail = Robolectric.buildActivity(TerritoryDetailActivity.class, open).setup().get();
    idle();
    // The pager's title strip names the maps and the details pages.
    ViewGroup strip = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.pager)).getChildAt(0);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < strip.getChildCount(); i++) titles.add(((TextView) strip.getChildAt(i)).getText().toString());
    // The titles list is the failure message.
    assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Maps", "Details")));

    // "From a file" opens the app's browser on the map folder (as the maps page does); it lists
    // both images, and the picked one answers the map menu's request 3010.
    Activity browser = Robolectric.buildActivity(FileListActivity.class,
        FileUtils.buildBrowserIntent(app, "prefMapUri", "prefMapFolder", "Maps", "12", new int[] {2, 8})).setup().get();
    ListView files = browser.findViewById(android.R.id.list);
    List<String> names = new ArrayList<>();
    // The names are refilled on every try because the file list loads asynchronously; each item is
    // compared through String.valueOf.
    waitFor(() -> {
      idle();
      names.clear();
      for (int i = 0; i < files.getCount(); i++) names.add(String.valueOf(files.getItemAtPosition(i)));
      return names.containsAll(Arrays.asList("street-map.png", "park.png"));
    });
    // One view shows, under the title the caller gave, with no empty text over the listed files.
    assertEquals(View.INVISIBLE, browser.findViewById(R.id.grid).getVisibility());
    assertEquals(View.GONE, browser.findViewById(android.R.id.empty).getVisibility());
    assertEquals("Maps", String.valueOf(((FileListActivity) browser).getSupportActionBar().getTitle()));
    // Picking a file sets the browser's result; the id passed is 0.
    files.performItemClick(null, names.indexOf("street-map.png"), 0);
    // The browser's result is delivered straight to the detail under request code 3010.
    detail.onActivityResult(3010, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
    waitFor(() -> {
      idle();
      ViewGroup maps = detail.findViewById(R.id.containerLayout);
      // The container is null-checked because it may not exist yet. The wait ends when a
      // TerritoryItemView card's title contains the picked file's name.
      for (int i = 0; maps != null && i < maps.getChildCount(); i++) {
        View card = maps.getChildAt(i);
        if (card instanceof TerritoryItemView
            && ((TextView) card.findViewById(R.id.txtTitle)).getText().toString().contains("street-map"))
          return true;
      }
      return false;
    });

    // Leaving the editor (Yes to losing the typed city) keeps the map; typing "H" offers both cities.
    shadowOf(detail).clickMenuItem(R.id.menu_item_edit);
    TerritoryDetailSave editor = Robolectric.buildActivity(TerritoryDetailSave.class,
        shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
    idle();
    EditTextAutoComplete city = editor.findViewById(R.id.cityEdit);
    city.getTextView().setText("H");
    // Only the two seeded cities starting with H come back, in the adapter's _id column; Ash does
    // not match.
    waitFor(() -> { idle(); return Arrays.asList("Harbor", "Hilltop").equals(column(city.autoComplete.getAdapter(), "_id")); });
    shadowOf(editor).clickMenuItem(R.id.menu_save);
    clickPositive();
    assertTrue(editor.isFinishing());
    db = database();
    // Exactly one map row remains for territory 12 after the editor closes, so the map added on
    // the detail was stored.
    assertEquals(1, db.getTerritoryMaps(id).getCount());
    db.close();
  }
}
