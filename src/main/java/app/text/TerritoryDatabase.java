/*
 * Builds and queries the app's SQLite data on top of DatabaseAdapter's open, query and update
 * helpers: territories, their assignments to publishers, campaigns, visit records and map
 * pictures. Dates live in separate Year/Month/Day columns, and queries compare them through
 * integer keys year*10000+month*100+day, built the same way in SQL and in Java by dateKey. Most
 * list queries collect conditions as " AND ..." fragments alongside a list of string arguments,
 * and that list must follow the order of the placeholders in the final SQL text. Each territory
 * row is joined with its latest assignment, and the list filters, summary counts and overdue
 * checks are derived from it.
 */
package app.text;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.elsania.territorios.R;
import com.elsania.territorios.TerritoryActions;
import com.elsania.territorios.preferences.GeneralPreference;
import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.common.DateUtils.CalendarDate;
import com.service.placepicker.EditTextPlace;

import app.db.DatabaseAdapter;
import app.list.StringRes;
import app.util.Strings;
import files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: territories and their types, publishers and their groups, campaigns,
 * assignments, visits (to visit and not to visit) with their groups, and territory maps.
 */
public class TerritoryDatabase extends DatabaseAdapter {
	private static final int DATABASE_VERSION = 1;

	// Months an assignment may stay out before it is overdue (plus its MoreWeeks)
	private static final int OVERDUE_MONTHS = 4;

	public TerritoryDatabase(Context context, boolean readOnly) {
		super(context, readOnly);
	}

	@Override
	public void createTables(SQLiteDatabase db) {
		// Shared column fragments: every table gets an autoincrement _id, each date end (Ini/End)
		// is stored as three integer columns, and a place is a street, a city and
		// north-east/south-west latitude and longitude pairs.
		String key = "_id integer primary key autoincrement, ";
		String dates = "YearIni integer null, MonthIni integer null, DayIni integer null, "
				+ "YearEnd integer null, MonthEnd integer null, DayEnd integer null, ";
		String place = "Street text null, City text null, dbl_NE_Latitude real null, dbl_NE_Longitude real null, "
				+ "dbl_SW_Latitude real null, dbl_SW_Longitude real null, ";
		db.execSQL("create table territories_types(" + key
				+ "Name text not null, ForCampaign integer not null default 0, ColorText integer null, "
				+ "ColorBackground integer null)");
		// The schema declares that deleting a type leaves its territories with a NULL idGroup, and
		// that deleting a territory removes its assignments, visits and maps.
		db.execSQL("create table territories(" + key
				+ "Number text not null, City text null, Description text null, "
				+ "idGroup integer null references territories_types(_id) on delete set null, Doors integer null, "
				+ "Disabled integer not null default 0, Favorite integer not null default 0, "
				+ "Lost integer not null default 0, Notes text null)");
		db.execSQL("create table publishers_groups(" + key + "Name text not null)");
		db.execSQL("create table publishers(" + key
				+ "FirstName text null, LastName text null, MiddleName text null, SexMF integer null, "
				+ "idGroup integer null references publishers_groups(_id) on delete set null, "
				+ "Pioneer integer not null default 0, Disabled integer not null default 0, "
				+ "Favorite integer not null default 0, PhoneMobile text null, Email text null, Notes text null, "
				+ "IdContact text null, thumbnailUri text null)");
		db.execSQL("create table campaigns(" + key + "Number text not null, Name text null, " + dates
				+ "Notes text null)");
		// An assignment whose YearEnd is NULL is open (the territory is still out); the open and
		// returned tests in the queries below rely on that column. Deleting a publisher is
		// declared to cascade to their assignments, while visit_not rows only lose their
		// idPublisher.
		db.execSQL("create table assignments(" + key
				+ "idTerritory integer not null references territories(_id) on delete cascade, "
				+ "idPublisher integer null references publishers(_id) on delete cascade, "
				+ "idCampaign integer null references campaigns(_id) on delete set null, " + dates
				+ "Lost integer not null default 0, Repeat integer not null default 0, "
				+ "MoreWeeks integer not null default 0, Notes text null)");
		db.execSQL("create table visit_do_groups(" + key + "Name text not null)");
		// A visit record has a single date (Year, Month, Day) instead of the Ini/End pair.
		db.execSQL("create table visit_do(" + key
				+ "idTerritory integer not null references territories(_id) on delete cascade, " + place
				+ "PhoneMobile text null, Email text null, Name text null, "
				+ "idGroup integer null references visit_do_groups(_id) on delete set null, Description text null, "
				+ "Year integer null, Month integer null, Day integer null, Notes text null)");
		db.execSQL("create table visit_not_groups(" + key + "Name text not null)");
		db.execSQL("create table visit_not(" + key
				+ "idTerritory integer not null references territories(_id) on delete cascade, " + place
				+ "idGroup integer null references visit_not_groups(_id) on delete set null, Description text null, "
				+ "idPublisher integer null references publishers(_id) on delete set null, "
				+ "Year integer null, Month integer null, Day integer null, Notes text null)");
		// IsMain marks the map shown first. Bearing, Tilt, Longitude, Latitude, Zoom, Itens and
		// IdMap hold the camera a map was captured with, and restoreMap clears them again.
		db.execSQL("create table territories_maps(" + key
				+ "idTerritory integer not null references territories(_id) on delete cascade, Map text null, "
				+ "MapId text null, Account text null, IsMain integer not null default 0, Bearing real null, "
				+ "Tilt real null, Longitude real null, Latitude real null, Zoom real null, Itens text null, "
				+ "IdMap integer null)");
	}

	@Override
	public boolean migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
		return true;
	}

	@Override
	public void upgradeTables(SQLiteDatabase db, int version) {
	}

	@Override
	public void setBackupMode(boolean mode) {
	}

	@Override
	public boolean isDatabaseReady() {
		// db comes from DatabaseAdapter; this returns false before open and after the connection
		// is closed.
		return db != null && db.isOpen();
	}

	@Override
	public void initialize() {
	}

	@Override
	public boolean openForUse() {
		return updateThumbnails(context, db, "publishers");
	}

	@Override
	public boolean hasBackup() {
		return false;
	}

	/**
	 * Opens at DATABASE_VERSION and returns this object, so a call such as new
	 * TerritoryDatabase(context, false).open() can be chained.
	 */
	public TerritoryDatabase open() {
		open(DATABASE_VERSION);
		return this;
	}

	public void close() {
		closeAll();
	}

	public void commit() {
		// Android throws IllegalStateException from setTransactionSuccessful when no transaction
		// is open, so the check makes commit harmless when called outside one.
		if (db.inTransaction()) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	// ---------------------------------------------------------------- helpers

	private static String[] args(List<String> values) {
		return values.toArray(new String[0]);
	}

	// Adds "column IN (?,?,...)" for the ids of a comma separated list
	private static String inClause(String column, String idsCsv, List<String> values) {
		// Example: column "idTerritory" with "3, 7,,9" gives "idTerritory IN (?,?,?)" and appends
		// "3", "7" and "9" to values; blank entries are skipped. The placeholders land in the SQL
		// where the clause is inserted, so values must already hold every argument that comes
		// earlier in the statement.
		StringBuilder retval = new StringBuilder(column).append(" IN (");
		String separator = "";
		for (String id : idsCsv.split(",")) {
			if (id.trim().length() == 0)
				continue;
			retval.append(separator).append("?");
			values.add(id.trim());
			separator = ",";
		}
		return retval.append(")").toString();
	}

	private static void putId(ContentValues values, String column, long id) {
		// 0 and negative ids stand for "none" in the screens; the column keeps NULL then
		if (id > 0)
			values.put(column, id);
		else
			values.putNull(column);
	}

	private static String orderBy(String order, String defaultOrder) {
		// Example: orderBy(null, "campaigns.Number") gives " ORDER BY campaigns.Number"; when both
		// order and defaultOrder are empty the result is "", so no ORDER BY is written.
		String retval = Strings.isNullOrEmpty(order) ? defaultOrder : order;
		return Strings.isNullOrEmpty(retval) ? "" : " ORDER BY " + retval;
	}

	private static String dateKey(String table, String suffix) {
		// Example: Year 2024, Month 4 and Day 15 give 20240415. If any of the three columns is
		// NULL the whole key is NULL, and NULL fails every comparison used in the filters.
		return "(" + table + ".Year" + suffix + "*10000+" + table + ".Month" + suffix + "*100+" + table + ".Day"
				+ suffix + ")";
	}

	private static int dateKey(CalendarDate date) {
		// Uses the same formula as the SQL form, so a key computed here can be compared with a
		// column key after CAST(? AS INTEGER).
		return date.year * 10000 + date.month * 100 + date.day;
	}

	private static String isoDate(String table, String suffix) {
		// Adds 1 to Month before formatting, which means the stored month is zero-based; printf
		// pads the parts so SQLite's date() can parse the result. dateKey keeps the stored month,
		// so its keys order correctly but are not calendar numbers.
		return "date(printf('%04d-%02d-%02d'," + table + ".Year" + suffix + "," + table + ".Month" + suffix + "+1,"
				+ table + ".Day" + suffix + "))";
	}

	// An open assignment older than OVERDUE_MONTHS months plus its extra weeks
	private static String overdueCondition(String table) {
		// Example: a start stored as 2024/0/10 (10 January) with MoreWeeks 2 becomes 10 May after
		// 4 months, then 24 May after 14 more days; the assignment counts as overdue from 25 May
		// on, using the device's local date.
		return table + ".YearEnd IS NULL AND date(" + isoDate(table, "Ini") + ",'+" + OVERDUE_MONTHS
				+ " months','+'||(IfNull(" + table + ".MoreWeeks,0)*7)||' days')<date('now','localtime')";
	}

	private static String monthsAgo(int months) {
		// Example: on a day stored as 2024/2/10, monthsAgo(6) yields 2023/8/10 and returns
		// "20230810". The result is a string because every argument is bound as text; each use
		// wraps it in CAST(? AS INTEGER), since SQLite treats a text value as larger than any
		// integer and the comparison would otherwise fail.
		CalendarDate date = DateUtils.today();
		date.addMonths(-months);
		return String.valueOf(dateKey(date));
	}

	private String publisherName(String table) {
		return getNameExpression(context, table);
	}

	private Cursor first(Cursor c) {
		// Leaves a non-null cursor on its first row, so callers can read columns without moving it
		// first; a null cursor is passed through unchanged.
		if (c != null)
			c.moveToFirst();
		return c;
	}

	// ---------------------------------------------------------------- territories

	private String territorySelect() {
		return territorySelect("");
	}

	// lastWhere narrows the assignments of which each row carries the latest
	private String territorySelect(String lastWhere) {
		// Each territory appears once. The correlated subquery picks its latest assignment by
		// start date, with the higher _id breaking ties, and the left joins keep territories that
		// have no assignment, with every assignment, publisher and campaign column NULL. lastWhere
		// is written inside that subquery, so its placeholders come before any placeholder of the
		// outer WHERE.
		return "SELECT territories._id AS _id, territories.Number AS Number, territories.City AS City, "
				+ "territories.Doors AS Doors, territories.Lost AS Lost, territories.Description AS Description, "
				+ "territories.Disabled AS Disabled, territories.Favorite AS Favorite, territories.Notes AS Notes, "
				+ "territories.idGroup AS idGroup, territories_types.Name AS GroupDesc, "
				+ "territories_types.ColorText AS ColorText, territories_types.ColorBackground AS ColorBackground, "
				+ "territories._id AS idTerritory, territories.Number AS CodTerritorio, "
				+ "assignments._id AS idAssignment, assignments.idPublisher AS idPublisher, "
				+ "assignments.idCampaign AS idCampaign, " + publisherName("publishers") + " AS NomePublicador, "
				+ "campaigns.Number AS CodCampanha, campaigns.Name AS NomeCampanha, assignments.YearIni AS YearIni, "
				+ "assignments.MonthIni AS MonthIni, "
				+ "assignments.DayIni AS DayIni, assignments.YearEnd AS YearEnd, assignments.MonthEnd AS MonthEnd, "
				+ "assignments.DayEnd AS DayEnd, assignments.MoreWeeks AS MoreWeeks"
				+ " FROM territories"
				+ leftOuterJoin("territories", "territories_types", "idGroup", "_id")
				// the last assignment of each territory
				+ " LEFT OUTER JOIN assignments ON assignments._id=(SELECT last._id FROM assignments AS last"
				+ " WHERE last.idTerritory=territories._id" + lastWhere + " ORDER BY last.YearIni DESC, last.MonthIni DESC,"
				+ " last.DayIni DESC, last._id DESC LIMIT 1)"
				+ leftOuterJoin("assignments", "publishers", "idPublisher", "_id")
				+ leftOuterJoin("assignments", "campaigns", "idCampaign", "_id");
	}

	private String defaultTerritoryOrder() {
		return sortNumberExpression(context, "territories");
	}

	private Cursor queryTerritoryRows(StringBuilder where, List<String> values, String order) {
		// where holds conditions without the WHERE keyword; an empty builder gives a query over
		// all territories.
		String sql = territorySelect() + (where.length() > 0 ? " WHERE " + where : "")
				+ orderBy(order, defaultTerritoryOrder());
		return rawQuery(sql, args(values));
	}

	public long insertPlace(String number, String city, long idGroup, int favorite, int disabled, String description,
			String doors, int lost, String notes) {
		// Returns the new row id from insert; the add* wrappers treat -1 as failure.
		return insert("territories", placeValues(number, city, idGroup, favorite, disabled, description, doors, lost,
				notes));
	}

	public boolean updatePlace(long id, String number, String city, long idGroup, int favorite, int disabled,
			String description, String doors, int lost, String notes) {
		return updateRow("territories", placeValues(number, city, idGroup, favorite, disabled, description, doors,
				lost, notes), id);
	}

	private ContentValues placeValues(String number, String city, long idGroup, int favorite, int disabled,
			String description, String doors, int lost, String notes) {
		ContentValues values = new ContentValues();
		// number must not be null. It is trimmed so that the trimmed lookups in getTerritoryId,
		// findTerritory and findCampaignId match what was stored.
		values.put("Number", number.trim());
		values.put("City", city);
		putId(values, "idGroup", idGroup);
		values.put("Favorite", favorite);
		values.put("Disabled", disabled);
		values.put("Description", description);
		// An empty or null doors value is stored as NULL. Anything else is stored as trimmed text,
		// which SQLite's integer affinity converts when it looks like a number.
		if (Strings.isNullOrEmpty(doors))
			values.putNull("Doors");
		else
			values.put("Doors", doors.trim());
		values.put("Lost", lost);
		values.put("Notes", notes);
		return values;
	}

	public boolean addTerritory(String number, String city, String description, long idGroup, int doors,
			int disabled, String notes) {
		// New territories start with Favorite and Lost at 0; doors is passed as its decimal text,
		// so 0 is stored as 0, not NULL.
		return insertPlace(number, city, idGroup, 0, disabled, description, String.valueOf(doors), 0, notes) != -1;
	}

	public boolean updateFavorite(long id, int favorite) {
		ContentValues values = new ContentValues();
		values.put("Favorite", favorite);
		return updateRow("territories", values, id);
	}

	public boolean deleteTerritory(long id) {
		return deleteById("territories", id);
	}

	public long getTerritoryId(String number) {
		return getIdByNumber("territories", number == null ? null : number.trim());
	}

	public String getTerritoryCode(long id) {
		return getStringField("territories", "Number", "_id=?", new String[] { String.valueOf(id) }, null);
	}

	public Cursor queryTerritory(long id, String column) {
		// column is pasted into the SQL as it is, so it may name any territories or
		// territories_types column; the cursor comes back on its first row, and the territory
		// number is always column 0.
		return rawQueryFirst("SELECT territories.Number, " + column + " FROM territories"
				+ leftOuterJoin("territories", "territories_types", "idGroup", "_id")
				+ " WHERE territories._id=?", new String[] { String.valueOf(id) });
	}

	public Cursor findTerritory(String number, String sortColumn) {
		// Returns at most one matching territory, with the caller's sortColumn beside its _id. A
		// null number binds NULL, and "Number=NULL" matches no row.
		String sql = "SELECT territories._id AS _id, " + sortColumn + " FROM territories"
				+ leftOuterJoin("territories", "territories_types", "idGroup", "_id")
				+ " WHERE territories.Number=? LIMIT 1";
		return rawQueryFirst(sql, new String[] { number == null ? null : number.trim() });
	}

	public String describeTerritories(String idsCsv) {
		return getStringById("territories", "Number", idsCsv);
	}

	public Cursor queryTerritoryCursor(long id, boolean withPostalCode) {
		List<String> values = new ArrayList<String>();
		values.add(String.valueOf(id));
		// The withPostalCode flag does not change this query; the single row comes back already on
		// its first position.
		return first(queryTerritoryRows(new StringBuilder("territories._id=?"), values, null));
	}

	/**
	 * The open assignment (_id = assignment id) of the territory whose _id is given.
	 */
	public Cursor queryCursorByKey(String territoryId) {
		// territoryId is bound as text, like every other argument here. A territory with no open
		// assignment gives a cursor with no rows.
		return rawQueryFirst(assignmentSelect() + " WHERE assignments.idTerritory=? AND assignments.YearEnd IS NULL",
				new String[] { territoryId });
	}

	public Cursor queryCities(String typed) {
		// Prefix search: "Li" becomes "Li%", and null or blank input becomes "%", which returns
		// every city. SQLite's LIKE ignores ASCII case, and a typed % or _ acts as a wildcard. The
		// city is aliased _id for adapters that require that column.
		String sql = "SELECT DISTINCT City AS _id FROM territories WHERE City LIKE ? ORDER BY City";
		return rawQuery(sql, new String[] { (typed == null ? "" : typed.trim()) + "%" });
	}

	/**
	 * The territory list. groupId above 0 keeps one territory type. listType is the id of the
	 * list's drawer item: 0 all, 1 in campaign types, 2 favourites ("my territories", the detail's
	 * star), 3 assigned (being worked), 4 not
	 * assigned, 5 never assigned, 6 least recently worked, 7 least recently assigned, 8/9/10/11
	 * assigned more than 6/12/getGroupTypeByCity/getGroupTypeByCampaign months ago, 15/16/17/13 not
	 * worked in the last 6/12/getGroupTypeByCity/getGroupTypeByCampaign months.
	 */
	public Cursor queryTerritories(String order, String search, long groupId, int listType) {
		// Each condition is added as " AND x"; trimLeadingAnd readies the joined text for
		// queryTerritoryRows, which writes WHERE only when something is left.
		StringBuilder where = new StringBuilder();
		List<String> values = new ArrayList<String>();
		// Values of 0 or below, such as the -2 the summary passes, do not filter on type.
		if (groupId > 0) {
			where.append(" AND territories.idGroup=?");
			values.add(String.valueOf(groupId));
		}
		where.append(buildSearchClause(search, "territories.Number", "territories.City", "territories.Description",
				"territories.Notes"));
		// open means the territory's latest assignment exists and has no end date. notOpen covers
		// territories never assigned and territories whose latest assignment was returned.
		String open = "assignments._id IS NOT NULL AND assignments.YearEnd IS NULL";
		String notOpen = "(assignments._id IS NULL OR NOT assignments.YearEnd IS NULL)";
		// A listType not handled here (0, 12, 14 or any other) adds no filter and lists every
		// territory that passes the type and search conditions.
		switch (listType) {
		case 1:
			where.append(" AND territories_types.ForCampaign=1");
			break;
		case 2:
			where.append(" AND territories.Favorite=1");
			break;
		case 3:
			where.append(" AND ").append(open);
			break;
		case 4:
			where.append(" AND ").append(notOpen).append(" AND territories.Disabled=0");
			break;
		case 5:
			where.append(" AND assignments._id IS NULL");
			break;
		case 6:
			where.append(" AND ").append(notOpen).append(" AND territories.Disabled=0");
			// The caller's order is replaced. Sorting ascending on the end key of the latest
			// assignment puts the longest-returned territories first; SQLite sorts NULL keys,
			// which come from never-assigned territories, ahead of all others.
			order = dateKey("assignments", "End") + "," + defaultTerritoryOrder();
			break;
		case 7:
			where.append(" AND territories.Disabled=0");
			// Unlike case 6, this case keeps assigned territories and sorts by the start key of
			// their latest assignment, oldest first, again replacing the caller's order.
			order = dateKey("assignments", "Ini") + "," + defaultTerritoryOrder();
			break;
		case 8:
		case 9:
		case 10:
		case 11:
			where.append(" AND ").append(open).append(" AND ").append(dateKey("assignments", "Ini")).append("<CAST(? AS INTEGER)");
			values.add(monthsAgo(monthsOf(listType)));
			break;
		case 13:
		case 15:
		case 16:
		case 17:
			where.append(" AND ").append(notOpen).append(" AND territories.Disabled=0")
					.append(" AND NOT EXISTS (SELECT * FROM assignments AS worked WHERE worked.idTerritory=territories._id")
					.append(" AND ").append(dateKey("worked", "End")).append(">=CAST(? AS INTEGER))");
			values.add(monthsAgo(monthsOf(listType)));
			break;
		}
		return queryTerritoryRows(trimLeadingAnd(where), values, order);
	}

	private static int monthsOf(int listType) {
		// Maps a list filter to its month count: 8 and 15 give 6, 9 and 16 give 12, 10 and 17 give
		// getGroupTypeByCity (4), and 11, 13 and any other value give getGroupTypeByCampaign (3).
		switch (listType) {
		case 8:
		case 15:
			return 6;
		case 9:
		case 16:
			return 12;
		case 10:
		case 17:
			return getGroupTypeByCity();
		default:
			return getGroupTypeByCampaign();
		}
	}

	/**
	 * The territories of the publisher's assignments (pending: the open ones assigned in the
	 * period; otherwise the ones returned in the period); each row carries the publisher's latest
	 * assignment of the territory.
	 */
	public Cursor queryByPublisher(String order, long period, long publisherId, boolean pending) {
		// Starts with a real condition, so the " AND ..." that appendPeriod writes can follow it
		// directly under WHERE.
		StringBuilder where = new StringBuilder("assignments._id IS NOT NULL");
		List<String> values = new ArrayList<String>();
		// publisherId is added first because its placeholder, inside the lastWhere subquery of the
		// join, comes before the period placeholders of the WHERE in the SQL text.
		values.add(String.valueOf(publisherId));
		appendPeriod(where, values, "assignments", pending ? "Ini" : "End", period);
		// Narrowing the latest-assignment subquery to this publisher's open or returned rows makes
		// each row show that publisher's own latest assignment. Territories where no such
		// assignment exists then have a NULL assignments._id and are removed by the WHERE.
		String sql = territorySelect(" AND last.idPublisher=?" + (pending ? " AND last.YearEnd IS NULL" : " AND last.YearEnd IS NOT NULL"))
				+ " WHERE " + where + orderBy(order, defaultTerritoryOrder());
		return rawQuery(sql, args(values));
	}

	/**
	 * The territories worked in the campaign, or (pending) those still left to work in it.
	 */
	public Cursor queryByCampaign(String order, long campaignId, boolean pending) {
		// Looks at any assignment of the territory in the campaign, whether open or returned, and
		// does not exclude disabled territories: NOT EXISTS (pending) lists those with no
		// assignment in the campaign at all.
		StringBuilder where = new StringBuilder(pending ? "NOT EXISTS" : "EXISTS").append(
				" (SELECT * FROM assignments AS inCampaign WHERE inCampaign.idTerritory=territories._id"
						+ " AND inCampaign.idCampaign=?");
		where.append(")");
		List<String> values = new ArrayList<String>();
		values.add(String.valueOf(campaignId));
		return queryTerritoryRows(where, values, order);
	}

	public Cursor queryBySearch(String order, String idsCsv) {
		List<String> values = new ArrayList<String>();
		// A null idsCsv is treated as an empty list here, which gives an "IN ()" clause with no
		// arguments.
		StringBuilder where = new StringBuilder(inClause("territories._id", idsCsv == null ? "" : idsCsv, values));
		return queryTerritoryRows(where, values, order);
	}

	/**
	 * The home search: territories, then publishers. A publisher row has the negated publisher id,
	 * which the search list draws with its own layout and MainActivity opens as the publisher.
	 */
	public Cursor searchTerritories(String text) {
		// Both where clauses are used without their leading connective, because each is written
		// directly after its own WHERE, or left out when empty.
		String territoryWhere = stripPrefix(buildSearchClause(text, "territories.Number", "territories.City",
				"territories.Description"));
		String publisherWhere = stripPrefix(buildSearchClause(text, publisherName("publishers")));
		String columns = "_id, Part, SortKey, Number, City, Doors, Lost, Description, YearIni, MonthIni, DayIni, YearEnd,"
				+ " MonthEnd, DayEnd, MoreWeeks, idAssignment, CodCampanha, NomeCampanha, NomePublicador, ColorText, ColorBackground,"
				+ " IdContact, FullName, TerritoriesCount, OverdueCount, thumbnailUri";
		// Territory rows get Part 1 and sort by the number expression with its "territories."
		// prefix removed, so that it refers to the subquery's aliased columns. Publisher rows get
		// Part 3, a negated _id and FullName as SortKey. ORDER BY 2, 3 sorts by Part and then
		// SortKey, so every territory comes before every publisher. The column lists of the two
		// halves must stay the same length and order for UNION ALL to work.
		String sql = "SELECT _id, 1 AS Part, " + defaultTerritoryOrder().replace("territories.", "") + " AS SortKey, Number, City,"
				+ " Doors, Lost, Description, YearIni, MonthIni, DayIni, YearEnd, MonthEnd, DayEnd, MoreWeeks,"
				+ " idAssignment, CodCampanha, NomeCampanha, NomePublicador, ColorText, ColorBackground, null AS IdContact,"
				+ " null AS FullName, null AS TerritoriesCount, null AS OverdueCount, null AS thumbnailUri"
				+ " FROM (" + territorySelect() + (Strings.isNullOrEmpty(territoryWhere) ? "" : " WHERE " + territoryWhere)
				+ ")"
				+ " UNION ALL SELECT -_id, 3, FullName, null, null, null, null, null, null, null, null, null, null, null, null,"
				+ " null, null, null, null, null, null, IdContact, FullName, TerritoriesCount, OverdueCount, thumbnailUri"
				+ " FROM (" + publisherSelect() + ") AS publishers"
				+ (Strings.isNullOrEmpty(publisherWhere) ? "" : " WHERE " + publisherWhere)
				+ " ORDER BY 2, 3";
		// The outer SELECT fixes the published column order by name for both halves of the union.
		return rawQuery("SELECT " + columns + " FROM (" + sql + ")", null);
	}

	public Cursor getTerritoriesFrom(String startNumber, String sortColumn, String sortValue, String order, int limit,
			boolean forward) {
		// Keyset paging over enabled territories: each call returns the next (forward) or previous
		// page after the row identified by startNumber, and its sortValue when a sort column is
		// given. A null startNumber starts from the beginning.
		String column = Strings.isNullOrEmpty(sortColumn) ? "territories.Number" : sortColumn;
		String compare = forward ? ">" : "<";
		StringBuilder sql = new StringBuilder("SELECT territories._id AS _id, territories.Number AS Number, ")
				.append(column).append(" AS SortValue FROM territories")
				.append(leftOuterJoin("territories", "territories_types", "idGroup", "_id"))
				.append(" WHERE territories.Disabled=0");
		List<String> values = new ArrayList<String>();
		if (startNumber != null) {
			if (Strings.isNullOrEmpty(sortColumn)) {
				sql.append(" AND territories.Number").append(compare).append("?");
				values.add(startNumber);
			}
			else {
				// Example: with sortColumn territories.City, sortValue "Lima", startNumber "12"
				// and forward set, the condition is City>'Lima' OR (City='Lima' AND Number>'12').
				// IfNull turns a NULL sort value into '', which matches the "" bound for a null
				// sortValue. Number is compared as text, so "9" comes after "12".
				sql.append(" AND (IfNull(").append(column).append(",'')").append(compare).append("?")
						.append(" OR (IfNull(").append(column).append(",'')=? AND territories.Number").append(compare)
						.append("?))");
				values.add(sortValue == null ? "" : sortValue);
				values.add(sortValue == null ? "" : sortValue);
				values.add(startNumber);
			}
		}
		// A negative limit becomes LIMIT 0, which returns no rows. The ORDER BY must follow the
		// same column and direction as the comparison for the pages to line up.
		sql.append(orderBy(order, defaultTerritoryOrder())).append(" LIMIT ").append(Math.max(limit, 0));
		return rawQueryFirst(sql.toString(), args(values));
	}

	public Cursor getTerritoriesFiltered(StringBuilder where, List values, String order) {
		// WHERE is always written here, so the caller must pass a non-empty where, with values in
		// the order of its placeholders.
		String sql = "SELECT territories._id AS _id, territories.Number AS Number FROM territories"
				+ leftOuterJoin("territories", "territories_types", "idGroup", "_id") + " WHERE " + where
				+ orderBy(order, defaultTerritoryOrder());
		return rawQueryList(sql, values);
	}

	/**
	 * Counts for the service year ending in August of serviceYear: the territories worked in it,
	 * the total and the ones not worked, one row each in that order.
	 */
	public Cursor getTerritoryCounts(int serviceYear) {
		// With zero-based months, the key range 0801 to 0731 runs from 1 September of the year
		// before to 31 August. Example: serviceYear 2024 gives 20230801 to 20240731.
		String start = String.valueOf((serviceYear - 1) * 10000 + 8 * 100 + 1);
		String end = String.valueOf(serviceYear * 10000 + 7 * 100 + 31);
		String worked = "EXISTS (SELECT * FROM assignments WHERE assignments.idTerritory=territories._id AND "
				+ dateKey("assignments", "End") + " BETWEEN CAST(? AS INTEGER) AND CAST(? AS INTEGER))";
		// Row 1 counts worked territories, disabled ones included. Rows 2 and 3 count only enabled
		// territories, so row 1 may differ from row 2 minus row 3.
		String sql = "SELECT 1 AS _id, Count(*) AS Contador FROM territories WHERE " + worked
				+ " UNION ALL SELECT 2, Count(*) FROM territories WHERE territories.Disabled=0"
				+ " UNION ALL SELECT 3, Count(*) FROM territories WHERE territories.Disabled=0 AND NOT " + worked
				+ " ORDER BY 1";
		// worked appears twice in the SQL, so start and end are bound twice, in that order.
		return rawQuery(sql, new String[] { start, end, start, end });
	}

	/**
	 * The home summary (the "Groups" tab): sections, each after a header row (_id below 0,
	 * GroupDesc set), of rows (Caption, Contador) that MainActivity.onItemClicked opens by their
	 * idGroup, IdItem and idOption: the territory types (territory list on the type's tab), the
	 * assignments of each period (assignment list on the period's tab; a period id with IdItem 8
	 * to 11 opens the territory list on that filter), the current campaigns (their detail on the
	 * worked tab), the publisher groups (publisher list on the group's tab) and the visits (the
	 * pages of the visit list, then the to-visit filters of the territory list). Contador is the
	 * row count of the list the row opens.
	 */
	public Cursor getGroupSummary() {
		// The rows are added in display order. The values in idGroup, IdItem and idOption are what
		// the click handler uses to choose the list and tab to open.
		MatrixCursor retval = new MatrixCursor(new String[] { "_id", "GroupDesc", "Caption", "Contador", "idGroup",
				"IdItem", "idOption" });
		long territoriesId = R.string.label_territories;
		addSummaryHeader(retval, R.string.territories);
		// -2 is not above 0, so no type filter applies and this row counts every territory.
		addSummaryRow(retval, context.getString(R.string.all), queryTerritories(null, null, -2, 0), territoriesId, 0, -2);
		Cursor c = query("territories_types", new String[] { "_id", "Name" }, null, null, "Name", null);
		// These loops begin at the cursor's current row without moving to the first one, so query
		// and queryCampaignsByDate must return cursors already on their first row.
		for (; !c.isAfterLast(); c.moveToNext())
			addSummaryRow(retval, c.getString(1), queryTerritories(null, null, c.getLong(0), 0), territoriesId, 0,
					c.getLong(0));
		c.close();

		addSummaryHeader(retval, R.string.assignments);
		for (Object item : TerritoryActions.buildPeriodOptions(context, true)) {
			long period = ((AppUtils.GroupItem) item).groupId;
			// Periods 8 and 10 get no assignment row in this section.
			if (period != 8 && period != 10)
				addSummaryRow(retval, item.toString(), queryAssignments(null, period, 0), period, 0, period);
		}
		// These four rows store the listType in IdItem with idGroup 0 and idOption -2, so they
		// open the territory list filtered on that type instead of the assignment list.
		for (int listType = 8; listType <= 11; listType++)
			addSummaryRow(retval, filterTitle(listType),
					queryTerritories(null, null, -2, listType), 0, listType, -2);

		addSummaryHeader(retval, R.string.campaigns);
		c = queryCampaignsByDate(DateUtils.today(), null, false);
		for (; !c.isAfterLast(); c.moveToNext())
			addSummaryRow(retval, Strings.joinNonEmpty(c.getString(1), " ", c.getString(2)),
					queryByCampaign(null, c.getLong(0), false), R.string.label_campaign, 1, c.getLong(0));
		c.close();

		long publishersId = R.string.label_publishers;
		addSummaryHeader(retval, R.string.publishers);
		addSummaryRow(retval, context.getString(R.string.all), queryPublishers(null, null, 0, 0), publishersId, 0, 0);
		c = query("publishers_groups", new String[] { "_id", "Name" }, null, null, "Name", null);
		for (; !c.isAfterLast(); c.moveToNext())
			addSummaryRow(retval, c.getString(1), queryPublishers(null, null, c.getLong(0), 0), publishersId, 0,
					c.getLong(0));
		c.close();

		long visitsId = R.string.group_row_visits;
		addSummaryHeader(retval, R.string.group_row_visits);
		// This three-argument queryTerritories reads visit_not, not the territory list; only
		// enabled territories' headers are counted out of it by addSummaryRow.
		addSummaryRow(retval, context.getString(R.string.Visit_not_done), queryTerritories(null, null, 0), visitsId, 0, 1);
		// The to-visit row appears only when the preference enables that list, so the rows of this
		// section shift when it is off.
		if (GeneralPreference.DoVisitListEnabled(context))
			addSummaryRow(retval, context.getString(R.string.Visit_done), queryMustVisits(null, null, 0), visitsId, 0, 2);
		// The order 15, 16, 17, 13 gives the 6-month, 12-month, 4-month and 3-month not-worked
		// filters.
		for (int listType : new int[] { 15, 16, 17, 13 })
			addSummaryRow(retval, filterTitle(listType),
					queryTerritories(null, null, -2, listType), visitsId, listType, -2);
		return retval;
	}

	// The drawer title of a territory list filter (TerritoryListActivity.setupDrawer)
	private String filterTitle(int listType) {
		// Example: filter 9 gives publisher_filter_months with 12; filter 16 gives
		// outstanding_last_visits with 12; filter 17 (4 months) and filter 13 (3 months) take
		// their label from TerritoryActions.getGroupLabel.
		int months = monthsOf(listType);
		if (listType >= 8 && listType <= 11)
			return context.getString(R.string.publisher_filter_months, months);
		return months == 6 || months == 12 ? context.getString(R.string.outstanding_last_visits, months)
				: TerritoryActions.getGroupLabel(context, months);
	}

	private void addSummaryHeader(MatrixCursor summary, int textId) {
		// Header ids are -1 minus the rows already present, and data rows 1 plus them. Example:
		// the first header gets -1, the row after it 2, and the next header at count 5 gets -6.
		// Headers are always negative, data rows positive, and no two ids in the cursor are equal.
		summary.addRow(new Object[] { -1L - summary.getCount(), context.getString(textId), null, null, null, null, null });
	}

	// Contador counts the rows of the list, header rows (_id 0) of the visit lists left out
	private void addSummaryRow(MatrixCursor summary, String caption, Cursor list, long idGroup, int idItem,
			long idOption) {
		int count = 0;
		// moveToPosition(-1) restarts the scan even when the cursor was already moved to its first
		// row. The list is closed here, so each call needs its own cursor.
		for (list.moveToPosition(-1); list.moveToNext();)
			if (list.getLong(list.getColumnIndexOrThrow("_id")) != 0)
				count++;
		list.close();
		summary.addRow(new Object[] { 1L + summary.getCount(), "", caption, count, idGroup, idItem, idOption });
	}

	/**
	 * Territories of a campaign: visited (returned in it), left (still assigned in it), or
	 * unassigned (enabled territories with no assignment in it).
	 */
	public int countTerritories(long campaignId, boolean returned, boolean unassigned) {
		// When unassigned is true it takes precedence and returned is ignored. Otherwise a
		// territory is counted when at least one of its assignments in the campaign is returned
		// (returned) or still open (not returned).
		String inCampaign = "SELECT * FROM assignments WHERE assignments.idTerritory=territories._id"
				+ " AND assignments.idCampaign=?";
		String sql;
		if (unassigned)
			sql = "SELECT Count(*) FROM territories WHERE territories.Disabled=0 AND NOT EXISTS (" + inCampaign + ")";
		else if (returned)
			sql = "SELECT Count(*) FROM territories WHERE EXISTS (" + inCampaign
					+ " AND NOT assignments.YearEnd IS NULL)";
		else
			sql = "SELECT Count(*) FROM territories WHERE EXISTS (" + inCampaign + " AND assignments.YearEnd IS NULL)";
		// The same campaign id is bound once: each branch uses inCampaign a single time.
		return countRows(sql, new String[] { String.valueOf(campaignId) });
	}

	public int countRows() {
		return countRows("SELECT Count(*) FROM territories", null);
	}

	/**
	 * Ends the open assignments of the territories on the given date (the territories are returned).
	 */
	public boolean updateVisitDates(String idsCsv, CalendarDate date) {
		// The date parts are added before inClause adds the ids, because the SET placeholders come
		// before the IN list in the UPDATE.
		List<String> values = new ArrayList<String>();
		values.add(String.valueOf(date.year));
		values.add(String.valueOf(date.month));
		values.add(String.valueOf(date.day));
		String where = inClause("idTerritory", idsCsv, values);
		// Only open assignments are touched, so territories already returned keep their earlier
		// end dates.
		return execSql("UPDATE assignments SET YearEnd=?, MonthEnd=?, DayEnd=? WHERE YearEnd IS NULL AND " + where,
				values.toArray());
	}

	/**
	 * Puts the open assignments of the territories in the campaign.
	 */
	public boolean addTerritoriesToCampaign(long campaignId, String idsCsv) {
		// The campaign id comes first for the same reason: the SET placeholder comes before the IN
		// list.
		List<String> values = new ArrayList<String>();
		values.add(String.valueOf(campaignId));
		String where = inClause("idTerritory", idsCsv, values);
		return execSql("UPDATE assignments SET idCampaign=? WHERE YearEnd IS NULL AND " + where, values.toArray());
	}

	public static int getGroupTypeByCampaign() {
		// monthsOf uses this value as a month count, for filters 11 and 13.
		return 3;
	}

	public static int getGroupTypeByCity() {
		// monthsOf uses this value as a month count, for filters 10 and 17.
		return 4;
	}

	/**
	 * The week (CalendarDate.getWeekNumber) in which the period begins, as appendPeriod counts it;
	 * 0 for "all". The S-13 puts an assignment completed before it in the "last completed" column.
	 */
	public static int toWeekNumber(long period) {
		// Example: period 7 moves today back one month and sets the day to 1, giving the week of
		// the first day of last month. Period 6 gives this month's first day, 8 the first day of
		// the month two months back, and 0, 1 and 4 today minus 6, 12 or 9 months.
		CalendarDate start = DateUtils.today();
		if (period == 0 || period == 1 || period == 4)
			start.addMonths(period == 0 ? -6 : period == 1 ? -12 : -9);
		else if (period >= 6 && period <= 8) {
			start.addMonths(6 - (int) period);
			start.day = 1;
		} else
			return 0;
		return start.getWeekNumber();
	}

	// ---------------------------------------------------------------- territory types

	public long insertTerritoryType(String name) {
		// Defaults: not a campaign type and no colours.
		return insertTerritoryType(name, 0, null, null);
	}

	public long insertTerritoryType(String name, int forCampaign, Integer colorText, Integer colorBackground) {
		return insert("territories_types", typeValues(name, forCampaign, colorText, colorBackground));
	}

	public boolean updateTerritoryType(long id, String name, int forCampaign, Integer colorText,
			Integer colorBackground) {
		return updateRow("territories_types", typeValues(name, forCampaign, colorText, colorBackground), id);
	}

	private ContentValues typeValues(String name, int forCampaign, Integer colorText, Integer colorBackground) {
		ContentValues values = new ContentValues();
		// name must not be null, since it is trimmed. A null colour is stored as NULL, which
		// leaves the type without a colour of its own.
		values.put("Name", name.trim());
		values.put("ForCampaign", forCampaign);
		values.put("ColorText", colorText);
		values.put("ColorBackground", colorBackground);
		return values;
	}

	public boolean deleteTerritoryType(long id) {
		return deleteById("territories_types", id);
	}

	public Cursor getTerritoryTypesCursor() {
		return query("territories_types", new String[] { "_id", "Name", "ForCampaign", "ColorText", "ColorBackground" },
				null, null, "Name", null);
	}

	public Cursor queryPlaces() {
		return queryList("territories_types", false);
	}

	public boolean addToTerritoryTypes(String ids, long id) {
		return setGroup("territories", ids, id);
	}

	/**
	 * The choices of the assignment export: all types (-2, checked), campaign types (-5), other
	 * types (-6), then each type.
	 */
	public Cursor getGroups() {
		// Caption (the name again) heads the assignment list export made of the checked groups.
		String sql = "SELECT _id, Name, IsMain, Part, Name AS Caption FROM (SELECT -2 AS _id, ? AS Name, 1 AS IsMain, 0 AS Part"
				+ " UNION ALL SELECT -5, ?, 0, 1 UNION ALL SELECT -6, ?, 0, 2"
				+ " UNION ALL SELECT _id, Name, 0, 3 FROM territories_types) ORDER BY Part, Name";
		// The three strings bind, in order, the names of the -2, -5 and -6 entries. Part sorts
		// these fixed choices ahead of the real types, and IsMain 1 marks only "all" as checked.
		return rawQuery(sql, new String[] { context.getString(StringRes.allGroups),
				context.getString(R.string.data_campaign_types), context.getString(R.string.data_other_types) });
	}

	// ---------------------------------------------------------------- publishers

	private String publisherSelect() {
		// TerritoriesCount counts the publisher's open assignments and OverdueCount the open ones
		// past overdueCondition. Both are computed for every row at query time.
		return "SELECT publishers._id AS _id, publishers.FirstName AS FirstName, publishers.LastName AS LastName, "
				+ "publishers.MiddleName AS MiddleName, " + publisherName("publishers") + " AS FullName, "
				+ "publishers.SexMF AS SexMF, publishers.idGroup AS idGroup, publishers_groups.Name AS GroupDesc, "
				+ "publishers.Pioneer AS Pioneer, publishers.Disabled AS Disabled, publishers.Favorite AS Favorite, "
				+ "publishers.PhoneMobile AS PhoneMobile, publishers.Email AS Email, publishers.Notes AS Notes, "
				+ "publishers.IdContact AS IdContact, publishers.thumbnailUri AS thumbnailUri, "
				+ "(SELECT Count(*) FROM assignments AS open WHERE open.idPublisher=publishers._id"
				+ " AND open.YearEnd IS NULL) AS TerritoriesCount, "
				+ "(SELECT Count(*) FROM assignments AS late WHERE late.idPublisher=publishers._id AND "
				+ overdueCondition("late") + ") AS OverdueCount"
				+ " FROM publishers" + leftOuterJoin("publishers", "publishers_groups", "idGroup", "_id");
	}

	// The where and order name the columns of publisherSelect as publishers.*
	private Cursor queryPublisherRows(StringBuilder where, List<String> values, String order) {
		// Wrapping the select in a subquery aliased "publishers" lets where and order filter on
		// the computed TerritoriesCount and OverdueCount as if they were columns.
		String sql = "SELECT * FROM (" + publisherSelect() + ") AS publishers"
				+ (where.length() > 0 ? " WHERE " + where : "") + orderBy(order, "publishers.FullName");
		return rawQuery(sql, args(values));
	}

	/**
	 * The publisher list. listMode is the id of the list's drawer item: 0 all, 1 active (not
	 * disabled), 2 pioneers, 3 with overdue territories, 4 with territories, 7 without territories,
	 * 5/6 with a territory assigned more than 6/12 months ago, 8 disabled, 9 guests (no group).
	 * groupId is the group tab's id: a group, -2 without group, 0 or -3 (the all entry) every
	 * publisher.
	 */
	public Cursor queryPublishers(String order, String search, long groupId, int listMode) {
		// Conditions are collected as " AND x" pieces and passed through trimLeadingAnd before
		// queryPublisherRows adds WHERE.
		StringBuilder where = new StringBuilder();
		List<String> values = new ArrayList<String>();
		// A positive groupId keeps that group and -2 keeps publishers without a group. Any other
		// value, including 0 and -3, adds no group filter.
		if (groupId > 0) {
			where.append(" AND publishers.idGroup=?");
			values.add(String.valueOf(groupId));
		} else if (groupId == -2)
			where.append(" AND publishers.idGroup IS NULL");
		where.append(buildSearchClause(search, publisherName("publishers"), "publishers.PhoneMobile",
				"publishers.Email"));
		// A listMode not handled here, such as 0, adds no further filter.
		switch (listMode) {
		case 1:
			where.append(" AND publishers.Disabled=0");
			break;
		case 2:
			where.append(" AND publishers.Pioneer=1");
			break;
		case 3:
			where.append(" AND publishers.OverdueCount>0");
			break;
		case 4:
			where.append(" AND publishers.TerritoriesCount>0");
			break;
		case 7:
			where.append(" AND publishers.TerritoriesCount=0");
			break;
		case 5:
		case 6:
			where.append(" AND EXISTS (SELECT * FROM assignments AS old WHERE old.idPublisher=publishers._id")
					.append(" AND old.YearEnd IS NULL AND ").append(dateKey("old", "Ini"))
					.append("<CAST(? AS INTEGER))");
			// Example: mode 5 on 2024/2/10 binds "20230810" and keeps publishers holding an open
			// assignment that started before that day.
			values.add(monthsAgo(listMode == 5 ? 6 : 12));
			break;
		case 8:
			where.append(" AND publishers.Disabled=1");
			break;
		case 9:
			where.append(" AND publishers.idGroup IS NULL");
			break;
		}
		return queryPublisherRows(trimLeadingAnd(where), values, order);
	}

	/**
	 * The publishers whose ids are listed (the rows checked in the list), in the list's order.
	 */
	public Cursor queryGroupFilter(String order, String idsCsv) {
		List<String> values = new ArrayList<String>();
		// idsCsv must not be null here, because inClause splits it directly.
		return queryPublisherRows(new StringBuilder(inClause("publishers._id", idsCsv, values)), values, order);
	}

	public Cursor queryPublisherCursor(long id) {
		List<String> values = new ArrayList<String>();
		values.add(String.valueOf(id));
		// Returns the publisher with the counts of publisherSelect, already on its first row.
		return first(queryPublisherRows(new StringBuilder("publishers._id=?"), values, null));
	}

	public Cursor queryPublisherContact(long id) {
		return query("publishers", new String[] { "Email", "PhoneMobile" }, "_id=?",
				new String[] { String.valueOf(id) }, null, null);
	}

	public Cursor queryColumn(String idsCsv, String column) {
		return queryIn("publishers", new String[] { column }, "_id", idsCsv, column, null);
	}

	public long createPublisher(String firstName, String lastName, String contactUri, String thumbnailUri,
			long idGroup, int favorite, int pioneer, int disabled, boolean male, boolean female, String phone,
			String email, String notes) {
		return insert("publishers", publisherValues(firstName, lastName, contactUri, thumbnailUri, idGroup, favorite,
				pioneer, disabled, male, female, phone, email, notes));
	}

	public boolean updatePublisher(long id, String firstName, String lastName, String contactUri,
			String thumbnailUri, long idGroup, int favorite, int pioneer, int disabled, boolean male, boolean female,
			String phone, String email, String notes) {
		return updateRow("publishers", publisherValues(firstName, lastName, contactUri, thumbnailUri, idGroup,
				favorite, pioneer, disabled, male, female, phone, email, notes), id);
	}

	private ContentValues publisherValues(String firstName, String lastName, String contactUri, String thumbnailUri,
			long idGroup, int favorite, int pioneer, int disabled, boolean male, boolean female, String phone,
			String email, String notes) {
		ContentValues values = new ContentValues();
		values.put("FirstName", trimOrNull(firstName));
		values.put("LastName", trimOrNull(lastName));
		values.put("IdContact", contactUri);
		values.put("thumbnailUri", thumbnailUri);
		putId(values, "idGroup", idGroup);
		values.put("Favorite", favorite);
		values.put("Pioneer", pioneer);
		values.put("Disabled", disabled);
		// Male takes precedence: if both flags are set, SexMF is 1. If neither is set, it is
		// stored as NULL.
		if (male)
			values.put("SexMF", 1);
		else if (female)
			values.put("SexMF", 0);
		else
			values.putNull("SexMF");
		values.put("PhoneMobile", phone);
		values.put("Email", email);
		values.put("Notes", notes);
		return values;
	}

	public boolean addPublisher(String firstName, String lastName, long idGroup, int disabled, Integer sexMF,
			int pioneer, String phone, String email, String contactUri, String photoUri, String notes) {
		// sexMF 1 maps to male, 0 to female, and null or any other value to neither; new
		// publishers start with Favorite 0.
		return createPublisher(firstName, lastName, contactUri, photoUri, idGroup, 0, pioneer, disabled,
				sexMF != null && sexMF == 1, sexMF != null && sexMF == 0, phone, email, notes) != -1;
	}

	public boolean setPublisherFavorite(long id, int favorite) {
		ContentValues values = new ContentValues();
		values.put("Favorite", favorite);
		return updateRow("publishers", values, id);
	}

	public boolean deletePublisher(long id) {
		return deleteById("publishers", id);
	}

	public boolean removeFromGroupById(long id) {
		ContentValues values = new ContentValues();
		// Only idGroup changes, so the publisher becomes a guest in the no-group lists (-2 and
		// mode 9).
		values.putNull("idGroup");
		return updateRow("publishers", values, id);
	}

	public long findPublisherId(String fullName) {
		return findId("publishers", fullName, 0);
	}

	public long createGroup(String name) {
		return insertName("publishers_groups", name);
	}

	public boolean renamePublisherGroup(long id, String name) {
		return updateNameById("publishers_groups", id, name);
	}

	public boolean deletePublisherGroup(long id) {
		return deleteById("publishers_groups", id);
	}

	public Cursor getGroupsCursor() {
		return queryAll("publishers_groups");
	}

	public Cursor fetchGroups() {
		return queryList("publishers_groups", false);
	}

	public boolean addToService(String ids, long id) {
		return setGroup("publishers", ids, id);
	}

	// ---------------------------------------------------------------- campaigns

	public long insertCampaign(String number, String name, CalendarDate ini, CalendarDate end, String notes) {
		return insert("campaigns", campaignValues(number, name, ini, end, notes));
	}

	public boolean addCampaign(String number, String name, CalendarDate ini, CalendarDate end, String notes) {
		return insertCampaign(number, name, ini, end, notes) != -1;
	}

	public boolean updateCampaign(long id, String number, String name, CalendarDate ini, CalendarDate end,
			String notes) {
		return updateRow("campaigns", campaignValues(number, name, ini, end, notes), id);
	}

	private ContentValues campaignValues(String number, String name, CalendarDate ini, CalendarDate end,
			String notes) {
		ContentValues values = new ContentValues();
		// number must not be null, and neither may ini or end, since both are asked to write their
		// own columns.
		values.put("Number", number.trim());
		values.put("Name", name);
		ini.putInto(values, "Ini");
		end.putInto(values, "End");
		values.put("Notes", notes);
		return values;
	}

	public boolean deleteCampaign(long id) {
		return deleteById("campaigns", id);
	}

	/**
	 * groupId is the period of the campaign list's tabs (a buildPeriodOptions entry, as in
	 * queryAssignments): the campaigns that started in it; other ids (all, -2) keep every campaign.
	 */
	public Cursor queryCampaigns(String order, String search, long groupId) {
		// The search and period conditions come first as " AND ..." pieces; appendWhere readies
		// them before they are written straight after FROM campaigns.
		StringBuilder where = new StringBuilder(buildSearchClause(search, "campaigns.Number", "campaigns.Name"));
		List<String> values = new ArrayList<String>();
		// A groupId that appendPeriod does not recognise, such as -2, adds nothing, and every
		// campaign is kept.
		appendPeriod(where, values, "campaigns", groupId);
		String sql = "SELECT campaigns._id AS _id, campaigns.Number AS Number, campaigns.Name AS Name, "
				+ "campaigns.YearIni AS YearIni, campaigns.MonthIni AS MonthIni, campaigns.DayIni AS DayIni, "
				+ "campaigns.YearEnd AS YearEnd, campaigns.MonthEnd AS MonthEnd, campaigns.DayEnd AS DayEnd, "
				+ "campaigns.Notes AS Notes FROM campaigns";
		appendWhere(where);
		return rawQuery(sql + where + orderBy(order, "campaigns.Number"), args(values));
	}

	/**
	 * Campaigns whose period holds the assignment's start date (and its end date when given).
	 */
	public Cursor queryCampaignsByDate(CalendarDate ini, CalendarDate end, boolean onlyOne) {
		List<String> values = new ArrayList<String>();
		// A campaign matches when it starts on or before ini and has no end or ends on or after
		// ini. Example: ini 20240310 matches a campaign running 20240301 to 20240331, and one that
		// started on 20240301 with no end.
		StringBuilder sql = new StringBuilder("SELECT _id, Number, Name FROM campaigns WHERE ")
				.append(dateKey("campaigns", "Ini")).append("<=CAST(? AS INTEGER) AND (campaigns.YearEnd IS NULL OR ")
				.append(dateKey("campaigns", "End")).append(">=CAST(? AS INTEGER))");
		values.add(String.valueOf(dateKey(ini)));
		values.add(String.valueOf(dateKey(ini)));
		// With an end date, the campaign must also last at least until that day, so the
		// assignment's whole span lies inside it.
		if (end != null && !end.isUnset()) {
			sql.append(" AND (campaigns.YearEnd IS NULL OR ").append(dateKey("campaigns", "End")).append(">=CAST(? AS INTEGER))");
			values.add(String.valueOf(dateKey(end)));
		}
		// Newest start first, so with onlyOne the single row is the most recently started matching
		// campaign.
		sql.append(" ORDER BY campaigns.YearIni DESC, campaigns.MonthIni DESC, campaigns.DayIni DESC");
		if (onlyOne)
			sql.append(" LIMIT 1");
		return rawQueryFirst(sql.toString(), args(values));
	}

	public Cursor queryCampaignCursor(long id) {
		return query("campaigns", null, "_id=?", new String[] { String.valueOf(id) }, null, null);
	}

	public long findCampaignId(String number) {
		return getIdByNumber("campaigns", number == null ? null : number.trim());
	}

	// ---------------------------------------------------------------- assignments

	private String assignmentSelect() {
		// The inner join on territories drops any assignment whose territory row is missing. The
		// left joins keep assignments without publisher, campaign or territory type, with those
		// columns NULL.
		return "SELECT assignments._id AS _id, assignments.idTerritory AS idTerritory, "
				+ "assignments.idPublisher AS idPublisher, assignments.idCampaign AS idCampaign, "
				+ "assignments.YearIni AS YearIni, assignments.MonthIni AS MonthIni, assignments.DayIni AS DayIni, "
				+ "assignments.YearEnd AS YearEnd, assignments.MonthEnd AS MonthEnd, assignments.DayEnd AS DayEnd, "
				+ "assignments.Lost AS Lost, assignments.Repeat AS Repeat, assignments.MoreWeeks AS MoreWeeks, "
				+ "assignments.Notes AS Notes, territories.Number AS Number, territories.City AS City, "
				+ "territories.Number AS CodTerritorio, " + publisherName("publishers") + " AS NomePublicador, "
				+ "campaigns.Number AS CodCampanha, campaigns.Name AS NomeCampanha FROM assignments"
				+ innerJoin("assignments", "territories", "idTerritory", "_id")
				+ leftOuterJoin("assignments", "publishers", "idPublisher", "_id")
				+ leftOuterJoin("assignments", "campaigns", "idCampaign", "_id")
				+ leftOuterJoin("territories", "territories_types", "idGroup", "_id");
	}

	public long insertAssignment(long idTerritory, long idCampaign, long idPublisher, CalendarDate ini,
			CalendarDate end, int lost, int repeat, String notes) {
		ContentValues values = assignmentValues(idTerritory, idCampaign, idPublisher, ini, end, lost, notes);
		// Repeat is set only on insert; assignmentValues leaves it out.
		values.put("Repeat", repeat);
		return insert("assignments", values);
	}

	public boolean addAssignment(long idTerritory, long idPublisher, CalendarDate ini, CalendarDate end,
			long idCampaign, int lost, String notes) {
		return insertAssignment(idTerritory, idCampaign, idPublisher, ini, end, lost, 0, notes) != -1;
	}

	public boolean updateAssignment(long id, long idTerritory, long idCampaign, long idPublisher, CalendarDate ini,
			CalendarDate end, int lost, String notes) {
		// Repeat and MoreWeeks are not in assignmentValues, so an update keeps their stored
		// values.
		return updateRow("assignments", assignmentValues(idTerritory, idCampaign, idPublisher, ini, end, lost, notes),
				id);
	}

	private ContentValues assignmentValues(long idTerritory, long idCampaign, long idPublisher, CalendarDate ini,
			CalendarDate end, int lost, String notes) {
		ContentValues values = new ContentValues();
		values.put("idTerritory", idTerritory);
		putId(values, "idCampaign", idCampaign);
		putId(values, "idPublisher", idPublisher);
		ini.putInto(values, "Ini");
		end.putInto(values, "End");
		values.put("Lost", lost);
		values.put("Notes", notes);
		return values;
	}

	public boolean deleteAssignment(long id) {
		return deleteById("assignments", id);
	}

	public boolean updateMoreWeeks(long id, int weeks) {
		ContentValues values = new ContentValues();
		values.put("MoreWeeks", weeks);
		return updateRow("assignments", values, id);
	}

	public boolean updateAssignmentCampaign(long id, long idCampaign) {
		ContentValues values = new ContentValues();
		// A campaign id of 0 or below clears the campaign.
		putId(values, "idCampaign", idCampaign);
		return updateRow("assignments", values, id);
	}

	/**
	 * The assignment history of one territory (territoryId above 0) or of all. period is the id of
	 * a TerritoryActions.buildPeriodOptions entry: 0, 1 and 4 keep the assignments started in the
	 * last 6, 12 or 9 months, 6, 7 and 8 those started in this month, the one before or two before,
	 * any other id all of them.
	 */
	public Cursor queryAssignments(String order, long period, long territoryId) {
		// The conditions are gathered as " AND ..." pieces, which appendWhere readies for use
		// right after the joins of assignmentSelect.
		StringBuilder where = new StringBuilder();
		List<String> values = new ArrayList<String>();
		if (territoryId > 0) {
			where.append(" AND assignments.idTerritory=?");
			values.add(String.valueOf(territoryId));
		}
		appendPeriod(where, values, "assignments", period);
		appendWhere(where);
		// The default order sorts by start key ascending, oldest assignment first.
		return rawQuery(assignmentSelect() + where + orderBy(order, dateKey("assignments", "Ini")), args(values));
	}

	private static void appendPeriod(StringBuilder where, List<String> values, String table, long period) {
		appendPeriod(where, values, table, "Ini", period);
	}

	private static void appendPeriod(StringBuilder where, List<String> values, String table, String suffix, long period) {
		// Example for period 1 on 2024/2/10: the key of table.YearSuffix/MonthSuffix/DaySuffix
		// must be at least 20230210. Periods 6 to 8 instead match a whole month by Year and Month;
		// any other period adds nothing and binds no value.
		if (period == 0 || period == 1 || period == 4) {
			where.append(" AND ").append(dateKey(table, suffix)).append(">=CAST(? AS INTEGER)");
			values.add(monthsAgo(period == 0 ? 6 : period == 1 ? 12 : 9));
		} else if (period >= 6 && period <= 8) {
			CalendarDate month = DateUtils.today();
			// 6 - period gives 0, -1 or -2 months, so 6 is the current month, 7 the one before and
			// 8 two before.
			month.addMonths(6 - (int) period);
			where.append(" AND ").append(table).append(".Year" + suffix + "=? AND ").append(table).append(".Month" + suffix + "=?");
			values.add(String.valueOf(month.year));
			values.add(String.valueOf(month.month));
		}
	}

	/**
	 * The assignments of one publisher; pending keeps the open ones, overdue the overdue ones.
	 */
	public Cursor queryAssignments(String order, long groupId, long publisherId, boolean pending, boolean overdue) {
		// The builder starts with " AND", like the other pieces, because appendWhere readies the
		// whole text afterwards.
		StringBuilder where = new StringBuilder(" AND assignments.idPublisher=?");
		List<String> values = new ArrayList<String>();
		values.add(String.valueOf(publisherId));
		if (pending)
			where.append(" AND assignments.YearEnd IS NULL");
		// overdue and pending can both be set. overdueCondition already requires YearEnd IS NULL,
		// so overdue alone also keeps only open assignments.
		if (overdue)
			where.append(" AND ").append(overdueCondition("assignments"));
		if (groupId > 0) {
			where.append(" AND territories.idGroup=?");
			values.add(String.valueOf(groupId));
		}
		appendWhere(where);
		return rawQuery(assignmentSelect() + where + orderBy(order, dateKey("assignments", "Ini")), args(values));
	}

	public Cursor queryAssignmentCursor(long id) {
		return rawQueryById("assignments", new StringBuilder(assignmentSelect()), id);
	}

	/**
	 * The other publishers that had the territory (the publisher submenu of the territory list).
	 */
	public Cursor queryAssignmentPublishers(long territoryId, long assignmentId) {
		// Lists each publisher who had the territory once, except the publisher of assignmentId.
		// IfNull turns a missing assignment or NULL publisher into 0, which no autoincrement id
		// equals, so nobody is excluded in that case.
		String sql = "SELECT DISTINCT publishers._id AS idPublisher, " + publisherName("publishers")
				+ " AS NomePublicador FROM assignments"
				+ innerJoin("assignments", "publishers", "idPublisher", "_id")
				+ " WHERE assignments.idTerritory=? AND publishers._id<>IfNull((SELECT current.idPublisher"
				+ " FROM assignments AS current WHERE current._id=?), 0) ORDER BY 2";
		return rawQuery(sql, new String[] { String.valueOf(territoryId), String.valueOf(assignmentId) });
	}

	public Cursor getTerritoryAssignments(String order, long groupId, long territoryId, String limit) {
		String sql = assignmentSelect() + " WHERE assignments.idTerritory=?"
				+ orderBy(order, dateKey("assignments", "Ini"))
				+ (Strings.isNullOrEmpty(limit) ? "" : " LIMIT " + Integer.parseInt(limit.trim()));
		return rawQuery(sql, new String[] { String.valueOf(territoryId) });
	}

	/**
	 * The latest assignments of a territory, newest first.
	 */
	public Cursor getRecentAssignments(long territoryId, int week, int limit) {
		String sql = assignmentSelect() + " WHERE assignments.idTerritory=? ORDER BY "
				+ dateKey("assignments", "Ini") + " DESC, assignments._id DESC LIMIT " + Math.max(limit, 0);
		return rawQuery(sql, new String[] { String.valueOf(territoryId) });
	}

	/**
	 * Assignments of the territories whose type is one of typeIds (-2 all types, -5 campaign types,
	 * -6 the others); the group text is a search on the territory number.
	 */
	/**
	 * The assignments of the territory groups in typeIds (-2 all, -5/-6 campaign or other types)
	 * started in the period (a buildPeriodOptions entry), by territory and then in the given order.
	 */
	public Cursor getAssignmentsExport(String order, com.service.common.AppUtils.GroupItem period, long[] typeIds) {
		// Example: typeIds {-5, 12} give " AND (territories_types.ForCampaign=? OR
		// territories.idGroup=?)" with "1" and "12". -5 selects campaign types (ForCampaign 1) and
		// -6 the others (ForCampaign 0).
		StringBuilder where = new StringBuilder();
		List<String> values = new ArrayList<String>();
		StringBuilder types = new StringBuilder();
		boolean all = typeIds == null || typeIds.length == 0;
		if (typeIds != null) {
			for (long id : typeIds) {
				if (id == -2)
					all = true;
				else if (id == -5 || id == -6) {
					types.append(" OR territories_types.ForCampaign=?");
					values.add(id == -5 ? "1" : "0");
				}
				else {
					types.append(" OR territories.idGroup=?");
					values.add(String.valueOf(id));
				}
			}
		}
		// substring(4) removes the leading " OR " of the first piece.
		if (!all && types.length() > 0)
			where.append(" AND (").append(types.substring(4)).append(")");
		else
			values.clear();
		if (period != null)
			appendPeriod(where, values, "assignments", period.groupId);
		appendWhere(where);
		// Rows are grouped by territory using its number sort, then ordered by the caller's order
		// or by start key.
		return rawQuery(assignmentSelect() + where + " ORDER BY " + sortNumberExpression(context, "territories") + ","
				+ (Strings.isNullOrEmpty(order) ? dateKey("assignments", "Ini") : order), args(values));
	}

	// ---------------------------------------------------------------- visits

	private String visitSelect(boolean mustVisit, String territoryNumber) {
		// The two visit tables share this layout except for the extra columns: visit_do has three
		// (phone, email, name) and visit_not two (publisher id and name). The header row built in
		// queryVisitRows must match each count.
		String table = mustVisit ? "visit_do" : "visit_not";
		String groups = mustVisit ? "visit_do_groups" : "visit_not_groups";
		String extra = mustVisit
				? table + ".PhoneMobile AS PhoneMobile, " + table + ".Email AS Email, " + table + ".Name AS Name, "
				: table + ".idPublisher AS idPublisher, " + publisherName("publishers") + " AS NomePublicador, ";
		return "SELECT " + table + "._id AS _id, " + table + ".idTerritory AS idTerritory, " + territoryNumber
				+ " AS CodTerritorio, " + table + ".Street AS Street, " + table + ".City AS City, " + table
				+ ".dbl_NE_Latitude AS dbl_NE_Latitude, " + table + ".dbl_NE_Longitude AS dbl_NE_Longitude, " + table
				+ ".dbl_SW_Latitude AS dbl_SW_Latitude, " + table + ".dbl_SW_Longitude AS dbl_SW_Longitude, " + extra
				+ table + ".idGroup AS idGroup, " + groups + ".Name AS GroupDesc, " + table
				+ ".Description AS Description, " + table + ".Year AS Year, " + table + ".Month AS Month, " + table
				+ ".Day AS Day, " + table + ".Notes AS Notes, " + sortNumberExpression(context, "territories")
				+ " AS SortKey, 1 AS RowKind FROM " + table
				+ innerJoin(table, "territories", "idTerritory", "_id")
				+ leftOuterJoin(table, groups, "idGroup", "_id")
				+ (mustVisit ? "" : leftOuterJoin(table, "publishers", "idPublisher", "_id"));
	}

	/**
	 * Visits of one territory (territoryId above 0) or of all, then with a header row (_id 0,
	 * CodTerritorio set) before the visits of each territory.
	 */
	private Cursor queryVisitRows(boolean mustVisit, String order, String search, long territoryId, long groupId) {
		// Conditions are collected as " AND ..." and readied by appendWhere; the resulting text is
		// used twice below.
		String table = mustVisit ? "visit_do" : "visit_not";
		StringBuilder where = new StringBuilder();
		List<String> values = new ArrayList<String>();
		if (territoryId > 0) {
			where.append(" AND ").append(table).append(".idTerritory=?");
			values.add(String.valueOf(territoryId));
		}
		if (groupId > 0) {
			where.append(" AND ").append(table).append(".idGroup=?");
			values.add(String.valueOf(groupId));
		}
		if (mustVisit)
			where.append(buildSearchClause(search, "visit_do.Street", "visit_do.City", "visit_do.Name",
					"visit_do.Description", "visit_do.Notes"));
		else
			where.append(buildSearchClause(search, "visit_not.Street", "visit_not.City", "visit_not.Description",
					"visit_not.Notes"));
		appendWhere(where);
		String sql = visitSelect(mustVisit, "territories.Number") + where;
		// For all territories, a header row is added for each territory that has at least one
		// matching visit: _id 0, the territory id and number, NULLs in the visit columns, the same
		// SortKey and RowKind 0. Its column count follows the visit select for the chosen table.
		if (territoryId <= 0) {
			String nulls = mustVisit ? "null, null, null, " : "null, null, ";
			// where appears in both halves of the union, so the argument list is the original
			// values followed by the same values again.
			List<String> headerValues = new ArrayList<String>(values);
			sql = sql + " UNION ALL SELECT DISTINCT 0, territories._id, territories.Number, null, null, null, null,"
					+ " null, null, " + nulls + "null, null, null, null, null, null, null, "
					+ sortNumberExpression(context, "territories") + ", 0 FROM " + table
					+ innerJoin(table, "territories", "idTerritory", "_id") + where;
			headerValues.addAll(values);
			values = headerValues;
		}
		// The default order is by visit date within each territory.
		String defaultOrder = table + ".Year," + table + ".Month," + table + ".Day";
		// Outside the union the territory number is the CodTerritorio column of the rows.
		if (!Strings.isNullOrEmpty(order))
			order = order.replaceAll("(territories\\.)?\\bNumber\\b", table + ".CodTerritorio");
		// The first sort keys keep each header directly in front of its territory's visits; the
		// caller's order only orders the visits inside one territory.
		sql = "SELECT * FROM (" + sql + ") AS " + table + " ORDER BY " + table + ".SortKey, " + table + ".idTerritory, "
				+ table + ".RowKind, " + (Strings.isNullOrEmpty(order) ? defaultOrder : order);
		return rawQuery(sql, args(values));
	}

	public Cursor queryMustVisits(String order, String search, long groupId) {
		return queryVisitRows(true, order, search, 0, groupId);
	}

	public Cursor queryTerritoryMustVisits(String order, String search, long territoryId, long groupId) {
		return queryVisitRows(true, order, search, territoryId, groupId);
	}

	public Cursor queryVisited(String order, String search, long territoryId) {
		return queryVisitRows(true, order, search, territoryId, 0);
	}

	/**
	 * This overload and queryTerritory read visit_not records, not the territory list of the
	 * four-argument queryTerritories.
	 */
	public Cursor queryTerritories(String order, String search, long groupId) {
		return queryVisitRows(false, order, search, 0, groupId);
	}

	public Cursor queryTerritory(String order, String search, long territoryId, long groupId) {
		return queryVisitRows(false, order, search, territoryId, groupId);
	}

	public Cursor queryPending(String order, String search, long territoryId) {
		return queryVisitRows(false, order, search, territoryId, 0);
	}

	public Cursor queryFlaggedCursor(long id, boolean extended) {
		return rawQueryById("visit_do", new StringBuilder(visitSelect(true, "territories.Number")), id);
	}

	public Cursor queryUnflaggedCursor(long id, boolean extended) {
		return rawQueryById("visit_not", new StringBuilder(visitSelect(false, "territories.Number")), id);
	}

	public ContentValues buildMustVisitValues(long idTerritory, EditTextPlace place, String phone, String email,
			String name, long idGroup, String description, CalendarDate date, String notes) {
		ContentValues values = new ContentValues();
		// The ContentValues are returned instead of written, so the same values serve
		// insertMustVisit or updateMustVisit.
		values.put("idTerritory", idTerritory);
		place.writeToValues(values);
		values.put("PhoneMobile", phone);
		values.put("Email", email);
		values.put("Name", name);
		putId(values, "idGroup", idGroup);
		values.put("Description", description);
		date.putInto(values);
		values.put("Notes", notes);
		return values;
	}

	public ContentValues buildVisitValues(long idTerritory, EditTextPlace place, long idGroup, String description,
			long idPublisher, CalendarDate date, String notes) {
		ContentValues values = new ContentValues();
		values.put("idTerritory", idTerritory);
		place.writeToValues(values);
		putId(values, "idGroup", idGroup);
		values.put("Description", description);
		putId(values, "idPublisher", idPublisher);
		date.putInto(values);
		values.put("Notes", notes);
		return values;
	}

	public long insertMustVisit(ContentValues values) {
		return insert("visit_do", values);
	}

	public boolean updateMustVisit(long id, ContentValues values) {
		return updateRow("visit_do", values, id);
	}

	public long insertVisit(ContentValues values) {
		return insert("visit_not", values);
	}

	public boolean updateVisit(long id, ContentValues values) {
		return updateRow("visit_not", values, id);
	}

	public boolean addVisitDo(long idTerritory, String street, String city, String phone, String email, String name,
			long idGroup, String description, String notes) {
		// No date is written, so Year, Month and Day of the new visit stay NULL.
		ContentValues values = new ContentValues();
		values.put("idTerritory", idTerritory);
		values.put("Street", street);
		values.put("City", city);
		values.put("PhoneMobile", phone);
		values.put("Email", email);
		values.put("Name", name);
		putId(values, "idGroup", idGroup);
		values.put("Description", description);
		values.put("Notes", notes);
		return insertMustVisit(values) != -1;
	}

	public boolean addVisitNot(long idTerritory, String street, String city, long idGroup, String description,
			long idPublisher, CalendarDate date, String notes) {
		ContentValues values = new ContentValues();
		values.put("idTerritory", idTerritory);
		values.put("Street", street);
		values.put("City", city);
		putId(values, "idGroup", idGroup);
		values.put("Description", description);
		putId(values, "idPublisher", idPublisher);
		date.putInto(values);
		values.put("Notes", notes);
		return insertVisit(values) != -1;
	}

	public boolean deleteVisitDo(long id) {
		return deleteById("visit_do", id);
	}

	public boolean deleteVisitNot(long id) {
		return deleteById("visit_not", id);
	}

	public long insertVisitDoGroup(String name) {
		return insertName("visit_do_groups", name);
	}

	public boolean renameVisitDoGroup(long id, String name) {
		return updateNameById("visit_do_groups", id, name);
	}

	public boolean deleteVisitDoGroup(long id) {
		return deleteById("visit_do_groups", id);
	}

	public Cursor getVisitDoGroupsCursor() {
		return queryAll("visit_do_groups");
	}

	public Cursor getMustVisitGroups() {
		return queryList("visit_do_groups", false);
	}

	public boolean addToVisitDo(String ids, long id) {
		return setGroup("visit_do", ids, id);
	}

	public long insertVisitNotGroup(String name) {
		return insertName("visit_not_groups", name);
	}

	public boolean renameVisitNotGroup(long id, String name) {
		return updateNameById("visit_not_groups", id, name);
	}

	public boolean deleteVisitNotGroup(long id) {
		return deleteById("visit_not_groups", id);
	}

	public Cursor getVisitNotGroupsCursor() {
		return queryAll("visit_not_groups");
	}

	public Cursor getVisitGroups() {
		return queryList("visit_not_groups", false);
	}

	public boolean addToVisitNot(String ids, long id) {
		return setGroup("visit_not", ids, id);
	}

	public String getGroupName(boolean mustVisit, long groupId) {
		return getStringField(mustVisit ? "visit_do_groups" : "visit_not_groups", "Name", "_id=?",
				new String[] { String.valueOf(groupId) }, null);
	}

	// ---------------------------------------------------------------- maps

	public Cursor getTerritoryMaps(long territoryId) {
		// The main map comes first, then the others in insertion order.
		return query("territories_maps", new String[] { "_id", "Map", "MapId", "Account", "IsMain", "Bearing", "Tilt",
				"Longitude", "Latitude", "Zoom", "Itens", "IdMap" }, "idTerritory=?",
				new String[] { String.valueOf(territoryId) }, "IsMain DESC, _id", null);
	}

	/**
	 * Makes the first map of the territory its main one when none is.
	 */
	public void resetTerritoryMaps(long territoryId) {
		String id = String.valueOf(territoryId);
		// The same territory id is bound twice, once for each subquery. The UPDATE changes nothing
		// when the territory has no maps or already has a main one.
		execSql("UPDATE territories_maps SET IsMain=1 WHERE _id=(SELECT _id FROM territories_maps WHERE idTerritory=?"
				+ " ORDER BY _id LIMIT 1) AND NOT EXISTS (SELECT * FROM territories_maps WHERE idTerritory=?"
				+ " AND IsMain=1)", new Object[] { id, id });
	}

	/**
	 * Drops the rows of the territory that hold no map (neither a document nor a Drive id), which
	 * the maps page never shows; the territory's maps stay.
	 */
	public boolean deleteTerritoryMaps(long territoryId) {
		// A MapId that is NULL or empty counts as missing.
		return deleteWhere("territories_maps", "idTerritory=? AND Map IS NULL AND IFNULL(MapId, '')=''",
				new String[] { String.valueOf(territoryId) });
	}

	/**
	 * Adds the map the capture app or the Drive file list returned: its document in the data Uri
	 * (or its Drive id and account), its camera in the extras.
	 */
	public long addMapFromResult(long territoryId, Intent capture) {
		ContentValues values = new ContentValues();
		values.put("idTerritory", territoryId);
		// Map stays NULL when the result has no data Uri.
		if (capture.getData() != null)
			values.put("Map", capture.getData().toString());
		values.put("MapId", capture.getStringExtra("MapId"));
		values.put("Account", capture.getStringExtra("Account"));
		// Missing camera extras are stored as 0, and missing string extras as NULL.
		values.put("Bearing", capture.getFloatExtra("Bearing", 0));
		values.put("Tilt", capture.getFloatExtra("Tilt", 0));
		values.put("Zoom", capture.getFloatExtra("Zoom", 0));
		values.put("Itens", capture.getStringExtra("Itens"));
		values.put("IdMap", capture.getIntExtra("IdMap", 0));
		values.put("Longitude", capture.getDoubleExtra("Longitude", 0));
		values.put("Latitude", capture.getDoubleExtra("Latitude", 0));
		// The first map of a territory becomes its main one. Later ones are added as not main.
		values.put("IsMain", getTerritoryMapCount(territoryId) == 0 ? 1 : 0);
		return insert("territories_maps", values);
	}

	private int getTerritoryMapCount(long territoryId) {
		return countRows("SELECT Count(*) FROM territories_maps WHERE idTerritory=?",
				new String[] { String.valueOf(territoryId) });
	}

	// Marks the territory as changed, so its backup runs
	public boolean touchTerritory(long territoryId) {
		// Setting Number to itself leaves the data unchanged while still running an UPDATE on the
		// row.
		return execSql("UPDATE territories SET Number=Number WHERE _id=?", new Object[] { territoryId });
	}

	public boolean deleteMap(long id) {
		return deleteById("territories_maps", id);
	}

	/**
	 * Clears the camera the map was captured with, so it shows as a plain picture again.
	 */
	public boolean restoreMap(long id) {
		ContentValues values = new ContentValues();
		// Map, MapId and Account are kept, so the picture itself stays attached to the territory.
		values.putNull("Bearing");
		values.putNull("Tilt");
		values.putNull("Longitude");
		values.putNull("Latitude");
		values.putNull("Zoom");
		values.putNull("Itens");
		values.putNull("IdMap");
		return updateRow("territories_maps", values, id);
	}

	/**
	 * Adds, for each file of the folder named after a territory number, that file as a map of the
	 * territory. progress gets -count first, then 1 per file.
	 */
	public void importFromFolder(FileUtils.DocumentResult folder, Handler progress) {
		// A folder without a file, or one that cannot be listed, returns without sending any
		// progress.
		File[] files = folder.getFile() == null ? null : folder.getFile().listFiles();
		if (files == null)
			return;
		// The first message carries the file count as a negative what value, so the receiver can
		// tell it apart from the per-file steps of 1.
		progress.sendEmptyMessage(-files.length);
		for (File file : files) {
			String name = file.getName();
			// Example: "12.jpg" looks up territory "12". dot > 0 keeps a name starting with a dot,
			// such as ".nomedia", whole.
			int dot = name.lastIndexOf('.');
			long territoryId = getTerritoryId(dot > 0 ? name.substring(0, dot) : name);
			String path = file.getAbsolutePath();
			// An id of 0 is taken as an unknown territory. A path already recorded for the
			// territory is skipped, so importing the same folder again adds no duplicates.
			if (territoryId != 0 && countRows("SELECT Count(*) FROM territories_maps WHERE idTerritory=? AND Map=?",
					new String[] { String.valueOf(territoryId), path }) == 0) {
				ContentValues values = new ContentValues();
				values.put("idTerritory", territoryId);
				values.put("Map", path);
				values.put("IsMain", getTerritoryMapCount(territoryId) == 0 ? 1 : 0);
				insert("territories_maps", values);
			}
			// Sent for every file, including skipped ones, so the progress count matches the first
			// message's total.
			progress.sendEmptyMessage(1);
		}
	}
}
