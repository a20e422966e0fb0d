/*
 * STAND-IN for Google sign-in: a made-up signed-in account, and the packages Robolectric must
 * instrument for the Play services stand-ins in this folder.
 */
package stubs.gms;

public class GmsStandIn {
  public static final String ACCOUNT = "tester@gmail.com";
  public static final String PACKAGES_COMMON = "com.google.android.gms.common";
  public static final String PACKAGES_CREDENTIAL = "com.google.api.client.googleapis.extensions.android.gms.auth";
}
