/*
 * Shows rows from a Cursor delivered by loader id 0 in a ListView. It adds a footer that can show
 * an item count and an optional header, and it forwards clicks and context menus to the host
 * activity. onAttach requires the host to be a ListCallbacks; an ExtendedCallbacks host gets the
 * alternate hooks unless extendedCallbacksDisabled is set. setCursorAdapter must run before a load
 * starts, because it is what sets the loader callbacks to this fragment. handleLoadFinished then
 * swaps in the cursor, recounts, activates a row requested by id and re-checks remembered ids.
 * Sort, search, index, group, multi-select and tab values round-trip through saveListState and
 * onCreate.
 */
package app.list;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.content.Loader;
import app.util.Messages;
import com.service.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the raw loader callbacks, so onLoadFinished receives an Object that is cast to
 * Cursor.
 */
public abstract class CursorListFragment extends ListFragment implements LoaderManager.LoaderCallbacks
{
	public CursorListFragment()
	{
	}

	/**
	 * Contract for the host activity; onAttach throws IllegalStateException when the host lacks
	 * it. dispatchItemClick passes true for forSubview in both of its branches.
	 */
	public interface ListCallbacks
	{
		void onItemClicked(Cursor cursor, View view, int position, boolean forSubview);

		void onCreateItemContextMenu(ContextMenu contextMenu, View view, ContextMenuInfo contextMenuInfo);
	}

	// Cursor wrapper that counts the rows with id 0 when the first row has id 0;
	// those rows are left out of the shown item count.
	public static class ZeroIdCursor implements Cursor
	{
		private Cursor cursor;
		private int zeroIdCount;

		/**
		 * Scans the wrapped cursor once, at construction. When the first row's _id is 0, each
		 * later row with _id 0 adds one more; when the first row's id is non-zero, nothing is
		 * counted. Example: ids 0,0,5,0 give 3, and ids 5,0 give 0. A full scan leaves the wrapped
		 * cursor after its last row.
		 */
		public ZeroIdCursor(Cursor cursor)
		{
			this.cursor = cursor;
			zeroIdCount = 0;
			// A null cursor leaves the count at 0.
			if (cursor != null)
			{
				cursor.getCount();
				if (cursor.moveToFirst())
				{
					int i = cursor.getColumnIndex("_id");
					if (cursor.getLong(i) == 0)
					{
						zeroIdCount = 1;
						while (cursor.moveToNext())
							if (cursor.getLong(i) == 0)
								zeroIdCount++;
					}
				}
			}
		}

		/**
		 * Closes the wrapped cursor only while it is open, so a second close call does nothing
		 * here.
		 */
		@Override
		public void close()
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		@Override
		public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer)
		{
			cursor.copyStringToBuffer(columnIndex, buffer);
		}

		@Override
		public void deactivate()
		{
			cursor.deactivate();
		}

		@Override
		public byte[] getBlob(int columnIndex)
		{
			return cursor.getBlob(columnIndex);
		}

		@Override
		public int getColumnCount()
		{
			return cursor.getColumnCount();
		}

		@Override
		public int getColumnIndex(String columnName)
		{
			return cursor.getColumnIndex(columnName);
		}

		@Override
		public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException
		{
			return cursor.getColumnIndexOrThrow(columnName);
		}

		@Override
		public String getColumnName(int columnIndex)
		{
			return cursor.getColumnName(columnIndex);
		}

		@Override
		public String[] getColumnNames()
		{
			return cursor.getColumnNames();
		}

		/**
		 * Reports the full wrapped count, id-0 rows included; only updateCountView subtracts
		 * getZeroIdCount.
		 */
		@Override
		public int getCount()
		{
			return cursor.getCount();
		}

		@Override
		public double getDouble(int columnIndex)
		{
			return cursor.getDouble(columnIndex);
		}

		@Override
		public Bundle getExtras()
		{
			return cursor.getExtras();
		}

		@Override
		public float getFloat(int columnIndex)
		{
			return cursor.getFloat(columnIndex);
		}

		@Override
		public int getInt(int columnIndex)
		{
			return cursor.getInt(columnIndex);
		}

		@Override
		public long getLong(int columnIndex)
		{
			return cursor.getLong(columnIndex);
		}

		@Override
		public Uri getNotificationUri()
		{
			return cursor.getNotificationUri();
		}

		@Override
		public int getPosition()
		{
			return cursor.getPosition();
		}

		@Override
		public short getShort(int columnIndex)
		{
			return cursor.getShort(columnIndex);
		}

		@Override
		public String getString(int columnIndex)
		{
			return cursor.getString(columnIndex);
		}

		@Override
		public int getType(int columnIndex)
		{
			return cursor.getType(columnIndex);
		}

		@Override
		public boolean getWantsAllOnMoveCalls()
		{
			return cursor.getWantsAllOnMoveCalls();
		}

		@Override
		public boolean isAfterLast()
		{
			return cursor.isAfterLast();
		}

		@Override
		public boolean isBeforeFirst()
		{
			return cursor.isBeforeFirst();
		}

		@Override
		public boolean isClosed()
		{
			return cursor.isClosed();
		}

		@Override
		public boolean isFirst()
		{
			return cursor.isFirst();
		}

		@Override
		public boolean isLast()
		{
			return cursor.isLast();
		}

		@Override
		public boolean isNull(int columnIndex)
		{
			return cursor.isNull(columnIndex);
		}

		@Override
		public boolean move(int offset)
		{
			return cursor.move(offset);
		}

		@Override
		public boolean moveToFirst()
		{
			return cursor.moveToFirst();
		}

		@Override
		public boolean moveToLast()
		{
			return cursor.moveToLast();
		}

		@Override
		public boolean moveToNext()
		{
			return cursor.moveToNext();
		}

		@Override
		public boolean moveToPosition(int position)
		{
			return cursor.moveToPosition(position);
		}

		@Override
		public boolean moveToPrevious()
		{
			return cursor.moveToPrevious();
		}

		@Override
		public void registerContentObserver(ContentObserver observer)
		{
			cursor.registerContentObserver(observer);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer)
		{
			cursor.registerDataSetObserver(observer);
		}

		@Override
		public boolean requery()
		{
			return cursor.requery();
		}

		@Override
		public Bundle respond(Bundle extras)
		{
			return cursor.respond(extras);
		}

		@Override
		public void setExtras(Bundle extras)
		{
			cursor.setExtras(extras);
		}

		@Override
		public void setNotificationUri(ContentResolver cr, Uri uri)
		{
			cursor.setNotificationUri(cr, uri);
		}

		@Override
		public void unregisterContentObserver(ContentObserver observer)
		{
			cursor.unregisterContentObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer)
		{
			cursor.unregisterDataSetObserver(observer);
		}

		/**
		 * Fixed at construction, so requery or later changes to the wrapped cursor do not update
		 * it.
		 */
		public int getZeroIdCount()
		{
			return zeroIdCount;
		}
	}

	/**
	 * When the host implements this and extendedCallbacksDisabled is false, onCreateContextMenu
	 * and dispatchItemClick call these methods instead of the ListCallbacks ones, not in addition
	 * to them.
	 */
	public interface ExtendedCallbacks extends ListCallbacks
	{
		void onContextMenuCreated(ContextMenu contextMenu, View view, ContextMenuInfo contextMenuInfo);

		void onItemClickedFromAdapter(Cursor cursor, View view, int position, boolean forSubview);
	}

	/**
	 * Bundle keys written by saveListState and read back in onCreate. They are static and not
	 * final, so reassigning one changes it for every instance.
	 */
	protected static String indexKeyName = "indexKey";
	protected static String sortKey = "Sort";
	protected static String multiSelectKey = "ForMultiSelection";
	protected static String groupIdKey = "idGroup";
	protected static String searchKey = "Search";
	private static String tabKey = "keyTab";

	protected Context context;
	private Activity activity;

	/**
	 * When true, an ExtendedCallbacks host is handled like a plain ListCallbacks.
	 */
	protected boolean extendedCallbacksDisabled;

	/**
	 * Do-nothing callbacks, set before onAttach and again in onDetach, so clicks and menus while
	 * detached reach no host code.
	 */
	private static ListCallbacks NO_OP_CALLBACKS = new ListCallbacks()
	{
		@Override
		public void onItemClicked(Cursor cursor, View v, int position, boolean forSubview)
		{
		}

		@Override
		public void onCreateItemContextMenu(ContextMenu contextMenu, View v, ContextMenuInfo contextMenuInfo)
		{
		}
	};
	protected ListView listView;

	/**
	 * Set to 0 at the start of updateCountView and recomputed only when a count view exists.
	 * showHeaderText reads it to decide whether the section view is shown.
	 */
	protected int itemCount;
	private TextView countView;
	/**
	 * Incremented by addHeaderView; list positions minus this give adapter rows.
	 */
	private int headerCount = 0;
	private View headerView;

	private View sectionView;
	/**
	 * List position, headers included, that was last clicked or activated; -1 means none. It is
	 * saved under activated_position.
	 */
	private int checkedPosition = -1;
	/**
	 * Cursor row, headers excluded, that moveToPendingId found during a load; it is reset to -1 at
	 * the end of each load that returns a cursor.
	 */
	private int pendingPosition = -1;

	public int tabPosition;
	protected boolean singleChoice;
	protected String sortOrder = "";
	protected String indexValue = "";
	protected String searchText = "";
	protected long groupId = 0;
	protected boolean multiSelect = false;
	protected boolean showCount = true;

	/**
	 * Lets startLoader call initLoader at most once per instance.
	 */
	private boolean loaderStarted = false;
	/**
	 * Row id to select on the next load; 0 means none. moveToPendingId clears it after a single
	 * attempt.
	 */
	private long pendingId = 0;
	/**
	 * When true, the load that activates the pending row also dispatches a click on it.
	 */
	private boolean scrollOnLoad = false;

	protected boolean fastScroll = false;

	/**
	 * Null until setCursorAdapter sets it to this fragment; startLoader and restoreState pass it
	 * to the loader manager.
	 */
	private LoaderManager.LoaderCallbacks loaderCallbacks;
	private SimpleCursorAdapter cursorAdapter;
	/**
	 * Ids of checked rows, kept only in multi-select mode. It is created in onActivityCreated and
	 * nulled in onDestroyView, so null means ids are not being tracked.
	 */
	private List checkedIds = null;

	protected ListCallbacks callbacks = NO_OP_CALLBACKS;

	private TextView emptyView = null;
	public int emptyTextRes = StringRes.noItems;
	private int emptyTextId = -1;
	private CharSequence emptyText = null;

	abstract public void restoreExtraState(Bundle bundle);

	/**
	 * Example: with one header, list position 3 maps to adapter row 2.
	 */
	private int toAdapterPosition(int position)
	{
		return position - headerCount;
	}

	/**
	 * Returns null in this class; the loader for id 0 is supplied by overriding this.
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
		return null;
	}

	/**
	 * The cast runs outside the try in handleLoadFinished, so data that is not a Cursor throws
	 * here.
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		handleLoadFinished(loader, (Cursor) data);
	}

	abstract public void saveExtraState(Bundle b);

	/**
	 * onSaveInstanceState calls this only when checkedIds is non-null; onActivityCreated reads the
	 * idsChecked key back.
	 */
	public void saveCheckedIds(Bundle b)
	{
		b.putLongArray("idsChecked", AppUtils.toLongArray(checkedIds));
	}

	/**
	 * Keys must match those read back in onCreate. Subclass state is written last.
	 */
	public void saveListState(Bundle b)
	{
		b.putString(sortKey, sortOrder);
		b.putString(searchKey, searchText);
		b.putLong(groupIdKey, groupId);
		b.putString(indexKeyName, indexValue);
		b.putBoolean(multiSelectKey, multiSelect);
		b.putInt(tabKey, tabPosition);
		saveExtraState(b);
	}

	/**
	 * Does nothing unless multi-select tracking has created checkedIds. Ids of 0 or below are
	 * skipped, and an id already present is appended again.
	 */
	public void restoreCheckedIds(long ids[])
	{
		if (checkedIds == null)
			return;
		if (ids == null)
			return;
		for (long id : ids)
			if (id > 0)
				checkedIds.add(id);
	}

	public String getCheckedItemKeys()
	{
		return AppUtils.getCheckedItem(listView);
	}

	public int getItemCount()
	{
		return itemCount;
	}

	public void selectAll()
	{
		setAllChecked(true);
	}

	/**
	 * In single-choice mode, checking position -1 replaces the checked row with a position that no
	 * row holds. In other modes all choices are cleared, and a layout pass is requested so the
	 * rows redraw.
	 */
	public void clearSelection()
	{
		if (getListView().getChoiceMode() == AbsListView.CHOICE_MODE_SINGLE)
			getListView().setItemChecked(-1, true);
		else
		{
			getListView().clearChoices();
			getListView().requestLayout();
		}
	}

	public void deselectAll()
	{
		setAllChecked(false);
	}

	/**
	 * Returns true only when this call inflated the header.
	 */
	public boolean addHeader()
	{
		return ensureHeader(LayoutRes.listHeader);
	}

	/**
	 * args must be non-null. Its sort value becomes sortOrder, which is null when the key is
	 * absent.
	 */
	protected void startLoader(Bundle args)
	{
		if (!loaderStarted)
		{
			loaderStarted = true;
			sortOrder = args.getString(sortKey);
			getLoaderManager().initLoader(0, args, loaderCallbacks);
		}
	}

	/**
	 * Takes a list position, headers included. CursorAdapter.getItem moves the adapter's own
	 * cursor to that row and returns it, so a later move changes the row it points at.
	 */
	public Cursor getCursorAt(int position)
	{
		Adapter listAdapter = getListAdapter();
		if (listAdapter == null)
			return null;
		return (Cursor) listAdapter.getItem(toAdapterPosition(position));
	}

	public int getPositionForView2(View view)
	{
		return getListView().getPositionForView(view);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		View view = inflater.inflate(LayoutRes.listFragment, parent, false);
		if (view != null)
			setupEmptyView(view);
		return view;
	}

	/**
	 * Looks up android.R.id.empty inside the given root. The text comes from emptyText if it is
	 * set, else from emptyTextId if it is not -1, else from emptyTextRes.
	 */
	protected void setupEmptyView(View emptyView)
	{
		this.emptyView = (TextView) emptyView.findViewById(android.R.id.empty);
		if (this.emptyView != null)
		{
			if (emptyText != null)
				this.emptyView.setText(emptyText);
			else if (emptyTextId != -1)
				this.emptyView.setText(emptyTextId);
			else
				this.emptyView.setText(emptyTextRes);
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Loader 0 is destroyed here only while the manager reports running loaders. The checked
		// ids are dropped, so tracking starts afresh when onActivityCreated runs again.
		reloadData();
		if (checkedIds != null)
		{
			checkedIds.clear();
			checkedIds = null;
		}
	}

	public void reloadData()
	{
		reloadData(false);
	}

	/**
	 * With reset set, loader 0 is always destroyed; without it, only while some loader is running.
	 */
	public void reloadData(boolean reset)
	{
		LoaderManager loaderManager = getLoaderManager();
		if (reset || loaderManager.hasRunningLoaders())
			loaderManager.destroyLoader(0);
	}

	protected void resetAdapterCursor()
	{
		// swapCursor hands back the previous cursor without closing it.
		if (cursorAdapter != null)
			cursorAdapter.swapCursor(null);
	}

	/**
	 * A position of -1 falls back to pendingPosition. Example: setActivated(-1, true) with
	 * pendingPosition 4 checks position 4 and scrolls to it; if both are -1, nothing changes.
	 */
	private void setActivated(int position, boolean activate)
	{
		if (position != -1)
			checkedPosition = position;
		else
			checkedPosition = pendingPosition;

		if (checkedPosition != -1)
		{
			listView.setItemChecked(checkedPosition, activate);
			listView.setSelection(checkedPosition);
		}
	}

	/**
	 * Hook called near the end of onActivityCreated, after the choice mode and footer are set up
	 * and before leftover multi-select checks are cleared.
	 */
	protected void onListReady()
	{
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		listView = getListView();
		if (fastScroll)
			listView.setFastScrollEnabled(true);
		if (singleChoice)
		{
			listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			{
				// Side padding is applied only in single-choice mode.
				int padding = (int) (getResources().getDimension(DimenRes.listSidePadding));
				View v = getView();
				if (v != null)
					v.setPadding(padding, 0, padding, 0);
			}
		}
		registerForContextMenu(listView);

		if (savedInstanceState != null)
			if (savedInstanceState.containsKey("activated_position"))
			{
				activatePosition(savedInstanceState.getInt("activated_position"));
			}
		LayoutInflater layoutInflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		{
			// The footer is added to every list. When showCount is false, countView stays null and
			// updateCountView leaves it alone. setAllChecked keeps footer positions out of its
			// range.
			View v = layoutInflater.inflate(LayoutRes.listFooter, null);
			if (showCount)
				countView = (TextView) v.findViewById(IdRes.countText);
			listView.addFooterView(v, null, false);
		}

		if (multiSelect)
		{
			listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			// checkedIds exists only from here on, so restoreCheckedIds takes effect only in
			// multi-select mode.
			checkedIds = new ArrayList();
			if (savedInstanceState != null)
				restoreCheckedIds(savedInstanceState.getLongArray("idsChecked"));
		}
		onListReady();
		// Clears row checks held by the ListView itself. checkedIds is untouched, and
		// applyCheckedIds re-checks those rows after the next load.
		if (multiSelect && getCheckedCount() > 0)
			setAllChecked(false);
	}

	public Bundle getItemBundle(final int listPosition)
	{
		// Negative positions, such as the -1 that getPositionForView returns for a view outside
		// the list, give null.
		if (listPosition >= 0)
			return AppUtils.cursorToBundle(getCursorAt(listPosition));
		else
			return null;
	}

	public Bundle getItemBundle(final View view)
	{
		return getItemBundle(getPositionForView2(view));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// Exactly one of the two host methods is called.
		if (callbacks instanceof ExtendedCallbacks && !extendedCallbacksDisabled)
			((ExtendedCallbacks) callbacks).onContextMenuCreated(menu, v, menuInfo);
		else
			callbacks.onCreateItemContextMenu(menu, v, menuInfo);
	}

	public void addHeaderView(View headerView)
	{
		// Headers are not selectable. Each call raises headerCount, so list positions stored
		// before the call point one row off afterwards.
		listView.addHeaderView(headerView, null, false);
		headerCount++;
		this.headerView = headerView;
	}

	protected Bundle createSaveBundle()
	{
		// Holds list and subclass state only, without checked ids or the activated position.
		Bundle b = new Bundle();
		saveListState(b);
		return b;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		callbacks = NO_OP_CALLBACKS;
	}

	@Override
	public void onLoaderReset(Loader arg0)
	{
		resetAdapterCursor();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof ListCallbacks))
			throw new IllegalStateException("Activity must implement fragment's callbacks.");

		callbacks = (ListCallbacks) activity;
	}

	protected void restoreState(boolean startClean, Bundle savedInstanceState)
	{
		// Shows the loading text until handleLoadFinished sets emptyTextRes again. The saved
		// bundle, possibly null, also becomes the loader args.
		setEmptyTextRes(StringRes.loading);
		if (savedInstanceState != null)
			sortOrder = savedInstanceState.getString(sortKey);
		AppUtils.restartOrInitLoaderForFragment(this, 0, savedInstanceState, loaderCallbacks, false);
	}

	/**
	 * v is null when the click comes from a load rather than a tap.
	 */
	protected void dispatchItemClick(View v, final int clickPosition)
	{
		if (callbacks instanceof ExtendedCallbacks && !extendedCallbacksDisabled)
			((ExtendedCallbacks) callbacks).onItemClickedFromAdapter(getCursorAt(clickPosition), v, clickPosition, true);
		else
			callbacks.onItemClicked(getCursorAt(clickPosition), v, clickPosition, true);
	}

	public void handleLoadFinished(Loader loader, final Cursor data)
	{
		try
		{
			// Loads from any loader id other than 0 are ignored.
			if (loader.getId() == 0)
			{
				// Replaces the loading text that restoreState set.
				setEmptyTextRes(emptyTextRes);
				if (data != null)
				{
					// The pending row is found before the swap, in the new cursor. Example:
					// pending id 42 at cursor row 5 makes pendingPosition 5; with one header, list
					// position 6 is activated below.
					if (moveToPendingId(data))
						pendingPosition = data.getPosition();
					cursorAdapter.swapCursor(data);
					// Counts after the swap, because updateCountView reads the adapter's new
					// cursor.
					updateCountView();
					onCursorLoaded(data);
					data.getCount();
					if (pendingPosition != -1)
						if (listView.getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE)
						{
							// headerCount converts the cursor row back to a list position;
							// multi-select lists skip this step.
							activatePosition(pendingPosition + headerCount);
							if (scrollOnLoad)
								dispatchItemClick(null, checkedPosition);
						}
					pendingPosition = -1;
					// Runs after the swap so that the ListView holds the new rows and ids.
					applyCheckedIds();
				}
				else
					resetAdapterCursor();
			}
		}
		catch (Exception e)
		{
			// Exceptions during a load are reported through Messages, not thrown.
			Messages.handleExceptionSafely(e, context);
		}
	}

	/**
	 * Hook called after the swap and recount, before the pending row is activated.
	 */
	protected void onCursorLoaded(Cursor data)
	{
	}

	private void activatePosition(int position)
	{
		setActivated(position, true);
	}

	@Override
	public void onListItemClick(ListView listView, View view, final int position, long id)
	{
		super.onListItemClick(listView, view, position, id);
		// The ListView has already toggled the row when this runs, so its checked state decides
		// whether the id is added or removed. Long.valueOf makes remove match the element rather
		// than treat the id as an index.
		if (checkedIds != null)
			if (listView.isItemChecked(position))
				checkedIds.add(id);
			else
				checkedIds.remove(Long.valueOf(id));
		checkedPosition = position;
		dispatchItemClick(view, position);
	}

	/**
	 * activated_position and idsChecked are the keys onActivityCreated reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (checkedPosition != -1)
			outState.putInt("activated_position", checkedPosition);
		saveListState(outState);
		if (checkedIds != null)
			saveCheckedIds(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// context and activity refer to the same object.
		context = activity = getActivity();

		Bundle b = savedInstanceState;
		// Each key is read only when present, so field defaults survive a bundle that lacks it;
		// restoreExtraState runs only with saved state.
		if (b != null)
		{
			if (b.containsKey(sortKey))
				sortOrder = b.getString(sortKey);
			if (b.containsKey(searchKey))
				searchText = b.getString(searchKey);
			if (b.containsKey(indexKeyName))
				indexValue = b.getString(indexKeyName);
			if (b.containsKey(groupIdKey))
				groupId = b.getLong(groupIdKey);
			if (b.containsKey(multiSelectKey))
				multiSelect = b.getBoolean(multiSelectKey);
			if (b.containsKey(tabKey))
				tabPosition = b.getInt(tabKey);
			restoreExtraState(b);
		}
	}

	private void setAllChecked(boolean isChecked)
	{
		// Covers the rows between headers and footers. Example: 1 header, 10 rows and 1 footer
		// give a count of 12 and last = 12 - 1 - 1 = 10, so positions 1 to 10 are set.
		int last = listView.getCount() - listView.getFooterViewsCount() - 1;
		for (int position = headerCount; position <= last; position++)
			listView.setItemChecked(position, isChecked);
	}

	private boolean ensureHeader(int headerLayoutId)
	{
		// headerText marks whether a header was already inflated. The first call inflates the
		// header, adds it, hides it and returns true. Later calls re-add the stored headerView
		// only when the ListView has no header, and return false.
		if (headerText == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			{
				View headerView = layoutInflater.inflate(headerLayoutId, null);
				headerText = (TextView) headerView.findViewById(IdRes.headerText);
				sectionView = headerView.findViewById(IdRes.headerSection);
				addHeaderView(headerView);
			}
			headerText.setVisibility(View.GONE);
			if (sectionView != null)
				sectionView.setVisibility(View.GONE);
			return true;
		}
		else
		{
			if (listView.getHeaderViewsCount() == 0)
				listView.addHeaderView(headerView, null, false);
		}
		return false;
	}

	private TextView headerText = null;

	public void showHeaderText(boolean show, String text)
	{
		// headerText is set only by ensureHeader, so addHeader must run first. The section view
		// shows only when the last count found items.
		if (show)
		{
			headerText.setText(text);
			headerText.setVisibility(View.VISIBLE);
			if (sectionView != null)
				sectionView.setVisibility(itemCount > 0 ? View.VISIBLE : View.GONE);
			getListView().setVisibility(View.VISIBLE);
		}
		else
		{
			headerText.setVisibility(View.GONE);
			if (sectionView != null)
				sectionView.setVisibility(View.GONE);
		}
	}

	private void updateCountView()
	{
		// The count is hidden when there is no adapter or cursor, and for 3 or fewer items.
		// Example: 10 rows with 2 id-0 rows give itemCount 8 and show the text; 4 rows with 1 id-0
		// row give 3 and hide it.
		itemCount = 0;
		int visibility = View.VISIBLE;
		if (countView != null)
		{
			if (cursorAdapter == null)
				visibility = View.INVISIBLE;
			else
			{
				Cursor cursor = cursorAdapter.getCursor();
				if (cursor != null)
				{
					int total = cursorAdapter.getCount();
					itemCount = total;
					if (cursor instanceof ZeroIdCursor)
						itemCount -= ((ZeroIdCursor) cursor).getZeroIdCount();
					if (itemCount <= 3)
						visibility = View.INVISIBLE;
					else
						countView.setText(activity.getResources().getString(StringRes.itemCountFormat, itemCount));
				}
				else
					visibility = View.INVISIBLE;
			}
			countView
				.setVisibility(visibility);
		}
	}

	/**
	 * Returns true with the cursor on the row whose _id equals pendingId. If the row at the
	 * current checked position holds that id, no scan is done. Otherwise every row is scanned from
	 * the first; with no match, the cursor is moved before the first row. The finally block clears
	 * pendingId on every path.
	 */
	private boolean moveToPendingId(Cursor cursor)
	{
		if (pendingId > 0)
			try
			{
				int i = cursor.getColumnIndex("_id");
				if (checkedPosition != -1)
					if (cursor.moveToPosition(checkedPosition - headerCount))
					{
						if (cursor.getLong(i) == pendingId)
						{
							if (cursor.getPosition() == 0)
								return true;
							else
								return false;
						}
					}
				if (cursor.moveToFirst())
					do
					{
						if (cursor.getLong(i) == pendingId)
							return true;
					}
					while (cursor.moveToNext());
				cursor.moveToPosition(-1);
			}
			catch (Exception e)
			{
				Messages.handleExceptionSafely(e, context);
			}
			finally
			{
				pendingId = 0;
			}
		return false;
	}

	public void setSelectedId(long id)
	{
		// Scrolling follows singleChoice.
		setSelectedIdAndScroll(id, singleChoice);
	}

	/**
	 * Walks every ListView position, headers and footers included, and compares
	 * getItemIdAtPosition with the stored ids. It stops once it has checked as many rows as there
	 * are stored ids, and it never unchecks a row.
	 */
	private void applyCheckedIds()
	{
		if (checkedIds == null || checkedIds.isEmpty())
			return;
		int count = 0;
		for (int i = 0; i < listView.getCount(); i++)
		{
			long id = listView.getItemIdAtPosition(i);
			if (checkedIds.contains(id))
			{
				listView.setItemChecked(i, true);
				count++;
				if (count == checkedIds.size())
					break;
			}
		}
	}

	/**
	 * Only records the request; nothing moves until the next handleLoadFinished.
	 */
	public void setSelectedIdAndScroll(long id, boolean scroll)
	{
		pendingId = id;
		scrollOnLoad = scroll;
	}

	public int getCheckedCount()
	{
		try
		{
			// A failure is reported and counted as 0.
			return AppUtils.getCheckedItemCount(listView);
		}
		catch (Exception e)
		{
			Messages.handleExceptionSafely(e, context);
		}
		return 0;
	}

	/**
	 * Must run before startLoader or restoreState, because it sets loaderCallbacks. Called before
	 * onActivityCreated, the count view does not exist yet, so only itemCount is reset.
	 */
	protected void setCursorAdapter(SimpleCursorAdapter ca)
	{
		try
		{
			cursorAdapter = ca;
			setListAdapter(cursorAdapter);
			updateCountView();
			loaderCallbacks = this;
		}
		catch (Exception e)
		{
			Messages.handleExceptionSafely(e, context);
		}
	}

	private void setEmptyTextRes(int res)
	{
		// Clears emptyText so that this id also wins when setupEmptyView runs later.
		emptyTextId = res;
		emptyText = null;
		if (emptyView != null)
			emptyView.setText(emptyTextId);
	}
}
