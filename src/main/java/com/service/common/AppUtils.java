/*
 * Static helpers shared by the app's screens: version-dependent platform wrappers, startup
 * prompts, runtime permissions, locale handling, number parsing, form change checks and dialog
 * builders. runStartupChecks drives startup: handleFirstRun records install, version and SDK
 * state, and then, on the first start of each calendar week, the share, backup, module and rating
 * reminders run in order until one of them shows a dialog. Each reminder keeps a never flag and a
 * next-allowed time in seconds in the default SharedPreferences; a missing time falls back to
 * FirstInstall plus a period. Group dialogs take -2 as the add id and report back through the
 * GroupDialogListener interfaces.
 */
package com.service.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import app.list.AppInstance;
import base.AttrRes;
import app.list.DrawableResources;
import app.list.IdRes;
import app.list.LayoutRes;
import app.list.StringRes;
import app.list.StyleRes;

import com.service.common.preferences.MainPreferencesActivity;
import com.service.common.widgets.EditTextAutoComplete;
import com.service.common.widgets.EditTextDate;
import com.service.common.widgets.MyToolbar;

import app.db.DatabaseAdapter;
import files.FileUtils;
import locale.CountryInfo;
import tasks.TaskFactory;
import app.util.Messages;
import app.util.Strings;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds no instance state; every method is static and every other member is a nested type.
 */
public abstract class AppUtils {


    /**
     * Callback for the group add dialog. onNewGroup receives the typed name and the dialog's
     * content view, and showGroupEditDialog ignores the key it returns.
     */
    public interface GroupDialogListener {

        /**
         * @return the key of the new group
         */
        long onNewGroup(String name, View groupView);
    }

    /**
     * Adds edit, delete and cancel callbacks. showGroupEditDialog and DeleteGroupListener check
     * for this type before calling them, while DeleteConfirmListener casts to it without a check.
     */
    public interface EditableGroupListener extends GroupDialogListener {

        /**
         * showGroupEditDialog ignores the returned boolean.
         */
        boolean onEditGroup(final long groupKey, String name, View groupView);

        /**
         * Returning true makes DeleteConfirmListener refresh a Refreshable activity; false leaves
         * the screen as it is.
         */
        boolean onDeleteGroup(long groupKey);

        void onCancel();
    }

    /**
     * When the listener implements this, the group dialog's search button calls onSearchClick with
     * the dialog's group id, which is -2 when adding; for any other listener the button is hidden.
     */
    public interface SearchableGroupListener extends EditableGroupListener {

        void onSearchClick(long groupKey);
    }

    /**
     * Used to get current selection from dialog.
     */
    public static int getSelectedPosition(DialogInterface dialog) {
        // Only valid for an AlertDialog built with a list; the ListView reports INVALID_POSITION
        // when no row is checked.
        return ((AlertDialog) dialog).getListView().getCheckedItemPosition();
    }

    /**
     * Chooses the per-column type lookup by SDK level. cursorToBundleAndClose indexes the returned
     * array by column index.
     */
    public static int[] getColumnTypes(Cursor cursor) {
        if (getSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
            return HoneycombCompat.getColumnTypes(cursor);
        } else {
            return LegacyCompat.getColumnTypes(cursor);
        }
    }

    public static boolean isBeforeAndroid11() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    }

    /**
     * Three tiers by SDK level: Honeycomb and later, Froyo up to Honeycomb, and older devices each
     * count the checked rows through a different helper.
     */
    public static int getCheckedItemCount(ListView r) {
        if (getSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
            return HoneycombCompat.getCheckedCount(r);
        }
        if (getSdkInt() >= Build.VERSION_CODES.FROYO) {
            return ListViewUtils.getCheckedCount(r);
        }
        return LegacyCompat.getCheckedCount(r);
    }

    /**
     * The checked rows come back as one string built by a helper chosen by SDK level, Froyo and
     * later versus older.
     */
    public static String getCheckedItem(ListView r) {
        if (getSdkInt() >= Build.VERSION_CODES.FROYO) {
            return ListViewUtils.getCheckedIdsCsv(r);
        }
        return LegacyCompat.getCheckedIdsCsv(r);
    }

    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Inclusive at both ends: with minSdk 21 and maxSdk 28, a device on 21 or on 28 passes and one
     * on 29 does not.
     */
    public static boolean isSdkInRange(int minSdk, int maxSdk) {
        int currentSdk = getSdkInt();
        if (currentSdk < minSdk) {
            return false;
        }
        return currentSdk <= maxSdk;
    }

    /**
     * reqGlEsVersion keeps the major version in its upper 16 bits and the minor in its lower 16,
     * so 0x00020000 is the lowest value that passes.
     */
    public static boolean hasOpenGlEs2(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x00020000;
    }

    /**
     * The branch at API 23 takes the theme-aware Context call; below it the Resources call is
     * used.
     */
    public static Drawable getDrawableCompat(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getDrawable(resId);
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

    /**
     * Same API 23 split as getDrawableCompat.
     */
    public static int getColorCompat(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(resId);
        }
        return context.getResources().getColor(resId);
    }

    private static Drawable getDrawableWithAlpha(Context c, int resId, boolean resetColor) {
        return adjustAlpha(c.getResources().getDrawable(resId), resetColor);
    }

    /**
     * Only the false case changes the drawable. mutate() gives it its own state, so the alpha of
     * 30 out of 255 does not spread to other users of the same resource. The true case only writes
     * a log line.
     */
    private static Drawable adjustAlpha(Drawable drawable, boolean resetColor) {
        if (resetColor) {
            Log.w("GetIcon", "Icon.mutate().setAlpha(255)");
        } else {
            drawable.mutate().setAlpha(30);
        }
        return drawable;
    }

    /**
     * Acts only below Lollipop; on newer versions the button is left unchanged. A true resetColor
     * sets the plain resource, and false sets a faded copy.
     */
    public static void setButtonIcon(Context c, ImageButton button, int resId, boolean resetColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            if (resetColor) {
                button.setImageResource(resId);
            } else {
                button.setImageDrawable(getDrawableWithAlpha(c, resId, resetColor));
            }
        }
    }

    /**
     * setElevation exists from Lollipop on; older versions keep their current look.
     */
    public static void setElevationIfSupported(View view, float elevation) {
        if (getSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
            view.setElevation(elevation);
        }
    }

    public static int getDefaultFlags() {
        // Multi-line long-message text input type.
        return 131153;
    }

    /**
     * The division is done in double, so integer truncation is avoided before rounding. For
     * example, 2 over 3 with 2 decimals gives 0.6667, which rounds to 0.67.
     */
    public static double ratioRounded(int numerator, int denominator, int decimals) {
        return roundToDecimals(numerator / (double) denominator, decimals);
    }

    /**
     * Rounds half up through Math.round instead of truncating: 7 over 2 gives 4, and 5 over 3
     * gives 2.
     */
    public static int ratioInt(int numerator, int denominator) {
        return (int) ratioRounded(numerator, denominator, 0);
    }

    /**
     * The caller's inputId comes back with the OK result, so one listener can serve several input
     * dialogs. Number pickers pass their value as a decimal string.
     */
    public interface InputConfirmListener {
        void onOkClicked(int inputId, String inputResult);
    }

    /**
     * The activity itself must implement GroupDialogListener, because showStandardGroupDialog
     * casts it.
     */
    public static void showNewGroupDialog(Activity context) {
        showStandardGroupDialog(context, StringRes.newGroup);
    }

    /**
     * The text argument becomes the dialog title and the resource string becomes the message. A
     * null listener makes OK only dismiss the dialog.
     */
    public static void showInfoDialog(Context context, String text, DialogInterface.OnClickListener listener) {
        showConfirmDialogById(context, text, StringRes.deleteConfirmation, listener);
    }

    /**
     * Same layout as showInfoDialog, with a different message resource.
     */
    public static void showWarningDialog(Context context, String text, DialogInterface.OnClickListener listener) {
        showConfirmDialogById(context, text, StringRes.confirmation, listener);
    }

    /**
     * Passing -2 opens the dialog in add mode: empty field, keyboard up and no delete button. The
     * cast throws ClassCastException when the activity does not implement GroupDialogListener.
     */
    public static void showStandardGroupDialog(Activity context, int dialogTitleId) {
        showGroupDialogWithView("", -2L,
                context, context.getString(dialogTitleId), (GroupDialogListener) context);
    }

    public static void showConfirmDialogById(Context context, String title,
                                             int textId, DialogInterface.OnClickListener listener) {
        showConfirmDialog(context, title, context.getString(textId), listener);
    }

    public static void showConfirmDialog(Context context, String title,
                                         String text, DialogInterface.OnClickListener listener) {
        showTwoButtonDialog(context, title, text, listener, null);
    }

    /**
     * Both buttons dismiss the dialog, and a null listener means that button does nothing more.
     * The warning icon is tinted with the theme's primary color.
     */
    public static void showTwoButtonDialog(Context context, String title,
                                           String text, DialogInterface.OnClickListener positiveButtonListener,
                                           DialogInterface.OnClickListener negativeButtonListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(AppUtils.getWarningIcon(context))
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, positiveButtonListener)
                .setNegativeButton(android.R.string.cancel, negativeButtonListener)
                .show();
    }

    /**
     * Returns true when a changelog or reminder dialog was shown, so the caller can skip its own
     * startup dialogs. A recreated activity returns false at once. handleFirstRun runs first so
     * install, version and SDK state are recorded before any prompt. Each step below returns as
     * soon as one dialog shows, so at most one of these prompts appears per start. newOnes lists
     * the module reminders to try in the caller's order; values with no case, such as Relatorios,
     * are skipped.
     */
    public static boolean runStartupChecks(Activity context, Bundle savedInstanceState, boolean isMainActivity, ModuleType... newOnes) {
        // Check whether we're recreating a previously destroyed instance.
        if (savedInstanceState != null) {
            // If so, then we don't need to setup again.
            return false;
        }

        // Get application's default preference.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (handleFirstRun(context, preferences)) {
            return true;
        }

        // When this week's key was already stored, the run stops here with false, which skips
        // every later prompt including the rating one.
        if (!checkWeeklyNews(preferences)) {
            return false;
        }

        // Share reminder first, then backup reminder; each returns true only when its dialog was
        // shown.
        if (checkShowReminder(context, preferences)) {
            return true;
        }

        if (checkBackupReminder(context, preferences)) {
            return true;
        }

        for (ModuleType newOne : newOnes) {
            switch (newOne) {
                case Territory:
                    if (checkTerritoriesReminder(context, preferences, newOne)) {
                        return true;
                    }
                    break;
                case WaterMeter:
                    if (checkWaterReminder(context, preferences, newOne)) {
                        return true;
                    }
                    break;
                case MeetingSchedule:
                    if (checkMeetingScheduleReminder(context, preferences, newOne)) {
                        return true;
                    }
                    break;
                case ServiceReports:
                    if (checkServiceReportReminder(context, preferences, newOne)) {
                        return true;
                    }
                    break;
                case Toolmaps:
                    if (checkToolmapsReminder(context, preferences, newOne)) {
                        return true;
                    }
                    break;
                case Secretary:
                    if (checkSecretaryReminder(context, preferences, newOne)) {
                        return true;
                    }
                    break;
            }
        }

        return checkRatingReminder(context, preferences, isMainActivity);
    }

    /**
     * Builds a "year.week" key from the default Calendar, whose week numbering depends on the
     * locale. It returns true only the first time a new key is seen and stores that key at once,
     * so later starts in the same week return false.
     */
    private static boolean checkWeeklyNews(SharedPreferences preferences) {
        Calendar cal = Calendar.getInstance();

        String currentWeek = String.valueOf(cal.get(Calendar.YEAR)) + "." +
                String.valueOf(cal.get(Calendar.WEEK_OF_YEAR));

        String prev = preferences.getString("LastWeekNews", "");

        if (prev.equals(currentWeek)) {
            return false;
        } else {
            preferences.edit()
                    .putString("LastWeekNews", currentWeek)
                    .apply();

            return true;
        }
    }

    /**
     * Shows the dialog unless the key is already true; without a callback, OK only closes it.
     */
    public static boolean showDontAskAgain(Context context, int titleId, String text, String preferenceKey) {
        return showDontAskDialogIfNeeded(context, titleId, text, preferenceKey, null);
    }

    /**
     * If the user already ticked "don't show again", the callback still runs, synchronously, and
     * the method returns false. Otherwise the dialog is shown, OK runs the callback, and it
     * returns true. A Cancel button is added only when a callback is given, and Cancel does not
     * run the callback.
     */
    public static boolean showDontAskDialogIfNeeded(Context context, int titleId, String text, final String preferenceKey, final ActionCallback onDialogClosed) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (preferences.getBoolean(preferenceKey, false)) {
            if (onDialogClosed != null) {
                onDialogClosed.run();
            }

            return false;
        }

        return showDontAskAgainDialog(context, titleId, text, preferences, preferenceKey,
                onDialogClosed != null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDialogClosed.run();
                    }
                } : null);
    }

    /**
     * Both icons are tinted with the theme's primary color through getDefaultTintedDrawable.
     */
    public static Drawable getErrorIcon(Context context) {
        return getDefaultTintedDrawable(context, DrawableResources.errorIcon);
    }

    public static Drawable getWarningIcon(Context context) {
        return getDefaultTintedDrawable(context, DrawableResources.warningIcon);
    }

    /**
     * Main activities use a 30-day rating period and get a "don't ask again" button; other screens
     * use 22 days and get no such button.
     */
    private static boolean checkRatingReminder(Activity context, SharedPreferences preferences, boolean canStartActivity) {
        if (canStartActivity) {
            return showRatingDialog(context, preferences, true, 30);
        } else {
            return showRatingDialog(context, preferences, false, 22);
        }
    }

    /**
     * Has two paths. When the store is available, only the next-allowed time is checked before the
     * in-app review is requested, and the "RatedPrefOk" flag and the network state are not
     * consulted. Otherwise the flag, the network and the time must all pass before the custom
     * dialog appears. For example, with a period of 30 and no stored time, the first check passes
     * 30 days after FirstInstall.
     */
    private static boolean showRatingDialog(final Activity context, final SharedPreferences preferences,
                                            boolean extendedCheck, final int periodInDays) {
        try {
            if (isPlayStoreAvailable(context)) {
                if (!isTimeElapsed(preferences, "RatedPrefLastTime", periodInDays)) {
                    return false;
                }
                requestInAppReview(context);
                return true;
            }

            if (preferences.getBoolean("RatedPrefOk", false)) {
                return false;
            }
            if (!isNetworkAvailable(context, false)) {
                return false;
            }
            if (!isTimeElapsed(preferences, "RatedPrefLastTime", periodInDays)) {
                return false;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(StringRes.rateApp)
                    .setIcon(getErrorIcon(context)).setCancelable(false)
                    .setMessage(Strings.joinLinesRes(context, StringRes.rateAppMessage, StringRes.rateAppQuestion))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Records when the store page was opened. markRatedAfterDelay
                                // later sets "RatedPrefOk" only if at least 8 seconds have passed,
                                // so a return within 8 seconds leaves the flag unset. Request code
                                // 207 lets the activity recognise the result.
                                PreferenceManager.getDefaultSharedPreferences(context)
                                        .edit()
                                        .putLong("RatedPrefIntent", DateUtils.currentTimeSeconds())
                                        .apply();

                                startPlayStoreForResult(context, 207);
                            } catch (Exception ex) {
                                Messages.handleException(ex, context);
                            }
                        }
                    })
                    .setNegativeButton(StringRes.later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Defers by the same period: the next prompt is allowed periodInDays
                            // after now.
                            storeTimestamp(context, "RatedPrefLastTime", periodInDays);
                        }
                    });

            // Show "Don't ask again" option.
            if (extendedCheck) {
                builder
                        .setNeutralButton(StringRes.dontAskAgain, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sets "RatedPrefOk", which stops the custom dialog for good; the
                                // in-app review path does not read this flag.
                                storeFlag(context, "RatedPrefOk");
                            }
                        });
            }

            builder
                    .show();

            return true;
        } catch (Exception ex) {
            // Any failure is reported and counted as no prompt shown.
            Messages.handleException(ex, context);
            return false;
        }
    }

    /**
     * Skipped when automatic online backup is on or the user chose never. The first prompt comes
     * 14 days after first install, and "Later" moves the next one 7 days past now. Yes only opens
     * the backup settings page, so the prompt ends only once automatic backup is enabled there or
     * never is chosen.
     */
    private static boolean checkBackupReminder(final Activity context, SharedPreferences preferences) {
        try {
            if (preferences.getBoolean("prefDBOnlineBackupAuto", false)) {
                return false;
            }

            if (preferences.getBoolean("DontAskToEnabled", false)) {
                return false;
            }

            if (!isTimeElapsed(preferences, "AskToEnabledLastTime3", 14)) {
                return false;
            }

            new AlertDialog.Builder(context)
                    .setTitle(StringRes.onlineBackup)
                    .setIcon(getWarningIcon(context))
                    .setMessage(Strings.joinLinesRes(context, StringRes.onlineBackupMessage, StringRes.onlineBackupQuestion))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openPreferences(context, "PREFS_ONLINEBD");
                        }
                    })
                    .setNegativeButton(StringRes.later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            storeTimestamp(context, "AskToEnabledLastTime3", 7);
                        }
                    })
                    .setNeutralButton(StringRes.dontAskAgain, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            storeFlag(context, "DontAskToEnabled");
                        }
                    })
                    .show();

            return true;
        } catch (Exception ex) {
            Messages.handleException(ex, context);

            return false;
        }
    }

    /**
     * Needs a non-empty share link from the Application, which must be an AppInstance; a failed
     * cast lands in the catch and returns false. The first prompt comes 3 days after first
     * install, and "Later" defers it by 7 days. Yes and never set the same flag, so after either
     * one the prompt does not return.
     */
    private static boolean checkShowReminder(final Activity context, SharedPreferences preferences) {
        try {
            final AppInstance app = (AppInstance) context.getApplicationContext();
            final String shareLink = app.getShareLink();

            if (Strings.isNullOrEmpty(shareLink)) {
                return false;
            }

            if (preferences.getBoolean("DontAskToShow", false)) {
                return false;
            }

            if (!isTimeElapsed(preferences, "AskToShowLastTime", 3)) {
                return false;
            }

            new AlertDialog.Builder(context)
                    .setTitle(StringRes.showWebsite)
                    .setIcon(getErrorIcon(context))
                    .setMessage(Strings.joinLinesRes(context, StringRes.showWebsiteMessage, StringRes.showWebsiteQuestion))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The flag is stored before the launch, so a start that fails
                                // still ends the prompt. FLAG_ACTIVITY_NO_HISTORY keeps the opened
                                // page off the back stack.
                                storeFlag(context, "DontAskToShow");
                                Intent goToShowWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse(shareLink));
                                goToShowWebsite.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                context.startActivity(goToShowWebsite);
                            } catch (Exception ex) {
                                Messages.handleException(ex, context);
                            }
                        }
                    })
                    .setNegativeButton(StringRes.later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            storeTimestamp(context, "AskToShowLastTime", 7);
                        }
                    })
                    .setNeutralButton(StringRes.dontAskAgain, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            storeFlag(context, "DontAskToShow");
                        }
                    })
                    .show();

            return true;
        } catch (Exception ex) {
            Messages.handleException(ex, context);

            return false;
        }
    }

    /**
     * Keys for the module reminders and their icons. runStartupChecks has no reminder case for
     * Relatorios, which only buildReminderView styles.
     */
    public enum ModuleType {
        Territory,
        WaterMeter,
        MeetingSchedule,
        ServiceReports,
        Toolmaps,
        Secretary,
        Relatorios
    }

    /**
     * Arguments in order: time key, flag key, text, days after first install for the first prompt
     * (65 here), days added after "No" (7), and the package that counts as installed.
     */
    private static boolean checkTerritoriesReminder(Activity activity, SharedPreferences preferences, ModuleType moduleType) {
        return showModuleReminder(activity, preferences, moduleType,
                "TerritoriesLastTime", "Territories",
                StringRes.territoriesApp, 65, 7, "com.elsania.territorios");
    }

    /**
     * First prompt 95 days after first install, then 7 days after each "No".
     */
    private static boolean checkToolmapsReminder(Activity activity, SharedPreferences preferences, ModuleType moduleType) {
        return showModuleReminder(activity, preferences, moduleType,
                "ToolmapsLastTime", "Toolmaps",
                StringRes.toolmapsApp, 95, 7, "com.service.fullscreenmaps");
    }

    /**
     * Both branches share preference keys, periods and delays; they differ only in the package
     * checked and offered, chosen by isBrazil.
     */
    private static boolean checkWaterReminder(Activity activity, SharedPreferences preferences, ModuleType moduleType) {
        if (isBrazil(activity)) {
            return showModuleReminder(activity, preferences, moduleType,
                    "WaterLastTime", "WaterConsumption",
                    StringRes.waterApp, 185, 7, "com.water.consumption.br");
        }

        return showModuleReminder(activity, preferences, moduleType,
                "WaterLastTime", "WaterConsumption",
                StringRes.waterApp, 185, 7, "com.water.consumption");
    }

    /**
     * First prompt 155 days after first install, then 7 days after each "No".
     */
    private static boolean checkSecretaryReminder(Activity activity, SharedPreferences preferences, ModuleType moduleType) {
        return showModuleReminder(activity, preferences, moduleType,
                "SecretaryLastTime", "Secretary",
                StringRes.secretaryApp, 155, 7, "com.service.secretary");
    }

    /**
     * First prompt 35 days after first install, then 7 days after each "No".
     */
    private static boolean checkServiceReportReminder(Activity activity, SharedPreferences preferences, ModuleType moduleType) {
        return showModuleReminder(activity, preferences, moduleType,
                "ServiceReportLastTime", "ServiceReport",
                StringRes.serviceReportApp, 35, 7, "com.service.reports");
    }

    /**
     * First prompt 125 days after first install, then 7 days after each "No".
     */
    private static boolean checkMeetingScheduleReminder(Activity activity, SharedPreferences preferences, ModuleType moduleType) {
        return showModuleReminder(activity, preferences, moduleType,
                "MeetingScheduleLastTime", "MeetingSchedule",
                StringRes.meetingScheduleApp, 125, 7, "com.service.meetingschedule");
    }

    /**
     * Prefers the mobile country code from the configuration and compares it with 724. An MCC of 0
     * is the platform's undefined value, so the method then falls back to CountryInfo's country
     * code and accepts either of two forms.
     */
    private static boolean isBrazil(Context context) {
        int currentMcc = context.getResources().getConfiguration().mcc;

        if (currentMcc == 0) {
            CountryInfo countryInfo = new CountryInfo();

            String iso3 = countryInfo.getCountryIso(context);

            return Strings.equalsNullSafe(iso3, "BR") || Strings.equalsNullSafe(iso3, "076");
        }

        return currentMcc == 724;
    }

    /**
     * Checks run in order: the stored flag, then the installed package, which sets the flag so
     * later runs stop early, then the time gate. A missing time key means first install plus
     * periodInDays; after "No" the key holds now plus delayInDays. Yes and never both set the
     * flag, and Yes then opens the store page for packageId. Returns true only when the dialog is
     * shown.
     */
    private static boolean showModuleReminder(final Activity activity, final SharedPreferences preferences, ModuleType moduleType,
                                              final String timePrefName, final String flagPrefName,
                                              int textId, final int periodInDays, final int delayInDays, final String packageId) {
        try {
            if (preferences.getBoolean(flagPrefName, false)) {
                return false;
            }

            final boolean alreadyInstalled = isAppInstalled(activity, packageId);

            if (alreadyInstalled) {
                storeFlag(activity, flagPrefName);
                return false;
            }

            if (!isTimeElapsed(preferences, timePrefName, periodInDays)) {
                return false;
            }

            new AlertDialog.Builder(activity)
                    .setTitle(StringRes.newApp)
                    .setIcon(getErrorIcon(activity))
                    .setView(buildReminderView(activity, moduleType, activity.getString(textId), activity.getString(StringRes.newAppMessage)))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                storeFlag(activity, flagPrefName);

                                activity.startActivity(buildPlayStoreIntent(packageId));
                            } catch (Exception ex) {
                                Messages.handleException(ex, activity);
                            }
                        }
                    })
                    .setNeutralButton(StringRes.dontAskAgain, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            storeFlag(activity, flagPrefName);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            storeTimestamp(activity, timePrefName, delayInDays);
                        }
                    })
                    .show();

            return true;
        } catch (Exception ex) {
            Messages.handleException(ex, activity);

            return false;
        }
    }

    /**
     * Stores a future time, not the present: now plus the given days in seconds, which
     * isTimeElapsed later compares against. For example, 7 days adds 604800 seconds.
     */
    private static void storeTimestamp(final Activity context, final String timePrefName, int periodInDays) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putLong(timePrefName, DateUtils.currentTimeSeconds() + daysToSeconds(periodInDays))
                    .apply();
        } catch (Exception ex) {
            Messages.handleException(ex, context);
        }
    }

    /**
     * Multiplies as long so that large day counts cannot overflow int; 30 days gives 2592000
     * seconds.
     */
    public static long daysToSeconds(int periodInDays) {
        return periodInDays * 86400L;
    }

    /**
     * True once the current time reaches the stored time; see getTimestampOr for the value used
     * when no time is stored.
     */
    private static boolean isTimeElapsed(SharedPreferences preferences, final String timePrefName, int periodInDays) {
        long timeToPerformCheck = getTimestampOr(preferences, timePrefName, periodInDays);
        return DateUtils.currentTimeSeconds() >= timeToPerformCheck;
    }

    /**
     * A stored value is used even when it is 0; only an absent key falls back to FirstInstall plus
     * the period.
     */
    private static long getTimestampOr(SharedPreferences preferences, final String timePrefName, int periodInDays) {
        if (preferences.contains(timePrefName)) {
            return preferences.getLong(timePrefName, 0);
        } else {
            return computeFirstInstallPlus(preferences, periodInDays);
        }
    }

    /**
     * apply() writes to disk asynchronously, but reads through the same preferences see the flag
     * right away.
     */
    private static void storeFlag(final Activity context, final String flagPrefName) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(flagPrefName, true)
                    .apply();
        } catch (Exception ex) {
            Messages.handleException(ex, context);
        }
    }

    /**
     * The newAppDialog layout must contain text1, text2 and the reminderIcon ImageView. Each
     * module gets its own icon and a fixed ARGB background, drawn as a rectangle with 6 dp
     * corners. The default case returns the view with only its two texts set.
     */
    public static View buildReminderView(Context context, ModuleType moduleType, String title, String message) {
        View view = AppUtils.inflateLayout(context, LayoutRes.newAppDialog);

        TextView t1 = (TextView) view.findViewById(android.R.id.text1);
        t1.setText(title);

        TextView t2 = (TextView) view.findViewById(android.R.id.text2);
        t2.setText(message);

        int resId;
        int bgColor;

        switch (moduleType) {
            case Territory:
                resId = DrawableResources.territoriesIcon;
                bgColor = -1723828;
                break;
            case WaterMeter:
                resId = DrawableResources.waterIcon;
                bgColor = -9070399;
                break;
            case MeetingSchedule:
                resId = DrawableResources.meetingScheduleIcon;
                bgColor = -5552196;
                break;
            case ServiceReports:
                resId = DrawableResources.serviceReportsIcon;
                bgColor = -10378803;
                break;
            case Toolmaps:
                resId = DrawableResources.toolmapsIcon;
                bgColor = -8562613;
                break;
            case Secretary:
                resId = DrawableResources.secretaryIcon;
                bgColor = -11817649;
                break;
            case Relatorios:
                resId = DrawableResources.relatoriosIcon;
                bgColor = -16603150;
                break;
            default:
                return view;
        }

        float radius = dpToPxRounded(context, 6);

        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.RECTANGLE);
        // The eight values are the x and y radii of the four corners, in the order top-left,
        // top-right, bottom-right, bottom-left.
        g.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        g.setColor(bgColor);

        ImageView img = (ImageView) view.findViewById(IdRes.reminderIcon);
        img.setBackgroundDrawable(g);
        img.setImageResource(resId);

        return view;
    }

    /**
     * Rounds half up by adding 0.5 before truncating: 7 at density 1.5 is 10.5, plus 0.5 gives 11.
     */
    public static int dpToPxRounded(Context context, int valuePx) {
        return scaleDpRound(getDensity(context), valuePx);
    }

    public static int scaleByDensity(Context context, float value) {
        return scaleRound(getDensity(context), value);
    }

    public static int scaleDpRound(float density, int valuePx) {
        return (int) (valuePx * density + 0.5f);
    }

    public static int scaleRound(float density, float value) {
        return (int) (value * density + 0.5f);
    }

    /**
     * Uses the system-wide display density instead of the context's own resources, and the result
     * is not rounded.
     */
    public static float dpToPx(Context context, float value) {
        context.getResources();
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float getDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.density;
    }

    /**
     * Below API 13 the width is derived from pixels: 1080 pixels at density 2.625 gives 411.4,
     * truncated to 411.
     */
    public static int getScreenWidthDp(Context context) {
        if (getSdkInt() >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return context.getResources().getConfiguration().screenWidthDp;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static boolean isPhoneLayout(Context context) {
        return !isTablet(context);
    }

    /**
     * Works in physical inches from xdpi and ydpi. A 1080 x 1920 screen at about 420 dpi has a
     * shortest side of about 2.6 inches and counts as a phone; a shortest side of 4.5 inches or
     * more counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        // Shortest screen side in inches
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.heightPixels / dm.ydpi, dm.widthPixels / dm.xdpi) >= 4.5;
    }

    /**
     * versionArray and changeLogArray are parallel resource arrays. Each entry whose version code
     * is above lastVersionSeen and whose text is not empty is joined in with a newline. For
     * example, versions 10, 11 and 12 with lastVersionSeen 10 show the texts for 11 and 12, oldest
     * first. A changelog array shorter than the version array throws, and the catch turns that
     * into false.
     */
    private static boolean showChangelogIfUpdated(final Context context, int lastVersionSeen) {
        try {
            final AppInstance app = (AppInstance) context.getApplicationContext();
            app.getVersionCodesRes();

            int[] versionArray = context.getResources().getIntArray(app.getVersionCodesRes());
            String[] changeLogArray = context.getResources().getStringArray(app.getChangeLogRes());
            final StringBuilder changeLog = new StringBuilder();

            int i = 0;

            for (int ver : versionArray) {
                // Show if the version has been updated.
                if (ver > lastVersionSeen) {
                    String text = changeLogArray[i];

                    if (!Strings.isNullOrEmpty(text)) {
                        changeLog.append("\n");
                        changeLog.append(text);
                    }
                }

                i++;
            }

            if (changeLog.length() > 0) {
                // Every appended entry starts with a newline, so substring(1) drops only the
                // leading one; the translate button receives the same text.
                new AlertDialog.Builder(context).setIcon(getErrorIcon(context))
                        .setTitle(Strings.joinWithSuffixResText(context, StringRes.whatsNew, getAppVersionName(context)))
                        .setIcon(getErrorIcon(context))
                        .setMessage(changeLog.substring(1))
                        .setPositiveButton(android.R.string.ok, null)
                        .setNeutralButton(StringRes.translate, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openGoogleTranslate(context, changeLog.substring(1));
                            }
                        })
                        .setCancelable(false)
                        .show();

                return true;
            }
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, context);
        }

        return false;
    }

    /**
     * Lists every version that has text, newest first, as HTML: a bold version label, then the
     * text indented with non-breaking spaces, with each newline turned into a line break followed
     * by the same indent. When no entry has text, a toast appears instead. The translate button
     * sends the plain-text form.
     */
    public static void showChangelog(final Context context) {
        try {
            final AppInstance app = (AppInstance) context.getApplicationContext();
            app.getVersionCodesRes();

            int[] versionArray = context.getResources().getIntArray(app.getVersionCodesRes());
            String[] changeLogArray = context.getResources().getStringArray(app.getChangeLogRes());
            final HtmlBuilder changeLog = new HtmlBuilder(context);

            // Newest version first
            for (int i = versionArray.length - 1; i >= 0; i--) {
                String text = changeLogArray[i];

                if (!Strings.isNullOrEmpty(text)) {
                    changeLog.newLine().addBoldLine(Strings.joinWithSuffixResText(context, StringRes.versionLabel, String.valueOf(versionArray[i])));
                    changeLog.append2("\u00a0\u00a0\u00a0").append2(text.replace("\n", "<br></br>\u00a0\u00a0\u00a0")).newLine();
                }
            }

            if (!changeLog.isEmpty()) {
                new AlertDialog.Builder(context).setIcon(getErrorIcon(context))
                        .setTitle(StringRes.whatsNew)
                        .setIcon(getErrorIcon(context))
                        .setMessage(changeLog.toSpanned())
                        .setPositiveButton(android.R.string.ok, null)
                        .setNeutralButton(StringRes.translate, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openGoogleTranslate(context, changeLog.toPlainText());
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                Messages.showToastRes(context, StringRes.noNews);
            }
        } catch (Exception e) {
            Messages.handleExceptionSafely(e, context);
        }
    }

    /**
     * FirstInstall is written only once and anchors the first-time default of every reminder. A
     * higher version code updates lastVersion and, except on the very first run, shows the
     * changelog for versions after the old one. An SDK change clears the BackgroundApps
     * preferences. Either change, including the first run where both stored values start at 0,
     * calls onAppUpdated; an unchanged start calls onAppStarted and the in-app update check
     * instead. Returns whether the changelog was shown.
     */
    private static boolean handleFirstRun(Activity context, SharedPreferences preferences) {

        boolean isFirstRun = false;

        // Check first run
        if (!preferences.contains("FirstInstall")) {
            preferences
                    .edit()
                    .putLong("FirstInstall", DateUtils.currentTimeSeconds())
                    .apply();
            isFirstRun = true;
        }

        // Get current version code
        int currentVersion = getAppVersionCode(context);

        // Get last known version
        int lastVersion = preferences.getInt("lastVersion", 0);

        boolean restartingApp = false;
        boolean showedChangelog = false;

        if (lastVersion < currentVersion) {
            preferences
                    .edit()
                    .putInt("lastVersion", currentVersion)
                    .apply();

            restartingApp = true;
            if (!isFirstRun) {
               showedChangelog = showChangelogIfUpdated(context, lastVersion);
            }
        }

        int currentSdk = getSdkInt();
        int lastSdk = preferences.getInt("LastSDK", 0);

        if (currentSdk != lastSdk) {
            preferences.edit()
                    .putInt("LastSDK", currentSdk).apply();
            clearBackgroundApps(context);
            restartingApp = true;
        }

        AppInstance app = (AppInstance) context.getApplicationContext();

        if (restartingApp) {
            app.onAppUpdated(context);
        } else {
            app.onAppStarted(context);
            checkForAppUpdate(context);
        }

        return showedChangelog;
    }

    /**
     * Empties the separate BackgroundApps preference file entirely; any error goes to
     * Messages.handleExceptionSafely.
     */
    private static void clearBackgroundApps(Context context) {
        try {
            SharedPreferences preferences = context
                    .getSharedPreferences("BackgroundApps", Context.MODE_PRIVATE);

            preferences.edit()
                    .clear().apply();

        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }
    }

    /**
     * Requires both the store package and Lollipop or later; requestInAppReview and
     * showRatingDialog use this as their gate.
     */
    public static boolean isPlayStoreAvailable(Activity context) {

        return isPlayStoreInstalled(context) && getSdkInt() >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isPlayStoreInstalled(Context context) {

        String packageName = "com.android.vending";
        return isAppInstalled(context, packageName);
    }

    public static boolean isWhatsAppInstalled(Context context) {
        return isAppInstalled(context, "com.whatsapp");
    }

    /**
     * Obtem o nome da versão do app
     */
    private static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Messages.logException(ex);
        }

        return null;
    }

    /**
     * A failed lookup gives 0, which never exceeds the stored lastVersion, so handleFirstRun sees
     * no update.
     */
    private static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            Messages.logException(ex);
        }

        return 0;
    }

    /**
     * The result is in seconds since the epoch. With no FirstInstall stored the base is 0, so the
     * time counts as long past.
     */
    private static long computeFirstInstallPlus(SharedPreferences preferences, int periodInDays) {
        return preferences.getLong("FirstInstall", 0) + daysToSeconds(periodInDays);
    }

    /**
     * Applies the saved locale first so that the title resource resolves in the chosen language.
     */
    public static void setTitleWithLocale(Activity context, int resId) {
        applySavedLocale(context);
        context.setTitle(resId);
    }

    public static void applySavedLocale(Activity context) {

        try {
            applyLocale(context, getPreferredLanguage(context));
        } catch (Exception ex) {
            Messages.handleException(ex, context);
        }
    }

    /**
     * An empty string, which is also the default, means following the system locale (see
     * parseLocale).
     */
    public static String getPreferredLanguage(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("prefConflanguage", "");
    }

    /**
     * The source language is the app's current language when it is en, pt, fr or es, and en
     * otherwise; the target is the device's system language. The intent is tied to the translate
     * app's package, so without that app startActivity throws and the catch passes the error to
     * Messages.
     */
    private static void openGoogleTranslate(Context context, String text) {

        try {
            String lang = context.getResources().getConfiguration().locale.getLanguage();
            String sl;

            switch (lang) {
                case "en":
                case "pt":
                case "fr":
                case "es":
                    sl = lang;
                    break;
                default:
                    sl = "en";
                    break;
            }

            String deviceLanguage = getSystemLocale().getLanguage();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.apps.translate");
            intent.setData(new Uri.Builder()
                    .scheme("http")
                    .authority("translate.google.com")
                    .path("/m/translate")
                    .appendQueryParameter("q", text)
                    .appendQueryParameter("tl", deviceLanguage)
                    .appendQueryParameter("sl", sl)
                    .build());


            context.startActivity(intent);
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }
    }

    public static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * Changes the base context's Configuration and applies it with updateConfiguration, so views
     * inflated afterwards use the new locale while existing views keep their text. Layout
     * direction follows the locale from API 17 on.
     */
    public static void applyLocale(Activity context, String lang) {

        Locale locale = parseLocale(lang);

        Resources res = context.getBaseContext().getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        if (Build.VERSION.SDK_INT >= 17) {
            conf.setLayoutDirection(locale);
        }
        res.updateConfiguration(conf, dm);
    }

    /**
     * An empty string means the system locale. "pt_BR" splits into language and country, and "fr"
     * becomes a language-only locale. Anything after a second underscore is dropped, and a null
     * lang throws from split.
     */
    public static Locale parseLocale(String lang) {
        final Locale locale;

        if ("".equals(lang)) {

            locale = getSystemLocale();
        } else {
            String[] langSplit = lang.split("_");
            if (langSplit.length > 1) {
                locale = new Locale(langSplit[0], langSplit[1]);
            } else {
                locale = new Locale(lang);
            }
        }

        return locale;
    }

    /**
     * Without ACCESS_NETWORK_STATE the connection cannot be read, so the method answers true and
     * lets the caller try. A connection that is still connecting also counts as online. The toast
     * appears only when offline and showMsg is set.
     */
    public static boolean isNetworkAvailable(Context context, boolean showMsg) {

        if (!hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            return true;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isOnline = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if (!isOnline && showMsg) {
            Messages.showToastRes(context, StringRes.noConnection);
        }

        return isOnline;
    }

    /**
     * Empty or null text, a missing clipboard service or any exception returns false with nothing
     * copied.
     */
    public static boolean copyToClipboard(Context context, String messageLabel, String text) {
        try {
            if (!Strings.isNullOrEmpty(text)) {

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipboard != null) {
                    ClipData data = ClipData.newPlainText(messageLabel, text);

                    if (getSdkInt() >= Build.VERSION_CODES.N) {
                        // From API 24 the clip is marked sensitive through the platform
                        // IS_SENSITIVE extra, which newer system versions use to hide the content
                        // in their copy preview.
                        PersistableBundle persistableBundle = new PersistableBundle();
                        persistableBundle.putBoolean("android.content.extra.IS_SENSITIVE", true);
                        data.getDescription().setExtras(persistableBundle);
                    }

                    clipboard.setPrimaryClip(data);

                    // Since Android 13, copying to clipboard already displays a notification.
                    if (getSdkInt() <= 32) {
                        Messages.showToastRes(context, StringRes.copiedToClipboard);
                    }

                    return true;
                }
            }
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }

        return false;
    }

    /**
     * Send message to WhatsApp
     *
     * @param context The context.
     * @param number  The number to filter (optional).
     * @param text    The message (can contain URL link).
     */
    public static void sendWhatsAppMessage(Context context, String number, String text) {
        try {

            if (Strings.isNullOrEmpty(number)) {
                AppUtils.shareViaWhatsApp(context, text, null);
            } else {
                // Separators are stripped, and a number without "+" gets CountryInfo's dialing
                // prefix unless it already starts with it. For example, "555-1234" with a prefix
                // of "44" becomes "445551234".
                String targetNumber = PhoneNumberUtils.stripSeparators(number);

                if (!targetNumber.startsWith("+")) {
                    CountryInfo countryInfo = new CountryInfo();

                    String fullPrefix = countryInfo.getDialingPrefix(context);

                    if (!targetNumber.startsWith(fullPrefix)) {
                        targetNumber = fullPrefix.concat(targetNumber);
                    }
                }

                // The message is form-encoded by urlEncode, while the number goes into the link as
                // it is.
                String uri = "https://api.whatsapp.com/send?phone=" + targetNumber + "&text=" + AppUtils.urlEncode(text);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse(uri));
                sendIntent.setPackage("com.whatsapp");
                context.startActivity(sendIntent);
            }
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }
    }

    /**
     * No file or one file uses ACTION_SEND and several files use ACTION_SEND_MULTIPLE; the type
     * stays text/plain in every case. The read grant lets the receiving app open the content URIs,
     * and a null list shares text only.
     */
    public static void shareViaWhatsApp(Context context, String text, ArrayList<Uri> fileUris) {
        try {
            Intent sendIntent = new Intent();

            if (fileUris != null && fileUris.size() > 1) {
                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            } else {
                sendIntent.setAction(Intent.ACTION_SEND);
            }

            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");

            if (fileUris != null) {
                if (fileUris.size() == 1) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
                    sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else if (fileUris.size() > 1) {
                    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
                    sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }

            context.startActivity(sendIntent);
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }
    }

    public interface ActionCallback {
        void run();
    }

    /**
     * Form encoding: spaces become "+" and non-ASCII characters become UTF-8 percent escapes. If
     * the encoding exception occurs, the raw text is returned.
     */
    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Messages.logException(e);
        }

        return text;
    }

    /**
     * Returns the "query" extra for the platform search action and for the GMS search action; any
     * other launch, or no intent, gives null.
     */
    public static String getSearchQuery(Activity activity) {
        Intent intent = activity.getIntent();

        if (intent != null) {
            String action = intent.getAction();

            if (action != null && (action.equals(Intent.ACTION_SEARCH)
                    || action.equals("com.google.android.gms.actions.SEARCH_ACTION"))) {
                return intent.getStringExtra("query");
            }
        }

        return null;
    }

    /**
     * Runs only from API 21. When an update is available and the installed version is at least 7
     * days stale, or the store's version code is 5 or more ahead, an update of type 0 starts if
     * that type is allowed; installed 120 with 126 available qualifies. Otherwise a
     * RatingPromptHost activity that is still alive shows its rating prompt. An update that is
     * already downloaded is completed instead. Errors thrown by the library are shown, and
     * exceptions are reported.
     */
    private static void checkForAppUpdate(final Activity context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final AppUpdateManager appUpdateManager = getAppUpdateManager(context);

                if (appUpdateManager != null) {
                    appUpdateManager.getAppUpdateInfo()
                            .addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                                @Override
                                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                                    // 2: an update is available
                                    if (appUpdateInfo.updateAvailability() == 2) {
                                        Integer updatePriority = appUpdateInfo.clientVersionStalenessDays();

                                        if ((updatePriority != null && updatePriority >= 7) || (appUpdateInfo.availableVersionCode() - getAppVersionCode(context) >= 5)) {
                                            if (appUpdateInfo.isUpdateTypeAllowed(0)) {
                                                startInAppUpdate(context, appUpdateInfo, 0);
                                                return;
                                            }
                                        }

                                        if (context instanceof RatingPromptHost && !isActivityDestroyed(context)) {
                                            ((RatingPromptHost) context).showRatingPrompt();
                                        }
                                    } else if (appUpdateInfo.installStatus() == 11) {
                                        // 11: the update has been downloaded
                                        getAppUpdateManager(context).completeUpdate();
                                    }
                                }
                            });
                }
            }
        } catch (Error ex) {
            Messages.showError(ex, context);
        } catch (Exception ex) {
            Messages.handleException(ex, context);
        }
    }

    /**
     * Starts an available update, otherwise opens the app's Play Store page.
     */
    public static void updateOrOpenPlayStore(final Activity context) {
        try {
            // Below API 21 nothing happens. Here update type 1 is requested; if no update is
            // available or the info request fails, the store page opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final AppUpdateManager appUpdateManager = getAppUpdateManager(context);

                if (appUpdateManager != null) {
                    appUpdateManager.getAppUpdateInfo()
                            .addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                                @Override
                                public void onSuccess(AppUpdateInfo result) {
                                    // 2: an update is available
                                    if (result.updateAvailability() == 2) {
                                        startInAppUpdate(context, result, 1);
                                    } else {
                                        openAppInPlayStore(context);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            openAppInPlayStore(context);
                        }
                    });
                }
            }
        } catch (Error ex) {
            Messages.showError(ex, context);
        } catch (Exception ex) {
            Messages.handleException(ex, context);
        }
    }

    private static AppUpdateManager getAppUpdateManager(Context context) {
        return AppUpdateManagerFactory.create(context);
    }

    /**
     * Request code 9243 identifies the result in the activity's onActivityResult. If the update
     * screen cannot be launched, the exception message is shown.
     */
    private static void startInAppUpdate(Activity context, AppUpdateInfo appUpdateInfo, int type) {
        try {
            getAppUpdateManager(context).startUpdateFlowForResult(appUpdateInfo,
                    type,
                    context,
                    // Request code to monitor this update request.
                    9243);
        } catch (IntentSender.SendIntentException ex) {
            Messages.showExceptionMessage(context, ex);
        }
    }

    /**
     * True means only that the request was started, not that a review was shown. A failed request
     * is dropped without a message.
     */
    public static boolean requestInAppReview(final Activity context) {

        try {
            if (isPlayStoreAvailable(context)) {
                final ReviewManager reviewManager = ReviewManagerFactory.create(context);

                reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();

                            reviewManager.launchReviewFlow(context, reviewInfo);
                        }
                    }
                });

                return true;
            }
        } catch (Exception ex) {
            Messages.handleException(ex, context);
        }

        return false;
    }

    /**
     * Checks the app's own package through PackageManager, so it works with any Context.
     */
    public static boolean hasPermission(Context context, String permissionToCheck) {

        return context.getPackageManager().checkPermission(permissionToCheck, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Looks only at the first result. An empty array, which the platform delivers when the request
     * was interrupted, counts as denied with no toast. Request code 8502 also denies without a
     * toast.
     */
    public static boolean isPermissionGranted(Activity context, int requestCode, int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }

        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // Not granted; no message for request code 8502.
            if (requestCode != 8502) {
                Messages.showToastRes(context, StringRes.permissionDenied);
            }

            return false;
        }

        return true;
    }

    /**
     * A context that leads to no Activity is treated as not destroyed.
     */
    public static boolean isContextActivityDestroyed(Context context) {

        Activity activity = Messages.findActivity(context, false);

        if (activity != null) {
            return isActivityDestroyed(activity);
        }

        return false;
    }

    public static boolean isActivityDestroyed(Activity activity) {

        return Messages.isActivityDestroyed(activity);
    }


    /**
     * A package counts as installed only if it has a launch intent that resolves to an activity.
     * Packages without a launcher entry, and any Throwable, give false.
     */
    public static boolean isAppInstalled(Context context, String packageId) {
        try {
            PackageManager pm = context.getPackageManager();

            Intent intent = pm.getLaunchIntentForPackage(packageId);

            if (intent != null) {
                return !(pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty());
            }
        } catch (Throwable ex) {
            // IGNORED
        }

        return false;
    }

    /**
     * From Android 11 on this returns true without any check; before that, WRITE_EXTERNAL_STORAGE
     * must be granted.
     */
    public static boolean hasStoragePermission(Context context) {

        if (isBeforeAndroid11()) {
            return hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return true;
    }

    /**
     * API 33 and later need READ_MEDIA_IMAGES, below API 16 no permission is needed, and in
     * between READ_EXTERNAL_STORAGE is checked.
     */
    public static boolean hasMediaPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return hasPermission(context, android.Manifest.permission.READ_MEDIA_IMAGES);
        }

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || hasPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * POST_NOTIFICATIONS exists only from API 33, so earlier versions can always post.
     */
    public static boolean canPostNotifications(Context context) {
        if (isAndroid13OrLater()) {
            return hasPermission(context, android.Manifest.permission.POST_NOTIFICATIONS);
        }

        return true;
    }

    /**
     * Both the default-account switch and the restore-menu switch must be on.
     */
    public static boolean isOnlineRestoreEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getBoolean("prefDBOnlineAccountDefault", false)
                && preferences.getBoolean("prefDBOnlineRestoreMenu", false);
    }

    /**
     * True means nothing has to be asked. False means a request was sent, and the answer arrives
     * in onRequestPermissionsResult with requestCode.
     */
    public static boolean requestMediaPermission(Activity context, int requestCode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return requestPermissions(context, requestCode, android.Manifest.permission.READ_MEDIA_IMAGES);
        }

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || requestPermissions(context, requestCode, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean requestNotificationPermission(Activity context, int requestCode) {

        if (isAndroid13OrLater()) {
            return requestPermissions(context, requestCode, android.Manifest.permission.POST_NOTIFICATIONS);
        }

        return true;
    }

    /**
     * Requests permission to write in the SD Card
     */
    public static boolean ensureWriteStoragePermission(Activity context, int requestCode) {

        if (isBeforeAndroid11()) {
            return requestPermissions(context, requestCode, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return true;
    }

    /**
     * Starts the sync only when READ_CONTACTS is already granted. Otherwise this call only
     * requests the permission under code 24219, and the caller's result handler has to start the
     * sync.
     */
    public static void requestContactSync(Activity context) {

        if (requestPermissions(context, 24219, android.Manifest.permission.READ_CONTACTS)) {
            Messages.showToastRes(context, StringRes.syncingContacts);

            new BackgroundSyncTask(context).execute();
        }
    }

    public static boolean requestPermissionsForFragment(Activity activity, Fragment fragment, int requestCode, String... permissions) {
        return requestPermissionsInternal(activity, null, fragment, requestCode, permissions);
    }

    public static boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
        return requestPermissionsInternal(activity, null, null, requestCode, permissions);
    }

    /**
     * Before API 23 permissions are granted at install time, so it returns true. Otherwise it
     * collects the permissions not yet granted, and none missing means true. With missing ones it
     * returns false: requestCode -1 only checks, while any other code shows a rationale toast when
     * the system asks for one and sends the request through the preference fragment, the fragment
     * or the activity, in that order, so the result reaches that component. Both public wrappers
     * here pass null for preferenceFragment.
     */
    private static boolean requestPermissionsInternal(Activity activity, PreferenceFragment preferenceFragment, Fragment fragment,
                                                      int requestCode, String... permissions) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> list = new ArrayList<>();

            for (String perm : permissions) {

                if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    list.add(perm);
                }
            }

            if (!list.isEmpty()) {
                if (requestCode != -1) {
                    boolean shouldShowInfo = false;

                    for (String perm : list) {
                        if (activity.shouldShowRequestPermissionRationale(perm)) {
                            shouldShowInfo = true;
                        }
                    }

                    if (shouldShowInfo) {
                        Messages.showToastRes(activity, StringRes.permissionRationale);
                    }

                    String[] requests = list.toArray(new String[0]);

                    if (preferenceFragment != null) {
                        preferenceFragment.requestPermissions(requests, requestCode);
                    } else if (fragment != null) {
                        fragment.requestPermissions(requests, requestCode);
                    } else {
                        activity.requestPermissions(requests, requestCode);
                    }
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a display name from the name fields of the bundle.
     */
    public static String formatNameFromBundle(Context context, Bundle data) {

        return formatFullName(context, data.getString("FirstName"), data.getString("MiddleName"), data.getString("LastName"));
    }

    /**
     * Builds a display name from a first and a last name.
     */
    public static String formatName(Context context, String firstName, String lastName) {

        return formatFullName(context, firstName, null, lastName);
    }

    /**
     * Builds a display name from the first and last name fields.
     */
    public static String formatNameFromFields(Context context, EditText firstName, EditText lastName) {

        return formatName(context, firstName.getText().toString(), lastName.getText().toString());
    }

    /**
     * The order follows the database setting: last-name-first gives "Last First Middle", otherwise
     * "First Middle Last". Empty parts are skipped, and the final trim removes the leading space
     * left when the first part is missing: first null, middle "B" and last "C" give "B C".
     */
    public static String formatFullName(Context context, String firstName, String middleName, String lastName) {

        StringBuilder sb = new StringBuilder();

        if (DatabaseAdapter.isLastNameFirst(context)) {

            if (!Strings.isNullOrEmpty(lastName)) {
                sb.append(lastName);
            }

            if (!Strings.isNullOrEmpty(firstName)) {
                sb.append(" ");
                sb.append(firstName);
            }

            if (!Strings.isNullOrEmpty(middleName)) {
                sb.append(" ");
                sb.append(middleName);
            }
        } else {
            if (!Strings.isNullOrEmpty(firstName)) {
                sb.append(firstName);
            }

            if (!Strings.isNullOrEmpty(middleName)) {
                sb.append(" ");
                sb.append(middleName);
            }

            if (!Strings.isNullOrEmpty(lastName)) {
                sb.append(" ");
                sb.append(lastName);
            }
        }

        // Limpa
        return sb.toString().trim();
    }

    /**
     * Every launch uses request code 0, so results from these screens cannot be told apart by
     * code.
     */
    public static void launchActivityForResult(Activity context, Intent intent) {
        context.startActivityForResult(intent, 0);
    }

    /**
     * The settings host opens the page named as the action (one or two panes by itself).
     */
    public static Intent buildPreferencesIntent(Context context, String preferenceName) {

        // A null name leaves the intent without an action, which opens the main settings page.
        Intent intent = new Intent(context, MainPreferencesActivity.class);

        if (preferenceName != null) {
            intent.setAction(preferenceName);
        }

        return intent;
    }

    public static void openMainPreferences(Activity context) {
        openPreferences(context, null);
    }

    public static void openPreferences(Activity context, String preferenceName) {
        AppUtils.launchActivityForResult(context, buildPreferencesIntent(context, preferenceName));
    }

    public static int parseInt(String text) {
        return parseIntOr(text, 0);
    }

    public static int parseIntFromField(EditText text) {
        return parseInt(text.getText().toString());
    }

    /**
     * Normalizes separators first, then tries an exact int parse and, when that fails, a double
     * parse of the same normalized text truncated toward zero. "3,7" becomes "3.7" and yields 3,
     * "1.5e3" yields 1500, and "3000000000" is clamped to Integer.MAX_VALUE by the cast. Null or
     * empty text, or text neither parser accepts, gives defaultValue.
     */
    public static int parseIntOr(String text, int defaultValue) {
        // Trying to use Integer.parse(text) when
        // the number is written in scientific form causes an exception
        try {
            if (!Strings.isNullOrEmpty(text)) {
                text = normalizeDecimal(text);

                return Integer.parseInt(text);
            }
        } catch (NumberFormatException ex) {
            try {
                double d = Double.parseDouble(text);

                return (int) d;
            } catch (Exception ex1) {
                // IGNORED
            }
        } catch (Exception ex) {
            // IGNORED
        }

        return defaultValue;
    }

    /**
     * Unlike parseIntOr there is no double fallback: "3,7" normalizes to "3.7", the parse fails,
     * and the result is null.
     */
    public static Integer parseIntegerOrNull(String number) {
        if (Strings.isNullOrEmpty(number)) {
            return null;
        }

        try {
            number = normalizeDecimal(number);

            return Integer.valueOf(number);
        } catch (Exception ex) {

            // IGNORED
        }

        return null;
    }

    /**
     * No fractional fallback either; "3,7" gives 0.
     */
    public static long parseLongOrZero(String number) {
        if (Strings.isNullOrEmpty(number)) {
            return 0;
        }

        try {
            number = normalizeDecimal(number);

            return Long.valueOf(number);
        } catch (Exception ex) {

            // IGNORED
        }

        return 0;
    }

    public static float parseFloatOrZero(String number) {

        return parseFloatOr(number, 0);
    }

    /**
     * Separators are normalized first, so "1.234,5" parses as 1234.5; unparseable text gives
     * defaultValue.
     */
    public static float parseFloatOr(String text, float defaultValue) {
        if (Strings.isNullOrEmpty(text)) {
            return defaultValue;
        }

        try {
            text = normalizeDecimal(text);

            return Float.parseFloat(text);
        } catch (Exception ex) {
            // IGNORED
        }

        return defaultValue;
    }

    /**
     * Normalizes floating point/integer value to computer-friendly format.
     */
    private static String normalizeDecimal(String text) {
        // Replaces "," with "." before converting to float.
        // If it has more than one comma, then remove all of them.

        int numCommas = 0;
        int numDots = 0;

        // Counts both separators in one pass; only the counts and, on a tie, the positions of the
        // last ones decide the result.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            if (ch == '.') {
                numDots++;
            } else if (ch == ',') {
                numCommas++;
            }
        }

        // Worked cases: "1,5" becomes "1.5"; "1,234,567" and "1.234.567" lose every separator;
        // "1.234.567,89", with more dots, becomes "1234567.89"; with equal counts the later
        // separator is the decimal one, so "1.234,5" and "1,234.5" both become "1234.5"; with more
        // commas the commas are dropped. A single comma with no dot is always read as decimal, so
        // "1,234" becomes 1.234.
        if (numDots == 0) {
            // If the string does not contain dots,
            if (numCommas == 1) {
                // normalize it to english float/double format.
                text = text.replace(",", ".");
            } else if (numCommas > 1) {
                text = text.replace(",", "");
            }
        } else {
            if (numCommas == 0) {
                if (numDots > 1) {
                    // Remove thousand separators.
                    text = text.replace(".", "");
                }
            } else {
                if (numDots > numCommas) {
                    // Remove thousand separators.
                    text = text.replace(".", "");
                    text = text.replace(",", ".");
                } else if (numDots == numCommas) {
                    if (text.lastIndexOf(",") > text.lastIndexOf(".")) {
                        text = text.replace(".", "");
                        text = text.replace(",", ".");
                    } else {
                        text = text.replace(",", "");
                    }
                } else {
                    text = text.replace(",", "");
                }
            }
        }

        return text;
    }

    /**
     * Gives "1" for true, "0" for false and null for null; GroupItem.addValuesTo uses these
     * strings as query arguments.
     */
    public static String booleanToString(Boolean value) {
        if (value == null) {
            return null;
        }

        return String.valueOf(AppUtils.boolToInt(value));
    }

    public static String longToString(Long value) {
        return value == null ? null : String.valueOf(value);
    }

    public static String integerToString(Integer value) {
        return value == null ? null : String.valueOf(value);
    }

    public static Uri parseUriOrNull(String text) {
        if (Strings.isNullOrEmpty(text)) {
            return null;
        }

        return Uri.parse(text);
    }

    public static int checkboxToInt(CheckBox c0) {
        return boolToInt(c0.isChecked());
    }

    /**
     * The bundle holds the original state as an int. Only 1 counts as checked, and any other
     * value, including the 0 read for a missing key, counts as unchecked.
     */
    public static boolean isCheckboxChanged(CheckBox c0, String paramName, Bundle currentValues) {
        boolean oldChecked = AppUtils.isOne(currentValues.getInt(paramName));
        boolean newChecked = c0.isChecked();

        return newChecked != oldChecked;
    }


    public static boolean isTextChanged(EditText c0, String paramName, Bundle currentValues) {

        String newValue = c0.getText().toString();

        return isStringChanged(newValue, paramName, currentValues);
    }

    /**
     * Both sides default to 0, so an empty or unparseable field equals a missing key.
     */
    public static boolean isIntChanged(EditText c0, String paramName, Bundle currentValues) {
        return parseIntFromField(c0) != currentValues.getInt(paramName);
    }

    public static boolean isAutoCompleteChanged(EditTextAutoComplete c0, String paramName, Bundle currentValues) {

        String newValue = c0.getText().toString();

        return isStringChanged(newValue, paramName, currentValues);
    }

    /**
     * A null or missing stored value compares as empty text, so an empty field counts as
     * unchanged.
     */
    public static boolean isStringChanged(String newValue, String paramName, Bundle currentValues) {

        String oldValue = currentValues.getString(paramName);
        return !Strings.equalsNullSafe(newValue, Strings.nullToEmpty(oldValue));
    }

    public static boolean isDateChanged(EditTextDate c0, Bundle currentValues) {
        return isDateChangedForKey(c0, "", currentValues);
    }

    public static boolean isDateChangedForKey(EditTextDate c0, String key, Bundle currentValues) {

        DateUtils.CalendarDate newValue = c0.getDate();

        return isCustomChanged(newValue, key, currentValues);
    }

    public static boolean isCustomChanged(DateUtils.CalendarDate newValue, String paramName, Bundle currentValues) {

        DateUtils.CalendarDate oldValue = new DateUtils.CalendarDate(currentValues, paramName);
        return !newValue.matches(oldValue);
    }

    /**
     * Only a zero-length field fails, so spaces count as filled. A passing field has its earlier
     * error cleared.
     */
    public static boolean validateRequired(EditText target, Context context, boolean requestFocus) {

        if (target.getText().length() == 0) {
            target.setError(context.getString(StringRes.requiredField));

            if (requestFocus) {
                target.requestFocus();
            }

            return false;
        } else {
            target.setError(null);
            return true;
        }
    }

    /**
     * Returns 0 instead of the adapter's invalid row id when nothing is selected.
     */
    public static long getSelectedIdOrZero(Spinner spinner) {
        if (spinner.getSelectedItem() == null) {
            return 0L;
        }

        return spinner.getSelectedItemId();
    }

    /**
     * With no selection and no stored key there is nothing to compare. Otherwise the selected id
     * is compared with the stored long, which defaults to 0. With no selection the id is
     * AdapterView.INVALID_ROW_ID, so a stored key then reads as changed.
     */
    public static boolean isSpinnerChanged(Spinner target, String key, Bundle initialValueParam) {

        // Check whether the value is empty, then do not continue the tests.
        if (target.getSelectedItemPosition() == AdapterView.INVALID_POSITION &&
                initialValueParam.containsKey(key) == false) {
            return false;
        }

        return target.getSelectedItemId() != initialValueParam.getLong(key, 0);
    }

    public static int boolToInt(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Each element is unboxed, so a null entry throws NullPointerException.
     */
    public static long[] toLongArray(List<Long> groupSaved) {
        long[] idsCaught = new long[groupSaved.size()];

        int i = 0;

        for (long id : groupSaved) {
            idsCaught[i] = id;
            i++;
        }

        return idsCaught;
    }

    public static PendingIntent buildPendingActivity(Context context, int requestCode, Intent i, int flags) {

        return PendingIntent.getActivity(
                context,
                requestCode,
                i,
                withImmutableFlag(flags));
    }

    /**
     * Adds FLAG_IMMUTABLE from API 23; Android 12 and later require every PendingIntent to state
     * its mutability. For example, FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT |
     * FLAG_IMMUTABLE, so the receiver cannot fill in the intent.
     */
    private static int withImmutableFlag(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        return flags;
    }

    /**
     * The column must exist: getColumnIndex returns -1 otherwise, and isNull then throws.
     */
    public static Integer getIntOrNull(Cursor c, String columnName) {
        int c0 = c.getColumnIndex(columnName);

        if (c.isNull(c0)) {
            return null;
        } else {
            return c.getInt(c0);
        }
    }

    /**
     * Leaves the cursor open; the caller still owns it.
     */
    public static Bundle cursorToBundle(Cursor c) {
        return cursorToBundleAndClose(c, false);
    }

    /**
     * The cursor must already be on a row; an unmoved cursor returns null, and is still closed
     * when close is true. Only the current row is read.
     */
    public static Bundle cursorToBundleAndClose(Cursor cursor, boolean close) {
        if (cursor == null) {
            return null;
        }

        if (cursor.isBeforeFirst()) {
            if (close) {
                cursor.close();
            }
            return null;
        }

        Bundle bundle = new Bundle();

        // The type codes are read once for all columns and indexed by column index.
        int[] colsType = getColumnTypes(cursor);

        try {
            // Columns whose code matches none of the cases below are left out of the bundle. The
            // finally block closes the cursor even when a getter throws.
            for (String key : cursor.getColumnNames()) {

                int index = cursor.getColumnIndex(key);
                int type = colsType[index];

                // Type codes as reported by getColumnTypes()
                switch (type) {
                    case 1:
                        bundle.putInt(key, cursor.getInt(index));
                        break;
                    case 2:
                        bundle.putFloat(key, cursor.getFloat(index));
                        break;
                    case 3:
                        bundle.putString(key, cursor.getString(index));
                        break;
                    case 8:
                        bundle.putLong(key, cursor.getLong(index));
                        break;
                    case 9:
                        bundle.putDouble(key, cursor.getDouble(index));
                        break;
                }
            }
        } finally {
            if (close) {
                cursor.close();
            }
        }

        return bundle;
    }

    public static void startPlayStoreForResult(Activity context, int requestCode) {

        try {
            context.startActivityForResult(buildOwnPlayStoreIntent(context), requestCode);
        } catch (Exception ex) {
            Messages.handleException(ex, context);
        }
    }

    private static Intent buildOwnPlayStoreIntent(Activity context) {
        return buildPlayStoreIntent(context.getPackageName());
    }

    /**
     * Uses the web details URL, so any app that handles https links can open it, not only the
     * store app.
     */
    public static Intent buildPlayStoreIntent(String packageId) {

        final String uri = "https://play.google.com/store/apps/details?id=".concat(packageId);

        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * The database on the device is newer than this version of the app: the app's store page
     * offers the update.
     */
    public static void handleDatabaseDowngrade(Context context) {
        openAppInPlayStore(context);
    }

    /**
     * The help URL comes from the Application, which must be an AppInstance; a failed cast or
     * start is reported.
     */
    public static void showHelp(Activity context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((AppInstance) context.getApplicationContext()).getHelpUrl())));
        } catch (Exception ex) {
            Messages.handleException(ex, context);
        }
    }

    public static void openAppInPlayStore(Context context) {

        openPlayStoreFor(context, context.getPackageName());
    }

    public static void openPlayStoreFor(Context context, String packageId) {

        try {
            context.startActivity(buildPlayStoreIntent(packageId));
        } catch (Exception ex) {
            Messages.handleExceptionSafely(ex, context);
        }
    }

    /**
     * Starts the task TaskFactory builds for the storage path, when one is created, and returns
     * text unchanged so that callers can log inline. hashCombine with a hash of 0 returns cause
     * itself, so cause is passed on unchanged.
     */
    public static String logAndReturnText(Context context, String text, int kind, int severity, int cause) {

        TaskFactory.PendingTask task
                = TaskFactory.create(context, kind, severity, text, FileUtils.getStoragePath(context));

        if (task != null) {
            task.start(context, hashCombine(0L, cause));
        }

        return text;
    }

    /**
     * Single-line text input with sentence capitalisation, wrapped and shown by
     * showInputTypeDialog.
     */
    public static void showTextInputDialogWithIcon(Drawable icon, String text, String dialogTitle, String htmlText, Context context, int inputId, InputConfirmListener listener) {
        showInputTypeDialog(icon, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                text, dialogTitle, htmlText, context, inputId, listener);
    }

    public static void showTextInputDialog(String text, String dialogTitle, String htmlText, Context context, int inputId, InputConfirmListener listener) {
        showTextInputDialogWithIcon(null, text, dialogTitle, htmlText, context, inputId, listener);
    }

    public static void showTextInputDialogFromRes(String text, int dialogTitleResId, int htmlTextResId, Context context, int inputId, InputConfirmListener listener) {

        showTextInputDialog(text, context.getString(dialogTitleResId), context.getString(htmlTextResId), context, inputId, listener);
    }

    /**
     * A fresh EditText is wrapped in the input container, whose label view receives htmlText.
     */
    public static void showInputTypeDialog(Drawable icon, int inputType, String text, String dialogTitle, String htmlText, Context context, int inputId, InputConfirmListener listener) {
        final EditText input = new EditText(context);
        input.setInputType(inputType);

        View view = wrapViewInContainer(input, context);
        showCustomInputDialog(icon, view, input, text, dialogTitle, htmlText, context, inputId, listener);
    }

    public static void showCustomInputDialogWithoutIcon(View style, EditText input, String text, String dialogTitle, String htmlText, Context context, int inputId, final InputConfirmListener listener) {
        showCustomInputDialog(null, style, input, text, dialogTitle, htmlText, context, inputId, listener);
    }

    /**
     * style must be the container that holds input, and its label, if there is one, shows
     * htmlText. OK passes the current text together with inputId. Cancel does nothing, and back
     * cannot close the dialog because it is not cancelable.
     */
    public static void showCustomInputDialog(Drawable icon, View style, final EditText input, String text, String dialogTitle, String htmlText, Context context, final int inputId, final InputConfirmListener listener) {
        TextView t0 = (TextView) style.findViewById(IdRes.label);

        if (t0 != null) {
            t0.setText(Strings.appendSpacedSuffix(context, htmlText));
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setView(style)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newValue = input.getText().toString();
                        listener.onOkClicked(inputId, newValue);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);

        if (icon != null) {
            alertDialog.setIcon(icon);
        }

        // The keyboard decision is made before the prefill, and the prefill comes after show
        // because setTextIfVisible needs the input on screen. With a fresh EditText the field is
        // still empty at that point, so the keyboard opens.
        showDialogWithKeyboard(alertDialog, input);
        setTextIfVisible(input, text);
    }

    /**
     * Any result other than RESULT_OK lets a RatingPromptHost show its own prompt.
     */
    public static void promptRatingOnResult(Activity context, int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            if (context instanceof RatingPromptHost) {
                ((RatingPromptHost) context).showRatingPrompt();
            }
        }
    }

    public static void refreshIfNeeded(Activity context) {
        if (context instanceof Refreshable) {
            ((Refreshable) context).refresh();
        }
    }

    /**
     * Treats a return at least 8 seconds after the store page opened as rated: if it opened at
     * 1000 s, a call at 1005 s leaves the flag alone and a call at 1010 s sets it. With no stored
     * time the difference is huge, so the flag is set.
     */
    public static void markRatedAfterDelay(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        long profitsSharedTime = prefs.getLong("RatedPrefIntent", 0);
        long currentTimeSeconds = DateUtils.currentTimeSeconds();

        if (currentTimeSeconds - profitsSharedTime >= 8) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("RatedPrefOk", true);
            editor.apply();
        }
    }

    /**
     * The cast applies to hash before the multiplication, and the int product can overflow. A hash
     * of 2 with appHash 5 gives 39, and a hash of 0 returns appHash.
     */
    public static int hashCombine(long hash, int appHash) {
        return appHash + (int) hash * 17;
    }

    /**
     * Hidden views also get their text cleared, so no stale value shows if they become visible
     * again; the return value tells whether something is displayed. The two helpers below follow
     * the same rule.
     */
    public static boolean setTextFromModel(TextView r, DateUtils.CalendarDate model, Context context, int res) {
        if (model.isUnset() == false) {
            r.setVisibility(View.VISIBLE);
            r.setText(model.formatWithPrefix(context, res));

            return true;
        } else {
            r.setVisibility(View.GONE);
            r.setText("");

            return false;
        }
    }

    public static boolean setTextOrHide(TextView t, String s) {
        if (Strings.isNullOrEmpty(s)) {
            t.setVisibility(View.GONE);
            t.setText("");

            return false;
        }

        t.setVisibility(View.VISIBLE);
        t.setText(s);

        return true;
    }

    public static boolean setTextOrHideFormatted(TextView t, String value, Context context, int resId) {
        if (Strings.isNullOrEmpty(value)) {
            t.setVisibility(View.GONE);
            t.setText("");

            return false;
        }

        t.setVisibility(View.VISIBLE);
        t.setText(Strings.joinWithSuffixResText(context, resId, value));

        return true;
    }

    /**
     * Only changes visibility; the text is left as it is.
     */
    public static boolean setVisibilityByCount(TextView t, int count) {
        if (count == 0) {
            t.setVisibility(View.GONE);
            return false;
        }

        t.setVisibility(View.VISIBLE);

        return true;
    }

    /**
     * Writes only into a field that is currently on screen and returns false otherwise. Setting
     * text on an AutoCompleteTextView starts filtering, so the popup that opens is dismissed.
     */
    public static boolean setTextIfVisible(EditText t, String value) {
        if (t == null || t.isShown() == false) {
            return false;
        }

        t.setText(value);

        if (t instanceof AutoCompleteTextView) {
            ((AutoCompleteTextView) t).dismissDropDown();
        }

        return true;
    }

    public static void doNothing(Activity context) {

    }

    public static void initLoaderForFragment(Fragment fragment, int loaderId, Bundle bundle, LoaderManager.LoaderCallbacks callback) {
        AppUtils.restartOrInitLoaderForFragment(fragment, loaderId, bundle, callback, true);
    }

    public static void initLoader(AppCompatActivity fragment, int loaderId, Bundle bundle, LoaderManager.LoaderCallbacks callback) {
        AppUtils.restartOrInitLoader(fragment, loaderId, bundle, callback, true);
    }

    /**
     * If any loader of this manager is running, the loader with loaderId is destroyed first, and
     * then it is restarted with the new bundle in either case. initLoader true also calls
     * forceLoad so loading starts at once. A null callback does nothing.
     */
    public static void restartOrInitLoaderForFragment(Fragment fragment, int loaderId, Bundle bundle, LoaderManager.LoaderCallbacks callback, boolean initLoader) {
        if (callback == null) {
            return;
        }

        LoaderManager supportLoaderManager = LoaderManager.getInstance(fragment);

        if (supportLoaderManager.hasRunningLoaders()) {
            supportLoaderManager.destroyLoader(loaderId);
        }

        if (initLoader) {
            supportLoaderManager.restartLoader(loaderId, bundle, callback).forceLoad();
        } else {
            supportLoaderManager.restartLoader(loaderId, bundle, callback);
        }
    }

    /**
     * Same steps as restartOrInitLoaderForFragment, using the activity's support loader manager.
     */
    public static void restartOrInitLoader(AppCompatActivity fragment, int loaderId, Bundle bundle, LoaderManager.LoaderCallbacks callback, boolean initLoader) {
        if (callback == null) {
            return;
        }

        LoaderManager supportLoaderManager = fragment.getSupportLoaderManager();

        if (supportLoaderManager.hasRunningLoaders()) {
            supportLoaderManager.destroyLoader(loaderId);
        }

        if (initLoader) {
            supportLoaderManager.restartLoader(loaderId, bundle, callback).forceLoad();
        } else {
            supportLoaderManager.restartLoader(loaderId, bundle, callback);
        }
    }

    public static boolean isOne(int richInt) {
        return richInt == 1;
    }

    /**
     * showGroupEditDialog and DeleteConfirmListener refresh activities that implement this after a
     * group change.
     */
    public interface Refreshable {
        void refresh();
    }

    public interface ViewReadyCallback {
        void onViewReady(View dialogLayout);
    }

    /**
     * Same dialog as showDontAskDialog, with the tinted error icon.
     */
    public static boolean showDontAskAgainDialog(Context context, int titleId, String text, SharedPreferences preferences,
                                                 final String preferenceKey, DialogInterface.OnClickListener onDialogClosed) {

        return showDontAskDialog(context, getErrorIcon(context), titleId, text, preferences, preferenceKey, onDialogClosed);
    }

    /**
     * Always returns true, since the dialog is always shown. The preference is written when the
     * checkbox changes, not on OK, so the choice stays even if the dialog is left with Cancel.
     */
    public static boolean showDontAskDialog(Context context, Drawable icon, int titleId, String text, SharedPreferences preferences,
                                            final String preferenceKey, DialogInterface.OnClickListener onDialogClosed) {

        View view = createDontAskView(context, text, preferences, preferenceKey);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setIcon(icon)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, onDialogClosed);

        if (onDialogClosed != null) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }

        builder.show();

        return true;
    }

    /**
     * Inflates through the dialog theme with no parent, so the root's XML layout params are
     * dropped and the container it is later added to decides them.
     */
    public static View inflateLayout(Context dialog, int layoutId) {
        return getThemedInflater(dialog).inflate(layoutId, null);
    }

    private static LayoutInflater getThemedInflater(Context dialog) {
        ContextThemeWrapper ctx = new ContextThemeWrapper(dialog, StyleRes.dialogTheme);

        return LayoutInflater.from(ctx);
    }

    /**
     * The dontAskDialog layout must hold an AppCompatCheckBox with the platform checkbox id and a
     * text1 TextView. Unticking writes false, so the key always mirrors the box's last state.
     */
    public static View createDontAskView(Context context, String text, final SharedPreferences preferences, final String preferenceKey) {
        View view = inflateLayout(context, LayoutRes.dontAskDialog);
        AppCompatCheckBox c0 = (AppCompatCheckBox) view.findViewById(android.R.id.checkbox);
        c0.setText(StringRes.dontShowAgain);

        TextView t0 = (TextView) view.findViewById(android.R.id.text1);
        t0.setText(text);

        c0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Dont ask again = yes
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences
                        .edit()
                        .putBoolean(preferenceKey, isChecked)
                        .apply();
            }
        });
        return view;
    }


    /**
     * The tint is the theme's primary color, resolved from the context's theme.
     */
    public static Drawable getDefaultTintedDrawable(Context context, int res) {

        int color = getPrimaryColor(context);

        return tintDrawable(context, res, color);
    }

    public static Drawable getTintedDrawableById(Context context, int resDrawable, int resColor) {

        int color = context.getResources().getColor(resColor);

        return tintDrawable(context, resDrawable, color);
    }

    public static int getPrimaryColor(Context context) {
        return resolveThemeColor(context, AttrRes.primaryColor);
    }

    public static int getSecondaryColor(Context context) {
        return resolveThemeColor(context, AttrRes.secondaryColor);
    }

    public static int getTertiaryColor(Context context) {
        return resolveThemeColor(context, AttrRes.tertiaryColor);
    }

    /**
     * Resolves references and returns typedValue.data. If the theme does not define the attribute,
     * the TypedValue stays untouched and 0 is returned.
     */
    public static int resolveThemeColor(Context context, int colorAttr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(colorAttr, typedValue, true);
        return typedValue.data;
    }

    public static Drawable getAppIcon(Context context) {
        return getDefaultTintedDrawable(context, DrawableResources.appIcon);
    }

    /**
     * State order matters: the pressed entry must come before the empty state set, which matches
     * every state, because the first matching entry wins.
     */
    public static StateListDrawable createButtonBackground(Context context) {
        int pressedColor = getTertiaryColor(context);
        int normalColor = getSecondaryColor(context);

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        background.addState(new int[]{}, new ColorDrawable(normalColor));

        return background;
    }

    /**
     * SRC_ATOP paints the color only over the drawable's opaque pixels, so the icon keeps its
     * shape.
     */
    public static Drawable tintDrawable(Context context, int resId, int color) {

        Drawable drawable = getDrawableCompat(context, resId);
        // Necessary to avoid affecting other elements
        drawable
                .mutate()
                .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return drawable;
    }

    /**
     * Rounds half up at c decimals through Math.round: 0.125 at 2 decimals is 12.5, which rounds
     * to 13, giving 0.13.
     */
    public static double roundToDecimals(double d, int c) {
        double pow = Math.pow(10.0, c);
        double rounded = Math.round(d * pow);
        return rounded / pow;
    }

    public static void setupToolbarTitleRes(AppCompatActivity context, int layout, int titleRes, boolean flatToolbar) {

        setupToolbar(context, layout, context.getString(titleRes), flatToolbar);
    }

    /**
     * The locale is applied before setContentView so that the inflated layout uses the saved
     * language; the title is set last.
     */
    public static void setupToolbar(final AppCompatActivity context, int layout, String title, boolean flatToolbar) {
        applySavedLocale(context);

        setupToolbarView(layout, context, flatToolbar);

        context.setTitle(title);
    }

    /**
     * The layout must contain a MyToolbar with the toolbar id, which becomes the support action
     * bar; flatToolbar removes its elevation.
     */
    public static void setupToolbarView(int layout, final AppCompatActivity context, boolean flatToolbar) {
        context.setContentView(layout);
        MyToolbar myToolbar = (MyToolbar) context.findViewById(IdRes.toolbar);
        context.setSupportActionBar(myToolbar);

        if (flatToolbar) {
            AppUtils.setElevationIfSupported(myToolbar, 0);
        }
    }

    public static boolean isEmptyText(EditTextAutoComplete r) {
        return Strings.isNullOrEmpty(r.getText().toString());
    }

    public interface DatabaseMigrationCallback {

        boolean migrate(SQLiteDatabase db, int oldVersion, int newVersion);

        void createTables(SQLiteDatabase db);

        void upgradeTables(SQLiteDatabase db, int oldVersion);
    }

    public interface RatingPromptHost {
        void showRatingPrompt();
    }

    /**
     * Lets an activity tell BackgroundSyncTask that it can still show a toast, including on API
     * levels without isDestroyed.
     */
    public interface ActivityStateCheck {
        boolean isStateValid();
    }

    /**
     * Holds the activity only weakly, so a long sync does not keep a closed screen in memory.
     * doInBackground opens the app database with openForUse and always closes it afterwards.
     * onPostExecute shows the finished toast if the activity is still alive, whatever the result.
     */
    private static class BackgroundSyncTask extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<Activity> activityReference;

        public BackgroundSyncTask(Activity context) {
            // only retain a weak reference to the activity
            activityReference = new WeakReference<Activity>(context);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (activityReference == null) {
                return false;
            }

            final Activity context = activityReference.get();

            if (context == null) {
                return false;
            }

            DatabaseAdapter db = ((AppInstance) context.getApplicationContext()).getDatabase(context, false);

            try {
                return db.openForUse();
            } catch (Exception ex) {
                Messages.handleException(ex, context);
            } finally {
                db.closeDatabase();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (activityReference == null) {
                return;
            }

            // Check whether the target activity has been destroyed meanwhile...
            final Activity activity = activityReference.get();

            if (activity == null) {
                return;
            }

            // The activity counts as alive when it says so through ActivityStateCheck, or when it
            // runs on API 17 or later and isDestroyed is false; below API 17 without
            // ActivityStateCheck no toast appears.
            boolean isActive =
                    (activity instanceof ActivityStateCheck && ((ActivityStateCheck) activity).isStateValid()) ||
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() == false);

            if (isActive) {
                Messages.showToastRes(activity, StringRes.syncFinished);
            }
        }
    }

    /**
     * Wraps a group id and label for lists and spinners. Zero and two negative ids are sentinels:
     * -2 is the add entry, -3 the all entry and 0 the root. toString returns the name, which is
     * what ArrayAdapter displays.
     */
    public static class GroupItem {

        public long groupId;
        private String name;
        private boolean selected = false;
        private String subtitle;

        public GroupItem(long groupId) {
            this.groupId = groupId;
        }

        /**
         * The name doubles as the subtitle.
         */
        public GroupItem(long groupId, String name) {
            this(groupId, name, name);
        }

        public GroupItem(long groupId, String name, boolean selected) {
            this(groupId, name, name);

            this.selected = selected;
        }

        /**
         * Defaults the id to 1, which is a regular group.
         */
        public GroupItem(String name) {
            this(1, name, name);
        }
        
        public GroupItem(long groupId, String name, String subTitle) {
            this.groupId = groupId;
            this.name = name;
            this.subtitle = subTitle;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setText(String text) {
            this.name = text;
        }

        public boolean isAddEntry() {
            return groupId == -2L;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Returns 0 for any of the three sentinels and the real id otherwise.
         */
        public long getValidId() {

            if (isAddEntry() || isRoot() || isAllEntry()) {
                return 0;
            }

            return groupId;
        }

        public boolean isRoot() {

            return groupId == 0;
        }

        public boolean isAllEntry() {
            return groupId == -3L;
        }

        /**
         * True for every id other than the three sentinels, including other negative values.
         */
        public boolean isRegular() {
            return !isRoot() && !isAddEntry() && !isAllEntry();
        }

        @Override
        public String toString() {

            return name;
        }

        /**
         * Appends query arguments: first "1" or "0" for whether this is the all entry, then the
         * id, only for regular groups. Id 42 adds "0" and "42", the all entry adds "1", and the
         * root or add entry adds "0", so a caller's query must expect one or two arguments to
         * match.
         */
        public void addValuesTo(List<String> arguments) {

            if (isAllEntry()) {
                arguments.add(AppUtils.booleanToString(true));
            } else {
                arguments.add(AppUtils.booleanToString(false));
            }

            if (isRegular()) {
                arguments.add(String.valueOf(groupId));
            }
        }

        public void setSubtitle(String displayType) {

            this.subtitle = displayType;
        }
    }

    /**
     * Row for buildTwoLineAdapter: text, or the string resource when text is null, on the first
     * line and subText on the second. toString returns subText.
     */
    public static class ListItem {

        int textResId;
        String text;
        String subText;

        public ListItem(int textResId, String text, String subText) {
            this.textResId = textResId;
            this.text = text;
            this.subText = subText;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return subText;
        }
    }

    public static void showNumberPickerDialog(final int currentValue, int minValue, int maxValue, String dialogTitle, String htmlText, Context context, final int inputId, final InputConfirmListener listener) {
        showNumberPickerInternal(currentValue, minValue, maxValue, dialogTitle, htmlText, context, inputId, listener);
    }

    /**
     * The value is delivered as a decimal string, so 5 becomes "5". The inputContainer layout must
     * contain the label view. Unlike the text input dialog, this one can be closed with back.
     */
    private static void showNumberPickerInternal(int currentValue, final int minValue, final int maxValue, String dialogTitle, String htmlText, Context context, final int inputId, final InputConfirmListener listener) {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(currentValue);

        View view = wrapViewInContainer(picker, context);

        final TextView t0 = (TextView) view.findViewById(IdRes.label);

        t0.setText(Strings.appendSpacedSuffix(context, htmlText));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String newValue = String.valueOf(picker.getValue());
                        listener.onOkClicked(inputId, newValue);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);

        alertDialog.show();
    }

    /**
     * The inflated container must be a LinearLayout; style is added at full width after its
     * existing children, and the container is returned in its place.
     */
    public static View wrapViewInContainer(View style, Context context) {

        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout ll = (LinearLayout) AppUtils.inflateLayout(context, LayoutRes.inputContainer);
        ll.addView(style, lp);
        style = ll;
        return style;
    }

    /**
     * Only an empty field gets focus and the visible soft-input mode, which is set before show so
     * the window opens with the keyboard up.
     */
    public static void showDialogWithKeyboard(AlertDialog.Builder alertDialog, EditText text) {
        final AlertDialog dialog = alertDialog.create();

        if (Strings.isEditTextEmpty(text)) {
            setSoftInputVisible(dialog);

            text.requestFocus();
        }

        dialog.show();
    }

    public static void setSoftInputVisible(AlertDialog dialog) {

        Window window = dialog.getWindow();
        // Show keyboard by default
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * The keyboard is requested only when the view accepted focus, and SHOW_IMPLICIT lets the
     * system decline.
     */
    public static void showKeyboardFor(View v, Activity context) {
        if (v.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Does nothing when no view has focus. Focus is cleared, then the keyboard is hidden through
     * the focused view's window token.
     */
    public static void hideKeyboard(Activity context) {

        View views = context.getCurrentFocus();

        if (views != null) {
            views.clearFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(views.getWindowToken(), 0);
        }
    }

    public static void hideKeyboardOnStart(Activity context) {
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Id -2 selects the add title; any other id selects the edit title.
     */
    public static void showGroupEditDialogRes(String oldValue, long id, Activity context, int editTitleRes, int addTitleRes, View v,
                                              GroupDialogListener listener) {
        showGroupEditDialog(oldValue, id, context, context.getString(id == -2L ? addTitleRes : editTitleRes), v, listener);
    }

    /**
     * Id -2 means add: OK calls onNewGroup, there is no delete button and the keyboard opens. Any
     * other id means edit: OK calls onEditGroup only for an EditableGroupListener, and a delete
     * button leads to DeleteGroupListener. After OK the activity is refreshed when it is
     * Refreshable. v must contain groupName and an ImageButton with the searchButton id; the label
     * is optional.
     */
    public static void showGroupEditDialog(String oldValue, final long id, final Activity context, String title, final View v,
                                           final GroupDialogListener listener) {
        final boolean isAdd = id == -2L;

        final TextView t0 = (TextView) v.findViewById(IdRes.groupName);
        TextView t1 = (TextView) v.findViewById(IdRes.label);

        if (t1 != null) {
            t1.setText(context.getString(StringRes.name).concat(":"));
        }

        t0.setText(oldValue);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(v)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // User clicked OK so do some stuff
                        String newName = t0.getText().toString();

                        if (isAdd) {
                            listener.onNewGroup(newName, v);
                        } else {
                            if (listener instanceof EditableGroupListener) {
                                ((EditableGroupListener) listener).onEditGroup(id, newName, v);
                            }
                        }

                        refreshIfNeeded(context);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // User clicked cancel
                        if (listener instanceof EditableGroupListener) {
                            ((EditableGroupListener) listener).onCancel();
                        }
                    }
                });

        if (isAdd == false) {
            builder.setNeutralButton(context.getResources().getString(StringRes.deleteItem, ""), new DeleteGroupListener(context, oldValue, listener, id));
        }

        // The dialog is created before show so the soft-input mode can be set while its window is
        // not yet visible.
        final AlertDialog dialog = builder.create();

        if (isAdd) {
            setSoftInputVisible(dialog);

            t0.requestFocus();
        }

        dialog.show();

        View ll = (ImageButton) v.findViewById(IdRes.searchButton);

        // The search button is wired after show and hidden for listeners that cannot search.
        // Searching closes the dialog only when editing; the add dialog stays open.
        if (listener instanceof SearchableGroupListener) {
            final SearchableGroupListener searchListener = (SearchableGroupListener) listener;

            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchListener.onSearchClick(id);

                    if (!isAdd && dialog != null) {
                        dialog.cancel();
                    }
                }
            });
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a fresh groupDialog layout on each call, so no view is shared between dialogs.
     */
    public static void showGroupDialogWithView(String oldValue, long id, Activity context, String title, GroupDialogListener listener) {
        View view = inflateLayout(context, LayoutRes.groupDialog);

        showGroupEditDialog(oldValue, id, context, title, view, listener);
    }

    public static void showGroupDialogWithId(Activity context, int textRes, GroupDialogListener listener) {
        showGroupDialogWithView("", -2L, context, context.getString(textRes), listener);
    }

    public static void showDefaultGroupDialog(Activity context, GroupDialogListener listener) {
        showGroupDialogWithId(context, StringRes.newGroup, listener);
    }

    public static void showCursorDialogWithTitle(Cursor cursor, CharSequence title, Activity context, GroupDialogListener listener) {
        AppUtils.showCursorListDialog(cursor, title, StringRes.addNew, context, listener);
    }

    public static void showCursorDialogWithResId(Cursor cursor, int title, Activity context, GroupDialogListener listener) {
        AppUtils.showCursorDialogWithTitle(cursor, context.getString(title), context, listener);
    }

    /**
     * The cursor must hold "Name" and "_id" columns and stay open while the dialog lives, since
     * the adapter reads from it. Tapping a row moves the cursor to that position and opens the
     * edit dialog; the neutral button opens the add dialog titled with resId. A null cursor shows
     * nothing.
     */
    public static void showCursorListDialog(final Cursor cursor, final CharSequence title, final int resId, final Activity context, final GroupDialogListener listener) {
        if (cursor != null) {
            try {
                SimpleCursorAdapter adapter = AppUtils.buildCursorAdapter(context, cursor);

                AlertDialog.Builder alert = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setIcon(AppUtils.getErrorIcon(context))
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                cursor.moveToPosition(whichButton);
                                String oldValue = cursor.getString(cursor.getColumnIndex("Name"));
                                long id = cursor.getLong(cursor.getColumnIndex("_id"));

                                showGroupDialogWithView(oldValue, id, context, title.toString(), listener);
                            }
                        })
                        .setNegativeButton(StringRes.close, null)
                        .setNeutralButton(resId, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showGroupDialogWithView("", -2L, context, context.getString(resId), listener);
                            }
                        });

                alert.show();
            } catch (Exception ex) {
                Messages.handleException(ex, context);
            }
        }
    }

    /**
     * Binds the Name column to text1. With flags 0 the adapter registers no content observer, so
     * the list does not refresh by itself.
     */
    public static SimpleCursorAdapter buildCursorAdapter(Context context, Cursor cursor) {
        String[] uiBindFrom = {"Name"};
        int[] uiBindTo = {android.R.id.text1};

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(context, android.R.layout.simple_list_item_1, cursor, uiBindFrom, uiBindTo, 0);
        return adapter;
    }

    /**
     * The closed spinner uses spinnerItem and the dropdown uses the platform list item.
     */
    public static SimpleCursorAdapter buildCursorAdapterWithLayout(Context context, Cursor cursor) {
        String[] uiBindFrom = {"Name"};
        int[] uiBindTo = {android.R.id.text1};

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(context, LayoutRes.spinnerItem, cursor, uiBindFrom, uiBindTo, 0);

        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        return adapter;
    }

    /**
     * super.getView fills text1 with toString, which is subText, so text1 is overwritten here.
     * text2 is hidden when subText is empty, which also resets recycled rows.
     */
    public static ArrayAdapter buildTwoLineAdapter(final Context context, final List<ListItem> items) {

        ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(context, LayoutRes.twoLineItem, android.R.id.text1, items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                TextView text2 = (TextView) view.findViewById(android.R.id.text2);

                final String v = items.get(position).text;

                if (v == null) {
                    text1.setText(context.getString(items.get(position).textResId));
                } else {
                    text1.setText(v);
                }

                String valueSub = items.get(position).subText;

                if (Strings.isNullOrEmpty(valueSub)) {
                    text2.setVisibility(View.GONE);
                } else {
                    text2.setVisibility(View.VISIBLE);
                    text2.setText(valueSub);
                }

                return view;
            }
        };

        return adapter;
    }
}
