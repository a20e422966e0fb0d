/*
 * Wraps FingerprintManager for AuthenticationActivity: startListening begins a scan with a new
 * CancellationSignal, and stopListening cancels it. A recognised finger stops the scan and calls
 * the callback.
 */
package com.service.common.security;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Listens for a fingerprint on the device sensor and tells the callback when one is recognised.
 */
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback
{
   public interface Callback
   {
      void onAuthenticated();
   }

   private final FingerprintManager fingerprintManager;
   private final Callback callback;
   private CancellationSignal cancellationSignal;

   public FingerprintHelper(FingerprintManager fingerprintManager, ImageView icon, TextView status, Callback callback)
   {
      this.fingerprintManager = fingerprintManager;
      this.callback = callback;
   }

   public boolean isAvailable()
   {
      // False when there is no manager, no sensor or no enrolled finger; startListening then does
      // nothing.
      return fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
   }

   public void startListening()
   {
      if (!isAvailable())
         return;
      cancellationSignal = new CancellationSignal();
      // Passes no crypto object, no flags and a null handler, so the callbacks arrive on the main
      // thread.
      fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
   }

   public void stopListening()
   {
      if (cancellationSignal != null)
      {
         cancellationSignal.cancel();
         cancellationSignal = null;
      }
   }

   @Override
   public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
   {
      // The scan is cancelled before the callback runs.
      stopListening();
      if (callback != null)
         callback.onAuthenticated();
   }
}
