/*
 * Exercises the app's SQLite database through the TerritoryDatabase that
 * MyApplication.createDatabase returns, running on Robolectric. Each test gets a fresh database
 * from setUp, and tearDown closes it. Tests insert types, territories, groups, publishers,
 * assignments, visits and maps through the database's own insert methods. They then read the rows
 * back through its query methods, using the only, text and number helpers. The assignment test
 * follows one assignment from open to returned and checks that both the territory and the
 * publisher queries change with it.
 */
package app.text;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.elsania.territorios.MyApplication;
import com.service.common.DateUtils;
import com.service.common.DateUtils.CalendarDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The app's database, as MyApplication.createDatabase makes it. */
@RunWith(RobolectricTestRunner.class)
public class TerritoryDatabaseTest {
  private MyApplication app;
  private TerritoryDatabase db;

  /**
   * The preferences are committed before createDatabase, so the database is built with automatic
   * local backup off and last-name-first off; the "Ann Lee" full names asserted below are in
   * first-then-last order.
   */
  @Before public void setUp() {
    app = (MyApplication) RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean("prefDBLocalBackupAuto", false).putBoolean("prefConfLastNameFirst", false).commit();
    db = (TerritoryDatabase) app.createDatabase(app, false);
  }

  @After public void tearDown() {
    db.close();
  }

  /**
   * Asserts the query returned exactly one row and leaves the cursor on it, so callers can read
   * columns at once; the caller still owns the cursor and closes it.
   */
  private static Cursor only(Cursor c) {
    assertNotNull(c);
    assertEquals(1, c.getCount());
    c.moveToFirst();
    return c;
  }

  private static String text(Cursor c, String column) {
    return c.getString(c.getColumnIndexOrThrow(column));
  }

  private static int number(Cursor c, String column) {
    return c.getInt(c.getColumnIndexOrThrow(column));
  }

  /**
   * Inserts a territory that has only a number and a city, with no type and the remaining fields
   * zero or empty, and returns the new row id.
   */
  private long territory(String number, String city) {
    return db.insertPlace(number, city, 0, 0, 0, "", "10", 0, "");
  }

  /**
   * Collects every table name from sqlite_master and asserts each expected table is among them;
   * extra tables do not fail the test, and the table name is the assertion message, so a failure
   * names the missing table.
   */
  @Test public void createsTheSchemaOnANewDatabase() {
    Set<String> tables = new HashSet<String>();
    Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
    while (c.moveToNext())
      tables.add(c.getString(0));
    c.close();
    for (String table : new String[] { "security", "datareset", "territories", "territories_types", "publishers",
        "publishers_groups", "campaigns", "assignments", "visit_do", "visit_do_groups", "visit_not",
        "visit_not_groups", "territories_maps" })
      assertTrue(table, tables.contains(table));
  }

  /**
   * An end date from the no-argument CalendarDate constructor is passed for an assignment that is
   * still out.
   */
  @Test public void assignsAndReturnsATerritory() {
    long type = db.insertTerritoryType("Rural");
    long idTerritory = db.insertPlace("12", "Lisboa", type, 0, 0, "North", "30", 0, "");
    long idGroup = db.createGroup("Group A");
    long idPublisher = db.createPublisher("Ann", "Lee", null, null, idGroup, 0, 0, 0, false, true, "555", "a@b.c", "");
    // The start is moved six months back; with that start, the publisher query below reports the
    // assignment in OverdueCount.
    CalendarDate ini = DateUtils.today();
    ini.addMonths(-6);
    long idAssignment = db.insertAssignment(idTerritory, 0, idPublisher, ini, new CalendarDate(), 0, 0, "");
    assertTrue(idAssignment > 0);

    // Under mode 3 the open assignment is listed with the territory type's name as GroupDesc, the
    // publisher's full name, its assignment id and a null campaign.
    Cursor c = only(db.queryTerritories(null, "", 0, 3));
    assertEquals("12", text(c, "Number"));
    assertEquals("Rural", text(c, "GroupDesc"));
    assertEquals("Ann Lee", text(c, "NomePublicador"));
    assertEquals(idAssignment, c.getLong(c.getColumnIndexOrThrow("idAssignment")));
    assertTrue(c.isNull(c.getColumnIndexOrThrow("idCampaign")));
    c.close();
    // queryCursorByKey takes the territory id as text, but its _id column holds the assignment id
    // rather than the territory id.
    c = only(db.queryCursorByKey(String.valueOf(idTerritory)));
    assertEquals(idAssignment, c.getLong(c.getColumnIndexOrThrow("_id")));
    c.close();

    c = only(db.queryPublishers(null, "", 0, 0));
    assertEquals("Ann Lee", text(c, "FullName"));
    assertEquals("Group A", text(c, "GroupDesc"));
    assertEquals(1, number(c, "TerritoriesCount"));
    assertEquals(1, number(c, "OverdueCount"));
    c.close();

    // The territory is returned today. Afterwards the mode-3 list is empty, the mode-4 list holds
    // the territory with this year as YearEnd, and both of the publisher's counts drop to 0.
    assertTrue(db.updateVisitDates(String.valueOf(idTerritory), DateUtils.today()));
    c = db.queryTerritories(null, "", 0, 3);
    assertEquals(0, c.getCount());
    c.close();
    c = only(db.queryTerritories(null, "", 0, 4));
    assertEquals(DateUtils.today().year, number(c, "YearEnd"));
    c.close();
    c = only(db.queryPublishers(null, "", 0, 0));
    assertEquals(0, number(c, "TerritoriesCount"));
    assertEquals(0, number(c, "OverdueCount"));
    c.close();
  }

  /**
   * One added visit yields two rows: first a row with _id 0 that carries the territory number,
   * then the visit row itself.
   */
  @Test public void addsAndDeletesAVisit() {
    long idTerritory = territory("3", "Porto");
    assertTrue(db.addVisitDo(idTerritory, "Rua A 1", "Porto", "", "", "Mr. B", 0, "", ""));
    Cursor c = db.queryMustVisits(null, "", 0);
    assertEquals(2, c.getCount());
    c.moveToFirst();
    assertEquals(0, c.getLong(c.getColumnIndexOrThrow("_id")));
    assertEquals("3", text(c, "CodTerritorio"));
    c.moveToNext();
    long idVisit = c.getLong(c.getColumnIndexOrThrow("_id"));
    assertEquals("Rua A 1", text(c, "Street"));
    c.close();

    // Deleting by the id read from the second row leaves that territory's must-visit list with no
    // rows at all.
    assertTrue(db.deleteVisitDo(idVisit));
    c = db.queryTerritoryMustVisits(null, "", idTerritory, 0);
    assertEquals(0, c.getCount());
    c.close();
  }

  /**
   * Searching "Sao" returns "São Paulo" and not "Lisboa", so the text filter matches without
   * accents.
   */
  @Test public void searchIgnoresAccents() {
    territory("7", "São Paulo");
    territory("8", "Lisboa");
    Cursor c = only(db.queryTerritories(null, "Sao", 0, 0));
    assertEquals("7", text(c, "Number"));
    c.close();
  }
  /**
   * The filter values as asserted: -2 returns only Bob, who has no group; the group's id returns
   * only Ann; 0 and -3 both return both publishers.
   */
  @Test public void publisherGroupTabsFilter() {
    long idGroup = db.createGroup("Group A");
    db.createPublisher("Ann", "Lee", null, null, idGroup, 0, 0, 0, false, true, "", "", "");
    db.createPublisher("Bob", "Day", null, null, 0, 0, 0, 0, true, false, "", "", "");
    assertEquals("Bob Day", text(only(db.queryPublishers(null, "", -2, 0)), "FullName"));
    assertEquals("Ann Lee", text(only(db.queryPublishers(null, "", idGroup, 0)), "FullName"));
    assertEquals(2, db.queryPublishers(null, "", 0, 0).getCount());
    assertEquals(2, db.queryPublishers(null, "", -3, 0).getCount());
  }

  /**
   * One assignment ran from eight months ago to one month ago, and the other started today and is
   * still open; the boolean argument of queryByPublisher picks which of the two is listed.
   */
  @Test public void publisherPagesListOpenAndReturnedAssignments() {
    long idPublisher = db.createPublisher("Ann", "Lee", null, null, 0, 0, 0, 0, false, true, "", "", "");
    CalendarDate ini = DateUtils.today();
    ini.addMonths(-8);
    CalendarDate end = DateUtils.today();
    end.addMonths(-1);
    db.insertAssignment(territory("1", "Faro"), 0, idPublisher, ini, end, 0, 0, "");
    db.insertAssignment(territory("2", "Faro"), 0, idPublisher, DateUtils.today(), new CalendarDate(), 0, 0, "");
    // the last 6 months: assigned (open) on page 2, returned on page 3
    assertEquals("2", text(only(db.queryByPublisher(null, 0, idPublisher, true)), "Number"));
    assertEquals("1", text(only(db.queryByPublisher(null, 0, idPublisher, false)), "Number"));
  }

  /**
   * addMapFromResult takes the MapId and Account extras from the picker's result intent and stores
   * them as a map row of the territory.
   */
  @Test public void keepsTheDriveIdOfAPickedMap() {
    long idTerritory = territory("5", "Faro");
    android.content.Intent picked = new android.content.Intent().putExtra("MapId", "drive-1")
        .putExtra("Account", "me@example.com");
    db.addMapFromResult(idTerritory, picked);
    Cursor c = only(db.getTerritoryMaps(idTerritory));
    assertEquals("drive-1", text(c, "MapId"));
    assertEquals("me@example.com", text(c, "Account"));
    c.close();
  }
}
