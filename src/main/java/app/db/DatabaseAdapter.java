/*
 * Base SQLite access layer that subclasses extend with their own tables. `open` builds a nested
 * `SQLiteOpenHelper` that calls back into the adapter's `createTables`, `migrate` and
 * `upgradeTables`, and then keeps the connection in `db`. The instance insert, update, delete and
 * `execSql` wrappers call `scheduleAutoBackup` after a successful write. That method notifies
 * Android's `BackupManager` and, when a local or online auto-backup preference is on, delays or
 * defers one backup run that `closeAll` or `closeDatabase` flushes. Static helpers build SQL text:
 * joins, ORDER BY lists through `OrderBuilder`, column lists through `ProjectionBuilder`,
 * Year/Month/Day comparisons and GLOB search clauses. Static import methods overwrite the database
 * file, with `AppInstance.beforeImport` called before and `afterImport` called after.
 */
package app.db;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.EditText;

import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.common.preferences.ImportPreferenceBase;
import com.service.common.preferences.LocalBDPreference;
import com.service.common.widgets.ButtonContact;

import app.drivebackup.DriveBackupManager;
import files.FileUtils;
import app.list.AppInstance;
import app.list.BoolRes;
import app.list.StringRes;
import app.util.Messages;
import app.util.Strings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseAdapter implements AppUtils.DatabaseMigrationCallback {
	protected final Context context;
	/**
	 * Stays null until `openHelper` succeeds and is left unchanged if opening throws; the `IfOpen`
	 * helpers then return null cursors, while methods that call `db` directly need a successful
	 * open first.
	 */
	protected SQLiteDatabase db;
	/**
	 * Created only when online auto backup is enabled, which is also the only case in which
	 * `backupRunnable` uses it.
	 */
	private DriveBackupManager onlineAccount;
	/**
	 * Null for read-only adapters, so `scheduleAutoBackup` skips `dataChanged` for them.
	 */
	private BackupManager backup = null;
	private boolean readOnly;
	private boolean localBackupAuto = false;
	private boolean onlineBackupAuto = false;
	/**
	 * Assigned only for writable adapters with at least one auto backup enabled; `closeAll` runs
	 * it only when `backupPending` is set, which needs the same condition.
	 */
	private Runnable backupRunnable;
	/**
	 * Set when a write happens and there is no `handler`, so the backup is run synchronously once
	 * by `closeAll` or `closeDatabase` instead of being posted.
	 */
	private boolean backupPending = false;
	/**
	 * `new Handler()` binds to the looper of the constructing thread, so it is created only when
	 * that thread is the main thread.
	 */
	private Handler handler = null;
	private OpenHelper helper = null;

	public DatabaseAdapter(Context ctx, boolean readOnly) {
		context = ctx;
		this.readOnly = readOnly;
		// Read-only adapters return here with both auto flags false and `backup` null, so their
		// writes never trigger any backup.
		if (readOnly)
			return;

		// If we are going to write to DB, initialize back up requirements
		// Makes sure that a backup is done if something has been written to DB.

		backup = new BackupManager(context);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Local auto backup falls back to a boolean resource when the preference was never saved.
		localBackupAuto = prefs.getBoolean("prefDBLocalBackupAuto",
				context.getResources().getBoolean(BoolRes.defaultLocalBackupAuto));
		// Online auto backup needs both the online-account preference and the online auto
		// preference to be true.
		onlineBackupAuto = prefs.getBoolean("prefDBOnlineAccountDefault", false)
				&& prefs.getBoolean("prefDBOnlineBackupAuto", false);

		if (onlineBackupAuto)
			onlineAccount = new DriveBackupManager(context);

		// Without any auto backup, `handler` and `backupRunnable` stay null; `scheduleAutoBackup`
		// checks `hasAutoBackup` before touching them.
		if (!hasAutoBackup())
			return;

		if (Messages.isMainThread())
			handler = new Handler();
		// Runs the local copy with `warnError` true and `notifyCompletion` false, then the Drive
		// backup, each only if its flag is set.
		backupRunnable = new Runnable() {
			@Override
			public void run() {
				Log.w("Backup!", "Backup auto");
				if (localBackupAuto)
					backupLocal(context, true, false);
				if (onlineBackupAuto)
					onlineAccount.backupToDrive(true);
			}
		};
	}

	/**
	 * Debounces automatic backups after each successful write. Removing the pending callback
	 * before posting means a burst of writes yields one run 2000 ms after the last write. For
	 * example, writes at 0 s and 1.5 s give a single backup at 3.5 s. Off the main thread, the run
	 * is only marked pending.
	 */
	private void scheduleAutoBackup() {
		if (backup != null)
			backup.dataChanged();

		if (!hasAutoBackup())
			return;

		if (handler != null) {
			handler.removeCallbacks(backupRunnable);
			handler.postDelayed(backupRunnable, 2000L);
		}
		else
			backupPending = true;
	}

	private boolean hasAutoBackup() {
		return localBackupAuto || onlineBackupAuto;
	}

	/**
	 * Thin varargs front for `concatArrays`; with no extra arguments, `others` is an empty array,
	 * and the result is a new array with the same items as `a`.
	 */
	public static String[] concat(String[] a, String... others) {
		return concatArrays(a, others);
	}

	/**
	 * A null side returns the other array itself, not a copy. Otherwise the result is a new array
	 * with `a`'s items followed by `b`'s, for example lengths 2 and 1 give a length-3 array.
	 */
	public static String[] concatArrays(String[] a, String[] b) {
		if (b == null)
			return a;
		if (a == null)
			return b;

		String[] retval = new String[a.length + b.length];
		int ix = 0;
		for (String item : a) {
			retval[ix++] = item;
		}
		for (String item : b) {
			retval[ix++] = item;
		}
		return retval;
	}

	protected static StringBuilder innerJoin(String leftTable, String rightTable, String leftColumn, String rightColumn) {
		return innerJoinAlias(leftTable, rightTable, null, leftColumn, rightColumn);
	}

	protected static StringBuilder innerJoinAlias(String leftTable, String rightTable, String alias, String leftColumn,
			String rightColumn, String... moreColumns) {
		return buildJoin("   INNER JOIN ", leftTable, rightTable, alias, leftColumn, rightColumn, moreColumns);
	}

	protected static StringBuilder leftOuterJoin(String leftTable, String rightTable, String leftColumn,
			String rightColumn) {
		return leftOuterJoinAlias(leftTable, rightTable, null, leftColumn, rightColumn);
	}

	protected static StringBuilder leftOuterJoinAlias(String leftTable, String rightTable, String alias,
			String leftColumn, String rightColumn, String... moreColumns) {
		return buildJoin("   LEFT OUTER JOIN ", leftTable, rightTable, alias, leftColumn, rightColumn, moreColumns);
	}

	/**
	 * Produces text such as "   INNER JOIN B AS b2 ON A.IdB=b2._id". Once an alias is given it
	 * replaces the right table name in every ON comparison. `moreColumns` must hold an even count
	 * of names, taken as left/right pairs, because an odd count reads past the array end.
	 */
	private static StringBuilder buildJoin(String operation, String leftTable, String rightTable, String alias,
			String leftColumn, String rightColumn, String... moreColumns) {
		StringBuilder retval = new StringBuilder();
		retval.append(operation).append(rightTable);
		if (alias != null) {
			retval.append(" AS ").append(alias);
			rightTable = alias;
		}
		retval.append(" ON ").append(leftTable).append(".").append(leftColumn).append("=").append(rightTable)
				.append(".").append(rightColumn);
		// Extra join columns come in pairs: left column, right column
		for (int iColumn = 0; iColumn < moreColumns.length; iColumn += 2) {
			retval.append(" AND ").append(leftTable).append(".").append(moreColumns[iColumn]).append("=")
					.append(rightTable).append(".").append(moreColumns[iColumn + 1]);
		}
		return retval;
	}

	/**
	 * Casts the application context to `AppInstance`, so it only works inside this app's
	 * Application class.
	 */
	public static boolean isBusy(Context context) {
		return ((AppInstance) context.getApplicationContext()).isBusy(context);
	}

	private static void prepareImport(Activity act) {
		((AppInstance) act.getApplicationContext()).beforeImport();
	}

	/**
	 * Binds `value` as the single ? argument; the cursor comes from `queryOnDb`, so it is already
	 * positioned on the first row when one exists.
	 */
	private Cursor queryWhereEquals(String table, String[] columns, String column, String value, String orderBy,
			String limit) {
		return query(table, columns, new StringBuilder(column).append("=?").toString(), new String[] { value },
				orderBy, limit);
	}

	public static File getDatabaseFile(Context context) {
		return context.getDatabasePath(getDatabaseName(context));
	}

	private static void notifyImportDone(Activity act, ImportCallback callback) {
		Messages.showErrorRes(act, StringRes.databaseRestored);
		((AppInstance) act.getApplicationContext()).afterImport(act, callback);
	}

	/**
	 * For alias "P" with first-name-first order it returns Trim(IfNull(P.FirstName,'') || ' ' ||
	 * IfNull(P.LastName,'')). `Trim` removes the separating space when either part is null or
	 * empty.
	 */
	protected static String getNameExpression(Context context, String alias) {
		boolean lastNameFirst = isLastNameFirst(context);
		String token1 = lastNameFirst ? "LastName" : "FirstName";
		String token2 = lastNameFirst ? "FirstName" : "LastName";
		return "Trim(IfNull(".concat(alias).concat(".").concat(token1).concat(",'') || ' ' || ").concat("IfNull(")
				.concat(alias).concat(".").concat(token2).concat(",''))");
	}

	public static String getEscapedString(Context context, int resId) {
		String retval = context.getString(resId);
		return escapeQuotes(retval);
	}

	/**
	 * @param value
	 *            A text to escape
	 * @return The value for use in SQL statements, with every ' replaced by ''
	 */
	public static String escapeQuotes(String value) {
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	/**
	 * Java twin of `sortNumberExpression`, so keys compare the same way as the SQL ordering. "42"
	 * becomes "0000042". Only the last 7 characters are kept, so "12345678" becomes "2345678".
	 */
	public static String padSortKey(Context context, String expr) {
		boolean result = isSortAsNumber(context);
		if (result) {
			String padded = "0000000".concat(expr);
			return padded.substring(padded.length() - 7);
		} else
			return expr;
	}

	/**
	 * Left-pads the Number column to 7 characters in SQL, so text comparison orders values of up
	 * to 7 digits numerically ("0000009" before "0000010").
	 */
	public static String sortNumberExpression(Context context, String table) {
		if (isSortAsNumber(context))
			return "substr('0000000' || ".concat(table).concat(".").concat("Number").concat(", -7)");
		return table.concat(".").concat("Number");
	}

	/**
	 * Lowercases and trims the input, then turns each accent family into a GLOB character class,
	 * so "josé" becomes "j[oóòöôõ][sšș][eéèëêě]" and matches any accented spelling. Quotes are
	 * doubled because the result is inlined in a single-quoted literal. `*` and `?` are bracketed
	 * so GLOB treats them as literal characters.
	 */
	private String normalizeForSearch(String value) {
		if (value == null)
			return "";
		return value.trim().toLowerCase().replaceAll("[aáàäâãă]", "[aáàäâãă]").replaceAll("[eéèëêě]", "[eéèëêě]")
				.replaceAll("[iíìïî]", "[iíìïî]").replaceAll("[oóòöôõ]", "[oóòöôõ]").replaceAll("[uúùüûů]", "[uúùüûů]")
				.replaceAll("[sšș]", "[sšș]").replaceAll("[zž]", "[zž]").replaceAll("[cč]", "[cč]")
				.replaceAll("[yý]", "[yý]").replaceAll("[rř]", "[rř]").replaceAll("[nň]", "[nň]")
				.replaceAll("[dď]", "[dď]").replaceAll("[tťț]", "[tťț]")
				.replace("'", "''")
				.replace("*", "[*]")
				.replace("?", "[?]");
	}

	/**
	 * Falls back to the name "datas" when the resource string is null or empty.
	 */
	private static String getDatabaseName(Context context) {
		String retval = context.getString(StringRes.databaseName);
		if (Strings.isNullOrEmpty(retval))
			return "datas";
		else
			return retval;
	}

	public String getStringResource(int id) {
		return getEscapedString(context, id);
	}

	public static boolean isSortAsNumber(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("prefConfSortAsNumber", false);
	}

	public static boolean isLastNameFirst(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("prefConfLastNameFirst",
				context.getResources().getBoolean(BoolRes.defaultLastNameFirst));
	}

	/**
	 * These static update helpers work on the `SQLiteDatabase` they are given and do not call
	 * `scheduleAutoBackup`, unlike `updateRow` and `updateAndNotify`.
	 */
	protected static boolean updateById(SQLiteDatabase db, String tableName, ContentValues values, long id) {
		return updateByColumn(db, tableName, values, "_id", id);
	}

	protected static boolean updateByColumn(SQLiteDatabase db, String tableName, ContentValues values, String column,
			long value) {
		return updateWhere(db, tableName, values, new StringBuilder(column).append("=?").toString(),
				AppUtils.longToString(value));
	}

	protected static boolean updateWhere(SQLiteDatabase db, String tableName, ContentValues values, String whereClause,
			String... whereValues) {
		return db.update(tableName, values, whereClause, whereValues) > 0;
	}

	/**
	 * The raw list must hold only strings, because copying into a `String[]` fails on any other
	 * element type.
	 */
	protected static String[] toStringArray(List el) {
		if (el == null)
			return null;
		else
			return (String[]) el.toArray(new String[0]);
	}

	/**
	 * Argument order must match the ? order in the clause: the group item's values come first,
	 * then each non-null entry of `values`. Null entries are dropped, so a null value must not
	 * have a placeholder.
	 */
	protected String[] buildWhereArgs(String selection, AppUtils.GroupItem item, String... values) {
		List<String> retval = new ArrayList<String>();
		if (item != null)
			item.addValuesTo(retval);

		for (String value : values) {
			if (value != null)
				retval.add(value);
		}

		return DatabaseAdapter.toStringArray(retval);
	}

	/**
	 * The `terms` string is used as a suffix on the date columns. For example, `buildOrder("E",
	 * "Start", false)` returns "E.YearStart DESC,E.MonthStart DESC,E.DayStart DESC".
	 */
	public static String buildOrder(String table, String terms, boolean isAscending) {
		OrderBuilder retval = new OrderBuilder(table, isAscending);
		retval.addTableTerm(terms);
		return retval.toString();
	}

	/**
	 * Failures are logged rather than thrown, so a migration step that drops a missing or locked
	 * table keeps going.
	 */
	protected static void dropTable(SQLiteDatabase db, String tableName) {
		try {
			db.execSQL("  DROP TABLE if exists " + tableName);
		}
		catch (Exception ex) {
			Messages.logException(ex);
		}
	}

	protected void addNullableTextColumn(SQLiteDatabase db, String table, String columnName) {
		addTextColumn(db, table, columnName, true);
	}

	protected void addTextColumn(SQLiteDatabase db, String table, String columnName, boolean nullable) {
		String dataType = "text " + (nullable ? "null" : "not null");
		addColumn(db, table, columnName, dataType);
	}

	protected void addNullableIntegerColumn(SQLiteDatabase db, String table, String columnName) {
		addIntegerColumn(db, table, columnName, true);
	}

	protected void addIntegerColumn(SQLiteDatabase db, String table, String columnName, boolean nullable) {
		String dataType = "integer " + (nullable ? "null" : "not null");
		addColumn(db, table, columnName, dataType);
	}

	protected void addColumn(SQLiteDatabase db, String table, String columnName, String dataType) {
		String sql = "ALTER TABLE " + table + " ADD " + columnName + " " + dataType;
		db.execSQL(sql);
	}

	protected void rebuildTable(SQLiteDatabase db, String table, String columns, String definition) {
		rebuildTableColumns(db, table, columns, columns, definition);
	}

	// Recreates the table with a new definition, copying the given columns through a temporary table
	protected void rebuildTableColumns(SQLiteDatabase db, String table, String sourceColumns, String targetColumns,
			String definition) {
		dropTable(db, "tmp");
		db.execSQL(" Create table tmp " + definition);
		db.execSQL("INSERT INTO tmp (" + targetColumns + ")  SELECT " + sourceColumns + " FROM " + table);
		db.execSQL("  DROP TABLE " + table);
		db.execSQL(" ALTER TABLE tmp RENAME TO " + table);
	}

	/**
	 * Returns "" for empty terms. Otherwise it rewrites the caller's `columns` array in place to
	 * "prefix.column" before building the clause.
	 */
	public String buildSearch(String prefix, String terms, String... columns) {
		if (Strings.isNullOrEmpty(terms))
			return "";
		for (int ix = 0; ix < columns.length; ix++) {
			columns[ix] = prefix.concat(".").concat(columns[ix]);
		}
		return buildSearchClause(terms, columns);
	}

	/**
	 * Terms shorter than 3 characters match only as a prefix: "an" gives "an*". Longer terms turn
	 * each space into " *" and are wrapped in stars, so "ann smi" gives "*ann *smi*" and matches
	 * "Joanne Smith". Terms ending in a space get no trailing star, so "ann " gives "*ann", which
	 * matches only values ending in it.
	 */
	public String buildSearchClause(String terms, String... columns) {
		StringBuilder retval = new StringBuilder();
		if (!Strings.isNullOrEmpty(terms)) {
			String normalized = normalizeForSearch(terms);
			List<String> spaceCombs = new ArrayList<String>();
			if (terms.length() < 3)
				spaceCombs.add(normalized.concat("*"));
			else {
				if (terms.endsWith(" ")) {
					spaceCombs.add("*".concat(normalized.replace(" ", " ".concat("*"))));
					spaceCombs.add("*".concat(normalized.trim().replace(" ", " ".concat("*"))));
				} else
					spaceCombs.add("*".concat(normalized.replace(" ", " ".concat("*"))).concat("*"));
			}

			for (String column : columns) {
				for (String combination : spaceCombs) {
					retval.append(" Or lower([COLUMN]) GLOB '[TERM]'".replace("[COLUMN]", column)
							.replace("[TERM]", combination));
				}
			}

			// Removes the leading " Or" from the first comparison and wraps them all as " AND (
			// lower(col) GLOB '...' Or ...)", ready to append to an existing WHERE.
			if (retval.length() > 0)
				retval.delete(0, 3).insert(0, " AND (").append(")");
		}
		return retval.toString();
	}

	/**
	 * These three helpers return null instead of throwing when `db` is null or closed, so every
	 * caller must null-check the cursor.
	 */
	public static Cursor queryIfOpen(SQLiteDatabase db, String tableName, String[] columnNames, String whereClause,
			String[] whereArgs, String groupBy, String having, String orderBy) {
		if (db == null || !db.isOpen())
			return null;

		return db.query(tableName, columnNames, whereClause, whereArgs, groupBy, having, orderBy);
	}

	public static Cursor rawQueryIfOpen(SQLiteDatabase db, String sql, String[] selectionArgs) {
		if (db == null || !db.isOpen())
			return null;

		return db.rawQuery(sql, selectionArgs);
	}

	public static Cursor queryDistinctIfOpen(SQLiteDatabase db, boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {

		if (db == null || !db.isOpen())
			return null;

		return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * Compares two Year/Month/Day triples in order of significance. With op ">", L is after R when
	 * its year is greater, or the years are equal and its month is greater, or year and month are
	 * equal and its day is greater. The prefix arguments are appended after the column names, so
	 * "Start" gives L.YearStart.
	 */
	protected static StringBuilder dateRangeCondition(String exprLeft, String exprLeftPrefix, String exprRight,
			String exprRightPrefix, String op) {
		String leftY = exprLeft.concat(".").concat("Year").concat(exprLeftPrefix);
		String leftM = exprLeft.concat(".").concat("Month").concat(exprLeftPrefix);
		String leftD = exprLeft.concat(".").concat("Day").concat(exprLeftPrefix);
		String rightY = exprRight.concat(".").concat("Year").concat(exprRightPrefix);
		String rightM = exprRight.concat(".").concat("Month").concat(exprRightPrefix);
		String rightD = exprRight.concat(".").concat("Day").concat(exprRightPrefix);
		return new StringBuilder().append(" (").append(leftY).append(op).append(rightY).append(" Or (").append(leftY)
				.append("=").append(rightY).append(" And ").append(leftM).append(op).append(rightM).append(")")
				.append(" Or (").append(leftY).append("=").append(rightY).append(" And ").append(leftM).append("=")
				.append(rightM).append(" And ").append(leftD).append(op).append(rightD).append(")").append(")");
	}

	// Compares the Year, Month and Day columns of expr against parameters (Year; Year, Month; Year, Month, Day)
	private static StringBuilder dateYMDclause(String expr, String onParam, String func, boolean equal) {
		// Uses six placeholders in the order year, year, month, year, month, day, which is exactly
		// what `dateRangeArgs` returns. `equal` adds "=" only to the day comparison. With
		// 2020-05-10, `dateAfterOrEqual` matches 2021-01-01, 2020-06-01 and 2020-05-10, but not
		// 2020-05-09.
		String y = expr.concat(".").concat("Year").concat(onParam);
		String m = expr.concat(".").concat("Month").concat(onParam);
		String d = expr.concat(".").concat("Day").concat(onParam);

		return new StringBuilder().append(" (").append(y).append(func).append("?").append(" Or (").append(y)
				.append("=?").append(" And ").append(m).append(func).append("?)").append(" Or (").append(y)
				.append("=?").append(" And ").append(m).append("=?").append(" And ").append(d).append(func)
				.append(equal ? "=" : "").append("?)").append(")");
	}

	protected static StringBuilder dateAfter(String expr, String onParam) {
		return dateYMDclause(expr, onParam, ">", false);
	}

	protected static StringBuilder dateAfterOrEqual(String expr, String onParam) {
		return dateYMDclause(expr, onParam, ">", true);
	}

	protected static StringBuilder dateBefore(String expr, String onParam) {
		return dateYMDclause(expr, onParam, "<", false);
	}

	protected static StringBuilder dateBeforeOrEqual(String expr, String onParam) {
		return dateYMDclause(expr, onParam, "<", true);
	}

	/**
	 * Its three placeholders take year, month and day, in the order that `dateEqualArgs` returns
	 * them.
	 */
	protected StringBuilder dateMatchClause(String expr, String onParam) {
		return new StringBuilder().append(" (").append(expr).append(".").append("Year").append(onParam).append("=?")
				.append(" AND ").append(expr).append(".").append("Month").append(onParam).append("=?").append(" AND ")
				.append(expr).append(".").append("Day").append(onParam).append("=?").append(")");
	}

	// Parameters for dateYMDclause
	protected static String[] dateRangeArgs(DateUtils.CalendarDate date) {
		return new String[] { String.valueOf(date.year), String.valueOf(date.year), String.valueOf(date.month),
				String.valueOf(date.year), String.valueOf(date.month), String.valueOf(date.day) };
	}

	// Parameters for dateMatchClause
	protected static String[] dateEqualArgs(DateUtils.CalendarDate date) {
		return new String[] { String.valueOf(date.year), String.valueOf(date.month), String.valueOf(date.day) };
	}

	/**
	 * Collects sort terms and joins them with commas in `toString`. The direction chosen at
	 * construction is applied to every term except those added through `addTermOrdered`.
	 */
	public static class OrderBuilder {
		private String direction;
		private String table;
		private List<OrderTerm> terms;
		private boolean ascending;

		public OrderBuilder(String table, boolean ascending) {
			this.table = table;
			this.ascending = ascending;
			direction = directionSuffix(ascending);
			terms = new ArrayList<OrderTerm>();
		}

		/**
		 * Ascending is SQL's default order, so it needs no suffix.
		 */
		private static String directionSuffix(boolean ascending) {
			return ascending ? "" : " DESC";
		}

		public void addColumn(String column) {
			addTerm(table, column);
		}

		public void addTerm(String table, String column) {
			terms.add(new OrderTerm(table, column, direction));
		}

		public void addTermOrdered(String table, String column, boolean ascending) {
			terms.add(new OrderTerm(table, column, directionSuffix(ascending)));
		}

		public void addDefaultTerm() {
			addTableTerm("");
		}

		/**
		 * The argument is a suffix for the Year, Month and Day column names; "" sorts on plain
		 * Year, Month, Day.
		 */
		public void addTableTerm(String easyDateTerms) {
			addDateTerm(table, easyDateTerms);
		}

		public void addDateTerm(String table, String easyDateExpression) {
			terms.add(new DateOrderTerm(table, easyDateExpression, direction));
		}

		/**
		 * Reads the last-name-first preference each time a term is added, so the order follows the
		 * current setting.
		 */
		public void addNameTerm(Context context, String table, boolean showMiddle) {
			boolean firstNameFirst = !isLastNameFirst(context);
			terms.add(new NameOrderTerm(table, firstNameFirst, showMiddle, direction));
		}

		public void addNameTermDefault(Context context, boolean showMiddle) {
			addNameTerm(context, table, showMiddle);
		}

		public void addFirstNameTerm(boolean showMiddle) {
			terms.add(new NameOrderTerm(table, true, showMiddle, direction));
		}

		public void addLastNameTerm(boolean showMiddle) {
			terms.add(new NameOrderTerm(table, false, showMiddle, direction));
		}

		public void addDisplayTerm(Context context) {
			addDisplayTermFor(context, table);
		}

		/**
		 * Uses the zero-padded Number expression when sort-as-number is on, otherwise the bare
		 * table.Number.
		 */
		public void addDisplayTermFor(Context context, String table) {
			addRawTerm(sortNumberExpression(context, table));
		}

		public void addRawTerm(String terms) {
	    	this.terms.add(new RawOrderTerm(terms, direction));
	    }

		public void addColumnTerm(String terms) {
			addTermWithTable(table, terms);
		}

		/**
		 * Marks the term to sort with SQLite's LOCALIZED collation, which Android registers for
		 * locale-aware text order.
		 */
		public void addTermWithTable(String table, String column) {
			terms.add(new OrderTerm(table, column, direction, true));
		}

		public String getTerm(int ix) {
			return terms.get(ix).toString();
		}

		/**
		 * Strips the leading comma; with no terms it returns an empty string.
		 */
		@Override
		public String toString() {
			StringBuilder retval = new StringBuilder();
			for (OrderTerm term : terms) {
				retval.append(",").append(term.toString());
			}
			if (retval.length() == 0)
				return "";
			else
				return retval.substring(1);
		}

		/**
		 * A null or empty table gives an empty prefix, so the column is written without
		 * qualification.
		 */
		private class OrderTerm {
			private String direction;
			protected String prefix;
			private String column;
			private String table;
			private boolean collate = false;

			public OrderTerm(String table, String column, String direction) {
				this.table = table;
				if (Strings.isNullOrEmpty(table))
					prefix = "";
				else
					prefix = table.concat(".");
				this.column = column;
				this.direction = direction;
			}

			public OrderTerm(String table, String column, String direction, boolean collate) {
				this(table, column, direction);
				this.collate = collate;
			}

			@Override
			public String toString() {
				StringBuilder retval = new StringBuilder();
				retval.append(prefix).append(column);
				if (collate)
					retval.append(" COLLATE LOCALIZED ");
				retval.append(direction);
				return retval.toString();
			}
		}

		/**
		 * Example with table P, first name first, middle name included, descending: "P.FirstName
		 * COLLATE LOCALIZED  DESC,P.MiddleName COLLATE LOCALIZED  DESC,P.LastName COLLATE
		 * LOCALIZED  DESC". This term and the date and raw terms take the builder's own direction.
		 */
		private class NameOrderTerm extends OrderTerm {
			private boolean firstNameFirst;
			private boolean withMiddleName;

			public NameOrderTerm(String table, boolean firstNameFirst, boolean withMiddleName, String direction) {
				super(table, null, direction);
				this.firstNameFirst = firstNameFirst;
				this.withMiddleName = withMiddleName;
			}

			@Override
			public String toString() {
				String direction = OrderBuilder.this.direction;
				StringBuilder retval = new StringBuilder();
				if (firstNameFirst) {
					retval.append(prefix).append("FirstName").append(" COLLATE LOCALIZED ").append(direction)
							.append(",");
					if (withMiddleName)
						retval.append(prefix).append("MiddleName").append(" COLLATE LOCALIZED ").append(direction)
								.append(",");
					retval.append(prefix).append("LastName").append(" COLLATE LOCALIZED ").append(direction);
				}
				else {
					retval.append(prefix).append("LastName").append(" COLLATE LOCALIZED ").append(direction)
							.append(",");
					if (withMiddleName)
						retval.append(prefix).append("MiddleName").append(" COLLATE LOCALIZED ").append(direction)
								.append(",");
					retval.append(prefix).append("FirstName").append(" COLLATE LOCALIZED ").append(direction);
				}
				return retval.toString();
			}
		}

		private class DateOrderTerm extends OrderTerm {
			private String operator;

			public DateOrderTerm(String table, String operator, String direction) {
				super(table, null, direction);
				// A null suffix is stored as "", so `toString` never concatenates null.
				if (operator == null)
					this.operator = "";
				else
					this.operator = operator;
			}

			@Override
			public String toString() {
				String direction = OrderBuilder.this.direction;
				return prefix.concat("Year").concat(operator).concat(direction)
					.concat(",").concat(prefix.concat("Month")
							.concat(operator).concat(direction)).concat(",")
					.concat(prefix.concat("Day")
							.concat(operator).concat(direction));
			}
		}

		/**
		 * Used verbatim with only the direction added; the table prefix is not applied.
		 */
		private class RawOrderTerm extends OrderTerm {
			private String expression;

			public RawOrderTerm(String expression, String direction) {
				super(null, null, direction);
				this.expression = expression;
			}

			@Override
			public String toString() {
				return expression.concat(OrderBuilder.this.direction);
			}
		}
	}

	/**
	 * Builds "table.column AS alias" items. `toArray` feeds the column arrays of
	 * `SQLiteDatabase.query`, and `toString` gives a comma list for raw SQL.
	 */
	public static class ProjectionBuilder {
		private String table;
		private List<ProjectionColumn> columns;

		public ProjectionBuilder() {
			this(null);
		}

		public ProjectionBuilder(String table) {
			this.table = table;
			columns = new ArrayList<ProjectionColumn>();
		}

		public void addColumn(String column) {
			addAliased(column, column);
		}

		public void addAliased(String column, String alias) {
			addColumnWithAlias(table, column, alias);
		}

		public void addColumnWithAlias(String table, String column, String alias) {
			columns.add(new ProjectionColumn(table, column, alias));
		}

		public void addCoalesced(String alias1, String alias2, String label) {
			addCoalescedPair(table, alias1, table, alias2, label);
		}

		/**
		 * For example, ("A", "Nm", "B", "Nm", "Name") gives "IfNull(A.Nm,B.Nm) AS Name". A null
		 * table leaves that column unqualified through `qualify`.
		 */
		public void addCoalescedPair(String table1, String alias1, String table2, String alias2, String label) {
			columns.add(new ProjectionColumn(null, "IfNull(".concat(qualify(table1, alias1))
					.concat(",".concat(qualify(table2, alias2)).concat(")")), label));
		}

		public void addNullColumn(String label) {
			columns.add(new ProjectionColumn(null, "null", label));
		}

		public void addAddressColumns() {
			addColumn("Street");
			addColumn("City");
			addColumn("dbl_NE_Latitude");
			addColumn("dbl_NE_Longitude");
			addColumn("dbl_SW_Latitude");
			addColumn("dbl_SW_Longitude");
		}

		public void addRaw(String rawValue, String alias) {
			columns.add(new ProjectionColumn(null, rawValue, alias));
		}

		public void addDateColumns() {
			addDateColumnsFor("");
		}

		public void addDateColumnsFor(String suffix) {
			addDateColumnsAs(table, suffix);
		}

		public void addDateColumnsAs(String table, String suffix) {
			addColumnWithAlias(table, "Year".concat(suffix), "Year".concat(suffix));
			addColumnWithAlias(table, "Month".concat(suffix), "Month".concat(suffix));
			addColumnWithAlias(table, "Day".concat(suffix), "Day".concat(suffix));
		}

		/**
		 * Yields NULL values under the same Year/Month/Day aliases that `addDateColumnsFor` would
		 * produce for this suffix.
		 */
		public void addDateParts(String suffix) {
			addNullColumn("Year".concat(suffix));
			addNullColumn("Month".concat(suffix));
			addNullColumn("Day".concat(suffix));
		}

		public String[] toArray() {
			List<String> retval = new ArrayList<String>();
			for (ProjectionColumn column : columns) {
				retval.add(column.toString());
			}
			return toStringArray(retval);
		}

		/**
		 * Each item is preceded by ", " and only the first comma is removed, so the text starts
		 * with a space. A builder with no columns throws `StringIndexOutOfBoundsException` here.
		 */
		@Override
		public String toString() {
			StringBuilder retval = new StringBuilder();
			for (ProjectionColumn column : columns) {
				retval.append(", ").append(column.toString());
			}
			return retval.substring(1);
		}

		public class ProjectionColumn {
			private String table;
			private String column;
			private String alias;

			public ProjectionColumn(String table, String column, String alias) {
				this.table = table;
				this.column = column;
				this.alias = alias;
			}

			@Override
			public String toString() {
				StringBuilder retval = new StringBuilder();
				if (table != null)
					retval.append(table).append(".");
				retval.append(column).append(" AS ").append(alias);
				return retval.substring(0);
			}
		}
	}

	/**
	 * Items are added in a fixed order: "without group" (id -2), the optional "all" item (id 0),
	 * the additional items, the table's rows sorted by Name, and finally "draft" (id -3). Only the
	 * first table row is created with the extra flag true; the draft item is also created with it
	 * true.
	 */
	public List buildPeopleList(String tableName, boolean addAllElem, int zeroLabelId,
			AppUtils.GroupItem... additionalItems) {
		List<AppUtils.GroupItem> groups = new ArrayList<AppUtils.GroupItem>();
		groups.add(new AppUtils.GroupItem(-2L, context.getString(StringRes.withoutGroup)));
		if (addAllElem)
			groups.add(new AppUtils.GroupItem(0L, context.getString(zeroLabelId)));

		if (additionalItems.length > 0) {
			for (AppUtils.GroupItem item : additionalItems) {
				groups.add(item);
			}
		}

		Cursor tableRs = null;
		boolean firstTime = true;
		try {
			String[] fields = new String[] { "_id", "Name" };
			tableRs = query(tableName, fields, "", null, "Name", "");
			if (tableRs != null && tableRs.moveToFirst()) {
				int idCol = tableRs.getColumnIndex("_id");
				int nCol = tableRs.getColumnIndex("Name");
				do
				{
					groups.add(new AppUtils.GroupItem(tableRs.getLong(idCol),
							tableRs.getString(nCol), firstTime));
					firstTime = false;
				}
				while (tableRs.moveToNext());
			}
		}
		finally {
			if (tableRs != null)
				tableRs.close();
		}

		groups.add(new AppUtils.GroupItem(-3L, context.getString(StringRes.draftGroup), true));
		return groups;
	}

	public List buildPeopleListWithAll(String tableName, AppUtils.GroupItem... additionalItems) {
		return buildPeopleListDefault(tableName, true, additionalItems);
	}

	public List buildPeopleListDefault(String tableName, boolean addAllElem, AppUtils.GroupItem... additionalItems) {
		return buildPeopleList(tableName, addAllElem, StringRes.allGroups, additionalItems);
	}

	/**
	 * Always closes the cursor it is given, so callers hand over ownership. It returns the default
	 * when the cursor is null or has no rows.
	 */
	private int getFirstIntOr(Cursor rs, int value) {
		int retval = value;
		try {
			if (rs != null && rs.moveToFirst())
				retval = rs.getInt(0);
		} finally {
			if (rs != null)
				rs.close();
		}
		return retval;
	}

	private int getFirstInt(Cursor rs) {
		return getFirstIntOr(rs, 0);
	}

	private static long getFirstLongOr(Cursor rs, long value) {
		long retval = value;
		try {
			if (rs != null && rs.moveToFirst())
				retval = rs.getLong(0);
		} finally {
			if (rs != null)
				rs.close();
		}
		return retval;
	}

	private static long getFirstLong(Cursor rs) {
		return getFirstLongOr(rs, 0L);
	}

	/**
	 * Returns column 0 of the first row, which is the COUNT for a count query, or 0 when `db` is
	 * closed or the result is empty.
	 */
	protected int countRows(String query, String[] values) {
		Cursor rs = rawQuery(query, values);
		return getFirstInt(rs);
	}

	protected int countRowsList(String query, List values) {
		return countRows(query, toStringArray(values));
	}

	/**
	 * Limits the result to one row and returns 0 when nothing matches, so a match on `_id` 0
	 * cannot be told apart from no match.
	 */
	protected long getFirstId(String table, String selection, String[] values) {
		Cursor rs = queryDistinct(false, table, new String[] { "_id" }, selection, values, null, null, null, "1");
		return getFirstLong(rs);
	}

	protected long getFirstIdList(String table, String selection, List values) {
		return getFirstId(table, selection, toStringArray(values));
	}

	/**
	 * Returns the `_id` of the first row where the column equals `value`, with `appendWhere` ANDed
	 * in when present. A null value returns 0 without querying.
	 */
	protected long countWhere(String table, String column, String value, String appendWhere) {
		long retval = 0;
		if (value != null) {
			String where = column.concat(" = ?");
			if (appendWhere != null)
				where = where.concat(" AND ").concat(appendWhere);
			retval = getFirstId(table, where, new String[] { value });
		}
		return retval;
	}

	public DatabaseAdapter open(int version) {
		return openHelper(version);
	}

	/**
	 * `getWritableDatabase` is where `onCreate`, `onUpgrade` or `onDowngrade` run. Foreign keys
	 * are switched on per connection because SQLite leaves them off by default. Both failure paths
	 * leave `db` as it was and still return this, so callers must check readiness.
	 */
	private DatabaseAdapter openHelper(int version) {
		OpenHelper openHelper = new OpenHelper(this, getDatabaseName(context), version);
		helper = openHelper;
		try {
			if (readOnly)
				db = openHelper.getReadableDatabase();
			else {
				db = openHelper.getWritableDatabase();
				db.execSQL("PRAGMA foreign_keys = ON");
			}
		}
		catch (DowngradeException ex) {
			Messages.showErrorRes(context, StringRes.databaseDowngradeError);
			AppUtils.handleDatabaseDowngrade(context);
			Activity activity = Messages.findActivity(context, false);
			if (activity != null)
				activity.finish();
		}
		catch (SQLiteException ex) {
			Messages.handleExceptionSafely(ex, context);
		}
		return this;
	}

	public long findId(String tableName, CharSequence seq, long idx) {
		return findIdWithSequence(tableName, getNameExpr(tableName), seq, idx);
	}

	public long findIdByName(String elementName, CharSequence name, long id) {
		return findIdWithSequence(elementName, "Name", name, id);
	}

	/**
	 * Returns 0 for a null or empty name. Otherwise it returns the `_id` of a row whose field
	 * equals the name, preferring the row with `id` itself, so an unchanged item finds its own id.
	 */
	public long findIdWithSequence(String elementName, String field, CharSequence name, long id) {
		long retval;
		if (name == null || name.length() <= 0)
			retval = 0;
		else
			retval = getFirstLong(queryOrdered(elementName, field, name, id));

		return retval;
	}

	public Cursor queryAll(String tableName) {
		return queryAllBy(tableName, "", "");
	}

	public Cursor queryAllBy(String tableName, String extraFields, String extraWhere) {
		return queryContacts(tableName, false, false, false, false, StringRes.withoutGroup, extraFields, extraWhere);
	}

	public Cursor queryListDefault(String tableName) {
		return queryList(tableName, true);
	}

	public Cursor queryList(String tableName, boolean includeABuild) {
		return queryListBy(tableName, includeABuild, "", "");
	}

	public Cursor queryListBy(String tableName, boolean includeABuild, String extraFields, String extraWhere) {
		return queryContacts(tableName, false, true, includeABuild, false, StringRes.withoutGroup, extraFields,
				extraWhere);
	}

	/**
	 * `uri` is inserted after the first SELECT's columns, and `where` is appended after each
	 * synthetic UNION row. `queryAllBy` gets only the table's rows, while `queryListBy` also gets
	 * the "other" row and, optionally, the "all" row.
	 */
	private Cursor queryContacts(String table, boolean hasEmpty, boolean hasAgenda, boolean hasAll,
			boolean hasDraft, int name1, String uri, String where) {
		return queryOrderedContacts(table, hasEmpty, hasAgenda, hasAll, hasDraft, name1, StringRes.allGroups,
				StringRes.otherGroup, uri, where);
	}

	/**
	 * The stream is closed in `finally` even when copying fails; a null Uri returns false without
	 * any side effects.
	 */
	public static boolean importFromUri(Activity context, ImportCallback callback, Uri uri) {
		boolean retval = false;
		if (uri != null) {
			InputStream in = null;
			try {
				in = context.getContentResolver().openInputStream(uri);
				retval = importFromInputStream(context, callback, in);
			}
			catch (Exception ex) {
				Messages.handleException(ex, context);
			} finally {
				FileUtils.closeQuietly(in);
			}
		}
		return retval;
	}

	/**
	 * `prepareImport` runs only when the file exists, right before the live database file is
	 * overwritten. `afterImport` and the restored message run only after a successful copy.
	 */
	public static boolean importFromFile(Activity context, ImportCallback callback, File fileName) {
		boolean retval = false;
		try {
			if (fileName.exists()) {
				prepareImport(context);
				File dbFile = getDatabaseFile(context);
				retval = FileUtils.copyFile(fileName, dbFile, context, true);
				if (retval) {
					notifyImportDone(context, callback);
				}
			}
			else {
				String message = Strings.joinLines(context.getString(StringRes.fileNotFound),
						fileName.getAbsolutePath());
				Messages.showErrorMessage(context, message);
			}
		}
		catch (Exception ex) {
			Messages.handleException(ex, context);
		}
		return retval;
	}

	/**
	 * The same sequence as `importFromFile`, but the bytes come from an in-memory buffer written
	 * straight over the database file.
	 */
	public static boolean importFromStream(Activity context, ImportCallback callback, ByteArrayOutputStream out) {
		boolean retval = false;
		try {
			prepareImport(context);
			File fileSource = getDatabaseFile(context);
			retval = FileUtils.writeToFile(out, fileSource, context, true);
			if (retval) {
				notifyImportDone(context, callback);
			}
		}
		catch (Exception ex) {
			Messages.handleException(ex, context);
		}
		return retval;
	}

	public static boolean importFromInputStream(Activity context, ImportCallback callback, InputStream in) {
		boolean retval = false;
		try {
			prepareImport(context);
			File fileSource = getDatabaseFile(context);
			retval = FileUtils.copyStreamToFile(in, fileSource, context, true);
			if (retval) {
				notifyImportDone(context, callback);
			}
		}
		catch (Exception ex) {
			Messages.handleException(ex, context);
		}
		return retval;
	}

	/**
	 * Handed to `AppInstance.afterImport`, which decides when each method is called.
	 */
	public interface ImportCallback {
		public void onComplete();
		public void onCancel();
	}

	protected long insert(String tableName, ContentValues values) {
		return insertRow(db, tableName, values);
	}

	protected long insertName(String tableName, String name) {
		ContentValues data = nameValues(name);
		return insert(tableName, data);
	}

	/**
	 * Trims the name before storing; a null name is stored as NULL.
	 */
	private ContentValues nameValues(String name) {
		ContentValues retval = new ContentValues();
		retval.put("Name", name == null ? name : name.trim());
		return retval;
	}

	protected boolean updateNameById(String tableName, long id, String name) {
		ContentValues data = nameValues(name);
		return updateRow(tableName, data, id);
	}

	protected boolean updateRow(String tableName, ContentValues values, long id) {
		return updateRowByColumn(tableName, values, "_id", id);
	}

	protected boolean updateRowByColumn(String tableName, ContentValues values, String column, long value) {
		return updateAndNotify(tableName, values, new StringBuilder(column).append("=?").toString(),
				AppUtils.longToString(value));
	}

	/**
	 * A backup is scheduled only when at least one row changed, so a no-op update does not restart
	 * the backup delay.
	 */
	protected boolean updateAndNotify(String tableName, ContentValues values, String whereClause,
			String... whereValues) {
		boolean result = updateWhere(db, tableName, values, whereClause, whereValues);
		if (result)
			scheduleAutoBackup();

		return result;
	}

	protected long getIdByColumn(String tableName, String keyName, String keyValue) {
		return countWhere(tableName, keyName, keyValue, null);
	}

	/**
	 * Reads `keyName` from the first matching row, or `defResx` when nothing matches or `db` is
	 * closed.
	 */
	protected long getLongByColumnList(String tableName, String keyName, String selection, String[] values,
			long defResx) {
		Cursor crs = queryDistinct(false, tableName, new String[] { keyName }, selection, values, null, null, null,
				"1");
		return getFirstLongOr(crs, defResx);
	}

	protected long getLongByColumnValues(String tableName, String keyName, String selection, List values,
			long defResx) {
		return getLongByColumnList(tableName, keyName, selection, toStringArray(values), defResx);
	}

	protected long getLongByQuery(String query, String[] values) {
		return getFirstLong(rawQuery(query, values));
	}

	/**
	 * Returns null when `db` is closed or no row matches; column 0 is the single requested
	 * attribute.
	 */
	protected static String queryFirstString(SQLiteDatabase db, String table, String attr, String where,
			String[] whereArgs, String orderBy) {
		String retval = null;
		Cursor rs = queryDistinctIfOpen(db, false, table, new String[] { attr }, where, whereArgs, null, null, orderBy, "1");
		try {
			if (rs != null && rs.moveToFirst())
				retval = rs.getString(0);
		}
		finally {
			if (rs != null)
				rs.close();
		}
		return retval;
	}

	protected long getIdByNumber(String tableName, String number) {
		return getIdByColumn(tableName, "Number", number);
	}

	public Long getIdByName(String collectionName, String itemName) {
		return getIdByColumn(collectionName, "Name", itemName);
	}

	/**
	 * `keyName` is the column that is read, and `what` is the WHERE clause; the order is "", so no
	 * ordering is requested.
	 */
	protected String getStringByColumn(String tableName, String keyName, String what, String[] values) {
		return getStringField(tableName, keyName, what, values, "");
	}

	/**
	 * A null WHERE deletes every row. The result is true only when rows were removed, so an
	 * already-empty table returns false and schedules no backup.
	 */
	protected boolean deleteAll(String tableName) {
		return deleteWhere(tableName, null, null);
	}

	protected boolean deleteById(String table, long id) {
		return deleteByColumn(table, "_id", id);
	}

	protected boolean deleteByColumn(String tableName, String whereClause, long whereValue) {
		return deleteWhere(tableName, new StringBuilder(whereClause).append("=?").toString(),
				new String[] { AppUtils.longToString(whereValue) });
	}

	protected boolean deleteWhere(String tableName, String whereClause, String[] whereValues) {
		boolean retval = db.delete(tableName, whereClause, whereValues) > 0;
		if (retval)
			scheduleAutoBackup();
		return retval;
	}

	/**
	 * Captures the size first so the loop does not chase its own additions: [a, b] becomes [a, b,
	 * a, b].
	 */
	public void duplicateList(List<String> questionIds) {
		int sz = questionIds.size();
		for (int ix = 0; ix < sz; ix++) {
			questionIds.add(questionIds.get(ix));
		}
	}

	/**
	 * Unlike the `IfOpen` helpers, this calls `db.query` directly, so `db` must be open. The
	 * cursor is moved to the first row, so callers test `isFirst()` to check for a result.
	 */
	protected Cursor queryOnDb(SQLiteDatabase db, String tableName, String[] columns, String whereClause,
			String[] whereArgs, String orderBy, String limit) {
		Cursor retval = db.query(false, tableName, columns, whereClause, whereArgs, null, null, orderBy, limit);
		if (retval != null)
			retval.moveToFirst();
		return retval;
	}

	protected String[] buildArgs(String whereClause, String... whereValues) {
		return buildWhereArgs(whereClause, null, whereValues);
	}

	/**
	 * `SQLiteDatabase.insert` returns -1 on failure, and only a real row id schedules a backup.
	 */
	protected long insertRow(SQLiteDatabase tDB, String tableName, ContentValues initialValues) {
		long retval = tDB.insert(tableName, null, initialValues);
		if (retval != -1)
			scheduleAutoBackup();
		return retval;
	}

	/**
	 * Any statement that does not throw schedules a backup. Exceptions are logged and reported as
	 * false, never rethrown.
	 */
	protected boolean execSql(String selectAll, Object[] objects) {
		try {
			if (objects == null)
				db.execSQL(selectAll);
			else
				db.execSQL(selectAll, objects);
			scheduleAutoBackup();
			return true;
		}
		catch (Exception ex) {
			Messages.logException(ex);
			return false;
		}
	}

	protected Cursor rawQueryFirst(String where, String[] values) {
		Cursor res = rawQuery(where, values);
		if (res != null)
			res.moveToFirst();
		return res;
	}

	public Cursor rawQuery(String where, String[] values) {
		return rawQueryIfOpen(db, where, values);
	}

	public Cursor rawQueryList(String query, List values) {
		return rawQuery(query, toStringArray(values));
	}

	protected Cursor rawQueryFirstList(String where, List values) {
		return rawQueryFirst(where, toStringArray(values));
	}

	/**
	 * Appends the WHERE to the caller's `StringBuilder`, so the query must not already contain a
	 * WHERE and the builder is changed.
	 */
	protected Cursor rawQueryById(String table, StringBuilder query, long id) {
		return rawQueryByIdValue(table, query, String.valueOf(id));
	}

	protected Cursor rawQueryByIdValue(String table, StringBuilder query, String id) {
		query.append(" WHERE ").append(table).append(".").append("_id").append("=?");
		return rawQueryFirst(query.toString(), new String[] { id });
	}

	public Cursor queryWithList(String tableName, String[] columnNames, String whereClause, List whereArgs,
			String groupBy, String having, String orderBy) {
		return queryIfOpenWith(tableName, columnNames, whereClause, toStringArray(whereArgs), groupBy, having, orderBy);
	}

	public Cursor queryIfOpenWith(String tableName, String[] values, String where, String[] whereValues,
			String groupBy, String having, String orderBy) {
		return queryIfOpen(db, tableName, values, where, whereValues, groupBy, having, orderBy);
	}

	protected Cursor query(String table, String[] values, String where, String[] whereValues, String orderBy,
			String limit) {
		return queryOnDb(db, table, values, where, whereValues, orderBy, limit);
	}

	/**
	 * `rightValues` is inlined verbatim into In (...), so it must already be a valid
	 * comma-separated SQL list. No arguments are bound.
	 */
	protected Cursor queryIn(String table, String[] values, String rightKey, String rightValues, String orderBy,
			String limit) {
		Cursor rs = queryDistinct(false, table, values, rightKey.concat(" In (").concat(rightValues).concat(")"),
				null, null, null, orderBy, limit);
		if (rs != null)
			rs.moveToFirst();
		return rs;
	}

	public Cursor queryDistinct(boolean distinct, String table, String[] values, String where, String[] whereValues,
			String groupBy, String having, String orderBy, String limit) {

		return queryDistinctIfOpen(db, distinct, table, values, where, whereValues, groupBy, having, orderBy, limit);
	}

	public Cursor queryOrdered(String tableName, String fieldName, CharSequence key, long id) {
		return queryOrderedWithCase(tableName, new String[] { "_id" }, fieldName, key, id);
	}

	// Rows matching value, the row with the given id first
	public Cursor queryOrderedWithCase(String tableName, String[] fields, String where, CharSequence value, long id) {
		String query = where.concat(" = ?");
		String caseWhen = "Case When ".concat("_id").concat("=").concat(String.valueOf(id))
				.concat(" Then 0 Else 1 End");
		return queryDistinct(false, tableName, fields, query, new String[]{value.toString()}, null, null, caseWhen, "1");
	}

	// Deletes the rows of every table
	public void dropAllTables() {
		Cursor rs = null;
		try {
			// Reads the names of all entries in `sqlite_master` of type 'table'; `queryOnDb` has
			// already moved the cursor to the first row.
			rs = queryWhereEquals("sqlite_master", new String[] { "name" }, "type", "table", "", "");
			if (rs != null && rs.isFirst()) {
				do
				{
					String title = rs.getString(0);
					deleteAll(title);
				} while (rs.moveToNext());
			}
		}
		finally {
			if (rs != null)
				rs.close();
		}
	}

	protected boolean hasUnlinkedContacts(Context context, SQLiteDatabase db, String tableName) {
		// Returns false immediately when the contacts permission is granted. Otherwise it reports
		// whether at least one row holds a non-null IdContact.
		if (AppUtils.hasPermission(context, android.Manifest.permission.READ_CONTACTS))
			return false;

		boolean retval = false;
		Cursor rs = null;
		try {
			String where = " Not [Contact] Is null ".replace("[Contact]", "IdContact");
			rs = db.query(tableName, new String[]{"_id"}, where, null, null, null, null, "1");
			if (rs != null && rs.moveToFirst())
				retval = true;
		}
		catch (Exception ex) {
			Messages.handleExceptionSafely(ex, context);
		}
		finally {
			if (rs != null)
				rs.close();
		}
		return retval;
	}

	// Looks up a contact by email or mobile phone for every row without a linked contact
	protected boolean linkContactUris(Context context, SQLiteDatabase db, String tableName) {
		Cursor tableRs = null;
		try
		{
			tableRs = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			boolean hasEmail = false;
			boolean hasPhone = false;
			if (tableRs != null) {
				if (tableRs.moveToFirst()) {
					do
					{
						String name = tableRs.getString(1);
						if ("Email".equals(name)) {
							hasEmail = true;
						} else if ("PhoneMobile".equals(name)) {
							hasPhone = true;
						}
					}
					while (tableRs.moveToNext());
				}

				tableRs.close();
				tableRs = null;
			}

			// With neither an Email nor a PhoneMobile column there is nothing to look up, so it
			// returns false.
			if (!hasEmail && !hasPhone)
				return false;

			String where = "[Contact] Is null ".replace("[Contact]", "IdContact");
			ProjectionBuilder projectionBuilder = new ProjectionBuilder(tableName);
			projectionBuilder.addColumn("_id");
			if (hasEmail)
				projectionBuilder.addColumn("Email");
			if (hasPhone)
				projectionBuilder.addColumn("PhoneMobile");
			tableRs = db.query(tableName, projectionBuilder.toArray(), where, null, null, null, null);

			if (tableRs != null && tableRs.moveToFirst()) {
				int idCol = tableRs.getColumnIndex("_id");
				int emailCol = hasEmail ? tableRs.getColumnIndex("Email") : -1;
				int phoneCol = hasPhone ?tableRs.getColumnIndex("PhoneMobile") : -1;

				do
				{
					String email = emailCol == -1 ? null : tableRs.getString(emailCol);
					String phone = phoneCol == -1 ? null : tableRs.getString(phoneCol);
					String contactUri = ImportPreferenceBase.getContactUri(context, email, phone);

					ContentValues values = new ContentValues();
					if (contactUri == null)
						values.putNull("IdContact");
					else
						values.put("IdContact", contactUri);

					// Writes a looked-up contact Uri, or an explicit NULL, through the static
					// `updateById`, which does not schedule a backup.
					updateById(db, tableName, values, tableRs.getLong(idCol));
				}
				while (tableRs.moveToNext());
			}
			else {
				return false;
			}
		}
		catch (Exception ex) {
			Messages.handleExceptionSafely(ex, context);
			return false;
		}
		finally {
			if (tableRs != null)
				tableRs.close();
		}
		return true;
	}

	protected boolean updateThumbnails(Context context, SQLiteDatabase db, String tableName) {
		if (AppUtils.hasPermission(context, android.Manifest.permission.READ_CONTACTS)) {
			// Links contacts first, so rows that just got an IdContact are included in the
			// thumbnail pass below.
			linkContactUris(context, db, tableName);

			Cursor tableRs = null;
			try
			{
				String where = " Not [Contact] Is null ".replace("[Contact]", "IdContact");
				ProjectionBuilder projectionBuilder = new ProjectionBuilder(tableName);
				projectionBuilder.addColumn("_id");
				projectionBuilder.addColumn("IdContact");
				tableRs = db.query(tableName, projectionBuilder.toArray(), where, null, null, null, null);
				if (tableRs != null && tableRs.moveToFirst()) {
					int idCol = tableRs.getColumnIndex("_id");
					int uriCol = tableRs.getColumnIndex("IdContact");

					do
					{
						ContentValues values = new ContentValues();
						String s = tableRs.getString(uriCol);
						Uri contactUri = AppUtils.parseUriOrNull(s);
						// A Uri that fails to parse becomes null and is still passed to the
						// thumbnail lookup; a null result clears thumbnailUri.
						Uri thumbnailUri = ButtonContact.queryThumbnailUri(context, contactUri);

						if (thumbnailUri == null)
							values.put("thumbnailUri", (String)null);
						else
							values.put("thumbnailUri", thumbnailUri.toString());

						updateById(db, tableName, values, tableRs.getLong(idCol));
					}
					while (tableRs.moveToNext());
				}
				else {
					return false;
				}
			}
			catch (Exception ex) {
				Messages.handleExceptionSafely(ex, context);
				return false;
			}
			finally {
				if (tableRs != null)
					tableRs.close();
			}
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Rewrites every row's name columns: null or empty values become NULL, and the others are
	 * trimmed. Failures are reported and leave the rows that were already updated as they are.
	 */
	protected void normalizeNames(Context context, SQLiteDatabase db, String tableName, boolean withMiddleName) {
		Cursor tableRs = null;
		try
		{
			String where = null;
			ProjectionBuilder projectionBuilder = new ProjectionBuilder(tableName);
			projectionBuilder.addColumn("_id");
			projectionBuilder.addColumn("FirstName");
			projectionBuilder.addColumn("LastName");
			if (withMiddleName)
				projectionBuilder.addColumn("MiddleName");
			tableRs = db.query(tableName, projectionBuilder.toArray(), where, null, null, null, null);
			if (tableRs != null && tableRs.moveToFirst()) {
				int idCol = tableRs.getColumnIndex("_id");
				int firstNameCol = tableRs.getColumnIndex("FirstName");
				int lastNameCol = tableRs.getColumnIndex("LastName");
				int middleNameCol = withMiddleName ? tableRs.getColumnIndex("MiddleName") : -1;

				do
				{
					ContentValues values = new ContentValues();
					values.put("FirstName", trimOrNull(tableRs.getString(firstNameCol)));
					values.put("LastName", trimOrNull(tableRs.getString(lastNameCol)));
					if (withMiddleName)
						values.put("MiddleName", trimOrNull(tableRs.getString(middleNameCol)));

					updateById(db, tableName, values, tableRs.getLong(idCol));
				}
				while (tableRs.moveToNext());
			}
		}
		catch (Exception ex) {
			Messages.handleExceptionSafely(ex, context);
		}
		finally {
			if (tableRs != null)
				tableRs.close();
		}
	}

	protected String trimOrNull(String value) {
		if (Strings.isNullOrEmpty(value))
			return null;
		else
			return value.trim();
	}

	public boolean setGroup(String tableName, String idIn, long idGroup) {
		return setGroupColumn(tableName, idIn, idGroup, "idGroup");
	}

	/**
	 * `idIn` is inlined as a comma-separated id list. An empty string returns false without
	 * running SQL. This path calls `db.execSQL` directly and does not schedule a backup.
	 */
	public boolean setGroupColumn(String tableName, String idIn, long idGroup, String column) {
		try {
			if (idIn.length() > 0) {
				db.execSQL("UPDATE " + tableName + " Set " + column + "=" + idGroup + " Where _id IN (" + idIn + ")");
				return true;
			}
		}
		catch (SQLException ex) {
			Messages.handleExceptionSafely(ex, context);
		}
		return false;
	}

	public String buildSearchCondition(String tableName, String terms, String columnExpr) {
		return buildSearchClause(terms, tableName.concat(".").concat(columnExpr));
	}

	public boolean isTableEmpty(String tableName) {
		int num = countRows("SELECT Count(*) FROM " + tableName, null);
		return num == 0;
	}

	/**
	 * Removes the first four characters of clauses built with a leading " AND"; shorter text is
	 * left alone.
	 */
	protected StringBuilder trimLeadingAnd(StringBuilder value) {
		if (value != null && value.length() >= 5)
			value.delete(0, 4);
		return value;
	}

	/**
	 * For example, " AND x=1" becomes " WHERE  x=1", and an empty builder gets no WHERE.
	 */
	protected void appendWhere(StringBuilder value) {
		if (value.length() > 0) {
			trimLeadingAnd(value);
			value.insert(0, " WHERE ");
		}
	}

	/**
	 * Removes the first four characters, for example " AND" or " Or ", and returns text of up to 4
	 * characters unchanged.
	 */
	protected String stripPrefix(String query) {
		if (query == null || query.length() < 5)
			return query;
		return query.substring(4);
	}

	protected String buildContainsClause(String tableName, String terms, boolean includeMiddle) {
		String columnName = includeMiddle ? getFullName(tableName) : getNameExpr(tableName);
		return buildSearchClause(terms, columnName);
	}

	public void clearSecurity() {
		deleteAll("security");
	}

	/**
	 * Clears the table before inserting, so it holds a single password/salt row.
	 */
	public void setSecurityPassword(String value, String salt) {
		clearSecurity();
		ContentValues security = new ContentValues();
		security.put("Password", value);
		security.put("Salt", salt);
		insert("security", security);
	}

	protected String getNameExpr(String tableName) {
		return DatabaseAdapter.getNameExpression(context, tableName);
	}

	protected String getFullName(String tableName) {
		return DatabaseAdapter.getFullNameExpression(context, tableName);
	}

	/**
	 * A null column makes ' ' || col null, so IfNull yields '' and adds no stray space. With
	 * FirstName "Ann", MiddleName NULL and LastName "Lee", the result is "Ann Lee".
	 */
	protected static String getFullNameExpression(Context context, String tableName) {
		boolean lastNameFirst = isLastNameFirst(context);
		String token1 = lastNameFirst ? "LastName" : "FirstName";
		String token2 = lastNameFirst ? "FirstName" : "MiddleName";
		String token3 = lastNameFirst ? "MiddleName" : "LastName";

		return "Trim(IfNull(".concat(tableName).concat(".").concat(token1).concat(",'') ")
				.concat("||  IfNull(' ' || ").concat(tableName).concat(".").concat(token2).concat(", '') ")
				.concat("||  IfNull(' ' || ").concat(tableName).concat(".").concat(token3).concat(", ''))");
	}

	/**
	 * Sorting by idGroup places the synthetic rows around the table rows: "without group" (0),
	 * "all" (1), the table rows by Name (2), "other" (3) and "draft" (4).
	 */
	protected Cursor queryOrderedContacts(String table, boolean hasEmpty, boolean hasAgenda, boolean hasAll,
			boolean hasDraft, int name1, int name0, int name2, String uri, String where) {
		String query = buildSelectQuery(table, hasEmpty, hasAgenda, hasAll, hasDraft, name1, name0, name2, uri, where);
		query += " ORDER BY " + "idGroup".concat(",").concat("Name");
		return rawQuery(query, new String[] {});
	}

	/**
	 * Resource labels are escaped because they are inlined inside single-quoted literals. Each
	 * synthetic row supplies `_id`, Name, Caption and idGroup positionally. The "without group"
	 * and "other" rows both use id -2.
	 */
	protected String buildSelectQuery(String table, boolean hasEmpty, boolean hasAgenda, boolean hasAll,
			boolean hasDraft, int name1, int name0, int name2, String uri, String where) {
		StringBuilder retval = new StringBuilder("SELECT ");
		retval.append("_id").append(",").append("Name").append(",").append("Name")
			.append(" AS ").append("Caption").append(",").append(" 2 AS ").append("idGroup").append(uri)
			.append(" FROM ").append(table);

		if (hasEmpty) {
			retval.append(" UNION ALL SELECT ")
				.append(-2).append(", ")
				.append(" '").append(getEscapedString(context, StringRes.withoutGroup)).append("',")
				.append(" '").append(getEscapedString(context, name1)).append("',")
				.append(" 0 ").append(where);
		}

		if (hasAll) {
			retval.append(" UNION ALL SELECT ")
				.append("0, ")
				.append(" '").append(getEscapedString(context, name0)).append("',")
				.append(" '").append(getEscapedString(context, name0)).append("',")
				.append(" 1 ").append(where);
		}

		if (hasAgenda) {
			retval.append(" UNION ALL SELECT ")
				.append(-2).append(", ")
				.append(" '").append(getEscapedString(context, name2)).append("',")
				.append(" '").append(getEscapedString(context, name2)).append("',")
				.append(" 3 ").append(where);
		}

		if (hasDraft) {
			retval.append(" UNION ALL SELECT ")
				.append(-3).append(", ")
				.append(" '").append(getEscapedString(context, StringRes.draftGroup)).append("',")
				.append(" '").append(getEscapedString(context, StringRes.draftGroup)).append("',")
				.append(" 4 ").append(where);
		}
		return retval.toString();
	}

	public void addAll(List list, String...values) {
		if (values != null) {
			for (Object item : values) {
				list.add(item);
			}
		}
	}

	protected Cursor queryByColumn(String tableName, String[] columns, String columnName, long columnValue) {
		// The long value is bound as its decimal string.
		return queryWhereEquals(tableName, columns, columnName, String.valueOf(columnValue), null, null);
	}

	protected Cursor queryById(String tableName, String[] columns, long id) {
		return queryByColumn(tableName, columns, "_id", id);
	}

	/**
	 * Retrieves a Cursor to the set of columns specified by columns, filtered by a single column value.
	 *
	 * @param tableName
	 *            The name of the table to query
	 * @param columns
	 *            An array of column names to retrieve.
	 * @param param1
	 *            The name of the column to query using the filter
	 * @param param3
	 *            The value of param1 column to filter by.
	 * @param orderBy
	 *            The order of the results
	 * @return The results of the SQL query.
	 */
	protected Cursor queryByColumnOrdered(String tableName, String[] columns, String param1, long param3, String orderBy) {
		return queryWhereEquals(tableName, columns, param1, String.valueOf(param3), orderBy, null);
	}

	protected static String qualify(String tableName, String columnName) {
		if (tableName == null)
			return columnName;
		else
			return tableName.concat(".").concat(columnName);
	}

	/**
	 * Runs a pending backup synchronously before closing, so a write made off the main thread is
	 * still backed up. It then closes the helper and the connection and clears both references.
	 */
	public void closeAll() {
		if (backupPending) {
			backupPending = false;
			backupRunnable.run();
		}
		if (helper != null) {
			helper.close();
			helper = null;
		}
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Same flush-then-close as `closeAll`, but it closes only through the helper and leaves the
	 * `db` reference set.
	 */
	public void closeDatabase() {
		if (backupPending) {
			backupPending = false;
			backupRunnable.run();
		}
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}

	/**
	 * Returns the values of `columnName` for rows whose field is in the list, ordered by that
	 * column and joined with ", ". The cursor is always closed.
	 */
	protected String queryStringField(String tableName, String columnName, String field, String query) {
		Cursor cRs = null;
		try {
			cRs = queryIn(tableName, new String[]{columnName}, field, query, columnName, null);
			return concatColumn(cRs);
		}
		finally {
			if (cRs != null)
				cRs.close();
		}
	}

	protected String getStringById(String tableName, String columnName, String idfield) {
		return queryStringField(tableName, columnName, "_id", idfield);
	}

	/**
	 * Relies on the cursor already being on its first row, as `queryIn` leaves it. Values "a" and
	 * "b" give "a, b"; an empty cursor gives "".
	 */
	protected String concatColumn(Cursor cursor) {
		StringBuilder retval = new StringBuilder();
		if (cursor != null && cursor.isFirst()) {
			do
			{
				retval.append(", ").append(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (retval.length() == 0)
			return "";
		return retval.toString().substring(2);
	}

	public void setDataResetPassword(String value, String salt) {
		clearDataReset();
		ContentValues security = new ContentValues();
		security.put("Password", value);
		security.put("Salt", salt);
		insert("datareset", security);
	}

	public void clearDataReset() {
		deleteAll("datareset");
	}

	/**
	 * The flags are passed positionally, so `hasName` fills `hasEmpty`, `hasNull` fills
	 * `hasAgenda` and `hasAgenda` fills `hasDraft`. No extra columns or WHERE are added.
	 */
	protected String buildSelect(String selector, boolean hasName, boolean hasNull, boolean hasAll,
			boolean hasAgenda) {
		return buildSelectQuery(selector, hasName, hasNull, hasAll, hasAgenda, StringRes.withoutGroup,
				StringRes.allGroups, StringRes.otherGroup, "", "");
	}

	public Cursor getSecurityCursor() {
		return query("security", new String[]{"Password", "Salt"}, "", new String[0], "", "");
	}

	public Cursor getDataResetCursor() {
		return query("datareset", new String[]{"Password", "Salt"}, "", new String[0], "", "");
	}

	/**
	 * Called from `OpenHelper.onCreate` before the subclass tables, so every new database has both
	 * tables.
	 */
	public static void createSecurityTables(SQLiteDatabase database) {
		database.execSQL("create table security(Password text not null, Salt text not null)");
		database.execSQL("create table datareset(Password text not null, Salt text not null)");
	}

	/**
	 * Bridges `SQLiteOpenHelper` callbacks to the owning adapter; the version is passed to the
	 * superclass, which decides whether to create, upgrade or downgrade.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {
		private final DatabaseAdapter owner;
		private final Context context;
		private final int version;

		OpenHelper(DatabaseAdapter owner, String name, int version) {
			super(owner.context, name, null, version);
			context = owner.context;
			this.owner = owner;
			this.version = version;
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			// A `SQLException` is only logged, so opening carries on even if some tables were not
			// created.
			try {
				createSecurityTables(database);
				owner.createTables(database);
			}
			catch (SQLException ex) {
				Messages.logException(ex);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			if (owner.migrate(database, oldVersion, newVersion)) {
				Log.w("DbAdapter", "Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will ???");
				int tVersion = oldVersion;
				// Runs upgradeTables once for each version step, from oldVersion + 1 through
				// newVersion inclusive. For example, going from 3 to 5 calls it with 4 and then 5.
				// If a step throws, the upgrade is aborted, so the version is not raised, and
				// openHelper reports the error. No step runs at all when migrate returns false.
				while (++tVersion <= newVersion) {
					try {
						owner.upgradeTables(database, tVersion);
					}
					catch (Exception ex) {
						throw new SQLiteException("Upgrade to version " + tVersion + " failed", ex);
					}
				}
			}
		}

		@Override
		public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			// Refuses any downgrade; `openHelper` catches this exception type separately to show
			// the dedicated message.
			throw new DowngradeException("Can't downgrade database from version " +
				oldVersion + " to " + newVersion);
		}
	}

	private static class DowngradeException extends SQLiteException {

		public DowngradeException(String error) {
			super(error);
		}
	}

	/**
	 * Checks whether another row already holds the field's text. Passing -1 for a new item skips
	 * the exclusion; otherwise the row's own `_id` is excluded, so saving an unchanged value
	 * passes. On a clash, it sets the error on the field and focuses it.
	 */
	public boolean validateUnique(String tableName, String fieldName, EditText control, long currentItem) {
		StringBuilder search = new StringBuilder();
		List<String> values = new ArrayList<String>();

		search.append(fieldName).append("=?");
		values.add(control.getText().toString());
		if (currentItem != -1) {
			search.append(" AND NOT ").append("_id").append("=?");
			values.add(String.valueOf(currentItem));
		}

		boolean exists = getFirstIdList(tableName, search.toString(), values) != 0;
		if (exists){
			control.setError(context.getString(StringRes.valueAlreadyExists));
			control.requestFocus();
			return false;
		}
		else {
		    control.setError(null);
		    return true;
	    }
	}

	protected String getStringField(String tableName, String fieldNames, String whereClause, String[] whereValues,
				String orderBy) {
		return queryFirstString(db, tableName, fieldNames, whereClause, whereValues, orderBy);
	}

	public abstract void setBackupMode(boolean mode);

	public abstract boolean isDatabaseReady();

	public abstract void initialize();

	public abstract boolean openForUse();

	public abstract boolean hasBackup();

	/**
	 * Opens the app's shared adapter for writing through `openForUse` and always closes it in
	 * `finally`. A `SQLException` is reported rather than thrown.
	 */
	public static void verifyDatabase(Context context) {
		DatabaseAdapter dbAdapter = null;
		try {
			AppInstance appInstance = (AppInstance) context.getApplicationContext();
			dbAdapter = appInstance.getDatabase(context, false);
			dbAdapter.openForUse();
		} catch (SQLException ex) {
			Messages.handleExceptionSafely(ex, context);
		} finally {
			if (dbAdapter != null)
				dbAdapter.closeAll();
		}
	}

	/**
	 * Resolves the configured backup location and copies the database there; the auto-backup
	 * runnable calls it with `warnError` true.
	 */
	private static boolean backupLocal(Context context, boolean warnError, boolean notifyCompletion) {
		LocalBDPreference.BackupResult backupUri = LocalBDPreference.GetBackupUri(context);

		return restoreBackup(context, warnError, notifyCompletion, backupUri);
	}

	/**
	 * Storage permission is only needed for a plain file location. When
	 * `ensureWriteStoragePermission` returns false, the method stops before copying.
	 */
	public static boolean restoreFromLocalBackup(Activity context, int requestId, boolean warnError,
			boolean notifyCompletion) {
		LocalBDPreference.BackupResult backupUri = LocalBDPreference.GetBackupUri(context);
		if (backupUri.backupFile != null) {
			if (!AppUtils.ensureWriteStoragePermission(context, requestId))
				return false;
		}

		return restoreBackup(context, warnError, notifyCompletion, backupUri);
	}

	public static boolean restoreFromFile(Context context, boolean warnError, boolean notifyCompletion, File backupFile) {
		LocalBDPreference.BackupResult backupUri = new LocalBDPreference.BackupResult();
		backupUri.backupFile = backupFile;
		return restoreBackup(context, warnError, notifyCompletion, backupUri);
	}

	// Copies the database file to the backup file or backup Uri
	public static boolean restoreBackup(Context context, boolean warnError, boolean notifyCompletion,
			LocalBDPreference.BackupResult backupUri) {
		try {
			// While the app is busy nothing is copied; the busy toast appears only when
			// `warnError` is false.
			if (isBusy(context)) {
				if (!warnError)
					Messages.showToastRes(context, StringRes.databaseBusy);
				return false;
			}

			try {
				File fileDestination = getDatabaseFile(context);
				if (backupUri.backupFile != null) {
					if (!FileUtils.copyFile(fileDestination, backupUri.backupFile, context, !warnError))
					{
						// When a copy with `warnError` fails without storage permission and the
						// message could be shown, local auto backup is turned off through the
						// preference the constructor reads.
						if (warnError && !AppUtils.hasStoragePermission(context)) {
							String message = Strings.joinLinesRes(context,
									StringRes.backupFailed,
									StringRes.storagePermissionRequired);

							if (Messages.showToast(context, message)) {
								SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putBoolean("prefDBLocalBackupAuto", false);
								editor.apply();
							}
						}
						return false;
					}
				}
				else if (backupUri.backupUri != null){
					if (!FileUtils.copyFileToUri(fileDestination, backupUri.backupUri, context, !warnError))
						return false;
					// For MediaStore entries on Android 11 and later, it refreshes
					// `date_modified`, which is counted in seconds, and sets `is_favorite` to 0 on
					// the copied item.
					if (backupUri.fromMediaStore && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						ContentValues values = new ContentValues();
						values.put("date_modified", System.currentTimeMillis() / 1000L);
						values.put("is_favorite", 0);
						context.getContentResolver().update(backupUri.backupUri, values, null);
					}
				}
				else {
					String message = Strings.joinLines(context.getString(StringRes.backupLocationNotFound),
							backupUri.getPath());
					Messages.showErrorMessage(context, message);
					return false;
				}

				// The success message shows the backup path and is displayed through the
				// error-message helper.
				if (notifyCompletion) {
					String message = Strings.joinLines(context.getString(StringRes.backupSaved),
							backupUri.getPath());
					Messages.showErrorMessage(context, message);
				}
				return true;
			}
			catch (Exception ex) {
				Messages.handleExceptionSafely(ex, context);
				return false;
			}
		}
		catch (Exception ex) {
			Messages.handleExceptionSafely(ex, context);
			return false;
		}
	}
}
