/*
 * Puts each subclass screen behind the PIN. onResume compares the time since the last pause, which
 * AppInstance keeps and so all screens share, with the timeout chosen in the settings. When the
 * lock is due, it hides the content and starts AuthenticationActivity; onActivityResult shows the
 * content again on success and finishes the screen otherwise.
 */
package com.service.common.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;

import com.service.common.preferences.SecurityPreferenceFragment;

import app.list.AppInstance;

/**
 * Base of the app's screens. When a PIN is set, a screen shown again after the lock timeout (or for
 * the first time) keeps its content hidden and asks for the PIN through AuthenticationActivity; it
 * goes on only when the PIN is right, and closes when the PIN is not given.
 */
public abstract class BaseSecureActivity extends AppCompatActivity
{
   private static final int REQUEST_UNLOCK = 6321;

   /** Timeouts of the "prefSecurityTimeoutIndex" entries, in seconds. */
   private static final int[] TIMEOUT_SECONDS = { 1, 15, 30, 60, 2 * 60, 3 * 60, 5 * 60, 10 * 60, 15 * 60, 30 * 60, 60 * 60 };

   /**
    * True while the unlock screen is open, so coming back here does not start a second prompt.
    */
   private boolean locked = false;

   @Override
   protected void onResume()
   {
      super.onResume();
      if (!locked && isLockDue() && AuthenticationActivity.isPinEnabled(this))
      {
         locked = true;
         setContentVisible(false);
         Intent intent = new Intent(this, AuthenticationActivity.class);
         intent.putExtra("operation", AuthenticationActivity.OPERATION_UNLOCK);
         startActivityForResult(intent, REQUEST_UNLOCK);
      }
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      // The pause is not recorded while locked, so leaving for the PIN screen does not reset the
      // clock.
      if (!locked)
         getAppInstance().setLastPauseTime(SystemClock.elapsedRealtime());
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      if (requestCode == REQUEST_UNLOCK)
      {
         if (resultCode == RESULT_OK)
         {
            locked = false;
            // The clock restarts from the unlock, so the next screen does not ask again at once.
            getAppInstance().setLastPauseTime(SystemClock.elapsedRealtime());
            setContentVisible(true);
         }
         else
            finish();
         return;
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   private boolean isLockDue()
   {
      long lastPauseTime = getAppInstance().getLastPauseTime();
      if (lastPauseTime < 0)
         return true;
      int index = PreferenceManager.getDefaultSharedPreferences(this)
            .getInt(SecurityPreferenceFragment.Key_prefSecurityTimeoutIndex, 2);
      // With the default index 2 (30 s), a pause 20 s ago gives 20000 > 30000, which is false, so
      // there is no lock.
      return SystemClock.elapsedRealtime() - lastPauseTime > TIMEOUT_SECONDS[index] * 1000L;
   }

   private AppInstance getAppInstance()
   {
      return (AppInstance) getApplication();
   }

   private void setContentVisible(boolean visible)
   {
      View content = findViewById(android.R.id.content);
      if (content != null)
         content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
   }

   public void initLoader(int id, Bundle args, LoaderManager.LoaderCallbacks callbacks)
   {
      LoaderManager.getInstance(this).initLoader(id, args, callbacks);
   }

   public void restartLoader(int id, Bundle args, LoaderManager.LoaderCallbacks callbacks)
   {
      LoaderManager.getInstance(this).restartLoader(id, args, callbacks);
   }

   public void destroyLoader(int id)
   {
      LoaderManager.getInstance(this).destroyLoader(id);
   }
}
