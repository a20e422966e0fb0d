/*
 * Constants that copy colour and drawable resource ids from R, so shared widget code can use these
 * names; each holds an id to resolve through Resources, not a colour or a drawable.
 */
package app.list;

/**
 * Colour and background resource ids used by the shared widgets.
 */
public abstract class AppResources {
    public static final int tab_strip_background = R.color.tab_strip_background;
    public static final int dividerColor = R.color.divider;
    public static final int drawer_checked_background = R.drawable.drawer_checked_background;
    public static final int drawer_icon_color = R.color.drawer_icon;
    public static final int dropdown_checked_background = R.drawable.dropdown_checked_background;
    public static final int checked_row_background = R.drawable.checked_row_background;
    public static final int item_text_color = R.color.drawer_item_text;
    public static final int tab_strip_text = R.color.tab_strip_text;
}
