/*
 * Searchable territory list. A TerritoryCursorLoader runs searchTerritories for the current search
 * text, and TerritoryAdapter shows the rows, using a second layout for rows with a negative _id.
 * Each row's views are filled by TerritoryFragmentList's binder first and by
 * PublisherFragmentList's binder second, and they share an ImageLoader that lives until the view
 * is destroyed. setSearchText restarts the loader only when the text changes, and an empty search
 * yields no cursor, so the list stays empty until something is typed.
 */
package app.text;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import app.db.ImageLoader;
import app.list.CampaignListActions;
import app.list.CursorListFragment;
import app.util.Messages;
import app.util.Strings;

import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.elsania.territorios.PublisherFragmentList;
import com.elsania.territorios.R;
import com.elsania.territorios.TerritoryFragmentList;
import com.elsania.territorios.preferences.GeneralPreference;

import java.text.DateFormat;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class TerritoryListFragment extends CursorListFragment {
	
	private ImageLoader helper;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fastScroll = true;
		// Created once per fragment and cleared in onDestroyView; it is passed to
		// PublisherFragmentList.bindRowView for each row.
		helper = new ImageLoader(context);
		emptyTextRes = R.string.territory_list_empty;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		helper.clear();
	}
	
	@Override
	public void onListReady() {
		SimpleCursorAdapter adapter = createAdapter();
		// No loader is started here, unlike setSearchText, which restarts it.
		setCursorAdapter(adapter);
	}
	
	@Override
	public void saveExtraState(Bundle outState) {
		outState.putString(searchKey, searchText);
	}

	public void setSearchText(String newText) {
		// Sending the same text twice does not reload; for example, sending "a" and then "a" again
		// restarts the loader once.
		if (!searchText.equals(newText)) {
			searchText = newText;
			restartLoader();
		}
	}
	
	public void restartLoader() {
		Bundle args = createSaveBundle();
		restoreState(false, args);
	}
	
	public static final class TerritoryCursorLoader extends CursorLoader {
		
		private final Context context;
		private final String searchQuery;
		
		public TerritoryCursorLoader(Context context, Bundle bundle) {
			super(context);
			this.context = context;
			searchQuery = bundle.getString(CursorListFragment.searchKey);
		}
		
		@Override
		public Cursor loadInBackground() {
			TerritoryDatabase db = new TerritoryDatabase(context, true);
			Cursor cursor = null;
			try {
				db.open();

				// A null or empty query leaves cursor null, so the adapter reports zero rows.
				if (!Strings.isNullOrEmpty(searchQuery)) {
					cursor = db.searchTerritories(searchQuery);
					if (cursor != null) {
						// getCount forces the query to run on the loader thread before the
						// database is closed.
						cursor.getCount();
					}
				}
				
			} finally {
				db.close();
			}
			return cursor;
		}
		
	}
	
	private class TerritoryAdapter extends SimpleCursorAdapter {
		
		private int itemViewType = 1;
		/**
		 * The adapter's own copy of the current cursor, kept in step by swapCursor, for use by
		 * getCount and getItemViewType.
		 */
		private Cursor cursor;
		private int defaultViewType = 0;
		private LayoutInflater inflater;
		private Context context;
		
		public TerritoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
			this.cursor = c;
			inflater = LayoutInflater.from(context);
			this.context = context;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}
		
		@Override
		public int getCount() {
			if (cursor == null) {
				return 0;
			}
			return cursor.getCount();
		}
		
		@Override
		public int getItemViewType(int position) {
			int viewType = defaultViewType;
			try {
				if (cursor != null) {
					// moveToPosition changes the shared cursor's position; a failed move or an
					// exception falls back to the default view type 0.
					if(cursor.moveToPosition(position)) {
						if (isPlaceholder(cursor)) {
							viewType = itemViewType;
						}
					}
				}
			} catch (Exception e) {
				Messages.handleExceptionSafely(e, context);
			}
			return viewType;
		}
		
		@Override
		public int getViewTypeCount() {
			// Two types: 0 for normal rows and 1 for rows with a negative _id.
			return 2;
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = null;
			if (isPlaceholder(cursor)) {
				// Negative-id rows get search_publisher_row; every other row uses the layout
				// passed to the constructor.
				view = inflater.inflate(R.layout.search_publisher_row, parent, false);
			} else {
				view = super.newView(context, cursor, parent);
			}
			return view;
		}
		
		// rows with a negative id get their own layout
		private boolean isPlaceholder(Cursor cursor) {
			long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			return (id < 0);
		}
		
		@Override
		public Cursor swapCursor(Cursor newCursor) {
			// Stored before calling super, so getCount sees the new cursor, including null.
			this.cursor = newCursor;
			return super.swapCursor(newCursor);
		}
		
	}
	
	private SimpleCursorAdapter createAdapter() {
		final String yearIni = "Year".concat("Ini");
		final String yearEnd = "Year".concat("End");
		
		final DateUtils.CalendarDate overdue = GeneralPreference.GetDateOverdue(context);

		// Checked once when the adapter is built; the binder reuses the result for every row.
		final boolean expectContacts = AppUtils.hasPermission(context, Manifest.permission.READ_CONTACTS);
		final DateFormat format = DateUtils.getDateFormat(context);
		
		// from and to stay paired by index. Number, ColorText and ColorBackground all map to
		// number_view, so that view reaches the binder once for each of those three columns.
		String[] from = new String[] { "Number", "City", "Doors", "Lost", "Description", yearEnd, "CodCampanha", "ColorText", "ColorBackground", "IdContact", "FullName", "TerritoriesCount", "OverdueCount" };

		final Context c = context;
		
		int[] to = new int[] { R.id.number_view
							, R.id.full_address_view
							, R.id.doors_view
							, R.id.lost_view
							, R.id.description_view
							, R.id.year_end_view
							, R.id.coddestino_view
							, R.id.number_view
							, R.id.number_view
							, R.id.image_view
							, R.id.fullname_view
							, R.id.territories_count_view
							, R.id.overdue_count_view
							 };

		int cursorLayout = CampaignListActions.selectLayout(c, this, R.layout.territory_row_wide, R.layout.territory_row);
		TerritoryAdapter adapter = new TerritoryAdapter(c, cursorLayout, null, from, to);

		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// TerritoryFragmentList binds first. PublisherFragmentList gets the view only when
				// that returns false, and if both decline, SimpleCursorAdapter's default binding
				// applies.
				return TerritoryFragmentList.bindCursorView(view, cursor, columnIndex, context, 0L, 0L, overdue, yearIni, yearEnd, format)
					|| PublisherFragmentList.bindRowView(view, cursor, columnIndex, context, helper, expectContacts);
			}
		});
		
		return adapter;
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Loader loader = new TerritoryCursorLoader(context, args);
		return loader;
	}
	
	
	@Override
	public void restoreExtraState(Bundle savedInstanceState) {
		
	}	
}
