/*
 * Opens settings pages through MainPreferencesActivity by intent action and acts on them as a user
 * would: a text typed into a preference dialog, a list value chosen, and a backup made and
 * restored. Each test then checks the effect outside the page, such as the home screen's title, a
 * started share intent, the restarted locale, or a record back in the database. The helpers open a
 * page, fire a preference's click listener, and find a dialog's text field, each idling the main
 * looper so posted work has run before the asserts.
 */
package com.service.common.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elsania.territorios.MainActivity;
import com.elsania.territorios.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.text.TerritoryDatabase;

/** The settings pages, opened by key in MainPreferencesActivity as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  private MyApplication app;

  @Before public void setUp() {
    app = (MyApplication) RuntimeEnvironment.getApplication();
    // Automatic local backup is turned off before each test, so a backup happens only when the
    // test asks for it.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefDBLocalBackupAuto", false).commit();
  }

  /**
   * The intent action picks which page the activity shows, as it does when the app opens a page.
   */
  private MainPreferencesActivity openPage(String key) {
    MainPreferencesActivity settings = Robolectric.buildActivity(MainPreferencesActivity.class,
        new Intent(app, MainPreferencesActivity.class).setAction(key)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return settings;
  }

  private static void click(Preference preference) {
    // Calls the listener rather than clicking a view, then idles so any dialog it opens is
    // showing.
    preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Walks the view tree depth first and returns the first EditText found, or null if there is
   * none.
   */
  private static EditText findEditText(View view) {
    if (view instanceof EditText) return (EditText) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        EditText found = findEditText(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test public void congregationNameSetOnGeneralPageBecomesTheHomeTitle() {
    MainPreferencesActivity settings = openPage("PREFS_GENERAL");
    click(settings.mPreference.findPreference("prefConfCongregationName"));
    // The dialog opened by the click, whose text field gets the congregation name.
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    findEditText(dialog.getWindow().getDecorView()).setText("North Hill");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // A fresh home screen reads the saved name and shows it as its action bar title.
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals("North Hill", String.valueOf(home.getSupportActionBar().getTitle()));
  }

  @Test public void aPredefinedTextSavedOnItsPageIsSharedAndAboutShowsTheVersion() {
    MainPreferencesActivity settings = openPage("PREFS_PREDEFINED_TEXTS");
    // Predefined text number 13, the one edited and then shared here.
    Preference closing = settings.mPreference.findPreference("prefPredefinedTexts13");
    click(closing);
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    findEditText(dialog.getWindow().getDecorView()).setText("Please bring the map back.");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // After saving, the preference summary shows the text.
    assertEquals("Please bring the map back.", String.valueOf(closing.getSummary()));

    click(settings.mPreference.findPreference("prefPredefinedTextsShare"));
    // Sharing starts an ACTION_SEND intent whose text includes the saved entry.
    Intent send = shadowOf(settings).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Please bring the map back."));

    MainPreferencesActivity about = openPage("PREFS_ABOUT");
    // The About page shows the app version as the summary of its version entry.
    assertEquals("2", String.valueOf(about.mPreference.findPreference("prefAboutVersion").getSummary()));
  }

  @Test public void languageChosenOnLanguagePageChangesTheAppLocale() {
    MainPreferencesActivity settings = openPage("PREFS_LANGUAGES");
    ListPreference language = (ListPreference) settings.mPreference.findPreference("prefConflanguage");
    // The listener accepts "pt" by returning true.
    assertTrue(language.getOnPreferenceChangeListener().onPreferenceChange(language, "pt"));
    // Calling the listener by hand does not store the value, so it is set here as the list itself
    // would.
    language.setValue("pt");

    // The page restarts the settings, which come back in the new language.
    Intent restart = shadowOf(settings).getNextStartedActivity();
    // Builds the restarted settings from the intent the page started, to check the locale it comes
    // back with.
    Activity restarted = Robolectric.buildActivity(MainPreferencesActivity.class, restart).setup().get();
    assertEquals("pt", restarted.getResources().getConfiguration().locale.getLanguage());
  }

  @Test public void localBackupRestoredBringsBackADeletedRecord() {
    TerritoryDatabase db = new TerritoryDatabase(app, false).open();
    // A territory numbered "12", whose presence after the restore shows the restore worked.
    long id = db.insertPlace("12", "Lisboa", 0, 0, 0, "North", "30", 0, "");
    db.close();

    MainPreferencesActivity settings = openPage("PREFS_LOCALBD");
    // The backup writes to external storage, so the permission is granted before the click.
    shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    click(settings.mPreference.findPreference("prefDBLocalBackup"));
    File backup = LocalBDPreference.GetBackupUri(app).backupFile;
    // The backup file lies where GetBackupUri says it does and is not empty.
    assertTrue(backup.length() > 0);

    db = new TerritoryDatabase(app, false).open();
    db.deleteTerritory(id);
    db.close();

    // Restore opens a file picker; its result is supplied by hand with the backup's file URI.
    click(settings.mPreference.findPreference("prefDBLocalRestore"));
    Intent pick = shadowOf(settings).getNextStartedActivity();
    shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
    shadowOf(Looper.getMainLooper()).idle();

    db = new TerritoryDatabase(app, true).open();
    // Finding territory "12" again shows the restore replaced the database with the backup's copy.
    assertTrue(db.getTerritoryId("12") > 0);
    db.close();
  }
}
