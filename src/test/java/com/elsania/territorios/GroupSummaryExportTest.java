/*
 * Checks the home screen's third pager page, the group summary, against the database. Both tests
 * seed territories of a Business type, open MainActivity and turn to that page. One exports the
 * page and compares the workbook written to the default document folder with getGroupSummary, row
 * by row from the bottom. The other taps the Business row and checks that TerritoryListActivity is
 * started with that type's id. findWorkbook is the thing waitFor polls while the export is
 * written.
 */
package com.elsania.territorios;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import app.text.GroupListFragment;
import app.text.TerritoryDatabase;
import files.FileUtils;
import spreadsheet.StyleSheet;

/** The group summary tab: its rows open their lists, and it is exported as a workbook (job 5). */
@RunWith(RobolectricTestRunner.class)
public class GroupSummaryExportTest {

  @Test public void theExportWritesTheSummaryRows() throws Exception {
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    long business = db.insertTerritoryType("Business");
    db.insertPlace("1", "North", business, 0, 0, "", "5", 0, "");
    db.insertPlace("2", "South", business, 0, 0, "", "5", 0, "");
    db.insertPlace("3", "East", 0, 0, 0, "", "5", 0, "");
    db.close();

    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2, false);
    shadowOf(Looper.getMainLooper()).idle();
    shadowOf(home).clickMenuItem(R.id.menuExport);

    final File folder = FileUtils.getDefaultDocument(home).getFile();
    HomeScreenTest.waitFor(() -> findWorkbook(folder) != null);
    StyleSheet workbook = new StyleSheet();
    workbook.loadFromFile(findWorkbook(folder));
    List<StyleSheet.Sheet.Row> rows = workbook.getSheet(0).getRows();

    db = (TerritoryDatabase) app.createDatabase(app, true);
    Cursor summary = db.getGroupSummary();
    // The summary is matched against the last rows of the sheet, so any heading rows above it are
    // skipped; r starts at the sheet row that pairs with the cursor's first row.
    int r = rows.size() - summary.getCount();
    assertTrue(r >= 0);
    while (summary.moveToNext()) {
      StyleSheet.Sheet.Row row = rows.get(r++);
      String group = summary.getString(summary.getColumnIndex("GroupDesc"));
      // A row with a group description is compared only by its first cell. Other rows carry a
      // caption in column 1 and a count in column 2.
      if (!group.isEmpty()) {
        assertEquals(group, row.getString(0, null));
      } else {
        int item = summary.getInt(summary.getColumnIndex("IdItem"));
        // For IdItem 9 the index is 1, so the expected caption is "Assigned over 12 months ago";
        // together with the next check, the summary's own Caption must read the same.
        if (item >= 8 && item <= 11)  // assigned more than 6, 12, 4 and 3 months ago
          assertEquals("Assigned over " + new int[] {6, 12, 4, 3}[item - 8] + " months ago", row.getString(1, null));
        assertEquals(summary.getString(summary.getColumnIndex("Caption")), row.getString(1, null));
        // The sheet's count is parsed as a double, so a count of 2 is accepted whether it is
        // written as "2" or "2.0".
        assertEquals(summary.getInt(summary.getColumnIndex("Contador")), Double.parseDouble(row.getString(2, null)), 0);
      }
    }
    summary.close();
    db.close();
  }

  @Test public void aSummaryRowOpensItsList() throws Exception {
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    long business = db.insertTerritoryType("Business");
    db.insertPlace("1", "North", business, 0, 0, "", "5", 0, "");
    db.close();

    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2, false);
    // Waits until the summary fragment exists and its adapter has rows, because the page loads in
    // the background.
    HomeScreenTest.waitFor(() -> {
      GroupListFragment list = HomeScreenTest.findFragment(home, GroupListFragment.class);
      return list != null && list.getListAdapter() != null && list.getListAdapter().getCount() > 0;
    });
    ListView list = HomeScreenTest.findFragment(home, GroupListFragment.class).getListView();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      Cursor row = (Cursor) list.getAdapter().getItem(i);
      if (row != null && "Business".equals(row.getString(row.getColumnIndex("Caption")))) {
        assertEquals(1, row.getInt(row.getColumnIndex("Contador")));
        // Clicks with the adapter's own item id; the started intent must carry the Business type's
        // id as idOption.
        list.performItemClick(null, i, list.getAdapter().getItemId(i));
      }
    }
    Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
    assertEquals(TerritoryListActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(business, started.getLongExtra("idOption", 0));
  }

  /**
   * Returns the first non-empty .xlsx file in the folder. It returns null when there is none yet
   * or the folder cannot be listed, so waitFor keeps polling until the export has written the
   * file.
   */
  static File findWorkbook(File folder) {
    File[] files = folder.listFiles();
    if (files != null)
      for (File f : files)
        if (f.getName().endsWith(".xlsx") && f.length() > 0) return f;
    return null;
  }
}
