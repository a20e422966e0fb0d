/*
 * Builds the synchronization settings screen, which ties together a Google Drive account,
 * automatic file synchronization, a periodic background sync schedule and two manual sync actions.
 * Ticking either checkbox never ticks it directly; it starts a sign-in or a synchronization, and
 * the box is ticked only once onActivityResult or configureFiles succeeds. Unticking auto sync, or
 * unticking the account while auto sync is on, disables the file actions and deletes the listed
 * files in the background. The chosen frequency in hours serves at once as the menu item id, the
 * stored preference value and the WorkManager period. Drive work runs on the helper's executor,
 * and each UI change after it is posted back with runOnUiThread.
 */
package com.service.common.preferences;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.elsania.territorios.R;

import androidx.appcompat.widget.PopupMenu;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.api.services.drive.model.File;
import com.service.common.AppUtils;
import com.service.common.drive.SyncFrequencyWorker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.drivebackup.DriveBackupManager;
import app.util.Messages;
import app.util.Strings;
import unnamed.DriveAccountHelper;
import unnamed.ProgressTracker;

public class SynchronizationPreferenceFragment extends PreferenceFragmentBase
{
    /**
     * Frequency ids are hours between background syncs, with 0 meaning manual only; they are the
     * values offered in the frequency menu built in onCreate.
     */
    public static final int FREQUENCY_ID24;
    public static final int FREQUENCY_ID12;
    public static final int FREQUENCY_ID8;
    public static final int FREQUENCY_ID4;
    public static final int FREQUENCY_ID0;
    /**
     * Same key that getPrefFrequency and savePrefFrequency spell out as a literal.
     */
    private static final String KEY_prefSyncFrequency;
    private CheckBoxPreference prefSyncAccountDefault;
    private CheckBoxPreference prefSyncAuto;
    private PreferenceCategory prefSyncFiles;
    /**
     * Popup-menu preference whose item ids double as the sync period in hours.
     */
    private SimpleMenuPreference prefSyncFrequency;
    /**
     * Account name from the latest sign-in result; readAccount sets it and saveDefaultAccount
     * stores it.
     */
    private String myAccount;
    
    /**
     * Adds one menu item per value, using the value as the item id and getFrequencyTitle for its
     * label, so a click hands back the hours directly; for example, 12 yields id 12 with the
     * every-hours label for 12.
     */
    private void addMenusFrequency(final int... array) {
        final Menu simpleMenu = this.prefSyncFrequency.getSimpleMenu();
        for (int i = array.length, j = 0; j < i; ++j) {
            final int n = array[j];
            simpleMenu.add(0, n, 0, this.getFrequencyTitle(n));
        }
    }
    
    /**
     * Stores the account under the prefAccounDefault key; it is only called after readAccount
     * returned true, so the stored value is non-empty.
     */
    private void saveDefaultAccount() {
        this.saveSettings("prefAccounDefault", this.myAccount);
    }
    
    /**
     * Starts the Drive sign-in only when the Play Services check passes; the result comes back in
     * onActivityResult with request code 1005.
     */
    private void chooseDefaultAccount() {
        if (DriveBackupManager.checkPlayServices(this.activity)) {
            try {
                this.startActivityForResult(DriveBackupManager.getAppDataSignInIntent(this.activity), 1005);
            }
            catch (final Exception ex) {
                // A failure to build or launch the sign-in intent is reported here instead of
                // propagating out of the listener.
                Messages.handleExceptionSafely(ex, this.activity);
            }
        }
    }
    
    /**
     * Removes synchronized data for the default account by deleting whatever files listFiles
     * reports.
     */
    private void clearFiles() {
        final DriveAccountHelper helper = DriveAccountHelper.getInstance(this.activity, this.GetAccountDefault());
        // Auto sync cannot be toggled while the deletion runs, and its unticked summary reads work
        // in progress until the background task resets both.
        this.prefSyncAuto.setEnabled(false);
        this.prefSyncAuto.setSummaryOff(R.string.com_app_work_in_progress);
        helper.listFiles(false, new DriveAccountHelper.Callback() {
            @Override
            public void onFiles(final List<File> files) {
                // The listed files are deleted in the background, then the checkbox is usable again
                // and drops the in-progress summary.
                helper.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            helper.deleteFiles(files);
                        } catch (Exception ex) {
                            // A failed deletion is only logged; the checkbox is re-enabled
                            // regardless.
                            Messages.logException(ex);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prefSyncAuto.setEnabled(true);
                                prefSyncAuto.setSummaryOff(null);
                            }
                        });
                    }
                });
            }
        });
    }
    
    /**
     * Runs a full synchronization for the default account behind a horizontal progress dialog;
     * this is the only place in the class that ticks auto sync.
     */
    private void configureFiles() {
        final DriveAccountHelper helper = DriveAccountHelper.getInstance(this.activity, this.GetAccountDefault());
        final ProgressDialog dialog = new ProgressDialog(this.activity);
        dialog.setIcon(AppUtils.getDrawableCompat(this.activity, R.drawable.com_ic_file_download_white_36dp));
        dialog.setTitle(R.string.sync_progress_title);
        dialog.setMessage(this.activity.getString(R.string.sync_progress_message));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
        // Progress uses a 0 to 1000 scale; the tracker advances it during synchronization and the
        // final UI step forces it to 1000.
        dialog.setMax(1000);
        // Back presses cannot dismiss the dialog; the OK button, whose listener is null, simply
        // closes it once it has been made visible.
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, helper.context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
        dialog.show();
        // The OK button stays hidden until the synchronization has finished
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
        // The tracker wraps this dialog and is handed to synchronize, so progress updates from the
        // background thread reach it.
        final ProgressTracker tracker = new ProgressTracker(dialog);
        tracker.setStep(100);
        helper.listFiles(false, new DriveAccountHelper.Callback() {
            @Override
            public void onFiles(List<File> files) {
                // The account's files are synchronized with the dialog's progress; at the end the
                // OK button shows, auto sync is ticked and the file actions are enabled.
                helper.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Synchronizes the own files (true) off the UI thread, so the dialog and
                        // checkboxes are only touched again inside runOnUiThread.
                        helper.synchronize(true, tracker);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setProgress(1000);
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                                prefSyncAuto.setChecked(true);
                                prefSyncFiles.setEnabled(true);
                            }
                        });
                    }
                });
            }
        });
    }
    
    /**
     * Synchronizes the own or the others' files, then clears the entry's in-progress summary.
     */
    private Runnable newFilesSyncTask(final DriveAccountHelper helper, final boolean mine, final MainPreferencesActivity activity,
                                      final Preference preference) {
        return new Runnable() {
            @Override
            public void run() {
                helper.synchronize(mine, null);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        preference.setEnabled(true);
                        preference.setSummary(null);
                    }
                });
            }
        };
    }

    /**
     * Looks the default account up on each call, so every Drive action uses whatever account is
     * stored at that moment.
     */
    private String GetAccountDefault() {
        return DriveAccountHelper.getDefaultAccount(this.activity, false);
    }
    
    /**
     * Builds the label for a frequency: 0 gives the manual text, and any other n fills the
     * every-hours text, so 4 gives the every-hours message with 4.
     */
    private CharSequence getFrequencyTitle(final int n) {
        final MainPreferencesActivity activity = this.activity;
        if (n == 0) {
            return activity.getString(R.string.com_app_message_manual);
        }
        return activity.getString(R.string.com_app_message_every_hours, String.valueOf(n));
    }
    
    public static int getPrefFrequency(final Context context) {
        return getPrefFrequency(PreferenceManager.getDefaultSharedPreferences(context));
    }
    
    /**
     * Returns the saved frequency in hours, or 0 (manual) when nothing has been saved yet.
     */
    public static int getPrefFrequency(final SharedPreferences sharedPreferences) {
        return sharedPreferences.getInt("prefSyncFrequency", 0);
    }
    
    /**
     * Parses the sign-in result into myAccount as a side effect and reports whether an account
     * name came back; a null or empty name counts as failure.
     */
    private boolean readAccount(final Intent intent) {
        return !Strings.isNullOrEmpty(this.myAccount = DriveBackupManager.handleSignInResult(this.activity, intent));
    }
    
    private void savePrefFrequency(final int n) {
        this.saveSettings("prefSyncFrequency", n);
    }
    
    private void SetAccountDefault() {
        this.SetAccountDefault(this.prefSyncAccountDefault.isChecked());
    }
    
    /**
     * Shows the current default account as the summary for the ticked state; the boolean argument
     * does not affect what is shown.
     */
    private void SetAccountDefault(final boolean b) {
        this.prefSyncAccountDefault.setSummaryOn(this.GetAccountDefault());
    }
    
    private void setFrequencySummary(final int n) {
        this.prefSyncFrequency.setSummary(this.getFrequencyTitle(n));
    }
    
    /**
     * Reschedules the background sync every n hours; n = 0 only cancels, which leaves sync manual.
     * For example, n = 8 cancels SyncFrequency and enqueues a worker repeating every 8 hours.
     */
    private void setWorker(final int n) {
        final WorkManager workManager = WorkManager.getInstance(this.activity);
        // Cancel the current periodic sync before scheduling a new one
        workManager.cancelUniqueWork("SyncFrequency");
        if (n > 0) {
            final PeriodicWorkRequest syncWorkRequest = new PeriodicWorkRequest.Builder(SyncFrequencyWorker.class, n, TimeUnit.HOURS).build();
            // The unique name keeps a single periodic sync job registered under SyncFrequency.
            workManager.enqueueUniquePeriodicWork("SyncFrequency", ExistingPeriodicWorkPolicy.KEEP, syncWorkRequest);
        }
    }
    
    /**
     * n is the request code and n2 the result code; -1 and 0 are Activity.RESULT_OK and
     * RESULT_CANCELED.
     */
    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        if (n2 == -1) {
            if (n == 1005) {
                // Only a non-empty account is saved, ticks the account box and starts the first
                // synchronization; the summary is refreshed either way.
                if (this.readAccount(intent)) {
                    this.saveDefaultAccount();
                    this.prefSyncAccountDefault.setChecked(true);
                    this.configureFiles();
                }
                this.SetAccountDefault();
                return;
            }
            // An OK result for request code 4217 runs configureFiles.
            if (n == 4217) {
                this.configureFiles();
                return;
            }
        }
        else if (n2 == 0) {
            // A cancelled result only shows the toast that matches the request code; nothing is
            // saved or ticked.
            if (n == 1005) {
                Messages.showToastRes(this.activity, R.string.toast_account_picker_cancelled);
                return;
            }
            if (n == 4217) {
                Messages.showToastRes(this.activity, R.string.toast_authorization_cancelled);
            }
        }
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.addPreferencesFromResource(R.xml.com_preferences_synchronization);
        if (this.activity.getResources().getBoolean(R.bool.com_SyncEnabled)) {
            final PreferenceScreen preferenceScreen = this.getPreferenceScreen();
            if (preferenceScreen != null) {
                preferenceScreen.removePreference(this.findPreference("prefSyncWarning"));
            }
        }
        (this.prefSyncAccountDefault = (CheckBoxPreference)this.findPreference("prefSyncAccountDefault")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Returning false for a tick leaves the box unchanged until onActivityResult ticks it
            // after a successful sign-in.
            public boolean onPreferenceChange(final Preference preference, final Object o) {
                if (o.equals(true)) {
                    SynchronizationPreferenceFragment.this.chooseDefaultAccount();
                    return false;
                }
                // Unticking the account refreshes the summary and, if auto sync was on, unticks
                // it, disables the file actions and deletes the synced files; returning true lets
                // the unticked state persist.
                SynchronizationPreferenceFragment.this.SetAccountDefault(false);
                if (SynchronizationPreferenceFragment.this.prefSyncAuto.isChecked()) {
                    SynchronizationPreferenceFragment.this.prefSyncAuto.setChecked(false);
                    SynchronizationPreferenceFragment.this.prefSyncFiles.setEnabled(false);
                    SynchronizationPreferenceFragment.this.clearFiles();
                }
                SynchronizationPreferenceFragment.this.backupManagerDataChanged();
                return true;
            }
        });
        this.prefSyncFiles = (PreferenceCategory)this.findPreference("prefSyncFiles");
        (this.prefSyncAuto = (CheckBoxPreference)this.findPreference("prefSyncAuto")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // With an account already ticked, ticking auto sync synchronizes at once; without one,
            // it first asks for an account, and onActivityResult then synchronizes. Both paths
            // return false, so only configureFiles ticks the box.
            public boolean onPreferenceChange(final Preference preference, final Object o) {
                if (o.equals(true)) {
                    if (SynchronizationPreferenceFragment.this.prefSyncAccountDefault.isChecked()) {
                        SynchronizationPreferenceFragment.this.configureFiles();
                        return false;
                    }
                    SynchronizationPreferenceFragment.this.chooseDefaultAccount();
                    return false;
                }
                else {
                    // Unticking disables the file actions and deletes the synced files; returning
                    // true keeps the unticked state.
                    SynchronizationPreferenceFragment.this.backupManagerDataChanged();
                    SynchronizationPreferenceFragment.this.prefSyncFiles.setEnabled(false);
                    SynchronizationPreferenceFragment.this.clearFiles();
                    return true;
                }
            }
        });
        // File actions start out usable only when auto sync is ticked, which matches what the
        // toggles above set later.
        this.prefSyncFiles.setEnabled(this.prefSyncAuto.isChecked());
        (this.prefSyncFrequency = (SimpleMenuPreference)this.findPreference("prefSyncFrequency")).setSummary(this.getFrequencyTitle(getPrefFrequency(this.activity)));
        this.prefSyncFrequency.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(final Preference preference) {
                // The menu is filled on each click, offering manual plus 4, 8, 12 or 24 hours.
                SynchronizationPreferenceFragment.this.addMenusFrequency(0, 4, 8, 12, 24);
                SynchronizationPreferenceFragment.this.prefSyncFrequency.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem menuItem) {
                        // The item id is the hour count, so it drives the worker, then the
                        // summary, then the stored value; picking 24 schedules a daily worker and
                        // saves 24.
                        final int itemId = menuItem.getItemId();
                        SynchronizationPreferenceFragment.this.setWorker(itemId);
                        SynchronizationPreferenceFragment.this.setFrequencySummary(itemId);
                        SynchronizationPreferenceFragment.this.savePrefFrequency(itemId);
                        return true;
                    }
                });
                SynchronizationPreferenceFragment.this.prefSyncFrequency.showSimpleMenu();
                return true;
            }
        });
        this.findPreference("prefSyncFilesMine").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(final Preference preference) {
                // Disabling the entry blocks a second run until the task's UI-thread step
                // re-enables it and clears the summary.
                preference.setEnabled(false);
                preference.setSummary(R.string.com_app_work_in_progress);
                final DriveAccountHelper helper = DriveAccountHelper.getInstance(SynchronizationPreferenceFragment.this.activity, SynchronizationPreferenceFragment.this.GetAccountDefault());
                final MainPreferencesActivity activity = SynchronizationPreferenceFragment.this.activity;
                // true asks for the own files; the others action below passes false to the same
                // task.
                helper.executor.execute(newFilesSyncTask(helper, true, activity, preference));
                return false;
            }
        });
        this.findPreference("prefSyncFilesOthers").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(final Preference preference) {
                preference.setEnabled(false);
                preference.setSummary(R.string.com_app_work_in_progress);
                final DriveAccountHelper helper = DriveAccountHelper.getInstance(SynchronizationPreferenceFragment.this.activity, SynchronizationPreferenceFragment.this.GetAccountDefault());
                final MainPreferencesActivity activity = SynchronizationPreferenceFragment.this.activity;
                helper.executor.execute(newFilesSyncTask(helper, false, activity, preference));
                return false;
            }
        });
        // Fills the account summary once all preferences are bound.
        this.SetAccountDefault();
    }
    
    static {
        KEY_prefSyncFrequency = "prefSyncFrequency";
        FREQUENCY_ID0 = 0;
        FREQUENCY_ID4 = 4;
        FREQUENCY_ID8 = 8;
        FREQUENCY_ID12 = 12;
        FREQUENCY_ID24 = 24;
    }
}
