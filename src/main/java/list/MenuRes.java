/*
 * Names the menu resource used for the auto-complete edit text's menu.
 */
package list;

import com.elsania.territorios.R;

/**
 * Menu resource ids.
 */
public abstract class MenuRes {
    public static final int editTextAutoComplete = R.menu.edit_text_auto_complete;
}
