/*
 * Drives FileListActivity against a local Drive stub server: the stub's address and a default
 * online account go into preferences, a folder holding an image and a text file is added, and the
 * test taps through the list. The activity should show the folder, open it to show only the image,
 * and return that image's id as its result. The stub is started before each test and stopped after
 * it.
 */
package com.service.common;

import static com.elsania.territorios.HomeScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.drive.DriveStubServer;
import stubs.gms.GmsStandIn;
import stubs.gms.ShadowGoogleAccountCredential;
import stubs.gms.ShadowGoogleApiAvailability;

/** Browsing the user's Drive for a map image. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowGoogleAccountCredential.class},
    instrumentedPackages = {GmsStandIn.PACKAGES_COMMON, GmsStandIn.PACKAGES_CREDENTIAL})
public class FileListActivityTest {
  private DriveStubServer drive;

  @Before public void setUp() throws Exception {
    drive = new DriveStubServer();
    // Storing the stub's URL as the Drive root sends the activity's Drive requests to it instead
    // of the real service.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("prefDriveRootUrl", drive.start())
        .putBoolean("prefDBOnlineAccountDefault", true)
        .putString("prefAccounDefault", GmsStandIn.ACCOUNT).commit();
  }

  @After public void tearDown() {
    drive.stop();
  }

  @Test public void pickingAnImageInADriveFolderReturnsIt() throws Exception {
    DriveStubServer.StoredFile folder = drive.addFile("Maps", "root", 1000L, new byte[0]);
    // The stub only treats the entry as a folder once it has Drive's folder mime type.
    folder.mimeType = "application/vnd.google-apps.folder";
    DriveStubServer.StoredFile image = drive.addFile("12.png", folder.id, 2000L, new byte[] {1, 2, 3});
    image.mimeType = "image/png";
    // A third file, of a type the filter should drop.
    drive.addFile("notes.txt", folder.id, 3000L, new byte[] {4});

    // "usingDrive" makes the activity browse Drive; the filter extra decides which file types are
    // listed.
    Activity activity = Robolectric.buildActivity(FileListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
        FileListActivity.class).putExtra("usingDrive", true).putExtra("FilterTypeFile", 10)).setup().get();
    final ListView list = ((FileListFragment) ((FileListActivity) activity).getSupportFragmentManager().getFragments().get(0)).listView;
    // Loading runs off the main thread, so the test waits until the first row is the folder.
    waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1
        && String.valueOf(list.getItemAtPosition(0)).equals("Maps"));
    // Tapping row 0 opens the folder.
    list.performItemClick(null, 0, 0);

    // The folder lists its parent row and the image; the text file is filtered out.
    waitFor(() -> list.getAdapter().getCount() >= 2 && String.valueOf(list.getItemAtPosition(1)).equals("12.png"));
    // Footer views are left out of the count, leaving the parent row and the image.
    assertEquals(2, list.getCount() - list.getFooterViewsCount());
    list.performItemClick(null, 1, 1);

    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    // The result carries the stub's id for the image under "MapId".
    assertEquals(image.id, shadowOf(activity).getResultIntent().getStringExtra("MapId"));
  }
}
