/*
 * Extends AppInstance with this app's specifics: multidex setup, the preference entries for the
 * data and settings screens, an opened database and several fixed names and resource ids.
 * Preference screens are identified by string keys such as PREFS_GENERAL. The add...Preferences
 * methods create entries with these keys, and createPreference, createFragment and
 * getFragmentClassName each resolve the same ten keys to a handler, a fragment and a fragment
 * class name. A new key needs matching branches in all three lookups, and in the headers too,
 * whose fragment names are plain strings.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import androidx.multidex.MultiDex;

import com.service.common.preferences.PreferenceBase;
import com.service.common.preferences.PreferenceFragmentBase;
import com.elsania.territorios.preferences.ExportPreference;
import com.elsania.territorios.preferences.ExportPreferenceFragment;
import com.elsania.territorios.preferences.ExportS12ExcelConfigurePreference;
import com.elsania.territorios.preferences.ExportS12ExcelConfigurePreferenceFragment;
import com.elsania.territorios.preferences.ExportS12PdfConfigurePreference;
import com.elsania.territorios.preferences.ExportS12PdfConfigurePreferenceFragment;
import com.elsania.territorios.preferences.ExportS12Preference;
import com.elsania.territorios.preferences.ExportS12PreferenceFragment;
import com.elsania.territorios.preferences.ExportS13ExcelConfigurePreference;
import com.elsania.territorios.preferences.ExportS13ExcelConfigurePreferenceFragment;
import com.elsania.territorios.preferences.ExportS13PdfConfigurePreference;
import com.elsania.territorios.preferences.ExportS13PdfConfigurePreferenceFragment;
import com.elsania.territorios.preferences.ExportS13Preference;
import com.elsania.territorios.preferences.ExportS13PreferenceFragment;
import com.elsania.territorios.preferences.GeneralPreference;
import com.elsania.territorios.preferences.GeneralPreferenceFragment;
import com.elsania.territorios.preferences.ImportPreference;
import com.elsania.territorios.preferences.ImportPreferenceFragment;
import com.elsania.territorios.preferences.PredefinedTextsPreference;
import com.elsania.territorios.preferences.PredefinedTextsPreferenceFragment;

import app.db.DatabaseAdapter;
import app.list.AppInstance;
import app.text.TerritoryDatabase;

import java.lang.reflect.Field;
import java.util.List;

public class MyApplication extends AppInstance
{
   @Override
   protected void attachBaseContext(Context base)
   {
      super.attachBaseContext(base);

      // MultiDex.install runs here, right after super, so classes in secondary dex files can be
      // loaded before the rest of the app starts.
      MultiDex.install(this);
   }

   /**
    * Header fragment names are plain strings resolved by class name, so renaming a fragment class
    * means changing the string too.
    */
   @Override
   public void addDataHeaders(List target, Context context)
   {
      PreferenceActivity.Header header = new PreferenceActivity.Header();
      header.fragment = "com.elsania.territorios.preferences.ImportPreferenceFragment";
      header.titleRes = R.string.prefs_import_title;
      target.add(header);

      header = new PreferenceActivity.Header();
      header.fragment = "com.elsania.territorios.preferences.ExportPreferenceFragment";
      header.titleRes = R.string.prefs_export_title;
      target.add(header);
   }

   @Override
   public void addDataPreferences(PreferenceScreen target, Activity activity, Class cl, Preference.OnPreferenceClickListener listener)
   {
      Preference preference = PreferenceBase.getPreference(R.string.prefs_import_title, "PREFS_IMPORT",
                                                   activity, cl, listener);
      target.addPreference(preference);

      preference = PreferenceBase.getPreference(R.string.prefs_export_title, "PREFS_EXPORT",
                                                    activity, cl, listener);
      target.addPreference(preference);
   }

   /**
    * Settings counterpart of addDataHeaders, for the general and predefined texts screens.
    */
   @Override
   public void addSettingsHeaders(List target)
   {
      PreferenceActivity.Header header = new PreferenceActivity.Header();
      header.fragment = "com.elsania.territorios.preferences.GeneralPreferenceFragment";
      header.titleRes = R.string.prefs_general_title;
      target.add(header);

      header = new PreferenceActivity.Header();
      header.fragment = "com.elsania.territorios.preferences.PredefinedTextsPreferenceFragment";
      header.titleRes = R.string.prefs_predefined_texts_title;
      target.add(header);
   }

   @Override
   public void addSettingsPreferences(PreferenceScreen target, Activity activity, Class cl, Preference.OnPreferenceClickListener listener)
   {
      Preference preference = PreferenceBase.getPreference(R.string.prefs_general_title, "PREFS_GENERAL",
                                                   activity, cl, listener);
      target.addPreference(preference);
      preference = PreferenceBase.getPreference(R.string.prefs_predefined_texts_title, "PREFS_PREDEFINED_TEXTS",
                                                    activity, cl, listener);
      target.addPreference(preference);
   }

   @Override
   public String getFilePrefix()
   {
      return "bkt";
   }

   @Override
   public DatabaseAdapter createDatabase(Context context, boolean fancyFieldsEnabled)
   {
      // The database is opened before it is returned, so callers receive it ready for use.
      TerritoryDatabase database = new TerritoryDatabase(context, fancyFieldsEnabled);
      database.open();
      return database;
   }

   @Override
   public String getAppName()
   {
      return "ServiceTerritory";
   }

   /**
    * Adds the XML for the key's screen to the activity, then returns the handler for it. An
    * unknown key adds nothing and gives null, and a null key throws NullPointerException from
    * equals.
    */
   @Override
   public PreferenceBase createPreference(PreferenceActivity activity, String key)
   {
      if (key.equals("PREFS_GENERAL"))
      {
         activity.addPreferencesFromResource(R.xml.pref_general);
         return new GeneralPreference(activity);
      }

      if (key.equals("PREFS_PREDEFINED_TEXTS"))
      {
         activity.addPreferencesFromResource(R.xml.pref_predefined_texts);
         return new PredefinedTextsPreference(activity);
      }

      if (key.equals("PREFS_IMPORT"))
      {
         activity.addPreferencesFromResource(R.xml.import_preference);
         return new ImportPreference(activity);
      }

      if (key.equals("PREFS_EXPORT"))
      {
         activity.addPreferencesFromResource(R.xml.preferences_export);
         return new ExportPreference(activity);
      }

      if (key.equals("PREFS_EXPORT_S12"))
      {
         activity.addPreferencesFromResource(R.xml.preferences_export_s12);
         return new ExportS12Preference(activity);
      }

      if (key.equals("PREFS_EXPORT_S13"))
      {
         activity.addPreferencesFromResource(R.xml.pref_exports13);
         return new ExportS13Preference(activity);
      }

      if (key.equals("PREFS_EXPORT_S12_PDF_CONFIGURE"))
      {
         activity.addPreferencesFromResource(R.xml.preferences_s12pdf_export);
         return new ExportS12PdfConfigurePreference(activity);
      }

      if (key.equals("PREFS_EXPORT_S12_EXCEL_CONFIGURE"))
      {
         activity.addPreferencesFromResource(R.xml.preferences_s12excel_export);
         return new ExportS12ExcelConfigurePreference(activity);
      }

      if (key.equals("PREFS_EXPORT_S13_EXCEL_CONFIGURE"))
      {
         activity.addPreferencesFromResource(R.xml.pref_exports13_excel_configure);
         return new ExportS13ExcelConfigurePreference(activity);
      }

      if (key.equals("PREFS_EXPORT_S13_PDF_CONFIGURE"))
      {
         activity.addPreferencesFromResource(R.xml.pref_exports13_pdf_configure);
         return new ExportS13PdfConfigurePreference(activity);
      }

      return null;
   }

   /**
    * Takes the same ten keys as createPreference and gives a new fragment on each call, or null
    * for an unknown key.
    */
   @Override
   public PreferenceFragmentBase createFragment(String key)
   {
      if (key.equals("PREFS_GENERAL"))
         return new GeneralPreferenceFragment();

      if (key.equals("PREFS_PREDEFINED_TEXTS"))
         return new PredefinedTextsPreferenceFragment();

      if (key.equals("PREFS_IMPORT"))
         return new ImportPreferenceFragment();

      if (key.equals("PREFS_EXPORT"))
         return new ExportPreferenceFragment();

      if (key.equals("PREFS_EXPORT_S12"))
         return new ExportS12PreferenceFragment();

      if (key.equals("PREFS_EXPORT_S13"))
         return new ExportS13PreferenceFragment();

      if (key.equals("PREFS_EXPORT_S12_PDF_CONFIGURE"))
         return new ExportS12PdfConfigurePreferenceFragment();

      if (key.equals("PREFS_EXPORT_S12_EXCEL_CONFIGURE"))
         return new ExportS12ExcelConfigurePreferenceFragment();

      if (key.equals("PREFS_EXPORT_S13_EXCEL_CONFIGURE"))
         return new ExportS13ExcelConfigurePreferenceFragment();

      if (key.equals("PREFS_EXPORT_S13_PDF_CONFIGURE"))
         return new ExportS13PdfConfigurePreferenceFragment();

      return null;
   }

   /**
    * Class names for the same keys, taken from the class objects, so unlike the header strings
    * they follow class renames.
    */
   @Override
   public String getFragmentClassName(String key)
   {
      if (key.equals("PREFS_GENERAL"))
         return GeneralPreferenceFragment.class.getName();

      if (key.equals("PREFS_PREDEFINED_TEXTS"))
         return PredefinedTextsPreferenceFragment.class.getName();

      if (key.equals("PREFS_IMPORT"))
         return ImportPreferenceFragment.class.getName();

      if (key.equals("PREFS_EXPORT"))
         return ExportPreferenceFragment.class.getName();

      if (key.equals("PREFS_EXPORT_S12"))
         return ExportS12PreferenceFragment.class.getName();

      if (key.equals("PREFS_EXPORT_S13"))
         return ExportS13PreferenceFragment.class.getName();

      if (key.equals("PREFS_EXPORT_S12_PDF_CONFIGURE"))
         return ExportS12PdfConfigurePreferenceFragment.class.getName();

      if (key.equals("PREFS_EXPORT_S12_EXCEL_CONFIGURE"))
         return ExportS12ExcelConfigurePreferenceFragment.class.getName();

      if (key.equals("PREFS_EXPORT_S13_EXCEL_CONFIGURE"))
         return ExportS13ExcelConfigurePreferenceFragment.class.getName();

      if (key.equals("PREFS_EXPORT_S13_PDF_CONFIGURE"))
         return ExportS13PdfConfigurePreferenceFragment.class.getName();

      return null;
   }

   /**
    * Returns false whatever the context.
    */
   @Override
   public boolean isFeatureEnabled(Context context)
   {
      return false;
   }

   /**
    * The four ...LayoutRes getters return array resource ids, not layouts: the changelog texts,
    * the changelog version codes and two entry arrays.
    */
   @Override
   public int getPrimaryLayoutRes()
   {
      return R.array.changelog_texts;
   }

   @Override
   public int getSecondaryLayoutRes()
   {
      return R.array.changelog_version_codes;
   }

   @Override
   public int getTertiaryLayoutRes()
   {
      return R.array.app_tertiary_entries;
   }

   @Override
   public int getQuaternaryLayoutRes()
   {
      return R.array.app_quaternary_entries;
   }

   /**
    * Reflects over R.string, giving one public field for each string resource id.
    */
   @Override
   public Field[] getStringFields()
   {
      return R.string.class.getFields();
   }

   @Override
   public String getTypesKey()
   {
      return "territories_types";
   }

   /**
    * Fixed help address, returned as it stands.
    */
   @Override
   public String getHelpUrl()
   {
      return "https://www.youtube.com/playlist?list=PLAYLIST_ID";
   }
}
