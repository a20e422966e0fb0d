/*
 * STAND-IN for the OAuth token that Google sign-in hands the Drive client: without Google Play
 * services no token can be had, so the signed-in account's requests carry a made-up token, which
 * the local Drive stand-in (stubs.drive.DriveStubServer) accepts.
 */
package stubs.gms;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleAccountCredential.class)
public class ShadowGoogleAccountCredential {

  @Implementation
  public String getToken() {
    return "stand-in-token";
  }
}
