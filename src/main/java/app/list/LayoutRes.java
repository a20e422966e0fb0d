/*
 * Collects the layout resource ids that the shared widgets, dialogs and lists inflate, each copied
 * from this package's R.layout, so callers name layouts through these constants and a renamed
 * layout file is changed on one line.
 */
package app.list;

/**
 * Layout ids inflated by the shared widgets and list code.
 */
public abstract class LayoutRes {
    public static final int editTextAutoComplete = R.layout.edit_text_auto_complete;
    public static final int common_date_selector = R.layout.common_date_selector;
    public static final int bottomNavigationTab = R.layout.bottom_navigation_tab;
    public static final int viewCaption = R.layout.view_caption;
    /**
     * The dialog constants reverse the word order of their resources: dontAskDialog is
     * dialog_dont_ask, groupDialog is dialog_group and newAppDialog is dialog_new_app.
     */
    public static final int dontAskDialog = R.layout.dialog_dont_ask;
    public static final int file_grid_item = R.layout.file_grid_item;
    public static final int file_list_footer = R.layout.file_list_footer;
    public static final int file_list_fragment = R.layout.file_list_fragment;
    public static final int file_list_item = R.layout.file_list_item;
    public static final int groupDialog = R.layout.dialog_group;
    public static final int inputContainer = R.layout.input_container;
    public static final int listFooter = R.layout.list_footer;
    public static final int listFragment = R.layout.list_fragment;
    public static final int listHeader = R.layout.list_header;
    public static final int navigation_drawer_list = R.layout.navigation_drawer_list;
    public static final int newAppDialog = R.layout.dialog_new_app;
    public static final int editTextDate = R.layout.edit_text_date;
    public static final int spinnerItem = R.layout.spinner_item;
    public static final int twoLineItem = R.layout.two_line_item;
}
