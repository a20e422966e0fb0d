/*
 * Backs up the app's local database to the hidden app data folder of a user's Google Drive,
 * restores it, and browses ordinary Drive folders for file picking. Every public action first
 * checks Play services and the network, then builds a Drive client for the chosen account and
 * scope, then runs each Drive request as a Task on one background thread. Task listeners then
 * update dialogs, toasts or preferences. Uploads reuse a recent backup when one falls in the
 * current time window, and old backups beyond a fixed count are pruned afterwards. With no
 * network, the backup is written to a local file and a WorkManager job uploads it later.
 */
package app.drivebackup;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.list.AppInstance;
import com.elsania.territorios.R;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.common.FileListActivity;
import com.service.common.FileListFragment;
import com.service.common.drive.UploadWorker;

import app.db.DatabaseAdapter;

import files.FileUtils;

import app.util.Messages;
import app.util.Strings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One instance holds one Drive client at a time, and each init call replaces it, so methods that
 * touch drive directly (getFileStatus, openInputStream, getFileList) need an earlier successful
 * init through another method.
 */
public class DriveBackupManager {
  /**
   * Compared with a backup's description when the restore summary is built; a file whose
   * description equals this value gets no description line.
   */
  private static String BACKUP_TAG = "Backup";
  /**
   * Number of app data backups kept: cleanOldBackups deletes all but the newest eight, and
   * listRecentBackups offers at most eight to restore.
   */
  private final int keepCount = 8;
  /**
   * A single thread, so Drive tasks run one after another in submission order; cleanOldBackups
   * queued after an upload therefore sees the new file.
   */
  private final Executor executor = Executors.newSingleThreadExecutor();

  private Activity activity;
  private Context context;
  private Drive drive;
  /**
   * Receives the outcome of importing a downloaded backup; only the constructor that takes it sets
   * it, and it stays null otherwise.
   */
  private DatabaseAdapter.ImportCallback callback;
  /**
   * May be the empty string when no default account is enabled, and getAccount builds the Drive
   * Account from it unchanged.
   */
  private String accountName;
  /**
   * Non-null once a restore showed its dialog; downloadBackup uses this to choose between
   * importing at once and waiting for the user's confirmation.
   */
  private ProgressDialog progressDialog;
  /**
   * Raw list of MIME type strings built by setMimeFilter; null or empty means no type clause in
   * folder queries.
   */
  private List mimeFilter;
  /**
   * Set by backupToDrive before the upload, and read by findLatestBackup and upsertBackupFile to
   * choose the time window and the AutoSave property.
   */
  private boolean autoSave;
  /**
   * Both formats are assigned only in restoreFromDrive, so formatTimestamp works only after a
   * restore has started.
   */
  private DateFormat dateFormat;
  private DateFormat timeFormat;


  /**
   * Keeps the callback for writeBackupToLocal, which passes it to the database import.
   */
  public DriveBackupManager(Activity activity, DatabaseAdapter.ImportCallback callback) {
    this(activity);
    this.callback = callback;
  }

  /**
   * Creates a new instance without an activity, using the default account
   *
   * @param context Application context
   */
  public DriveBackupManager(Context context) {
    this(context, getDefaultAccountName(context));
  }

  public DriveBackupManager(Activity activity) {
    this(activity, getDefaultAccountName(activity));
  }

  /**
   * Creates a new instance without an activity
   *
   * @param context     Application context
   * @param accountName selected drive account
   */
  public DriveBackupManager(Context context, String accountName) {
    // No activity here, so paths that start an activity or post to the UI thread through it need
    // the Activity constructors.
    this.activity = null;
    this.context = context;
    this.accountName = accountName;
  }

  public DriveBackupManager(Activity activity, String accountName) {
    this.activity = activity;
    this.context = activity;
    this.accountName = accountName;
  }

  /**
   * Returns true only when Play services report success; otherwise it shows a fix-up dialog or an
   * error message and returns false.
   */
  public static boolean checkPlayServices(Activity activity) {
    return checkPlayServicesFor(activity, activity);
  }

  private static boolean checkPlayServicesFor(Context context, Activity activity) {
    // A result code of 0 is the Play services success value; any other code leads to the
    // resolution dialog when the user can fix it and an activity is available, or to a plain error
    // message otherwise.
    GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
    if (gApi != null) {
      int resultCode = gApi.isGooglePlayServicesAvailable(context);
      if (resultCode == 0) {
        return true;
      }
      try {
        // An exception while building or showing the dialog is swallowed and falls through to the
        // generic error message.
        if (activity != null && gApi.isUserResolvableError(resultCode)) {
          gApi.getErrorDialog(activity, resultCode, 1010).show();
          return false;
        }
      } catch (Exception ignore) {
      }
    }
    Messages.showErrorMessage(context, "Latest version of Google Play Service not found!");
    return false;
  }

  /**
   * Builds a sign-in intent that asks for the given Drive scope plus the email address; the client
   * is signed out first, so the previous sign-in is cleared before the chooser runs.
   */
  private static Intent buildSignInIntent(Context context, String scopes) {
    GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestScopes(new Scope(scopes))
        .requestEmail()
        .build();
    GoogleSignInClient client = GoogleSignIn.getClient(context, signInOptions);
    client.signOut();
    return client.getSignInIntent();
  }

  public static Intent getAppDataSignInIntent(Context context) {
    return buildSignInIntent(context, "https://www.googleapis.com/auth/drive.appdata");
  }

  public static Intent getReadonlySignInIntent(Context context) {
    return buildSignInIntent(context, "https://www.googleapis.com/auth/drive.readonly");
  }

  /**
   * Creates an OAuth2 credential limited to the one scope string, bound to the given account;
   * tokens are fetched when Drive requests run.
   */
  public static GoogleAccountCredential createCredential(Context context, Account account, String scopes) {
    GoogleAccountCredential gac = GoogleAccountCredential.usingOAuth2(
        context,
        Collections.singleton(scopes));
    gac.setSelectedAccount(account);
    return gac;
  }

  /**
   * Returns the stored account only when the default-account switch is on; in every other case it
   * returns the empty string.
   */
  public static String getDefaultAccountName(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    if (preferences.getBoolean("prefDBOnlineAccountDefault", false)) {
      return preferences.getString("prefAccounDefault", "");
    }
    return "";
  }

  /**
   * Opens the file browser activity in Drive mode for a result; nothing starts when Play services
   * or the network check fails.
   */
  public static void openDriveFileList(Activity activity) {
    try {
      if (checkPlayServicesFor(activity, activity) && AppUtils.isNetworkAvailable(activity, true)) {
        Intent intent = new Intent(activity, FileListActivity.class);
        intent.putExtra("usingDrive", true);
        intent.putExtra("FilterTypeFile", 10);
        activity.startActivityForResult(intent, 1021);
      }
    } catch (Exception ex) {
      Messages.handleException(ex, activity);
    }
  }

  /**
   * Reads the email of the account chosen in the sign-in result. The task is checked at once, so
   * the email comes back only when the task has already succeeded; failure or an unfinished task
   * yields null, and a failure is also logged and reported.
   */
  public static String handleSignInResult(final Context context, Intent data) {

    GoogleSignIn.getLastSignedInAccount(context);

    Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(data);

    signInTask = signInTask.addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(Exception ex) {
        Log.e("ContentValues", "Unable to sign in.", ex);
        Messages.handleExceptionSafely(ex, context);
      }
    });

    GoogleSignInAccount gsa = signInTask.isSuccessful() ? signInTask.getResult() : null;

    if (gsa == null) {
      return null;
    } else {
      return gsa.getEmail();
    }
  }

  /**
   * Used as the description of each newly created backup, so the restore chooser can show which
   * device made it.
   */
  private String deviceName() {
    return Build.BRAND + " - " + Build.MODEL;
  }

  // Looks for a backup modified since the start of the current interval
  private File findLatestBackup() throws IOException {
    long currentTime = System.currentTimeMillis();
    long delta = 60000; // 1 minute
    String query = "";
    if (this.autoSave) {
      delta = 10800000; // 3 hours
      query = " And Not appProperties has { key='AutoSave' and value='false' }";
    }
    currentTime /= delta;
    currentTime *= delta;
    DateTime dateTime = new DateTime(currentTime);
    FileList result = drive.files().list()
        .setSpaces("appDataFolder")
        .setFields("files(id, description,size,modifiedTime)")
        .setPageSize(1)
        .setQ("modifiedTime >= '" + dateTime.toStringRfc3339() + "' " + query)
        .setOrderBy("modifiedTime desc")
        .execute();
    if (result.getFiles().isEmpty()) {
      return null;
    } else {
      return result.getFiles().get(0);
    }
  }

  private String describeDrive() {
    return "My App Drive (" + accountName + ")";
  }

  /**
   * Shows a non-cancelable dialog with a 0–100 bar. Its OK button is hidden until a download
   * finishes, and then downloadBackup reveals it and wires it to the import.
   */
  private void showProgressDialog() {
    dismissProgressDialog();
    this.progressDialog = new ProgressDialog(context);
    progressDialog.setCancelable(false);
    progressDialog.setIcon(AppUtils.getAppIcon(context));
    progressDialog.setTitle(R.string.Backup);
    progressDialog.setMessage(context.getString(R.string.msgFetchingBackup));
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setProgress(0);
    progressDialog.setMax(100);
    // The OK button is created with no listener so that the button exists and can later be
    // fetched, hidden and given its own click handler.
    progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dismissProgressDialog();
          }
        });
    progressDialog.show();
    // Hidden only after show(), because the dialog's buttons do not exist before it is shown.
    progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
  }

  /**
   * Picks the message in this order: a localized "Drive full" text when the first error reason is
   * storageQuotaExceeded, then the JSON error's message, then the exception's own message. The
   * result is shown under a Drive title line.
   */
  private void showErrorMessage(Exception ex) {
    String driveMsg = null;
    if (ex instanceof GoogleJsonResponseException) {
      GoogleJsonError gjError = ((GoogleJsonResponseException) ex).getDetails();
      if (gjError != null) {
        List<GoogleJsonError.ErrorInfo> errorList = gjError.getErrors();
        if (errorList != null && errorList.size() > 0) {
          Object obj = errorList.get(0).get("reason");
          if (obj != null && obj instanceof String) {
            String reason = (String) obj;
            if (Strings.equalsNullSafe(reason, "storageQuotaExceeded")) {
              driveMsg = Strings.joinLinesRes(context, R.string.error_driveFull, R.string.subAdviceClearDrive);
            }
          }
        }
        if (Strings.isNullOrEmpty(driveMsg)) {
          Object obj = gjError.get("message");
          if (obj instanceof String) {
            driveMsg = (String) obj;
          }
        }
      }
    }
    if (Strings.isNullOrEmpty(driveMsg)) {
      driveMsg = ex.getMessage();
    }
    Messages.showErrorMessage(context, Strings.joinLines(Strings.appendSuffixRes(context, R.string.title_Drive), driveMsg));
  }

  private boolean hasPlayServices() {
    return checkPlayServicesFor(context, activity);
  }

  /**
   * Lists app data files oldest first and deletes from the front until eight remain. Example: with
   * 11 backups, count is 3 and the three oldest go; with 5, count is -2 and nothing is deleted.
   * Any failed delete fails the whole task.
   */
  private Task<Integer> cleanOldBackups() {
    return (Tasks.call(executor, new Callable<Integer>() {
      @Override
      public Integer call() throws IOException {
        FileList result = listAppDataFilesByDate();
        int deleteCount = 0;
        int count = result.getFiles().size() - keepCount;
        for (int i = 0; i < count; i++) {
          drive.files().delete(result.getFiles().get(i).getId()).execute();
          deleteCount++;
        }
        return deleteCount;
      }
    }));
  }

  /**
   * Builds a new Drive client with the given scope and stores it in drive, named after the app's
   * label; on any error it reports it and returns false, leaving the earlier client in place.
   */
  private boolean initDriveService(Account account, String scopes) {
    try {
      Drive.Builder builder = new Drive.Builder(
          new NetHttpTransport(),
          GsonFactory.getDefaultInstance(),
          buildCredential(account, scopes))
          .setApplicationName(context.getString(context.getApplicationInfo().labelRes));
      // A Drive root URL set in the preferences (a server on this machine) replaces Google's.
      String rootUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("prefDriveRootUrl", "");
      if (!Strings.isNullOrEmpty(rootUrl)) {
        builder.setRootUrl(rootUrl);
      }
      drive = builder.build();
      return true;
    } catch (ExceptionInInitializerError ex) {
      // This Error is caught on its own because catch (Exception) would not reach it.
      Messages.showError(ex, context);
    } catch (Exception ex) {
      Messages.handleExceptionSafely(ex, context);
    }
    return false;
  }

  private boolean initAppDataDrive(Account account) {
    return initDriveService(account, "https://www.googleapis.com/auth/drive.appdata");
  }

  private boolean initReadOnlyDrive(Account account) {
    return initDriveService(account, "https://www.googleapis.com/auth/drive.readonly");
  }

  /**
   * Deletes every listed app data file one by one; a single failed delete is logged and counted
   * rather than stopping the loop, so on success deletedCount + failedCount equals totalCount.
   * Only a failed listing fails the task.
   */
  private Task<DeleteResult> deleteAllBackups() {
    return Tasks.call(executor, new Callable<DeleteResult>() {
      @Override
      public DeleteResult call() throws IOException {
        DeleteResult deleteResult = new DeleteResult();
        deleteResult.deletedCount = 0;
        deleteResult.failedCount = 0;
        deleteResult.totalCount = 0;

        FileList result = listAppDataFilesByDate();
        if (result != null && result.getFiles().size() > 0) {
          deleteResult.totalCount = result.getFiles().size();
          for (File file : result.getFiles()) {
            try {
              drive.files().delete(file.getId()).execute();
              deleteResult.deletedCount++;
            } catch (Exception ex) {
              Messages.logException(ex);
              deleteResult.failedCount++;
            }
          }
        }
        return deleteResult;
      }
    });
  }

  /**
   * Downloads the whole file into memory on the background thread; progress reaches the listener
   * set on the request's downloader.
   */
  private Task<ByteArrayOutputStream> fetchMedia(final Drive.Files.Get request) {
    return Tasks.call(executor, new Callable<ByteArrayOutputStream>() {
      @Override
      public ByteArrayOutputStream call() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        request.executeMediaAndDownloadTo(out);
        return out;
      }
    });
  }

  /**
   * The progress listener is created only when a progress dialog is showing; otherwise null is set
   * and no progress is posted. With no network nothing is requested.
   */
  private void downloadBackup(final File file) {
    DownloadListener viewer = null;
    if (this.progressDialog != null) {
      viewer = new DownloadListener(file);
    }
    try {
      if (AppUtils.isNetworkAvailable(context, true)) {
        final Drive.Files.Get request = drive.files().get(file.getId());
        MediaHttpDownloader downloader = request.getMediaHttpDownloader();
        // chunkSizeFor has to be set before fetchMedia runs, because the downloader uses it for
        // the ranged requests.
        downloader.setChunkSize(chunkSizeFor(file)).setProgressListener(viewer);
        fetchMedia(request)
            .addOnSuccessListener(new OnSuccessListener<ByteArrayOutputStream>() {
              @Override
              public void onSuccess(ByteArrayOutputStream stream) {
                handleDownloaded(stream);
              }

              // Without a dialog the backup is imported at once. With one, the import waits for
              // OK, and Cancel closes the stream without importing. Setting View click listeners
              // directly replaces the dialog's own handling, so each handler dismisses the dialog
              // itself.
              public void handleDownloaded(final ByteArrayOutputStream stream) {
                if (progressDialog == null) {
                  writeBackupToLocal(stream);
                } else {
                  View yesButton = progressDialog.getButton(ProgressDialog.BUTTON_POSITIVE);
                  yesButton.setVisibility(View.VISIBLE);
                  yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      writeBackupToLocal(stream);
                      dismissProgressDialog();
                    }
                  });
                  View cancelButton = progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE);
                  cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      FileUtils.closeQuietly(stream);
                      dismissProgressDialog();
                    }
                  });
                }
              }
            })
            .addOnFailureListener(new OnFailureListener() {
              @Override
              public void onFailure(Exception ex) {
                dismissProgressDialog();
                Messages.handleExceptionSafely(ex, context);
              }
            });
      }
    } catch (Exception ex) {
      dismissProgressDialog();
      Messages.handleExceptionSafely(ex, context);
    }
  }

  /**
   * Lists at most one app data file id; only success or failure matters, as a probe that the
   * account has authorized app data access.
   */
  private Task<FileList> queryAppDataFiles() {
    return Tasks.call(executor, new Callable<FileList>() {
      @Override
      public FileList call() throws IOException {
        return drive.files().list()
            .setSpaces("appDataFolder")
            .setFields("files(id)")
            .setPageSize(1)
            .execute();
      }
    });
  }

  /**
   * Newest-first list of up to eight backups with the fields the chooser and restore message show.
   */
  private Task<FileList> listRecentBackups() {
    return Tasks.call(executor, new Callable<FileList>() {
      @Override
      public FileList call() throws IOException {
        return drive.files().list()
            .setSpaces("appDataFolder")
            .setFields("files(id, description,size,modifiedTime)")
            .setPageSize(keepCount)
            .setOrderBy("modifiedTime desc")
            .execute();
      }
    });
  }

  /**
   * Picks the download chunk size from the file size in bytes. Files up to 104,857.6 bytes get 32
   * MiB, which means one request. Above that, the file is split into 2, 3, 4 or 6 chunks at the
   * 256 KiB, 512 KiB, 1 MiB and 2 MiB limits, and anything larger uses 419,430-byte chunks.
   * Example: 200,000 bytes is under 262,144, so the size is 200,000 / 2 + 1 = 100,001.
   */
  private int chunkSizeFor(File file) {

    int chunkSize = 32 * 1024 * 1024; // 32M
    long fileSize = file.getSize();
    // files up to 0.1M are fetched in one block
    double fileSizeInKW = file.getSize();
    if (fileSizeInKW <= 104857.6) {
      return chunkSize;
    } else if (fileSizeInKW <= 256.0 * 1024) {
      chunkSize = (int) (fileSize / 2) + 1;
    } else if (fileSizeInKW <= 512.0 * 1024) {
      chunkSize = (int) (fileSize / 3) + 1;
    } else if (fileSize <= 1024 * 1024) {
      chunkSize = (int) (fileSize / 4) + 1;
    } else if (fileSize <= 1024 * 1024 * 2) {
      chunkSize = (int) (fileSize / 6) + 1;
    } else {
      // larger files are fetched in blocks of about 0.4M
      chunkSize = 419430;
    }
    return chunkSize;
  }

  private GoogleAccountCredential buildCredential(Account account, String whatScopes) {
    return createCredential(context, account, whatScopes);
  }

  private Account getAccount() {
    return new Account(accountName, "com.google");
  }

  /**
   * Lists one Drive folder sorted with folders first and then by name. In small mode it pages 100
   * at a time: an entry for the parent appears only on the first page, and a full page of 100 adds
   * a "load more" entry. Without small mode a single unpaged request is made and no token is kept.
   * The root folder never gets a parent entry.
   */
  private Task<FilePage> listFiles(final FileListFragment.FileEntry parent, final String folderId, final String pageToken, final boolean small) {
    return Tasks.call(executor, new Callable<FilePage>() {
      @Override
      public FilePage call() throws IOException {
        Drive.Files.List builder = drive.files().list()
            .setSpaces("drive")
            .setFields("nextPageToken, files(id, name, size, modifiedTime, mimeType, parents)")
            .setQ(buildParentQuery(folderId))
            .setOrderBy("folder, name");

        if (small) {
          builder.setPageSize(100);
          if (pageToken != null) {
            builder.setPageToken(pageToken);
          }
        }
        FileList result = builder.execute();

        FilePage filePage = new FilePage();
        filePage.files = new ArrayList<FileListFragment.FileEntry>();

        if ((!small || pageToken == null) && !Strings.equalsNullSafe(folderId, "root")) {
          filePage.files.add(new FileListFragment.FileEntry(parent));
        }
        if (small)
          filePage.nextPageToken = result.getNextPageToken();
        for (File file : result.getFiles()) {
          long size = 0L;
          // Folders and some Drive-native files have no size, so those entries get 0.
          if (file.getSize() != null)
            size = file.getSize();
          filePage.files.add(new FileListFragment.FileEntry(file.getId(), file.getName(),
              file.getModifiedTime().getValue(),
              size,
              Strings.equalsNullSafe(file.getMimeType(),
                  "application/vnd.google-apps.folder"), parent));
        }
        if (small && result.getFiles().size() == 100) {
          filePage.files.add(new FileListFragment.FileEntry(parent, true));
        }
        return filePage;
      }
    });
  }

  /**
   * Ascending by modification time, so index 0 is the oldest; cleanOldBackups depends on that
   * order.
   */
  private FileList listAppDataFilesByDate() throws IOException {
    return drive.files().list()
        .setSpaces("appDataFolder")
        .setFields("files(id)")
        .setOrderBy("modifiedTime")
        .execute();
  }

  /**
   * Example: folder "abc" with only image/jpeg in the filter gives " trashed=false  and 'abc' in
   * parents and (mimeType='application/vnd.google-apps.folder' or mimeType = 'image/jpeg')".
   * Folders are always kept so the user can still navigate.
   */
  private String buildParentQuery(String folderId) {
    StringBuilder query = new StringBuilder();
    query.append(" trashed=false ");
    query.append(" and '").append(folderId).append("' in parents");
    if (mimeFilter != null && !mimeFilter.isEmpty()) {
      query.append(" and (mimeType='").append("application/vnd.google-apps.folder").append("'");
      for (String mime : (List<String>) mimeFilter) {
        query.append(" or mimeType = '").append(mime).append("'");
      }
      query.append(")");
    }
    return query.toString();
  }

  /**
   * Turns each set bit into MIME types, so flags combine. Example: 0x2 | 0x8 adds six image types
   * and application/pdf. Each call starts a fresh list, and a value of 0 leaves it empty, which
   * removes the type clause.
   */
  public void setMimeFilter(int typeFilter) {
    mimeFilter = new ArrayList<String>();
    if ((typeFilter & 0x2) == 0x2) {
      mimeFilter.add("image/jpeg");
      mimeFilter.add("image/png");
      mimeFilter.add("image/gif");
      mimeFilter.add("image/bmp");
      mimeFilter.add("image/jpg");
      mimeFilter.add("image/webp");
    }
    if ((typeFilter & 0x40) == 0x40)
      mimeFilter.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    if ((typeFilter & 0x4) == 0x4)
      mimeFilter.add("application/vnd.ms-excel");
    if ((typeFilter & 0x8) == 0x8)
      mimeFilter.add("application/pdf");
    if ((typeFilter & 0x10) == 0x10)
      mimeFilter.add("application/vnd.google-earth.kml+xml");
    if ((typeFilter & 0x80) == 0x80)
      mimeFilter.add("text/xml");
    if ((typeFilter & 0x100) == 0x100)
      mimeFilter.add("application/epub+zip");
    if ((typeFilter & 0x200) == 0x200)
      mimeFilter.add("application/octet-stream");
    if ((typeFilter & 0x20) == 0x20) {
      mimeFilter.add("text/dat");
      mimeFilter.add("application/octet-stream");
    }
  }

  private String formatTimestamp(DateTime dateTime, boolean short_) {
    return formatDateTime(new Date(dateTime.getValue()), short_);
  }

  private String formatDateTime(Date date, boolean short_) {
    // The short form joins date and time with a spaced bullet for the chooser rows; the long form
    // uses a comma for the restore summary.
    String result = dateFormat.format(date).concat((short_) ? "  \u2022  " : ",  ").concat(timeFormat.format(date));
    return result;
  }

  /**
   * Deletes every app data backup and reports one of four outcomes. Example: 5 files, 3 deleted
   * and 2 failed gives the partial-failure text plus the plural count for 2.
   */
  public void deleteAllBackupsWithUi() {
    try {
      if (hasPlayServices() && AppUtils.isNetworkAvailable(context, true)) {
        if (initAppDataDrive(getAccount())) {
          Messages.showToastRes(context, R.string.msgDeletingBackup);
          deleteAllBackups().addOnSuccessListener(new OnSuccessListener<DeleteResult>() {
            @Override
            public void onSuccess(DeleteResult result) {
              handleDeleteResult(result);
            }

            public void handleDeleteResult(DeleteResult result) {
              if (result.totalCount == 0) {
                Messages.showToastRes(context, R.string.msgNoBackupFileFound_long);
              } else if (result.deletedCount == result.totalCount) {
                Messages.showToastRes(context, R.string.allQuotaDeleted);
              } else {
                if (result.failedCount == result.totalCount) {
                  Messages.showToastRes(context, R.string.textDeleteKMLFilesFailed);
                } else {
                  String msg = Strings.joinLines(context.getString(R.string.patternFailedDeleteQuota), context.getResources().getQuantityString(R.plurals.numberOfQuotas,
                      result.failedCount, result.failedCount));
                  Messages.showToast(context, msg);
                }
              }
            }
          }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception ex) {
              Messages.handleExceptionSafely(ex, context);
            }
          });
        }
      }
    } catch (Exception ex) {
      Messages.handleExceptionSafely(ex, context);
    }
  }

  /**
   * autoSave is stored before anything else because the upload path reads it. With Play services
   * but no network, the database is saved locally and queued for upload instead.
   */
  public void backupToDrive(boolean autoSave) {
    if (hasPlayServices()) {
      this.autoSave = autoSave;
      if (AppUtils.isNetworkAvailable(context, false)) {
        if (initAppDataDrive(getAccount())) {
          backupLocalFile()
              .addOnSuccessListener(new OnSuccessListener<File>() {
                @Override
                public void onSuccess(File file) {
                  handleBackupFile(file);
                }

                // The local offline copy is removed after a successful upload. Pruning is started
                // without waiting, and it runs after the upload on the same single thread.
                public void handleBackupFile(File file) {
                  Log.i("ContentValues", "Backup drive Success!");
                  FileUtils.deleteFile(context, getLocalBackupFile());
                  if (!DriveBackupManager.this.autoSave) {
                    Messages.showToast(context, Strings.joinLines(context.getString(R.string.msgBackupSuccessful), describeDrive()));
                  }

                  cleanOldBackups();
                }
              })
              .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception ex) {
                  // When authorization is needed, a manual backup launches the consent screen. An
                  // automatic one cannot ask the user, so it shows a toast and switches the
                  // auto-backup preference off.
                  if (!(ex instanceof UserRecoverableAuthIOException)) {
                    Messages.logException(ex);
                    showErrorMessage(ex);
                  } else {
                    if (!DriveBackupManager.this.autoSave) {
                      startResolutionForResult(((UserRecoverableAuthIOException) ex), 1006);
                    } else {
                      Messages.showToast(context, Strings.joinLines(context.getString(R.string.msgAutomaticBackupFailed), ex.getMessage()));
                      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                      editor.putBoolean("prefDBOnlineBackupAuto", false);
                      editor.commit();

                    }
                  }
                }
              });
        }
      } else {
        runLocalBackup();
      }
    }
  }

  public void restoreFromDrive() {
    restoreFromDrive(true);
  }

  /**
   * Lists recent backups: none shows an error, one downloads at once, and several open a chooser.
   * The date and time formats are set here because the chooser and the download summary use them.
   */
  public void restoreFromDrive(boolean showDialog) {

    try {
      if (hasPlayServices() && AppUtils.isNetworkAvailable(context, true)) {

        if (showDialog) {
          showProgressDialog();
        }

        if (initAppDataDrive(getAccount())) {
          dateFormat = DateUtils.getDateFormat(context);
          timeFormat = android.text.format.DateFormat.getTimeFormat(context);
          listRecentBackups().addOnSuccessListener(new OnSuccessListener<FileList>() {
            @Override
            public void onSuccess(FileList result) {
              handleBackups(result);
            }

            public void handleBackups(FileList result) {
              if (result == null || result.getFiles().size() == 0) {
                String msg = Strings.joinLinesWithExtras(context.getString(R.string.msgNoBackupFileFound), describeDrive(),
                    context.getString(R.string.subAdviceMakeBackup));
                Messages.showErrorMessage(context, msg);
                dismissProgressDialog();
              } else if (result.getFiles().size() > 1) {
                showBackupChooser(result.getFiles());
              } else {
                downloadBackup(result.getFiles().get(0));
              }
            }
          }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception ex) {
              dismissProgressDialog();
              // An authorization problem starts the consent activity; any other error is reported.
              handleAuthException(ex, 1007);
            }
          });

        }
      }
    } catch (Exception ex) {
      Messages.handleExceptionSafely(ex, context);
    }
  }

  /**
   * Each row shows the backup's description, then its modified time and size. Nothing is shown if
   * the activity is already gone, and picking a row starts the download with the progress dialog
   * still open.
   */
  private void showBackupChooser(final List<File> files) {
    ArrayAdapter<File> adapter = new ArrayAdapter<File>(context,
        R.layout.simple_list_item_2, android.R.id.text1, files) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView text1 = (TextView) v.findViewById(android.R.id.text1);
        TextView text2 = (TextView) v.findViewById(android.R.id.text2);
        File file = files.get(position);
        text1.setText(file.getDescription());
        text2.setText(new StringBuilder(formatTimestamp(file.getModifiedTime(), true)).append("   (").append(FileUtils.formatFileSize(
            file.getSize(), true))
            .append(")"));
        return v;
      }
    };
    if (isActivityDestroyed()) return;
    new AlertDialog.Builder(context)
        .setIcon(AppUtils.getAppIcon(context))
        .setTitle(R.string.Backup).setAdapter(adapter, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        downloadBackup(files.get(which));
      }
    })
        .setCancelable(false)
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dismissProgressDialog();
          }
        })
        .show();
  }

  private boolean isActivityDestroyed() {
    return AppUtils.isActivityDestroyed(activity);
  }

  /**
   * Dismisses only a showing dialog whose activity is still alive.
   */
  private void dismissProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing() && !isActivityDestroyed()) {
      progressDialog.dismiss();
    }
  }

  /**
   * Needs an instance made with an Activity, because the consent screen is started from it for a
   * result with the given request code.
   */
  public void handleAuthException(Exception ex, int requestCode) {
    if (ex instanceof UserRecoverableAuthIOException) {
      startResolutionForResult(((UserRecoverableAuthIOException) ex), requestCode);
    } else {
      Messages.handleExceptionSafely(ex, context);
    }
  }

  private void startResolutionForResult(UserRecoverableAuthIOException authException, int requestCode) {
    Intent intent = authException.getIntent();
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Makes a blocking request, so callers must stay off the UI thread, and it needs a Drive client
   * set up beforehand. On failure exists stays false and fileName holds a readable reason. A 404
   * reads as "deleted", a missing authorization asks for consent, and no network reads as "not
   * fetched".
   */
  public FileStatus getFileStatus(String fileId) {
    FileStatus status = new FileStatus();
    status.fileId = fileId;
    status.exists = false;
    try {
      if (AppUtils.isNetworkAvailable(context, false)) {
        File result = drive.files().get(fileId)
            .setFields("name, webContentLink, webViewLink, mimeType")
            .execute();
        if (result != null) {
          status.fileName = result.getName();
          status.webLink = result.getWebViewLink();
          status.fileType = FileUtils.toMimeCode(result.getMimeType());
          status.exists = true;
        } else {
          status.fileName = context.getString(R.string.msgSourceFileDeleted);
        }
      } else {
        status.fileName = context.getString(R.string.msgSourceFileNotFetched);
      }
    } catch (UserRecoverableAuthIOException uaEx) {
      status.fileName = context.getString(R.string.msgAuthorizeSourceFile);
    } catch (GoogleJsonResponseException guex) {
      int statusCode = guex.getStatusCode();
      if (statusCode == 404) {
        status.fileName = context.getString(R.string.msgSourceFileDeleted);
      } else {
        status.fileName = context.getString(R.string.msgSourceFileError);
      }
    } catch (Exception ex) {
      Messages.logException(ex);
      status.fileName = context.getString(R.string.msgSourceFileError);
    }
    return status;
  }

  /**
   * Streams the file's content from Drive with a blocking call; it returns null with no network or
   * on any error, and the caller must close the returned stream.
   */
  public InputStream openInputStream(FileStatus status) {
    try {
      if (AppUtils.isNetworkAvailable(context, true)) {
        return drive.files().get(status.fileId).executeMediaAsInputStream();
      }
    } catch (OutOfMemoryError ex) {
      Messages.showToastRes(context, R.string.errorOutOfMemory);
    } catch (Exception ex) {
      Messages.handleExceptionSafely(ex, context);
    } catch (Error ex) {
      Messages.showError(ex, context);
    }
    return null;
  }

  public Task<FilePage> getFileList(FileListFragment.FileEntry parent, String folderId, String pageToken, boolean small) {
    return listFiles(parent, folderId, pageToken, small);
  }

  /**
   * Receives download progress on the background thread and moves each update to the UI thread
   * through the activity, so it needs an Activity-backed instance with a progress dialog.
   */
  class DownloadListener implements MediaHttpDownloaderProgressListener {

    final File file;

    DownloadListener(File file) {
      this.file = file;
    }

    @Override
    public void progressChanged(MediaHttpDownloader status) {
      activity.runOnUiThread(new DownloadStatusTask(status));
    }

    class DownloadStatusTask implements Runnable {
      private final MediaHttpDownloader status;

      DownloadStatusTask(final MediaHttpDownloader status) {
        this.status = status;
      }

      /**
       * In progress, the bar is set from the 0.0–1.0 progress fraction times 100. On completion
       * the dialog turns into a confirmation summary with description, modified time and size.
       */
      public void run() {
        switch (status.getDownloadState()) {
          case MEDIA_IN_PROGRESS:
            activity.runOnUiThread(new ProgressTask());

            break;
          case MEDIA_COMPLETE:
            StringBuilder msg = new StringBuilder(context.getString(R.string.msgRestoreComplete));
            msg.append(context.getString(R.string.msgImportOverwriteLocal));
            if (!Strings.equalsNullSafe(file.getDescription(), BACKUP_TAG)) {
              msg.append("\n   \u2022 ").append(file.getDescription());
            }

            msg.append("\n   \u2022 ").append(formatTimestamp(file.getModifiedTime(), false))
                .append("\n   \u2022 ").append(FileUtils.formatFileSize(file.getSize(), true));
            progressDialog.setProgress(100);
            progressDialog.setMessage(msg.toString());
            break;
          default:
            break;
        }
      }

      class ProgressTask implements Runnable {
        @Override
        public void run() {
          progressDialog.setProgress((int) (status.getProgress() * 100.0));
        }
      }
    }
  }

  /**
   * Imports the in-memory backup into the database through the stored callback, then closes the
   * stream.
   */
  private void writeBackupToLocal(ByteArrayOutputStream stream) {
    try {
      DatabaseAdapter.importFromStream(activity, callback, stream);
      FileUtils.closeQuietly(stream);
    } catch (Exception e) {
      Messages.handleExceptionSafely(e, context);
    }
  }

  /**
   * Reads the database file location and uploads it on the background thread so the caller's
   * thread does not block.
   */
  private Task<File> backupLocalFile() {
    return Tasks.call(executor, new Callable<File>() {
      @Override
      public File call() throws IOException {
        java.io.File file = DatabaseAdapter.getDatabaseFile(context);
        return upsertBackupFile(file);
      }
    });
  }

  /**
   * Uploads the given file synchronously and deletes it afterwards. It returns true whenever the
   * Drive client was set up, even when the file was missing, and false on setup failure or an
   * upload error.
   */
  public boolean backupFile(java.io.File file) {

    try {
      if (hasPlayServices() && initAppDataDrive(getAccount())) {
        if (file.exists()) {
          upsertBackupFile(file);
          FileUtils.deleteFile(context, file);
        }
        return true;
      }
    } catch (IOException io) {
      Messages.logException(io);
    }
    return false;
  }

  /**
   * Updates the newest backup from findLatestBackup when there is one, or else creates a new file
   * in the app data folder. Manual saves are tagged AutoSave=false, so automatic saves never
   * overwrite them. An update sets the modified time to now, which keeps the file at the top of
   * the newest-first listing.
   */
  private File upsertBackupFile(java.io.File file) throws IOException {
    String mimeType = "application/" + ((AppInstance) context.getApplicationContext()).getMimeSubtype();
    FileContent mediaContent = new FileContent(mimeType, file);
    File appDataFile = findLatestBackup();
    File metadata;
    if (appDataFile == null) {
      metadata = new File()
          .setParents(Collections.singletonList("appDataFolder"))
          .setName(file.getName())
          .setDescription(deviceName());
      if (!this.autoSave) {
        Map<String, String> appProp = new HashMap<>();
        appProp.put("AutoSave", String.valueOf(this.autoSave));
        metadata.setAppProperties(appProp);
      }
      return drive.files().create(metadata, mediaContent).execute();
    } else {
      metadata = new File();
      metadata.setModifiedTime(new DateTime(System.currentTimeMillis()));
      if (!this.autoSave) {
        Map<String, String> appProp = new HashMap<>();
        appProp.put("AutoSave", String.valueOf(this.autoSave));
        metadata.setAppProperties(appProp);
      }
      return drive.files().update(appDataFile.getId(), metadata, mediaContent).execute();
    }
  }

  /**
   * The Drive service of the account's app data folder, or null when it can't be set up.
   */
  public Drive connectAppData() {
    return (hasPlayServices() && initAppDataDrive(getAccount())) ? drive : null;
  }

  /**
   * Switches the client to read-only scope for the current account; it reports only whether the
   * client could be built, not whether access was granted.
   */
  public boolean checkReadonlyAccess() {
    Account account = getAccount();
    boolean result = initReadOnlyDrive(account);
    return result;
  }

  public boolean checkReadonlyAccessFor(String accountName) {
    // Changes the account for all later calls on this instance, not just this check.
    this.accountName = accountName;
    return checkReadonlyAccess();
  }

  /**
   * A successful probe of the app data folder enables and checks the preference. A failure leaves
   * its checked state and may start the consent screen. Once the probe is queued the method
   * returns, so the trailing disable runs only when the synchronous checks fail or throw.
   */
  public void checkBackupPreference(final CheckBoxPreference preference) {
    try {
      if (hasPlayServices() && AppUtils.isNetworkAvailable(context, true) && initAppDataDrive(getAccount())) {
        queryAppDataFiles().addOnSuccessListener(new OnSuccessListener<FileList>() {
          @Override
          public void onSuccess(FileList result) {
            handleFiles(result);
          }

          public void handleFiles(FileList result) {
            enablePreference(preference);
          }
        }).addOnFailureListener(new OnFailureListener() {
          @Override
          public void onFailure(Exception ex) {
            disablePreference(preference);
            handleAuthException(ex, 1009);
          }
        });

        return;
      }
    } catch (Exception ex) {
      Messages.handleExceptionSafely(ex, context);
    }
    disablePreference(preference);
  }

  private void enablePreference(CheckBoxPreference preference) {
    preference.setEnabled(true);
    preference.setChecked(true);
    preference.setSummaryOff(R.string.msgAutobackupNotAuthorized);
  }

  private void disablePreference(CheckBoxPreference preference) {
    preference.setEnabled(true);
    preference.setSummaryOff(R.string.msgAutobackupNotAuthorized);
  }

  // Without network the backup is written locally and uploaded later by a worker
  private void runLocalBackup() {
    java.io.File file = getLocalBackupFile();
    DatabaseAdapter.restoreFromFile(context, true, false, file);
    scheduleUploadWork();
  }

  /**
   * Names the file "backup@" followed by the account name up to its first '@'. An empty account
   * name gives "backup@", so each account has its own file in app-private storage.
   */
  public java.io.File getLocalBackupFile() {
    String backupFileName = "backup";
    backupFileName += "@" + accountName.split("@")[0];
    java.io.File file = new java.io.File(context.getFilesDir(), backupFileName);
    return file;
  }

  /**
   * Any queued upload with this tag is cancelled first, so only one is pending; the new one runs
   * once a network connection is available.
   */
  private void scheduleUploadWork() {
    WorkManager workManager = WorkManager.getInstance(context);
    workManager.cancelAllWorkByTag("Backup");
    Constraints constraints = new Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build();
    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UploadWorker.class)
        .setConstraints(constraints)
        .addTag("Backup")
        .build();
    workManager.enqueue(request);
  }

  /**
   * Counters filled by deleteAllBackups; totalCount stays 0 when no backups were listed.
   */
  private class DeleteResult {
    int deletedCount;
    int failedCount;
    int totalCount;
  }

  /**
   * fileType keeps -2 and webLink stays null unless the file was found.
   */
  public static class FileStatus {
    public String fileId;
    public String fileName;
    public boolean exists;
    public String webLink = null;
    public int fileType = -2;
  }

  /**
   * files holds entries in display order, including any parent and "load more" entries;
   * nextPageToken is set only in small mode and is null on the last page.
   */
  public class FilePage {
    public List files;
    public String nextPageToken;
  }
}
