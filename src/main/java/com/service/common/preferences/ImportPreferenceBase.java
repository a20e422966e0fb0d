/*
 * Imports tables from a file the user picks (a spreadsheet, or a PDF or JWPUB when a how-to entry
 * allows it) through items and an import listener that subclasses supply. A preference click opens
 * a file picker, and onActivityResult keeps the file in fileResult. ConfirmImport then asks
 * CheckReadyToImport to match the file to items: sheets are matched by name, PDF and JWPUB files
 * by item type. Failing that, the user picks one item. After a contact-permission check,
 * ConfirmDialogImport runs the listener for each checked item on a worker thread, while
 * ProgressImport posts progress to a dialog on the UI thread. fileResult and itemsDialog survive
 * activity recreation through the save and restore methods. Static helpers read dates, times,
 * phone numbers and contact URIs for the listeners.
 */
package com.service.common.preferences;

import android.app.Activity;
import com.service.common.AppUtils;
import app.util.Messages;
import app.util.Strings;
import files.FileUtils;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;
import android.webkit.MimeTypeMap;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.service.common.FileListActivity;
import com.service.common.widgets.ButtonContact;
import com.elsania.territorios.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.service.common.DateUtils.CalendarDate;
import app.db.DatabaseAdapter;
import spreadsheet.StyleSheet;

/** Cole√ß√£o de fun√ß√µes comuns para importar tabelas em formato CSV ou XLSX **/
public abstract class ImportPreferenceBase extends PreferenceBase {
    /**
     * Bundle key for the number of saved items; each item's own keys carry its position as a
     * suffix.
     */
    public static final String Key_itemsDialogSize = "itemsDialogSize";
    /**
     * Request code that onRequestPermissionsResult matches to resume an import that needed
     * READ_CONTACTS.
     */
    public static final int PERMISSION_READ_CONTACT = 2874;
    /**
     * Request code of the file picker started by importTablesClick and handled in
     * onActivityResult.
     */
    protected static final int RESULT_GETFILE = 36;
    /**
     * The picked file, kept between the picker result, the confirmation dialogs, the permission
     * request and saved state.
     */
    protected FileUtils.DocumentResult fileResult;
    /**
     * Items chosen for the current file. CheckReadyToImport or singleItemConfirm fill it, and it
     * is reused when the permission result arrives.
     */
    private List<ImportItem> itemsDialog;
    /**
     * Set by LoadPreferences when a how-to entry is a PDF (or, below, a JWPUB); they add those
     * file types to the picker filter.
     */
    private boolean hasPdf = false;
    private boolean hasJWPUB = false;

    /**
     * The import thread calls this on the UI thread after all checked items are done, provided the
     * activity implements it.
     */
    public interface ImportResultCallback {
        void onImportFinished();
    }

    /**
     * LoadPreferences runs inside the superclass constructor, so getHowToImport is called before
     * the subclass's own fields are initialized and must not rely on them.
     */
    public ImportPreferenceBase(PreferenceActivity preferenceActivity) {
        super(preferenceActivity);
        LoadPreferences(null);
    }

    public ImportPreferenceBase(PreferenceFragment preferenceFragment) {
        super(preferenceFragment);
        LoadPreferences(null);
    }

    /**
     * Import progress shared between the worker thread and a progress dialog. Every update is
     * posted as a Message to MyHandler, so the dialog is only touched on the thread that created
     * this object.
     */
    public static class ProgressImport {
        private final Handler progressHandler;
        /**
         * Public so the import code can count imported rows; the count is reported when the
         * progress closes.
         */
        public int Imported = 0;
        private int Failed = 0;
        private StringBuilder strFailed;
        private Context context;

        /**
         * Must run on the UI thread: it shows the dialog, and the Handler binds to this thread's
         * Looper. The bar's maximum is the sum of rowsCount over checked items; for example,
         * sheets of 40 and 25 rows give 65.
         */
        public ProgressImport(Activity context, List<ImportItem> list) {
            this.context = context;
            int total = 0;
            for (ImportItem item : list) {
                if (item.isChecked) {
                    total += item.rowsCount;
                }
            }
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setIcon(AppUtils.getDefaultTintedDrawable(context, R.drawable.com_ic_file_download_white_36dp));
            progressDialog.setMessage(context.getString(R.string.msg_save_data));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setTitle(R.string.msg_save_data);
            progressDialog.setMax(total);
            progressDialog.show();

            progressHandler = new MyHandler(context, progressDialog);
        }

        /**
         * Carries the failed count in arg1, the imported count in arg2, and the failed row list in
         * obj when any row failed.
         */
        private void CloseProgressBar() {
            Message msg = progressHandler.obtainMessage();
            msg.what = Key_Close;
            msg.arg1 = Failed;
            msg.arg2 = Imported;
            if (strFailed != null) {
                msg.obj = strFailed.toString();
            }
            progressHandler.sendMessage(msg);
        }

        private void UpdateTitle(int resource) {
            Message msg = progressHandler.obtainMessage();
            msg.what = Key_UpdateTitle;
            msg.arg1 = resource;
            progressHandler.sendMessage(msg);
        }

        public static void closeProgress(ProgressImport progress) {
            progress.CloseProgressBar();
        }

        public static void updateTitle(ProgressImport progress, int resource) {
            progress.UpdateTitle(resource);
        }

        /**
         * Each call advances the bar by one, so a listener should call it once per processed row
         * to reach the maximum.
         */
        public void Performstep() {
            Message msg = progressHandler.obtainMessage();
            msg.what = Key_Progress;
            progressHandler.sendMessage(msg);
        }

        public void UpdateMax(int max) {
            Message msg = progressHandler.obtainMessage();
            msg.what = Key_UpdateMax;
            msg.arg1 = max;
            progressHandler.sendMessage(msg);
        }

        /**
         * Counts a failed row and adds it to a list: rows 3 and then 5 give " 3, 5", with Failed
         * at 2.
         */
        public void addRowFailed(int row) {
            ++Failed;
            if (strFailed == null) strFailed = new StringBuilder();
            else strFailed.append(",");
            strFailed.append(" ").append(row);
        }

        public void addRowFailed(StyleSheet.Sheet.Row row) {
            addRowFailed(row.rowNumber);
        }
    }

    /**
     * Only weak references are held, so a queued message doesn't keep a finished activity or its
     * dialog alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Activity> wActivity;
        private final WeakReference<ProgressDialog> wProgressDlg;

        public MyHandler(Activity activity, ProgressDialog progress) {
            wActivity = new WeakReference<>(activity);
            wProgressDlg = new WeakReference<>(progress);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = wActivity.get();
            // If the activity is gone, the message, including the final summary, is dropped.
            if (activity == null) return;
            ProgressDialog progressDialog = wProgressDlg.get();
            switch (msg.what) {
                case Key_Close:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    int Imported = msg.arg2;
                    int Failed = msg.arg1;
                    StringBuilder str = new StringBuilder();
                    // Summary text: the imported count when it is above zero, or a "no row"
                    // message when nothing was imported and nothing failed.
                    if (Imported > 0) {
                        String s = activity.getResources().getQuantityString(R.plurals.plurals_import_Result, Imported, Imported);
                        str.append(s);
                    } else if (Failed == 0) {
                        str.append(activity.getString(R.string.msg_no_row_import));
                    }

                    // When rows failed, the summary and the failed row numbers go into a modal
                    // dialog that must be dismissed with OK. Otherwise the summary is shown
                    // through Messages.showErrorMessage.
                    if (msg.obj != null) {
                        if (str.length() > 0) {
                            // The bullet prefix and newline put the imported count and the failure
                            // list on separate bulleted lines.
                            str.insert(0, " \u2022 ").append("\n \u2022 ");
                        }
                        str.append(activity.getString(R.string.msg_failed_import))
                                .append(msg.obj);
                        new AlertDialog.Builder(activity)
                                .setIcon(AppUtils.getDefaultTintedDrawable(activity, R.drawable.com_ic_information_outline_white_24dp))
                                .setTitle(R.string.msg_confirm_import)
                                .setMessage(str.toString())
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, null).show();
                    } else {
                        if (Failed > 0) {
                            if (str.length() > 0) {
                                str.append("\n");
                            }
                            String s = activity.getResources().getQuantityString(R.plurals.plurals_import_Failed, Failed, Failed);
                            str.append(s);
                        }
                        Messages.showErrorMessage(activity, str.toString());
                    }
                    if (wActivity instanceof ImportResultCallback) {
                        ((ImportResultCallback) wActivity).onImportFinished();
                    }
                    break;
                case Key_UpdateTitle:
                    if (progressDialog != null) {
                        progressDialog.setTitle(msg.arg1);
                    }
                    break;
                case Key_UpdateMax:
                    if (progressDialog != null) {
                        progressDialog.setMax(msg.arg1);
                    }
                    break;
                case Key_Progress:
                    if (progressDialog != null) {
                        progressDialog.incrementProgressBy(1);
                    }
                    break;
            }
        }
    }

    /**
     * Message codes for MyHandler; each must stay distinct.
     */
    private static final int Key_UpdateTitle = 101;
    private static final int Key_UpdateMax = 102;
    private static final int Key_Progress = 103;
    private static final int Key_Close = 104;

    /**
     * One importable table. It holds the import listener's item index, the title resource shown in
     * dialogs, the sheet name it matches, its file type, and the user's choice.
     */
    public static class ImportItem {
        private static final String Key_index = "index";
        private static final String Key_resTitle = "resTitle";
        private static final String Key_sheetId = "sheetId";
        private static final String Key_key = "key";
        private static final String Key_isChecked = "isChecked";
        private static final String Key_rowsCount = "rowsCount";
        private static final String Key_checkContactPermission = "checkContactPermission";

        public enum Type {XLSX, PDF, JWPUB}

        /**
         * Passed to OnClickImportListener.onClick as ItemResId, so the listener can tell which
         * table to import.
         */
        int index;
        int resTitle;
        String key;
        Type type;
        boolean isChecked;
        /**
         * Sheet number found by CheckReadyToImport, or 1 when the user picks the item from the
         * single-choice list.
         */
        int sheetId;
        boolean checkContactPermission = false;
        /**
         * Row count of the matched sheet; ProgressImport sums it over checked items to set the
         * bar's maximum.
         */
        public int rowsCount;

        public ImportItem(int index, int resTitle, String key, Type type) {
            this(index, resTitle, key);
            this.type = type;
        }

        public ImportItem(int index, int resTitle, String key) {
            this.index = index;
            this.resTitle = resTitle;
            this.key = key;
            this.type = Type.XLSX;
        }

        /**
         * Reads the fields stored by saveInstanceState under keys suffixed with position i, such
         * as "index0" and "rowsCount0".
         */
        public ImportItem(Bundle bundle, int i) {
            this.index = bundle.getInt(Key_index + i);
            this.resTitle = bundle.getInt(Key_resTitle + i);
            this.key = bundle.getString(Key_key + i);
            this.isChecked = bundle.getBoolean(Key_isChecked + i);
            this.sheetId = bundle.getInt(Key_sheetId + i);
            this.checkContactPermission = bundle.getBoolean(Key_checkContactPermission + i);
            this.rowsCount = bundle.getInt(Key_rowsCount + i);
        }

        public ImportItem(int index, int resTitle, String key, boolean checkContactPermission) {
            this(index, resTitle, key);
            this.checkContactPermission = checkContactPermission;
        }

        public void saveInstanceState(Bundle outState, int i) {
            outState.putInt(Key_index + i, this.index);
            outState.putInt(Key_resTitle + i, this.resTitle);
            outState.putString(Key_key + i, this.key);
            outState.putBoolean(Key_isChecked + i, this.isChecked);
            outState.putInt(Key_sheetId + i, this.sheetId);
            outState.putBoolean(Key_checkContactPermission + i, this.checkContactPermission);
            outState.putInt(Key_rowsCount + i, this.rowsCount);
        }
    }

    /**
     * Builds the text of one how-to entry. Each appendColumn labels the line with the next
     * spreadsheet column letter, and isPdf and isJWPUB choose the dialog layout and the extra file
     * types offered.
     */
    public static class iStringBuilder {
        private final Context context;
        private final StringBuilder str;
        private final String alfabet;
        private int column;
        public boolean isPdf = false;
        public boolean isJWPUB = false;

        public iStringBuilder setPdf(boolean pdf) {
            isPdf = pdf;
            return this;
        }

        public iStringBuilder(Context context) {
            this.context = context;
            this.str = new StringBuilder();
            this.column = 0;
            // Column letters come from this alphabet by position, so at most 26 columns (A to Z)
            // can be appended or skipped before charAt goes out of range.
            this.alfabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }

        private String GetColumnName() {
            return context.getString(R.string.msg_column_name, alfabet.charAt(column));
        }

        public iStringBuilder append(String value) {
            str.append(value);
            return this;
        }

        public iStringBuilder appendNewLine() {
            str.append("\n");
            return this;
        }

        public iStringBuilder append(int resource) {
            str.append(context.getString(resource));
            return this;
        }

        /**
         * Adds a bulleted line "column name, msg_semicolon text, space, value" for the current
         * letter, then moves on to the next letter.
         */
        public iStringBuilder appendColumn(String value) {
            str.append("\n \u2022 ")
                    .append(GetColumnName())
                    .append(context.getString(R.string.msg_semicolon))
                    .append(" ")
                    .append(value);
            ++column;
            return this;
        }

        public iStringBuilder appendColumn(int resource) {
            return appendColumn(context.getString(resource));
        }

        /**
         * Advances the letter without a line, so later columns keep their spreadsheet positions;
         * for example, A, skip, then C.
         */
        public iStringBuilder skipColumn() {
            ++column;
            return this;
        }

        public iStringBuilder appendInfo(int resource) {
            str.append(" (")
                    .append(context.getString(resource))
                    .append(")");
            return this;
        }

        /**
         * Continues the current line's description on an indented new line after a semicolon.
         */
        public iStringBuilder appendInfoLong(String value) {
            str.append(";\n   ").append(value);
            return this;
        }

        public iStringBuilder appendInfoLong(int resource) {
            return appendInfoLong(context.getString(resource));
        }

        public iStringBuilder appendTitle(String value) {
            str.append(value)
                    .append(context.getString(R.string.msg_semicolon));
            return this;
        }

        public iStringBuilder appendTitle(int resource) {
            return appendTitle(context.getString(resource));
        }

        public iStringBuilder appendYesNo() {
            return appendInfoLong(R.string.msg_yes_no);
        }

        public iStringBuilder appendManWoman() {
            return appendInfoLong(R.string.msg_man_woman);
        }

        public iStringBuilder setJWPUB(boolean JWPUB) {
            isJWPUB = JWPUB;
            return this;
        }

        @Override
        public String toString() {
            return str.toString();
        }
    }

    /**
     * Tries the email first, then each non-empty phone in order, and stops at the first one that
     * resolves to a contact. Returns null if none resolves.
     */
    public static String getContactUri(Context context, String email, String... phones) {
        String uri = null;
        if (!Strings.isNullOrEmpty(email)) {
            uri = getContactUriFromEmail(email, context);
        }
        if (uri == null) {
            for (String phone : phones) {
                if (!Strings.isNullOrEmpty(phone)) {
                    uri = getContactUriFromPhone(phone, context);
                    if (uri != null) break;
                }
            }
        }
        return uri;
    }

    public interface OnClickImportListener {
        void onClick(FileUtils.DocumentResult fileResult, int ItemResId, int sheetId, ProgressImport progress);
    }

    public abstract List<ImportItem> getItemsToImport();

    public abstract List<iStringBuilder> getHowToImport();

    public abstract OnClickImportListener GetImportListener();

    /**
     * Accepts exactly eight digits read as year, month and day in that order, with the year
     * between 1900 and 2199, the month between 1 and 12 and the day between 1 and 31 (not checked
     * against the month's length). "20240315" passes; "20241315" fails.
     */
    private static boolean IsFormatYYYYDDMM(String str) {
        if (TextUtils.isDigitsOnly(str) && str.length() == 8) {
            int year = Integer.parseInt(str.substring(0, 4));
            int month = Integer.parseInt(str.substring(4, 6));
            int day = Integer.parseInt(str.substring(6));
            return year >= 1900 && year <= 2199 && month >= 1 && month <= 12 && day >= 1 && day <= 31;
        }
        return false;
    }

    /**
     * Appends count items read from positions 0 to count-1, so the list should be empty
     * beforehand.
     */
    public static void RestoreInstanceState(Bundle savedInstanceState, int count, List<ImportItem> itemsDialog) {
        for (int i = 0; i < count; ++i) {
            itemsDialog.add(new ImportItem(savedInstanceState, i));
        }
    }

    /**
     * A null list writes nothing, so restoring reads a size of 0 and leaves itemsDialog unset.
     */
    public static void SaveInstanceState(Bundle savedInstanceState, List<ImportItem> itemsDialog) {
        if (itemsDialog != null) {
            savedInstanceState.putInt(Key_itemsDialogSize, itemsDialog.size());
            int i = 0;
            for (ImportItem item : itemsDialog) {
                item.saveInstanceState(savedInstanceState, i++);
            }
        }
    }

    /**
     * itemIndex indexes getHowToImport, while the chooser in howToClick lists getItemsToImport.
     * Both lists must therefore have the same length and order.
     */
    private void ShowHowImport(int itemIndex) {
        iStringBuilder item = getHowToImport().get(itemIndex);
        if (item.isPdf || item.isJWPUB) {
            ShowHowImportFilePDF(item.toString());
        } else {
            ShowHowImportFileExcel(item.toString());
        }
    }

    private void ShowHowImportFile(StringBuilder howImport) {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.msg_how_to_import)
                .setIcon(AppUtils.getDefaultTintedDrawable(mActivity, R.drawable.com_ic_information_outline_white_24dp))
                .setMessage(howImport.toString())
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(true).show();
    }

    /**
     * Spreadsheet form: eight numbered steps, with the entry's column lines placed after step 2.
     */
    private void ShowHowImportFileExcel(String rows) {
        ShowHowImportFile(new StringBuilder()
                .append(mActivity.getString(R.string.msg_import_instructions))
                .append("\n\n1- ")
                .append(Strings.joinWordsRes(mActivity, R.string.msg_import_open_file, R.string.msg_import_getContent))
                .append("\n\n2- ")
                .append(mActivity.getString(R.string.msg_import_column_delimiter))
                .append("\n\n")
                .append(rows)
                .append("\n\n3- ")
                .append(mActivity.getString(R.string.msg_import_title))
                .append("\n\n4- ")
                .append(mActivity.getString(R.string.msg_import_single_line))
                .append("\n\n5- ")
                .append(mActivity.getString(R.string.msg_import_dates))
                .append("\n\n6- ")
                .append(mActivity.getString(R.string.msg_import_time))
                .append("\n\n7- ")
                .append(mActivity.getString(R.string.msg_import_delete_columns))
                .append("\n\n8- ")
                .append(mActivity.getString(R.string.msg_import_save_import)));
    }

    /**
     * PDF and JWPUB form: the entry's own text first, then four general numbered steps.
     */
    private void ShowHowImportFilePDF(String rows) {
        ShowHowImportFile(new StringBuilder()
                .append(rows)
                .append("\n\n")
                .append(mActivity.getString(R.string.msg_import_instructions))
                .append("\n\n1- ")
                .append(mActivity.getString(R.string.msg_import_single_line))
                .append("\n\n2- ")
                .append(mActivity.getString(R.string.msg_import_dates))
                .append("\n\n3- ")
                .append(mActivity.getString(R.string.msg_import_time))
                .append("\n\n4- ")
                .append(mActivity.getString(R.string.msg_import_delete_columns)));
    }

    /**
     * Shortcut with onlyCheck false; when no item matches, ConfirmImport then offers the
     * single-choice list.
     */
    private static boolean CheckReadyToImport(final Activity activity, final List<ImportItem> answerSheet,
                                              final FileUtils.DocumentResult fileResult, final List<ImportItem> itemsToImport,
                                              final OnClickImportListener importListener) {
        return CheckReadyToImport(activity, answerSheet, fileResult, itemsToImport, importListener, false);
    }

    /**
     * Check if ready to import
     *
     * @param answerSheet     out list of file sheets ready to import
     * @param itemsToImport   Items to import, possible only one for file original
     * @param onlyCheck       If true, shows a message when no item matches the file
     * @return False if will create dialog for user decide
     */
    public static boolean CheckReadyToImport(final Activity activity, final List<ImportItem> answerSheet, final FileUtils.DocumentResult fileResult,
                                             final List<ImportItem> itemsToImport, final OnClickImportListener importListener,
                                             boolean onlyCheck) {
        // Returns true only after showing the multi-choice dialog. A failed read, no match, or an
        // exception returns false.
        try {
            String mimeType;
            // The MIME type comes from the content URI when there is one, else from the path's
            // file extension.
            Uri uri = fileResult.getUri();
            if (uri != null) {
                mimeType = FileUtils.getMimeFromUri(activity, uri);
            } else {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(fileResult.getPath()));
            }
            // A PDF or JWPUB file can't be read as sheets, so it is matched to every item of that
            // type instead of by sheet name.
            boolean isPdf = FileUtils.toMimeCode(mimeType) == 8;
            // Stays 0 for PDF and JWPUB files; for a workbook it ends as the row count of the last
            // sheet read.
            int RowsAll = 0;
            if (isPdf) {
                for (ImportItem item : itemsToImport) {
                    if (item.type == ImportItem.Type.PDF) {
                        answerSheet.add(item);
                    }
                }
            } else {
                boolean isJWPUB = FileUtils.toMimeCode(mimeType) == 1024;
                if (isJWPUB) {
                    for (ImportItem item : itemsToImport) {
                        if (item.type == ImportItem.Type.JWPUB) {
                            answerSheet.add(item);
                        }
                    }
                } else {
                    StyleSheet book = new StyleSheet();
                    // A file that can't be read as a workbook returns false at once, so the caller
                    // falls back to the single-choice list.
                    if (!fileResult.readInto(activity, book)) {
                        return false;
                    }
                    for (int i = 0; i < book.getSheetCount(); ++i) {
                        StyleSheet.Sheet sheet = book.getSheet(i);
                        RowsAll = sheet.getRows().size();
                        for (ImportItem item : itemsToImport) {
                            // A sheet is matched to the first item whose key equals its name, and
                            // that item becomes checked with the sheet's number and row count.
                            // Sheets with no matching item are ignored.
                            if (!Strings.equalsNullSafe(item.key, sheet.name)) {
                                continue;
                            }
                            item.sheetId = sheet.getSheetNumber();
                            item.isChecked = true;
                            item.rowsCount = RowsAll;
                            answerSheet.add(item);
                            break;
                        }
                    }
                }
            }

            // A single match is preselected; with several PDF or JWPUB matches, each keeps its
            // previous isChecked.
            if (answerSheet.size() == 1) {
                ImportItem item = answerSheet.get(0);
                item.isChecked = true;
            }

            if (answerSheet.size() > 0) {
                boolean[] checkedItems = new boolean[answerSheet.size()];
                for (int i = 0; i < answerSheet.size(); ++i) {
                    ImportItem value = answerSheet.get(i);
                    checkedItems[i] = value.isChecked;
                }

                // Ticking toggles isChecked on the shared answerSheet list, which is itemsDialog
                // when called from ConfirmImport. OK then runs the permission check and the import
                // on that same list.
                new AlertDialog.Builder(activity)
                        .setIcon(AppUtils.getDefaultTintedDrawable(activity, R.drawable.com_ic_file_download_white_36dp))
                        .setTitle(Strings.joinWithSuffix(activity, activity.getString(R.string.msg_confirm_import), "\n".concat(fileResult.getDisplayName(activity))))
                        .setMultiChoiceItems(getCharSequence(activity, answerSheet), checkedItems, (dialog, index, which) -> answerSheet.get(index).isChecked = which)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> onCheckReadyConfirm(activity, answerSheet, fileResult, importListener, dialog, which))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setCancelable(false)
                        .show();
                return true;
            }

            // Here no item matched the file.
            if (onlyCheck) {
                Messages.showToastRes(activity, R.string.msg_file_needs_check);
                return false;
            }

            // With nothing matched, every item gets RowsAll: the last sheet's row count for a
            // workbook, 0 otherwise. This sizes the progress bar if the user then picks one item.
            for (ImportItem item : itemsToImport) {
                item.rowsCount = RowsAll;
            }
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, activity);
        }
        return false;
    }

    /**
     * Call on the UI thread: the progress dialog and its Handler are created here, before the
     * worker thread starts.
     */
    public static void ConfirmDialogImport(final Activity activity, List<ImportItem> itemsDialog,
                                           final FileUtils.DocumentResult fileResult, final OnClickImportListener importListener) {
        final ProgressImport progress = new ProgressImport(activity, itemsDialog);
        Thread thread = new Thread(GetRunnableImport(activity, itemsDialog, fileResult, importListener, progress));
        thread.start();
    }

    private static Runnable GetRunnableImport(final Activity activity, final List<ImportItem> itemsDialog,
                                              final FileUtils.DocumentResult fileResult, final OnClickImportListener importListener,
                                              final ProgressImport progress) {
        // Runs on the worker thread. The finally block always sends the close message, so the
        // dialog is dismissed and the summary shown even after an exception.
        return () -> {
            try {
                for (ImportItem item : itemsDialog) {
                    if (item.isChecked) {
                        // The dialog title switches to each item's title before its listener call.
                        ProgressImport.updateTitle(progress, item.resTitle);
                        importListener.onClick(fileResult, item.index, item.sheetId, progress);
                    }
                }

                if (activity instanceof ImportResultCallback) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ImportResultCallback) activity).onImportFinished();
                        }
                    });
                }
            } catch (Exception e) {
                Messages.handleExceptionSafely(e, activity);
            } finally {
                ProgressImport.closeProgress(progress);
            }
        };
    }

    /**
     * Sends an ordered broadcast with action "com.service.import" to the named package's
     * AlarmReceiver, and handles the answer in the final receiver given here.
     */
    public static void callImport(final Activity activity, String packageName) {
        Intent intent = new Intent();
        intent.setClassName(packageName, packageName + ".AlarmReceiver");
        intent.setAction("com.service.import");
        intent.setFlags(536870912);
        intent.putExtra("fromPackage", activity.getPackageName());
        activity.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent resultIntent) {
                try {
                    // The other app's answer is a URI string in the result data; an empty or
                    // missing answer shows a "no data" toast.
                    String resultData = getResultData();
                    if (Strings.isNullOrEmpty(resultData)) {
                        Messages.showToastRes(activity, R.string.msg_import_no_data);
                    } else {
                        Uri uri = Uri.parse(resultData);
                        if (uri != null) {
                            InputStream stream = null;
                            try {
                                stream = activity.getContentResolver().openInputStream(uri);
                                // The stream is read into the database with no callback; the
                                // stream is closed quietly whether or not the import fails.
                                DatabaseAdapter.importFromInputStream(activity, null, stream);
                            } catch (Exception e) {
                                Messages.handleExceptionSafely(e, activity);
                            } finally {
                                FileUtils.closeQuietly(stream);
                            }
                        }
                        // Once read, the URI's read grant to this package is revoked, on the
                        // systems (API 26 and up) that have this form of revokeUriPermission.
                        if (Build.VERSION.SDK_INT >= 26) {
                            activity.revokeUriPermission(activity.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                } catch (Exception e) {
                    Messages.logException(e);
                }
            }
        }, null, -1, null, null);
    }

    /**
     * Dialog labels are each item's title resource, in list order, so a dialog position maps
     * directly to a list index.
     */
    private static CharSequence[] getCharSequence(Context context, List<ImportItem> answerSheet) {
        CharSequence[] items = new CharSequence[answerSheet.size()];
        int i = 0;
        for (ImportItem item : answerSheet) {
            items[i++] = context.getText(item.resTitle);
        }
        return items;
    }

    /**
     * Reads the lookup key and _ID of the first matching contact and joins them into a contact
     * lookup URI string. No match, or any query failure (which is logged), gives null.
     */
    private static String getContactUri(Uri uri, Context context) {
        String contactUri = null;
        Cursor cursor = null;
        try {
            String[] projection = {
                    ContactsContract.Contacts.LOOKUP_KEY,
                    ContactsContract.Contacts._ID
            };
            cursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (cursor.moveToFirst()) {
                String lookupKey = cursor.getString(0);
                Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                contactUri = ContentUris.withAppendedId(lookupUri, cursor.getInt(1)).toString();
            }
        } catch (Exception e) {
            Messages.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactUri;
    }

    /**
     * The number is URI-encoded before it is appended to the phone lookup filter.
     */
    public static String getContactUriFromPhone(String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        return getContactUri(uri, context);
    }

    public static String getContactUriFromEmail(String email, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(email));
        return getContactUri(uri, context);
    }

    /**
     * Turns dots and dashes into spaces and trims: "555.123-4567" becomes "555 123 4567". Text
     * made only of those characters becomes null; null or empty input is returned unchanged.
     */
    public static String getPhoneNumber(String text) {
        if (!Strings.isNullOrEmpty(text)) {
            text = text.replace(".", " ").replace("-", " ").trim();
            if (text.equals("")) {
                text = null;
            }
        }
        return text;
    }

    /**
     * Resolves the contact URI in path to its thumbnail URI string, or null when the path is empty
     * or the contact has no thumbnail.
     */
    public static String getPhotoUri(Context context, String path) {
        String photoUri = null;
        if (!Strings.isNullOrEmpty(path)) {
            Uri uri = ButtonContact.queryThumbnailUri(context, Uri.parse(path));
            if (uri != null) {
                photoUri = uri.toString();
            }
        }
        return photoUri;
    }

    /**
     * CalendarDate takes a zero-based month, as the base date (1899, 11, 30) below shows. "20240315"
     * becomes (2024, 2, 15).
     */
    private static CalendarDate getValueDate(String str) {
        return new CalendarDate(
                Integer.parseInt(str.substring(0, 4)),
                Integer.parseInt(str.substring(4, 6)) - 1,
                Integer.parseInt(str.substring(6)));
    }

    /**
     * Only Date, Number and text cells can yield a date; Boolean and Error cells, like a null row,
     * give an empty CalendarDate.
     */
    public static CalendarDate getValueDate(Context context, StyleSheet.Sheet.Row row, int cellIndex) {
        if (row != null) {
            String value;
            // A missing cell reads as a number 0, which falls through to an empty CalendarDate.
            switch (row.getCellType(cellIndex)) {
                case Date:
                    Date date = row.getDate(cellIndex);
                    // A date at epoch time 0 counts as no date.
                    if (date.getTime() != 0) {
                        return new CalendarDate(date);
                    }
                    break;
                case Number:
                    int dateValue = row.getInt(cellIndex, 0);
                    // A zero value means no date, and falls through to an empty CalendarDate.
                    // Eight-digit integers such as 20240315 are read as year, month and day before
                    // the serial-day rule applies.
                    if (dateValue != 0) {
                        value = String.valueOf(dateValue);
                        if (IsFormatYYYYDDMM(value)) {
                            return getValueDate(value);
                        }
                        // serial day count from 1899-12-30
                        CalendarDate vd = new CalendarDate(1899, 11, 30);
                        vd.addDays(dateValue);
                        return vd;
                    }
                    break;
                case Boolean:
                case Error:
                    break;
                default:
                    // Text cells take the eight-digit path first, then CalendarDate's parser.
                    value = row.getString(cellIndex, "");
                    if (IsFormatYYYYDDMM(value)) {
                        return getValueDate(value);
                    }
                    // Text that isn't eight digits is handed to CalendarDate's own parser together
                    // with the context.
                    return new CalendarDate(value, context);
            }
        }
        return new CalendarDate();
    }

    /**
     * Returns "HH:MM" with seconds dropped, or null when the cell, row or value yields no time.
     */
    public static String getValueTime(StyleSheet.Sheet.Row row, int cellIndex) {
        int hh = 0;
        int mm = 0;
        int ss = 0;
        String value;
        if (row != null) {
            switch (row.getCellType(cellIndex)) {
                case Date:
                    Date date = row.getDate(cellIndex);
                    if (date.getTime() != 0) {
                        // Uses only the date's local hour and minute: 14:05:59 gives "14:05".
                        int MT = date.getHours() * 60 + date.getMinutes();
                        hh = MT / 60;
                        mm = MT % 60;
                        return String.format("%02d", Math.abs(hh)) + ":" + String.format("%02d", Math.abs(mm));
                    }
                    break;
                case Number:
                    // Numeric text in the cell is read as a day fraction, like a numeric value.
                    double dTime = row.getNumber(cellIndex, 0);

                    if (dTime != 0) {
                        // fraction of a day
                        int MTint = (int) (dTime * 24 * 60);
                        hh = MTint / 60;
                        mm = MTint % 60;
                        return String.format("%02d", Math.abs(hh)) + ":" + String.format("%02d", Math.abs(mm));
                    }
                    break;
                case Boolean:
                case Error:
                    break;
                default:
                    value = row.getString(cellIndex, "");
                    if (!Strings.isNullOrEmpty(value)) {
                        String[] time = value.split(":");
                        // A five-character value without a colon takes hours from characters 0 to
                        // 2 and minutes from characters 3 to 5.
                        if (time.length == 1 && value.length() == 5) {
                            // 01-10
                            hh = AppUtils.parseIntOr(value.substring(0, 2), 0);
                            mm = AppUtils.parseIntOr(value.substring(3, 5), 0);
                        } else {
                            // Colon form: "8:05:30" gives 8, 5 and 30. Unparseable parts count as
                            // 0.
                            hh = AppUtils.parseIntOr(time[0], 0);
                            if (time.length > 1) {
                                mm = AppUtils.parseIntOr(time[1], 0);
                                if (time.length > 2) {
                                    ss = AppUtils.parseIntOr(time[2], 0);
                                }
                            }
                        }
                    }
                    // Seconds only decide whether there is a time: "00:00:30" returns "00:00",
                    // while "00:00" returns null.
                    if (hh != 0 || mm != 0 || ss != 0) {
                        return String.format("%02d", Math.abs(hh)) + ":" + String.format("%02d", Math.abs(mm));
                    }
                    break;
            }
        }
        return null;
    }

    private static void checkReadyConfirm(Activity activity, List<ImportItem> showRowCount, FileUtils.DocumentResult fileResult,
                                          OnClickImportListener importListener, DialogInterface dialog, int which) {
        ConfirmDialogImportCheckPermission(activity, showRowCount, fileResult, importListener);
    }

    /**
     * Only the first checked item that needs contacts triggers the check. If requestPermissions
     * returns false, the import waits for onRequestPermissionsResult, which reuses itemsDialog and
     * fileResult.
     */
    private static void ConfirmDialogImportCheckPermission(final Activity activity, final List<ImportItem> itemsDialog,
                                                           final FileUtils.DocumentResult fileResult, final OnClickImportListener importListener) {
        // when the permission is still being requested, the import resumes in onRequestPermissionsResult
        boolean checkPermission = false;
        for (ImportItem item : itemsDialog) {
            if (item.isChecked && item.checkContactPermission) {
                if (!AppUtils.requestPermissions(activity, PERMISSION_READ_CONTACT, "android.permission.READ_CONTACTS")) {
                    checkPermission = true;
                }
                break;
            }
        }
        if (!checkPermission) {
            ConfirmDialogImport(activity, itemsDialog, fileResult, importListener);
        }
    }

    /**
     * Either the matched sheets are offered by CheckReadyToImport, or the user picks a single item
     * here from the full list, with none preselected.
     */
    private void ConfirmImport(final FileUtils.DocumentResult fileResult) {
        List<ImportItem> itemsToImport = getItemsToImport();
        OnClickImportListener importListener = GetImportListener();

        if (!CheckReadyToImport(mActivity, itemsDialog, fileResult, itemsToImport, importListener)) {
            // selected sheet
            new AlertDialog.Builder(mActivity)
                    .setIcon(AppUtils.getDefaultTintedDrawable(mActivity, R.drawable.com_ic_file_download_white_36dp))
                    .setTitle(Strings.joinWithSuffixResText(
                            mActivity,
                            R.string.msg_confirm_import,
                            "\n".concat(fileResult.getDisplayName(mActivity))))
                    .setSingleChoiceItems(getCharSequence(itemsToImport), -1, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onSingleItemConfirm(this, itemsToImport, fileResult, importListener, dialog, which))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setCancelable(true)
                    .show();
        }
    }

    /**
     * Static forwarders, used by the dialog and preference lambdas, each call the matching private
     * method.
     */
    public static void onCheckReadyConfirm(Activity mainPreferencesActivity, List<ImportItem> showRowCount, FileUtils.DocumentResult fileResult, OnClickImportListener importListener, DialogInterface dialog, int which) {
        checkReadyConfirm(mainPreferencesActivity, showRowCount, fileResult, importListener, dialog, which);
    }

    public static boolean onImportTablesClick(ImportPreferenceBase context, Preference preference) {
        return context.importTablesClick(preference);
    }

    /**
     * Reads the chosen row from the dialog's list; -1 (nothing chosen) leaves everything
     * unchanged.
     */
    private void singleItemConfirm(List<ImportItem> itemsSelect, FileUtils.DocumentResult fileResult, OnClickImportListener importListener, DialogInterface dialog, int which) {
        ListView lw = ((AlertDialog) dialog).getListView();
        int checkedItem = lw.getCheckedItemPosition();
        if (checkedItem >= 0 && checkedItem < itemsSelect.size()) {
            ImportItem item = itemsSelect.get(checkedItem);
            // The file is read as one sheet, so the chosen item is imported from sheet 1.
            item.sheetId = 1; // single sheet
            item.isChecked = true;

            // The item is added to the shared itemsDialog so a pending permission result finds it.
            itemsDialog.add(item);
            ConfirmDialogImportCheckPermission(mActivity, itemsDialog, fileResult, importListener);
        }
    }

    public static void onSingleItemConfirm(ImportPreferenceBase context, List<ImportItem> itemsSelect, FileUtils.DocumentResult fileResult, OnClickImportListener importListener, DialogInterface dialog, int which) {
        context.singleItemConfirm(itemsSelect, fileResult, importListener, dialog, which);
    }

    /**
     * Offers the three base file types, plus the PDF and JWPUB codes when LoadPreferences found
     * such how-to entries. The file comes back to onActivityResult under RESULT_GETFILE.
     */
    private boolean importTablesClick(Preference preference) {
        List<Integer> filterTypeFile = new ArrayList<>();
        filterTypeFile.add(128);
        filterTypeFile.add(4096);
        filterTypeFile.add(8192);
        if (hasPdf) filterTypeFile.add(8);
        if (hasJWPUB) filterTypeFile.add(1024);

        Activity act = mActivity;
        int[] filterTypeFileArray = new int[filterTypeFile.size()];
        for (int i = 0; i < filterTypeFile.size(); i++) {
            filterTypeFileArray[i] = filterTypeFile.get(i);
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = FileUtils.createGetContentIntent(Intent.ACTION_GET_CONTENT, filterTypeFileArray);
        } else {
            intent = new Intent(act, FileListActivity.class);
            // The codes are distinct powers of two, so their sum equals their bitwise OR; the base
            // set gives 128 + 4096 + 8192 = 12416 as FileListActivity's mask.
            int filterTypeFilePlain = 0;
            for (int filterType : filterTypeFileArray) {
                filterTypeFilePlain += filterType;
            }
            intent.putExtra("FilterTypeFile", filterTypeFilePlain);
        }
        try {
            startActivityForResult(intent, RESULT_GETFILE);
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, mActivity);
        }
        return true;
    }

    /**
     * The how-to dialog opens with position 0 preselected, so a checked position is normally
     * available.
     */
    private void showHowClick(DialogInterface dialog, int which) {
        ListView lw = ((AlertDialog) dialog).getListView();
        int checkedItem = lw.getCheckedItemPosition();
        ShowHowImport(checkedItem);
    }

    public static void onShowHowClick(ImportPreferenceBase context, DialogInterface dialog, int which) {
        context.showHowClick(dialog, which);
    }

    /**
     * One item opens its instructions directly; several items are first offered in a chooser.
     */
    private boolean howToClick(Preference preference) {
        List<ImportItem> itemsSelect = getItemsToImport();
        if (itemsSelect.size() == 1) {
            ShowHowImport(0);
        } else {
            new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.msg_how_to_import)
                    .setIcon(AppUtils.getDefaultTintedDrawable(mActivity, R.drawable.com_ic_information_outline_white_24dp))
                    .setSingleChoiceItems(getCharSequence(itemsSelect), 0, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onShowHowClick(this, dialog, which))
                    .setCancelable(true)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        return true;
    }

    public static boolean onHowToClick(ImportPreferenceBase context, Preference preference) {
        return context.howToClick(preference);
    }

    /**
     * A saved URI is preferred; otherwise the saved path is used, which may be null. Items are
     * rebuilt only when a size above 0 was saved.
     */
    private void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String pickUri = savedInstanceState.getString("PickUri");
            fileResult = (pickUri != null) ? new FileUtils.DocumentResult(Uri.parse(pickUri))
                    : new FileUtils.DocumentResult(savedInstanceState.getString("PickFile"));
            int itemsSize = savedInstanceState.getInt(Key_itemsDialogSize, 0);
            if (itemsSize > 0) {
                itemsDialog = new ArrayList<>();
                ImportPreferenceBase.RestoreInstanceState(savedInstanceState, itemsSize, itemsDialog);
            }
        }
    }

    /**
     * Needs the preferences "prefImportTables" and "prefImportHowTo" to be loaded already, because
     * both are looked up and cast without a null check.
     */
    public void LoadPreferences(Bundle savedInstanceState) {
        onRestoreInstanceState(savedInstanceState);

        PreferenceScreen preTables = (PreferenceScreen) findPreference("prefImportTables");
        // hasPdf and hasJWPUB guard the loop, so each extra type is listed once, even if
        // LoadPreferences runs again.
        StringBuilder availableTypes = new StringBuilder("XSLX, CSV");
        for (iStringBuilder item : getHowToImport()) {
            if (!hasPdf && item.isPdf) {
                availableTypes.append(", PDF");
                hasPdf = true;
            } else if (!hasJWPUB && item.isJWPUB) {
                availableTypes.append(", JWPUB");
                hasJWPUB = true;
            }
        }
        preTables.setSummary(mActivity.getString(R.string.summary_import_tables, availableTypes));
        preTables.setOnPreferenceClickListener(preference -> onImportTablesClick(this, preference));

        PreferenceScreen preImportHowTo = (PreferenceScreen) findPreference("prefImportHowTo");
        preImportHowTo.setOnPreferenceClickListener(preference -> onHowToClick(this, preference));
    }

    /**
     * On API 19 and up the picker returns a content URI; before that, FileListActivity returns the
     * path in "FileName", with "" used when no extras come back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_GETFILE:
                    try {
                        boolean iS19 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                        if (iS19) {
                            fileResult = new FileUtils.DocumentResult(data.getData());
                        } else {
                            Bundle bundle = data.getExtras();
                            if (bundle == null) {
                                fileResult = new FileUtils.DocumentResult("");
                            } else {
                                fileResult = new FileUtils.DocumentResult(bundle.getString("FileName"));
                            }
                        }
                        // A fresh list, so items from an earlier file never carry over into this
                        // import.
                        itemsDialog = new ArrayList<>();
                        ConfirmImport(fileResult);
                    } catch (Exception e) {
                        Messages.handleExceptionSafely(e, mActivity);
                    }
                    break;
            }
        }
    }

    /**
     * A refused permission ends the flow silently, and the chosen items are not imported.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (AppUtils.isPermissionGranted(mActivity, requestCode, grantResults)) {
            switch (requestCode) {
                case ImportPreferenceBase.PERMISSION_READ_CONTACT:
                    ConfirmDialogImport(mActivity, itemsDialog, fileResult, GetImportListener());
                    break;
            }
        }
    }

    /**
     * Mirrors onRestoreInstanceState: the URI is saved under "PickUri", else the path under
     * "PickFile", followed by the items.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (fileResult != null) {
            Uri uri = fileResult.getUri();
            if (uri != null) {
                savedInstanceState.putString("PickUri", uri.toString());
            } else {
                savedInstanceState.putString("PickFile", fileResult.getPath());
            }
        }
        SaveInstanceState(savedInstanceState, itemsDialog);
    }

    /**
     * Instance form of the label builder, using the preference's activity as the context.
     */
    private CharSequence[] getCharSequence(List<ImportItem> answerSheet) {
        return getCharSequence(mActivity, answerSheet);
    }
}
