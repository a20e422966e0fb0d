package res;

import com.elsania.territorios.R;

/**
 * Layouts of the place picker views.
 */
public abstract class PlaceLayouts {
    public static final int editPlace = R.layout.edit_text_place;
    public static final int viewPlace = R.layout.view_place;
}
