package com.service.common.security;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Listens for a fingerprint on the device sensor and tells the callback when one is recognised.
 * The icon and status views are optional.
 */
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback
{
   public interface Callback
   {
      void onAuthenticated();
   }

   private final FingerprintManager fingerprintManager;
   private final ImageView icon;
   private final TextView status;
   private final Callback callback;
   private CancellationSignal cancellationSignal;

   public FingerprintHelper(FingerprintManager fingerprintManager, ImageView icon, TextView status, Callback callback)
   {
      this.fingerprintManager = fingerprintManager;
      this.icon = icon;
      this.status = status;
      this.callback = callback;
   }

   public boolean isAvailable()
   {
      return fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
   }

   public void startListening()
   {
      if (!isAvailable())
         return;
      cancellationSignal = new CancellationSignal();
      fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
      if (icon != null)
         icon.setVisibility(View.VISIBLE);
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
   public void onAuthenticationError(int errorCode, CharSequence errString)
   {
      showStatus(errString);
   }

   @Override
   public void onAuthenticationHelp(int helpCode, CharSequence helpString)
   {
      showStatus(helpString);
   }

   @Override
   public void onAuthenticationFailed()
   {
      if (status != null)
         status.setText(com.elsania.territorios.R.string.start_fingerprint_not_recognized);
   }

   @Override
   public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
   {
      stopListening();
      if (callback != null)
         callback.onAuthenticated();
   }

   private void showStatus(CharSequence text)
   {
      if (status != null)
         status.setText(text);
   }
}
