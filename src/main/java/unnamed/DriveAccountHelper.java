package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.service.common.drive.SyncWorker;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.db.DatabaseAdapter;
import app.drivebackup.DriveBackupManager;
import app.util.Messages;
import app.util.Strings;

/**
 * Synchronization files of one Drive account. Each device uploads its database as a
 * "sync@&lt;user&gt;" file into the account's app data folder. "Mine" are the files named after this
 * account, the "others'" are those uploaded under any other name; synchronizing the others' files
 * brings them into the local "sync" folder.
 */
public class DriveAccountHelper {
  private static final String SYNC_PREFIX = "sync@";

  public interface Callback {
    void onFiles(List<File> files);
  }

  public final Context context;
  public final String accountName;
  /**
   * Single thread, so listing, upload and download run one at a time.
   */
  public final Executor executor = Executors.newSingleThreadExecutor();
  private Drive drive;

  private DriveAccountHelper(Context context, String accountName) {
    this.context = context;
    this.accountName = accountName;
  }

  public static DriveAccountHelper getInstance(Context context) {
    return getInstance(context, getDefaultAccount(context, false));
  }

  public static DriveAccountHelper getInstance(Context context, String accountName) {
    return new DriveAccountHelper(context, accountName);
  }

  public static DriveAccountHelper forAccount(Context context, String accountName) {
    return new DriveAccountHelper(context, accountName);
  }

  /**
   * The stored account when "default account" is ticked; otherwise "", or null when asked for.
   */
  public static String getDefaultAccount(Context context, boolean nullIfNone) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    if (preferences.getBoolean("prefSyncAccountDefault", false)) {
      return preferences.getString("prefAccounDefault", "");
    }
    return nullIfNone ? null : "";
  }

  private String userName() {
    return accountName.split("@")[0];
  }

  public boolean connect() throws IOException {
    if (Strings.isNullOrEmpty(accountName)) return false;
    drive = new DriveBackupManager(context, accountName).connectAppData();
    return drive != null;
  }

  /**
   * Replaces the content of the account's sync@ file, or creates the file when there is none.
   */
  public void upload(byte[] content) throws IOException {
    ByteArrayContent media = new ByteArrayContent("application/octet-stream", content);
    List<File> mine = queryFiles(false);
    if (!mine.isEmpty()) {
      drive.files().update(mine.get(0).getId(), new File(), media).execute();
      return;
    }
    File metadata = new File()
        .setParents(Collections.singletonList("appDataFolder"))
        .setName(SYNC_PREFIX + userName())
        .setDescription(Build.BRAND + " - " + Build.MODEL);
    drive.files().create(metadata, media).execute();
  }

  private List<File> queryFiles(boolean others) throws IOException {
    List<File> files = new ArrayList<>();
    FileList result = drive.files().list()
        .setSpaces("appDataFolder")
        .setFields("files(id, name, size, modifiedTime)")
        .setQ("name contains '" + SYNC_PREFIX + "'")
        .setOrderBy("modifiedTime")
        .execute();
    String mine = SYNC_PREFIX + userName();
    for (File file : result.getFiles()) {
      if (file.getName().startsWith(SYNC_PREFIX) && (others != mine.equals(file.getName()))) {
        files.add(file);
      }
    }
    return files;
  }

  /**
   * Lists the account's own (others false) or the others' sync files in the background; the
   * callback runs on the main thread, with an empty list when the account can't be reached.
   */
  public void listFiles(final boolean others, final Callback callback) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        List<File> files = new ArrayList<>();
        try {
          if (connect()) files = queryFiles(others);
        } catch (Exception ex) {
          Messages.logException(ex);
        }
        final List<File> result = files;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            callback.onFiles(result);
          }
        });
      }
    });
  }

  public void deleteFiles(List<File> files) throws IOException {
    if (drive == null && !connect()) return;
    for (File file : files) {
      drive.files().delete(file.getId()).execute();
    }
  }

  /**
   * Mine: writes the database as this account's pending sync@ file of the files folder, which
   * SyncWorker uploads once the network is there, as the offline backup goes through UploadWorker.
   * Others: downloads each file another device or account put in the app data folder into the
   * local "sync" folder. The tracker, when given, is advanced once per file.
   */
  public void synchronize(boolean mine, ProgressTracker tracker) {
    try {
      if (mine) {
        java.io.File pending = new java.io.File(context.getFilesDir(), SYNC_PREFIX + userName());
        if (!Strings.isNullOrEmpty(accountName) && DatabaseAdapter.restoreFromFile(context, false, false, pending)) {
          Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
          WorkManager.getInstance(context).enqueueUniqueWork("Sync", ExistingWorkPolicy.REPLACE,
              new OneTimeWorkRequest.Builder(SyncWorker.class).setConstraints(constraints).build());
        }
        if (tracker != null) tracker.step();
        return;
      }
      if (!connect()) return;
      java.io.File folder = new java.io.File(context.getFilesDir(), "sync");
      folder.mkdirs();
      for (File file : queryFiles(true)) {
        OutputStream out = new FileOutputStream(new java.io.File(folder, file.getName()));
        try {
          drive.files().get(file.getId()).executeMediaAndDownloadTo(out);
        } finally {
          out.close();
        }
        if (tracker != null) tracker.step();
      }
    } catch (Exception ex) {
      Messages.logException(ex);
    }
  }
}
