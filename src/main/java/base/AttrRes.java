package base;

import com.elsania.territorios.R;

/**
 * Theme attributes resolved for the app colours.
 */
public abstract class AttrRes {
    public static final int primaryColor = R.attr.colorPrimary;
    public static final int secondaryColor = R.attr.colorPrimaryDark;
    public static final int tertiaryColor = R.attr.colorAccent;
}
