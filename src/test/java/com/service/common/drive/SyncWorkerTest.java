/*
 * Tests the Synchronization settings page against a local Drive stub server, with WorkManager
 * running its work synchronously on the calling thread. Setup points Drive at the stub, creates
 * the app database, swaps in a WorkManager that runs work at once, marks the network as validated,
 * and signs in through the account checkbox. Sign-in turns on automatic sync and leaves one file
 * in the stub's appDataFolder. One test pulls in another account's file and then turns automatic
 * sync off; the other picks a frequency and checks that the scheduled work uploads the database.
 */
package com.service.common.drive;

import static com.elsania.territorios.HomeScreenTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.elsania.territorios.MyApplication;
import com.service.common.preferences.MainPreferencesActivity;
import com.service.common.preferences.SimpleMenuPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.List;

import app.text.TerritoryDatabase;
import stubs.drive.DriveStubServer;
import stubs.gms.GmsStandIn;
import stubs.gms.ShadowGoogleAccountCredential;
import stubs.gms.ShadowGoogleApiAvailability;

/** The Synchronization page's frequency and the upload of pending sync files. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowGoogleAccountCredential.class},
    instrumentedPackages = {GmsStandIn.PACKAGES_COMMON, GmsStandIn.PACKAGES_CREDENTIAL})
public class SyncWorkerTest {
  // The Robolectric application, cast so the test reaches the app's own application type.
  private MyApplication app;
  private DriveStubServer drive;
  // The settings screen opened on the Synchronization page, used by both tests.
  private MainPreferencesActivity settings;

  @Before public void setUp() throws Exception {
    app = (MyApplication) RuntimeEnvironment.getApplication();
    drive = new DriveStubServer();
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("prefDriveRootUrl", drive.start()).commit();
    // Opening and closing the database once creates the file that sync later uploads.
    new TerritoryDatabase(app, false).open().close();
    // Work runs on the calling thread; the process name tells WorkManager this is the app's main
    // process (Robolectric leaves it out of the application info), so its scheduler starts the work.
    Configuration configuration = new Configuration.Builder().setExecutor(new SynchronousExecutor())
        .setTaskExecutor(new SynchronousExecutor()).setDefaultProcessName(app.getPackageName()).build();
    // setDelegate replaces the instance that WorkManager.getInstance hands out, so the app's own
    // calls use this configuration.
    WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
        new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    // WorkManager's network constraint asks for a validated connection.
    ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
    shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    // Without the validated capability, work with a network constraint would not start.
    shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
    // The account box signs in; the account the chooser returns is set up for synchronization.
    settings = Robolectric.buildActivity(MainPreferencesActivity.class,
        new Intent(app, MainPreferencesActivity.class).setAction("PREFS_SYNCHRONIZATION")).setup().get();
    CheckBoxPreference account = (CheckBoxPreference) settings.mPreference.findPreference("prefSyncAccountDefault");
    // Calling the listener directly stands in for ticking the box, which starts the account
    // chooser.
    account.getOnPreferenceChangeListener().onPreferenceChange(account, true);
    GmsStandIn.chooseAccount(settings, GmsStandIn.ACCOUNT);
    // Once the account is chosen, the box shows it as its summary when ticked.
    assertEquals(GmsStandIn.ACCOUNT, account.getSummaryOn());
    CheckBoxPreference auto = (CheckBoxPreference) settings.mPreference.findPreference("prefSyncAuto");
    // Sign-in finishes in the background: it ticks automatic sync and puts the account's own file
    // in appDataFolder.
    waitFor(() -> auto.isChecked() && drive.list("appDataFolder").size() == 1);
  }

  @After public void tearDown() {
    drive.stop();
  }

  @Test public void syncingOthersFilesBringsAFileAnotherAccountPut() throws Exception {
    // A file under another account's name, already in the shared appDataFolder.
    drive.addFile("sync@other", "appDataFolder", System.currentTimeMillis(), new byte[] {7, 8});
    Preference others = settings.mPreference.findPreference("prefSyncFilesOthers");
    // The preference turns itself off while it syncs and back on when it is done.
    others.getOnPreferenceClickListener().onPreferenceClick(others);

    File synced = new File(new File(app.getFilesDir(), "sync"), "sync@other");
    // Polls up to 250 times at 20 ms, about five seconds, idling the main looper so completion
    // callbacks run.
    for (int i = 0; i < 250 && !others.isEnabled(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The other account's file is copied byte for byte into the app's "sync" folder under its own
    // name.
    assertArrayEquals(new byte[] {7, 8}, java.nio.file.Files.readAllBytes(synced.toPath()));
    assertNull(others.getSummary());

    // Unticking automatic sync clears the account's own files; then the box is usable with no summary.
    CheckBoxPreference auto = (CheckBoxPreference) settings.mPreference.findPreference("prefSyncAuto");
    auto.getOnPreferenceChangeListener().onPreferenceChange(auto, false);
    waitFor(auto::isEnabled);
    assertNull(auto.getSummaryOff());
    // Only the other account's file is left, so turning sync off removed the account's own file
    // alone.
    assertEquals(1, drive.list("appDataFolder").size());
    assertEquals("sync@other", drive.list("appDataFolder").get(0).name);
  }

  @Test public void frequencyChosenSchedulesTheSyncAndPendingFileIsUploaded() throws Exception {
    // Runs tasks the page posted while opening, so the frequency preference is ready.
    shadowOf(Looper.getMainLooper()).idle();
    SimpleMenuPreference frequency = (SimpleMenuPreference) settings.mPreference.findPreference("prefSyncFrequency");
    frequency.getOnPreferenceClickListener().onPreferenceClick(frequency);
    // The item of the menu the preference pops up, tapped as a user does.
    ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
    // Looks for the menu item with id 8 and taps its row, as a user would in the popup.
    for (int i = 0; i < items.getCount(); i++)
      if (((MenuItem) items.getItemAtPosition(i)).getItemId() == 8) items.performItemClick(null, i, i);

    // The chosen item id is stored as the frequency.
    assertEquals(8, PreferenceManager.getDefaultSharedPreferences(app).getInt("prefSyncFrequency", 0));
    List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SyncFrequency").get();
    // Choosing a frequency enqueues exactly one unique periodic work named "SyncFrequency".
    assertEquals(1, work.size());
    // Lets the periodic work's first run finish its main-thread steps before the results are
    // checked.
    shadowOf(Looper.getMainLooper()).idle();

    // The periodic work's first run wrote the database as the pending file, and SyncWorker uploaded
    // it over the account's file that the sign-in put there, and removed it.
    assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("Sync").get().get(0).getState());
    // The pending file is deleted locally once it has been uploaded.
    assertFalse(new File(app.getFilesDir(), "sync@tester").exists());
    assertEquals(1, drive.list("appDataFolder").size());
    assertEquals("sync@tester", drive.list("appDataFolder").get(0).name);
    // Still one file, so the upload replaced the sign-in's file instead of adding one; it starts
    // with the SQLite file header, so it is the database.
    assertEquals("SQLite format 3", new String(drive.list("appDataFolder").get(0).content, 0, 15));
  }
}
