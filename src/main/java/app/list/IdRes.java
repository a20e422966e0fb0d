/*
 * Gathers, as int constants, the view and menu item ids that the shared widgets and list code look
 * up, each copied from the application's generated resource id class. Nothing is computed here, so
 * a renamed or removed id in a layout or menu must be changed on the matching line as well, or
 * this class no longer compiles.
 */
package app.list;

/**
 * View and menu item ids used by the shared widgets and list code.
 */
public abstract class IdRes {
    public static final int dateButton = com.elsania.territorios.R.id.date_button;
    public static final int bottomTabIcon = com.elsania.territorios.R.id.bottom_tab_icon;
    public static final int autoCompleteButton = com.elsania.territorios.R.id.auto_complete_button;
    public static final int countText = com.elsania.territorios.R.id.count_text;
    public static final int dpDate = com.elsania.territorios.R.id.dp_date;
    public static final int file_date = com.elsania.territorios.R.id.file_date;
    public static final int file_icon = com.elsania.territorios.R.id.file_icon;
    public static final int file_name = com.elsania.territorios.R.id.file_name;
    public static final int file_size = com.elsania.territorios.R.id.file_size;
    public static final int grid = com.elsania.territorios.R.id.grid;
    /**
     * Holds the txt_name id, so views found through groupName are the ones declared as txt_name in
     * the layouts.
     */
    public static final int groupName = com.elsania.territorios.R.id.txt_name;
    public static final int headerSection = com.elsania.territorios.R.id.header_section;
    public static final int headerText = com.elsania.territorios.R.id.header_text;
    public static final int icon = com.elsania.territorios.R.id.icon;
    public static final int item_count = com.elsania.territorios.R.id.item_count;
    public static final int rowCheckMark = com.elsania.territorios.R.id.row_check_mark;
    /**
     * Holds the public_message id: the label constant finds the view declared as public_message,
     * not one called label.
     */
    public static final int label = com.elsania.territorios.R.id.public_message;
    public static final int bottomTabTitle = com.elsania.territorios.R.id.bottom_tab_title;
    public static final int menuFieldClear = com.elsania.territorios.R.id.menu_field_clear;
    public static final int autoCompleteText = com.elsania.territorios.R.id.auto_complete_text;
    public static final int menuFieldAction = com.elsania.territorios.R.id.menu_field_action;
    public static final int menuFieldSearch = com.elsania.territorios.R.id.menu_field_search;
    public static final int captionTitle = com.elsania.territorios.R.id.caption_title;
    public static final int dateText = com.elsania.territorios.R.id.date_text;
    public static final int reminderIcon = com.elsania.territorios.R.id.reminder_icon;
    public static final int searchButton = com.elsania.territorios.R.id.search_button;
    public static final int toolbar = com.elsania.territorios.R.id.toolbar;
}
