/*
 * Runs the campaign list screen: period tabs, a search box and a sort submenu each feed the list
 * fragment, which reloads when its filter changes. The sort item and direction are kept in the
 * "campaign" preferences and turned into an order term by buildCampaignQuery at start-up and on
 * each sort choice. A tapped row is copied into selectedBundle, which drives the detail pane on
 * large layouts, the returned result in selection mode, or the detail activity otherwise. Once the
 * detail controller exists it sees results, context items and toolbar actions first, and
 * finishSelection closes it instead of setting a result.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.service.common.AppUtils;
import com.service.common.AppUtils.GroupItem;
import com.elsania.territorios.CampaignDetailActivity.CampaignDetailController;

import app.text.TerritoryDatabase;

import app.db.DatabaseAdapter.OrderBuilder;
import app.db.TabHelper;
import app.db.TabHelper.TabSelectListener;

import files.FileUtils.ShareAction;

import app.list.CampaignListActions;
import app.list.CursorListFragment;

import app.util.Messages;
import app.util.Strings;

public class CampaignListActivity
    extends CampaignListActions
{
    /**
     * Text typed in the search view is passed to the fragment's setSearchText.
     */
    class CampaignQueryListener
        extends QueryListener
    {


    @Override
    public void onQueryChanged(String text)
    {
        m_fragList.setSearchText(text);
    }
    }

    /**
     * Created on the first detail-pane display and kept afterwards; while it is null, results go
     * straight to the caller through storeResult.
     */
    private CampaignDetailController m_ctrlDetail    = null;
    /**
     * Result code reported to the caller; it starts as 0, which is Activity.RESULT_CANCELED, and
     * becomes RESULT_OK after a completed selection without the detail pane.
     */
    private int                       m_resultOK       = 0;
    private final CampaignQueryListener m_querySearch   = new CampaignQueryListener(
                                                        );
    private MenuItem                  m_menuObscure    = null;
    private boolean                   m_bSortAscending = false;
    /**
     * Id of the checked sort item, 6, 7 or 8 as added in setupSortMenu; 8, the period sort, is the
     * default.
     */
    private int                       m_idMenuSort     = 8;
    /**
     * Last save or share menu id, kept so dispatchMenuAction can replay it after a permission
     * answer; -1 means none, which handleMenuAction ignores.
     */
    private int                       m_lastIdMenu     = -1;

    private CampaignFragmentList       m_fragList;
    private MenuItem                  m_menuItemSortByNumber;
    private MenuItem                  m_menuItemSortByName;
    private MenuItem                  m_menuItemSortByYear;


    private TabHelper                  m_tabHelper;


    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // The detail controller, when present, handles the result first; the list's own handling
        // runs only when it declines or does not exist.
        if ((m_ctrlDetail == null) ||
            !m_ctrlDetail.handleResult(requestCode,
                                                 resultCode,
                                                 intent))
        {
            // A result asking for a restart finishes this activity and starts it again with its
            // original intent, passing the same result code and intent back to the caller.
            if ((intent != null) &&
                intent.getBooleanExtra("RESTART_ACTIVITY", false))
            {
                Intent intentRestart = getIntent();
                setResult(resultCode, intent);
                finish();
                startActivity(intentRestart);
            }
            else
            {
                // Request code 0 refreshes the list and completes the selection whatever the
                // result code.
                if (requestCode == 0)
                {
                    refreshFragment();
                    finishSelection();
                }

                if (resultCode == Activity.RESULT_OK)
                {
                    long id = getReturnExtraId(intent);

                    // 800 is the request code of every campaign detail and new-campaign launch
                    // here, so an OK result selects the returned id in the list.
                    if (requestCode == 800)
                    {
                        applyCampaignId(id);
                        finishSelection();
                    }
                }
            }
        }
        return;
    }


    @Override
    protected void onCreate(Bundle savedBundle)
    {
        super.onCreate(savedBundle);

        setupListLayout(R.layout.activity_campaigns_main,
                R.layout.app_bar_campaigns_main, R.string.show_all,
                false);

        m_tabHelper = new TabHelper(this, null, 10L, "campaign");
        setupListAdapter();

        // The saved sort item and direction fall back to the field defaults, item 8 and
        // descending, when nothing is stored.
        SharedPreferences prefs = getSharedPreferences("campaign", 0);

        m_idMenuSort = prefs.getInt("IdMenuSort", m_idMenuSort);
        m_bSortAscending = prefs.getBoolean("sortASC", m_bSortAscending);

        m_fragList =
            ((CampaignFragmentList)findListFragment());

        // The saved sort and the selected tab must reach the fragment before setupViews, so the
        // first query already uses them.
        m_fragList.restoreFilter(
                buildCampaignQuery(), m_tabHelper.getSelectedId());


        setupViews();

        // In selection mode no campaign can be added; otherwise the add button opens an empty
        // campaign editor under request code 800.
        if (selectable)
        {
            addButton.setVisibility(View.GONE);
        }
        else
        {
            addButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openCampaignEditor();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                               String permissions[],
                                               int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,
                                           permissions,
                                           grantResults);


        // When permission is refused, request 8502 still replays the pending menu action and 8501
        // does not; when granted, both replay it.
        if (!AppUtils.isPermissionGranted(this,
                                        requestCode,
                                        grantResults))
        {
            if (requestCode == 8502)
            {
                dispatchMenuAction();
            }
        }
        else
        {
            if ((requestCode == 8501) ||
                (requestCode == 8502))
            {
                dispatchMenuAction();
            }
        }
        return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_campaigns_main, menu);

        setupSortMenu(menu);

        // In selection mode only the OK item is shown among these, while share, save and settings
        // are hidden.
        if (selectable)
        {
            menu.findItem(R.id.action_ok).setVisible(true);
            menu.findItem(R.id.action_share).setVisible(false);
            menu.findItem(R.id.action_save).setVisible(false);
            menu.findItem(R.id.action_settings).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void setupSortMenu(Menu menu)
    {
        setupSearch(menu, m_querySearch);

        m_menuObscure = menu.findItem(R.id.action_sort_memo);
        bindSortMenu(m_menuObscure);

        // The three sort items share group 0 with order values 2 to 4, and setGroupCheckable makes
        // them exclusive, so checking one unchecks the others.
        Menu submenu = m_menuObscure.getSubMenu();

        m_menuItemSortByNumber =
            submenu.add(0,
                        6,
                        2,
                        R.string.campaign_number);

        m_menuItemSortByName =
            submenu.add(0,
                        7,
                        3,
                        R.string.title_campaign_name);

        m_menuItemSortByYear =
            submenu.add(0,
                        8,
                        4,
                        R.string.heading_period);

        submenu.setGroupCheckable(0, true, true);

        MenuItem mnuCheck = m_menuObscure.getSubMenu().findItem(m_idMenuSort);

        // A stored id that is not in the submenu falls back to item 8.
        if (mnuCheck == null)
        {
            mnuCheck = m_menuObscure.getSubMenu().findItem(8);
        }
        checkSortItem(mnuCheck);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean bHandled = super.onOptionsItemSelected(item);

        if (!bHandled)
        {
            // Clearing fromToolbar marks the action as coming from the list menu, so a later
            // dispatchMenuAction runs handleMenuAction instead of the controller's last menu.
            if (m_ctrlDetail != null)
            {
                m_ctrlDetail.fromToolbar = false;
            }

            bHandled = true;
            int idMenu = item.getItemId();

            switch (idMenu)
            {
                case 8:
                case 7:
                case 6:
                {
                    applySortOption(item);
                    break;
                }


                case R.id.action_settings:
                {
                    AppUtils.openMainPreferences(this);
                    break;
                }

                case R.id.action_ok:
                {
                    // The OK item returns RESULT_CANCELED; a campaign is returned only by tapping
                    // a row, through returnSelectedCampaign.
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
                }


                case R.id.action_save:

                case R.id.action_share:
                {
                    // The id is stored before handling so the same action can be replayed from
                    // onRequestPermissionsResult.
                    m_lastIdMenu = idMenu;
                    handleMenuAction();
                    break;
                }


                case android.R.id.home:
                {
                    finish();
                    // Home finishes the activity but still reports the item as not handled.
                    bHandled = false;
                    break;
                }

                default:
                {
                    bHandled = false;
                    break;
                }
            }
        }

        return bHandled;
    }

    @Override
    public void onContextMenuCreated(ContextMenu menu,
                                  View view,
                                  ContextMenuInfo menuInfo)
    {
        if (m_ctrlDetail != null)
        {
            m_ctrlDetail.buildContextMenu(menu,
                                           view,
                                           menuInfo);
        }
        return;
    }

    @Override
    public void onItemClickedFromAdapter(Cursor cursorList,
                               View   view,
                               int    position,
                               boolean bNoScroll)
    {
        if (m_ctrlDetail != null)
        {
            m_ctrlDetail.handleItemClick(cursorList, bNoScroll);
        }
        return;
    }

    @Override
    public void onItemClicked(Cursor cursorList,
                              View   view,
                              int    position,
                              boolean bNoScroll)
    {
        // The whole cursor row is copied into a bundle, so later actions read _id, Number and Name
        // from it rather than from the cursor.
        selectedBundle = AppUtils.cursorToBundle(cursorList);

        if (isLargeLayout())
        {
            showDetailFragment();
        }
        else if (selectable)
        {
            returnSelectedCampaign();
        }
        else
        {
            openSelectedCampaign();
        }
        return;
    }

    @Override
    public void onCreateItemContextMenu(
        ContextMenu     ctxMenu,
        View            v,
        ContextMenuInfo menuInfo)
    {
        selectedBundle = TerritoryActions.loadCampaignFromMenu(
                                            menuInfo, this);

        if (selectedBundle != null)
        {
            ctxMenu.setHeaderTitle(buildTitle());

            String strCampaign = getString(R.string.campaign_edit);
            strCampaign = strCampaign.toLowerCase();

            // Items 10 and 11 are answered in onContextItemSelected; their labels put the
            // lower-cased campaign word into the view and edit strings.
            ctxMenu.add(0, 10,   0,
                                getString(R.string.view_record_item, strCampaign));
            ctxMenu.add(0, 11, 0,
                                getString(R.string.edit_record_item, strCampaign));
        }
        return;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean bHandled = false;

        // The detail controller sees context items first, so an id it handles never reaches the
        // cases below.
        if (m_ctrlDetail != null)
        {
            bHandled = m_ctrlDetail.handleContextItem(item);
        }

        if (!bHandled)
        {
            bHandled = true;

            switch (item.getItemId())
            {
                case 10:
                {
                    openSelectedCampaign();
                    break;
                }

                case 11:
                {
                    openCampaignRecord();
                    break;
                }


                // Item 12 asks for confirmation before deleting the selected campaign.
                case 12:
                {
                    confirmDelete();
                    break;
                }


                default:
                {
                    bHandled = super.onContextItemSelected(item);
                    break;
                }
             }
        }

        return bHandled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The search key expands the search view only while its menu item is visible; any other
        // key, or a hidden search item, goes to the base class.
        if (keyCode != KeyEvent.KEYCODE_SEARCH ||
            !searchMenuItem.isVisible())
        {
            return super.onKeyUp(keyCode, event);
        }

        searchMenuItem.expandActionView();
        return true; // event consumed
    }

    private void openSelectedCampaign()
    {
        openCampaignWithBundle(selectedBundle);
    }

    private String buildCampaignQuery()
    {
        // Builds the order term for the campaigns table in the stored direction: item 7 sorts by
        // Name, item 8 by the Ini table term, and item 6 or any other id by the display term. For
        // example, m_idMenuSort 7 with m_bSortAscending true gives an ascending sort on Name.
        OrderBuilder order
            = new OrderBuilder("campaigns",
                                 m_bSortAscending);


        switch (m_idMenuSort)
        {
            case 7:
            {
                order.addColumnTerm("Name");
                break;
            }
            case 8:
            {
                order.addTableTerm("Ini");
                break;
            }
            default:
            {
                order.addDisplayTerm(this);
                break;
            }
        }
        return order.toString();
    }

    private void openCampaignEditor()
    {
        TerritoryActions.openCampaignDetailNew(this, 800);
    }

    /**
     * Returns false if opening the database or deleting throws. selectedBundle must hold "_id".
     */
    private boolean deleteCampaign()
    {
        boolean bOk = false;

        TerritoryDatabase dbHelper = new TerritoryDatabase(this, false);

        try
        {
            dbHelper.open();
            long id = selectedBundle.getLong("_id");
            bOk = dbHelper.deleteCampaign(id);
        }
        catch (Exception ex)
        {
            Messages.handleException(ex, this);
        }
        finally
        {
            dbHelper.close();
        }
        return bOk;
    }

    private void confirmDelete()
    {
        AppUtils.showInfoDialog(this,
                                buildTitle(),
                new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface info,
                                int    which )
            {
                // The list is refreshed and the selection completed only when the delete
                // succeeded; a failure has already been reported by deleteCampaign.
                if (deleteCampaign())
                {
                    finishSelection();
                    refreshFragment();
                }
            }
        });
    }

    private void openCampaignWithBundle(Bundle bndCampaign)
    {
        // The bundle must hold _id, Number and Name as copied from a list row; request code 800
        // brings the detail's result back to onActivityResult.
        long idCampaign = bndCampaign.getLong("_id");

        String strNumber = bndCampaign.getString("Number");
        String strName   = bndCampaign.getString("Name");

        TerritoryActions.startCampaignDetail(
                this, idCampaign, strNumber, strName, 800);
    }


    private void openCampaignRecord()
    {
        TerritoryActions.openCampaignDetailForResult(this, selectedBundle,
                800);
    }

    private void returnSelectedCampaign()
    {
        Intent intent = new Intent();
        // Every column of the selected row is returned as an extra of the result intent.
        intent.putExtras(selectedBundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private String buildTitle()
    {
        String strNumber = selectedBundle.getString("Number");
        return Strings.joinWithSuffixResText(this, R.string.campaign_edit,
                                                strNumber);
    }

    private void showDetailFragment()
    {
        if (m_ctrlDetail == null)
        {
            setTitleRes(R.string.campaign_edit);

            // On the first display the controller is built, given its tabs, toolbar listener and
            // menu, and opened on tab 0; later displays only swap in the newly selected row.
            m_ctrlDetail      = new CampaignDetailController(
                                    this,
                                    getFragmentHost(),
                                    selectedBundle);
            m_ctrlDetail.addTabs();
            // Choosing a campaign from the detail toolbar selects it in the list and reloads the
            // list.
            m_ctrlDetail.setToolbar(getToolbar(),
                    new CampaignActionListener()
            {
                @Override
                public void onCampaignSelected(long idCampaign)
                {
                    applyCampaignId(idCampaign);
                    refreshFragment();
                }
            });
            m_ctrlDetail.selectTab(0);
            m_ctrlDetail.restoreState(selectedBundle);

            Menu header = inflateView(R.menu.campaign_detail);

            m_ctrlDetail.bindMenu(header);
        }
        else
        {
            // Later taps reuse the controller and update its state and arguments; titles are
            // refreshed only while the detail is shown.
            m_ctrlDetail.restoreState(selectedBundle);
            m_ctrlDetail.updateArguments(selectedBundle);

            if (isDetailShown())
            {
                m_ctrlDetail.refreshTitles();
            }
        }
        return;
    }

    private void checkSortItem(MenuItem menuItem)
    {
        if (menuItem == null)
        {
            return;
        }

        menuItem.setChecked(true);

        // All arrows are cleared first so only the checked item can carry one: a descending sort
        // shows the down arrow, an ascending sort shows no icon.
        m_menuItemSortByNumber.setIcon(null);
        m_menuItemSortByName.setIcon(null);
        m_menuItemSortByYear.setIcon(null);

        if (!m_bSortAscending)
        {
            menuItem.setIcon(R.drawable.ic_menu_arrow_down);
        }
        return;
    }


    private void applyFragmentQuery()
    {
        if (m_fragList != null)
        {
            String query = buildCampaignQuery();
            m_fragList.setSortOrder(query);
        }
        return;
    }

    private void applyCampaignId(long id)
    {
        CursorListFragment list = m_fragList;

        if (list != null)
        {
            list.setSelectedId(id);
        }
    }

    private void refreshFragment()
    {
        if (m_fragList != null)
        {
            m_fragList.reloadCursor();
        }
    }

    private void setFragmentCampaignId(long id)
    {
        if (m_fragList != null)
        {
            m_fragList.selectCampaign(id);
        }
    }

    private void setupListAdapter()
    {
        String strShowAll = getString(R.string.show_all);

        // The first tab shows all campaigns and the rest come from buildPeriodOptions; the
        // selected tab's id becomes the fragment's group id.
        m_tabHelper.setItems(strShowAll,
                        TerritoryActions.buildPeriodOptions(this, true));

        m_tabHelper.setOnTabSelectListener(new TabSelectListener()
        {
            @Override
            public void onTabSelected(int position, long id, boolean initial)
            {
                // Only the user's selections change the fragment's group id here; the first one
                // is applied by restoreFilter in onCreate.
                if (!initial)
                {
                    setFragmentCampaignId(id);
                }
                return;
            }
        });

        return;
    }

    private void storeResult()
    {
        // With a detail controller present this sets no result, so the caller keeps whatever
        // result was set before.
        if (m_ctrlDetail == null)
        {
            Intent intent = new Intent();
            setResult(m_resultOK, intent);
        }
    }

    private void finishSelection()
    {
        // With the detail pane, completing a selection only closes it; without it, the list
        // reloads and the caller is told RESULT_OK.
        if (m_ctrlDetail != null)
        {
            m_ctrlDetail.closeDetail();
        }
        else
        {
            refreshFragment();
            m_resultOK = Activity.RESULT_OK;
            storeResult();
        }
    }

    private void applySortOption(MenuItem item)
    {
        // A tap on the checked item flips the direction and a tap on another item starts
        // ascending. The checked item has a down arrow only when descending, so a non-null icon
        // turns descending into ascending; checked with no icon was ascending and becomes
        // descending; an unchecked item had its icon cleared by checkSortItem, so !isChecked makes
        // it ascending.
        m_bSortAscending = (item.getIcon() != null) ||
                           !item.isChecked();

        m_idMenuSort     = item.getItemId();
        applyFragmentQuery();

        // Both values are saved under the keys onCreate reads, so the choice survives a restart.
        SharedPreferences.Editor ed = getSharedPreferences("campaign", 0).edit();
        ed.putInt("IdMenuSort", m_idMenuSort);
        ed.putBoolean("sortASC", m_bSortAscending);
        ed.apply();

        checkSortItem(item);
    }

    private void runExport(final ShareAction shareAction)
    {
        int iPos = m_tabHelper.getSelectedPosition();

        GroupItem group = (GroupItem)m_tabHelper.getItem(iPos);
        String    strFilter;

        // The export label is the tab item's text, or the selected tab name when no item is found
        // at that position.
        if (group == null)
        {
            strFilter = (String)m_tabHelper.getSelectedName();
        }
        else
        {
            strFilter = group.toString();
        }
        // The activity title becomes the share title; the fragment supplies its own sort order and
        // group id for the export.
        m_fragList.startExport(shareAction, getTitle(), strFilter);
    }

    private boolean handleMenuAction()
    {
        boolean bOk = true;

        switch (m_lastIdMenu)
        {
            case R.id.action_save:
            {
                runExport(ShareAction.Export);
                break;
            }


            case R.id.action_share:
            {
                runExport(ShareAction.Share);
                break;
            }


            // Any other stored id, such as the initial -1, runs nothing and returns false.
            default:
            {
                bOk = false;
                break;
            }
        }
        return bOk;
    }

    private void dispatchMenuAction()
    {
        // An action last chosen from the detail toolbar is replayed by the controller; otherwise
        // the list's save or share runs.
        if ((m_ctrlDetail != null) &&
            m_ctrlDetail.fromToolbar)
        {
            m_ctrlDetail.handleLastMenu();
        }
        else
        {
            handleMenuAction();
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        super.onRestoreInstanceState(state);

        // A recreated activity starts with no result, so an OK result is set again; the restored
        // menu id lets a permission answer that arrives after recreation still replay the action.
        m_resultOK = state.getInt("ResultOk");
        if (m_resultOK == Activity.RESULT_OK)
        {
            storeResult();
        }
        m_lastIdMenu = state.getInt("lastIdMenu");
        return;
    }

    @Override
    protected void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);

        state.putInt("ResultOk", m_resultOK);
        state.putInt("lastIdMenu", m_lastIdMenu);
    }
}
