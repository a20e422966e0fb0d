/*
 * Runs MyBackupAgentLocal the way the backup service would, with a shadow replacing the native
 * file-backup writer, and checks two things. First, a backup must hand over the default
 * preferences file and the named list-setting files, which the shadow records by their keys.
 * Second, after a restore finishes, the keys that hold picked document names, file paths and
 * content Uris must be gone. Other settings, such as the congregation name, must stay.
 */
package com.elsania.territorios;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.BackupDataOutputFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Key/value backup of the settings (job 8), driven as the backup service drives the agent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackupAgentTest.ShadowFileBackupHelperBase.class)
public class BackupAgentTest {

  /** The native file writer, which Robolectric leaves empty: it records the preference files handed to it. */
  @Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
  public static class ShadowFileBackupHelperBase {
    /**
     * Static and never cleared, so it gathers the keys from every backup run in this class; the
     * assertion checks containment, not an exact list.
     */
    static final List<String> backedUp = new ArrayList<String>();

    @Implementation
    protected static int performBackup_native(FileDescriptor oldState, long data, FileDescriptor newState,
        String[] files, String[] keys) {
      // Records the keys it is given instead of the file names, writes nothing, and returns 0.
      backedUp.addAll(Arrays.asList(keys));
      return 0;
    }
  }

  @Test public void theBackupCoversTheListSettingsAndARestoreDropsSavedLocations() throws Exception {
    MyBackupAgentLocal agent = BackupAgentController.of(new MyBackupAgentLocal()).create().get();
    File state = new File(agent.getFilesDir(), "backup.state");
    // Passes a null old state and a newly created state file in the agent's files directory, as on
    // a first backup.
    agent.onBackup(null, BackupDataOutputFactory.newInstance(),
        ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE));
    assertTrue(ShadowFileBackupHelperBase.backedUp.toString(), ShadowFileBackupHelperBase.backedUp.containsAll(Arrays.asList(
        agent.getPackageName() + "_preferences", "territories", "toAssign", "toReturn", "territory", "publishers",
        "publisher", "campaign", "assignments", "visit")));

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(agent);
    prefs.edit().putString("prefExportS13Pdf", "S-13.pdf").putString("prefExportS13PdfUri", "content://docs/13")
        .putString("prefExportS12Pdfx1", "S-12.pdf").putString("prefExportS12Pdfx1File", "/sdcard/S-12.pdf")
        .putString("prefExportS12ExcelFolderUri", "content://docs/tree").putString("prefMapUri", "content://docs/maps")
        .putString("prefConfCongregationName", "North Hill").commit();
    // Only onRestoreFinished is called. The preferences were set directly just before it, as if a
    // restore had written them.
    agent.onRestoreFinished();
    for (String key : new String[] {"prefExportS13Pdf", "prefExportS13PdfUri", "prefExportS12Pdfx1",
        "prefExportS12Pdfx1File", "prefExportS12ExcelFolderUri", "prefMapUri"})
      assertFalse(key, prefs.contains(key));
    assertEquals("North Hill", prefs.getString("prefConfCongregationName", null));
  }
}
