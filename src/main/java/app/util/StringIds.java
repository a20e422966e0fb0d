/*
 * Gives string resource ids names of its own, so callers use these constants instead of R
 * directly.
 */
package app.util;

/**
 * String ids used by Messages and Strings.
 */
public abstract class StringIds {
    public static final int ACTIVITY_NOT_FOUND = R.string.activity_not_found;
    public static final int ERROR_TITLE = R.string.error_title;
    /**
     * Each field only copies an id from R.string.
     */
    public static final int FIRST_LINE = R.string.save_failed_line1;
    public static final int SECOND_LINE = R.string.save_failed_line2;
    public static final int SUFFIX = R.string.colon;
}
