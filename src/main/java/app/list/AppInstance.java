package app.list;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import androidx.work.Configuration;

import com.service.common.preferences.PreferenceBase;
import com.service.common.preferences.PreferenceFragmentBase;

import app.db.DatabaseAdapter;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Application base of the app: the factory of its database and preference screens, its names, and
 * the import hooks. It also gives WorkManager its configuration, so workers can be scheduled without
 * the library's start-up provider.
 */
public abstract class AppInstance extends Application implements Configuration.Provider
{
   private volatile boolean busy = false;

   /** When a screen of the app was last left unlocked (SystemClock.elapsedRealtime); -1 before any. */
   private long lastPauseTime = -1;

   public abstract void addDataHeaders(List target, Context context);

   public abstract void addDataPreferences(PreferenceScreen target, Activity activity, Class cl, Preference.OnPreferenceClickListener listener);

   public abstract void addSettingsHeaders(List target);

   public abstract void addSettingsPreferences(PreferenceScreen target, Activity activity, Class cl, Preference.OnPreferenceClickListener listener);

   public abstract String getFilePrefix();

   public abstract DatabaseAdapter createDatabase(Context context, boolean fancyFieldsEnabled);

   public abstract String getAppName();

   public abstract PreferenceBase createPreference(PreferenceActivity activity, String key);

   public abstract PreferenceFragmentBase createFragment(String key);

   public abstract String getFragmentClassName(String key);

   public abstract boolean isFeatureEnabled(Context context);

   public abstract int getPrimaryLayoutRes();

   public abstract int getSecondaryLayoutRes();

   public abstract int getTertiaryLayoutRes();

   public abstract int getQuaternaryLayoutRes();

   public abstract Field[] getStringFields();

   public abstract String getTypesKey();

   public abstract String getHelpUrl();

   /**
    * The database, opened, as the application creates it.
    */
   public DatabaseAdapter getDatabase(Context context, boolean fancyFieldsEnabled)
   {
      return createDatabase(context, fancyFieldsEnabled);
   }

   /**
    * True from just before an imported database file replaces the current one until afterImport.
    */
   public boolean isBusy(Context context)
   {
      return busy;
   }

   public void beforeImport()
   {
      busy = true;
   }

   /**
    * The import is done: the caller is told, then the screen is built again on the new data.
    */
   public void afterImport(final Activity activity, DatabaseAdapter.ImportCallback callback)
   {
      busy = false;
      if (callback != null)
         callback.onComplete();
      activity.runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            activity.recreate();
         }
      });
   }

   /**
    * Subtype of the "application/" MIME type of uploaded backups.
    */
   public String getMimeSubtype()
   {
      return "octet-stream";
   }

   /**
    * Link offered by the share reminder; null turns the reminder off.
    */
   public String getShareLink()
   {
      return null;
   }

   /**
    * String array of the changelog texts, one for each entry of getVersionCodesRes.
    */
   public int getChangeLogRes()
   {
      return getPrimaryLayoutRes();
   }

   /**
    * Integer array of the version codes that the changelog texts belong to.
    */
   public int getVersionCodesRes()
   {
      return getSecondaryLayoutRes();
   }

   public long getLastPauseTime()
   {
      return lastPauseTime;
   }

   public void setLastPauseTime(long time)
   {
      lastPauseTime = time;
   }

   public void onAppStarted(Context context)
   {
   }

   public void onAppUpdated(Context context)
   {
   }

   @Override
   public Configuration getWorkManagerConfiguration()
   {
      return new Configuration.Builder().build();
   }
}
