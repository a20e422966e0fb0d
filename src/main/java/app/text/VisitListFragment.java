/*
 * Shows either "must visit" entries or territory entries from TerritoryDatabase, and can also
 * export or print the same rows. For the on-screen list, onListReady installs a
 * SimpleCursorAdapter chosen by mustVisit and territoryId, then starts a TerritoryCursorLoader
 * that runs the matching query in the background. The loader reads "idTerritory" and "MustVisit"
 * from its Bundle, the same keys that saveExtraState writes, along with the inherited sort, search
 * and group keys. The static export and print paths open their own TerritoryDatabase on a new
 * thread and close it in finally. Export goes either through FileUtils.exportCursor with a column
 * layout from buildColumnWeights, or through a StyleSheet workbook filled by populateTable, and
 * printing builds an HtmlBuilder report. setup has to run before the list is ready, because the
 * adapter choice reads mustVisit at that moment.
 */
package app.text;

import static app.util.Strings.isNullOrEmpty;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.db.MustVisitAdapter;
import files.FileUtils;
import files.FileUtils.DocumentResult;
import files.FileUtils.ShareAction;
import app.list.CursorListFragment;
import app.util.Messages;
import app.util.Strings;
import com.service.common.HtmlBuilder;
import com.service.common.DateUtils.CalendarDate;
import com.service.common.AppUtils.GroupItem;
import com.elsania.territorios.R;
import com.elsania.territorios.TerritoryActions;
import spreadsheet.CellRenderer;
import spreadsheet.StyleSheet;
import spreadsheet.StyleSheet.Alignment;
import spreadsheet.StyleSheet.CellFormat;
import spreadsheet.StyleSheet.Sheet;

/**
 * Fragment state beyond the inherited sortOrder, searchText and groupId is mustVisit and
 * territoryId; each public setter changes a field and then calls restartLoader, so the reload sees
 * the new value.
 */
public class VisitListFragment extends CursorListFragment
{
    /**
     * Set only through setup or restored state, never from the fragment arguments; it picks both
     * the adapter in createListAdapter and the query in the loader.
     */
    private boolean mustVisit; // It defines which territory type is listed
    /**
     * Taken from the arguments under BaseColumns._ID in onCreate, but saved and restored under
     * "idTerritory"; any value other than 0 selects the single-territory queries and adapters.
     */
    private long territoryId = 0; // 0 = all territories

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fastScroll = true;

        // Arguments are whatever Bundle setup passed to setArguments and may be null, in which
        // case territoryId keeps 0 and the whole list is shown.
        Bundle args = getArguments();
        if (args != null) {
            territoryId = args.getLong(BaseColumns._ID, 0);
        }
    }

    @Override
    public void restoreExtraState(Bundle state) {
        // Bundle.getLong and getBoolean return 0 and false for missing keys, so a state without
        // these entries falls back to all territories and the territory list.
        territoryId = state.getLong("idTerritory");
        mustVisit = state.getBoolean("MustVisit");
    }

    @Override
    public void saveExtraState(Bundle state) {
        // These keys must stay in step with TerritoryCursorLoader, which reads the same strings
        // from the bundle it is created with.
        state.putLong("idTerritory", territoryId);
        state.putBoolean("MustVisit", mustVisit);
    }

    @Override
    protected void onListReady() {
        // The adapter is installed with a null cursor before the loader starts, so the cursor the
        // loader delivers has an adapter ready to receive it.
        setCursorAdapter(createListAdapter());

        startLoader(createSaveBundle());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id is ignored; every query parameter comes from args, which here is the
        // bundle built by createSaveBundle.
        return new TerritoryCursorLoader(context, args);
    }

    private SimpleCursorAdapter createListAdapter()
    {
        // Must-visit rows carry phone, email and name columns that territory rows lack, so each
        // kind gets its own column-to-view mapping.
        if (mustVisit)
            return createMustVisitAdapter(context, null, territoryId);
        else
            return createTerritoryAdapter(context, null, territoryId);
    }

    /**
     * Builds the must-visit list adapter for an optional initial cursor. With territoryId 0 it
     * uses MustVisitAdapter with an extra header layout and binds the CodTerritorio column as
     * well. With a single territory it uses a plain SimpleCursorAdapter without the code column.
     * Both share the same ViewBinder.
     */
    public static SimpleCursorAdapter createMustVisitAdapter(Context context, Cursor cursor, long territoryId) {
        SimpleCursorAdapter adapter;

        if (territoryId == 0)
        {
            // columns and views are parallel arrays: the column at index i is bound to the view at
            // index i, so adding a field means inserting at the same position in both.
            String[] columns = {"CodTerritorio",
                    "Street",
                    "City",
                    "PhoneMobile",
                    "Email",
                    "Name",
                    "GroupDesc",
                    "Description",
                    "Year",
            };
            int[] views = {R.id.CodTerritorio,
                    R.id.Street,
                    R.id.City,
                    R.id.PhoneMobile,
                    R.id.Email,
                    R.id.Name,
                    R.id.GroupDesc,
                    R.id.Description,
                    R.id.Year
            };

            // Only the all-territories branch passes R.layout.visit_list_header, which matches the
            // header rows that the export code detects with MustVisitAdapter.isHeaderId.
            adapter =
                    new MustVisitAdapter(context, R.layout.visit_row, R.layout.visit_list_header, cursor,
                            columns, views);
        }
        else
        {
            String[] columns = {"Street",
                    "City",
                    "PhoneMobile",
                    "Email",
                    "Name",
                    "GroupDesc",
                    "Description",
                    "Year",
            };

            int[] views = {R.id.Street,
                    R.id.City,
                    R.id.PhoneMobile,
                    R.id.Email,
                    R.id.Name,
                    R.id.GroupDesc,
                    R.id.Description,
                    R.id.Year};

            adapter = new SimpleCursorAdapter(context, R.layout.visit_row, cursor, columns, views, 0);
        }

        // Returning true tells SimpleCursorAdapter that the view is fully bound; returning false
        // lets it apply its default text binding. Year and CodTerritorio are bound by hand. Every
        // other column only gets its visibility set here, for example an empty Email becomes GONE,
        // and then falls through to the default text binding.
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                boolean isBound = false;
                // getColumnIndex returns -1 for a missing column, and columnIndex is never -1, so
                // a cursor without Year or CodTerritorio simply skips these branches.
                if (columnIndex == cursor.getColumnIndex("Year")) {
                    if (cursor.isNull(columnIndex)) {
                        view.setVisibility(View.GONE);
                    }
                    else {
                        view.setVisibility(View.VISIBLE);

                        CalendarDate date = new CalendarDate(cursor);
                        ((TextView) view).setText(date.formatLocalized(context));
                    }

                    isBound = true;
                }
                else {
                    // The raw territory code is wrapped with the TerritoryCodeFormat string
                    // resource instead of being shown as stored.
                    if (columnIndex == cursor.getColumnIndex("CodTerritorio")) {
                        ((TextView) view).setText(Strings.joinWithSuffixResText(context, R.string.TerritoryCodeFormat, cursor.getString(columnIndex)));
                        isBound = true;
                    }
                    else
                        view.setVisibility(!isNullOrEmpty(cursor.getString(columnIndex)) ? View.VISIBLE : View.GONE);
                }
                return isBound;
            }
        });

        return adapter;
    }

    /**
     * Builds the territory list adapter, with the same shape as createMustVisitAdapter but without
     * phone, email or name. Its Year view shows a combined publisher and date label instead of the
     * date alone.
     */
    public static SimpleCursorAdapter createTerritoryAdapter(Context context, Cursor cursor, long territoryId) {
        SimpleCursorAdapter adapter;

        if (territoryId == 0)
        {
            String[] columns = {"CodTerritorio",
                    "Street",
                    "City",
                    "GroupDesc",
                    "Description",
                    "Year",
            };
            int[] views = {R.id.CodTerritorio,
                    R.id.Street,
                    R.id.City,
                    R.id.GroupDesc,
                    R.id.Description,
                    R.id.Year
            };

            // With territoryId 0 the rows span several territories, so the header-capable
            // MustVisitAdapter and the CodTerritorio column are used, just as in the must-visit
            // list.
            adapter =
                    new MustVisitAdapter(context, R.layout.visit_row, R.layout.visit_list_header, cursor,
                            columns, views);
        } else{
            String[] columns = {"Street",
                    "City",
                    "GroupDesc",
                    "Description",
                    "Year",
            };

            int[] views = {R.id.Street,
                    R.id.City,
                    R.id.GroupDesc,
                    R.id.Description,
                    R.id.Year};

            adapter = new SimpleCursorAdapter(context, R.layout.visit_row, cursor, columns, views, 0);
        }


        // NomePublicador is not in the columns array; the binder reads it straight from the cursor
        // while binding the Year view.
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                boolean isBound = false;

                if (columnIndex == cursor.getColumnIndex("Year")) {
                    // An unset date is the starting value, so a null Year still yields a label
                    // from the publisher name alone.
                    CalendarDate date = new CalendarDate();

                    if (!cursor.isNull(columnIndex)) {
                        date = new CalendarDate(cursor);
                    }

                    // buildPublisherLabel returns null when both the name and the date are
                    // missing, which hides the view on the next line.
                    String text = buildPublisherLabel(context, cursor.getString(cursor.getColumnIndex("NomePublicador")), date);

                    view.setVisibility(!Strings.isNullOrEmpty(text) ? View.VISIBLE : View.GONE);
                    ((TextView) view).setText(text);
                    isBound = true;

                }
                else {
                    if (columnIndex == cursor.getColumnIndex("CodTerritorio")) {
                        ((TextView) view).setText(Strings.joinWithSuffixResText(context, R.string.TerritoryCodeFormat, cursor.getString(columnIndex)));
                        isBound = true;
                    }
                    else
                        view.setVisibility(!isNullOrEmpty(cursor.getString(columnIndex)) ? View.VISIBLE : View.GONE);
                }

                return isBound;
            }
        });

        return adapter;
    }

    /**
     * Cursor-based export entry point; it forwards every argument unchanged.
     */
    static Uri exportUri(Activity activity, boolean mustVisit, String title, String sortOrder, long territoryId, long publisherId, DocumentResult result, boolean skipEmpty)
    {
        return exportCursorUri(activity, mustVisit, title, sortOrder, territoryId, publisherId, result, skipEmpty);
    }

    /**
     * Runs one of four queries, picked by mustVisit and territoryId, with an empty filter string.
     * It then hands the cursor to FileUtils.exportCursor together with a column layout and, for
     * the all-territories case, a custom cell renderer. It returns null when skipEmpty is set and
     * the query found no rows, or when any error was reported. The cursor and database are closed
     * in finally on every path, the early returns included.
     */
    private static Uri exportCursorUri(Activity activity, boolean mustVisit, String title, String sortOrder, long territoryId, long publisherId, DocumentResult result, boolean skipEmpty)
    {
        TerritoryDatabase database = new TerritoryDatabase(activity, true);
        Cursor cursor = null;

        try {
            database.open();

            String type;

            // type is the localized caption passed to exportCursor; the query depends on both
            // flags, for example mustVisit true with territoryId 7 calls queryTerritoryMustVisits
            // for territory 7.
            if (mustVisit) {
                type = activity.getString(R.string.MustVisitCaption);

                if (territoryId == 0)
                    cursor = database.queryMustVisits(sortOrder, "", publisherId);
                else
                    cursor = database.queryTerritoryMustVisits(sortOrder, "", territoryId, publisherId);
            }
            else {
                type = activity.getString(R.string.TerritoryCaption);

                if (territoryId == 0)
                    cursor = database.queryTerritories(sortOrder, "", publisherId);
                else
                    cursor = database.queryTerritory(sortOrder, "", territoryId, publisherId);
            }

            // A null cursor is not treated as empty here, so it only ends the export early when a
            // real cursor reports zero rows.
            if (skipEmpty && cursor != null && cursor.getCount() == 0)
                return null;

            CellRenderer renderCells = null;

            // The renderer is needed only when CodTerritorio is part of the layout, and
            // buildColumnWeights adds that column only when territoryId is 0.
            if (territoryId == 0) {
                renderCells = new CellRenderer() {
                    CellFormat titleFormat;
                    CellFormat mainFormat;

                    @Override
                    public void onCell(Sheet sheet, Cursor cursor, int columnIndex, Sheet.Cell cell, Sheet.Row row) {
                        // The formats are created only while the CodTerritorio column is prepared.
                        // isHidden for the other columns uses mainFormat, which stays null until
                        // that has happened.
                        if (columnIndex == cursor.getColumnIndex("CodTerritorio")) {
                            titleFormat = sheet.createStyle();
                            titleFormat.font = sheet.workbook.getDefaultFont();

                            mainFormat = sheet.createStyle();
                            mainFormat.alignment = new Alignment();
                            mainFormat.alignment.wrapText = -1;
                        }
                    }

                    @Override
                    public void onRow(Sheet sheet, Cursor cursor, int columnIndex, int column, Sheet.Row row) {

                    }

                    // Returns true when it has written the cell itself, so exportCursor skips its
                    // own output for that cell. The code column is always claimed: header rows get
                    // a taller row with the formatted code in titleFormat, and other rows leave
                    // that cell blank. Every column except Year is written as a plain string in
                    // mainFormat, while Year returns false and stays with exportCursor.
                    @Override
                    public boolean isHidden(Sheet sheet, Cursor cursor, int columnIndex, int column, Sheet.Row row) {
                        boolean isCustom = false;

                        if (columnIndex == cursor.getColumnIndex("CodTerritorio")) {
                            // The header check reads the _ID column with getColumnIndexOrThrow, so
                            // a cursor without _ID fails here instead of misreading a row.
                            if (MustVisitAdapter.isHeaderId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)))) {
                                row.setHeightRelative(6);
                                row.setString(column, Strings.joinWithSuffixResText(activity, R.string.TerritoryCodeFormat, cursor.getString(columnIndex))).setStyle(titleFormat);
                            }

                            isCustom = true;
                        } else {
                            if (columnIndex != cursor.getColumnIndex("Year")) {
                                isCustom = true;

                                row.setString(column, cursor.getString(columnIndex)).setStyle(mainFormat);
                            }
                        }

                        return isCustom;
                    }
                };
            }

            // buildColumnWeights walks every row of the cursor and leaves it past the last row
            // before exportCursor receives it. The two branches differ only in the flag passed to
            // buildColumnWeights.
            if (mustVisit)
                return FileUtils.exportCursor(activity, "", type, title, cursor, buildColumnWeights(activity, true, territoryId, cursor), renderCells, result);
            else
                return FileUtils.exportCursor(activity, "", type, title, cursor, buildColumnWeights(activity, false, territoryId, cursor), renderCells, result);
        } catch (Error e) {
            Messages.showError(e, activity);
        } catch (Exception e) {
            Messages.handleException(e, activity);
        } finally {
            if (cursor != null)
                cursor.close();

            database.close();
        }

        return null;
    }

    /**
     * Writes the same four query results into a StyleSheet workbook that populateTable lays out,
     * then saves it through result.saveWorkbook. The file name is the caption alone for all
     * territories, or the caption plus "_" plus the id, so caption "C" with territory 12 gives
     * "C_12". On any reported error uri stays null, and null is returned.
     */
    public static Uri exportFileUri(Activity activity, boolean mustVisit, String title, String sortOrder, long territoryId, long publisherId, DocumentResult result, boolean skipEmpty)
    {
        Uri uri = null;

        TerritoryDatabase database = new TerritoryDatabase(activity, true);
        Cursor cursor = null;

        try {
            database.open();

            String type;

            if (mustVisit) {
                type = activity.getString(R.string.MustVisitCaption);

                if (territoryId == 0)
                    cursor = database.queryMustVisits(sortOrder, "", publisherId);
                else
                    cursor = database.queryTerritoryMustVisits(sortOrder, "", territoryId, publisherId);
            }
            else {
                type = activity.getString(R.string.TerritoryCaption);

                if (territoryId == 0)
                    cursor = database.queryTerritories(sortOrder, "", publisherId);
                else
                    cursor = database.queryTerritory(sortOrder, "", territoryId, publisherId);
            }

            if (skipEmpty && cursor != null && cursor.getCount() == 0)
                return null;

            String fileName = type;
            if (territoryId != 0)
                fileName = type + "_" + territoryId;

            // A new workbook with one sheet is created per export; populateTable writes into this
            // sheet and the whole StyleSheet is then saved.
            StyleSheet styleSheet = new StyleSheet();
            Sheet sheet = styleSheet.createSheet();

            // populateTable reports its own failures without rethrowing, so saveWorkbook still
            // runs with whatever rows were written up to that point.
            populateTable(activity, mustVisit, title, publisherId, sheet, cursor);

            uri = result.saveWorkbook(activity, styleSheet, fileName);
        } catch (Error e) {
            Messages.showError(e, activity);
        } catch (Exception e) {
            Messages.handleException(e, activity);
        } finally {
            if (cursor != null)
                cursor.close();

            database.close();
        }

        return uri;
    }

    /**
     * Builds the background task behind exportList. It asks FileUtils for the default
     * DocumentResult and stops quietly if prepare returns false. Otherwise it chooses the caption,
     * icon, landmark and resText for the share dialog, exports as a workbook or through
     * exportCursor, and passes the resulting uri to showShareDialog. skipEmpty is false, so an
     * empty list still produces a document.
     */
    private static Runnable exportRunnable(final ShareAction shareAction, final Activity activity, final boolean mustVisit, final String title, final String sortOrder, final long territoryId, final long idPublisher, final boolean isFile) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    DocumentResult result = FileUtils.getDefaultDocument(activity);

                    if (result.prepare(activity, shareAction)) {
                        int resText;
                        Uri uri;
                        String type, landmark;
                        int icon;

                        Messages.showToast(activity, activity.getString(R.string.Preparing));

                        if (mustVisit) {
                            type = activity.getString(R.string.MustVisitCaption);

                            // For all territories the negated publisher id replaces the territory
                            // id, so idPublisher 5 passes -5 while territory 5 passes 5, which
                            // gives the two cases different resText values.
                            if (territoryId == 0)
                                resText = TerritoryActions.encodeFlag200(-idPublisher, isFile);
                            else
                                resText = TerritoryActions.encodeFlag200(territoryId, isFile);

                            landmark = TerritoryActions.getAddressesDisplayName(activity);
                            icon = R.drawable.ic_description_orange_48dp;
                        }
                        else {
                            type = activity.getString(R.string.TerritoryCaption);

                            if (territoryId == 0)
                                resText = TerritoryActions.encodeFlag300(-idPublisher, isFile);
                            else
                                resText = TerritoryActions.encodeFlag300(territoryId, isFile);

                            landmark = TerritoryActions.getAddressesSummary(activity);
                            icon = R.drawable.ic_description_purple_48dp;
                        }

                        // isFile picks the populateTable workbook path; otherwise the cursor
                        // export with its column layout is used.
                        if (isFile) {
                            uri = exportFileUri(activity, mustVisit, title, sortOrder, territoryId, idPublisher, result, false);
                        }
                        else
                            uri = exportUri(activity, mustVisit, title, sortOrder, territoryId, idPublisher, result, false);

                        FileUtils.showShareDialog(shareAction, uri, activity, type, title, resText, icon, null, landmark);
                    }
                } catch (Error e) {
                    Messages.showError(e, activity);
                } catch (Exception e) {
                    Messages.handleException(e, activity);
                }
            }
        };
    }

    /**
     * Builds the background task behind printList: a bold title line, a blank line, then the
     * must-visit or territory section, shared as HTML under the same title.
     */
    private static Runnable printRunnable(final ShareAction shareAction, final Activity activity, final boolean mustVisit, final String reportTitle, final String sortOrder, final long territoryId) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    HtmlBuilder htmlBuilder = new HtmlBuilder(activity);

                    htmlBuilder.addBoldLine(reportTitle);
                    htmlBuilder.newLine();

                    if (mustVisit) {
                        fillMustVisitReport(activity, htmlBuilder, territoryId);
                    }
                    else {
                        fillTerritoryReport(activity, htmlBuilder, territoryId);
                    }

                    htmlBuilder.shareText(shareAction, reportTitle);
                } catch (Error e) {
                    Messages.showError(e, activity);
                } catch (Exception e) {
                    Messages.handleException(e, activity);
                }
            }
        };
    }

    /**
     * Each call starts a new unmanaged thread; the title is cast to String before the Runnable is
     * built.
     */
    public static void startPrintTask(ShareAction shareAction, Activity activity, boolean mustVisit, CharSequence reportTitle, String sortOrder, long territoryId) {
        new Thread(printRunnable(shareAction, activity, mustVisit, (String) reportTitle, sortOrder, territoryId)).start();
    }

    /**
     * Uses the fragment's current mustVisit, sortOrder and territoryId, so the printout matches
     * the last settings applied through the setters.
     */
    public void printList(ShareAction shareAction, CharSequence reportTitle) {
        startPrintTask(shareAction, getActivity(), mustVisit, reportTitle, sortOrder, territoryId);
    }

    private static void startExportTask(ShareAction shareAction, Activity activity, boolean mustVisit, CharSequence title, String sortOrder, long territoryId, long idPublisher, boolean asFile) {
        new Thread(exportRunnable(shareAction, activity, mustVisit, (String) title, sortOrder, territoryId, idPublisher, asFile)).start();
    }

    /**
     * The inherited groupId is passed as the publisher id, and that value then selects the
     * publisher in the queries.
     */
    public void exportList(ShareAction shareAction, String title, boolean asFile) {
        startExportTask(shareAction, getActivity(), mustVisit, title, sortOrder, territoryId, groupId, asFile);
    }

    /**
     * Lays out a cursor's rows in sheet as a bulleted list. Column 0 holds bullets and territory
     * codes, columns 1 and 2 are merged for one-line text fields, and the name/date line uses
     * mainPos and datePos. The heading row is the caption, and the title row is either the given
     * title or the group name from the database. The cursor belongs to the caller and is not
     * closed here; only the database opened for getGroupName is closed.
     */
    public static void populateTable(Activity activity, boolean mustVisit, String title, long publisherId, Sheet sheet, Cursor cursor) {
        TerritoryDatabase database = new TerritoryDatabase(activity, true);
        try {
            database.open();

            String type;

            if (mustVisit) {
                type = activity.getString(R.string.MustVisitCaption);
            }
            else {
                type = activity.getString(R.string.TerritoryCaption);
            }

            CellFormat titleFormat = sheet.createStyle();
            titleFormat.font = sheet.workbook.getDefaultFont();

            CellFormat rightFormat = sheet.createStyle();
            rightFormat.alignment = new Alignment(StyleSheet.Alignment.HorizontalAlignment.Right);

            CellFormat mainFormat = sheet.createStyle();
            mainFormat.alignment = new StyleSheet.Alignment();
            mainFormat.alignment.wrapText = 1;

            // isAll comes from GroupItem.isAddEntry; when it is true the given title is used and
            // each description line is prefixed with GroupDesc, and otherwise the group name is
            // the title and Description stands alone.
            GroupItem publisherItem = new GroupItem(publisherId);

            boolean isAll = publisherItem.isAddEntry();
            Sheet.Row row;

            sheet.addHeadingRow(type);

            if (!isAll) {
                sheet.addTitleRow(database.getGroupName(mustVisit, publisherItem.groupId));
            }
            else {
                sheet.addTitleRow(title);
            }

            // colTitle sets the order of the two variable lines: a must-visit entry writes
            // name/date (20) before the description (10), and a territory entry writes the
            // description first. mainPos and datePos swap to match, so the must-visit name sits in
            // column 1 and its date in column 2, while the territory layout is the other way
            // round.
            int[] colTitle = {1, 2};
            int titlePos = 0;
            int mainPos;
            int datePos;

            if (mustVisit) {
                colTitle[0] = 20;
                colTitle[1] = 10;
                mainPos = 1;
                datePos = 2;
            }
            else {
                colTitle[0] = 10;
                colTitle[1] = 20;
                mainPos = 2;
                datePos = 1;
            }

            // Widths follow the positions chosen above, so the 32.0 column always holds the name
            // and the 10.4 column the date.
            sheet.addColumnWidth(0, 2.4f);
            sheet.addColumnWidth(datePos, 10.4f);
            sheet.addColumnWidth(mainPos, 32.0f);

            // An empty cursor leaves only the heading and title rows.
            if (cursor.moveToFirst()) {
                final int idColumn = cursor.getColumnIndex(BaseColumns._ID);
                final int codColumn = cursor.getColumnIndex("CodTerritorio");
                final int streetColumn = cursor.getColumnIndex("Street");
                final int cityColumn = cursor.getColumnIndex("City");

                final int GroupDescColumn = cursor.getColumnIndex("GroupDesc");
                final int DescColumn = cursor.getColumnIndex("Description");
                final int NotesColumn = cursor.getColumnIndex("Notes");

                int nameColumn;
                int phoneColumn = -1;
                int emailColumn = -1;
                if (mustVisit) {
                    nameColumn = cursor.getColumnIndex("Name");
                    phoneColumn = cursor.getColumnIndex("PhoneMobile");
                    emailColumn = cursor.getColumnIndex("Email");
                }
                else
                    nameColumn = cursor.getColumnIndex("NomePublicador");

                // Entries start at row 4, below the heading and title rows added above.
                row = sheet.insertRow(4);

                do {
                    int rowCount = 0;

                    // Header rows write only the formatted territory code and move to the next
                    // row, with no blank separator after it.
                    if (MustVisitAdapter.isHeaderId(cursor.getLong(idColumn))) {
                        String code = cursor.getString(codColumn);
                        row.setHeightRelative(6);
                        row.setString(titlePos, Strings.joinWithSuffixResText(activity, R.string.TerritoryCodeFormat, code)).setStyle(titleFormat);

                        row = sheet.insertRow(row.rowNumber + 1);
                    } else {
                        // Each non-empty field fills the current row and moves to the next one,
                        // and rowCount makes sure only the first written line of an entry gets the
                        // bullet. Example: street "A", phone "P", name "N" and nothing else on row
                        // r writes the bullet and "A" on r, "P" on r+1 and "N" on r+2. Row r+3 is
                        // left empty and the next entry starts on r+4.
                        if (!isNullOrEmpty(cursor.getString(streetColumn))) {
                            row.setString(titlePos, "\u2022").setStyle(rightFormat);
                            rowCount++;

                            sheet.addMergeCell(1, row.rowNumber, 2, row.rowNumber);
                            row.setString(1, cursor.getString(streetColumn)).setStyle(mainFormat);

                            row = sheet.insertRow(row.rowNumber + 1);
                        }

                        if (!isNullOrEmpty(cursor.getString(cityColumn))) {
                            if (rowCount == 0) {
                                row.setString(titlePos, "\u2022").setStyle(rightFormat);
                                rowCount++;
                            }

                            sheet.addMergeCell(1, row.rowNumber, 2, row.rowNumber);
                            row.setString(1, cursor.getString(cityColumn)).setStyle(mainFormat);

                            row = sheet.insertRow(row.rowNumber + 1);
                        }

                        if (mustVisit) {
                            if (!isNullOrEmpty(cursor.getString(phoneColumn))) {
                                if (rowCount == 0) {
                                    row.setString(titlePos, "\u2022").setStyle(rightFormat);
                                    rowCount++;
                                }

                                sheet.addMergeCell(1, row.rowNumber, 2, row.rowNumber);
                                row.setString(1, cursor.getString(phoneColumn)).setStyle(mainFormat);

                                row = sheet.insertRow(row.rowNumber + 1);
                            }
                            if (!isNullOrEmpty(cursor.getString(emailColumn))) {
                                if (rowCount == 0) {
                                    row.setString(titlePos, "\u2022").setStyle(rightFormat);
                                    rowCount++;
                                }

                                sheet.addMergeCell(1, row.rowNumber, 2, row.rowNumber);
                                row.setString(1, cursor.getString(emailColumn)).setStyle(mainFormat);

                                row = sheet.insertRow(row.rowNumber + 1);
                            }
                        }

                        for (int i = 0; i < colTitle.length ; i++) {
                            String s;
                            CalendarDate date = null;

                            // Any value other than 10 or 20 writes nothing; colTitle only ever
                            // holds those two.
                            switch (colTitle[i]) {
                                case 10:
                                    if (isAll) {
                                        s = cursor.getString(GroupDescColumn);
                                        s = Strings.joinLines(s, cursor.getString(DescColumn));
                                    } else
                                        s = cursor.getString(DescColumn);

                                    if (!isNullOrEmpty(s)) {
                                        if (rowCount == 0) {
                                            row.setString(titlePos, "\u2022").setStyle(rightFormat);
                                            rowCount++;
                                        }

                                        sheet.addMergeCell(1, row.rowNumber, 2, row.rowNumber);
                                        row.setString(1, s).setStyle(mainFormat);

                                        row = sheet.insertRow(row.rowNumber + 1);
                                    }
                                    break;
                                // The name/date line moves on only if it has a name or a date, so
                                // an entry with neither adds no empty row.
                                case 20:
                                    s = cursor.getString(nameColumn);
                                    date = new CalendarDate(cursor);

                                    if (!date.isUnset())
                                        row.setString(datePos, date.formatLocalized(activity));

                                    if (!isNullOrEmpty(s)) {
                                        row.setString(mainPos, s).setStyle(mainFormat);
                                    }

                                    if (!isNullOrEmpty(s) || !date.isUnset()) {
                                        if (rowCount == 0) {
                                            row.setString(titlePos, "\u2022").setStyle(rightFormat);
                                            rowCount++;
                                        }

                                        row = sheet.insertRow(row.rowNumber + 1);
                                    }

                                    break;
                            }
                        }

                        // Notes come last, so the bullet is written if needed without updating
                        // rowCount.
                        if (!isNullOrEmpty(cursor.getString(NotesColumn))) {
                            if (rowCount == 0) {
                                row.setString(titlePos, "\u2022").setStyle(rightFormat);
                            }

                            sheet.addMergeCell(1, row.rowNumber, 2, row.rowNumber);
                            row.setString(1, cursor.getString(NotesColumn)).setStyle(mainFormat);

                            row = sheet.insertRow(row.rowNumber + 1);
                        }
                        // This extra insert leaves one blank row between entries.
                        row = sheet.insertRow(row.rowNumber + 1);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Error e) {
            Messages.showError(e, activity);
        } catch (Exception e) {
            Messages.handleException(e, activity);
        } finally {
            database.close();
        }
    }

    /**
     * Adds the must-visit section of the printed report for territoryId using queryVisited,
     * without sort or filter. The title is added once, and only when there is at least one row.
     * Each row then gets a new line followed by paragraphs for street, city, phone, email, name,
     * group and description. Exceptions are only logged, so a failed query just leaves the section
     * out.
     */
    public static void fillMustVisitReport(Context context, HtmlBuilder builder, long territoryId)
    {
        TerritoryDatabase database = new TerritoryDatabase(context, true);
        Cursor cursor = null;
        try {
            database.open();

            cursor = database.queryVisited(null, null, territoryId);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final int streetColumn, cityColumn, phoneColumn, emailColumn, nameColumn, descriptionColumn, groupColumn;
                    streetColumn = cursor.getColumnIndex("Street");
                    cityColumn = cursor.getColumnIndex("City");
                    groupColumn = cursor.getColumnIndex("GroupDesc");
                    phoneColumn = cursor.getColumnIndex("PhoneMobile");
                    emailColumn = cursor.getColumnIndex("Email");
                    nameColumn = cursor.getColumnIndex("Name");
                    descriptionColumn = cursor.getColumnIndex("Description");

                    builder.addTitleWithBreak(R.string.MustVisitCaption, false);

                    do {
                        builder.newLine();
                        builder.addParagraphs(cursor.getString(streetColumn), cursor.getString(cityColumn), cursor.getString(phoneColumn), cursor.getString(emailColumn), cursor.getString(nameColumn), cursor.getString(groupColumn), cursor.getString(descriptionColumn));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Messages.logException(e);
        } finally {
            if (cursor != null)
                cursor.close();

            database.close();
        }
    }

    /**
     * Adds the territory section of the report from queryPending in the same way, with street,
     * city, group and description paragraphs. After them comes a small paragraph holding the
     * publisher and date label from buildPublisherLabel. Exceptions are only logged.
     */
    public static void fillTerritoryReport(Context context, HtmlBuilder builder, long territoryId)
    {
        TerritoryDatabase database = new TerritoryDatabase(context, true);
        Cursor cursor = null;
        try {
            database.open();

            cursor = database.queryPending(null, null, territoryId);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final int streetColumn, cityColumn, groupColumn, descriptionColumn, yearColumn, nameColumn;
                    streetColumn = cursor.getColumnIndex("Street");
                    cityColumn = cursor.getColumnIndex("City");
                    groupColumn = cursor.getColumnIndex("GroupDesc");
                    descriptionColumn = cursor.getColumnIndex("Description");
                    yearColumn = cursor.getColumnIndex("Year");
                    nameColumn = cursor.getColumnIndex("NomePublicador");

                    builder.addTitleWithBreak(R.string.TerritoryCaption, false);

                    String publisher;
                    CalendarDate date;

                    do {
                        builder.newLine();
                        builder.addParagraphs(cursor.getString(streetColumn), cursor.getString(cityColumn), cursor.getString(groupColumn), cursor.getString(descriptionColumn));

                        // A new unset date is created for each row, so a null Year never carries
                        // over the previous row's date.
                        date = new CalendarDate();
                        if (!cursor.isNull(yearColumn))
                            date = new CalendarDate(cursor);
                        publisher = buildPublisherLabel(context, cursor.getString(nameColumn), date);

                        builder.addSmallParagraph(publisher);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Messages.logException(e);
        } finally {
            if (cursor != null)
                cursor.close();

            database.close();
        }
    }

    /**
     * Scans every row once to find which columns hold at least one non-empty value, then adds only
     * those to the layout in a fixed order with relative weights. Example: an all-territories
     * must-visit list where only Street and Email are filled gives CodTerritorio 0.3, Street 4.7
     * and Email 3.5. It leaves the cursor positioned past its last row.
     */
    private static spreadsheet.Alignment buildColumnWeights(Activity activity, boolean mustVisita, long territoryId, Cursor cursor) {
        float provincialWeight = 3.5f;
        float cityWeight = 2.5f;

        final int streetColumn = cursor.getColumnIndex("Street");
        final int cityColumn = cursor.getColumnIndex("City");
        final int groupColumn = cursor.getColumnIndex("GroupDesc");
        final int descriptionColumn = cursor.getColumnIndex("Description");
        final int yearColumn = cursor.getColumnIndex("Year");
        final int emailColumn = cursor.getColumnIndex("Email");
        final int phoneColumn = cursor.getColumnIndex("PhoneMobile");
        final int nameColumn = cursor.getColumnIndex("Name");
        final int notesColumn = cursor.getColumnIndex("Notes");
        final int nameTerritoryColumn = cursor.getColumnIndex("NomePublicador");

        boolean isStreet = false, isCity = false;
        boolean isGroup = false, isDescription = false, isYear = false;
        boolean isNotes = false;
        boolean isEmail = false, isPhone = false, isName = false;
        boolean isTerritoryName = false;

        String s;

        // The same columns are tested on every row; a flag, once set, stays true, so one filled
        // row is enough to keep a column.
        if (cursor.moveToFirst()) {
            do {
                s = cursor.getString(streetColumn);
                if (!isStreet && !isNullOrEmpty(s))
                    isStreet = true;

                s = cursor.getString(cityColumn);
                if (!isCity && !isNullOrEmpty(s))
                    isCity = true;

                s = cursor.getString(groupColumn);
                if (!isGroup && !isNullOrEmpty(s))
                    isGroup = true;

                s = cursor.getString(descriptionColumn);
                if (!isDescription && !isNullOrEmpty(s))
                    isDescription = true;

                // Year counts as present when it is not null, without the empty-string test used
                // for text columns.
                if (!isYear && !cursor.isNull(yearColumn))
                    isYear = true;

                s = cursor.getString(notesColumn);
                if (!isNotes && !isNullOrEmpty(s))
                    isNotes = true;


                if (mustVisita) {
                    s = cursor.getString(emailColumn);
                    if (!isEmail && !isNullOrEmpty(s))
                        isEmail = true;

                    s = cursor.getString(phoneColumn);
                    if (!isPhone && !isNullOrEmpty(s))
                        isPhone = true;

                    s = cursor.getString(nameColumn);
                    if (!isName && !isNullOrEmpty(s))
                        isName = true;
                }
                else  {
                    s = cursor.getString(nameTerritoryColumn);
                    if (!isTerritoryName && !isNullOrEmpty(s))
                        isTerritoryName = true;
                }
            } while (cursor.moveToNext());
        }

        // Column order is code, street, city, then email, phone and name for must-visit, then
        // group, description, NomePublicador for territories, year and notes.
        spreadsheet.Alignment columnLayout = new spreadsheet.Alignment(activity, cursor);

        // The code column has an empty title and is only included when rows come from several
        // territories.
        if (territoryId == 0)
            columnLayout.addColumn("CodTerritorio", "", 0.3f);

        if (isStreet)
            columnLayout.addColumn("Street", R.string.AddrLabel, 4.7f);

        if (isCity)
            columnLayout.addColumn("City", R.string.CityLabel, cityWeight);

        if (mustVisita) {
            if (isEmail)
                columnLayout.addColumn("Email", R.string.EmailLabel, provincialWeight);

            if (isPhone)
                columnLayout.addColumn("PhoneMobile", R.string.MobilePhoneLabel, 2.0f);

            if (isName)
                columnLayout.addColumn("Name", R.string.NameLabel, 2.7f);
        }

        if (isGroup)
            columnLayout.addColumn("GroupDesc", R.string.GroupColumnTitle, 2.2f);

        // Description is weighted 0.7 wider than Email, that is 4.2 against 3.5.
        if (isDescription)
            columnLayout.addColumn("Description", R.string.DescriptionColumn, (provincialWeight + 0.7f));

        if (!mustVisita && isTerritoryName)
            columnLayout.addColumn("NomePublicador", R.string.PublisherNameColumn, 2.5f);

        if (isYear)
            columnLayout.addColumn("Year", R.string.DefaultYearLabel, 1.5f);

        if (isNotes)
            columnLayout.addColumn("Notes", R.string.PublisherNotesColumn, 5.0f);

        return columnLayout;
    }

    /**
     * Combines a publisher name and a date into one display label: "name caption date" when both
     * are present, the date alone or the name alone when only one is, and null when neither is. An
     * empty string counts as no name.
     */
    public static String buildPublisherLabel(Context context, String publisher, CalendarDate date) {
        String label = null;

        boolean dateUnset = date.isUnset();
        boolean publisherEmpty = isNullOrEmpty(publisher);

        // The YearLabelCaption resource separates name and date with single spaces on both sides.
        if (!dateUnset && !publisherEmpty)
            label = publisher + " " + context.getString(R.string.YearLabelCaption) + " " + date.formatLocalized(context);
        else {
            if (!dateUnset)
                label = date.formatLocalized(context);
            else {
                if (!publisherEmpty)
                    label = publisher;
            }
        }

        return label;
    }

	// Change publisher
	public void setFilterAndTerritory(String orderBy, long publisherId)
	{
		// restartLoader rebuilds the bundle from the current fields, so groupId and sortOrder have
		// to be assigned before it is called.
		this.groupId = publisherId;
		this.sortOrder = orderBy;

		restartLoader();
	}
	
	// Change territory type (filter)
	public void setFilter(String sortOrder) {
		// Only the sort order changes; publisher, territory and search text stay as they were.
		this.sortOrder = sortOrder;

		restartLoader();
	}
	
    public void setSearchText(String filterText) {
        // The list reloads only when the text actually changes; searchText must not be null here,
        // because equals is called on it.
        if (!this.searchText.equals(filterText)) {
            this.searchText = filterText;

            restartLoader();
        }
    }
    
	public void restoreTerritoryId(Bundle args) {
		// A bundle without an _ID entry sets territoryId to -1 here, not the 0 that onCreate falls
		// back to.
		territoryId = args.getLong(BaseColumns._ID, -1);

		// refresh list
		restartLoader();
	}
	
	public void restartLoader() {
		// Builds a fresh bundle from the current fields and applies it through restoreState, which
		// is how every setter in this class triggers a reload.
		restoreState(false, createSaveBundle());
	}

	/**
	 * All fields are assigned before the saved state is set as the arguments.
	 */
	public void setup(String sortOrder, boolean mustVisit, long groupId, Bundle savedState, boolean optionFlag) {
		// multiSelect is taken from optionFlag; the saved state becomes the arguments that
		// onCreate reads territoryId from.
		this.sortOrder = sortOrder;
		this.mustVisit = mustVisit;
		this.groupId = groupId;
		multiSelect = optionFlag;

		setArguments(savedState);
	}

	public void setupDefault(String sortOrder, boolean mustVisit, Bundle savedState) {
		// Passes groupId -2 and turns off multi-select.
		setup(sortOrder, mustVisit, -2L, savedState, false);
	}

	/**
	 * A static nested class, so the loader holds no reference to the fragment; it copies every
	 * parameter out of the bundle in its constructor and keeps only the context for the background
	 * query.
	 */
	public static final class TerritoryCursorLoader extends CursorLoader {
		private final Context context;
		private final String sortOrder;
		private final String filter;
		private final long territoryId;
		private final boolean mustVisit;
		private final long publisherId;

		/**
		 * The constructor reads the inherited sortKey, searchKey and groupIdKey entries plus the
		 * two keys written by saveExtraState, with 0 or false for any that are missing.
		 */
		public TerritoryCursorLoader(Context context, Bundle args) {
			super(context);

			this.context = context;

			sortOrder = args.getString(sortKey);
			filter = args.getString(searchKey);
			territoryId = args.getLong("idTerritory");
			mustVisit = args.getBoolean("MustVisit");
			publisherId = args.getLong(groupIdKey);
		}

		/**
		 * Chooses among the same four queries as the export paths, but passes the search filter
		 * instead of an empty string. The database is closed in finally before the cursor is
		 * delivered.
		 */
		@Override
		public Cursor loadInBackground() {
			TerritoryDatabase database = new TerritoryDatabase(context, true);
			
			Cursor cursor = null;
			try {
				database.open();

				// Only all-territories results are wrapped in ZeroIdCursor; single-territory
				// results are returned as queried.
				if (territoryId == 0) {
					if (mustVisit)
						cursor = database.queryMustVisits(sortOrder, filter, publisherId);
					else
						cursor = database.queryTerritories(sortOrder, filter, publisherId);

					// Ensure the cursor window is filled
					if (cursor != null)
						cursor.getCount();

					return new ZeroIdCursor(cursor);
                }

                if (mustVisit)
                    cursor = database.queryTerritoryMustVisits(sortOrder, filter, territoryId, publisherId);
                else
                    cursor = database.queryTerritory(sortOrder, filter, territoryId, publisherId);

                // Ensure the cursor window is filled
                if (cursor != null)
                    cursor.getCount();

                return cursor;
            }
            finally {
                database.close();
            }
		}
	}
}
