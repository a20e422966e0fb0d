/*
 * Handles every PIN operation on one screen. onPinEntered either stores a new salted SHA-256 hash
 * (define PIN, define reset password) or checks the entry against the stored hash, clearing it
 * when the PIN is being removed. A right entry, or a recognised fingerprint where one is offered,
 * ends the activity with RESULT_OK; a wrong entry clears the field and keeps the screen open. Each
 * database access gets the app's adapter and closes it with closeAll in a finally block.
 */
package com.service.common.security;

import android.content.Context;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.elsania.territorios.R;
import com.service.common.preferences.SecurityPreferenceFragment;

import app.db.DatabaseAdapter;
import app.list.AppInstance;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Asks for the PIN. The extra "operation" says what for: 1 define the PIN, 2 unlock the app, 3
 * remove the PIN, 4 turn the fingerprint on, 5 define the data-reset password. The result is
 * RESULT_OK when it is done. The PIN is kept as a salted hash in the database's security table.
 */
public class AuthenticationActivity extends AppCompatActivity
{
   public static final int OPERATION_DEFINE_PIN = 1;
   public static final int OPERATION_UNLOCK = 2;
   public static final int OPERATION_REMOVE_PIN = 3;
   public static final int OPERATION_ENABLE_FINGERPRINT = 4;
   public static final int OPERATION_DEFINE_RESET_PASSWORD = 5;

   private int operation;
   private EditText pinView;
   private FingerprintHelper fingerprintHelper;

   /**
    * True when the security table has at least one row, which means a PIN is set.
    */
   public static boolean isPinEnabled(Context context)
   {
      DatabaseAdapter db = getDatabase(context);
      Cursor cursor = null;
      try
      {
         cursor = db.getSecurityCursor();
         return cursor != null && cursor.moveToFirst();
      }
      finally
      {
         if (cursor != null)
            cursor.close();
         db.closeAll();
      }
   }

   public static void clearDataResetPassword(Context context)
   {
      DatabaseAdapter db = getDatabase(context);
      try
      {
         db.clearDataReset();
      }
      finally
      {
         db.closeAll();
      }
      // The reset password is also kept in the "PREF_DATARESET" preferences, so both copies are
      // cleared.
      context.getSharedPreferences("PREF_DATARESET", 0).edit().remove("password").apply();
   }

   private static DatabaseAdapter getDatabase(Context context)
   {
      return ((AppInstance) context.getApplicationContext()).getDatabase(context, false);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.start_authentication);
      // A missing extra means unlock.
      operation = getIntent().getIntExtra("operation", OPERATION_UNLOCK);
      pinView = findViewById(R.id.start_pin);
      boolean newPin = operation == OPERATION_DEFINE_PIN || operation == OPERATION_DEFINE_RESET_PASSWORD;
      pinView.setHint(newPin ? R.string.start_new_pin : R.string.start_enter_pin);
      findViewById(R.id.start_ok).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onPinEntered(pinView.getText().toString());
         }
      });

      // Fingerprint is offered to turn it on, or to unlock once it is enabled in the settings;
      // FingerprintManager needs Android 6 (M), so older devices get the PIN only.
      boolean withFingerprint = operation == OPERATION_ENABLE_FINGERPRINT
            || (operation == OPERATION_UNLOCK && SecurityPreferenceFragment.GetFingerprintEnabled(this));
      if (withFingerprint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
         fingerprintHelper = new FingerprintHelper(getSystemService(FingerprintManager.class), null, null,
                                                   new FingerprintHelper.Callback()
                                                   {
                                                      @Override
                                                      public void onAuthenticated()
                                                      {
                                                         finishOk();
                                                      }
                                                   });
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      // Listening runs only while the screen is in front and stops in onPause.
      if (fingerprintHelper != null)
         fingerprintHelper.startListening();
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      if (fingerprintHelper != null)
         fingerprintHelper.stopListening();
   }

   private void onPinEntered(String pin)
   {
      // An empty entry is ignored, so nothing is hashed or checked.
      if (pin.isEmpty())
         return;
      DatabaseAdapter db = getDatabase(this);
      try
      {
         switch (operation)
         {
            case OPERATION_DEFINE_PIN:
            {
               // Each new PIN gets a fresh salt, so the same PIN stores a different hash each
               // time.
               String salt = newSalt();
               db.setSecurityPassword(hash(pin, salt), salt);
               break;
            }

            case OPERATION_DEFINE_RESET_PASSWORD:
            {
               String salt = newSalt();
               String value = hash(pin, salt);
               db.setDataResetPassword(value, salt);
               // The same hash goes to the preferences as well as to the database.
               getSharedPreferences("PREF_DATARESET", 0).edit().putString("password", value).apply();
               break;
            }

            // Unlock, remove and enable-fingerprint all check the current PIN first.
            default:
               if (!isRightPin(db, pin))
               {
                  pinView.setText("");
                  pinView.setError(getString(R.string.start_wrong_pin));
                  // Returns without finishing; the finally block still closes the database.
                  return;
               }
               if (operation == OPERATION_REMOVE_PIN)
                  db.clearSecurity();
               break;
         }
      }
      finally
      {
         db.closeAll();
      }
      finishOk();
   }

   private static boolean isRightPin(DatabaseAdapter db, String pin)
   {
      Cursor cursor = db.getSecurityCursor();
      try
      {
         // With no stored row, no PIN matches.
         if (cursor == null || !cursor.moveToFirst())
            return false;
         String password = cursor.getString(cursor.getColumnIndexOrThrow("Password"));
         String salt = cursor.getString(cursor.getColumnIndexOrThrow("Salt"));
         // The stored salt is reused, so equal hashes mean the same PIN.
         return hash(pin, salt).equals(password);
      }
      finally
      {
         if (cursor != null)
            cursor.close();
      }
   }

   private void finishOk()
   {
      setResult(RESULT_OK);
      finish();
   }

   private static String newSalt()
   {
      byte[] salt = new byte[16];
      // 16 random bytes give a 32-character hex salt.
      new SecureRandom().nextBytes(salt);
      return toHex(salt);
   }

   private static String hash(String pin, String salt)
   {
      try
      {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         // The salt goes before the PIN: salt "ab" with PIN "1234" hashes the UTF-8 bytes of
         // "ab1234", giving 64 hex characters.
         return toHex(digest.digest((salt + pin).getBytes(StandardCharsets.UTF_8)));
      }
      catch (NoSuchAlgorithmException e)
      {
         // Every Java platform must provide SHA-256, so this is not expected to happen.
         throw new IllegalStateException(e);
      }
   }

   private static String toHex(byte[] bytes)
   {
      StringBuilder sb = new StringBuilder();
      for (byte b : bytes)
         sb.append(String.format("%02x", b));
      return sb.toString();
   }
}
