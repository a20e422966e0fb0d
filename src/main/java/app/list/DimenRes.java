/*
 * Constants that copy the ids of two dimension resources.
 */
package app.list;

/**
 * Dimension resource ids.
 */
public abstract class DimenRes {
    public static final int list_horizontal_padding = R.dimen.list_horizontal_padding;
    public static final int listSidePadding = R.dimen.list_side_padding;
}
