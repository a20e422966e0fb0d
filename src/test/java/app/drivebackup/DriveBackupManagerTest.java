/*
 * Tests the Online database settings page against a local Drive server. A backup reaches the app
 * data folder and brings deleted records back on restore, a ninth backup drops the oldest, and a
 * full Drive shows a toast. setUp points the app at the server, creates the database, opens the
 * page and picks the default account. tearDown stops the server.
 */
package app.drivebackup;

import static com.elsania.territorios.HomeScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elsania.territorios.MyApplication;
import com.elsania.territorios.R;
import com.service.common.preferences.MainPreferencesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.text.TerritoryDatabase;
import stubs.drive.DriveStubServer;
import stubs.gms.GmsStandIn;
import stubs.gms.ShadowGoogleAccountCredential;
import stubs.gms.ShadowGoogleApiAvailability;

/** Drive backups from the Online database page, against the local Drive stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowGoogleAccountCredential.class},
    instrumentedPackages = {GmsStandIn.PACKAGES_COMMON, GmsStandIn.PACKAGES_CREDENTIAL})
public class DriveBackupManagerTest {
  private MyApplication app;
  private DriveStubServer drive;
  private MainPreferencesActivity settings;

  @Before public void setUp() throws Exception {
    app = (MyApplication) RuntimeEnvironment.getApplication();
    drive = new DriveStubServer();
    // Automatic local backups are switched off, and prefDriveRootUrl takes the address
    // drive.start() returns, so Drive calls go to this server.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean("prefDBLocalBackupAuto", false)
        .putString("prefDriveRootUrl", drive.start()).commit();
    // The database is opened and closed once so it exists before the page or a backup uses it.
    new TerritoryDatabase(app, false).open().close();
    settings = Robolectric.buildActivity(MainPreferencesActivity.class,
        new Intent(app, MainPreferencesActivity.class).setAction("PREFS_ONLINEBD")).setup().get();
    CheckBoxPreference account = (CheckBoxPreference) settings.mPreference.findPreference("prefDBOnlineAccountDefault");
    // The change listener is called directly with true to run the app's handling of the tick.
    // GmsStandIn.chooseAccount then supplies the account, and the asserts confirm that the box is
    // ticked and shows that account.
    account.getOnPreferenceChangeListener().onPreferenceChange(account, true);
    GmsStandIn.chooseAccount(settings, GmsStandIn.ACCOUNT);
    assertTrue(account.isChecked());
    assertEquals(GmsStandIn.ACCOUNT, account.getSummaryOn());
  }

  @After public void tearDown() {
    drive.stop();
  }

  // Runs the preference's click listener directly, the handling a tap would start.
  private void click(String key) {
    Preference preference = settings.mPreference.findPreference(key);
    preference.getOnPreferenceClickListener().onPreferenceClick(preference);
  }

  // Returns "" when no toast was shown, and the shadow's text for a plain toast. For a toast with
  // a custom view, it returns the text of every TextView in that view, in tree order.
  private static String toastText() {
    Toast toast = ShadowToast.getLatestToast();
    if (toast == null) return "";
    if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
    StringBuilder text = new StringBuilder();
    collectText(toast.getView(), text);
    return text.toString();
  }

  private static void collectText(View view, StringBuilder text) {
    if (view instanceof TextView) text.append(((TextView) view).getText());
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), text);
    }
  }

  // Looks the territory up by number in a newly opened database, which is closed again either way.
  // The tests read an id above 0 as found.
  private long territory(String number) {
    TerritoryDatabase db = new TerritoryDatabase(app, true).open();
    try {
      return db.getTerritoryId(number);
    } finally {
      db.close();
    }
  }

  @Test public void backupListedAndRestoredOverAChangedDatabaseBringsTheRecordsBack() throws Exception {
    TerritoryDatabase db = new TerritoryDatabase(app, false).open();
    long id = db.insertPlace("12", "Lisboa", 0, 0, 0, "North", "30", 0, "");
    db.close();
    click("prefDBOnlineBackup");
    // The condition waitFor is given is one file in the app data folder.
    waitFor(() -> drive.list("appDataFolder").size() == 1);

    db = new TerritoryDatabase(app, false).open();
    db.deleteTerritory(id);
    db.close();
    assertFalse(territory("12") > 0);

    click("prefDBOnlineRestore");
    // Waits for the progress dialog's positive button to become visible and presses it. It then
    // idles the main looper so posted work runs before the territory is looked up again.
    waitFor(() -> ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
    ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(territory("12") > 0);
  }

  @Test public void ninthBackupRemovesTheOldest() throws Exception {
    long hour = 3600000L;
    for (int i = 1; i <= 8; i++) {
      // Eight backups are dated 1 to 8 hours back, so old8 is the oldest.
      drive.addFile("old" + i, "appDataFolder", System.currentTimeMillis() - i * hour, new byte[] {1});
    }
    click("prefDBOnlineBackup");
    // After the backup the folder still holds 8 files and old8 is gone: 8 + 1 new − 1 oldest = 8.
    waitFor(() -> drive.list("appDataFolder").size() == 8
        && drive.list("appDataFolder").stream().noneMatch(f -> f.name.equals("old8")));
  }

  @Test public void fullDriveShowsTheQuotaMessage() throws Exception {
    // A quota of 10 leaves no room for the backup, so the error_driveFull text is expected in a
    // toast.
    drive.setQuota(10);
    click("prefDBOnlineBackup");
    waitFor(() -> toastText().contains(app.getString(R.string.error_driveFull)));
  }
}
