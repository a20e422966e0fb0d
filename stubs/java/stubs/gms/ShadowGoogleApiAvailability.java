/*
 * STAND-IN for Google Play services availability, which a device without Google Play services
 * (such as this Robolectric host) can't answer: Play services are reported present and current, so
 * the app's Drive code goes on to its own work. Apply it with
 * @Config(shadows = ShadowGoogleApiAvailability.class, instrumentedPackages = {GmsStandIn.PACKAGES_COMMON, GmsStandIn.PACKAGES_CREDENTIAL}).
 */
package stubs.gms;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

  @Implementation
  protected int isGooglePlayServicesAvailable(Context context) {
    return ConnectionResult.SUCCESS;
  }
}
