/*
 * Builds display strings by appending a suffix resource and joining parts with newlines, spaces,
 * bullets or separators, and tests strings for emptiness or numeric form. Most joins funnel
 * through joinNonEmpty, which drops empty parts and adds a delimiter only between two non-empty
 * ones. The resource-based variants resolve their IDs through the given Context before joining.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

/**
 * String-related functions.
 */
public abstract class Strings {

    public static String appendSuffixRes(final Context context, final int resId) {
        return appendSuffix(context, context.getString(resId));
    }

    /**
     * A null input gives ""; any other input gets the SUFFIX resource appended, with no space
     * added.
     */
    public static String appendSuffix(Context context, String strParentName) {
        if (strParentName == null) {
            return "";
        } else {
            strParentName += context.getString(StringIds.SUFFIX);
        }
        return strParentName;
    }

    /**
     * A null view is ignored. Each call appends again, so calling this twice on the same view
     * doubles the suffix.
     */
    public static void appendSuffixToView(Context context, TextView textView) {
        if (textView != null) {
            textView.setText(textView.getText().toString().concat(context.getString(StringIds.SUFFIX)));
        }
    }

    /**
     * findViewById returns null for an ID that is not found, and appendSuffixToView then skips it.
     */
    public static void appendSuffixToViews(Activity activity, int... ids) {
        for (final int id : ids) {
            appendSuffixToView(activity, activity.findViewById(id));
        }
    }

    /**
     * Checks if two strings are equal, assuming null == null.
     *
     * <p>Both "" and null are considered different values.
     */
    public static boolean equalsNullSafe(final String a, final String b) {
        if (a == null) return b == null;
        if (b == null) return false;
        // Normal case. First parameter is not null.
        return a.equals(b);
    }

    public static String appendSpacedSuffixRes(Context context, int resId) {
        return appendSpacedSuffix(context, context.getString(resId));
    }

    public static String joinWithSuffixRes(Context context, int resId, int otherResId) {
        return joinWithSuffixResText(context, resId, context.getString(otherResId));
    }

    public static String joinWithSuffixResText(Context context, int resId, String str) {
        return joinWithSuffix(context, context.getString(resId), str);
    }

    /**
     * Needs a non-null input; the result ends with the suffix followed by one space.
     */
    public static String appendSpacedSuffix(Context context, String strParentName) {
        strParentName = new StringBuilder(strParentName).append(context.getString(StringIds.SUFFIX))
                .append(" ").toString();
        return strParentName;
    }

    /**
     * When one part is null or empty, the other is returned as it is, which can be null. Otherwise
     * the result is first, suffix, a space and then second.
     */
    public static String joinWithSuffix(Context context, String first, String second) {
        if (isNullOrEmpty(first)) {
            return second;
        } else if (isNullOrEmpty(second)) {
            return first;
        } else {
            String strParentName = first;
            strParentName += context.getString(StringIds.SUFFIX);
            strParentName = new StringBuilder(strParentName).append(" ").append(second).toString();
            return strParentName;
        }
    }

    /**
     * The result is never null: (null, "-", null) gives "", ("a", "-", null) gives "a", and ("a",
     * "-", "b") gives "a-b".
     */
    public static String joinNonEmpty(String s1, String delim, String s2) {
        final boolean firstEmpty = isNullOrEmpty(s1);
        final boolean secondEmpty = isNullOrEmpty(s2);

        // The delimiter is only added when both parts are non-empty.
        final StringBuilder sb = new StringBuilder();

        if (!firstEmpty) {
            sb.append(s1);
        }
        if (!firstEmpty && !secondEmpty) {
            sb.append(delim);
        }
        if (!secondEmpty) {
            sb.append(s2);
        }
        return sb.toString();
    }


    public static String joinWithBullet(String first, String second) {
        final String bullet = " \u2022 ";
        return joinNonEmpty(first, bullet, second);
    }

    /**
     * Unlike joinLines, empty resource strings are not skipped, so every extra ID adds a newline.
     */
    public static String joinLinesRes(Context context, int resId, int... moreResIds) {
        final StringBuilder sb = new StringBuilder(context.getString(resId));
        for (int res : moreResIds) {
            final String str = context.getString(res);
            sb.append("\n").append(str);
        }
        return sb.toString();
    }

    public static String joinLines(String first, String second) {
        final String newLine = "\n";
        return joinNonEmpty(first, newLine, second);
    }

    /**
     * The first two lines follow joinNonEmpty; each extra line is added after a newline only when
     * it is non-empty.
     */
    public static String joinLinesWithExtras(String line1, String line2, String... moreLines) {
        final StringBuilder sb = new StringBuilder(joinLines(line1, line2));
        for (String line : moreLines) {
            if (!isNullOrEmpty(line)) {
                sb.append("\n").append(line);
            }
        }
        return sb.toString();
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * The separator is the suffix resource followed by a space, and it appears only when both
     * parts are non-empty.
     */
    public static String joinWithSeparatorSuffix(Context context, String first, String second) {
        final String strColon = context.getString(StringIds.SUFFIX).concat(" ");
        return joinNonEmpty(first, strColon, second);
    }

    /**
     * Every extra resource adds a space, even when its string is empty.
     */
    public static String joinWordsRes(Context context, int resId, int... moreResIds) {
        final StringBuilder sb = new StringBuilder(context.getString(resId));
        for (int res : moreResIds) {
            final String str = context.getString(res);
            sb.append(" ").append(str);
        }
        return sb.toString();
    }

    public static String joinWithSpace(String first, String second) {
        final String space = " ";
        return joinNonEmpty(first, space, second);
    }
    
    public static boolean isEditTextEmpty(EditText editText) {
        return isEmptyText(editText.getText());
    }

    /**
     * Whitespace counts as content, so " " is not empty.
     */
    public static boolean isEmptyText(CharSequence charSequence) {
        return isNullOrEmpty(charSequence.toString());
    }

    public static boolean isNullOrEmpty(final String str) {
        return str == null || str.isEmpty();
    }

    public static String format(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

     /**
      * Trims the input and accepts one optional leading "-", then digits with at most one dot, and
      * at least one digit. "-3.5" passes, while "." (1 > 1 fails), "-" (empty rest), "+1" and
      * "1e5" do not. Character.isDigit also accepts non-ASCII digits.
      */
     public static boolean isNumeric(String string) {
         if (isNullOrEmpty(string)) return false;
         final String s = string.trim();
         final int start = s.startsWith("-") ? 1 : 0;
         final String decimal = s.substring(start);
         boolean seenDot = false;
         for (char ch : decimal.toCharArray()) {
             if (ch == '.') {
                 if (seenDot) {
                     return false;
                 }
                 seenDot = true;
             } else if (!Character.isDigit(ch)) {
                 return false;
             }
         }
         return decimal.length() > (seenDot ? 1 : 0);
     }

}
