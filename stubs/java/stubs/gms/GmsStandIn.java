/*
 * STAND-IN for Google sign-in: the account chooser's answer (the result intent that the sign-in
 * screen returns to the app, with an account the test chooses), a made-up account, and the classes
 * Robolectric must instrument for the Play services stand-ins in this folder (only those: the rest
 * of Play services runs as shipped).
 */
package stubs.gms;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class GmsStandIn {
  public static final String ACCOUNT = "tester@gmail.com";
  public static final String PACKAGES_COMMON = "com.google.android.gms.common.GoogleApiAvailability";
  public static final String PACKAGES_CREDENTIAL = "com.google.api.client.googleapis.extensions.android.gms.auth";

  /** Answers the sign-in that the page started, as the sign-in screen does when the user picks that account. */
  public static void chooseAccount(Activity page, String email) {
    Intent signIn = shadowOf(page).getNextStartedActivityForResult().intent;
    shadowOf(page).receiveResult(signIn, Activity.RESULT_OK, new Intent()
        .putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account(email, "com.google")))
        .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
  }
}
