package app.list;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Key/value backup of the default preferences; subclasses add their own files.
 */
public class BaseBackupAgent extends BackupAgentHelper
{
   @Override
   public void onCreate()
   {
      super.onCreate();
      addHelper("prefDefault", new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences"));
   }
}
