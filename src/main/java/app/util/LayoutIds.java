/*
 * Exposes the custom toast layout resource that Messages inflates for multi-line toasts.
 */
package app.util;

/**
 * Layout IDs.
 */
public abstract class LayoutIds {
    public static final int TOAST_LAYOUT = R.layout.custom_toast;
}
