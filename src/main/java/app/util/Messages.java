/*
 * Shows toasts, error dialogs and log output for failures, and builds share, email and SMS
 * intents. Toasts go through showMessage, which finds an Activity behind the context and hands the
 * work to its UI thread, or shows the toast at once when already on the main thread; showToastNow
 * then picks a plain or a custom multi-line toast. Error text comes from getErrorMessage and
 * getExceptionMessage, which walk cause chains for the first non-empty message. Share helpers fill
 * an intent and pass it to startChooserIntent or startShareIntent, which add extras, start it and
 * turn any failure into a long error toast.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Additional functions which make common app/internal's actions easier.
 */

public abstract class Messages {

    /**
     * The string is resolved on the calling thread before any thread hop. The result is true when
     * the toast was shown or scheduled, and false when the context has no Activity behind it and
     * the call is off the main thread.
     */
    public static boolean showToastRes(Context context, int resId) {
        return showMessage(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static boolean showToast(Context context, CharSequence str) {
        return showMessage(context, str, Toast.LENGTH_SHORT);
    }

    /**
     * joinLinesRes always puts a newline between the two lines, so this toast always takes the
     * custom-layout branch of showToastNow.
     */
    public static void showCombinedToast(Context context) {
         showToast(context, Strings.joinLinesRes(context, StringIds.FIRST_LINE, StringIds.SECOND_LINE));
    }

    /**
     * Must run on the main thread; showMessage and showToastOnUi only call it there. Text without
     * a newline uses the stock Toast.makeText view. Text with a newline is placed in the custom
     * layout beside the app icon, so that more than one line can be shown.
     */
    private static void showToastNow(Context context, CharSequence toastStr, int length) {
        if (!toastStr.toString().contains("\n")) {
            Toast toast = Toast.makeText(context, toastStr, length);
            toast.show();
        } else {
            Toast toast = new Toast(context);
            toast.setDuration(length);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // The null root means the layout is inflated without a parent; the toast takes
            // ownership of the view through setView below.
            View layout = inflater.inflate(LayoutIds.TOAST_LAYOUT, null);
            TextView textView = layout.findViewById(ViewIds.MESSAGE_VIEW);
            textView.setText(toastStr);
            // Set the icon
            ApplicationInfo info = context.getApplicationInfo();
            Drawable icon = context.getPackageManager().getApplicationIcon(info);
            ImageView imgView = layout.findViewById(ViewIds.ICON_VIEW);
            imgView.setImageDrawable(icon);
            // 48 dp becomes the bottom offset in pixels; on a 480 dpi screen that is 48 * 3 = 144
            // px above the bottom edge.
            int toastMargin = (int) Messages.dpToPx(48, context);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, toastMargin);
            toast.setView(layout);
            toast.show();
        }
    }
    
    /**
     * Scales by densityDpi / 160, the baseline density; at 320 dpi the factor is 2, so 10 dp gives
     * 20.0 px. The result is not rounded, and the caller's int cast truncates it.
     */
    public static float dpToPx(float dp, Context context){
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return px;       
    }

    /**
     * The Activity test must come first because an Activity is itself a ContextWrapper; testing
     * the wrapper first would unwrap past it. Each step recurses through getBaseContext until an
     * Activity or a non-wrapper context is reached, and null is returned for the latter.
     */
    public static Activity findActivity(Context context, boolean showToast) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext(), showToast);
        }
        if (showToast) {
            Messages.showToast(context, "Context is not an activity!");
        }
        return null;
    }

    /**
     * From API 31 the title and message are joined on one line by a single space. Earlier versions
     * use joinLines, which puts them on two lines and drops the newline when either part is empty.
     */
    private static String buildErrorMessage(Context context, Error error) {
        String errorMessageToShowUser;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
             errorMessageToShowUser = context.getString(StringIds.ERROR_TITLE).concat(" ")
                    .concat(getErrorMessage(error));
        } else {
             errorMessageToShowUser = Strings.joinLines(context.getString(StringIds.ERROR_TITLE),
                    getErrorMessage(error));
        }
        return errorMessageToShowUser;
    }

    /**
     * From API 31 this gives title, suffix, a space and then the message, or just one part when
     * the other is empty. Earlier versions put the title and the message on separate lines.
     */
    private static String buildExceptionMessage(Context context, Throwable throwable) {
        String exceptionMessage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
             exceptionMessage = Strings.joinWithSuffixResText(context, StringIds.ERROR_TITLE,
                    getExceptionMessage(throwable));
        } else {
             exceptionMessage = Strings.joinLines(context.getString(StringIds.ERROR_TITLE),
                    getExceptionMessage(throwable));
        }
        return exceptionMessage;
    }

    /**
     * The order of precedence is the cause's message chain, then the wrapped exception of an
     * ExceptionInInitializerError, then the error's own message, and finally toString() when that
     * message is null or empty.
     */
    public static String getErrorMessage(Error error) {
        String message;
        Throwable cause = error.getCause();
        if (cause != null) {
            message = getExceptionMessage(cause);
        } else if (error instanceof ExceptionInInitializerError
                && ((ExceptionInInitializerError) error).getException() != null) {
            ExceptionInInitializerError e = (ExceptionInInitializerError) error;
            message = getExceptionMessage(e.getException());
        } else {
            message = error.getMessage();
            if (Strings.isNullOrEmpty(message)) {
                message = error.toString();
            }
        }
        return message;
    }

    /**
     * Follows the cause chain until some throwable has a non-empty message. If none has one,
     * toString() of the last throwable in the chain is returned. Example: a RuntimeException with
     * no message wrapping an exception whose message is "disk full" gives "disk full". A null
     * argument gives null.
     */
    private static String getExceptionMessage(Throwable exception) {
        if (exception == null) return null;

        String message = exception.getMessage();
        if (Strings.isNullOrEmpty(message)) {
            if (exception.getCause() != null) {
                return getExceptionMessage(exception.getCause());
            } else {
                return exception.toString();
            }
        }
        return message;
    }

    /**
     * Returns "" when the package lookup fails, after logging the failure; otherwise it returns
     * versionName as stored in PackageInfo.
     */
    public static String getAppVersionName(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logException(e);
        }
        return version;
    }

    /**
     * A name such as "1.2" becomes " (1.2)" with a leading space, ready to append; an empty or
     * null name is returned unchanged.
     */
    public static String getVersionSuffix(Context context) {
        String versionSuffix = getAppVersionName(context);
        if (!Strings.isNullOrEmpty(versionSuffix)) {
            versionSuffix = " (" + versionSuffix + ")";
        }
        return versionSuffix;
    }

    /**
     * A null activity counts as destroyed. isDestroyed() needs API 17, so older versions rely on
     * isFinishing() alone.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        boolean activityDestroyed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activityDestroyed = activity.isFinishing() || activity.isDestroyed();
        } else {
            activityDestroyed = activity.isFinishing();
        }
        return activityDestroyed;
    }

    public static boolean isOnMainThread(Context context) {
        // Looper.isCurrentThread() needs API level 23. Before that, we assume we are on the
        // main thread.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.getMainLooper().isCurrentThread();
    }

    /**
     * Unlike isOnMainThread, this needs no context and works on every API level; a thread without
     * a Looper gets null here, which never equals the main looper.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }


    /**
     * title becomes EXTRA_SUBJECT in startChooserIntent; text becomes EXTRA_TEXT, or subject when
     * text is null.
     */
    public static void shareWithSubject(
            Context context, int chooserResId,
            String title, String subject, String text,
            Uri filePath, String... addresses) {
        // The chooser title is read from the resource; the subject serves as the body text only
        // when text is null.
        shareFile(true, context, context.getString(chooserResId), title,
                text != null ? text : subject, filePath,
                addresses);
    }

    /**
     * With a Uri, the stream is attached with a read grant and a MIME type from the content
     * resolver. setFlags replaces any earlier flags. If the resolver gives no type,
     * startChooserIntent falls back to text/plain.
     */
    public static void shareFile(boolean showChooser, Context context, String chooserTitle,
                                 String title, String subject, Uri filePath, String... addresses) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (filePath != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, filePath);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType(context.getContentResolver().getType(filePath));
        }
        startChooserIntent(shareIntent, showChooser, context, chooserTitle, title, subject, addresses);
    }

    /**
     * Shows the toast without any thread hop, so callers must already be on the UI thread.
     */
    static void showToastOnUi(Context context, CharSequence str, int length) {
        showToastNow(context, str, length);
    }

    /**
     * Arrays.toString prints every stack frame on one bracketed line on stderr; the derived
     * message is then logged under the tag "Error".
     */
    public static void printError(Error error) {
        System.err.print(Arrays.toString(error.getStackTrace()));
        String msg = getErrorMessage(error);
        logError(msg);
    }

    /**
     * Prints the full stack trace, then logs the first non-empty message found along the cause
     * chain.
     */
    public static void logException(Exception e) {
        e.printStackTrace();
        String msg = getExceptionMessage(e);
        logError(msg);
    }

    /**
     * A null message is skipped so that Log.e is never handed null.
     */
    private static void logError(String msg) {
        if (msg != null) {
            Log.e("Error", msg);
        }
    }

    public static void printThrowable(Throwable throwable) {
        throwable.printStackTrace();
        String msg = getExceptionMessage(throwable);
        logError(msg);
    }

    /**
     * Passing null text makes shareWithSubject send the subject as EXTRA_TEXT.
     */
    public static void shareFileTitled(Context context, int chooserResId, String title, String subject,
                                       Uri uri, String... addresses) {
        shareWithSubject(context, chooserResId, title, subject, null, uri, addresses);
    }

    /**
     * The list is put as a parcelable list extra, so its elements must be Parcelable, such as Uri
     * objects.
     */
    public static void shareMultiple(Context context, String chooserTitle,
                                     String title, String subject,
                                     String fileExtension, ArrayList fileNames, String... addresses) {
        sendMultipleIntent(true, context, chooserTitle, title, subject, fileExtension, fileNames,
                addresses);
    }

    // Helper method to call the appropriate startActivity or createChooser functions.
    private static void startChooserIntent(
            Intent intent, boolean showChooser, Context context,
            String chooserTitle, String title, String text, String... addresses) {
        try {
            // A call with no addresses passes an empty array, and an empty first address is
            // treated the same way, so EXTRA_EMAIL is left out in both cases.
            if (addresses != null && addresses.length > 0 && !Strings.isNullOrEmpty(addresses[0])) {
                intent.putExtra(Intent.EXTRA_EMAIL, addresses);
            }
            // Subject, chooser title and body are always put, even when null.
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TITLE, chooserTitle);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // The plain-text default applies only when the caller set no type, for example when
            // there is no file or its MIME type is unknown.
            if (intent.getType() == null) {
                intent.setType("text/plain");
            }
            if (showChooser) {
                // The chooser lets the user pick a target app each time; without it the system may
                // use a default app.
                Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
                context.startActivity(chooserIntent);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, including the absence of an app that can handle the intent, ends as a
            // long toast rather than an exception.
            showExceptionMessage(context, e);
        }
    }

    /**
     * The extension is looked up without a dot, so "pdf" gives "application/pdf". An unknown
     * extension leaves the type null, and startChooserIntent then sets text/plain.
     */
    private static void sendMultipleIntent(
            boolean showChooser, Context context, String chooserTitle,
            String title, String text, String fileExtension, ArrayList fileNames,
            String... addresses) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        if (fileExtension != null) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            shareIntent.setType(mimeType);
        }

        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileNames);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooserIntent(shareIntent, showChooser, context, chooserTitle, title, text, addresses);
    }

    public static void sendEmail(final Context context, String sender) {
        try {
            // ACTION_SENDTO with a mailto Uri limits the handlers to email apps; Uri.fromParts
            // encodes the address as the scheme-specific part.
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", sender, null));
            context.startActivity(intent);
        } catch (Exception e) {
            showExceptionMessage(context, e);
        }
    }

    public static void sendEmailTo(Context context, String emailAddresses,
                                   String subject, String message) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", "", null));
            // Addresses are split on ";", so two addresses separated by a semicolon give a
            // two-element array; spaces around each address are kept. A null string throws inside
            // the try block and is shown as a toast.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddresses.split(";"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            context.startActivity(emailIntent);
        } catch (Exception e) {
            showExceptionMessage(context, e);
        }
    }

    public static void sendBccEmail(Context context, String emailAddresses,
                                    String subject, String message) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", "", null));
            // Same as sendEmailTo, except that the recipients go in BCC.
            emailIntent.putExtra(Intent.EXTRA_BCC, emailAddresses.split(";"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            context.startActivity(emailIntent);
        } catch (Exception e) {
            showExceptionMessage(context, e);
        }
    }

    /**
     * No MIME type is taken from the Uri here; startShareIntent always sets the type from whether
     * a title is given.
     */
    public static void shareUri(
            Context context, boolean showChooser, String chooserTitle,
            String title, Uri filePath, String... addresses) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (filePath != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, filePath);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startShareIntent(shareIntent, context, showChooser, chooserTitle, title, addresses);
    }

    public static void shareUris(
            Context context, boolean showChooser, String chooserTitle,
            String title, ArrayList filePaths, String... addresses) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        // Same as shareUri but for several Uris; the elements must be Parcelable.
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filePaths);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startShareIntent(shareIntent, context, showChooser, chooserTitle, title, addresses);
    }

    private static void startShareIntent(
            Intent shareIntent, Context context, boolean showChooser, String chooserTitle,
            String title, String... addresses) {
        try {
            // The chooser title is used for both the subject and the title extra; the title
            // parameter is used only as the message body.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, chooserTitle);
            shareIntent.putExtra(Intent.EXTRA_TITLE, chooserTitle);
            // Without a title no text is sent, and the type becomes text/message.
            if (title == null) {
                shareIntent.setType("text/message");
            } else {
                final Spanned formattedMessage;
                // FROM_HTML_MODE_LEGACY needs API 24; older versions use the one-argument
                // fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    formattedMessage = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    formattedMessage = Html.fromHtml(title);
                }
                // The HTML is stripped to plain text for EXTRA_TEXT, so "<b>Hi</b>" becomes "Hi".
                // The styled Spanned goes separately into EXTRA_HTML_TEXT.
                shareIntent.putExtra(Intent.EXTRA_TEXT, formattedMessage.toString());
                shareIntent.setType("text/plain");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, formattedMessage);
                }
            }
            if (addresses != null && addresses.length > 0 && !Strings.isNullOrEmpty(addresses[0])) {
                shareIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
            }
            context.startActivity(showChooser ? Intent.createChooser(shareIntent, chooserTitle)
                    : shareIntent);
        } catch (Exception e) {
            showExceptionMessage(context, e);
        }
    }

    /**
     * The number goes into the smsto: Uri unencoded and is also put, with the message, into the
     * "address" and "sms_body" extras.
     */
    public static void sendSms(Context context, String phoneNumber, String message) {
        try {
            Intent intent;
            final String SMS_PROVIDER = "smsto:";
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(SMS_PROVIDER + phoneNumber));
            intent.putExtra("address", phoneNumber);
            intent.putExtra("sms_body", message);
            context.startActivity(intent);
        } catch (Exception e) {
            showExceptionMessage(context, e);
        }
    }

    public static void shareTextRes(Context context, int chooserTitleId, String title, String text) {
        shareTextPlain(context, context.getString(chooserTitleId), title, text);
    }

    /**
     * A chooser is always shown here; failures become a long toast.
     */
    public static void shareTextPlain(Context context, String chooserTitle, String title,
                                      String text) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sendIntent.putExtra(Intent.EXTRA_TITLE, chooserTitle);
            context.startActivity(Intent.createChooser(sendIntent, chooserTitle));
        } catch (Exception e2) {
            showExceptionMessage(context, e2);
        }
    }

    /**
     * Logging happens only for a non-empty message, but the toast is attempted in either case.
     */
    public static void showError(Error error, Context context) {
        String errorMessageToShowUser = buildErrorMessage(context, error);

        if (!Strings.isNullOrEmpty(errorMessageToShowUser)) {
            logError(errorMessageToShowUser);
            Log.e("Error", errorMessageToShowUser);
        }

        showErrorMessage(context, errorMessageToShowUser);
    }

    /**
     * A missing handler app gets a fixed resource message. Any other exception gets the error
     * title combined with its message, in the layout chosen by the API level.
     */
    public static void handleException(Exception exception, Activity activity) {
        logException(exception);

        if (exception instanceof ActivityNotFoundException) {
            showErrorRes(activity, StringIds.ACTIVITY_NOT_FOUND);
        } else {
            final String exceptionMessage = buildExceptionMessage(activity, exception);
            showErrorMessage(activity, exceptionMessage);
        }
    }


    /**
     * General exceptions are shown in a dialog rather than a toast. If that throws, a toast is
     * attempted, but only for an Activity context.
     */
    public static void handleExceptionSafely(Exception exception, Context context) {
        logException(exception);

        try {
            if (exception instanceof ActivityNotFoundException) {
                showErrorRes(context, StringIds.ACTIVITY_NOT_FOUND);
            } else {
                final String exceptionMessage = getExceptionMessage(exception);
                showErrorDialog(exceptionMessage, context);
            }
        } catch (Exception e) {
            if (context instanceof Activity) {
                showErrorMessage(context, getExceptionMessage(exception));
            }
        }
    }

    /**
     * Builds the dialog at once when isOnMainThread reports the main thread. Before API 23 that
     * check always reports the main thread, so the dialog is also built at once from background
     * threads there. Otherwise the same dialog is posted to the UI thread.
     */
    public static void showErrorDialog(final String message, final Context context) {
        try {
            if (isOnMainThread(context)) {
                new AlertDialog.Builder(context)
                        .setTitle(StringIds.ERROR_TITLE)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else {
                // We are on a background thread, call handler.
                Runnable showDialog = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new AlertDialog.Builder(context)
                                    .setTitle(StringIds.ERROR_TITLE)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        } catch (Exception e) {
                            if (context instanceof Activity) {
                                showErrorMessage(context, message);
                            }
                        }
                    }
                };
                // showToast is false here, so a context with no Activity behind it posts the
                // dialog quietly to a Handler on the main looper.
                Activity activity = findActivity(context, false);
                if (activity != null) {
                    activity.runOnUiThread(showDialog);
                } else {
                    new Handler(context.getMainLooper()).post(showDialog);
                }
            }
        } catch (Exception e) {
            // A failure to show the dialog falls back to a long toast, and only for Activity
            // contexts.
            if (context instanceof Activity) {
                showErrorMessage(context, message);
            }
        }
    }

    /**
     * Returns true once the toast is scheduled. runOnUiThread runs the work at once on the UI
     * thread and posts it from other threads. It returns false, showing nothing, for a context
     * with no Activity behind it when called off the main thread.
     */
    private static boolean showMessage(Context context, final CharSequence str, final int length) {
        // If this has been called on a background thread, make sure we extract the activity
        // from the context and then call runOnUiThread. If the context is not from an
        // activity we can't do anything about it.
        final Activity activity = findActivity(context, false);
        if (activity != null) {
            // An activity was found, show the toast through runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastOnUi(activity, str, length);
                }
            });
            return true;
        }
        // We are already on the UI thread, proceed with showing the toast.
        else if (isMainThread()) {
            showToastNow(context, str, length);
            return true;
        }
        return false;
    }

    /**
     * Shows only the message from the cause chain, with no error title in front of it.
     */
    public static boolean showExceptionMessage(Context context, Exception exception) {
        return showErrorMessage(context, getExceptionMessage(exception));
    }

    /**
     * Error toasts use the long duration, while plain toasts use the short one.
     */
    public static boolean showErrorRes(Context context, int messageId) {
        return showMessage(context, context.getString(messageId), Toast.LENGTH_LONG);
    }
    public static boolean showErrorMessage(Context context, CharSequence str) {
        return showMessage(context, str, Toast.LENGTH_LONG);
    }
}
