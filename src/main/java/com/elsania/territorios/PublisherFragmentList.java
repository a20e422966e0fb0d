/*
 * Shows a filterable list of publishers from the territory database and exports them to
 * spreadsheets. The fragment keeps its filter state in fields: sort and query text, index value,
 * group id and list mode. It packs that state into a bundle, and PublisherCursorLoader reads the
 * bundle to run queryPublishers on a background thread. The returned cursor is bound through a
 * ListCursorAdapter whose layout and view binder depend on hasPendingSync. Three exports each run
 * on a new Thread: an import workbook built by buildPublisherReport, a printable report through
 * FileUtils.exportReport, and a group roster laid out cell by cell in column blocks.
 */
package com.elsania.territorios;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.elsania.territorios.preferences.ImportPreference;

import app.text.TerritoryDatabase;

import app.db.ImageLoader;
import db.ListCursorAdapter;

import files.FileUtils;

import app.list.CampaignListActions;
import app.list.CursorListFragment;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import spreadsheet.Alignment;
import spreadsheet.CellRenderer;
import spreadsheet.StyleSheet;
import spreadsheet.StyleSheet.Sheet;

import app.util.Messages;
import app.util.Strings;

public class PublisherFragmentList extends CursorListFragment implements LoaderManager.LoaderCallbacks {
	/**
	 * Loader that runs the publisher query off the main thread, using only the values copied out
	 * of the bundle in the constructor.
	 */
	public static final class PublisherCursorLoader extends CursorLoader {
		private final Context context;
		private final String queryText, sortOrder;

		private final int pageType;
		private final long groupId;

		public PublisherCursorLoader(Context context, Bundle bundle) {
			super(context);
			this.context = context;
			// queryText takes the bundle value stored under sortKey and sortOrder the one under
			// searchKey; queryPublishers receives them in that order.
			this.queryText = bundle.getString(CursorListFragment.sortKey);
			this.sortOrder = bundle.getString(CursorListFragment.searchKey);

			this.groupId = bundle.getLong(CursorListFragment.groupIdKey);
			// pageType is read under the same "Item" key the fragment uses to save listMode;
			// Bundle returns 0 for a missing long or int key, so groupId and pageType default to
			// 0.
			this.pageType = bundle.getInt(getItemKey());
		}

		@Override
		public Cursor loadInBackground() {
			// Each load opens its own database helper, which the finally block closes even if the
			// query throws; the cursor, possibly null, goes back to the loader framework.
			TerritoryDatabase adapter = new TerritoryDatabase(context, true);
			Cursor c = null;

			try {
				adapter.open();
				c = adapter.queryPublishers(queryText, sortOrder, groupId, pageType);
				if (c != null) c.getCount();// fill the cursor while the database is still open

			} finally {// release resources
				adapter.closeDatabase();
			}

			return c;
		}
	}

	/**
	 * Bundle key shared by saveExtraState, restoreExtraState and the loader's pageType lookup.
	 */
	private static String itemKey = "Item";

	/**
	 * Chooses the adapter variant and is read only when an adapter is built, so set it through
	 * initState before onListReady or initAdapter.
	 */
	private boolean hasPendingSync = false;

	/**
	 * Passed as the last argument to queryPublishers and checked by isSpecialMode and
	 * getListTypeCode.
	 */
	private int listMode;
	private ImageLoader imageHelper;

	/**
	 * Kept so updateSecondaryFilter can push new filter text into the live adapter; it is null
	 * until onListReady or initAdapter runs.
	 */
	private ListCursorAdapter adapter;

	private ListCursorAdapter createListAdapterInternal() {
		return buildListAdapter(context, this, imageHelper, hasPendingSync, indexValue);
	}

	/**
	 * READ_CONTACTS is checked once, when the adapter is built, so a permission granted later only
	 * shows badges after a new adapter is made. With hasPendingSync the contact_item layout shows
	 * badge, name, phone and email. Otherwise CampaignListActions.selectLayout picks between the
	 * list and grid layouts, which show badge, name and two counts. The cursor starts null and
	 * arrives when the loader finishes.
	 */
	public static ListCursorAdapter buildListAdapter(final Context context,
													 final CursorListFragment fragment, final ImageLoader imageLoader,
													 final boolean hasPendingSync, final String indexValue) {
		final boolean hasContactsPermission = AppUtils.hasPermission(context,
				Manifest.permission.READ_CONTACTS);

		final ListCursorAdapter adapter;

		if (hasPendingSync) {
			String[] from = new String[]{"IdContact",
					"FullName", "PhoneMobile",
					"Email"};
			int[] to = new int[]{R.id.viewBadge, R.id.viewName, R.id.viewPhone, R.id.viewEmail};

			adapter = new ListCursorAdapter(context, R.layout.contact_item, null, from, to, 0, indexValue);

			adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

				@Override
				public boolean setViewValue(View view, Cursor cursor,
											int columnIndex) {
					// Returning true even without the permission keeps the default binder from
					// writing the contact id as text into the badge view; every other column
					// returns false and gets default text binding.
					if (columnIndex == cursor
							.getColumnIndex("IdContact")) {
						if (hasContactsPermission) {
							imageLoader.displayBadge(view,
									cursor.getString(columnIndex),
									cursor.getString(cursor
											.getColumnIndexOrThrow("thumbnailUri")));
						}
						return true;
					} else {
						return false;
					}
				}
			});

		} else {
			String[] from = new String[]{"IdContact",
					"FullName", "TerritoriesCount",
					"OverdueCount"};
			int[] to = new int[]{R.id.viewBadge, R.id.viewName, R.id.viewTerritories, R.id.viewOverdue};

			adapter = new ListCursorAdapter(context, CampaignListActions.selectLayout(context, fragment, R.layout.territory_item, R.layout.territory_gridchild), null, from, to, 0, indexValue);

			adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

				@Override
				public boolean setViewValue(View view, Cursor cursor,
											int columnIndex) {
					return bindRowView(view, cursor, columnIndex, context, imageLoader, hasContactsPermission);
				}
			});

		}

		return adapter;
	}

	/**
	 * Returns true in both branches, so the default binder never writes the raw number. Example: a
	 * count of 3 makes the view visible with "3" joined to the descRes text; a count of 0 or less
	 * hides the view with GONE so it takes no space.
	 */
	private static boolean bindCountView(Context context, View view, Cursor cursor, int iCount, int descRes) {
		String text;
		int count = cursor.getInt(iCount);

		if (count > 0) {
			text = String.valueOf(count);

			view.setVisibility(View.VISIBLE);
			((TextView) view).setText(Strings.joinWithSuffixResText(context, descRes, text));
		} else {
			view.setVisibility(View.GONE);
		}
		return true;
	}

	/**
	 * Column names are resolved with getColumnIndex; a column absent from the cursor yields -1,
	 * which never equals a real columnIndex, so its branch is simply skipped.
	 */
	public static boolean bindRowView(View view, Cursor cursor, int columnIndex, Context context, ImageLoader imageLoader, boolean hasContactsPermission) {
		if (columnIndex == cursor
				.getColumnIndex("IdContact")) {
			if (hasContactsPermission) {
				imageLoader.displayBadge(view, cursor.getString(columnIndex),
						cursor.getString(cursor.getColumnIndexOrThrow("thumbnailUri")));
			}
			return true;
		} else if (columnIndex == cursor
				.getColumnIndex("TerritoriesCount")) {
			return bindCountView(context, view, cursor, columnIndex, R.string.territoryCount);
		} else if (columnIndex == cursor
				.getColumnIndex("OverdueCount")) {
			return bindCountView(context, view, cursor, columnIndex, R.string.overdueCount);
		} else {
			// FullName and any other column fall through to SimpleCursorAdapter's default text
			// binding.
			return false;
		}
	}

	/**
	 * Returns false when the query gives null or an Error or Exception is reported. The finally
	 * block closes the database and cursor on every path, including the early null return.
	 */
	public static boolean buildPublisherReport(StyleSheet wb, Activity activity, String sortOrder, long groupId, int listMode) {
		TerritoryDatabase db = new TerritoryDatabase(activity, true);
		Cursor cursor = null;
		try {
			db.open();

			// The sort order goes in the first argument with an empty second string, the same
			// positions the loader uses for its queryText and sortOrder.
			cursor = db.queryPublishers(sortOrder, "", groupId, listMode);

			if (cursor == null) {
				return false;
			}

			CellRenderer cr = new CellRenderer() {
				@Override
				public void onCell(Sheet sheet, Cursor cursor, int column, Sheet.Cell cell, Sheet.Row row) {
					// ignore
				}

				@Override
				public void onRow(Sheet sheet, Cursor cursor, int column, int row, Sheet.Row rowobj) {
				}

				// Pioneer and Disabled cells are reported to writeSheet as hidden when their value
				// is 0, so only a set flag is treated as visible.
				@Override
				public boolean isHidden(Sheet sheet, Cursor cursor, int column, int row, Sheet.Row rowobj) {
					return ((column == cursor.getColumnIndex("Pioneer")) || column == cursor
							.getColumnIndex("Disabled"))
							&& cursor.getInt(column) == 0;
				}
			};

			Alignment s = new Alignment(activity, cursor);
			s.showHeader = true;
			// The third argument is the column width; the order of these calls sets the column
			// order of the sheet.
			s.addColumn("FirstName", R.string.publisherFName, 3.f);
			s.addColumn("LastName", R.string.publisherLName, 3.f);
			s.addColumn("SexMF", R.string.publisherGender, 1.2f);
			s.addColumn("GroupDesc", R.string.briefGroupName, 3.f);
			s.addColumn("Pioneer", R.string.attPioneer, 1.2f);
			s.addColumn("Disabled", R.string.disabled, 1.2f);
			s.addColumn("PhoneMobile", R.string.mobilePhone, 2.f);
			s.addColumn("Email", R.string.emailAddress, 2.5f);
			s.addColumn("Notes", R.string.notes, 4.f);

			String sheetName = "IMPORT_PUBLISHERS_CT";
			Sheet sheet = wb.createSheetNamed(sheetName);
			sheet.currentRow--;

			FileUtils.writeSheet(activity, sheet, cursor, s, cr);

		} catch (Error e) {
			Messages.showError(e, activity);
			return false;
		} catch (Exception e) {
			Messages.handleException(e, activity);
			return false;
		} finally {
			db.closeDatabase();
			if (cursor != null) {
				cursor.close();
			}
		}

		return true;

	}

	/**
	 * Runs on the thread started by startImport. Nothing is built unless requestAccess on the
	 * default document returns true. The import payload is sent only when buildPublisherReport
	 * succeeds, and exceptions are reported through Messages rather than escaping run.
	 */
	private Runnable createImportRunnable(final FileUtils.ShareAction action, final Activity activity, final CharSequence ctTitle, final String sortOrder, final long groupId, final int listMode) {
		return new Runnable() {
			@Override
			public void run() {
				try {
					FileUtils.DocumentResult result = FileUtils.getDefaultDocument(activity);

					if (result.requestAccess(activity, FileUtils.getRequestCode(action))) {
						Messages.showToast(activity, activity.getString(R.string.createImport));

						StyleSheet wb = new StyleSheet();
						if (PublisherFragmentList.buildPublisherReport(wb, activity, sortOrder, groupId, listMode)) {
							// Group id and list mode are packed into one code by
							// encodeWithOffset1100 and sent with the workbook.
							ImportPreference.sendReadyToImport(action, activity, wb, result, TerritoryActions.encodeWithOffset1100(groupId, listMode), activity.getString(R.string.malCongregation), ctTitle.toString(), true);
						}
					}
				} catch (Exception e) {
					Messages.handleException(e, activity);
				}
			}
		};
	}

	/**
	 * Runs on the thread started by startReport. A non-null sortOrder switches the source to
	 * queryGroupFilter; otherwise the same publisher query as the list is used with groupId and
	 * listMode.
	 */
	private Runnable createReportRunnable(final FileUtils.ShareAction action, final int type, final Activity activity, final String shareSubject, final String shareTitle, final String sheetTitle, final String sortOrder, final String queryText, final long groupId, final int listMode) {
		return new Runnable() {

			@Override
			public void run() {
				TerritoryDatabase db = new TerritoryDatabase(activity, true);
				Cursor cursor = null;
				try {
					db.open();

					if (sortOrder != null)
						cursor = db.queryGroupFilter(queryText, sortOrder);
					else
						cursor = db.queryPublishers(queryText, "", groupId, listMode);

					Alignment s = new Alignment(activity, cursor);
					s.title = sheetTitle;

					// Card and tag printouts get a single FullName column; every other type gets
					// the seven detail columns.
					if(type == R.id.menuPrintCard || type == R.id.menuPrintTag) {
						s.addColumn("FullName", R.string.publisherLName, 4.5f);
					}
					else {
						s.addColumn("FirstName", R.string.publisherFName, 3.f);
						s.addColumn("LastName", R.string.publisherLName, 3.f);
						s.addColumn("GroupDesc", R.string.briefGroupName, 3.f);
						s.addColumn("Pioneer", R.string.attPioneer, 1.f);

						s.addColumn("PhoneMobile", R.string.mobilePhone, 2.f);

						s.addColumn("Email", R.string.emailAddress, 4.f);
						s.addColumn("Notes", R.string.notes, 5.f);
					}

					CellRenderer cr = new CellRenderer() {

						// Stays null until onCell meets a Description column. Notes cells are
						// styled with whatever it holds at that point.
						StyleSheet.CellFormat format;

						@Override
						public void onCell(Sheet sheet, Cursor cursor, int column, Sheet.Cell cell, Sheet.Row row) {
							if (column == cursor.getColumnIndex("Description")) {
								format = sheet.createStyle();
								format.alignment = new StyleSheet.Alignment();
								format.alignment.wrapText = 1;
							}
						}

						@Override
						public void onRow(Sheet sheet, Cursor cursor, int column, int row, Sheet.Row rowobj) {

						}

						@Override
						public boolean isHidden(Sheet sheet, Cursor cursor, int column, int row, Sheet.Row rowobj) {
							// Pioneer and Notes cells are written here and reported hidden, so
							// their value is not written again by default. A Pioneer value of 1
							// writes the pioneerStatus label; any other value writes nothing.
							// Notes are styled with the format field, which may still be null.
							if (column == cursor.getColumnIndex("Pioneer")) {
								if (cursor.getInt(column) == 1) {
									rowobj.setString(row, activity.getString(R.string.pioneerStatus));
								}
								return true;
							} else if (column == cursor.getColumnIndex("Notes")) {
								rowobj.setString(row, cursor.getString(column)).setStyle(format);
								return true;
							} else {
								// Every other column keeps the default rendering.
								return false;
							}
						}
					};

					// encodeWithOffset900 packs group id and list mode into the code passed along
					// with the export.
					FileUtils.exportReport(action, cursor, s, null, cr, activity, shareSubject, shareTitle, TerritoryActions.encodeWithOffset900(groupId, listMode), R.drawable.ic_mode_edit_black_24dp, null, TerritoryActions.getPublishersLabel(activity));

				} catch (Error e) {
					Messages.showError(e, activity);
				} catch (Exception e) {
					Messages.handleException(e, activity);
				} finally {
					db.closeDatabase();
					if (cursor != null) {
						cursor.close();
					}
				}

			}
		};
	}

	/**
	 * Runs on the thread started by startGroupReport and does nothing unless result.prepare
	 * succeeds; a null or empty cursor produces no file. All publishers are read (group 0, mode
	 * 0), and rows must arrive grouped by description for the block layout below.
	 */
	private Runnable createGroupReportRunnable(final FileUtils.ShareAction action, final Activity activity, final String sortOrder) {
		return new Runnable() {

			@Override
			public void run() {
				FileUtils.DocumentResult result = FileUtils.getDefaultDocument(activity);

				if (result.prepare(activity, action)) {
					TerritoryDatabase db = new TerritoryDatabase(activity, true);
					Cursor cursor = null;
					try {
						// Passed in the first argument, the position buildPublisherReport uses for
						// its sort order, so GroupDesc comes before the list's own sort keys and
						// each group's rows are contiguous.
						String query = "GroupDesc," + sortOrder;
						db.open();
						cursor = db.queryPublishers(query, "", 0L, 0);
						if (cursor != null && cursor.moveToFirst()) {
							int iDesc = cursor.getColumnIndex("GroupDesc");
							int iGroup = cursor.getColumnIndex("idGroup");
							int iName = cursor.getColumnIndex("FullName");
							int iPioneer = cursor.getColumnIndex("Pioneer");

							String sheetName;
							String desc;
							StyleSheet wb = new StyleSheet();
							int rowNum;

							sheetName = activity.getString(R.string.webTitle);

							Sheet sheet = wb.createSheet();

							StyleSheet.CellFormat titlestyle = sheet.createStyle();

							StyleSheet.Font titleFont = sheet.workbook.createFont();
							titlestyle.font = titleFont;
							titleFont.bold = true;
							titleFont.size = 14;
							StyleSheet.Alignment.VerticalAlignment verticalCenter = StyleSheet.Alignment.VerticalAlignment.Center;
							StyleSheet.Alignment.HorizontalAlignment horizontalCenter = StyleSheet.Alignment.HorizontalAlignment.Center;
							titlestyle.alignment = new StyleSheet.Alignment(verticalCenter, horizontalCenter);
							titlestyle.fill = sheet.addColorFill("#A4C2F4");
							Sheet.Row heading = sheet.addRow();
							heading.setHeightValue(30.f);

							heading.setString(0, sheetName).setStyle(titlestyle);

							// Row 3 is only given a height; the group headings are written to row
							// 4, inserted below.
							heading = sheet.insertRow(3);
							heading.setHeightValue(48.f);
							StyleSheet.CellFormat headingstyle = sheet.createStyle();

							StyleSheet.Font headingFont = sheet.workbook.createFont();
							headingstyle.font = headingFont;
							headingFont.bold = true;
							headingFont.size = 12;
							headingstyle.alignment = new StyleSheet.Alignment(verticalCenter, horizontalCenter);
							headingstyle.fill = sheet.addColorFill("#C9DAF8");

							StyleSheet.CellFormat defaultFormat = sheet.createStyle();

							StyleSheet.Font defaultFont = sheet.workbook.createFont();
							defaultFormat.font = defaultFont;
							defaultFont.italic = true;
							defaultFont.color = new StyleSheet.Color2("#999999");
							defaultFormat.alignment = new StyleSheet.Alignment(horizontalCenter);
							defaultFormat.fill = sheet.addColorFill("#F3F3F3");

							// A pioneer is marked with the first character of the attPioneer text.
							String mark = activity.getString(R.string.attPioneer).substring(0, 1);
							String name;
							// Starts at -3 so the first group's += 3 lands on column 0; each group
							// then takes three columns: mark, name and a narrow spacer.
							int minCol = -3;

							heading = sheet.insertRow(4);
							heading.setHeightValue(20.f);
							int start, col;

							rowNum = heading.rowNumber;

							desc = null;
							do {
								// Rows with a null idGroup are listed under the guest label; a
								// null description becomes an empty name.
								if (cursor.isNull(iGroup)) {
									name = activity.getString(R.string.guest);
								} else {
									name = Strings.nullToEmpty(cursor.getString(iDesc));
								}

								// each group starts a new column block on the heading row
								if (!Strings.equalsNullSafe(desc, name)) {
									// rowNum is reset to the heading row so each block's names
									// start right under its heading. Example: group A with two
									// publishers fills columns 0–1 on the two rows below the
									// heading. Group B with one publisher then starts at column 3
									// and fills columns 3–4 on the first row below.
									desc = name;

									minCol += 3;

									heading.setString(minCol, desc).setStyle(headingstyle);
									rowNum = heading.rowNumber;

									col = minCol + 1;
									// The heading cell is merged across the block's mark and name
									// columns.
									sheet.addMergeCell(minCol, rowNum, col, rowNum);

									sheet.addColumnWidth(minCol, 2.96f);// pioneer column
									sheet.addColumnWidth(col, 21.92f);// name column
									sheet.addColumnWidth(minCol + 2, 2.22f);
								}

								rowNum++;

								// After the loop, start holds the last block's name column, which
								// sets the width of the title merge and the column of the date.
								start = minCol;

								Sheet.Row row = sheet.getOrCreateRow(rowNum);
								row.setString(start, cursor.getInt(iPioneer) == 1 ? mark : "").setStyle(defaultFormat);
								row.setString(++start, cursor.getString(iName));
							} while (cursor.moveToNext());

							// Merges the title across row 1, from column 0 to the last name
							// column.
							sheet.addMergeCell(0, 1, start, 1);

							StyleSheet.CellFormat note_format = sheet.createStyle();

							StyleSheet.Font note_font = sheet.workbook.createFont();
							note_format.font = note_font;
							note_font.italic = true;

							note_format.alignment = new StyleSheet.Alignment(StyleSheet.Alignment.HorizontalAlignment.Right);

							// The date row: today's date goes right-aligned in the last name
							// column, and a cell is also created in the last block's spacer
							// column.
							heading = sheet.insertRow(2);

							heading.setString(start, DateUtils.today().formatLocalized(activity)).setStyle(note_format);
							heading.createCell(minCol + 2);

							// The file is saved under the webTitle text; the share dialog opens
							// only when saveWorkbook returns a uri.
							Uri uri = result.saveWorkbook(activity, wb, sheetName);

							if (uri != null) {
								FileUtils.showShareDialog(action, uri, activity, activity.getString(R.string.malCongregation),
										sheetName, TerritoryActions.importType, R.drawable.report_publishers, null, TerritoryActions.getPublishersLabel(activity));
							}
						}
					} catch (Error e) {
						Messages.showError(e, activity);
					} catch (Exception e) {
						Messages.handleException(e, activity);
					} finally {
						db.closeDatabase();
						if(cursor!=null) {
							cursor.close();
						}
					}
				}
			}
		};
	}

	private boolean isSpecialMode() {
		return listMode == 5 || listMode == 6;
	}

	/**
	 * Stores the index value used by adapters built later and applies it to the current adapter if
	 * one exists.
	 */
	private void updateSecondaryFilter(String query) {
		indexValue = query;

		if (adapter != null) {
			adapter.setFilterText(query);
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle bundle) {
		return new PublisherCursorLoader(context, bundle);
	}

	static String getItemKey() {
		return itemKey;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fastScroll = true;
		imageHelper = new ImageLoader(context);
	}

	@Override
	public void restoreExtraState(Bundle savedInstanceState) {
		listMode = savedInstanceState.getInt(itemKey);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		imageHelper.clear();
	}

	/**
	 * Restarts the loader only when the text actually changes; an equal value does nothing.
	 */
	public void setSearchText(String searchText) {
		if (!this.searchText.equals(searchText)) {
			this.searchText = searchText;
			restartLoader();
		}
	}

	public void startGroupReport(final FileUtils.ShareAction action) {
		FragmentActivity activity = getActivity();

		new Thread(createGroupReportRunnable(action, activity, sortOrder)).start();

	}

	/**
	 * The sortOrder parameter becomes the report's group filter, where non-null selects
	 * queryGroupFilter, while the fragment's own sortOrder is passed as the query text. shareTitle
	 * fills the runnable's shareSubject parameter and shareSubject fills its shareTitle parameter.
	 */
	public void startReport(FileUtils.ShareAction action, final int type, CharSequence shareTitle, CharSequence shareSubject, String sheetTitle, String sortOrder) {
		new Thread(createReportRunnable(action, type, getActivity(), (String) shareTitle,
				(String) shareSubject, sheetTitle, sortOrder, this.sortOrder, groupId, listMode)).start();
	}

	public void startImport(final FileUtils.ShareAction action, final CharSequence ctTitle) {
		new Thread(createImportRunnable(action, getActivity(), ctTitle, this.sortOrder, groupId, this.listMode)).start();
	}

	/**
	 * Rebuilds the load from the current fields through a fresh createSaveBundle.
	 */
	public void restartLoader() {
		restoreState(false, createSaveBundle());
	}

	/**
	 * groupId and listMode are always replaced, but sortOrder and the index filter change only
	 * when query differs from the current sortOrder; the loader restarts either way.
	 */
	public void updateFilter(String query, String indexName, long group, int listMode) {
		groupId = group;
		if (!sortOrder.equals(query)) {
			sortOrder = query;

			updateSecondaryFilter(indexName);
		}

		this.listMode = listMode;

		restartLoader();
	}

	public void initAdapter() {
		setCursorAdapter(adapter = createListAdapterInternal());
	}

	/**
	 * Sets every field the adapter and loader read; call it before onListReady so the adapter
	 * variant and index value are in place.
	 */
	public void initState(String sort, String query, long group, int listMode, boolean important,
			boolean hasPendingSync) {
		sortOrder = sort;
		indexValue = query;
		groupId = group;
		this.listMode = listMode;
		this.multiSelect = important;

		this.hasPendingSync = hasPendingSync;
	}

	@Override
	public void onListReady() {
		addHeader();

		setCursorAdapter(adapter = createListAdapterInternal());
		startLoader(createSaveBundle());
	}

	@Override
	public void saveExtraState(Bundle savedInstanceState) {
		savedInstanceState.putInt(itemKey, listMode);
	}

	@Override
	public void onCursorLoaded(Cursor data) {
		// The publisherCount text is formatted with getListTypeCode, and whether the mode is 5 or
		// 6 is passed as the first argument.
		showHeaderText(isSpecialMode(), getString(R.string.publisherCount, getListTypeCode()));
	}

	private int getListTypeCode() {
		// Maps listMode 5 to 6 and 6 to 12; every other mode gives 0.
		switch (listMode) {
			case 5:
				return 6;
			case 6:
				return 12;
			default:
				return 0;

		}
	}

}
