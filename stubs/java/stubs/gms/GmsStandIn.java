/*
 * STAND-IN for Google sign-in: the result the sign-in screen would return, for a made-up account,
 * and the packages Robolectric must instrument for the Play services stand-ins in this folder.
 */
package stubs.gms;

import android.accounts.Account;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GmsStandIn {
  public static final String ACCOUNT = "tester@gmail.com";
  public static final String PACKAGES_COMMON = "com.google.android.gms.common";
  public static final String PACKAGES_CREDENTIAL = "com.google.api.client.googleapis.extensions.android.gms.auth";

  /** The data of a successful sign-in with the given account. */
  public static Intent signInResult(String email) {
    return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account(email, "com.google")));
  }
}
