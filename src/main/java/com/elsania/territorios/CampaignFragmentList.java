/*
 * Shows the campaign list in a cursor-backed fragment and exports the same rows to a shared or
 * saved file. Sort order, search text and group id are fields of the base fragment, and
 * createSaveBundle packs them into the Bundle that the loader reads when it queries the database
 * off the main thread. The setters reload only when a value changes, while restoreFilter sets the
 * fields without reloading so it can run before onListReady starts the first load. Export copies
 * the current sort and group id into a Runnable that runs its own query on a new thread.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.service.common.DateUtils;
import com.service.common.DateUtils.CalendarDate;

import app.text.TerritoryDatabase;

import files.FileUtils;
import files.FileUtils.ShareAction;

import java.text.DateFormat;

import app.list.CampaignListActions;
import app.list.CursorListFragment;

import spreadsheet.Alignment;

import app.util.Messages;

public class CampaignFragmentList extends CursorListFragment
{
    /**
     * Runs the campaign query for one load. The sort, search and group values are copied from the
     * bundle when the loader is built, so a later change in the fragment takes effect only through
     * a new bundle from reloadCursor.
     */
    public static final class CampaignCursorLoader
        extends androidx.loader.content.CursorLoader
    {
        public CampaignCursorLoader(Context context,
                                      Bundle state)
        {
            super(context);
            m_ctx = context;

            // The keys are the base fragment's, so the bundle must come from createSaveBundle or
            // hold the same keys; a missing group id reads as 0.
            m_sortOrder = state.getString(CursorListFragment.sortKey);
            m_filterText = state.getString(CursorListFragment.searchKey);
            m_groupId = state.getLong(CursorListFragment.groupIdKey);
        }

        @Override
        public Cursor loadInBackground()
        {
            TerritoryDatabase dbTerritory
                = new TerritoryDatabase(m_ctx, true);
            Cursor cCampaigns = null;
            try
            {
                dbTerritory.open();
                cCampaigns = dbTerritory.queryCampaigns(m_sortOrder,
                                                         m_filterText,
                                                         m_groupId);
                if (cCampaigns != null)
                {
                    // Calling getCount makes the cursor run its query and fill its window here on
                    // the loader thread, while the database is still open, rather than later when
                    // the adapter first reads it.
                    cCampaigns.getCount();
                }
            }
            finally
            {
                // The database is closed even when the query throws; the exception then leaves
                // this method and nothing is returned.
                dbTerritory.close();
            }
            return cCampaigns;
        }

        private final Context m_ctx;
        private final String  m_sortOrder;
        private final String  m_filterText;
        private final long    m_groupId;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // args is the bundle given to startLoader, such as the one built from the current fields
        // in onListReady.
        return new CampaignCursorLoader(context, args);
    }

    @Override
    public void onCreate(Bundle args)
    {
        super.onCreate(args);
    }

    private SimpleCursorAdapter buildAdapter()
    {
        Context contextActivity = context;
        return createAdapter(contextActivity, this);
    }

    /**
     * Builds the row adapter with no cursor; the loaded cursor is attached later. Number and Name
     * are copied into their text views as they are, while the start-year column goes through the
     * view binder below. The flags value 0 registers no content observer, so new rows appear only
     * after a reload.
     */
    public static SimpleCursorAdapter createAdapter(final Context context,
                                                      CursorListFragment fragmentList)
    {
        // The binder compares against this same column name, so it must stay equal to the name the
        // query returns.
        final String yearKeyIni  = "Year" + "Ini";
        final DateFormat dateFmtLocale = DateUtils.getDateFormat(context);
        String []fieldsFrom      = { "Number",
                                     "Name",
                                     yearKeyIni               };
        int []intResDestinations = { R.id.txtViewCampaign,
                                     R.id.txtViewName,
                                     R.id.textViewYear        };
        SimpleCursorAdapter adapterList
            = new SimpleCursorAdapter(context,
                                        CampaignListActions.getRowLayout(
                                            context,
                                            fragmentList,
                                            R.layout.campaigns_titletext_split_view,
                                            R.layout.campaigns_titletext_list_row,
                                            280),
                                        null,
                                        fieldsFrom,
                                        intResDestinations,
                                        0);

        adapterList.setViewBinder(new SimpleCursorAdapter.ViewBinder()
        {
            @Override
            public boolean setViewValue(View view,
                                        Cursor cur,
                                        int cindex)
            {
                boolean bReplaced = false;

                // Only the start-year column is replaced. Its view shows both the start and end
                // dates, formatted with the locale date format through the campaign_header string,
                // so the cursor must also hold the columns that CalendarDate reads with the
                // prefixes Ini and End.
                if (cindex == cur.getColumnIndex(yearKeyIni))
                {
                    CalendarDate dateIni = new CalendarDate(cur, "Ini");
                    CalendarDate dateFin = new CalendarDate(cur, "End");

                    ((TextView)view).setText(context.getString(R.string.campaign_header,
                                                               dateIni.formatWith(dateFmtLocale),
                                                               dateFin.formatWith(dateFmtLocale)));
                    // Returning true stops the adapter from also writing the raw year value; every
                    // other column returns false and keeps the default text binding.
                    bReplaced = true;
                }
                return bReplaced;
            }
        });

        return adapterList;
    }

    /**
     * Reloads only when the value changes, and searchText must not be null for the equals call.
     */
    public void setSearchText(String text)
    {
        if (!searchText.equals(text))
        {
            searchText = text;
            reloadCursor();
        }
    }

    public void reloadCursor()
    {
        // Packs the current sort, search and group fields into a new bundle and passes it to
        // restoreState, which drives the next load.
        restoreState(false, createSaveBundle());
    }

    public void selectCampaign(long idCampaign)
    {
        // Unlike the sort and search setters, this reloads even when the id is unchanged.
        groupId = idCampaign;
        reloadCursor();
    }

    private Runnable createExportTask(final ShareAction shareAction,
                                      final Activity    activity,
                                      final String      titleShare,
                                      final String      filterText,
                                      final String      sortOrder,
                                      final long        idCampaign)

    {
        Runnable saveTask = new Runnable()
        {
            @Override
            public void run()
            {
                TerritoryDatabase dbTerritory
                        = new TerritoryDatabase(activity, true);
                Cursor cCampaigns = null;

                try
                {
                    dbTerritory.open();
                    // The query uses an empty search text, and filterText is passed only to
                    // exportCursor. The column names must match those returned by
                    // queryCampaigns.
                    cCampaigns = dbTerritory.queryCampaigns(
                                                        sortOrder,
                                                        "",
                                                        idCampaign);
                    // Five columns are laid out for the export, each with a header string and a
                    // width value; Notes is exported although the list rows do not show it.
                    Alignment alignLayout = new Alignment(activity,
                                                          cCampaigns);

                    alignLayout.addColumn("Number",
                            R.string.campaign_number, 1.2F);
                    alignLayout.addColumn("Name",
                            R.string.title_campaign_name, 5.5F);
                    alignLayout.addColumn("Year" + "Ini",
                            R.string.status_started, 1.5F);
                    alignLayout.addColumn("Year" + "End",
                            R.string.status_completed, 1.5F);
                    alignLayout.addColumn("Notes",
                            R.string.title_notes, 3.0F);
                    // The group id reaches exportCursor encoded by
                    // TerritoryActions.encodeHundredThousand, together with the report icon and
                    // the campaigns label.
                    FileUtils.exportCursor(shareAction,
                                     cCampaigns,
                                     alignLayout,
                                     activity,
                                     titleShare,
                                     filterText,
                                     TerritoryActions.encodeHundredThousand(idCampaign),
                                     R.drawable.report_campaigns,
                                     null,
                                     TerritoryActions.getCampaignsLabel(activity));
                }
                catch (Error error)
                {
                    // Errors as well as exceptions are caught, so a failure on the export thread
                    // is reported through Messages instead of ending the thread unhandled.
                    Messages.showError(error, activity);
                }
                catch (Exception ex)
                {
                    Messages.handleException(ex, activity);
                }
                finally
                {
                    // The cursor is still null when opening or the query failed, so it is closed
                    // only if it exists; the database is closed in every case.
                    if (cCampaigns != null)
                        cCampaigns.close();
                    dbTerritory.close();
                }
            }
        };

        return saveTask;
    }


    public void startExport(ShareAction shareAction,
                            CharSequence titleShare,
                            String    filterText)
    {
        Activity activity      = getActivity();
        // sortOrder and groupId are read at this moment, so a sort or tab change made while the
        // export runs does not affect it.
        Runnable saveFeedTask = createExportTask(shareAction,
                                                 activity,
                                                 (String) titleShare,
                                                 filterText,
                                                 sortOrder,
                                                 groupId     );
        // The export runs on a plain thread, not through the loader, and nothing waits for it to
        // finish.
        new Thread(saveFeedTask).start();
    }

    /**
     * Stores the built query in sortOrder and reloads only when it changes. sortOrder must not
     * be null.
     */
    public void setSortOrder(String query)
    {
        if (!sortOrder.equals(query))
        {
            sortOrder = query;
            reloadCursor();
        }
    }

    public void restoreFilter(String sortOrder, long idCampaign)
    {
        // Sets the fields without reloading; onCreate calls this before the list is ready, and the
        // first load in onListReady then uses these values.
        this.sortOrder = sortOrder;
        groupId   = idCampaign;
    }




    @Override
    public void onListReady()
    {
        // Installs a fresh adapter, then starts the first load with the current sort, search and
        // group fields.
        SimpleCursorAdapter adapter = buildAdapter();
        setCursorAdapter(adapter);

        Bundle bundle = createSaveBundle();
        startLoader(bundle);
    }

    /**
     * Nothing beyond the base fragment's own state is saved or restored.
     */
    @Override
    public void saveExtraState(Bundle state)
    {
    }

    @Override
    public void restoreExtraState(Bundle state)
    {
    }
}
