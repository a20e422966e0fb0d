/*
 * Gives the place picker's view ids constant names in this package, each bound to its generated
 * R.id value.
 */
package res;

import com.elsania.territorios.R;

/**
 * View ids of the place picker layouts.
 */
public abstract class PlaceIds {
    public static final int caption = R.id.place_caption;
    public static final int city = R.id.place_city;
    public static final int gpsIndicator = R.id.place_gps_indicator;
    public static final int placeButton = R.id.place_button;
    public static final int street = R.id.place_street;
}
