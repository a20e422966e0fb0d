/*
 * Shows territories side by side, one TerritoryListFragment per column with the column count taken
 * from screen width, and drives paging, search, sorting, editing and export of their assignments.
 * Column contents come from TerritoryDatabase cursors walked by loadTerritories and loadFragments.
 * Item and context-menu callbacks store the touched row in selectedAssignment, which the edit,
 * delete, extend, campaign and publisher actions then read. Sort choices live in fields and in the
 * "assignments" preferences and reach the queries as order strings. Exports run on background
 * threads and report progress to a dialog through ProgressDialogHandler messages.
 */
package com.elsania.territorios;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;


import app.text.LabelProvider;
import app.text.TerritoryDatabase;

import app.db.DatabaseAdapter;
import app.db.TabHelper;

import files.FileUtils;
import files.FileUtils.DocumentResult;
import files.FileUtils.ShareAction;

import com.service.common.AppUtils;
import com.service.common.DateUtils.CalendarDate;
import com.service.common.security.BaseSecureActivity;
import com.elsania.territorios.preferences.ExportS13ExcelConfigurePreference;
import com.elsania.territorios.preferences.ExportS13Preference;
import com.elsania.territorios.preferences.GeneralPreference;
import com.elsania.territorios.preferences.ImportPreference;

import spreadsheet.Alignment;
import spreadsheet.CellRenderer;
import spreadsheet.StyleSheet;

import app.util.Messages;
import app.util.Strings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity com lista de atribuições de territórios
 */
public class AssignmentListActivity extends BaseSecureActivity implements
    TerritoryListFragment.TerritoryActionListener {
  /**
   * Starts as RESULT_CANCELED and becomes RESULT_OK after any refresh. It is saved and restored
   * with the instance state, so the caller still sees OK after the activity is recreated.
   */
  private int activityResult = Activity.RESULT_CANCELED;
  /**
   * Row bundle of the assignment last clicked or long-pressed, set by onItemClicked and
   * onCreateItemContextMenu. The edit, delete, extend, campaign and publisher actions read "_id",
   * "idCampaign", "idPublisher" and "MoreWeeks" from it, so they depend on one of those callbacks
   * having run first.
   */
  private Bundle selectedAssignment;

  private TabHelper tabHelper;
  /**
   * Tab options from setupGroupTabs, in the same order as the tabs, so getSelectedGroup can index
   * it with the tab position.
   */
  private List<AppUtils.GroupItem> groups = null;
  /**
   * Holds one fragment per visible column, left to right. loadFragments sizes it to columnCount,
   * and every loop in this class walks indexes 0 to columnCount - 1.
   */
  private TerritoryListFragment[] fragments;
  /**
   * Number of territory columns, recomputed from screen width in loadFragments and at least 1.
   */
  private Integer columnCount = 1;
  private SearchView searchView;
  /**
   * Null until setupMenu runs from onCreateOptionsMenu.
   */
  private MenuItem searchItem = null;

  /**
   * Kept so the check helpers can clear the sort icons on the items that are not selected.
   */
  private MenuItem sortNumberItem;
  private MenuItem sortCityItem;
  private MenuItem sortTypeItem;
  private MenuItem sortDateIniItem;
  private MenuItem sortDateEndItem;

  /**
   * Only a submitted query triggers a search. A text change returns false, so typing alone never
   * queries the database.
   */
  private final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
    private void searchTerritory(String query) {
      // An empty or null query does nothing and leaves the columns as they are.
      if (!Strings.isNullOrEmpty(query)) {
        TerritoryDatabase db = new TerritoryDatabase(
            AssignmentListActivity.this, true);

        long idTerritory;
        String initials = null;

        Cursor cursor = null;
        try {
          db.open();
          // Without a territory sort field only the id is looked up and initials stays null. With
          // a City or type sort, findTerritory also returns the sort value in column 1, which the
          // columns after the first need to continue in that order.
          if (Strings.isNullOrEmpty(AssignmentListActivity.this.territorySortField)) {
            idTerritory = db.getTerritoryId(query);
          } else {
            cursor = db.findTerritory(query,
                AssignmentListActivity.this.territorySortField);
            idTerritory = cursor.getLong(0);
            initials = cursor.getString(1);
          }
          // The first column shows the territory that was searched for. The remaining columns are
          // then filled from offset 1 so they continue after it.
          AssignmentListActivity.this.fragments[0].setTerritory(
              idTerritory, query, initials);

          // The query goes in the position of the starting code and the sort value in the position
          // of the group. Because the query is never null here, loadTerritories does not clear a
          // column before querying.
          loadTerritories(query, initials, 1, true);

        } finally {
          if (cursor != null) {
            cursor.close();
          }

          // Runs whether or not the lookup throws, so the database is closed even when the
          // territory is not found.
          db.closeDatabase();
        }
      }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
      searchTerritory(query);

      // Takes focus off the search field once the search has been applied.
      AssignmentListActivity.this.searchView.clearFocus();

      return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
      // Returning false leaves the SearchView to handle text changes itself.
      return false;
    }
  };

  /**
   * These are defaults only. onCreate overwrites them with the values saved in the "assignments"
   * preferences. Ids 11 and 12 choose an assignment order, and 6, 7 and 9 choose a territory
   * order.
   */
  private boolean sortAsc = false;
  private int assignmentSortId = 11;
  private int territorySortId = 6;
  private String territorySortField = null;
  /**
   * Id of the last export menu item chosen, or -1 when none has been chosen. It is kept across
   * recreation so runLastMenuAction can repeat the action after a permission prompt.
   */
  private int lastMenuId = -1;

  /**
   * Obtém nome do publicador, incluindo data de início da atribuição
   */
  public static String getAssignmentTitle(Context context, Bundle data) {
    // Builds "name (start date)" from the "NomePublicador" key and the start date stored under the
    // "Ini" prefix.
    CalendarDate dateIni = new CalendarDate(data, "Ini");
    return data.getString("NomePublicador")
        .concat(" (")
        .concat(dateIni.formatLocalized(context))
        .concat(")");
  }

  /**
   * Adiciona itens ao menu de contexto da atribuição
   */
  public static void addMenuItems(
      Context context, ContextMenu cm, int menuId,
      Bundle data) {
    // Item ids are menuId plus an offset. With menuId 0, as in addAssignmentMenuItems, they come
    // out as 51, 56 and 41, which are exactly the ids onContextItemSelected handles.
    CalendarDate dateIni = new CalendarDate(data, "Ini");
    CalendarDate dateEnd = new CalendarDate(data, "End");

    // An assignment that already has a campaign gets item menuId + 51, which onContextItemSelected
    // handles as openCampaign.
    if (data.containsKey("idCampaign")) {
      cm.add(0, menuId + 51, 0,
          context.getString(R.string.menu_export_one,
              context.getString(R.string.campaign)
                  .toLowerCase()));
    } else {
      String availableName = null;

      TerritoryDatabase db =
          new TerritoryDatabase(context, true);
      Cursor c = null;
      try {
        db.open();

        // Looks up campaigns whose dates match this assignment's start and end. Only the first row
        // is offered, as item menuId + 56.
        c = db.queryCampaignsByDate(dateIni, dateEnd, true);
        if (c != null && c.moveToFirst()) {
          availableName = c.getString(c
              .getColumnIndex("Number"));

          MenuItem item = cm.add(0, menuId + 56, 0,
              context.getString(
                  R.string.terr_assign_one,
                  availableName));

          // The campaign id travels in the item's intent, and case 56 of onContextItemSelected
          // reads it back with getLongExtra("idCampaign").
          Intent i = new Intent();
          i.putExtra("idCampaign", c.getLong(c
              .getColumnIndex("_id")));
          item.setIntent(i);
        }

      } catch (Exception e) {
        // A failed lookup is only logged, so the menu still opens without the campaign item.
        Messages.logException(e);
      } finally {

        if (c != null) {
          c.close();
        }
        db.closeDatabase();
      }
    }

    // Only an open assignment, one with no end date, can be extended.
    if (dateEnd.isUnset()) {
      CalendarDate maxDate = GeneralPreference.GetDateOverdue(context);

      // dateIni now holds the start date plus the extra weeks already granted. For example,
      // MoreWeeks 2 moves it 14 days forward before it is compared with the overdue date.
      dateIni.addDays(
          data.getInt("MoreWeeks") * 7);

      // The extend item is offered only while the overdue limit from GeneralPreference is still
      // after that extended start.
      if (maxDate.isAfter(dateIni)) {
        cm.add(1, menuId + 41, 0,
            R.string.extend_territory_assign);
      }
    }
  }

  /**
   * Adiciona itens ao menu de contexto da atribuição
   */
  public static void addAssignmentMenuItems(Context context, ContextMenu cm, Bundle data) {
    // Context menu ids start at 0 here, so the campaign and extend items use ids 51, 56 and 41.
    addMenuItems(context, cm, 0, data);
  }

  /**
   * Atualiza atribuição dos territórios na lista.
   */
  private void loadTerritories(String initials, String group, int offset, boolean forward) {

    // When no starting code is given, one column is cleared and skipped before querying. Going
    // forward this is the column at offset, and going backward it is the last column.
    if (initials == null && offset < this.columnCount) {
      this.fragments[forward ? offset : this.columnCount - 1]
          .clearTerritory();
      ++offset;
    }
    // Every column is already handled, so no query is needed.
    if (this.columnCount == offset) {
      return;
    }

    TerritoryDatabase db =
        new TerritoryDatabase(this, true);
    Cursor c = null;
    try {
      db.open();
      // The cursor is limited to the number of columns still to fill. It is ordered ascending when
      // paging forward and descending when paging backward.
      c = db.getTerritoriesFrom(initials,
          this.territorySortField, group, getTerritoryOrder(forward),
          this.columnCount - offset, forward);

      if (c != null) {
        boolean next = true;

        int idCol = c.getColumnIndex("_id");
        int numberCol = c.getColumnIndex("Number");

        // isFirst serves as the test that the cursor has rows and is positioned on its first one.
        if (forward) {
          if (c.isFirst())
          // preenche atribuições
          {
            // Columns from offset to the right take successive rows. Once the rows run out, the
            // remaining columns are reset instead of being given a territory.
            for (int k = offset; k < this.columnCount; ++k) {
              TerritoryListFragment frag = this.fragments[k];

              if (next) {
                frag.setTerritory(c.getLong(idCol),
                    c.getString(numberCol),
                    c.getString(2));
              } else {
                frag.resetTerritory();
              }

              next = c.moveToNext();
            }
          }
          // sem resultado para o número informado: recarrega a partir do início
          else if (!Strings.isNullOrEmpty(initials)) {
            // With no row after the given code, the columns are loaded again with no starting
            // code, which clears one column and fills the others from the start of the order.
            loadTerritories(null, null, offset, forward);
          }
        } else {
          // Walking backward, the rows arrive in reverse order, so they are placed from the last
          // column leftwards. This keeps the columns in ascending order on screen.
          if (c.isFirst())
          // preenche atribuições
          {
            // The first column left without a row is cleared. Any further columns are reset. round
            // records that the clear has already happened.
            int round = 1;

            for (int k = this.columnCount - 1; k >= offset; --k) {
              TerritoryListFragment frag = this.fragments[k];

              if (next) {
                frag.setTerritory(c.getLong(idCol),
                    c.getString(numberCol),
                    c.getString(2));

              } else if (round == 1) {
                frag.clearTerritory();
                round = 2;

              } else {
                frag.resetTerritory();
              }

              next = c.moveToNext();
            }
          }
          // sem resultado para o número informado: recarrega a partir do início
          else if (!Strings.isNullOrEmpty(initials)) {
            // Here the reload is forward from the start, not backward.
            loadTerritories(null, null, offset, true);
          }
        }
      }

    } finally {
      if (c != null) {
        c.close();
      }
      db.closeDatabase();
    }
  }

  /**
   * Obtém dados do grupo atualmente selecionado
   */
  private AppUtils.GroupItem getSelectedGroup() {
    // Valid only after setupGroupTabs has filled groups and the tab helper has a selection.
    return this.groups.get(
        this.tabHelper.getSelectedPosition());
  }

  /**
   * Retorna nome do publicador com o código da campanha abreviado
   */
  private static String getPublisherLabel(Cursor c, int pos, int col2) {
    String f;

    // Campaign codes longer than five characters are cut and marked with a dot. For example
    // "ABCDEFG" becomes "ABCDE.", and the label reads "ABCDE. " followed by the name. A null code
    // is passed on as null.
    if (!c.isNull(col2)) {
      f = c.getString(col2);
      if (f.length() > 5) {
        f = f.substring(0, 5).concat(".");
      }
    } else {
      f = null;
    }

    return Strings.joinWithSpace(f, c.getString(pos));
  }

  /**
   * Cria runnable para exportar atribuições de territórios
   */
  public static Runnable createExportListRunnable(final ShareAction action,
      final Activity activity, final String header, final String sheetName,
      final long[] idsTermType, final String group, final AppUtils.GroupItem info) {
    // Returns work meant for a new Thread. The database is opened and closed inside run, so
    // nothing is shared with the UI thread except the activity.
    return new Runnable() {
      @Override
      public void run() {
        TerritoryDatabase db =
            new TerritoryDatabase(activity, true);
        Cursor cursor = null;
        try {
          db.open();

          // The value received as group is handed to getAssignmentsExport unchanged. exportList
          // passes the default assignment order in that position.
          cursor = db.getAssignmentsExport(group,
              info,
              idsTermType);

          // The checked group ids are summed into one number for encodeSixHundred. For example,
          // ids 3 and -5 give -2.
          long typeTermValue = 0;

          for (long id : idsTermType)
          {
            typeTermValue += id;
          }

          // Columns are added in the order they should appear in the export. The float values are
          // column widths relative to each other.
          Alignment align = new Alignment(activity, cursor);
          align.sheetName = sheetName;

          align.addColumn("CodTerritorio", R.string.cod, 1.5f);
          align.addColumn("CodCampanha", R.string.campaign, 1.5f);
          align.addColumn("NomePublicador", R.string.name, 3f);
          align.addColumn("YearIni", R.string.assignment_date_ini_long
              , 1.4f);
          align.addColumn("YearEnd", R.string.assignment_date_end_long
              , 1.4f);
          align.addColumn("Notes", R.string.notes, 3f);

          FileUtils.exportCursor(action, cursor, align,
            activity,
            activity.getString(R.string.assignment_list),
            header,
              TerritoryActions.encodeSixHundred(typeTermValue),
            R.drawable.ic_assignment, null,
              TerritoryActions.getAssignmentsLabel(activity));

        } catch (Error e) {
          // Errors are caught apart from exceptions, so even an Error raised while exporting is
          // shown to the user instead of ending the thread.
          Messages.showError(e, activity);
        } catch (Exception e) {
          Messages.handleException(e, activity);
        } finally {
          if (cursor != null)
            cursor.close();
          db.closeDatabase();
        }
      }
    };
  }

  /**
   * Cria runnable para exportar dados das atribuições para importação
   */
  private Runnable createImportDataRunnable(
      final ShareAction action,
      final Activity activity, final String group,
      final AppUtils.GroupItem info) {
    // Builds a workbook whose sheets are meant for import: assignments first, then territories,
    // then a publisher report.
    return new Runnable() {
      @Override
      public void run() {

        try {

          // Nothing is written unless access to the default document location is granted for this
          // action's request code.
          DocumentResult cwd = FileUtils.getDefaultDocument(activity);

          if (cwd.requestAccess(activity, FileUtils.getRequestCode(action))) {
            Messages.showToast(activity,
                activity.getString(R.string.load_data));

            // The book starts empty and each writer below adds its own sheet to it.
            StyleSheet book = new StyleSheet();

            // If the assignments sheet fails, the territory and publisher sheets are skipped and
            // nothing is sent.
            if (writeAssignmentsSheet(book, activity, group, info)) {
              TerritoryFragmentList.importTerritories(book, activity,
                  "Number", -2, 0);

              PublisherFragmentList.buildPublisherReport(book, activity,
                  PublisherListActivity.buildSortQuery(activity, 6, true),
                  -2, 0);

              // The book goes out coded with the selected group id and labelled with the group
              // code, which is null for the group with id 10.
              ImportPreference.sendReadyToImport(action, activity,
                  book, cwd, TerritoryActions.encodeThirteenHundred(info.groupId),
                  activity.getString(R.string.assignment_list),
                  getGroupCode(info), true);
            }
          }
        } catch (Exception e) {
          Messages.handleException(e, activity);
        }
      }
    };
  }

  /**
   * Cria runnable para exportar atribuições de territórios para PDF
   */
  private static Runnable createPdfRunnable(final ShareAction action,
      final Activity activity, final StringBuilder group,
      final List typeTerrsValue, final long typeTermValue,
      final String order, final long info,
      final Handler handler) {
    // The handler receives the territory count as a negative number, then 1 per territory, then 0
    // in finally. ProgressDialogHandler maps these to setting the maximum, stepping the bar and
    // dismissing the dialog.
    return new Runnable() {
      @Override
      public void run() {
        TerritoryDatabase db =
            new TerritoryDatabase(activity, true);
        List list = new ArrayList<>();
        Cursor c = null;

        try {
          // Two targets must both be ready: the output folder and the PDF template file. If either
          // prepare call fails, no query runs.
          DocumentResult resultRoot =
              ExportS13Preference.GetExportS13PdfFolder(activity);
          if (resultRoot.prepare(activity, action)) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

            // Font or field sizes for territory, publisher and date texts come from preferences,
            // with string resource defaults. Text that cannot be parsed becomes 0.
            float columnTerrSize = AppUtils.parseFloatOrZero(preferences.getString("prefExportS13PdfSizeTerritory",
                activity.getString(R.string.networkpdf_territory_size_default)));

            float columnPubSize = AppUtils.parseFloatOrZero(preferences.getString("prefExportS13PdfSizePublisher",
                activity.getString(R.string.networkpdf_publisher_size_default)));

            float columnDatesSize = AppUtils.parseFloatOrZero(preferences.getString("prefExportS13PdfSizeDates",
                activity.getString(R.string.networkpdf_dates_size_default)));

            DocumentResult resultPdf =
                ExportS13Preference.GetS13PDFFile(activity);

            final int maxSizeToExport = 650000;

            if (resultPdf.prepare(activity, true)) {
              db.open();

              // Each territory's assignments are read with order 11, by start date then end date,
              // in descending direction.
              String assignmentOrder = AssignmentListActivity.buildAssignmentOrder(11, false);

              c = db.getTerritoriesFiltered(group,
                  typeTerrsValue, order);

              if (c != null) {
                if (c.moveToFirst()) {
                  // A negative count tells the progress handler to set its maximum. For example, 9
                  // territories send -9, giving a bar of 9 steps.
                  handler.sendEmptyMessage(-c.getCount());
                  int idCol = c.getColumnIndex("_id");
                  int numberCol = c.getColumnIndex("Number");

                  // The first template item is named after the first territory number. Each
                  // further item below is named after the territory that opens it.
                  TerritoryActions.ExportItem item = new TerritoryActions.ExportItem(activity,
                      c.getString(numberCol));

                  if (item.openInMemory(resultPdf, true)) {
                    list.add(item);

                    // LabelProvider reads the template's field layout. An unrecognised template
                    // ends the export here, but finally still closes the cursor and dismisses the
                    // dialog.
                    LabelProvider builder = new LabelProvider(activity, item);

                    if (builder.isNotRecognized()) {
                      return;
                    }

                    // Each template page holds builder.index territories. When the
                    // counter passes that number, a fresh template item starts and the counter
                    // restarts at 1. With 4 per page, 9 territories fill pages of 4, 4 and 1.
                    int publisherTo = builder.index;

                    // builder.endIndex is passed as the last argument of getTerritoryAssignments
                    // for every territory.
                    String str = String.valueOf(builder.endIndex);

                    int territoryCurrent = 0;

                    do {
                      long idTerritory = c.getLong(idCol);

                      String number = c.getString(numberCol);

                      territoryCurrent++;

                      // territoryCurrent is the slot of this territory on the current template
                      // page.
                      if (territoryCurrent > publisherTo) {
                        item = new TerritoryActions.ExportItem(
                            activity, number);

                        if (!item.openInMemory(resultPdf, true)) {
                          return;
                        }
                        list.add(item);

                        territoryCurrent = 1;
                      }

                      // The field for this slot is named by builder.getStatusText and gets the
                      // territory number.
                      item.groupName = number;
                      item.setFieldValue(builder.getStatusText(territoryCurrent),
                          number,
                          columnTerrSize);

                      // Each territory opens and closes its own cursor, so only one assignment
                      // cursor is open at a time.
                      Cursor cursor2 =
                          db.getTerritoryAssignments(assignmentOrder,
                              info, idTerritory, str);

                      // se não tem publicador, deixa campo em branco
                      if (cursor2 != null && cursor2.moveToLast()) {
                        // The cursor is walked from its last row backward. Because it is fetched
                        // in descending date order, the oldest assignment fills column 1 and later
                        // ones fill higher columns.
                        int columnName = cursor2.getColumnIndex("NomePublicador");
                        int columnCodCampanha = cursor2.getColumnIndex("CodCampanha");

                        int columnIndex = 1;
                        // Each pass writes three fields, publisher label, start date and end date,
                        // into the field names the builder gives for this slot and column.
                        do {
                          item.setFieldValue(
                              builder.getGroupOneText(territoryCurrent, columnIndex),
                              getPublisherLabel(cursor2, columnName, columnCodCampanha),
                              columnPubSize);

                          item.setFieldValue(
                              builder.getGroupTwoText(territoryCurrent, columnIndex),
                              new CalendarDate(cursor2, "Ini")
                                  .formatLocalized(activity),
                              columnDatesSize);
                          item.setFieldValue(
                              builder.getGroupThreeText(territoryCurrent, columnIndex),
                              new CalendarDate(cursor2, "End")
                                  .formatLocalized(activity),
                              columnDatesSize);

                          columnIndex++;
                        } while (cursor2.moveToPrevious());
                      }

                      if (cursor2 != null) {
                        cursor2.close();
                      }

                      // One progress step per territory, sent after its fields are written.
                      handler.sendEmptyMessage(1);
                    } while (c.moveToNext());
                  }
                }
                else
                {
                  Messages.showToastRes(
                      activity, R.string.export_no_territories);
                }
              }
            }

            // Batches are built only when at least one template item was opened, so an empty
            // result shows nothing.
            if (list.size() > 0) {
              List<TerritoryActions.ExportResult> res =
                  TerritoryActions.exportInBatches("S13_",
                      activity, list,
                      ExportS13Preference.GetS13PDFPages(activity),
                      handler,
                      resultRoot);

              // A single file is offered directly with a share dialog. Several files are listed in
              // a group dialog that uses ShareAction.Export whatever action was requested.
              if (res.size() == 1) {
                String str2 = Strings.format(
                    activity, R.string.export_one,
                    res.get(0).number.concat(" - ")
                        .concat(res.get(0).name));

                FileUtils.showShareDialog(action, res.get(0).fileUri,
                    activity,
                    activity.getString(R.string.s13_title),
                    str2,
                      TerritoryActions.encodeWithCode(maxSizeToExport, 0),
                    R.drawable.ic_assignment, null,
                      TerritoryActions.getAssignmentsLabel(activity));
              }
              else if (res.size() > 1)
              {
                ShareAction shareAction =
                    ShareAction.Export;

                TerritoryActions.showListGroupDialog(shareAction,
                    activity,
                    R.string.export_s13_pdf,
                    R.string.s13_title,
                    R.drawable.ic_assignment, TerritoryActions.getAssignmentsLabel(activity),
                    maxSizeToExport, res);
              }
            }
          }

        } catch (Error e) {
          Messages.showError(e, activity);
        } catch (Exception e) {
          Messages.handleException(e, activity);
        } finally {
          if (c != null) {
            c.close();
          }
          db.closeDatabase();
          // The 0 message dismisses the progress dialog on every path out of run, including early
          // returns and exceptions.
          if (handler != null) {
            handler.sendEmptyMessage(0);
          }
        }
      }
    };
  }

  /**
   * Cria runnable para exportar atribuições de territórios para Excel
   */
  private static Runnable createExcelRunnable(final ShareAction action,
      final Activity activity, final StringBuilder group,
      final List typeTerrsValue, final long typeTermValue,
      final String order, final String order2,
      final long info,
      final Handler handler) {
    // Fills copies of an S13 workbook template, one sheet per block of territories, then saves the
    // workbook and offers it for sharing.
    return new Runnable() {
      @Override
      public void run() {
        TerritoryDatabase db =
            new TerritoryDatabase(activity, true);
        Cursor c = null;

        try {

          // The output folder and the template file must both be ready before the database is
          // opened.
          DocumentResult resultRoot =
              ExportS13Preference.GetExportS13ExcelFolder(activity);

          if (resultRoot.prepare(activity, action)) {
            DocumentResult file =
                ExportS13Preference.GetFileS13Excel(activity,
                    FileUtils.getRequestCode(action));

            if (file.prepare(activity, true)) {
              db.open();

              // The template is read into memory. Sheet 0 is only a source for copies and is
              // removed before saving.
              final StyleSheet book = new StyleSheet();

              if (file.readInto(activity, book)) {
                StyleSheet.Sheet copyTo =
                    book.getSheet(0);

                // order2 is the territory order. The assignment order passed as order is not used
                // in this method.
                c = db.getTerritoriesFiltered(group,
                    typeTerrsValue, order2);

                if (c != null && c.moveToFirst()) {
                  // The count is sent negated so the progress bar maximum matches the number of
                  // territories.
                  handler.sendEmptyMessage(-c.getCount());

                  int idCol = c.getColumnIndex("_id");
                  int numberCol = c.getColumnIndex("Number");

                  // columnsLimit caps how many recent assignments are fetched per territory, and
                  // rowsLimit caps how many territories go on one sheet.
                  int columnsLimit = ExportS13ExcelConfigurePreference
                      .GetS13ExcelColumns(activity);

                  int rowsLimit = ExportS13ExcelConfigurePreference
                          .GetS13ExcelRows(activity);

                  // weeksCurrent is derived from the selected tab id and bounds which assignments
                  // count as recent.
                  int weeksCurrent =
                      TerritoryDatabase.toWeekNumber(info);

                  // number keeps the first territory's code and numberNext ends as the last one's.
                  // Together they name the file.
                  String number = c.getString(numberCol);

                  boolean newSheet = true;

                  int row = 0;

                  int rowNetwork = 1;

                  String numberNext;

                  do {
                    long idTerritory = c.getLong(idCol);

                    numberNext = c.getString(numberCol);

                    // Each sheet is a copy of the template at index 0, named after its first
                    // territory. Cell (2,1) gets the week number after weeksCurrent, and territory
                    // rows start at row 6, below the header of rows 4 and 5.
                    if (newSheet) {
                      // nova planilha a partir do modelo
                      copyTo = book.copySheet(0, numberNext);
                      copyTo.setNumber(
                          2, 1, weeksCurrent + 1);
                      newSheet = false;

                      row = 6;

                      rowNetwork = 1;
                    }

                    // Column 0 of the territory's first row holds its number.
                    copyTo.setText(0, row, numberNext);

                    // cursor2 is walked forward to find where to stop, then backward to write
                    // assignments into the row pair.
                    Cursor cursor2 =
                        db.getRecentAssignments(
                            idTerritory, weeksCurrent, columnsLimit);

                    // se não tem publicador, deixa campo em branco
                    if (cursor2 != null) {
                      if (cursor2.moveToFirst()) {
                        while (true) {
                          // The scan stops at the first row that has an end date in an earlier
                          // week, or at the last row when more rows came back than columnsLimit.
                          // That row's end date goes into column 1.
                          CalendarDate date = new CalendarDate(cursor2, "End");

                          if (!date.isUnset() && (date.getWeekNumber() < weeksCurrent
                              || cursor2.isLast()
                              && cursor2.getCount() > columnsLimit)) {
                            // When neither condition holds the scan moves on. At the last row the
                            // scan falls through without writing column 1.
                            copyTo.setText(1, row, date.formatLocalized(activity));
                          } else if (cursor2.moveToNext()) {
                            // próxima atribuição
                            continue;
                          }

                          // Rows before the stopping row are written newest last. The stopping row
                          // itself is not written into the name columns, and when it is the first
                          // row nothing is written there.
                          if (cursor2.moveToPrevious()) {

                            int columnName = cursor2.getColumnIndex("NomePublicador");
                            int columnCodCampanha = cursor2.getColumnIndex("CodCampanha");

                            // Each assignment takes two columns, starting at column 2: the name
                            // above and the start date on the next row, with the end date beside
                            // it. For example, three assignments use columns 2 to 7.
                            int col = 2;

                            do {
                              copyTo.setText(col, row,
                                  getPublisherLabel(cursor2, columnName, columnCodCampanha));

                              copyTo.setText(col, row + 1,
                                  new CalendarDate(cursor2, "Ini")
                                      .formatLocalized(activity));

                              copyTo.setText(col + 1, row + 1,
                                  new CalendarDate(cursor2, "End")
                                      .formatLocalized(activity));

                              col += 2;
                            } while (cursor2.moveToPrevious());
                          }

                          break;
                        }
                      }
                      // Closed whether or not any row was found.
                      cursor2.close();
                    }

                    // Each territory takes two rows: names on the first, start and end dates on
                    // the second. After rowsLimit territories the next one opens a new sheet. With
                    // rowsLimit 10 a sheet uses rows 6 to 25.
                    row += 2;

                    rowNetwork++;

                    // Setting newSheet makes the next territory start a fresh copy of the
                    // template. For example, rowsLimit 10 with 25 territories gives three sheets
                    // holding 10, 10 and 5 territories.
                    if (rowNetwork > rowsLimit) {
                      newSheet = true;
                    }

                    handler.sendEmptyMessage(1);

                  } while (c.moveToNext());

                  // Removing the template leaves only the filled copies in the saved workbook.
                  book.removeSheet(0);

                  String fileName = TerritoryActions.buildFileName("S13_",
                      number, numberNext);

                  Uri newFile = resultRoot.saveWorkbook(activity, book, fileName);

                  FileUtils.showShareDialog(action, newFile,
                      activity,
                      activity.getString(R.string.s13_title),
                        activity.getString(R.string.export_assignments),
                        TerritoryActions.encodeThirteenHundred(typeTermValue),
                      R.drawable.ic_assignment, null,
                        TerritoryActions.getAssignmentsLabel(activity));
                }
              }
            }
          }
        } catch (Error e) {
          Messages.showError(e, activity);
        } catch (Exception e) {
          Messages.handleException(e, activity);
        } finally {
          if (c != null) {
            c.close();
          }
          db.closeDatabase();
          // Dismisses the progress dialog on every exit, including errors.
          handler.sendEmptyMessage(0);
        }
      }
    };
  }

  /**
   * Retorna ordenação das atribuições conforme configuração do usuário
   */
  private String getAssignmentOrder() {
    // Uses the user's current sort id and direction. The default variant below always uses 11 and
    // ascending.
    return AssignmentListActivity.buildAssignmentOrder(
        assignmentSortId,
        sortAsc);
  }

  /**
   * Retorna ordenação para atribuições
   */
  public static String buildAssignmentOrder(
      int order,
      boolean asc) {
    DatabaseAdapter.OrderBuilder builder =
        new DatabaseAdapter.OrderBuilder("assignments", asc);

    // Any id other than 12, including 11, sorts by start date then end date. Id 12 reverses the
    // two terms.
    switch (order) {
      default:
        builder.addDateTerm("assignments", "Ini");
        builder.addDateTerm("assignments", "End");
        break;

      case 12:
        builder.addDateTerm("assignments", "End");
        builder.addDateTerm("assignments", "Ini");
        break;
    }
    // _id is appended after the date terms so assignments with equal dates keep a stable order.
    builder.addTerm("assignments", "_id");

    return builder.toString();
  }

  /**
   * Retorna ordenação padrão das atribuições
   */
  private String getDefaultAssignmentOrder() {
    // Used for exports so their order does not follow the on-screen sort.
    return AssignmentListActivity.buildAssignmentOrder(
        11,
        true);
  }

  /**
   * Retorna ordenação dos territórios
   */
  private String getTerritoryOrder(boolean asc) {
    DatabaseAdapter.OrderBuilder builder =
        new DatabaseAdapter.OrderBuilder("territories",
            asc);

    // Id 7 sorts by city and id 9 by territory type name. Id 6 and any other id get only the
    // display term added below.
    switch (territorySortId) {
      case 7:
        builder.addColumnTerm("City");
        break;

      case 9:
        builder.addTerm("territories_types", "Name");
    }

    // The display term comes after the chosen key, so it also orders territories that tie on city
    // or type.
    builder.addDisplayTerm(this);

    return builder.toString();
  }

  /**
   * Retorna código do grupo
   */
  private String getGroupCode(AppUtils.GroupItem group) {
    String category;

    // Id 10 is the same id the TabHelper is built with in onCreate. That group gets a null code
    // and every other group uses its text.
    if ((int) group.groupId == 10) {
      category = null;
    } else {
      category = group.toString();
    }
    return category;
  }

  /**
   * Obter lista de grupos que será usada para exibir abas de combo
   */
  private void setupGroupTabs() {
    // The tab options are also stored in groups, so tab positions can be mapped back to their
    // items.
    this.groups = TerritoryActions.buildPeriodOptions(this, true);

    this.tabHelper.setItems(getString(R.string.assignment_list),
        this.groups);

    this.tabHelper.setOnTabSelectListener(new TabHelper.TabSelectListener() {
      @Override
      public void onTabSelected(int position, long id, boolean initial) {
        // The callback fired while tabs are first set up is ignored. Only later user selections
        // reload the columns.
        if (!initial) {
          changeGroup(id);
        }
      }
    });

  }

  /**
   * Carrega frames na tela, de acordo com a resolução
   */
  private void loadFragments() {
    int pixels = AppUtils.getScreenWidthDp(this);

    // Each column needs 260 dp. For example, 800 dp gives 3 columns and 1100 dp gives 4.
    this.columnCount = pixels / 260;

    if (this.columnCount < 1) {
      this.columnCount = 1;
    }

    // With more than three columns the fragments are asked to use their alternate title.
    boolean wide = this.columnCount > 3;

    this.fragments = new TerritoryListFragment[this.columnCount];

    String order = getAssignmentOrder();
    long idGroup = this.tabHelper.getSelectedId();

    TerritoryListFragment frag;
    String initialsCurrent = null;

    // i counts columns already filled, first with reused fragments and then with new ones.
    int i = 0;

    String group = null;

    Fragment frag2;

    FragmentTransaction ft =
        getSupportFragmentManager().beginTransaction();

    getSupportFragmentManager().getFragments();

    // captura campos selecionados
    for (Iterator iterator =
         getSupportFragmentManager().getFragments().iterator(); iterator
        .hasNext();) {

      // Fragments still held by the manager, for example after a rotation, are reused up to
      // columnCount. The code and sort value of the last reused one become the starting point for
      // the new columns.
      frag2 = (Fragment) iterator.next();

      if (frag2 instanceof TerritoryListFragment) {
        if (i < this.columnCount) {
          this.fragments[i] =
              (TerritoryListFragment) frag2;
          initialsCurrent = this.fragments[i].getTerritoryCode();
          group = this.fragments[i].getSortValue();
          this.fragments[i].setAlternateTitle(wide);
          i++;
        } else {
          // Reused fragments beyond the new column count are removed in the same transaction.
          ft.remove(frag2);
        }
      }
    }

    if (i < this.columnCount) {
      // With nothing reused, the first column gets a new fragment reset to the current order and
      // tab, and the database fills the rest from the start.
      if (initialsCurrent == null) {
        frag = new TerritoryListFragment();
        frag.setAlternateTitle(wide);
        frag.resetTerritoryState(order, idGroup);
        ft.add(R.id.content, frag);
        this.fragments[i] = frag;
        ++i;
      }

      Cursor c = null;

      TerritoryDatabase db =
          new TerritoryDatabase(this, true);
      try {
        db.open();
        // Asks only for the columns still missing, continuing after the last reused territory.
        c = db.getTerritoriesFrom(initialsCurrent,
            this.territorySortField, group, getTerritoryOrder(true),
            this.columnCount - i, true);

        if (c != null) {
          int idCol = c.getColumnIndex("_id");
          int numberCol = c.getColumnIndex("Number");

          // next is false when the cursor is not on its first row, so every new column then gets
          // only the order and tab without a territory.
          boolean next = c.isFirst();

          for (; i < this.columnCount; ++i) {
            frag = new TerritoryListFragment();
            frag.setAlternateTitle(wide);

            if (next) {
              frag.setTerritoryState(order, idGroup,
                  c.getLong(idCol),
                  c.getString(numberCol),
                  c.getString(2));
            } else {
              // No row is left for this column, so it keeps only the order and tab id.
              frag.setFilterAndId(order, idGroup);
            }

            next = c.moveToNext();

            ft.add(R.id.content, frag);
            this.fragments[i] = frag;
          }
        }

      } finally {
        if (c != null) {
          c.close();
        }
        db.closeDatabase();
      }
    }

    // All adds and removes are applied together, after fragments has been filled.
    ft.commit();
  }

  /**
   * Obtém dados da atribuição atualmente selecionada
   */
  private Bundle getAssignmentData() {
    // Reloads the assignment from the database by id instead of using the stored bundle, so the
    // editor sees current values.
    return TerritoryActions.loadAssignmentBundle(this.selectedAssignment.getLong("_id"), this);
  }

  /**
   * Obtém dados da campanha da atribuição.
   */
  private Bundle getCampaignData() {
    return TerritoryActions.loadCampaignBundle(
        this.selectedAssignment.getLong("idCampaign"), this);
  }

  /**
   * Obtém dados do atual publicador.
   */
  private Bundle getPublisherData() {
    return TerritoryActions.loadPublisherBundle(
        this.selectedAssignment.getLong("idPublisher"), this);
  }

  /**
   * Obtém dados do território indicado
   */
  private Bundle getTerritoryData(long origin) {
    return TerritoryActions.loadTerritoryBundle(origin, this);
  }

  /**
   * Obtém título da atribuição selecionada
   */
  private String getSelectedTitle() {
    return AssignmentListActivity.getAssignmentTitle(this, this.selectedAssignment);
  }

  private static class ProgressDialogHandler extends Handler {
    /**
     * A weak reference avoids keeping a closed dialog alive through a background thread that still
     * posts messages.
     */
    private final WeakReference dialogRef;

    public ProgressDialogHandler(
        ProgressDialog dialog) {
      super();
      this.dialogRef =
          new WeakReference(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
      ProgressDialog dialog =
          (ProgressDialog) this.dialogRef.get();
      if (dialog != null) {
        // The codes work like this: 0 dismisses, a negative value sets the maximum to its absolute
        // value and restarts at 0, and any positive value advances one step.
        if (msg.what == 0) {
          dialog.dismiss();
        } else if (msg.what < 0) {
          dialog.setProgress(0);
          dialog.setMax(-msg.what);
        } else {
          dialog.incrementProgressBy(1);
        }
      }
    }
  }

  /**
   * Mostra dialog com barra de progresso.
   */
  private Handler showProgressDialog(Activity activity) {
    ProgressDialog d = new ProgressDialog(activity);
    d.setIcon(AppUtils.getAppIcon(activity));
    d.setTitle(R.string.s13_title);
    d.setMessage(activity
        .getString(R.string.load_data));
    d.setProgressStyle(
        ProgressDialog.STYLE_HORIZONTAL);

    d.setProgress(0);
    // A maximum of 1 is only a placeholder until the export sends the real count.
    d.setMax(1);
    d.show();

    // The handler is created on the calling thread, so messages from the export threads reach the
    // dialog on that thread.
    return new ProgressDialogHandler(d);
  }

  /**
   * Returns false, after the error is shown, when deletion throws, so the caller skips the
   * refresh.
   */
  private boolean deleteSelectedAssignment() {
    // Built with false, as are all the methods here that change data. The readers use true.
    TerritoryDatabase db =
        new TerritoryDatabase(this, false);
    try {
      db.open();
      return db.deleteAssignment(this.selectedAssignment.getLong("_id"));

    } catch (Exception e) {
      Messages.handleException(e, this);
      return false;
    } finally {
      db.closeDatabase();
    }
  }

  private void confirmDelete() {
    AppUtils.showInfoDialog(
        this,
        getSelectedTitle(),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The lists are refreshed only when the delete reports success.
            if (deleteSelectedAssignment()) {
              refreshAssignments();
            }
          }
        });
  }

  /**
   * Chama activity para editar a atribuição selecionada.
   */
  private void editSelectedAssignment() {
    // Request code 1 makes onActivityResult refresh the lists when the editor returns RESULT_OK.
    TerritoryActions.openAssignmentDetailForResult(this,
        getAssignmentData(), 1);
  }

  /**
   * Reseta seleção em todas as listas
   */
  private void resetLists() {
    for (int i = 0; i < this.columnCount; ++i) {
      this.fragments[i].clearSelection();
      // Each fragment reloads its territory details with the current sort field after its
      // selection is cleared.
      this.fragments[i].loadTerritoryInfo(this.territorySortField);
    }
  }

  /**
   * Atualiza cada lista, alterando grupo
   */
  private void changeGroup(long origin) {
    // The new tab id goes to each column, which reloads its assignments for that group.
    for (int i = 0; i < this.columnCount; ++i) {
      this.fragments[i].reloadWithId(origin);
    }
  }
  /**
   * Atualiza cada lista, alterando ordenação
   */
  private void changeOrder(String order) {
    for (int i = 0; i < this.columnCount; ++i) {
      this.fragments[i].setFilterAndReload(order);
    }
  }

  /**
   * Associa a atribuição selecionada à campanha indicada.
   */
  private void setCampaign(long to) {
    // There is no catch here, so an update failure propagates to the menu callback after the
    // database is closed.
    TerritoryDatabase db =
        new TerritoryDatabase(this, false);
    try {
      db.open();

      db.updateAssignmentCampaign(
          this.selectedAssignment.getLong("_id"),
          to);

    } finally {
      db.closeDatabase();
    }

    // Runs only if the update did not throw.
    refreshAssignments();
  }

  /**
   * Atualiza ordenação dos territórios
   */
  private void updateTerritorySortField() {
    // The field name is used both in lookups and as a sort key in getTerritoriesFrom. Id 6 and
    // unknown ids leave it null, meaning territories follow only the number order.
    switch (this.territorySortId) {
      case 9:
        this.territorySortField = "territories_types.Name";
        break;

      case 7:
        this.territorySortField = "City";
        break;

      default:
        this.territorySortField = null;
    }
  }

  /**
   * Atualiza ordenação das atribuições
   */
  private void sortAssignments(MenuItem menuItem) {
    // sortAsc is true when the item shows the descending icon or is not checked. Tapping a checked
    // item with no icon therefore gives descending and the icon appears, and tapping it again
    // gives ascending and the icon is removed.
    this.sortAsc = (menuItem.getIcon() != null || !menuItem
        .isChecked());

    // The menu item id is itself the sort id, 11 or 12, that buildAssignmentOrder understands.
    this.assignmentSortId = menuItem.getItemId();

    changeOrder(getAssignmentOrder());

    // salva a ordenação
    SharedPreferences.Editor spfs =
        getSharedPreferences(
            "assignments", MODE_PRIVATE)
            .edit();
    // Saved under the keys that onCreate reads back.
    spfs.putInt("IdMenuSort", this.assignmentSortId);
    spfs.putBoolean("sortASC", this.sortAsc);
    spfs.apply();

    checkAssignmentSortItem(menuItem);
  }

  /**
   * Atualiza ordenação dos territórios
   */
  private void sortTerritories(MenuItem menuItem) {
    this.territorySortId = menuItem.getItemId();

    // The sort field must be set before reloading, because loadTerritories reads it for both the
    // query and the order.
    updateTerritorySortField();

    // Starts again from the first territory in the new order, clearing the first column.
    loadTerritories(null, null, 0, true);

    // salva a ordenação
    SharedPreferences.Editor spfs =
        getSharedPreferences(
            "assignments", Context.MODE_PRIVATE)
            .edit();
    spfs.putInt("IdMenuSortTerritory", this.territorySortId);
    spfs.apply();

    checkTerritorySortItem(menuItem);
  }

  /**
   * Executa a exportação do último item de menu escolhido
   */
  private boolean runLastMenuAction() {

    // Three ids export and three share. The land ids go to the list export, the port ids to the
    // import data and the xls ids to the S13 report.
    switch (lastMenuId) {
      case R.id.menu_land:
        exportListToFile();
        return true;

      case R.id.menu_port:
        exportData(ShareAction.Export);
        return true;

      case R.id.menu_xls:
        selectGroupsForS13(ShareAction.Export);
        return true;

      case R.id.menu_share_land:
        shareList();
        return true;

      case R.id.menu_share_port:
        exportData(ShareAction.Share);
        return true;

      case R.id.menu_share_xls:
        selectGroupsForS13(ShareAction.Share);
        return true;
    }

    // Returns false when no export menu has been chosen yet (lastMenuId -1).
    return false;
  }

  /**
   * Carrega todos os grupos para seleção e chama exportação.
   */
  private void selectGroupsForList(final ShareAction action) {
    // When the check reports Asked, nothing is shown now. onRequestPermissionsResult can later run
    // lastMenuId again.
    if (FileUtils.checkPermission(
        this) != FileUtils.PermissionStatus.Asked) {
      TerritoryDatabase db =
          new TerritoryDatabase(this, true);
      try {
        db.open();

        // The dialog's check boxes come from the "IsMain" column, so main groups start checked.
        final Cursor c = db.getGroups();

        if (c != null) {
          new AlertDialog.Builder(this)
              .setTitle(R.string.export_assignments)
              .setMultiChoiceItems(c, "IsMain", "Name",
                  null)
              .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                  // The cursor stays open while the dialog reads it and is closed only when the
                  // dialog goes away.
                  c.close();
                }
              })
              .setPositiveButton(
                  android.R.string.ok,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                        DialogInterface dialog, int which) {
                      // Reads the checked rows from the dialog's list view, so this must run while
                      // the dialog still exists.
                      exportList(action, dialog);
                    }
                  }).setNegativeButton(
              android.R.string.cancel,
              null).show();
        }

      } catch (Exception e) {
        Messages.handleException(e, this);
      } finally {
        db.closeDatabase();
      }
    }
  }

  private void exportListToFile() {
    selectGroupsForList(ShareAction.Export);
  }

  /**
   * Exporta a lista de atribuições dos grupos marcados no diálogo
   */
  private void exportList(ShareAction action, DialogInterface dialog) {
    ListView items =
        ((AlertDialog) dialog).getListView();

    // These ids come from the cursor rows that back the checked items. An empty array means
    // nothing was checked and only a toast is shown.
    long[] idsTermType =
        items.getCheckedItemIds();

    if (idsTermType.length != 0) {
      AppUtils.GroupItem info = getSelectedGroup();

      StringBuilder header = new StringBuilder();

      // Builds ", A, B" from the checked captions and later strips the leading ", ". If position 0
      // is checked, the loop stops after its caption.
      SparseBooleanArray checked = items.getCheckedItemPositions();

      for (int i = 0; i < items.getAdapter().getCount(); i++) {
        if (checked.get(i)) {
          Cursor item = (Cursor) items.getItemAtPosition(i);
          header.append(", ");
          header.append(item.getString(item.getColumnIndex("Caption")));

          if (i == 0) {
            break;
          }
        }
      }

      // Argument order follows createExportListRunnable: the header, then the group code as sheet
      // name, then the checked ids, then the default assignment order in the group position, then
      // the tab item.
      new Thread(
          createExportListRunnable(action, this, header.substring(2),
              getGroupCode(info), idsTermType,
              getDefaultAssignmentOrder(), info)).start();
      return;
    }

    Messages.showToastRes(this, R.string.no_item_selected);
  }

  private void exportS13(
      ShareAction action, DialogInterface dialog) {
    // group collects a WHERE clause and list its positional arguments. Each "?" added gets exactly
    // one value in list, in the same order.
    StringBuilder group = new StringBuilder();
    List list = new ArrayList<>();

    ListView items =
        ((AlertDialog) dialog).getListView();

    long[] idsTermType =
        items.getCheckedItemIds();

    if (idsTermType.length == 0) {
      Messages.showToastRes(AssignmentListActivity.this,
          R.string.no_item_selected);
    } else {
      // The ids are summed for the share code. For example, 3 and -5 give -2.
      long typeTermValue = 0;

      for (long id : idsTermType)
      {
        typeTermValue += id;

        switch ((int) id) {
          // Id -6 filters on types not meant for campaigns, and -5 on types meant for campaigns.
          case -6:
            group.append(" OR ")
                .append("territories_types")
                .append(".")
                .append("ForCampaign")
                .append("=?");

            list.add("0");
            break;

          case -5:
            group.append(" OR ")
                .append("territories_types")
                .append(".")
                .append("ForCampaign")
                .append("=?");

            list.add("1");
            break;

          // Id -2 adds no condition and no argument.
          case -2:
            // nenhuma modificação na consulta
            break;

          // Any other id is a group id and is matched against territories.idGroup.
          default:
            group.append(" OR ")
                .append("territories")
                .append(".")
                .append("idGroup").append("=?");

            list.add(String.valueOf(id));
            break;
        }
      }

      // remove o primeiro OR
      if (group.length() > 0) {
        // Deleting three characters drops the leading " OR". For example, ids 3 and -5 end as "(
        // territories.idGroup=? OR territories_types.ForCampaign=?) AND territories.Disabled=?"
        // with arguments "3", "1", "0".
        group.delete(0, 3).insert(0, "(").append(") AND ");
      }

      // The Disabled condition is added in every case. With only -2 checked the clause is just
      // "territories.Disabled=?" with "0".
      group.append("territories")
          .append(".")
          .append("Disabled")
          .append("=?");

      list.add("0");

      // The selected tab id is passed as info. The PDF export uses it to read assignments and the
      // Excel export converts it to a week number.
      long info = this.tabHelper
          .getSelectedId();

      // The same preference that sets the dialog title decides between PDF and Excel.
      if (ExportS13Preference.GetS13PDFEnabled(this)) {
        exportS13Pdf(action, group, list,
            typeTermValue, info);
      } else {
        exportS13Excel(action, group, list,
            typeTermValue, info);
      }
    }
  }

  private void exportS13Pdf(ShareAction action, StringBuilder group,
      List list, long typeTermValue, long info) {
    // The progress dialog is created on the UI thread before the worker thread starts, and its
    // handler is handed to the runnable.
    new Thread(
        createPdfRunnable(
            action,
            AssignmentListActivity.this, group, list,
            typeTermValue,
            getTerritoryOrder(true),
            info,
            showProgressDialog(
                AssignmentListActivity.this))).start();
  }

  private void exportS13Excel(ShareAction action, StringBuilder group,
      List list, long typeTermValue, long info) {
    new Thread(
        createExcelRunnable(
            action,
            AssignmentListActivity.this, group, list,
            typeTermValue,
            getDefaultAssignmentOrder(),
            getTerritoryOrder(true),
            info,
            showProgressDialog(
                AssignmentListActivity.this))).start();
  }

  private void selectGroupsForS13(final ShareAction action) {
    if (FileUtils.checkPermission(
        this) != FileUtils.PermissionStatus.Asked) {
      TerritoryDatabase db =
          new TerritoryDatabase(this, true);
      try {
        db.open();

        final Cursor c = db
            .getGroups();

        if (c != null) {
          // Read once so the title matches the format the export will use.
          boolean enabled = ExportS13Preference.GetS13PDFEnabled(this);

          new AlertDialog.Builder(this)
              .setTitle(
                  enabled ? R.string.export_s13_pdf :
              R.string.export_s13_excel)
              .setMultiChoiceItems(c,
                  "IsMain", "Name",
                  null)
              .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                  c.close();
                }
              })
              .setPositiveButton(
                  android.R.string.ok,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                        DialogInterface dialog, int which) {
                      exportS13(
                          action,
                          dialog);
                    }
                  }).setNegativeButton(
              android.R.string.cancel,
              null).show();
        }

      } catch (Exception e) {
        Messages.handleException(e, this);
      } finally {
        db.closeDatabase();
      }
    }
  }

  private void shareList() {
    selectGroupsForList(ShareAction.Share);
  }

  private void showNext() {
    // Continues after the territory in the last column, refilling every column forward.
    loadTerritories(this.fragments[this.columnCount - 1].getTerritoryCode(),
        this.fragments[this.columnCount - 1].getSortValue(), 0, true);
  }

  /**
   * Goes back from the territory in the first column, filling the columns from right to left.
   */
  private void showPrevious() {
    loadTerritories(this.fragments[0].getTerritoryCode(),
        this.fragments[0].getSortValue(), 0, false);
  }

  /**
   * Chama activity da campanha da atribuição.
   */
  private void openCampaign() {
    // Does nothing when the campaign bundle is null.
    Bundle data = getCampaignData();
    if (data != null) {
      TerritoryActions.startCampaignDetail(this,
          data.getLong("_id"),
          data.getString("Number"),
          data.getString("Name"), 1);
    }
  }

  /**
   * Mostra diálogo para estender a atribuição
   */
  private void extendAssignment() {
    AppUtils.InputConfirmListener listener =
        new AppUtils.InputConfirmListener() {
          @Override
          public void onOkClicked(int weeks, String value) {
            TerritoryDatabase db = new TerritoryDatabase(
                AssignmentListActivity.this, false);

            try {
              db.open();
              // The picker's text value is parsed and stored, not the weeks argument. After
              // saving, the lists are refreshed and the result becomes OK.
              db.updateMoreWeeks(selectedAssignment.getLong("_id"),
                      AppUtils.parseInt(value));
              refreshAssignments();

            } finally {
              db.closeDatabase();
            }
          }
        };

    // The picker starts at the weeks already granted.
    showExtendDialog(this, this.selectedAssignment.getInt("MoreWeeks"),
        getSelectedTitle(), listener);
  }
  
  public static void showExtendDialog(Activity activity, int weeks, String group, AppUtils.InputConfirmListener listener) {

    String displayLabel = activity.getString(R.string.extend_territory_assign);

    // Appends a second line built from the total_weeks resource with a single space as its
    // argument.
    String labelWeeks =
        "\n"
            .concat(Strings.format(
            activity,
            R.string.total_weeks,
            " "));

    displayLabel = displayLabel.concat(labelWeeks);

    // The picker range is 0 to 16 weeks.
    AppUtils.showNumberPickerDialog(weeks, 0, 16,
        group, displayLabel, activity, 0, listener);
  }

  /**
   * Chama activity do publicador da atribuição
   */
  private void openPublisher() {
    // Does nothing when the publisher bundle is null.
    Bundle data = getPublisherData();
    if (data != null) {
      TerritoryActions.startPublisherDetail(this,
          data.getLong("_id"),
          data.getString("FullName"),
          data.getInt("Favorite"), 1);
    }
  }

  private void openTerritory(long origin) {
    Bundle data = getTerritoryData(origin);
    if (data != null) {
      TerritoryActions.startTerritoryDetail(this,
          data.getLong("_id"),
          data.getString("Number"),
          data.getInt("Favorite"), 1);
    }
  }

  /**
   * Atualiza as listas e marca o resultado da atividade como OK
   */
  private void refreshAssignments() {
    resetLists();
    for (int i = 0; i < this.columnCount; ++i) {
      this.fragments[i].restartLoader();
    }
    // Marks the result OK so the caller knows assignments may have changed.
    this.activityResult = Activity.RESULT_OK;
    setActivityResult();
  }

  /**
   * Define o resultado da atividade
   */
  private void setActivityResult() {
    // The result intent carries no extras, only the code.
    Intent i = new Intent();

    setResult(this.activityResult, i);
  }

  /**
   * Define ícone do item de menu indicado como checado
   */
  private void checkAssignmentSortItem(MenuItem checked) {
    // setupMenu can pass null when neither the saved id nor 11 is found.
    if (checked == null) {
      return;
    }

    checked.setChecked(true);
    this.sortDateIniItem.setIcon(null);
    this.sortDateEndItem.setIcon(null);
    // Both date items lose their icon first. The checked one gets ic_sort back only when the order
    // is descending, which sortAssignments then reads as the toggle state.
    if (!this.sortAsc) {
      checked.setIcon(R.drawable.ic_sort);
    }
  }
  /**
   * Define o item de menu indicado como checado
   */
  private void checkTerritorySortItem(MenuItem checked) {
    if (checked == null) {
      return;
    }

    checked.setChecked(true);
    // Territory sorts show no direction icon. Only the checked state marks the choice.
    this.sortNumberItem.setIcon(null);
    this.sortCityItem.setIcon(null);
    this.sortTypeItem.setIcon(null);
  }
  /**
   * Exporta dados das atribuições em planilha.
   */
  public void exportData(ShareAction action) {
    // The default order goes in the group position of createImportDataRunnable, and the selected
    // tab item supplies the group id and code.
    new Thread(
        createImportDataRunnable(
            action,
            AssignmentListActivity.this, getDefaultAssignmentOrder(),
            getSelectedGroup())).start();
  }

  @Override
  public void onItemClicked(Cursor cursor, View view, int position, boolean barcode) {
    // The clicked row is copied into a bundle because the cursor may move or close after the
    // callback.
    this.selectedAssignment = AppUtils.cursorToBundle(cursor);
    editSelectedAssignment();
  }

  @Override
  public void onView(long idTerritory) {
    openTerritory(idTerritory);
  }

  @Override
  public void onAssign(long idTerritory, String number) {
    // Opens the new-assignment screen preset to this territory. Request code 1 triggers a refresh
    // on RESULT_OK.
    Intent intent = new Intent(this, AssignmentDetailSave.class);
    intent.putExtra("idTerritory", idTerritory);
    intent.putExtra("CodTerritorio", number);
    startActivityForResult(intent, 1);
  }

  @Override
  public void onCreateItemContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    // No menu is built when the pressed item does not resolve to an assignment.
    this.selectedAssignment = TerritoryActions.loadAssignmentFromMenu(menuInfo, this);
    if (this.selectedAssignment != null) {

      menu.setHeaderTitle(getSelectedTitle());

      String name =
          getString(R.string.assignment)
              .toLowerCase();

      // Ids 11, 12 and 26 are handled in onContextItemSelected as edit, delete and open publisher.
      // The option-menu sort items with the same numbers go through a different callback.
      menu.add(0, 11, 0,
          getString(R.string.menu_edit, name));
      menu.add(0, 12, 0,
          getString(R.string.menu_delete, name));
      menu.add(0, 26, 0,
          this.selectedAssignment.getString("NomePublicador"));

      addAssignmentMenuItems(
          this, menu, this.selectedAssignment);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // restart?
    if (data != null
        && data.getBooleanExtra("RESTART_ACTIVITY",
        false)) {
      // A child can ask for a restart. Its result is passed on, and the activity finishes and
      // starts again with the same intent.
      Intent intent = getIntent();
      setResult(resultCode, data);
      finish();
      startActivity(intent);
      return;
    }

    // Request 0 refreshes whatever the result, while request 1 refreshes only on RESULT_OK.
    if (requestCode == 0) {
      resetLists();
      refreshAssignments();
    }

    if (resultCode == RESULT_OK && requestCode == 1) {
      resetLists();
      refreshAssignments();
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case 11:
        editSelectedAssignment();
        return true;
      case 12:
        confirmDelete();
        return true;
      case 26:
        openPublisher();
        return true;
      case 21:
        openTerritory(this.selectedAssignment
            .getLong("idTerritory"));
        return true;
      case 41:
        extendAssignment();
        return true;
      case 51:
        openCampaign();
        return true;
      // The campaign id was stored in the item's intent by addMenuItems. 0 is used if it is
      // missing.
      case 56:
        setCampaign(item.getIntent()
            .getLongExtra("idCampaign", 0));
        return true;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Bundle extras =
        getIntent().getExtras();
    // The theme must be applied before super.onCreate so the views are created with it.
    if (extras != null && extras.containsKey("theme")) {
      setTheme(extras.getInt("theme"));
    }

    super.onCreate(savedInstanceState);

    AppUtils.setupToolbarTitleRes(this,
        R.layout.activity_subitem_tab, R.string.assignment_list,
        true);

    // 10L is the tab id used when nothing else is selected. getGroupCode turns this id into a null
    // code.
    this.tabHelper =
        new TabHelper(this, null, 
            10L,
            "assignments");

    // The option from the intent is applied only on first creation, not when restoring.
    if (savedInstanceState == null) {
      if (extras != null &&
          extras.containsKey("idOption")) {
        long idOption =
            extras.getLong("idOption");
        this.tabHelper.select(idOption);
      }
    }

    setupGroupTabs();

    SharedPreferences spfs =
        getSharedPreferences("assignments", Context.MODE_PRIVATE);
    // Saved sort choices replace the field defaults before the columns are built.
    this.assignmentSortId = spfs.getInt("IdMenuSort", this.assignmentSortId);
    this.sortAsc = spfs.getBoolean("sortASC", this.sortAsc);
    this.territorySortId = spfs.getInt("IdMenuSortTerritory", this.territorySortId);

    // Must come before loadFragments, which queries with territorySortField and getTerritoryOrder.
    updateTerritorySortField();

    loadFragments();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_assignment_list, menu);

    setupMenu(menu);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The search key opens the search view only when the menu has a visible search item.
    if (keyCode == KeyEvent.KEYCODE_SEARCH
        && this.searchItem.isVisible()) {
      this.searchItem.expandActionView();
      return true;
    }

    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Items the base activity handles are reported as consumed. Only the others go through this
    // switch.
    if (!super.onOptionsItemSelected(item)) {
      switch (item.getItemId()) {
        case R.id.menu_add_assign:
          startActivityForResult(new Intent(this,
              AssignmentDetailSave.class), 1);
          return true;

        case android.R.id.home:
          // Home finishes the activity but falls through to return false.
          finish();
          break;

        case R.id.menu_next:
          showNext();
          return true;

        case R.id.menu_prev:
          showPrevious();
          return true;

        case R.id.menu_land:
        case R.id.menu_port:
        case R.id.menu_xls:
        case R.id.menu_share_land:
        case R.id.menu_share_port:
        case R.id.menu_share_xls:
          // The id is stored before running so a permission result can repeat the same export.
          this.lastMenuId = item.getItemId();
          runLastMenuAction();
          return true;

        // 11 and 12 are the date sort items added in setupMenu, and 6, 7 and 9 below are the
        // territory sort items.
        case 11:
        case 12:
          sortAssignments(item);
          return true;

        case 6:
        case 7:
        case 9:
          sortTerritories(item);
          return true;

        case R.id.menu_help:
          AppUtils.showHelp(this);
          return true;
      }

    } else {
      return true;
    }

    return false;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (AppUtils.isPermissionGranted(this,
        requestCode, grantResults))

    {
      // When permission is granted, requests 8501 and 8502 repeat the last export.
      if (requestCode == 8501
          || requestCode == 8502) {
        runLastMenuAction();
      }
    } else if (requestCode == 8502) {
      // Request 8502 repeats the last export even when permission is denied.
      runLastMenuAction();
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    this.lastMenuId = savedInstanceState.getInt("lastIdMenu");

    this.activityResult = savedInstanceState.getInt("ResultOk");

    // Re-applies an OK result so the caller still receives it after recreation.
    if (this.activityResult == Activity.RESULT_OK) {
      setActivityResult();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putInt("lastIdMenu", this.lastMenuId);
    outState.putInt("ResultOk", this.activityResult);
  }

  /**
   * Inicializa componentes visuais de acordo com o menu
   */
  private void setupMenu(Menu menu) {
    // Sets up the search view and the sort submenu. The search view may be null, in which case no
    // listener is attached.
    this.searchItem = menu.findItem(R.id.menu_search);

    this.searchView =
        (SearchView) this.searchItem.getActionView();
    if (this.searchView != null) {
      this.searchView.setOnQueryTextListener(this.queryTextListener);
      this.searchView.setIconifiedByDefault(false);
    }

    MenuItem add = menu.findItem(R.id.menu_add_assign);
    add.setTitle(getString(R.string.menu_add,
        getString(R.string.assignment).toLowerCase()));

    MenuItem item;

    // The sort items are added in code to the menu_sort submenu. Group 0 holds the territory sorts
    // and group 1 the assignment sorts, each with exclusive checking.
    item = menu.findItem(R.id.menu_sort);
    SubMenu subItem = item.getSubMenu();

    // ordenação dos territórios
    this.sortNumberItem =
        subItem.add(0,
            6, 2,
            R.string.sort_number);
    // The item ids 6, 7, 9, 11 and 12 match the sort ids stored in preferences and handled in
    // onOptionsItemSelected.
    this.sortCityItem =
        subItem.add(0,
            7, 3,
            R.string.sort_city);
    this.sortTypeItem =
        subItem.add(0,
            9, 5,
            R.string.sort_terr_type);

    // ordenação pelas datas das atribuições
    this.sortDateIniItem =
        subItem.add(1,
            11,
            7,
            R.string.sort_assign_date_ini);

    this.sortDateEndItem =
        subItem.add(1,
            12,
            8, R.string.sort_assign_date_end);

    // Exclusive checking per group lets one territory sort and one assignment sort be checked at
    // the same time.
    subItem.setGroupCheckable(0,
        true, true);
    subItem.setGroupCheckable(1,
        true, true);

    subItem = item.getSubMenu();

    // A saved id not found in the submenu falls back to 11, the start-date sort.
    MenuItem sel = subItem
        .findItem(this.assignmentSortId);
    if (sel == null) {
      sel = subItem.findItem(11);
    }
    checkAssignmentSortItem(sel);

    // Falls back to 6, the number sort, the same way.
    sel = subItem
        .findItem(this.territorySortId);
    if (sel == null) {
      sel = subItem.findItem(6);
    }

    checkTerritorySortItem(sel);
  }

  /**
   * Preenche a planilha de importação com as atribuições
   */
  public static boolean writeAssignmentsSheet(
      StyleSheet book,
      Activity activity, String group, AppUtils.GroupItem info) {
    TerritoryDatabase db =
        new TerritoryDatabase(activity, true);
    Cursor cursor = null;

    try {
      db.open();

      // Asks for every assignment of the group with the -2 id, which adds no type filter in
      // exportS13.
      cursor = db.getAssignmentsExport(group,
          info,
              new long[]{-2L});

      // A null cursor aborts without writing a sheet, so the caller skips the other sheets.
      if (cursor == null) {
        return false;
      }

      CellRenderer formatter =
          new CellRenderer() {

            @Override
            public void onCell(StyleSheet.Sheet sheet, Cursor cursor, int row,
                StyleSheet.Sheet.Cell cell, StyleSheet.Sheet.Row r) {
            }

            @Override
            public void onRow(StyleSheet.Sheet s, Cursor c,
                int column, int row, StyleSheet.Sheet.Row rowData) {
            }

            @Override
            public boolean isHidden(final StyleSheet.Sheet s, Cursor c,
                final int column, int row, StyleSheet.Sheet.Row rowData) {
              // A cell is hidden only when it is in the Lost column and holds 0, so only lost
              // assignments show a value there.
              return (column == c.getColumnIndex("Lost") &&
                      c.getInt(column) == 0);
            }
          };

      // título para colunas

      Alignment aligns = new Alignment(activity, cursor);

      // forImport marks the columns for the import layout instead of the readable export.
      aligns.forImport = true;

      // Column order here differs from createExportListRunnable. The campaign comes after the
      // dates, and Lost is added.
      aligns.addColumn("CodTerritorio", R.string.cod, 1.5f);
      aligns.addColumn("NomePublicador", R.string.name, 3f);
      aligns.addColumn("YearIni", R.string.assignment_date_ini_long, 1.4f);
      aligns.addColumn("YearEnd", R.string.assignment_date_end_long, 1.4f);
      aligns.addColumn("CodCampanha", R.string.campaign, 1.5f);
      aligns.addColumn("Lost", R.string.lost, 1f);
      aligns.addColumn("Notes", R.string.notes,
          3f);

      // The sheet name is fixed and used as given.
      StyleSheet.Sheet sheet =
          book.createSheetNamed("IMPORT_ASSIGNMENTS_CT");
      // Moves the sheet's row counter back by one before writeSheet starts writing.
      --sheet.currentRow;

      FileUtils.writeSheet(activity, sheet, cursor, aligns, formatter);

    } catch (Error e) {
      Messages.showError(e, activity);
      return false;
    } catch (Exception e) {
      Messages.handleException(e, activity);
      return false;

    } finally {
      if (cursor != null)
        cursor.close();
      db.closeDatabase();
    }
    // Reached only when writing succeeded. Both failure paths return false after showing the
    // error.
    return true;
  }
}
