/*
 * Lists group summary rows, with group headers and per-group counts, and exports the same query as
 * a spreadsheet report. A GroupCursorLoader runs getGroupSummary off the UI thread for the list,
 * and MustVisitAdapter draws header rows and normal rows from separate layouts. runReport repeats
 * the query on a new thread with a CellRenderer that turns each row with a GroupDesc into a merged
 * header line.
 */
package app.text;

import com.elsania.territorios.R;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import app.db.MustVisitAdapter;
import app.list.CursorListFragment;
import app.util.Messages;
import app.util.Strings;

import com.elsania.territorios.TerritoryActions;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import files.FileUtils;

import spreadsheet.Alignment;
import spreadsheet.CellRenderer;
import spreadsheet.StyleSheet;

public class GroupListFragment extends CursorListFragment {
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setDivider(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showCount = false;
		emptyTextRes = R.string.group_summary_empty;
	}
	
	@Override
	public void onListReady() {
		// The adapter is set before the loader starts, so the adapter is already in place when the
		// loader delivers its cursor.
		SimpleCursorAdapter adapter = createGroupAdapter();
		setCursorAdapter(adapter);
		Bundle args = createSaveBundle();
		startLoader(args);
	}
	
	// Header rows open nothing; the other rows go to MainActivity.onItemClicked.
	@Override
	protected void dispatchItemClick(View v, int clickPosition) {
		Cursor cursor = getCursorAt(clickPosition);
		if (!MustVisitAdapter.isHeaderId(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))))
			super.dispatchItemClick(v, clickPosition);
	}

	@Override
	public void saveExtraState(Bundle outState) {
	}
	
	public void runReport(final FileUtils.ShareAction action) {
		Runnable task = createReportTask(action, getActivity());
		// The export queries the database and writes the report, so it runs on a separate thread;
		// errors are reported from inside the task.
		new Thread(task).start();
	}
	
	private Runnable createReportTask(final FileUtils.ShareAction action, final Activity activity) {
		
		Runnable task = new Runnable() {

			@Override
			public void run() {
				Context context = activity;
				String title = context.getString(R.string.app_title);
				String subject = activity.getString(R.string.tab_group_summary);
				TerritoryDatabase db = new TerritoryDatabase(context, true);
				
				try {
					db.open();
					Cursor cursor = db.getGroupSummary();
					
					// Column widths are relative: 0.3, 3 and 1 make Caption ten times as wide as
					// GroupDesc and three times as wide as Contador.
					Alignment layout = new Alignment(activity, cursor);
					layout.addColumn("GroupDesc", 0.3F);
					layout.addColumn("Caption", 3F);
					layout.addColumn("Contador", 1F);

					CellRenderer renderer = new CellRenderer() {

						StyleSheet.CellFormat format;
						
						// Returns true to hide a cell. A row whose GroupDesc is empty shows all
						// its cells. A row with a GroupDesc becomes a header: its GroupDesc cell
						// writes the text itself, taller and styled, merged over that column and
						// the next two, and its Caption and Contador cells are hidden.
						@Override
						public boolean isHidden(StyleSheet.Sheet sheet, Cursor cursor, int columnIndex, int formattedColumn, StyleSheet.Sheet.Row row) {

							if (columnIndex == cursor.getColumnIndex("GroupDesc")) {
								String value = cursor.getString(columnIndex);
								if (Strings.isNullOrEmpty(value)) {
									return false;
								} else {
									// group header spans three columns
									row.setHeightRelative(6);
									row.setString(formattedColumn, cursor.getString(columnIndex)).setStyle(format);
									int rowIndex = row.rowNumber;
									// Merging formattedColumn through formattedColumn + 2 on the
									// same row covers all three report columns.
									sheet.addMergeCell(formattedColumn, rowIndex, formattedColumn + 2, rowIndex);
								}
							} else {
								int i = cursor.getColumnIndexOrThrow("GroupDesc");
								String value = cursor.getString(i);
								if (Strings.isNullOrEmpty(value)) {
									return false;
								}
							}
							return true;
						}

						@Override
						public void onRow(StyleSheet.Sheet sheet, Cursor cursor, int columnIndex, int formattedColumn, StyleSheet.Sheet.Row row) {
						}

						@Override
						public void onCell(StyleSheet.Sheet sheet, Cursor cursor, int columnIndex, StyleSheet.Sheet.Cell cell, StyleSheet.Sheet.Row row) {

							// isHidden applies the format built here. The format stays null until
							// onCell has handled a GroupDesc cell.
							if (columnIndex == cursor.getColumnIndex("GroupDesc")) {
								// A new style with the default font and a thin bottom border is
								// made for each GroupDesc cell, replacing the previous one.
								format = sheet.createStyle();
								format.font = sheet.workbook.getDefaultFont();
								format.border = sheet.newColumn();
								format.border.bottom.style = StyleSheet.BorderEdge.Style.thin;
							}
						}
					};
					
	        		// Runs while the database is still open, because the cursor comes from it;
	        		// db.close in finally comes only after the export.
	        		FileUtils.exportReport(action, cursor, layout, null, renderer, activity, title, subject, TerritoryActions.addressesType, R.drawable.report_groups, null, TerritoryActions.getTerritoriesLabel(activity));
					
				} catch (Error e) {
					Messages.showError(e, activity);
				} catch (Exception e) {
					Messages.handleException(e, activity);
				} finally {
					db.close();
				}
			}
		};
				
		
		return task;
	}
	
	private SimpleCursorAdapter createGroupAdapter() {
		String[] fields = new String[] { "GroupDesc", "Caption", "Contador" };
		int[] viewIds = new int[] { R.id.group_desc_text, R.id.group_caption_text, R.id.group_count_text };
		
		// Header rows use group_summary_header and the others use group_summary_row; the cursor
		// starts null and arrives from the loader.
		SimpleCursorAdapter adapter = new MustVisitAdapter(context, R.layout.group_summary_row, R.layout.group_summary_header, null, fields, viewIds);
		return adapter;
	}
	
	public void restartLoader() {
		Bundle args = createSaveBundle();
		// Restarts loading through restoreState with a freshly built state bundle.
		restoreState(false, args);
	}
	
	public static final class GroupCursorLoader extends CursorLoader {
		
		private Context context;
		
		public GroupCursorLoader(Context context, Bundle bundle) {
			super(context);
			this.context = context;
		}

		@Override
		public Cursor loadInBackground() {
			TerritoryDatabase db = new TerritoryDatabase(context, true);
			Cursor cursor = null;
			try {
				db.open();
				cursor = db.getGroupSummary();
				
				if (cursor != null) {
					// getCount forces the query to run here, on the loader thread, before the
					// database is closed in finally.
					cursor.getCount();
				}
				
			} finally {
				db.close();
			}
			return cursor;
		}
		
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Loader loader = new GroupCursorLoader(context, args);
		return loader;
	}
	
	@Override
	public void restoreExtraState(Bundle savedInstanceState) {
		
	}
	
}
