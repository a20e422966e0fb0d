/*
 * Lists territory assignments read from `TerritoryDatabase` through a `CursorLoader`, in one of
 * two layouts: the assignment periods of one selected territory, or a general list of assignments.
 * The query inputs are the inherited `sortOrder` and `groupId` plus `territoryId`. The setters
 * change them, and `restartLoader` hands the saved-state bundle to `restoreState` to reload. When
 * `forAssignment` is true, the view is a panel whose assign and view buttons call the host
 * activity's `TerritoryActionListener`. `startReport` runs the same query on a background thread
 * and exports it.
 */
package com.elsania.territorios;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import app.text.TerritoryDatabase;
import app.list.CursorListFragment;
import app.util.Messages;
import app.util.Strings;
import com.service.common.AppUtils;
import com.service.common.DateUtils;
import files.FileUtils;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import spreadsheet.Alignment;

import java.text.DateFormat;

public class TerritoryListFragment extends CursorListFragment
		implements LoaderManager.LoaderCallbacks
{
/**
 * Implemented by the host activity. Both callbacks receive the territory id and code current at
 * click time.
 */
public interface TerritoryActionListener extends CursorListFragment.ListCallbacks
	{
	void onView(long territoryId);
	void onAssign(long territoryId, String territoryCode);
	}

/**
 * `hasId` treats only 0 as "no territory". The value -1 still picks the periods layout, but
 * `onListReady` does not start the loader for it.
 */
private long territoryId = -1;
private String territoryCode = null;
private String sortValue = null;
/**
 * While true, `onCreateView` returns the assignment panel instead of the base list view.
 * `setAssignmentIdAndFilter` turns it off, so it has to run before the view is created.
 */
private boolean forAssignment = true;
private TerritoryActionListener listener = null;
private Button assignButton = null;
private boolean alternateTitle = false;

/**
 * The button listeners read `territoryId` and `territoryCode` when clicked, so later
 * `setTerritory` calls take effect without rewiring them.
 */
private View createActionListener(LayoutInflater inflater, ViewGroup container)
	{
	View panel = inflater.inflate(R.layout.territory_assignment_list, container, false);
	assignButton = (Button)panel.findViewById(R.id.btAssign);
	updateAssignButton();

	assignButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v)
			{ if (listener != null) listener.onAssign(territoryId, territoryCode); }
		});

	ImageButton btnView = (ImageButton)panel.findViewById(R.id.btView);
	btnView.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v)
			{ if (listener != null) listener.onView(territoryId); }
		});

	setupEmptyView(panel);

	return panel;
	}

/**
 * The layout and bindings are chosen by `hasId(territoryId)`. The two date columns are "YearIni"
 * and "YearEnd" in both branches.
 */
private SimpleCursorAdapter createAdapter()
	{
	String cIniName = "Year" + "Ini";
	String cEndName = "Year" + "End";
	SimpleCursorAdapter adapter;

	// A territory is selected: list its assignment periods
	if (hasId(territoryId))
		{
		// Columns to bind
		String[] from = new String[] {"CodCampanha", "NomePublicador", cIniName, cEndName};
		int[] to = new int[] {R.id.txtFirstItem, R.id.txtSecondItem, R.id.txtYearIni, R.id.txtYearEnd};

		adapter = new SimpleCursorAdapter(context, R.layout.territory_item, null, from, to, 0);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor c, int columnIndex)
				{
				// The Year column only decides between blank and a date. The date itself is built
				// from the cursor using the "Ini" prefix.
				if (columnIndex == c.getColumnIndex(cIniName))
					{
					TextView txtView = (TextView)view;
					if (c.isNull(columnIndex))
						txtView.setText("");
					else
						{
						DateUtils.CalendarDate date = new DateUtils.CalendarDate(c, "Ini");
						txtView.setText(date.formatLocalized(context));
						}

					return true;
					}
				else if (columnIndex == c.getColumnIndex(cEndName))
					{
					TextView txtView = (TextView)view;
					if (c.isNull(columnIndex))
						txtView.setText("");
					else
						{
						DateUtils.CalendarDate date = new DateUtils.CalendarDate(c, "End");
						txtView.setText(date.formatLocalized(context));
						}

					return true;
					}
				else
					return false;
				}
			});
		}
	else
		{
		// Columns to bind
		String[] from = new String[] {"Number", "CodCampanha", "NomePublicador", cEndName, "Notes"};
		int[] to = new int[] {R.id.txtDateTime, R.id.txtFirstItem, R.id.txtSecondItem, R.id.txtEnd, R.id.txtNotes};

		adapter = new SimpleCursorAdapter(context, R.layout.territory_assign_item, null, from, to, 0);
		final DateFormat dateFormat = DateUtils.getDateFormat(context);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor c, int columnIndex)
				{
				// The end column shows a range. With no end, it shows `format_year_assigned` with
				// the start date only; otherwise it shows `format_date_by_date` with both dates.
				if (columnIndex == c.getColumnIndex(cEndName))
					{
					TextView txtView = (TextView)view;
					DateUtils.CalendarDate iniDate = new DateUtils.CalendarDate(c, "Ini");
					if (c.isNull(columnIndex))
						{
						String strDate = iniDate.formatWith(dateFormat);
						strDate = context.getString(R.string.format_year_assigned, strDate);
						txtView.setText(strDate);
						}
					else
						{
						DateUtils.CalendarDate endDate = new DateUtils.CalendarDate(c, "End");
						String strDate = context.getString(R.string.format_date_by_date, iniDate.formatWith(dateFormat), endDate.formatWith(dateFormat));
						txtView.setText(strDate);
						}

					return true;
					}
				else if (columnIndex == c.getColumnIndex("CodCampanha"))
					{
					TextView txtView = (TextView)view;
					if (c.isNull(columnIndex))
						{
						txtView.setVisibility(View.GONE);
						txtView.setText("");
						}
					else
						{
						view.setVisibility(View.VISIBLE);
						txtView.setText(Strings.joinWithBullet(c.getString(columnIndex), c.getString(c.getColumnIndex("NomeCampanha"))));
						}

					return true;
					}
				else if (columnIndex == c.getColumnIndex("Notes"))
					if (Strings.isNullOrEmpty(c.getString(columnIndex)))
						view.setVisibility(View.GONE);
					else
						view.setVisibility(View.VISIBLE);

				return false;
				}
			});
		}

	return adapter;
	}

/**
 * Runs the assignments query off the main thread, taking the filter, group id and territory id
 * from the loader's argument bundle.
 */
public static final class TerritoryCursorLoader extends CursorLoader
	{
	private final Context context;
	private final long territoryIdKey;
	private final long secondaryId;
	private final String territoryCodeKey;

	public TerritoryCursorLoader(Context context, Bundle args)
		{
		super(context);
		this.context = context;
		territoryCodeKey = args.getString(CursorListFragment.sortKey);
		secondaryId = args.getLong(CursorListFragment.groupIdKey);
		territoryIdKey = args.getLong("idTerritory");
		}

	@Override
	public Cursor loadInBackground()
		{
		Cursor result = null;
		TerritoryDatabase database = new TerritoryDatabase(context, true);

		try
			{
			database.open();
			result = database.queryAssignments(territoryCodeKey, secondaryId, territoryIdKey);
			// Calling `getCount` makes the cursor read its rows on the loader thread, before the
			// database is closed below.
			if (result != null) result.getCount();
			}
		finally
			{ database.close(); }

		return result;
		}
	}

/**
 * Opens its own database, runs the same query as the loader with the values captured here, and
 * exports the rows with these column widths. Errors are shown and exceptions handled, and the
 * cursor and database are closed in every case.
 */
private Runnable createReportRunnable(final FileUtils.ShareAction shareAction, final Activity activity, final String fileBaseName, final String headerText, final String sheetName, final String assignKey, final long assignId, final long secondaryId)
	{
	return new Runnable()
	{
	@Override
	public void run()
		{
		TerritoryDatabase database = new TerritoryDatabase(activity, true);
		Cursor resultCursor = null;
		try
			{
			database.open();
			resultCursor = database.queryAssignments(assignKey, assignId, secondaryId);
			Alignment adapter = new Alignment(activity, resultCursor);
			adapter.sheetName = sheetName;
			adapter.addColumn("CodCampanha", R.string.issue, 1.5f);
			adapter.addColumn("NomePublicador", R.string.person, 3.0f);
			adapter.addColumn("Year" + "Ini", R.string.year_ini, 1.4f);
			adapter.addColumn("Year" + "End", R.string.year_end, 1.4f);
			adapter.addColumn("Notes", R.string.notes, 3.0f);

			FileUtils.exportCursor(shareAction, resultCursor, adapter, activity, fileBaseName, headerText, TerritoryActions.encodeOffsetPair(assignId, secondaryId), R.drawable.report_territories, null, TerritoryActions.getAssignmentsLabel(activity));
			}
		catch (Error e1)
			{ Messages.showError(e1, activity); }
		catch (Exception e2)
			{ Messages.handleException(e2, activity); }
		finally
			{
			if (resultCursor != null) resultCursor.close();
			database.close();
			}
		}
	};
	}

public void startReport(final FileUtils.ShareAction shareAction, final CharSequence title, CharSequence footerInfo, String sheetName)
	{
	// `sortOrder`, `groupId` and `territoryId` are captured now, so changes made later do not
	// affect a report already running.
	new Thread(createReportRunnable(shareAction, getActivity(), (String)title, (String)footerInfo, sheetName, sortOrder, groupId, territoryId)).start();
	}

public void restartLoader()
	{ restoreState(false, createSaveBundle()); }

public void reloadWithId(long id)
	{
	groupId = id;
	restartLoader();
	}

private int getTitleResId()
	{ return alternateTitle ? R.string.card_info : R.string.territory_information; }

private static boolean hasId(long id)
	{ return id != 0; }

private void updateAssignButton()
	{
	if (assignButton == null) return;

	if (hasId(territoryId))
		assignButton.setText(Strings.joinWithSuffixResText(context, getTitleResId(), territoryCode));
	else
		assignButton.setText(R.string.assign_territory);
	}

/**
 * Rebuilds the adapter only when switching between "territory" and "no territory", because the two
 * cases use different layouts. For example, 0 to 57 creates a new adapter, while 57 to 60 keeps
 * the old one. The loader is restarted in every case.
 */
public void setTerritory(long territoryIdent, String issue, String name)
	{
	boolean hadTerritory = hasId(territoryId);
	territoryId = territoryIdent;
	territoryCode = issue;
	sortValue = name;

	updateAssignButton();

	boolean hasTerritory = hasId(territoryIdent);
	if (hadTerritory != hasTerritory)
		refreshAdapter();

	restartLoader();
	}

public void setTerritoryFromBundle(Bundle args)
	{ setTerritory(args.getLong("_id"), args.getString("Number"), null); }

public void setFilterAndReload(String filter)
	{
	sortOrder = filter;
	restartLoader();
	}

public void setFilterAndIdAndReload(String filter, long id)
	{
	groupId = id;
	sortOrder = filter;
	restartLoader();
	}

/**
 * An id of 0 switches to the general assignment list.
 */
public void clearTerritory()
	{ setTerritory(0, "", ""); }

/**
 * An id of -1 marks the territory as unset. `hasId` still counts it as a territory, so the periods
 * layout is kept.
 */
public void resetTerritory()
	{ setTerritory(-1, "", ""); }

/**
 * Reads from the database on the calling thread. With an empty `columnCode`, only the code is
 * looked up and the sort value is cleared. Otherwise row columns 0 and 1 fill the code and the
 * sort value, and both become null when there is no first row.
 */
public void loadTerritoryInfo(String columnCode)
	{
	TerritoryDatabase database = new TerritoryDatabase(context, true);
	Cursor cursor = null;

	try
		{
		database.open();
		if (Strings.isNullOrEmpty(columnCode))
			{
			territoryCode = database.getTerritoryCode(territoryId);
			sortValue = null;
			}
		else
			{
			cursor = database.queryTerritory(territoryId, columnCode);
			if (cursor.isFirst())
				{
				territoryCode = cursor.getString(0);
				if (!Strings.isNullOrEmpty(columnCode))
					sortValue = cursor.getString(1);
				}
			else
				{
				territoryCode = null;
				sortValue = null;
				}
			}

		updateAssignButton();
		}
	finally
		{
		if (cursor != null) cursor.close();
		database.close();
		}
	}

public void refreshAdapter()
	{ setCursorAdapter(createAdapter()); }

public String getTerritoryCode()
	{ return territoryCode; }

public String getSortValue()
	{ return sortValue; }

@Override
public Loader onCreateLoader(int arg0, Bundle arg1)
	{ return new TerritoryCursorLoader(context, arg1); }

/**
 * The loader starts only when `territoryId` is not -1.
 */
@Override
public void onListReady()
	{
	setCursorAdapter(createAdapter());
	if (territoryId != -1) startLoader(createSaveBundle());
	}

@Override
public void restoreExtraState(Bundle savedInstanceState)
	{
	// "idTerritory" is also the key the loader reads the territory id from.
	territoryId = savedInstanceState.getLong("idTerritory");
	territoryCode = savedInstanceState.getString("CodTerritorio");
	sortValue = savedInstanceState.getString("SortValue");
	forAssignment = savedInstanceState.getBoolean("forAssignmentList");
	}

@Override
public void saveExtraState(Bundle savedInstanceState)
	{
	savedInstanceState.putLong("idTerritory", territoryId);
	savedInstanceState.putString("CodTerritorio", territoryCode);
	savedInstanceState.putString("SortValue", sortValue);
	savedInstanceState.putBoolean("forAssignmentList", forAssignment);
	}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	if (forAssignment)
		return createActionListener(inflater, container);

	return super.onCreateView(inflater, container, savedInstanceState);
	}

/**
 * The styled divider, 1.3dp high, is applied only to the plain list, since the assignment panel
 * has its own view.
 */
@Override
public void onActivityCreated(Bundle savedInstanceState)
	{
	super.onActivityCreated(savedInstanceState);
	if (!forAssignment)
		{
		ListView theListView = getListView();
		theListView.setDivider(new ColorDrawable(getResources().getColor(R.color.drawer_divider)));
		theListView.setDividerHeight((int) AppUtils.dpToPx(context, 1.3f));
		}
	}

/**
 * Sets the filter and id without reloading, unlike `setFilterAndIdAndReload`.
 */
public void setFilterAndId(String filter, long id)
	{
	sortOrder = filter;
	groupId = id;
	}

public void setAssignmentIdAndFilter(String columnName, long ownerId, long assignmentId)
	{
	sortOrder = columnName;
	groupId = ownerId;
	territoryId = assignmentId;
	forAssignment = false;
	}

/**
 * The listener is kept only when the activity implements the interface, and is cleared in
 * `onDetach`. The buttons check it for null.
 */
@Override
public void onAttach(Activity activity)
	{
	super.onAttach(activity);
	if (activity instanceof TerritoryActionListener)
		listener = (TerritoryActionListener)activity;
	}

@Override
public void onDestroyView()
	{ super.onDestroyView(); }

/**
 * Sets every query field at once, without reloading or updating the button text.
 */
public void setTerritoryState(String col, long owner, long assign, String issue, String name)
	{
	sortOrder = col;
	groupId = owner;
	territoryId = assign;
	territoryCode = issue;
	sortValue = name;
	}

/**
 * Sets the territory id to 0, which selects the general list on the next adapter build.
 */
public void resetTerritoryState(String col, long owner)
	{
	sortOrder = col;
	groupId = owner;
	territoryId = 0;
	territoryCode = "";
	sortValue = "";
	}

/**
 * Updates the button only when the flag actually changes.
 */
public void setAlternateTitle(boolean useAlternate)
	{
	if (alternateTitle != useAlternate)
		{
		alternateTitle = useAlternate;
		updateAssignButton();
		}
	}

@Override
public void onCreate(Bundle savedInstanceState)
	{
	super.onCreate(savedInstanceState);
	fastScroll = true;
	}

@Override
public void onDetach()
	{
	super.onDetach();
	listener = null;
	}
}
