/*
 * Builds small AcroForm PDFs with iText, points the export preferences at them, runs the S-12 and
 * S-13 exports and reads the written PDF fields or xlsx cells back. The form helper stacks fields
 * one under another, so any list of names becomes a template, and field reads a value back by
 * name. Field names come from string and integer resources taken by id, so the templates carry the
 * names the exports and LabelProvider look for. The S-13 tests seed one territory with two
 * assignments, then run the export from AssignmentListActivity's menu and wait for its progress
 * dialog to close.
 */
package com.elsania.territorios;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.elsania.territorios.preferences.ExportS12ExcelConfigurePreference;
import com.elsania.territorios.preferences.ExportS13Preference;
import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.TextField;
import com.service.common.DateUtils.CalendarDate;
import com.service.common.preferences.MainPreferencesActivity;
import com.service.pdf.PdfFormFiller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.text.LabelProvider;
import app.text.LanguageStrings;
import app.text.TerritoryDatabase;
import files.FileUtils;
import spreadsheet.StyleSheet;

/** The S-12 card and the S-13 record, as PDF forms and as Excel workbooks. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
  /**
   * The second date of Bob's assignment and the start of Ann's; the exports' cells are compared
   * with their formatLocalized text.
   */
  private static final CalendarDate COMPLETED = new CalendarDate(2024, 1, 5);
  private static final CalendarDate STARTED = new CalendarDate(2024, 2, 4);
  /**
   * A plain Activity is enough as the Context for the static export calls and the cache paths.
   */
  private Activity activity;
  private File out;

  @Before public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The exports write into this cache subfolder.
    out = new File(activity.getCacheDir(), "out");
    out.mkdirs();
  }

  /** A one-page AcroForm whose text fields carry the given names. */
  private File form(String name, String... fields) throws Exception {
    File file = new File(activity.getCacheDir(), name);
    Document document = new Document();
    PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
    document.open();
    // Marks the page as not empty, since nothing is drawn on it; without a page, close would fail
    // because the document has no pages.
    writer.setPageEmpty(false);
    float y = 800;
    for (String field : fields) {
      // Each field is a 264 by 12 point box from x 36; y drops by 14 per field, so boxes stack
      // with a 2-point gap, the first spanning y 788 to 800 and the second 774 to 786.
      writer.addAnnotation(new TextField(writer, new Rectangle(36, y - 12, 300, y), field).getTextField());
      y -= 14;
    }
    document.close();
    return file;
  }

  private static String field(File pdf, String name) throws Exception {
    // The reader is closed in finally, so a missing or unreadable field still releases the file.
    PdfReader reader = new PdfReader(pdf.getAbsolutePath());
    try {
      AcroFields fields = reader.getAcroFields();
      return fields.getField(name);
    } finally {
      reader.close();
    }
  }

  /**
   * Builds the territory as a Bundle keyed by column name, with a fixed description and zero
   * doors.
   */
  private Bundle territory(long id, String number, String city) {
    Bundle bundle = new Bundle();
    bundle.putLong("_id", id);
    bundle.putString("Number", number);
    bundle.putString("City", city);
    bundle.putString("Description", "Hill side");
    bundle.putInt("Doors", 0);
    return bundle;
  }

  // S-12 field names (city, map fallback and marker, map, number) are string resources.
  private String s12(int i) {
    // Offsets from one fixed string resource id; the card test puts offsets 0, 1 and 3 into its
    // template and reads 0 and 3 back.
    return activity.getString(2131757925 + i);
  }

  @Test public void s12PdfCardCarriesNumberAndCityInTheirFields() throws Exception {
    File template = form("s12.pdf", s12(0), s12(1), s12(3));
    PreferenceManager.getDefaultSharedPreferences(activity).edit()
        .putBoolean("prefExportS12Pdfx1", true)
        .putString("prefExportS12Pdfx1File", template.getAbsolutePath()).commit();

    // The card is named from the territory number, so territory "12" gives S12_12.pdf in out.
    TerritoryFragmentList.exportS12PdfFile(activity, territory(1, "12", "North"), new FileUtils.DocumentResult(out));

    File card = new File(out, "S12_12.pdf");
    assertTrue(card.exists());
    assertEquals("12", field(card, s12(3)));
    assertEquals("North", field(card, s12(0)));
  }

  /** Territory 7 with a completed assignment (Bob) and a current one (Ann). */
  private void seedTerritory() {
    // Constructed and opened on the test activity directly, without MyApplication.createDatabase.
    TerritoryDatabase db = new TerritoryDatabase(activity, false);
    db.open();
    long territory = db.insertPlace("7", "North", 0, 0, 0, null, null, 0, null);
    db.insertAssignment(territory, 0, db.createPublisher("Bob", "Ray", null, null, 0, 0, 0, 0, true, false, null, null, null),
        new CalendarDate(2024, 0, 8), COMPLETED, 0, 0, null);
    db.insertAssignment(territory, 0, db.createPublisher("Ann", "Lee", null, null, 0, 0, 0, 0, false, true, null, null, null),
        STARTED, new CalendarDate(), 0, 0, null);
    db.close();
  }

  /**
   * Exports the S-13 from the assignment list's menu, for all groups, on the period tab (a
   * TerritoryActions.buildPeriodOptions id), and waits for the export's progress dialog to close.
   */
  private void runS13(long period) throws Exception {
    AssignmentListActivity list = Robolectric.buildActivity(AssignmentListActivity.class,
        new Intent().putExtra("idOption", period)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // The menu_xls item opens a dialog whose positive button starts the export.
    shadowOf(list).clickMenuItem(R.id.menu_xls);
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // the button's listener runs from the main looper's queue, and shows the progress dialog
    shadowOf(Looper.getMainLooper()).idle();
    // get() throws when no ProgressDialog was shown, so an export that never started fails here
    // rather than in the file checks.
    Dialog progress = ShadowDialog.getShownDialogs().stream()
        .filter(dialog -> dialog instanceof ProgressDialog).findFirst().get();
    // The export runs off the main thread; waitFor polls until the progress dialog is hidden.
    HomeScreenTest.waitFor(() -> !progress.isShowing());
  }

  @Test public void s13PdfIsRecognisedAsItsLayoutAndFilled() throws Exception {
    // the marker of the "normal" layout and its 10th territory field
    File markers = form("markers.pdf", activity.getString(2131758691), activity.getString(2131758700));
    // The builder is only queried after probe.release(), so it takes what it needs from the form
    // in its constructor.
    PdfFormFiller probe = new PdfFormFiller(activity);
    assertTrue(probe.openInMemory(new FileUtils.DocumentResult(markers.getAbsolutePath()), false));
    LabelProvider builder = new LabelProvider(activity, probe);
    probe.release();
    assertFalse(builder.isNotRecognized());
    // The recognised layout's index and endIndex must equal two integer resources.
    assertEquals(activity.getResources().getInteger(2131361823), builder.index);
    assertEquals(activity.getResources().getInteger(2131361825), builder.endIndex);
    // The field names for territory 1, row 1 are asked of the builder, and the template below is
    // made from exactly those names plus the tenth territory field.
    String number = builder.getStatusText(1), publisher = builder.getGroupOneText(1, 1),
        start = builder.getGroupTwoText(1, 1), end = builder.getGroupThreeText(1, 1);

    File template = form("s13.pdf", number, activity.getString(2131758700), publisher, start, end);
    seedTerritory();
    // Enables the S-13 PDF export with the template and sends its output to out.
    PreferenceManager.getDefaultSharedPreferences(activity).edit()
        .putBoolean("prefExportS13Pdf", true)
        .putString("prefExportS13PdfFile", template.getAbsolutePath())
        .putString("prefExportS13PdfFolder", out.getAbsolutePath()).commit();
    runS13(10);

    // The record is named from the territory number, S13_7.pdf.
    File record = new File(out, "S13_7.pdf");
    assertEquals("7", field(record, number));
    // the oldest assignment fills the first row
    assertTrue(field(record, publisher).contains("Bob"));
    assertEquals(new CalendarDate(2024, 0, 8).formatLocalized(activity), field(record, start));
    assertEquals(COMPLETED.formatLocalized(activity), field(record, end));
  }

  @Test public void formWithoutMarkerFieldsIsReportedAsNotRecognised() throws Exception {
    File template = form("other.pdf", "Name", "Address");
    PdfFormFiller pdf = new PdfFormFiller(activity);
    assertTrue(pdf.openInMemory(new FileUtils.DocumentResult(template.getAbsolutePath()), false));

    // Both LabelProvider and LanguageStrings must reject a form with none of the marker fields.
    assertTrue(new LabelProvider(activity, pdf).isNotRecognized());
    assertTrue(new LanguageStrings(activity, pdf).isNotRecognized());
    // The alert is checked only after idling, since the rejection is shown through a dialog that
    // is posted.
    shadowOf(Looper.getMainLooper()).idle();

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull(dialog);
    assertTrue(dialog.isShowing());
  }

  @Test public void s12ExcelCardHoldsTheTerritoryInTheTemplateCells() throws Exception {
    // The Excel export returns the document's Uri and writes S12_12.xlsx, named from the territory
    // number.
    Uri document = TerritoryFragmentList.exportS12ExcelFile(activity, territory(1, "12", "North"),
        new FileUtils.DocumentResult(out), 0, false);
    assertNotNull(document);

    StyleSheet book = new StyleSheet();
    assertTrue(book.loadFromFile(new File(out, "S12_12.xlsx")));
    StyleSheet.Sheet sheet = book.getSheet(0);
    // Cell positions come from the configured card settings; the sheet's row numbers sit one above
    // the settings' Row values, so a setting Row of 2 is read from row 3.
    ExportS12ExcelConfigurePreference.SettingsCard card = ExportS12ExcelConfigurePreference.GetSettingsCard(activity);
    assertEquals("12", sheet.getOrCreateRow(card.Number.Row + 1).getString(card.Number.Col, null));
    assertEquals("North", sheet.getOrCreateRow(card.City.Row + 1).getString(card.City.Col, null));
    assertEquals("Hill side", sheet.getOrCreateRow(card.Description.Row + 1).getString(card.Description.Col, null));
  }

  @Test public void s13ExcelRecordHoldsTheAssignmentsInTheTemplateCells() throws Exception {
    seedTerritory();
    PreferenceManager.getDefaultSharedPreferences(activity).edit()
        .putString("prefExportS13ExcelFolder", out.getAbsolutePath()).commit();
    // last 12 months: Bob's completion (2024) is before it, Ann's open assignment on the sheet
    runS13(1);

    StyleSheet book = new StyleSheet();
    assertTrue(book.loadFromFile(new File(out, "S13_7.xlsx")));
    StyleSheet.Sheet sheet = book.getSheet(0);
    // territories from row 6: number, last completed date, then the assignments of the period
    assertEquals("7", sheet.getOrCreateRow(6).getString(0, null));
    assertEquals(COMPLETED.formatLocalized(activity), sheet.getOrCreateRow(6).getString(1, null));
    // Ann's assignment takes column 2 over two rows, her name on row 6 and her start date on row
    // 7; column 3 staying empty shows no other assignment falls in the period.
    assertTrue(sheet.getOrCreateRow(6).getString(2, "").contains("Ann"));
    assertEquals(STARTED.formatLocalized(activity), sheet.getOrCreateRow(7).getString(2, null));
    // the header (rows 4 and 5) stays above the first territory
    assertEquals("Date assigned", sheet.getOrCreateRow(5).getString(2, null));
    assertNull(sheet.getOrCreateRow(6).getString(3, null));
  }

  @Test public void s13SettingsTakeOnlyAFormTheExportRecognises() throws Exception {
    MainPreferencesActivity settings = Robolectric.buildActivity(MainPreferencesActivity.class,
        new Intent(activity, MainPreferencesActivity.class).setAction("PREFS_EXPORT_S13")).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    CheckBoxPreference pdf = (CheckBoxPreference) settings.mPreference.findPreference("prefExportS13Pdf");

    File other = form("other.pdf", "Name");
    // The picked file is fed straight to the preference fragment with request code 30, carrying
    // its URI and a FileName extra.
    settings.mPreference.onActivityResult(30, Activity.RESULT_OK,
        new Intent().setData(Uri.fromFile(other)).putExtra("FileName", other.getAbsolutePath()));
    shadowOf(Looper.getMainLooper()).idle();
    // An unrecognised form leaves the checkbox off and shows an alert.
    assertFalse(pdf.isChecked());
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

    // A template whose single field is named by another string resource.
    File s13 = form("s13.pdf", activity.getString(2131757920));
    settings.mPreference.onActivityResult(30, Activity.RESULT_OK,
        new Intent().setData(Uri.fromFile(s13)).putExtra("FileName", s13.getAbsolutePath()));
    // Checked without idling, so accepting the form happens inside onActivityResult itself.
    assertTrue(pdf.isChecked());
    assertTrue(ExportS13Preference.GetS13PDFEnabled(activity));
    // The stored file's display name is the file's own name.
    assertEquals("s13.pdf", ExportS13Preference.GetS13PDFFile(activity).getDisplayName(activity));
  }
}
