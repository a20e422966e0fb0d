/*
 * Drives the app lock end to end on Robolectric. The Security preferences page turns the PIN
 * option on, and the PIN is typed into the AuthenticationActivity that the page starts.
 * MainActivity is then built: its content stays invisible while a wrong PIN is entered, and
 * becomes visible only when the right PIN's result is delivered back to it. enterPin serves both
 * the defining step and the unlocking step.
 */
package com.elsania.territorios;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.service.common.preferences.MainPreferencesActivity;
import com.service.common.security.AuthenticationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app lock (job 2): a PIN set on the Security page is asked for before any screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

  @Before public void setUp() {
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("prefDBLocalBackupAuto", false).commit();
  }

  /**
   * Builds a new AuthenticationActivity for each attempt, so the wrong PIN and the right PIN below
   * each run on a fresh screen started from the same unlock intent.
   */
  private static AuthenticationActivity enterPin(Intent intent, String pin) {
    AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
    ((EditText) auth.findViewById(R.id.start_pin)).setText(pin);
    auth.findViewById(R.id.start_ok).performClick();
    return auth;
  }

  @Test public void aSetPinHidesTheHomeScreenUntilItIsEntered() {
    MainPreferencesActivity settings = Robolectric.buildActivity(MainPreferencesActivity.class, new Intent(
        RuntimeEnvironment.getApplication(), MainPreferencesActivity.class).setAction("PREFS_SECURITY")).setup().get();
    CheckBoxPreference pin = (CheckBoxPreference) settings.mPreference.findPreference("prefSecurityPin");
    // Calls the checkbox's change listener directly, as a tap would; this starts the PIN-defining
    // screen that is captured next.
    pin.getOnPreferenceChangeListener().onPreferenceChange(pin, true);
    Intent define = shadowOf(settings).getNextStartedActivity();
    AuthenticationActivity defined = enterPin(define, "2468");
    assertEquals(Activity.RESULT_OK, shadowOf(defined).getResultCode());
    assertTrue(AuthenticationActivity.isPinEnabled(defined));

    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity home = controller.get();
    // Runs the pending main-thread work, so the lock has hidden the content and started the unlock
    // screen before either is asserted.
    shadowOf(Looper.getMainLooper()).idle();
    View content = home.findViewById(android.R.id.content);
    assertEquals(View.INVISIBLE, content.getVisibility());
    Intent unlock = shadowOf(home).getNextStartedActivityForResult().intent;
    assertEquals(AuthenticationActivity.class.getName(), unlock.getComponent().getClassName());

    AuthenticationActivity wrong = enterPin(unlock, "1357");
    assertFalse(wrong.isFinishing());
    assertEquals(View.INVISIBLE, content.getVisibility());

    AuthenticationActivity right = enterPin(unlock, "2468");
    assertTrue(right.isFinishing());
    // Robolectric does not route results between activities, so the right PIN's result is handed
    // to MainActivity by hand; only after this does the content become visible.
    shadowOf(home).receiveResult(unlock, shadowOf(right).getResultCode(), shadowOf(right).getResultIntent());
    assertEquals(View.VISIBLE, content.getVisibility());
    assertFalse(home.isFinishing());
  }
}
