/*
 * Drives the main activity under Robolectric against the database the application creates. One
 * test seeds two territories and checks the pager's tab count and default page. It then relaunches
 * with a search intent and waits until the territory list fragment's adapter holds rows before
 * checking them. The other test checks an options menu title and that a home button starts the
 * publisher list for a result. The static helpers waitFor, idle and findFragment are imported by
 * the other screen tests, so their timing rules hold there too.
 */
package com.elsania.territorios;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import app.db.CampaignPagerAdapter;
import app.text.TerritoryDatabase;
import app.text.TerritoryListFragment;

/** The home screen: its tabs, the search and the main menu (jobs 1, 3 and 4). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
  /**
   * The application under test, cast to MyApplication so createDatabase can be called; setUp
   * fetches it again for each test.
   */
  private MyApplication app;

  @Before public void setUp() {
    app = (MyApplication) RuntimeEnvironment.getApplication();
    // commit rather than apply stores the value synchronously, so the automatic local backup is
    // already off before any activity of the test starts.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
  }

  /** Idles the main looper until the condition holds; background loaders post their results there. */
  public static void waitFor(Callable<Boolean> condition) throws Exception {
    // Up to 200 rounds with a 25 ms sleep each give the condition about five seconds of sleeping
    // before fail; the looper is idled before each check so results already posted are delivered.
    for (int i = 0; i < 200; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) return;
      // The real sleep lets background threads progress, since idling the looper does not run
      // them.
      Thread.sleep(25);
    }
    // Reached only when no round returned true; fail throws, so callers never go on with a false
    // condition.
    fail("timed out");
  }

  /** Idles the main looper for a moment, running what is due in it. */
  static void idle() {
    // idleFor moves the looper's clock forward by 50 ms, so delayed posts due within that window
    // also run, which idle() alone would leave waiting.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  /**
   * Returns the first fragment of the support fragment manager that is an instance of type, or
   * null when none is attached yet; the cast means the activity must be a MainActivity.
   */
  static <T> T findFragment(Activity activity, Class<T> type) {
    for (Fragment f : ((MainActivity) activity).getSupportFragmentManager().getFragments())
      if (type.isInstance(f)) return type.cast(f);
    return null;
  }

  @Test public void startsOnTheMenuTabAndSearchListsTheTerritory() throws Exception {
    // The two rows are written and the database closed before the activity is built, so the
    // activity finds them in storage.
    TerritoryDatabase db = (TerritoryDatabase) app.createDatabase(app, false);
    db.insertPlace("417", "Springfield", 0, 0, 0, "North side", "20", 0, "");
    db.insertPlace("52", "Shelbyville", 0, 0, 0, "", "10", 0, "");
    db.close();

    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewPager pager = home.findViewById(R.id.pager);
    CampaignPagerAdapter tabs = (CampaignPagerAdapter) pager.getAdapter();
    // Without an intent the pager shows three tabs with page id 21 current; the search launch
    // below expects page id 10 instead.
    assertEquals(3, tabs.getCount());
    assertEquals(21, tabs.getCurrentPageId());

    Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "417");
    final MainActivity found = Robolectric.buildActivity(MainActivity.class, search).setup().get();
    final CampaignPagerAdapter foundTabs = (CampaignPagerAdapter) ((ViewPager) found.findViewById(R.id.pager)).getAdapter();
    assertEquals(10, foundTabs.getCurrentPageId());
    // The list adapter fills asynchronously, so the test polls until the fragment exists and its
    // adapter has at least one row.
    waitFor(() -> {
      TerritoryListFragment list = findFragment(found, TerritoryListFragment.class);
      return list != null && list.getListAdapter() != null && list.getListAdapter().getCount() > 0;
    });
    ListAdapter rows = findFragment(found, TerritoryListFragment.class).getListAdapter();
    boolean listed = false;
    // Every row is checked: "52" must appear in none and "417" in at least one, so the query both
    // excludes the other territory and includes the matching one.
    for (int i = 0; i < rows.getCount(); i++) {
      Cursor row = (Cursor) rows.getItem(i);
      String number = row.getString(row.getColumnIndex("Number"));
      assertNotEquals("52", number);
      listed |= "417".equals(number);
    }
    assertTrue(listed);
  }

  @Test public void aMainMenuButtonOpensItsList() {
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Runs what the activity posted during setup before the menu is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Update the app", shadowOf(home).getOptionsMenu().findItem(R.id.menu_optional).getTitle().toString());
    home.findViewById(R.id.button_publisher_list).performClick();
    // Robolectric records the startActivityForResult call instead of launching, so the next
    // started intent names the target class.
    Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
    assertEquals(PublisherListActivity.class.getName(), started.getComponent().getClassName());
  }
}
