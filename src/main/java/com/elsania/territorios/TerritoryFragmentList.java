/*
 * Shows territories from the local database in a cursor-backed list fragment and exports them as
 * spreadsheets, PDF forms and importable sheets. The filters are search codes, date, list type,
 * publisher, campaign and pending. They live in fields that saveExtraState writes into the bundle
 * FilterLoader reads to pick its query, and createAdapter's view binder turns each row's
 * assignment columns into coloured captions. Exports run on new threads: startExport picks a
 * single-territory task or a batch task. Batch tasks report progress to ProgressHandler with
 * message 1 and end with message 0, which dismisses the progress dialog.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.common.DateUtils.CalendarDate;
import com.service.pdf.PdfFormFiller;

import com.elsania.territorios.preferences.ExportS12ExcelConfigurePreference;
import com.elsania.territorios.preferences.ExportS12Preference;
import com.elsania.territorios.preferences.GeneralPreference;
import com.elsania.territorios.preferences.ImportPreference;

import app.list.CampaignListActions;
import app.list.CursorListFragment;

import app.text.LanguageStrings;
import app.text.TerritoryDatabase;
import app.text.VisitListFragment;

import app.util.Messages;
import app.util.Strings;

import files.FileUtils;

import spreadsheet.CellRenderer;
import spreadsheet.StyleSheet;
import spreadsheet.StyleSheet.Alignment;
import spreadsheet.StyleSheet.CellFormat;
import spreadsheet.StyleSheet.Sheet;
import spreadsheet.StyleSheet.Sheet.Cell;
import spreadsheet.StyleSheet.Sheet.Row;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The filter fields below are set by the setters, saved by saveExtraState and restored by
 * restoreExtraState. Every setter that changes what is shown ends with reloadList, so the loader
 * reruns with the new values.
 */
public class TerritoryFragmentList extends CursorListFragment {

    /**
     * A non-zero value limits the list to this publisher's territories and wins over campaignId in
     * FilterLoader and the report task. It also switches the list captions from publisher names to
     * assignment dates.
     */
    private long publisherId;
    /**
     * A non-zero value limits the list to one campaign when no publisher is set. It also drops the
     * campaign code column from the list and from reports.
     */
    private long campaignId;
    /**
     * Passed to the publisher and campaign queries; onCreate reads it from the Pending argument.
     */
    private boolean pendingOnly;
    /**
     * Query type number used by queryTerritories; values 8 to 11, 13 and 15 to 17 count as grouped
     * lists for isGroupListType and getEmptyMessage.
     */
    private int listType;
    /**
     * Bundle key for listType, shared by saveExtraState, restoreExtraState and FilterLoader;
     * static so the static nested loader can reach it through getItemKey.
     */
    private static String itemKey = "Item";

    static String getItemKey() {
        return itemKey;
    }

    /**
     * Package-level entry used by the batch PDF task. It returns null when the template cannot be
     * used or any step fails.
     */
    static ArrayList buildPdfList(Activity activity, String sendCode, String codes, Handler handler) {
        return buildPdfItems(activity, sendCode, codes, handler);
    }

    /**
     * Writes every territory matched by codes, date and number as a row of a new sheet in
     * renderer, using the column set below. Returns true only when the sheet was written, and
     * false when the query gave null or an error was shown to the user.
     */
    public static boolean importTerritories(StyleSheet renderer, Activity activity, String codes, long date, int number) {
        final TerritoryDatabase db = new TerritoryDatabase(activity, true);
        boolean done = false;
        Cursor cursor = null;
        try {
            db.open();
            cursor = db.queryTerritories(codes, "", date, number);
            if (null == cursor)
                return done;

            // Only isHidden does any work. It returns true for a zero in the Doors or Disabled
            // column and false for every other cell; onCell and onRow are left empty.
            CellRenderer callback = new CellRenderer() {
                @Override
                public void onCell(Sheet sheet, Cursor cursor, int column, Cell cell, Row row) {
                }

                @Override
                public void onRow(Sheet sheet, Cursor cursor, int column, int i, Row row) {
                }

                @Override
                public boolean isHidden(Sheet sheet, Cursor cursor, int column, int i, Row row) {
                    int index = cursor.getColumnIndex("Doors");
                    // Column indexes are looked up on each call; getColumnIndex gives -1 for a
                    // column the cursor lacks, and no real column index equals that.
                    if (column == index ||
                            column == cursor.getColumnIndex("Disabled"))
                        return cursor.getInt(column) == 0;

                    return false;
                }
            };

            // These seven columns, in this order, make up the import sheet; each name refers to a
            // column of the cursor from queryTerritories.
            spreadsheet.Alignment table = new spreadsheet.Alignment(activity, cursor);
            table.showHeader = true;
            table.addColumn("Number", R.string.import_territory_number, 1.2f);
            table.addColumn("City", R.string.import_territory_city, 2.5f);
            table.addColumn("Description", R.string.import_territory_desc, 7.0f);
            table.addColumn("GroupDesc", R.string.import_territory_group, 2.5f);
            table.addColumn("Doors", R.string.import_territory_doors, 1.2f);
            table.addColumn("Disabled", R.string.import_territory_disabled, 1.2f);
            table.addColumn("Notes", R.string.import_territory_notes, 4.0f);

            // The sheet name is fixed; createImportTask hands the filled StyleSheet on through
            // ImportPreference.sendReadyToImport.
            Sheet sheet = renderer.createSheetNamed("IMPORT_TERRITORIES_CT");
            sheet.currentRow--;
            FileUtils.writeSheet(activity, sheet, cursor, table, callback);
            done = true;

        } catch (Error er) {
            Messages.showError(er, activity);

        } catch (Exception ex) {
            Messages.handleException(ex, activity);

        } finally {
            // Closing happens on every path, including the early return when the query gives null.
            if (null != cursor)
                cursor.close();
            db.close();
        }
        return done;
    }

    /**
     * Uses this fragment's publisher and campaign ids, so captions and the campaign column follow
     * the current filter.
     */
    private SimpleCursorAdapter createCurrentAdapter() {
        return createAdapter(context, this, publisherId, campaignId);
    }

    /**
     * Builds the adapter with no publisher and no campaign, so rows show publisher lines and
     * include the campaign code view. Other CursorListFragment lists can use it.
     */
    public static SimpleCursorAdapter createDefaultAdapter(final Context context, CursorListFragment list) {
        return createAdapter(context, list, 0, 0);
    }

    /**
     * from and to are parallel: column from[i] is bound to view to[i]. Number, ColorText and
     * ColorBackground all target note_footer, so that view gets the number text and then its
     * colours from the binder. CodCampanha is mapped only when campaignId is 0, that is, when the
     * list is not already limited to one campaign.
     */
    private static SimpleCursorAdapter createAdapter(final Context context, CursorListFragment list, final long publisherId, final long campaignId)
    {
        String[] from;
        int[] to;

        // YearIni and YearEnd are the assignment start and end columns. Only endColumn is mapped
        // to a view; the binder reads iniColumn from the same row.
        final String iniColumn = "Year".concat("Ini");
        final String endColumn = "Year".concat("End");

        // Read once when the adapter is built; every row's due date is compared against this value
        // until a new adapter is created.
        final CalendarDate today = GeneralPreference.GetDateOverdue(context);
        final DateFormat format = DateUtils.getDateFormat(context);

        if (0 == campaignId) {
            from = new String[]{
                    "Number",
                    "City",
                    "Doors",
                    "Lost",
                    "Description",
                    endColumn,
                    "ColorText",
                    "ColorBackground",
                    "CodCampanha"};
            to = new int[]{
                    R.id.note_footer, R.id.note_header, R.id.note_body,
                    R.id.line_multi_select,
                    R.id.text_note_desc,
                    R.id.text_note_ini,
                    R.id.note_footer, R.id.note_footer, R.id.text_note_footer, };
        } else {
            from = new String[]{
                    "Number",
                    "City",
                    "Doors",
                    "Lost",
                    "Description",
                    endColumn,
                    "ColorText",
                    "ColorBackground"};
            to = new int[]{
                    R.id.note_footer, R.id.note_header, R.id.note_body,
                    R.id.line_multi_select,
                    R.id.text_note_desc,
                    R.id.text_note_ini,
                    R.id.note_footer, R.id.note_footer};
        }

        // The layout is chosen by CampaignListActions from the three layouts given.
        int layout = CampaignListActions
                .selectLayout(context, list, R.layout.note_row, R.layout.listview_base, R.layout.listview_items);

        // No cursor is attached here; the adapter has rows only after a cursor is given to it.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(context, layout,
                null, from, to, 0);

        // The binder captures the filter ids, the reference date and the date format from this
        // call. When bindCursorView returns true the view is handled; false lets
        // SimpleCursorAdapter set the column text as usual.
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int number) {
                return bindCursorView(view, cursor, number, context, publisherId, campaignId,
                        today, iniColumn, endColumn, format);
            }
        });

        return adapter;
    }

    /**
     * Fills S12 PDF forms with four territories per form page: each group of four rows opens a
     * fresh in-memory copy of the template, and each row writes the fields of its slot, 1 to 4.
     * Returns null when the template is not accessible, the query gives null, the form language is
     * not recognised, the cursor is empty or an error occurs. A template copy that cannot be
     * opened stops the loop, and the items built so far are returned.
     */
    private static ArrayList buildPdfItems(Activity activity, String sendCode, String codes, Handler handler) {
        Cursor cursor = null;
        ArrayList items = new ArrayList();

        TerritoryDatabase db = new TerritoryDatabase(activity, true);
        try {
            FileUtils.DocumentResult pdf = ExportS12Preference.GetS12PDFx4File(activity);
            if (!PdfFormFiller.checkAccess(activity, pdf))
                return null;

            // The font sizes for the number and city fields are stored as preference strings; the
            // resource default is used when a key is unset.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            float sizeNumber = AppUtils.parseFloatOrZero(prefs.getString("prefExportS12PdfSizeNumber", activity.getString(R.string.pref_exportS12PdfSizeNumber_default)));
            float sizeCity = AppUtils.parseFloatOrZero(prefs.getString("prefExportS12PdfSizeCity", activity.getString(R.string.pref_exportS12PdfSizeCity_default)));


            db.open();
            cursor = db.queryBySearch(codes, sendCode);
            if (null == cursor)
                return null;

            if (cursor.moveToFirst()) {
                int indexId = cursor.getColumnIndex("_id");
                int indexNum = cursor.getColumnIndex("Number");
                int indexCity = cursor.getColumnIndex("City");

                LanguageStrings sentences = null;
                String number = cursor.getString(indexNum);
                TerritoryActions.ExportItem item = null;
                // part is the slot on the current page, 1 to 4. It reaches 5 after a fourth row
                // and is reset to 1 when the next row opens a new item.
                int part = 1;

                // four territories share one PDF page
                do {
                    long id = cursor.getLong(indexId);
                    number = cursor.getString(indexNum);
                    String city = cursor.getString(indexCity);

                    // Example: rows 1 to 4 fill slots 1 to 4 of the first item; row 5 sees part 5,
                    // resets it to 1 and opens a second item for rows 5 to 8.
                    if (1 == part || 5 == part) {
                        part = 1;
                        item = new TerritoryActions.ExportItem(activity, number);
                        // The template is opened again for each page; on failure the loop ends and
                        // the items already added are returned.
                        if (!item.openInMemory(pdf, true))
                            break;
                        items.add(item);

                        // The labels are resolved once from the first form and reused for every
                        // later page, because every page is opened from the same pdf template.
                        if (null == sentences) {
                            sentences = new LanguageStrings(activity, item);
                            if (sentences.isNotRecognized())
                            {
                                // Only this first item exists at this point, so releasing it
                                // leaves no form open before returning null.
                                item.release();
                                return null;
                            }
                        }
                    }

                    // groupName ends up holding the number of the last territory written to this
                    // page, because each row overwrites it.
                    item.groupName = number;
                    item.setFieldValue(sentences.getQuaternaryLabel(part), number, sizeNumber);
                    item.setFieldValue(sentences.getPrimaryLabel(part), city, sizeCity);

                    // Only the first map of the territory is placed; with no map the image field
                    // is left untouched.
                    List<TerritoryItemView.TerritoryItem> maps = MapListFragment.loadMaps(activity, id, number, false, true, false);
                    if (maps.size() > 0) {
                        // If the template has the tertiary field for this slot, the image goes
                        // there and the secondary field is made read-only; otherwise the image
                        // goes into the secondary field.
                        String field = sentences.getTertiaryLabel(part);
                        if (!item.hasFieldItem(field))
                            field = sentences.getSecondaryLabel(part);
                        else
                            item.makeFieldReadOnly(sentences.getSecondaryLabel(part));

                        TerritoryItemView.TerritoryItem map = maps.get(0);
                        // A map kept as a file is passed by its code; otherwise its picture is
                        // fetched as a bitmap and embedded.
                        if (map.hasFile())
                            item.setFieldImageFile(field, map.getCode());
                        else
                            item.setFieldBitmap(field, map.getPicture(activity));
                    }

                    // Message 1 advances the progress dialog by one for each territory.
                    handler.sendEmptyMessage(1);
                    ++part;
                } while (cursor.moveToNext());

                return items;
            }

        } catch (Error er) {
            Messages.showError(er, activity);

        } catch (Exception ex) {
            Messages.handleException(ex, activity);

        } finally {
            if (null != cursor)
                cursor.close();
            db.close();
        }

        // Reached only after an error or an empty cursor. Any forms already opened are released
        // before null is returned.
        for (PdfFormFiller it : (ArrayList<PdfFormFiller>) items)
            it.release();
        return null;
    }

    /**
     * Builds a one-territory S12 workbook from the x1 template. Card cells are written at the
     * positions set in ExportS12ExcelConfigurePreference. The first map goes on the first sheet;
     * the second map, if any, goes on the second sheet, which is removed otherwise. With export
     * true, pending and visited sheets are added by exportVisits. Returns the saved document's
     * Uri, or null when the template cannot be prepared or read, or on error.
     */
    public static Uri exportS12ExcelFile(Activity activity, Bundle bundle, FileUtils.DocumentResult file, int requestCode, boolean export) {
        Uri document = null;
        try {
            FileUtils.DocumentResult sheetfile = ExportS12Preference.GetFileS12x1(activity, requestCode);
            if (!sheetfile.prepare(activity, true))
                return document;

            String number = bundle.getString("Number");
            Bitmap image = null;
            Bitmap back = null;

            // bundle carries the territory's _id, Number, City, Description and Doors, as loaded
            // by TerritoryActions.loadTerritoryBundle in the single export task.
            List<TerritoryItemView.TerritoryItem> maps = MapListFragment.loadMaps(activity, bundle.getLong("_id"), number, true, true, false);
            if (null != maps && maps.size() > 0) {
                image = maps.get(0).picture;
                if (maps.size() > 1)
                    back = maps.get(1).picture;
            }

            String filename = "S12_".concat(number);
            StyleSheet renderer = new StyleSheet();
            if (sheetfile.readInto(activity, renderer)) {

                Sheet sheet = renderer.getSheet(0);
                ExportS12ExcelConfigurePreference.SettingsCard card = ExportS12ExcelConfigurePreference.GetSettingsCard(activity);

                ExportS12ExcelConfigurePreference.SettingsCard.Position p;
                // Each field is written only when its position is defined; positions are
                // zero-based column and row.
                if (card.Number.hasDefinition()) {
                    p = card.Number;
                    sheet.setTextZeroBased(p.Col, p.Row, bundle.getString("Number"));
                }
                if (card.City.hasDefinition()) {
                    p = card.City;
                    sheet.setTextZeroBased(p.Col, p.Row, bundle.getString("City"));
                }
                if (card.Description.hasDefinition()) {
                    p = card.Description;
                    sheet.setTextZeroBased(p.Col, p.Row, bundle.getString("Description"));
                }
                // A door count of 0 leaves the cell untouched.
                if (card.Doors.hasDefinition() && 0 != bundle.getInt("Doors")) {
                    p = card.Doors;
                    sheet.setNumberZeroBased(p.Col, p.Row, bundle.getInt("Doors"));
                }
                if (card.Congregation.hasDefinition()) {
                    String congregation = GeneralPreference.getCongregationName(activity);
                    if (!Strings.isNullOrEmpty(congregation)) {
                        p = card.Congregation;
                        sheet.setTextZeroBased(p.Col, p.Row, congregation);
                    }
                }

                // The image spans from the map position by the configured size: position column 1,
                // row 5 with size 6 by 10 gives the rectangle (1,5) to (7,15).
                if (card.MapPosition.hasDefinition() && card.MapSize.hasDefinition()) {
                    p = card.MapPosition;
                    int y = p.Row;
                    int x = p.Col;

                    ExportS12ExcelConfigurePreference.SettingsCard.Size s = card.MapSize;
                    int w = x + s.Width;
                    int h = y + s.Height;
                    sheet.addImage(x, y, w, h, image);
                }

                // The second template sheet holds the back of the card. It is kept only when a
                // second map exists, and that map is placed at the fixed block (1,1) to (8,8).
                if (null != back) {
                    Sheet second = renderer.getSheet(1);
                    if (null != second)
                        second.addImage(1, 1, 8, 8, back);
                } else
                    renderer.removeSheet(1);


                // Visit sheets are added only when export is true; the flag exportVisits returns
                // is not used here.
                if (export)
                    exportVisits(activity, bundle, renderer);

                // file is the target folder prepared by the caller; the workbook is saved there as
                // S12_ followed by the number.
                document = file.saveWorkbook(activity, renderer, filename);
            }

        } catch (Error er) {
            Messages.showError(er, activity);

        } catch (Exception ex) {
            Messages.handleException(ex, activity);
        }
        return document;
    }

    /**
     * Fills a one-territory S12 PDF from the x1 template and writes it to file as S12_ followed by
     * the number. The number and city fields get their font sizes from preferences, and the first
     * map fills the image field. The form is released on every path through the finally block. The
     * shared Uri is returned only after a full fill, otherwise null.
     */
    public static Uri exportS12PdfFile(Activity activity, Bundle bundle, FileUtils.DocumentResult file) {
        PdfFormFiller pdf = new PdfFormFiller(activity);
        try {
            FileUtils.DocumentResult source = ExportS12Preference.GetS12PDFx1File(activity);
            String number = bundle.getString("Number");
            String filename = "S12_".concat(number);

            // openForOutput links the template to the output file; when it fails nothing is
            // written and null is returned.
            if (pdf.openForOutput(source, true, file, filename)) {
                LanguageStrings sentences = new LanguageStrings(activity, pdf);
                if (sentences.isNotRecognized())
                    return null;

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                float sizeNumber = AppUtils.parseFloatOrZero(prefs.getString("prefExportS12PdfSizeNumber", activity.getString(R.string.pref_exportS12PdfSizeNumber_default)));
                float sizeCity = AppUtils.parseFloatOrZero(prefs.getString("prefExportS12PdfSizeCity", activity.getString(R.string.pref_exportS12PdfSizeCity_default)));

                pdf.setFieldValue(sentences.getQuaternaryLabel(), number, sizeNumber);
                pdf.setFieldValue(sentences.getPrimaryLabel(), bundle.getString("City"), sizeCity);

                List<TerritoryItemView.TerritoryItem> maps = MapListFragment.loadMaps(activity, bundle.getLong("_id"), number, false, true, false);
                // Same field choice as the batch PDF: when the template has the tertiary field,
                // the image goes there and the secondary field is made read-only.
                if (maps.size() > 0) {
                    String field = sentences.getTertiaryLabel();
                    if (!pdf.hasFieldItem(field))
                        field = sentences.getSecondaryLabel();
                    else
                        pdf.makeFieldReadOnly(sentences.getSecondaryLabel());

                    TerritoryItemView.TerritoryItem map = maps.get(0);
                    if (map.hasFile())
                        pdf.setFieldImageFile(field, map.getCode());
                    else
                        pdf.setFieldBitmap(field, map.getPicture(activity));
                }
            } else
                return null;

        } catch (Error er) {
            Messages.showError(er, activity);
            return null;

        } catch (Exception ex) {
            Messages.handleException(ex, activity);
            return null;

        } finally {
            pdf.release();
        }

        // Reached only after the finally block has released the form.
        return file.getSharedUri(activity);
    }

    /**
     * Saves a workbook holding only the pending and visited sheets for one territory. It is named
     * by the territories title, an underscore and the number. The file is saved only when
     * exportVisits added at least one sheet; otherwise null is returned.
     */
    public static Uri exportS12ExcelSingle(Activity activity, Bundle bundle, FileUtils.DocumentResult file) {
        Uri document = null;
        try {
            String number = bundle.getString("Number");
            String filename = activity.getString(R.string.title_territories).concat("_").concat(number);
            StyleSheet renderer = new StyleSheet();

            if (exportVisits(activity, bundle, renderer))
                document = file.saveWorkbook(activity, renderer, filename);

        } catch (Error er) {
            Messages.showError(er, activity);

        } catch (Exception ex) {
            Messages.handleException(ex, activity);
        }
        return document;
    }

    /**
     * Returns a task for a worker thread that writes the filtered territories into a new import
     * sheet and passes it to ImportPreference.sendReadyToImport. Nothing happens when access to
     * the default document is not granted, and the sheet is sent only when importTerritories
     * returned true. date and listType both drive the query and are encoded into the value sent
     * with the sheet.
     */
    private Runnable createImportTask(final FileUtils.ShareAction action, final Activity activity, final CharSequence title, final String sendCode, final long date, final int listType) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.DocumentResult file = FileUtils.getDefaultDocument(activity);
                    if (file.requestAccess(activity, FileUtils.getRequestCode(action))) {
                        Messages.showToast(activity, activity.getString(R.string.msg_in_background));

                        StyleSheet sheet = new StyleSheet();
                        if (importTerritories(sheet, activity, sendCode, date, listType)) {
                            ImportPreference.sendReadyToImport(action, activity, sheet, file,
                                    TerritoryActions.encodeWithOffset1200(date, listType),
                                    activity.getString(R.string.name_territories), title.toString(), true);
                        }
                    }
                } catch (Exception ex) {
                    Messages.handleException(ex, activity);
                }
            }
        };
    }

    /**
     * Returns a task that queries territories and passes them to FileUtils.exportReport as a
     * report. The query is chosen in priority order: a non-null group gives a search query, then a
     * publisher id, then a campaign id, then the list type. useNumber decides whether the
     * publisher, date and campaign columns are included.
     */
    private Runnable createReportTask(final FileUtils.ShareAction action, final Activity activity, final String path, final String header, final String footer
            , final String group, final String sendCode, final long date, final int number, final long userId, final boolean pending, final long campaignId) {
        return new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                boolean useNumber = true;
                TerritoryDatabase db = new TerritoryDatabase(activity, true);
                try {
                    db.open();
                    // A search result is reported without the publisher, start, end and campaign
                    // columns.
                    if (group != null) {
                        cursor = db.queryBySearch(sendCode, group);
                        useNumber = false;

                    } else if (0 != userId)
                        cursor = db.queryByPublisher(sendCode, date, userId, pending);

                    else if (0 != campaignId)
                        cursor = db.queryByCampaign(sendCode, campaignId, pending);

                    else
                        switch (number) {
                            // Both branches run the same query. The types listed here keep the
                            // assignment columns and every other type drops them; for example,
                            // type 8 keeps them and type 1 does not.
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 13:
                            case 15:
                            case 16:
                            case 17:
                                cursor = db.queryTerritories(sendCode, "", date, number);
                                break;

                            default:
                                cursor = db.queryTerritories(sendCode, "", date, number);
                                useNumber = false;
                                break;
                        }

                    // The footer argument becomes the table title.
                    spreadsheet.Alignment alignment = new spreadsheet.Alignment(activity, cursor);
                    alignment.title = footer;
                    alignment.addColumn("Number", R.string.import_territory_number, 1.2f);
                    alignment.addColumn("City", R.string.import_territory_city, 2.5f);
                    alignment.addColumn("GroupDesc", R.string.title_territory, 2.0f);
                    alignment.addColumn("Doors", R.string.import_territory_doors, 1.0f);
                    alignment.addColumn("Description", R.string.import_territory_desc, 7.0f);
                    // The publisher name column is left out of a single publisher's report, where
                    // every row belongs to that publisher.
                    if (useNumber && 0 == userId)
                        alignment.addColumn("NomePublicador", R.string.publisher_name, 3.0f);
                    if (useNumber) {
                        alignment.addColumn("Year".concat("Ini"), R.string.publisher_ini, 1.3f);
                        alignment.addColumn("Year".concat("End"), R.string.publisher_end, 1.3f);
                    }
                    // Likewise, the campaign code column is left out when the report is limited to
                    // one campaign.
                    if (useNumber && 0 == campaignId)
                        alignment.addColumn("CodCampanha", R.string.import_territory_campaign, 1.5f);
                    alignment.addColumn("Notes", R.string.import_territory_notes, 3.0f);

                    // onCell makes a wrap-text style whenever it visits the Description column.
                    // isHidden writes Description and Notes itself with that style and returns
                    // true for them, and reports Doors hidden when its value is 0.
                    CellRenderer callback = new CellRenderer() {

                        CellFormat cellFormat;

                        @Override
                        public void onCell(Sheet sheet, Cursor cursor, int column, Cell cell, Row row) {
                            // cellFormat stays null until a Description cell has passed through
                            // onCell; each later Description cell replaces it with a new style.
                            if (column == cursor.getColumnIndex("Description")) {
                                cellFormat = sheet.createStyle();
                                cellFormat.alignment = new Alignment();
                                cellFormat.alignment.wrapText = 1;
                            }
                        }

                        @Override
                        public void onRow(Sheet sheet, Cursor cursor, int column, int i, Row row) {
                        }

                        @Override
                        public boolean isHidden(Sheet sheet, Cursor cursor, int column, int i, Row row) {
                            if (column == cursor.getColumnIndex("Doors"))
                                return cursor.getInt(column) == 0;

                            if (column == cursor.getColumnIndex("Description") ||
                                    column == cursor.getColumnIndex("Notes")) {

                                // The text is written by this callback into position i of the row,
                                // with the shared style.
                                String text = cursor.getString(column);
                                row.setString(i, text).setStyle(cellFormat);
                                return true;
                            }
                            return false;
                        }
                    };

                    FileUtils.exportReport(action, cursor, alignment, null, callback, activity, path, header, TerritoryActions.encodeWithOffset1000(date, number), R.drawable.caption_territories, null, TerritoryActions.getTerritoriesLabel(activity));

                } catch (Error er) {
                    Messages.showError(er, activity);

                } catch (Exception ex) {
                    Messages.handleException(ex, activity);

                } finally {
                    // The cursor is closed only after exportReport has returned.
                    if (null != cursor)
                        cursor.close();
                    db.close();
                }
            }
        };
    }

    /**
     * Returns a task that fills the S12 x4 workbook template with four territory cards per sheet
     * and shares the result. The template's sheet 0 is the front page and, when present, sheet 1
     * is the back page. Each group of four territories gets a copy of sheet 0 named by its first
     * number and, with a back page, a copy of sheet 1. The template sheets are removed before
     * saving, and 0 is sent in finally whatever the outcome.
     */
    private Runnable createExcelBatchTask(final FileUtils.ShareAction action, final Activity activity, final String sendCode, final String codes, final Handler handler) {
        return new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                TerritoryDatabase db = new TerritoryDatabase(activity, true);
                try {
                    FileUtils.DocumentResult file = ExportS12Preference.GetExportS12ExcelFolder(activity);
                    // The output folder and the template are prepared first; if either is not
                    // ready the task ends, still sending 0 through finally.
                    if (!file.prepare(activity, action))
                        return;

                    FileUtils.DocumentResult sheetfile = ExportS12Preference.GetFileS12x4(activity, FileUtils.getRequestCode(action));
                    if (!sheetfile.prepare(activity, true))
                        return;

                    db.open();
                    cursor = db.queryBySearch(codes, sendCode);
                    if (null != cursor && cursor.moveToFirst()) {

                        // The workbook title uses the first territory's number, for example
                        // S12x4_12 when the first row is number 12.
                        String title = "S12x4_".concat(cursor.getString(cursor.getColumnIndexOrThrow("Number")));
                        int count = 0;
                        StyleSheet renderer = new StyleSheet();

                        if (sheetfile.readInto(activity, renderer)) {
                            ExportS12ExcelConfigurePreference.SettingsCard card = ExportS12ExcelConfigurePreference.GetSettingsCard(activity);
                            // builder collects the share subject: the territories name, then each
                            // number followed by a comma; the trailing comma is removed after the
                            // loop.
                            StringBuilder builder = new StringBuilder(Strings.appendSpacedSuffixRes(activity, R.string.name_territories));
                            // doFront is true when the template has more than one sheet, which are
                            // then used as a front and back pair. ref starts at the last template
                            // sheet and counts the copies added.
                            boolean doFront = 1 < renderer.getSheetCount();
                            // used records whether the current back copy received an image; an
                            // unused back copy is removed.
                            boolean used = false;
                            int ref = doFront ? 1 : 0;

                            // sheet is replaced by a fresh copy before the first card is written,
                            // because count becomes 1 on the first row.
                            Sheet sheet = renderer.getSheet(0);

                            // four cards per sheet, placed by the separator offsets
                            do {
                                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                                String number = cursor.getString(cursor.getColumnIndexOrThrow("Number"));
                                String city = cursor.getString(cursor.getColumnIndexOrThrow("City"));
                                String desc = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                                int doors = cursor.getInt(cursor.getColumnIndexOrThrow("Doors"));

                                List<TerritoryItemView.TerritoryItem> maps = MapListFragment.loadMaps(activity, id, number, true, true, false);
                                Bitmap image = null;
                                Bitmap back = null;

                                if (null != maps && maps.size() > 0) {
                                    image = maps.get(0).picture;
                                    if (maps.size() > 1)
                                        back = maps.get(1).picture;
                                }

                                // x and y are the offsets of the current card within its sheet and
                                // are added to every configured position.
                                int x = 0;
                                int y = 0;

                                // count cycles through 1 to 4. Card 1 sits at offset (0,0), card 2
                                // is shifted right by the separator column, card 3 down by the
                                // separator row, and card 4 both. With separator column 6 and row
                                // 20, a Number position (1,1) lands at (7,1) for card 2, (1,21)
                                // for card 3 and (7,21) for card 4.
                                ++count;
                                switch (count) {
                                    case (2):
                                        x = card.Separator.Col;
                                        break;
                                    case (3):
                                        y = card.Separator.Row;
                                        break;
                                    case (4):
                                        x = card.Separator.Col;
                                        y = card.Separator.Row;
                                        break;
                                    // The fifth card starts a new sheet and count returns to 1.
                                    // With a back page, a back copy that got no image is removed
                                    // and ref steps back to the front copy before the new pair is
                                    // made; when the back copy was used, used is just reset.
                                    case (5):
                                        count = 1;
                                        if (doFront) {
                                            if (used) {
                                                used = false;
                                            } else {
                                                renderer.removeSheet(ref);
                                                sheet = renderer.getSheet(--ref);
                                                x = 0;
                                                y = 0;
                                                count = 1;
                                            }
                                        }
                                        break;
                                }

                                ExportS12ExcelConfigurePreference.SettingsCard.Position p;
                                ExportS12ExcelConfigurePreference.SettingsCard.Size s;

                                // A new group copies the front template and, with doFront, the
                                // back template too; ref is advanced once per copy to keep pace
                                // with the sheets added.
                                if (1 == count) {
                                    sheet = renderer.copySheet(0, number);
                                    ++ref;
                                    if (doFront) {
                                        renderer.copySheet(1, "Back " + number);
                                        ++ref;
                                    }
                                }

                                builder.append(number).append(",");

                                if (card.Number.hasDefinition()) {
                                    p = card.Number;
                                    sheet.setTextZeroBased(p.Col + x, p.Row + y, number);
                                }
                                if (card.City.hasDefinition()) {
                                    p = card.City;
                                    sheet.setTextZeroBased(p.Col + x, p.Row + y, city);
                                }
                                if (card.Description.hasDefinition()) {
                                    p = card.Description;
                                    sheet.setTextZeroBased(p.Col + x, p.Row + y, desc);
                                }
                                if (card.Doors.hasDefinition() && 0 != doors) {
                                    p = card.Doors;
                                    sheet.setNumberZeroBased(p.Col + x, p.Row + y, doors);
                                }
                                // The congregation name is read for every card and written only
                                // when it is not empty.
                                if (card.Congregation.hasDefinition()) {
                                    String congregation = GeneralPreference.getCongregationName(activity);
                                    if (!Strings.isNullOrEmpty(congregation)) {
                                        p = card.Congregation;
                                        sheet.setTextZeroBased(p.Col + x, p.Row + y, congregation);
                                    }
                                }

                                // The map rectangle is the configured position plus the card
                                // offset, extended by the configured size.
                                if (card.MapPosition.hasDefinition() && card.MapSize.hasDefinition()) {
                                    p = card.MapPosition;
                                    int left = p.Col + x;
                                    int top = p.Row + y;
                                    s = card.MapSize;
                                    sheet.addImage(left, top, left + s.Width, top + s.Height, image);
                                }

                                // The back map goes on the back copy as an 8 by 8 block shifted by
                                // the same card offset, for example (7,21) to (15,29) for card 4
                                // with separator column 6 and row 20.
                                if (doFront && null != back) {
                                    renderer.getSheet(ref).addImage(x + 1, y + 1, x + 9, y + 9, back);
                                    used = true;
                                }

                                handler.sendEmptyMessage(1);

                            } while (cursor.moveToNext());

                            if (builder.length() > 0)
                                builder.deleteCharAt(builder.length() - 1);

                            // Higher indexes are removed before lower ones so that each index
                            // still points at the intended sheet: first an unused last back copy,
                            // then template sheet 1, then template sheet 0.
                            if (doFront) {
                                if (!used)
                                    renderer.removeSheet(ref);
                                renderer.removeSheet(1);
                            }

                            // Original first sheet
                            renderer.removeSheet(0);

                            // Only the filled copies remain at this point.
                            Uri document = file.saveWorkbook(activity, renderer, title);
                            FileUtils.showShareDialog(action, document, activity, activity.getString(R.string.export_share_header), builder.toString(), TerritoryActions.encodeStringLength(sendCode), R.drawable.caption_territories_s12, null, TerritoryActions.getTerritoriesLabel(activity));
                        }
                    }

                } catch (Error er) {
                    Messages.showError(er, activity);

                } catch (Exception ex) {
                    Messages.handleException(ex, activity);

                } finally {
                    if (null != cursor)
                        cursor.close();
                    db.close();
                    handler.sendEmptyMessage(0);
                }
            }
        };
    }

    /**
     * Returns a task that builds the four-per-page PDF forms and writes them through
     * TerritoryActions.exportInBatches, with perPage forms per file. One resulting file opens the
     * share dialog directly, several open a list dialog, and none shows nothing. handler gets 0 in
     * finally, which dismisses the progress dialog.
     */
    private Runnable createPdfBatchTask(final FileUtils.ShareAction action, final Activity activity, final String sendCode, final String codes, final Handler handler) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.DocumentResult file = ExportS12Preference.GetExportS12PdfFolder(activity);
                    if (!file.prepare(activity, action))
                        return;

                    ArrayList list = buildPdfList(activity, sendCode, codes, handler);
                    String prefix = "S12x4_";
                    int perPage = ExportS12Preference.GetS12PDFPages(activity);
                    List<TerritoryActions.ExportResult> results = TerritoryActions.exportInBatches(prefix, activity, list, perPage, handler, file);

                    if (1 == results.size()) {
                        String subject = Strings.joinWithSuffixResText(activity, R.string.name_territories
                                , results.get(0).number.concat(" - ").concat(results.get(0).name));

                        FileUtils.showShareDialog(action, results.get(0).fileUri, activity, activity.getString(R.string.export_share_header), subject, TerritoryActions.encodeWithCode(450000L, 0), R.drawable.caption_territories_s12, null, TerritoryActions.getTerritoriesLabel(activity));

                    } else if (results.size() > 1)
                        TerritoryActions.showListGroupDialog(FileUtils.ShareAction.Export, activity, R.string.export_share_header_list, R.string.export_share_many, R.drawable.caption_territories_s12, TerritoryActions.getTerritoriesLabel(activity), 450000L, results);

                } catch (Error er) {
                    Messages.showError(er, activity);

                } catch (Exception ex) {
                    Messages.handleException(ex, activity);

                } finally {
                    handler.sendEmptyMessage(0);
                }
            }
        };
    }

    /**
     * Returns a task that exports one territory by id: the x1 PDF when that preference is on,
     * otherwise the x1 workbook with visit sheets. The share dialog gets whatever Uri the export
     * returned, and nothing is exported when the target folder cannot be prepared.
     */
    public static Runnable createSingleExportTask(final FileUtils.ShareAction action, final Activity activity, final long id) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    Messages.showToastRes(activity, R.string.msg_in_background);

                    Bundle bundle = TerritoryActions.loadTerritoryBundle(id, activity);
                    String suffix = Strings.joinWithSpace(activity.getString(R.string.title_territory), bundle.getString("Number"));

                    if (ExportS12Preference.GetS12PDFx1Enabled(activity)) {
                        FileUtils.DocumentResult file = ExportS12Preference.GetExportS12PdfFolder(activity);

                        if (file.prepare(activity, action)) {
                            Uri document = exportS12PdfFile(activity, bundle, file);
                            FileUtils.showShareDialog(action, document, activity, activity.getString(R.string.export_share_header), suffix, TerritoryActions.encodeFourHundred(id), R.drawable.caption_territories_s12, null, TerritoryActions.getTerritoriesLabel(activity));
                        }
                    } else {

                        FileUtils.DocumentResult file = ExportS12Preference.GetExportS12ExcelFolder(activity);

                        if (file.prepare(activity, action)) {
                            int requestCode = FileUtils.getRequestCode(action);
                            Uri document = exportS12ExcelFile(activity, bundle, file, requestCode, true);
                            FileUtils.showShareDialog(action, document, activity, activity.getString(R.string.export_share_header), suffix, TerritoryActions.encodeFourHundred(id), R.drawable.caption_territories_s12, null, TerritoryActions.getTerritoriesLabel(activity));
                        }
                    }

                } catch (Error er) {
                    Messages.showError(er, activity);

                } catch (Exception ex) {
                    Messages.handleException(ex, activity);
                }
            }
        };
    }

    /**
     * Joins label, the until text and the formatted date, separated by single spaces.
     */
    public static String formatOverdueLabel(Context context, DateFormat format, String label, CalendarDate date) {
        return label.concat(" ").concat(context.getString(R.string.until)).concat(" ").concat(date.formatWith(format));
    }

    /**
     * Builds a line from a marker character (one for active, another otherwise), the publisher
     * name, the until text and the date. The campaign name is added on a second line when present.
     * The cursor needs NomePublicador and NomeCampanha columns, or getColumnIndexOrThrow throws.
     */
    public static String formatPublisherLine(Context context, DateFormat format, boolean active, Cursor cursor, CalendarDate date) {
        String name = cursor.getString(cursor.getColumnIndexOrThrow("NomePublicador"));
        String campaign = cursor.getString(cursor.getColumnIndexOrThrow("NomeCampanha"));

        StringBuilder build = new StringBuilder();
        if (active)
            build.append("\u2798");
        else
            build.append("\u279A");

        build.append(" ").append(name);
        build.append(" ").append(context.getString(R.string.until));
        build.append(" ").append(date.formatWith(format));

        if (!Strings.isNullOrEmpty(campaign))
            build.append("\n ").append(campaign);

        return build.toString();
    }

    /**
     * True for the list types whose header text is shown after each load.
     */
    private boolean isGroupListType() {
        switch (listType) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 15:
            case 16:
            case 17:
                return true;
        }
        return false;
    }

    /**
     * Header text for grouped lists: types 8 and 15 format the month filter text with 6, types 9
     * and 16 with 12, types 10 and 17 give the by-city group label, and types 11 and 13 the
     * by-campaign label. Every other type gives an empty string.
     */
    private String getEmptyMessage() {
        switch (listType) {
            case 8:
            case 15:
                return getString(R.string.filter_assigned_month, 6);

            case 9:
            case 16:
                return getString(R.string.filter_assigned_month, 12);

            case 10:
            case 17:
                return TerritoryActions.getGroupLabel(context, TerritoryDatabase.getGroupTypeByCity());

            case 11:
            case 13:
                return TerritoryActions.getGroupLabel(context, TerritoryDatabase.getGroupTypeByCampaign());
        }

        return "";
    }

    /**
     * Adds a pending sheet to renderer and, when the visit list preference is on, a visited sheet
     * for one territory. A sheet is created only for a non-empty cursor, and true is returned when
     * at least one was added. Each cursor is closed and cleared once used, and finally closes
     * whatever is still open, including the database. Exceptions are not caught here but pass to
     * the callers, which show them.
     */
    private static boolean exportVisits(Activity activity, Bundle bundle, StyleSheet renderer) {
        Cursor pendingCursor = null;
        Cursor visitCursor = null;
        TerritoryDatabase db = null;
        boolean done = false;
        try {
            String number = bundle.getString("Number");
            long id = bundle.getLong("_id");
            String suffix = Strings.joinWithSuffixResText(activity, R.string.title_territory, number);

            db = new TerritoryDatabase(activity, true);
            db.open();
            pendingCursor = db.queryPending(null, "", id);
            if (null != pendingCursor) {
                if (pendingCursor.getCount() > 0) {
                    Sheet sheet = renderer.createSheetNamed(activity.getString(R.string.title_pending));
                    VisitListFragment.populateTable(activity, false, suffix, -2L, sheet, pendingCursor);
                    done = true;
                }
                pendingCursor.close();
                pendingCursor = null;
            }

            if (GeneralPreference.DoVisitListEnabled(activity)) {
                visitCursor = db.queryVisited(null, "", id);
                if (null != visitCursor) {
                    if (visitCursor.getCount() > 0) {
                        Sheet sheet = renderer.createSheetNamed(activity.getString(R.string.title_visited));
                        VisitListFragment.populateTable(activity, true, suffix, -2L, sheet, visitCursor);
                        done = true;
                    }
                    visitCursor.close();
                    visitCursor = null;
                }
            }

        } finally {
            if (null != pendingCursor)
                pendingCursor.close();
            if (null != visitCursor)
                visitCursor.close();
            if (null != db)
                db.close();
        }
        return done;
    }

    /**
     * Binds one column of a list row. Returning false lets SimpleCursorAdapter write the column
     * text into the view; returning true means the view is fully handled here. Columns not listed
     * here return false.
     */
    public static boolean bindCursorView(View view, Cursor cursor, int number, Context context, long publisherId, long campaignId, CalendarDate today, String iniColumn, String endColumn, DateFormat format) {
        // Description and the campaign code are hidden when empty but still get their text from
        // the adapter.
        if (number == cursor.getColumnIndex("Description") ||
                number == cursor.getColumnIndex("CodCampanha")) {
            String desc = cursor.getString(number);
            view.setVisibility(Strings.isNullOrEmpty(desc) ? View.GONE : View.VISIBLE);
            return false;

        } else if (number == cursor.getColumnIndex("Lost")) {
            // Lost only toggles a marker view; its value is never shown as text.
            view.setVisibility(cursor.getInt(number) != 0 ? View.VISIBLE : View.GONE);
            return true;

        } else if (number == cursor.getColumnIndex("ColorText")) {
            // A null colour falls back to black text, and a null background to transparent.
            TextView item = (TextView) view;
            if (cursor.isNull(number))
                item.setTextColor(context.getResources().getColor(R.color.black));
            else
                item.setTextColor(cursor.getInt(number));
            return true;

        } else if (number == cursor.getColumnIndex("ColorBackground")) {
            if (cursor.isNull(number))
                view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            else
                view.setBackgroundColor(cursor.getInt(number));
            return true;

        } else if (number == cursor.getColumnIndex("Doors")) {
            // A null door count hides the view; a present one is shown with the adapter's text.
            if (cursor.isNull(number)) {
                view.setVisibility(View.GONE);
                return true;
            } else {
                view.setVisibility(View.VISIBLE);
                return false;
            }
        } else if (number == cursor.getColumnIndex("City")) {
            if (Strings.isNullOrEmpty(cursor.getString(number))) {
                view.setVisibility(View.GONE);
                return true;
            } else {
                view.setVisibility(View.VISIBLE);
                return false;
            }
        } else if (number == cursor.getColumnIndex(endColumn)) {
            // This column drives the status caption, checked in order. An end date shows the
            // finished assignment; a start date without an end shows the open assignment, coloured
            // by its due date. Failing both, a campaign list shows the campaign caption and any
            // other list shows the assign prompt in the primary colour.
            if (!cursor.isNull(number)) {
                view.setVisibility(View.VISIBLE);
                CalendarDate date = new CalendarDate(cursor, "End");
                TextView caption = (TextView) view;

                // In a publisher's list the caption gives both dates; elsewhere it names the
                // publisher.
                if (0 != publisherId)
                    caption.setText(context.getString(R.string.assigned_with_date, new CalendarDate(cursor, "Ini").formatWith(format), date.formatWith(format)));
                else
                    caption.setText(formatPublisherLine(context, format, true, cursor, date));

                caption.setTextColor(context.getResources().getColor(R.color.in_use));
            } else if (!cursor.isNull(cursor.getColumnIndexOrThrow(iniColumn))) {
                view.setVisibility(View.VISIBLE);
                CalendarDate date = new CalendarDate(cursor, "Ini");
                TextView caption = (TextView) view;

                if (0 != publisherId)
                    caption.setText(formatOverdueLabel(context, format, context.getString(R.string.publisher_ini), date));
                else
                    caption.setText(formatPublisherLine(context, format, false, cursor, date));

                // The due date is the start date plus MoreWeeks weeks; MoreWeeks 4 adds 28 days.
                // While the due date is after today the caption uses the in-use colour, otherwise
                // the overdue colour.
                int days = cursor.getInt(cursor.getColumnIndexOrThrow("MoreWeeks"));
                days *= 7;
                date.addDays(days);
                if (date.isAfter(today))
                    caption.setTextColor(context.getResources().getColor(R.color.in_use));
                else
                    caption.setTextColor(context.getResources().getColor(R.color.overdue));

            } else if (0 != campaignId) {
                view.setVisibility(View.VISIBLE);
                TextView caption = (TextView) view;
                caption.setText(R.string.campaign);
                caption.setTextColor(context.getResources().getColor(R.color.in_campaign));

            } else {
                view.setVisibility(View.VISIBLE);
                TextView caption = (TextView) view;
                caption.setText(R.string.caption_assign_visit);
                caption.setTextColor(AppUtils.getPrimaryColor(context));
            }
            // The caption has been set on every branch, so true keeps the adapter from writing the
            // raw column value over it.
            return true;
        }
        return false;
    }


    /**
     * searchText must not be null; the list reloads only when the text changes.
     */
    public void setSearchText(String codes) {
        if (!searchText.equals(codes)) {
            searchText = codes;
            reloadList();
        }
    }

    /**
     * Arguments map by position onto createReportTask: title becomes the task's path, path its
     * header, header its footer and remove its group. sortOrder, groupId, listType and the filter
     * ids supply the query.
     */
    public void startImportRun(final FileUtils.ShareAction action, final CharSequence title, final CharSequence path, final String header, final String remove) {
        new Thread(createReportTask(action, getActivity()
                , (String) title, (String) path, header
                , remove, sortOrder, groupId, listType, publisherId, pendingOnly, campaignId)).start();
    }

    public void startImportFromSelection(final FileUtils.ShareAction action, final CharSequence title) {
        // sortOrder supplies the search codes and groupId the date for the import query.
        new Thread(createImportTask(action, getActivity(), title, sortOrder, groupId, listType)).start();
    }

    /**
     * id is a comma-separated list of territory ids, and a permission request in progress stops
     * the call. One id runs the single export without a progress dialog. Several ids show a dialog
     * whose maximum is the id count and run the PDF or the Excel batch task, depending on the x4
     * PDF preference.
     */
    public void startExport(FileUtils.ShareAction action, String id) {
        FragmentActivity activity = getActivity();
        if (FileUtils.checkPermission(activity) == FileUtils.PermissionStatus.Asked)
            return;

        boolean single = ExportS12Preference.GetS12PDFx4Enabled(activity);
        // Example: "3,8,15" gives three ids, so the batch path runs with a dialog maximum of 3.
        String[] ids = id.split(",");
        Thread run;

        if (1 == ids.length) {
            run = new Thread(createSingleExportTask(action, activity, AppUtils.parseLongOrZero(ids[0])));

        } else {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setIcon(AppUtils.getAppIcon(activity));
            dialog.setTitle(R.string.title_progress);
            dialog.setMessage(activity.getString(R.string.msg_in_background));
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.setMax(ids.length);
            dialog.show();

            // The handler is created on this thread, so its messages are handled on this thread's
            // looper while the worker thread posts to it.
            ProgressHandler handler = new ProgressHandler(dialog);
            // The batch tasks receive the full id list as sendCode and sortOrder as codes.
            if (single)
                run = new Thread(createPdfBatchTask(action, activity, id, sortOrder, handler));
            else
                run = new Thread(createExcelBatchTask(action, activity, id, sortOrder, handler));
        }
        run.start();
    }

    /**
     * Restarts loading from a bundle of the current state; every filter setter takes effect
     * through this call.
     */
    public void reloadList() {
        restoreState(false, createSaveBundle());
    }

    /**
     * groupId holds the date filter passed to the queries.
     */
    public void setDateFilter(long date) {
        this.groupId = date;
        reloadList();
    }

    /**
     * Changes the search codes, date and list type together and reloads once.
     */
    public void setFilter(String codes, long date, int type) {
        this.groupId = date;
        if (!sortOrder.equals(codes))
            sortOrder = codes;
        listType = type;
        reloadList();
    }

    public void restoreCampaign(Bundle bundle) {
        // The bundle's _id becomes the campaign filter; publisherId is left as it is and still
        // wins in the queries.
        campaignId = bundle.getLong("_id");
        reloadList();
    }

    public void restorePublisher(Bundle bundle) {
        publisherId = bundle.getLong("_id");
        reloadList();
    }

    /**
     * FilterLoader reads idPublisher, idCampaign, Pending and the itemKey entry, the keys
     * saveExtraState writes.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return new FilterLoader(context, bundle);
    }

    /**
     * Replaces the adapter so the column mapping and captions follow the current publisher and
     * campaign ids.
     */
    public void initAdapter() {
        setCursorAdapter(createCurrentAdapter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fastScroll = true;
        Bundle args = getArguments();
        if (null != args) {
            // A publisher id wins; a campaign id is read only when no publisher id is given.
            if (args.containsKey("idPublisher"))
                publisherId = args.getLong("idPublisher");

            else if (args.containsKey("idCampaign"))
                campaignId = args.getLong("idCampaign");

            pendingOnly = args.getBoolean("Pending");
        }
    }

    /**
     * Sets the filters without reloading; the next load uses them.
     */
    public void setFilters(String filter, long number, int id, boolean multi) {
        sortOrder = filter;
        groupId = number;
        listType = id;
        multiSelect = multi;
    }

    /**
     * Restores the list type and ids written by saveExtraState, with 0 meaning no publisher or
     * campaign filter.
     */
    @Override
    public void restoreExtraState(Bundle state) {
        listType = state.getInt(itemKey);
        publisherId = state.getLong("idPublisher", 0);
        campaignId = state.getLong("idCampaign", 0);
    }

    @Override
    public void onListReady() {
        // The adapter is set before the loader starts, so the loaded cursor has an adapter to
        // fill.
        addHeader();
        setCursorAdapter(createCurrentAdapter());
        startLoader(createSaveBundle());
    }

    @Override
    public void onCursorLoaded(Cursor data) {
        // The header visibility and text are refreshed after every load from the current list
        // type.
        showHeaderText(isGroupListType(), getEmptyMessage());
    }

    @Override
    public void saveExtraState(Bundle state) {
        // These keys are read back by restoreExtraState and by FilterLoader.
        state.putInt(itemKey, listType);
        state.putLong("idPublisher", publisherId);
        state.putLong("idCampaign", campaignId);
        state.putBoolean("Pending", pendingOnly);
    }

    /**
     * Runs the territory query on the loader's background thread, using filter values copied out
     * of the bundle at construction.
     */
    public final static class FilterLoader extends CursorLoader {
        private String groupFilter;
        private String sortOrder;
        private long assignedDate;
        private int queryType;
        private long publisherFilter;
        private long campaignFilter;
        private boolean pendingFilter;

        public FilterLoader(Context context, Bundle bundle) {
            super(context);
            // groupFilter takes the sortKey entry and sortOrder the searchKey entry; groupFilter
            // is the codes argument of every query below.
            groupFilter = bundle.getString(sortKey);
            sortOrder = bundle.getString(searchKey);
            assignedDate = bundle.getLong(groupIdKey);
            queryType = bundle.getInt(getItemKey());

            publisherFilter = bundle.getLong("idPublisher");
            campaignFilter = bundle.getLong("idCampaign");
            pendingFilter = bundle.getBoolean("Pending");
        }

        @Override
        public Cursor loadInBackground() {
            Cursor cursor;
            TerritoryDatabase db = new TerritoryDatabase(getContext(), true);
            try {
                db.open();
                // Same priority as the report task: publisher first, then campaign, then the
                // general query by type.
                if (0 != publisherFilter)
                    cursor = db.queryByPublisher(groupFilter, assignedDate, publisherFilter, pendingFilter);

                else if (0 != campaignFilter)
                    cursor = db.queryByCampaign(groupFilter, campaignFilter, pendingFilter);

                else
                    cursor = db.queryTerritories(groupFilter, sortOrder, assignedDate, queryType);

                if (cursor != null) {
                    // getCount makes the query run now, on the background thread, rather than when
                    // the list first reads the cursor.
                    cursor.getCount();
                }

            } finally {
                // Only the database object is closed here; the cursor is returned to the loader
                // still open.
                db.close();
            }
            return cursor;
        }
    }

    /**
     * Receives progress from the batch export threads: message 1 adds one step, and any other
     * value dismisses the dialog.
     */
    private static class ProgressHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the dialog alive; once the dialog
         * is collected, messages are ignored.
         */
        private final WeakReference dialogRef;

        public ProgressHandler(ProgressDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            ProgressDialog mDialog = (ProgressDialog) dialogRef.get();
            if (mDialog != null) {
                if (1 == msg.what)
                    mDialog.incrementProgressBy(1);
                else
                    mDialog.dismiss();
            }
        }
    }
}
