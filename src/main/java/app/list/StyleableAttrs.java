package app.list;

/**
 * Styleable attribute arrays and indexes read by the custom views.
 */
public abstract class StyleableAttrs {
    public static final int a0 = R.styleable.EditTextField_android_enabled;
    public static final int b0 = R.styleable.EditTextField_android_hint;
    public static final int c0 = R.styleable.EditTextField_android_inputType;
    public static final int[] d0 = R.styleable.ViewCaption;
    public static final int[] DrawerListItemClickable = R.styleable.DrawerListItemClickable;
    public static final int DrawerListItemClickable_checkedColor = R.styleable.DrawerListItemClickable_checkedColor;
    public static final int DrawerListItemClickable_keepIconColors = R.styleable.DrawerListItemClickable_keepIconColors;
    public static final int e0 = R.styleable.ViewCaption_android_text;
    public static final int f0 = R.styleable.ViewCaption_noMargin;
    public static final int[] Z = R.styleable.EditTextField;
}
