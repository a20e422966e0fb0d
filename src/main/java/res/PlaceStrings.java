/*
 * Maps the place picker's messages to their string resource ids: address lookup and its failure,
 * the GPS location, changing or removing a location, a missing maps app, no network and the pick
 * hint.
 */
package res;

import com.elsania.territorios.R;

/**
 * String ids of the place picker.
 */
public abstract class PlaceStrings {
    public static final int address = R.string.place_address;
    public static final int addressNotFound = R.string.place_address_not_found;
    public static final int askContinue = R.string.place_ask_continue;
    public static final int changeLocation = R.string.place_change_location;
    public static final int gpsLocation = R.string.place_gps_location;
    public static final int locationRemoved = R.string.place_location_removed;
    public static final int mapsAppMissing = R.string.place_maps_app_missing;
    public static final int noNetwork = R.string.place_no_network;
    /**
     * The field name differs from its resource name, place_none_selected.
     */
    public static final int noPlaceSelected = R.string.place_none_selected;
    public static final int pickPlaceHint = R.string.place_pick_hint;
    public static final int removeLocation = R.string.place_remove_location;
}
