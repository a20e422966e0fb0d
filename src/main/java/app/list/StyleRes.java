/*
 * Exposes two style ids: a base dialog theme and the app's dialog theme.
 */
package app.list;

/**
 * Style resource ids.
 */
public abstract class StyleRes {
    public static final int Base_Theme_AppCompat_Dialog = R.style.Base_Theme_AppCompat_Dialog;
    public static final int dialogTheme = R.style.DialogTheme;
}
