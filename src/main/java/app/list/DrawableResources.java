/*
 * Constants that copy drawable resource ids from R under the names that shared widgets and list
 * code use. Each holds an id to pass to a resource lookup, not a loaded drawable, so the picture
 * can change per configuration.
 */
package app.list;

/**
 * Drawable ids used by the shared widgets and list code.
 */
public abstract class DrawableResources {
    public static final int appIcon = R.drawable.app_icon;
    public static final int contact_default = R.drawable.contact_default;
    public static final int contactPlaceholder = R.drawable.contact_placeholder;
    public static final int fieldSearchIcon = R.drawable.ic_field_search;
    public static final int errorIcon = R.drawable.ic_error;
    /**
     * The file_ and folder constants use the same names as their drawables.
     */
    public static final int file_dat = R.drawable.file_dat;
    public static final int file_excel = R.drawable.file_excel;
    public static final int file_generic = R.drawable.file_generic;
    public static final int file_image = R.drawable.file_image;
    public static final int file_kml = R.drawable.file_kml;
    public static final int file_pdf = R.drawable.file_pdf;
    public static final int folder = R.drawable.folder;
    public static final int folder_up = R.drawable.folder_up;
    public static final int load_more = R.drawable.load_more;
    public static final int fieldMenuIcon = R.drawable.ic_field_menu;
    /**
     * The names below need not match their drawables: relatoriosIcon, for example, points at
     * app_reports.
     */
    public static final int meetingScheduleIcon = R.drawable.app_meeting_schedule;
    public static final int relatoriosIcon = R.drawable.app_reports;
    public static final int secretaryIcon = R.drawable.app_secretary;
    public static final int serviceReportsIcon = R.drawable.app_service_reports;
    public static final int territoriesIcon = R.drawable.app_territories;
    public static final int toolmapsIcon = R.drawable.app_toolmaps;
    public static final int warningIcon = R.drawable.ic_warning;
    public static final int waterIcon = R.drawable.app_water;
}
