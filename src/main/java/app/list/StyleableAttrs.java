/*
 * Exposes the styleable arrays that custom views pass to obtainStyledAttributes, together with the
 * indexes used to read single values from the returned TypedArray.
 */
package app.list;

/**
 * Styleable attribute arrays and indexes read by the custom views.
 */
public abstract class StyleableAttrs {
    /**
     * Each index only makes sense with its own array: EditTextField_* with EditTextField,
     * ViewCaption_* with ViewCaption, DrawerListItemClickable_* with DrawerListItemClickable.
     */
    public static final int EditTextField_android_enabled = R.styleable.EditTextField_android_enabled;
    public static final int EditTextField_android_hint = R.styleable.EditTextField_android_hint;
    public static final int EditTextField_android_inputType = R.styleable.EditTextField_android_inputType;
    public static final int[] ViewCaption = R.styleable.ViewCaption;
    public static final int[] DrawerListItemClickable = R.styleable.DrawerListItemClickable;
    public static final int DrawerListItemClickable_checkedColor = R.styleable.DrawerListItemClickable_checkedColor;
    public static final int DrawerListItemClickable_keepIconColors = R.styleable.DrawerListItemClickable_keepIconColors;
    public static final int ViewCaption_android_text = R.styleable.ViewCaption_android_text;
    public static final int ViewCaption_noMargin = R.styleable.ViewCaption_noMargin;
    public static final int[] EditTextField = R.styleable.EditTextField;
}
