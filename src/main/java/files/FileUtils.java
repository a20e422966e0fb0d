package files;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.elsania.territorios.R;
import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.common.FileListActivity;

import app.util.Messages;
import app.util.Strings;
import spreadsheet.Alignment;
import spreadsheet.CellRenderer;
import spreadsheet.StyleSheet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Files and documents of the app: folders chosen in the settings (a document tree or a plain
 * folder), documents made in them, copies, workbooks written through StyleSheet, and the intents
 * that pick, open and share them.
 */
public abstract class FileUtils {

  public enum ShareAction { Export, Send, Share }

  public enum PermissionStatus { Granted, Asked }

  /** Request codes whose permission answer reruns the export (8501) or the share (8502). */
  public static final int REQUEST_EXPORT = 8501;
  public static final int REQUEST_SHARE = 8502;

  private static final String XLSX_MIME = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

  /**
   * Documents are reached through the storage access framework from Android 11 on, when the
   * storage permission no longer opens shared folders.
   */
  public static boolean useDocumentProvider() {
    return !AppUtils.isBeforeAndroid11();
  }

  /** Folders picked before the switch to document trees are scanned again. */
  public static boolean needsSafUpdate() {
    return useDocumentProvider();
  }

  public static boolean isStorageReady() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  public static String getStoragePath(Context context) {
    return getDefaultDocument(context).getPath();
  }

  /** The folder used when the settings name none: the app's own folder on the shared storage. */
  public static DocumentResult getDefaultDocument(Context context) {
    File folder = context.getExternalFilesDir(null);
    if (folder == null) {
      folder = context.getFilesDir();
    }
    return new DocumentResult(folder);
  }

  public static DocumentResult getDocumentResult(Context context, String uriKey, String folderKey) {
    DocumentResult result = new DocumentResult(context, uriKey, folderKey);
    return result.isEmpty() ? getDefaultDocument(context) : result;
  }

  public static int getRequestCode(ShareAction action) {
    return action == ShareAction.Export ? REQUEST_EXPORT : REQUEST_SHARE;
  }

  /** Asks for the storage permission where the app still needs it to write its files. */
  public static PermissionStatus checkPermission(Activity activity) {
    if (useDocumentProvider() || AppUtils.ensureWriteStoragePermission(activity, REQUEST_EXPORT)) {
      return PermissionStatus.Granted;
    }
    return PermissionStatus.Asked;
  }

  public static Intent createPickFileIntent(Context context, String uriKey, String fileKey) {
    if (useDocumentProvider()) {
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("application/pdf");
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
      return intent;
    }
    Intent intent = new Intent(context, FileListActivity.class);
    intent.putExtra("FilterTypeFile", 8);
    intent.putExtra("FileName", PreferenceManager.getDefaultSharedPreferences(context).getString(fileKey, ""));
    return intent;
  }

  public static Intent createPickFolderIntent(Context context, String uriKey, String folderKey, String title) {
    if (useDocumentProvider()) {
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
          | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
      String current = PreferenceManager.getDefaultSharedPreferences(context).getString(uriKey, null);
      if (!Strings.isNullOrEmpty(current)) {
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(current));
      }
      return intent;
    }
    Intent intent = new Intent(context, FileListActivity.class);
    intent.putExtra("PickFolder", true);
    intent.putExtra("Title", title);
    intent.putExtra("FileName", PreferenceManager.getDefaultSharedPreferences(context).getString(folderKey, ""));
    return intent;
  }

  /** The app's file browser on a folder from the settings, showing the files of one number. */
  public static Intent buildBrowserIntent(Context context, String uriKey, String folderKey, String title,
                                          String number, int[] builderTypes) {
    Intent intent = new Intent(context, FileListActivity.class);
    intent.putExtra("Title", title);
    intent.putExtra("Number", number);
    int filterMask = 0;
    for (int type : builderTypes) filterMask |= type;
    intent.putExtra("FilterTypeFile", filterMask);
    DocumentResult folder = new DocumentResult(context, uriKey, folderKey);
    if (folder.isUri()) {
      intent.putExtra("TreeUri", folder.getUri().toString());
    } else if (folder.hasFile()) {
      intent.putExtra("FileName", folder.getPath());
    }
    return intent;
  }

  /** Grants the app lasting access to a picked document or folder. */
  public static boolean takePersistablePermission(Activity activity, Uri uri, int modeFlags, boolean showError) {
    try {
      activity.getContentResolver().takePersistableUriPermission(uri,
          modeFlags & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
      return true;
    } catch (Exception e) {
      if (showError) {
        Messages.handleException(e, activity);
      }
      return false;
    }
  }

  /**
   * Makes name in folder from the app's bundled template of that name and returns its address,
   * or null when the folder cannot be written.
   */
  public static Uri createDocumentUri(Activity activity, DocumentResult folder, String name, int requestCode) {
    if (!folder.requestAccess(activity, requestCode)) {
      return null;
    }
    InputStream in = null;
    OutputStream out = null;
    try {
      DocumentResult document = folder.resolve(activity, name, true);
      if (document == null) {
        return null;
      }
      out = document.openOutputStream(activity);
      in = activity.getAssets().open(name);
      copyStream(in, out);
      return document.getUri() != null ? document.getUri() : Uri.fromFile(document.getFile());
    } catch (Exception e) {
      Messages.handleException(e, activity);
      return null;
    } finally {
      closeQuietly(in);
      closeQuietly(out);
    }
  }

  public static void openFile(Uri uri, Activity activity, String title) {
    try {
      Intent intent = createIntent(Intent.ACTION_VIEW, uri);
      activity.startActivity(Intent.createChooser(intent, title));
    } catch (Exception e) {
      Messages.handleException(e, activity);
    }
  }

  public static boolean deleteFile(Context context, DocumentResult document) {
    try {
      if (document.isUri()) {
        return DocumentsContract.deleteDocument(context.getContentResolver(), document.getUri());
      }
      return document.hasFile() && document.getFile().delete();
    } catch (Exception e) {
      Messages.handleExceptionSafely(e, context);
      return false;
    }
  }

  public static boolean deleteFile(Context context, File file) {
    return file != null && file.exists() && file.delete();
  }

  public static Intent createIntent(String action, Uri uri) {
    Intent intent = new Intent(action);
    intent.setDataAndType(uri, getMimeType(getExtension(uri.getLastPathSegment())));
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return intent;
  }

  /** Addresses on the web are opened without a type, so a browser can take them. */
  public static Intent createAlternateIntent(String action, Uri uri) {
    Intent intent = new Intent(action, uri);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return intent;
  }

  public static boolean needsAlternateIntent(String address) {
    return address != null && (address.startsWith("http:") || address.startsWith("https:"));
  }

  public static Uri getUriForFile(Context context, File file) {
    return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
  }

  /**
   * Offers the saved file: Export shows where it went, with buttons to open or share it; Send and
   * Share hand it to the other apps at once.
   */
  public static void showShareDialog(final ShareAction action, final Uri uri, final Activity activity,
                                     final String title, final String text, final int requestCode,
                                     int iconRes, String[] addresses, final String label) {
    if (uri == null) {
      return;
    }
    if (action != ShareAction.Export) {
      shareUri(action, uri, activity, title, text, requestCode, addresses);
      return;
    }
    // The exports call this from their worker threads; a dialog needs the main thread.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      activity.runOnUiThread(() -> showShareDialog(action, uri, activity, title, text, requestCode, iconRes, addresses, label));
      return;
    }
    new AlertDialog.Builder(activity)
        .setIcon(iconRes)
        .setTitle(title)
        .setMessage(Strings.joinLines(text, getDisplayName(uri.getLastPathSegment())))
        .setPositiveButton(R.string.common_open, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            openFile(uri, activity, title);
          }
        })
        .setNeutralButton(R.string.common_share, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            shareUri(ShareAction.Share, uri, activity, title, text, requestCode);
          }
        })
        .setNegativeButton(android.R.string.cancel, null)
        .show();
  }

  private static void shareUri(ShareAction action, Uri uri, Activity activity, String title, String text,
                               int requestCode, String... addresses) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType(getMimeType(getExtension(uri.getLastPathSegment())));
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.putExtra(Intent.EXTRA_SUBJECT, title);
    intent.putExtra(Intent.EXTRA_TEXT, text);
    if (addresses != null && addresses.length > 0) {
      intent.putExtra(Intent.EXTRA_EMAIL, addresses);
    }
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startShare(activity, action == ShareAction.Send ? intent : Intent.createChooser(intent, title), requestCode);
  }

  /** Sends several files in one intent. */
  public static void shareFiles(Activity activity, ArrayList uris, int requestCode) {
    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    intent.setType("*/*");
    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startShare(activity, Intent.createChooser(intent, null), requestCode);
  }

  private static void startShare(Activity activity, Intent intent, int requestCode) {
    try {
      activity.startActivityForResult(intent, requestCode);
    } catch (Exception e) {
      Messages.handleException(e, activity);
    }
  }

  /**
   * Writes the cursor's rows into a new workbook in the default folder, then offers it as
   * showShareDialog does.
   */
  public static void exportReport(ShareAction action, Cursor cursor, Alignment alignment, String sheetName,
                                  CellRenderer renderer, Activity activity, String fileName, String title,
                                  int requestCode, int iconRes, String[] addresses, String label) {
    Uri uri = exportCursor(activity, sheetName, fileName, title, cursor, alignment, renderer,
        getDefaultDocument(activity));
    if (uri != null) {
      showShareDialog(action, uri, activity, title, fileName, requestCode, iconRes, addresses, label);
    }
  }

  public static void exportCursor(ShareAction action, Cursor cursor, Alignment alignment, Activity activity,
                                  String fileName, String title, int requestCode, int iconRes,
                                  String[] addresses, String label) {
    exportReport(action, cursor, alignment, null, null, activity, fileName, title, requestCode, iconRes,
        addresses, label);
  }

  /**
   * Writes the cursor into a new workbook named fileName in folder and returns the address to
   * share, or null on failure.
   */
  public static Uri exportCursor(Activity activity, String sheetName, String fileName, String title, Cursor cursor,
                                 Alignment alignment, CellRenderer renderer, DocumentResult folder) {
    StyleSheet workbook = new StyleSheet();
    StyleSheet.Sheet sheet = workbook.createSheetNamed(Strings.isNullOrEmpty(sheetName)
        ? (Strings.isNullOrEmpty(alignment.sheetName) ? title : alignment.sheetName) : sheetName);
    if (alignment.title == null) {
      alignment.title = title;
    }
    writeSheet(activity, sheet, cursor, alignment, renderer);
    return folder.saveWorkbook(activity, workbook, stripExtension(fileName) + ".xlsx");
  }

  /**
   * Fills sheet from the cursor: a title row and a row of column titles when asked, then one row
   * a record. The renderer may write a cell itself (isHidden true) and adjusts cells after.
   * Rows follow sheet.currentRow: the column titles two rows below it, each record on the next row.
   */
  public static void writeSheet(Activity activity, StyleSheet.Sheet sheet, Cursor cursor, Alignment alignment,
                                CellRenderer renderer) {
    int count = alignment.getColumnCount();
    for (int i = 0; i < count; i++) {
      sheet.addColumnWidth(i, alignment.getWidth(i));
    }
    if (!Strings.isNullOrEmpty(alignment.title) && !alignment.forImport) {
      sheet.addTitleRow(alignment.title);
    }
    if (alignment.showHeader || alignment.forImport) {
      StyleSheet.Sheet.Row header = sheet.insertRow(sheet.currentRow + 2);
      for (int i = 0; i < count; i++) {
        StyleSheet.Sheet.Cell cell = header.setString(i, alignment.getTitle(activity, i));
        if (renderer != null) {
          renderer.onCell(sheet, cursor, cursor.getColumnIndex(alignment.getField(i)), cell, header);
        }
      }
    }
    if (!cursor.moveToFirst()) {
      return;
    }
    do {
      StyleSheet.Sheet.Row row = sheet.insertRow(sheet.currentRow + 1);
      for (int i = 0; i < count; i++) {
        int column = cursor.getColumnIndex(alignment.getField(i));
        if (renderer == null || !renderer.isHidden(sheet, cursor, column, i, row)) {
          if (column < 0 || cursor.isNull(column)) {
            if (renderer != null) {
              renderer.onRow(sheet, cursor, column, i, row);
            }
            continue;
          }
          int type = cursor.getType(column);
          String field = alignment.getField(i);
          // A Year<suffix> field stands for the date of its Year/Month/Day<suffix> columns: text,
          // or yyyymmdd in a sheet for import (the form the import reads back).
          if (field.startsWith("Year") && cursor.getColumnIndex("Month" + field.substring(4)) >= 0) {
            DateUtils.CalendarDate date = new DateUtils.CalendarDate(cursor, field.substring(4));
            if (alignment.forImport) {
              row.setNumber(i, date.year * 10000 + (date.month + 1) * 100 + date.day);
            } else {
              row.setString(i, date.formatLocalized(activity));
            }
          } else if (type == Cursor.FIELD_TYPE_INTEGER || type == Cursor.FIELD_TYPE_FLOAT) {
            row.setNumber(i, cursor.getDouble(column));
          } else {
            row.setString(i, cursor.getString(column));
          }
        }
        if (renderer != null) {
          renderer.onRow(sheet, cursor, column, i, row);
        }
      }
    } while (cursor.moveToNext());
  }

  /** "name - title" for a file name, without characters a file name can't hold. */
  public static String buildFileTitle(String name, String title) {
    return toFileName(Strings.isNullOrEmpty(title) ? name : name + " - " + title);
  }

  public static String toFileName(String name) {
    return name.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
  }

  public static String stripExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /** The extension without its dot, or "" when the name has none. */
  public static String getExtension(String name) {
    if (name == null) {
      return "";
    }
    int dot = name.lastIndexOf('.');
    return dot >= 0 && dot > name.lastIndexOf('/') ? name.substring(dot + 1) : "";
  }

  /** The last part of a path. */
  public static String getDisplayName(String path) {
    if (path == null) {
      return "";
    }
    return path.substring(path.lastIndexOf('/') + 1);
  }

  public static String getMimeType(String extension) {
    String ext = extension.startsWith(".") ? extension.substring(1) : extension;
    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
    if (mime == null) {
      mime = "xlsx".equalsIgnoreCase(ext) ? XLSX_MIME : "application/octet-stream";
    }
    return mime;
  }

  public static String getMimeFromUri(Context context, Uri uri) {
    String mime = context.getContentResolver().getType(uri);
    return mime != null ? mime : getMimeType(getExtension(uri.getLastPathSegment()));
  }

  /**
   * The file kinds of the pickers: 2 image, 8 PDF, 128 XML, 1024 publication, 4096 XLSX, 8192 XLS;
   * 0 for any other.
   */
  public static int toMimeCode(String mime) {
    if (mime == null) {
      return 0;
    }
    if (mime.startsWith("image/")) {
      return 2;
    }
    switch (mime) {
      case "application/pdf":
        return 8;
      case "text/xml":
      case "application/xml":
        return 128;
      case "application/jwpub":
      case "application/octet-stream":
        return 1024;
      case XLSX_MIME:
        return 4096;
      case "application/vnd.ms-excel":
        return 8192;
    }
    return 0;
  }

  private static String fromMimeCode(int code) {
    switch (code) {
      case 2:
        return "image/*";
      case 8:
        return "application/pdf";
      case 128:
        return "text/xml";
      case 1024:
        return "application/octet-stream";
      case 4096:
        return XLSX_MIME;
      case 8192:
        return "application/vnd.ms-excel";
    }
    return "*/*";
  }

  /** A picker for one of the given file kinds (toMimeCode). */
  public static Intent createGetContentIntent(String action, int[] codes) {
    Intent intent = new Intent(action);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("*/*");
    String[] types = new String[codes.length];
    for (int i = 0; i < codes.length; i++) {
      types[i] = fromMimeCode(codes[i]);
    }
    intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
    return intent;
  }

  /** "12.3 MB" style size; withBytes adds the byte count for sizes above a kilobyte. */
  public static String formatFileSize(Long size, boolean withBytes) {
    if (size == null) {
      return "";
    }
    String[] units = {"B", "KB", "MB", "GB"};
    double value = size;
    int unit = 0;
    while (value >= 1024 && unit < units.length - 1) {
      value /= 1024;
      unit++;
    }
    String text = unit == 0 ? size + " " + units[0] : String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    return withBytes && unit > 0 ? text + " (" + size + " B)" : text;
  }

  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Exception ignored) {
        // nothing left to do with a stream that won't close
      }
    }
  }

  public static boolean copyStream(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    int read;
    while ((read = in.read(buffer)) != -1) {
      out.write(buffer, 0, read);
    }
    out.flush();
    return true;
  }

  public static boolean copyFile(File source, File destination, Context context, boolean showError) {
    InputStream in = null;
    try {
      in = new FileInputStream(source);
      return copyStreamToFile(in, destination, context, showError);
    } catch (Exception e) {
      if (showError) {
        Messages.handleExceptionSafely(e, context);
      }
      return false;
    } finally {
      closeQuietly(in);
    }
  }

  public static boolean copyFileToUri(File source, Uri destination, Context context, boolean showError) {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new FileInputStream(source);
      out = context.getContentResolver().openOutputStream(destination, "wt");
      return copyStream(in, out);
    } catch (Exception e) {
      if (showError) {
        Messages.handleExceptionSafely(e, context);
      }
      return false;
    } finally {
      closeQuietly(in);
      closeQuietly(out);
    }
  }

  public static boolean copyStreamToFile(InputStream in, File destination, Context context, boolean showError) {
    OutputStream out = null;
    try {
      out = new FileOutputStream(destination);
      return copyStream(in, out);
    } catch (Exception e) {
      if (showError) {
        Messages.handleExceptionSafely(e, context);
      }
      return false;
    } finally {
      closeQuietly(out);
    }
  }

  public static boolean writeToFile(ByteArrayOutputStream data, File destination, Context context, boolean showError) {
    return copyStreamToFile(new ByteArrayInputStream(data.toByteArray()), destination, context, showError);
  }

  /**
   * A document or folder: a content address (a single document or a document tree) or a plain
   * file path.
   */
  public static class DocumentResult {

    private Uri uri;
    private File file;
    /** The document that createOutputStream made last in this folder. */
    private DocumentResult created;

    /** The folder or file stored in the settings under uriKey (an address) or fileKey (a path). */
    public DocumentResult(Context context, String uriKey, String fileKey) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      String address = uriKey == null ? null : preferences.getString(uriKey, null);
      String path = fileKey == null ? null : preferences.getString(fileKey, null);
      if (!Strings.isNullOrEmpty(address) && (useDocumentProvider() || Strings.isNullOrEmpty(path))) {
        uri = Uri.parse(address);
      } else if (!Strings.isNullOrEmpty(path)) {
        file = new File(path);
      }
    }

    public DocumentResult(Uri uri) {
      if (uri != null && "file".equals(uri.getScheme())) {
        file = new File(uri.getPath());
      } else {
        this.uri = uri;
      }
    }

    public DocumentResult(File file) {
      this.file = file;
    }

    public DocumentResult(String path) {
      this(Strings.isNullOrEmpty(path) ? null : new File(path));
    }

    /** A stored address: a content or file address, or a plain path. */
    public static DocumentResult parse(String value) {
      if (value != null && value.contains("://")) {
        return new DocumentResult(Uri.parse(value));
      }
      return new DocumentResult(value);
    }

    public boolean isEmpty() {
      return uri == null && file == null;
    }

    public boolean isUri() {
      return uri != null;
    }

    public boolean isTreeUri() {
      return uri != null && DocumentsContract.isTreeUri(uri);
    }

    /** A plain folder path. */
    public boolean isFolder() {
      return file != null && !file.isFile();
    }

    public boolean hasFile() {
      return file != null;
    }

    public Uri getUri() {
      return uri;
    }

    public Uri getTreeUri() {
      return isTreeUri() ? uri : null;
    }

    public File getFile() {
      return file;
    }

    public File getFolder() {
      return file;
    }

    public String getPath() {
      return file != null ? file.getAbsolutePath() : null;
    }

    /** The file name without extension: territory maps are named after their number. */
    public String getCode() {
      String name = file != null ? file.getName() : FileUtils.getDisplayName(uri.getLastPathSegment());
      return stripExtension(name);
    }

    public String getDisplayName(Context context) {
      if (file != null) {
        return file.getName();
      }
      if (uri == null) {
        return "";
      }
      DocumentFile document = isTreeUri() ? DocumentFile.fromTreeUri(context, uri)
          : DocumentFile.fromSingleUri(context, uri);
      String name = document != null ? document.getName() : null;
      return name != null ? name : FileUtils.getDisplayName(uri.getLastPathSegment());
    }

    /** The folder or file as the user knows it: its path, or the decoded document address. */
    public String getDisplayPath(Context context) {
      if (file != null) {
        return file.getAbsolutePath();
      }
      if (uri == null) {
        return "";
      }
      String path = uri.getLastPathSegment();
      return path != null ? path : uri.toString();
    }

    public boolean exists(Context context) {
      if (file != null) {
        return file.exists();
      }
      if (uri == null) {
        return false;
      }
      DocumentFile document = isTreeUri() ? DocumentFile.fromTreeUri(context, uri)
          : DocumentFile.fromSingleUri(context, uri);
      return document != null && document.exists();
    }

    public boolean canRead(Context context) {
      if (file != null) {
        return file.canRead();
      }
      return uri != null && context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
          == android.content.pm.PackageManager.PERMISSION_GRANTED || hasPersistablePermission(context);
    }

    public boolean canWrite() {
      return file != null && (file.exists() ? file.canWrite() : file.getParentFile() == null || file.getParentFile().canWrite());
    }

    /** A file the app may not read: a path outside its reach without the storage permission. */
    public boolean isProtected() {
      return file != null && file.exists() && !file.canRead();
    }

    public boolean isPdf(Context context) {
      String mime = uri != null ? getMimeFromUri(context, uri) : getMimeType(getExtension(file.getName()));
      return toMimeCode(mime) == 8;
    }

    public long getLength(Context context) {
      if (file != null) {
        return file.length();
      }
      Cursor cursor = null;
      try {
        cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
        return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
      } finally {
        closeQuietly(cursor);
      }
    }

    public boolean hasPersistablePermission(Context context) {
      if (uri == null) {
        return true;
      }
      for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
        if (permission.getUri().equals(uri)) {
          return true;
        }
      }
      return false;
    }

    /** The document can be opened now; showError reports it when it can't. */
    public boolean prepare(Context context, boolean showError) {
      boolean ready = !isEmpty() && (uri != null || AppUtils.hasStoragePermission(context)) && !isProtected();
      if (!ready && showError) {
        Messages.showToastRes(context, R.string.common_no_access);
      }
      return ready;
    }

    /** The folder can take the files of action; asks for the storage permission if needed. */
    public boolean prepare(Activity activity, ShareAction action) {
      return requestAccess(activity, getRequestCode(action));
    }

    /**
     * True when the app may write here; otherwise asks for the storage permission with
     * requestCode and returns false.
     */
    public boolean requestAccess(Activity activity, int requestCode) {
      if (uri != null) {
        return true;
      }
      return AppUtils.ensureWriteStoragePermission(activity, requestCode);
    }

    /** The document is there and can be opened for writing. */
    public boolean canAccess(Activity activity) {
      if (file != null) {
        return canWrite();
      }
      OutputStream out = null;
      try {
        out = activity.getContentResolver().openOutputStream(uri, "wa");
        return out != null;
      } catch (Exception e) {
        return false;
      } finally {
        closeQuietly(out);
      }
    }

    /** The document name inside this folder; create makes it when it isn't there. */
    public DocumentResult resolve(Context context, String name, boolean create) {
      if (file != null) {
        File child = new File(file, name);
        if (create && !file.exists()) {
          file.mkdirs();
        }
        return new DocumentResult(child);
      }
      if (uri == null) {
        return null;
      }
      DocumentFile folder = DocumentFile.fromTreeUri(context, uri);
      if (folder == null) {
        return null;
      }
      DocumentFile child = folder.findFile(name);
      if (child == null && create) {
        child = folder.createFile(getMimeType(getExtension(name)), name);
      }
      return child == null ? null : new DocumentResult(child.getUri());
    }

    /** The address of name with extension in this folder, or null when it isn't there. */
    public Uri getFileUri(Context context, String name, String extension) {
      DocumentResult child = resolve(context, name + extension, false);
      if (child == null || !child.exists(context)) {
        return null;
      }
      return child.getSharedUri(context);
    }

    /** The documents in this tree folder. */
    public Cursor query(Context context, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
      Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
      return context.getContentResolver().query(children, projection, selection, selectionArgs, sortOrder);
    }

    OutputStream openOutputStream(Context context) throws IOException {
      if (file != null) {
        return new FileOutputStream(file);
      }
      return context.getContentResolver().openOutputStream(uri, "wt");
    }

    /** Makes the file name in this folder and opens it for writing. */
    public OutputStream createOutputStream(Context context, String name) throws IOException {
      created = resolve(context, name, true);
      if (created == null) {
        return null;
      }
      return created.openOutputStream(context);
    }

    /** Lets the media store see the file that was made last. */
    public void notifyChanged(Context context) {
      DocumentResult target = created != null ? created : this;
      if (target.file != null) {
        MediaScannerConnection.scanFile(context, new String[]{target.file.getAbsolutePath()}, null, null);
      }
    }

    /** The address other apps can open: of the file made last in this folder, or of this one. */
    public Uri getSharedUri(Context context) {
      DocumentResult target = created != null ? created : this;
      if (target.uri != null) {
        return target.uri;
      }
      return getUriForFile(context, target.file);
    }

    /** A path PdfReader can open: the file itself, or a copy of the document in the cache. */
    public String getInputPath(Context context) throws IOException {
      if (file != null) {
        return file.getAbsolutePath();
      }
      File copy = new File(context.getCacheDir(), "input_" + getDisplayName(context));
      InputStream in = null;
      OutputStream out = null;
      try {
        in = context.getContentResolver().openInputStream(uri);
        out = new FileOutputStream(copy);
        copyStream(in, out);
      } finally {
        closeQuietly(in);
        closeQuietly(out);
      }
      return copy.getAbsolutePath();
    }

    /** Reads this workbook into styleSheet. */
    public boolean readInto(Context context, StyleSheet styleSheet) {
      try {
        return styleSheet.loadFromUri(context, uri != null ? uri : Uri.fromFile(file));
      } catch (Exception e) {
        Messages.handleExceptionSafely(e, context);
        return false;
      }
    }

    /** Saves styleSheet as the workbook name in this folder and returns the address to share. */
    public Uri saveWorkbook(Activity activity, StyleSheet styleSheet, String name) {
      OutputStream out = null;
      try {
        out = createOutputStream(activity, name.endsWith(".xlsx") ? name : name + ".xlsx");
        if (out == null || !styleSheet.write(activity, out)) {
          return null;
        }
        out.close();
        out = null;
        notifyChanged(activity);
        return getSharedUri(activity);
      } catch (Exception e) {
        Messages.handleException(e, activity);
        return null;
      } finally {
        closeQuietly(out);
      }
    }
  }
}
