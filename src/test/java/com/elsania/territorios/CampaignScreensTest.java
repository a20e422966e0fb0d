/*
 * Walks one campaign through the campaign screens on Robolectric. It is created from
 * CampaignListActivity's add button, opened, set on an open assignment from its pending page, and
 * deleted. Each activity the screens start is built by hand from the captured intent, and each
 * result is passed back with receiveResult so that the list reloads. rowCount and pendingPage let
 * waitFor poll lists that load in the background. The database is reopened partway through to
 * confirm the assignment now carries the campaign's id.
 */
package com.elsania.territorios;

import static com.elsania.territorios.HomeScreenTest.idle;
import static com.elsania.territorios.HomeScreenTest.waitFor;
import static com.elsania.territorios.TerritoryScreensTest.clickPositive;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import com.service.common.DateUtils;
import com.service.common.DateUtils.CalendarDate;
import com.service.common.widgets.EditTextDate;

import app.list.CursorListFragment;
import app.text.TerritoryDatabase;

/** Campaigns: added from the list, set on a territory's assignment from its pending page, deleted (job 16). */
@RunWith(RobolectricTestRunner.class)
public class CampaignScreensTest {

  /**
   * Returns -1 while the fragment, its adapter or the adapter's cursor is still missing. This
   * keeps a wait for 0 rows from being met before the first load has finished.
   */
  private static int rowCount(CursorListFragment list) {
    ListAdapter rows = list == null ? null : list.getListAdapter();
    if (rows == null || ((androidx.cursoradapter.widget.CursorAdapter) rows).getCursor() == null) return -1;
    return rows.getCount();
  }

  /**
   * Finds the TerritoryFragmentList whose arguments set Pending, and returns null until the pager
   * has created that page.
   */
  private static TerritoryFragmentList pendingPage(CampaignDetailActivity detail) {
    for (Fragment f : detail.getSupportFragmentManager().getFragments())
      if (f instanceof TerritoryFragmentList && f.getArguments().getBoolean("Pending")) return (TerritoryFragmentList) f;
    return null;
  }

  @Test public void aCampaignIsAddedSetOnAnAssignmentAndDeleted() throws Exception {
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    long territory = db.insertPlace("5", "Ash", 0, 0, 0, "", "10", 0, "");
    long publisher = db.createPublisher("Ann", "Lee", null, null, 0, 0, 0, 0, false, true, "", "", "");
    // The assignment starts today and is open; the test expects it to be the single row on the
    // campaign's pending page.
    long assignment = db.insertAssignment(territory, 0, publisher, DateUtils.today(), new CalendarDate(), 0, 0, "");
    db.close();

    CampaignListActivity list = Robolectric.buildActivity(CampaignListActivity.class).setup().get();
    final CampaignFragmentList campaigns =
        (CampaignFragmentList) list.getSupportFragmentManager().findFragmentById(R.id.list_fragment);
    waitFor(() -> { idle(); return rowCount(campaigns) == 0; });

    list.findViewById(R.id.add_button).performClick();
    Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
    CampaignDetailSave form = Robolectric.buildActivity(CampaignDetailSave.class, add).setup().get();
    ((TextView) form.findViewById(R.id.edtNumber)).setText("C1");
    ((TextView) form.findViewById(R.id.edtName)).setText("Spring");
    // The campaign runs from a week ago to 30 days ahead, so today falls inside it.
    CalendarDate start = DateUtils.today();
    start.addDays(-7);
    CalendarDate end = DateUtils.today();
    end.addDays(30);
    ((EditTextDate) form.findViewById(R.id.edtIni)).setDate(start);
    ((EditTextDate) form.findViewById(R.id.edtEnd)).setDate(end);
    shadowOf(form).clickMenuItem(R.id.menu_record);
    assertTrue(form.isFinishing());
    shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    waitFor(() -> { idle(); return rowCount(campaigns) == 1; });
    Cursor row = (Cursor) campaigns.getListAdapter().getItem(0);
    assertEquals("Spring", row.getString(row.getColumnIndex("Name")));
    long campaign = row.getLong(row.getColumnIndex("_id"));

    ListView rows = campaigns.getListView();
    // The position passed is the first data row, just after any header views, together with the
    // campaign's id.
    rows.performItemClick(null, rows.getHeaderViewsCount(), campaign);
    Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
    CampaignDetailActivity detail = Robolectric.buildActivity(CampaignDetailActivity.class, open).setup().get();
    ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(2, false);
    waitFor(() -> { idle(); return rowCount(pendingPage(detail)) == 1; });
    ListView pending = pendingPage(detail).getListView();
    // Checks the single pending row; the floating button and then the dialog's positive button set
    // the campaign on that assignment.
    pending.setItemChecked(pending.getHeaderViewsCount(), true);
    detail.findViewById(R.id.fab).performClick();
    clickPositive();

    // A new connection reads the stored assignment to confirm its idCampaign is the new campaign's
    // id; once the pending page reloads, it should have no rows.
    db = (TerritoryDatabase) app.createDatabase(app, true);
    Cursor saved = db.queryAssignmentCursor(assignment);
    assertEquals(campaign, saved.getLong(saved.getColumnIndex("idCampaign")));
    saved.close();
    db.close();
    waitFor(() -> { idle(); return rowCount(pendingPage(detail)) == 0; });

    // Deleting asks for confirmation. After it, the detail screen finishes, and once its result is
    // passed back the campaign list returns to no rows.
    shadowOf(detail).clickMenuItem(R.id.menu_delete);
    clickPositive();
    assertTrue(detail.isFinishing());
    shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    waitFor(() -> { idle(); return rowCount(campaigns) == 0; });
  }
}
