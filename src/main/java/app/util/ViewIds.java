/*
 * Exposes the toast layout's icon and message view IDs to Messages.
 */
package app.util;

/**
 * View IDs.
 */
public abstract class ViewIds {
    public static final int ICON_VIEW = R.id.text_view_icon;
    public static final int MESSAGE_VIEW = R.id.toast_message_view;
}
