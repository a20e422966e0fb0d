package com.elsania.territorios;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elsania.territorios.preferences.ExportS12ExcelConfigurePreference;
import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.TextField;
import com.service.pdf.PdfFormFiller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.service.common.DateUtils.CalendarDate;

import java.io.File;
import java.lang.reflect.Method;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.text.LabelProvider;
import app.text.LanguageStrings;
import app.text.TerritoryDatabase;
import files.FileUtils;
import spreadsheet.StyleSheet;

/** The S-12 card and the S-13 record, as PDF forms and as Excel workbooks. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
  private Activity activity;
  private File out;

  @Before public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    out = new File(activity.getCacheDir(), "out");
    out.mkdirs();
  }

  /** A one-page AcroForm whose text fields carry the given names. */
  private File form(String name, String... fields) throws Exception {
    File file = new File(activity.getCacheDir(), name);
    Document document = new Document();
    PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
    document.open();
    writer.setPageEmpty(false);
    float y = 800;
    for (String field : fields) {
      writer.addAnnotation(new TextField(writer, new Rectangle(36, y - 12, 300, y), field).getTextField());
      y -= 14;
    }
    document.close();
    return file;
  }

  private static String field(File pdf, String name) throws Exception {
    PdfReader reader = new PdfReader(pdf.getAbsolutePath());
    try {
      AcroFields fields = reader.getAcroFields();
      return fields.getField(name);
    } finally {
      reader.close();
    }
  }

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
    return activity.getString(2131757925 + i);
  }

  @Test public void s12PdfCardCarriesNumberAndCityInTheirFields() throws Exception {
    File template = form("s12.pdf", s12(0), s12(1), s12(3));
    PreferenceManager.getDefaultSharedPreferences(activity).edit()
        .putBoolean("prefExportS12Pdfx1", true)
        .putString("prefExportS12Pdfx1File", template.getAbsolutePath()).commit();

    TerritoryFragmentList.exportS12PdfFile(activity, territory(1, "12", "North"), new FileUtils.DocumentResult(out));

    File card = new File(out, "S12_12.pdf");
    assertTrue(card.exists());
    assertEquals("12", field(card, s12(3)));
    assertEquals("North", field(card, s12(0)));
  }

  @Test public void s13PdfIsRecognisedAsItsLayoutAndFilled() throws Exception {
    // marker of the "normal" layout, its 10th territory field, and territory 1's first row
    File template = form("s13.pdf", activity.getString(2131758691), activity.getString(2131758700));
    TerritoryActions.ExportItem item = new TerritoryActions.ExportItem(activity, "7");
    assertTrue(item.openInMemory(new FileUtils.DocumentResult(template.getAbsolutePath()), true));
    LabelProvider builder = new LabelProvider(activity, item);

    assertFalse(builder.isNotRecognized());
    assertEquals(activity.getResources().getInteger(2131361823), builder.index);
    assertEquals(activity.getResources().getInteger(2131361825), builder.endIndex);
    assertEquals(activity.getString(2131758691), builder.getStatusText(1));
    // publisher, start and end of one assignment are three distinct fields
    String publisher = builder.getGroupOneText(1, 1);
    assertNotEquals(publisher, builder.getGroupTwoText(1, 1));
    assertNotEquals(builder.getGroupTwoText(1, 1), builder.getGroupThreeText(1, 1));

    item.groupName = "7";
    item.setFieldValue(builder.getStatusText(1), "7", 10f);
    List<PdfFormFiller> items = new ArrayList<>();
    items.add(item);
    List results = TerritoryActions.exportInBatches("S13_", activity, items, 5,
        new Handler(Looper.getMainLooper()), new FileUtils.DocumentResult(out));

    assertEquals(1, results.size());
    assertEquals("7", field(new File(out, "S13_7.pdf"), activity.getString(2131758691)));
  }

  @Test public void formWithoutMarkerFieldsIsReportedAsNotRecognised() throws Exception {
    File template = form("other.pdf", "Name", "Address");
    PdfFormFiller pdf = new PdfFormFiller(activity);
    assertTrue(pdf.openInMemory(new FileUtils.DocumentResult(template.getAbsolutePath()), false));

    assertTrue(new LabelProvider(activity, pdf).isNotRecognized());
    assertTrue(new LanguageStrings(activity, pdf).isNotRecognized());
    shadowOf(Looper.getMainLooper()).idle();

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull(dialog);
    assertTrue(dialog.isShowing());
  }

  @Test public void s12ExcelCardHoldsTheTerritoryInTheTemplateCells() throws Exception {
    Uri document = TerritoryFragmentList.exportS12ExcelFile(activity, territory(1, "12", "North"),
        new FileUtils.DocumentResult(out), 0, false);
    assertNotNull(document);

    StyleSheet book = new StyleSheet();
    assertTrue(book.loadFromFile(new File(out, "S12_12.xlsx")));
    StyleSheet.Sheet sheet = book.getSheet(0);
    ExportS12ExcelConfigurePreference.SettingsCard card = ExportS12ExcelConfigurePreference.GetSettingsCard(activity);
    System.out.println("HDR " + sheet.getOrCreateRow(2).getString(1, null) + "|" + sheet.getOrCreateRow(3).getString(2, null) + "|" + sheet.getOrCreateRow(9).getString(6, null));
    assertEquals("12", sheet.getOrCreateRow(card.Number.Row + 1).getString(card.Number.Col, null));
    assertEquals("North", sheet.getOrCreateRow(card.City.Row + 1).getString(card.City.Col, null));
    assertEquals("Hill side", sheet.getOrCreateRow(card.Description.Row + 1).getString(card.Description.Col, null));
  }

  @Test public void s13ExcelRecordHoldsTheAssignmentsInTheTemplateCells() throws Exception {
    TerritoryDatabase db = new TerritoryDatabase(activity, false);
    db.open();
    long territory = db.insertPlace("7", "North", 0, 0, 0, null, null, 0, null);
    CalendarDate completed = new CalendarDate(2024, 1, 5);
    CalendarDate started = new CalendarDate(2024, 2, 4);
    db.insertAssignment(territory, 0, db.createPublisher("Bob", "Ray", null, null, 0, 0, 0, 0, true, false, null, null, null),
        new CalendarDate(2024, 0, 8), completed, 0, 0, null);
    db.insertAssignment(territory, 0, db.createPublisher("Ann", "Lee", null, null, 0, 0, 0, 0, false, true, null, null, null),
        started, new CalendarDate(), 0, 0, null);
    db.close();
    PreferenceManager.getDefaultSharedPreferences(activity).edit()
        .putString("prefExportS13ExcelFolder", out.getAbsolutePath()).commit();

    // the runnable the S-13 menu starts for the enabled territories, this week
    Method excel = null;
    for (Method m : AssignmentListActivity.class.getDeclaredMethods())
      if (m.getName().equals("createExcelRunnable")) excel = m;
    excel.setAccessible(true);
    List<String> values = new ArrayList<>();
    values.add("0");
    ((Runnable) excel.invoke(null, FileUtils.ShareAction.Export, activity, new StringBuilder("territories.Disabled=?"),
        values, -2L, null, null, System.currentTimeMillis() / 86400000L, new Handler(Looper.getMainLooper()))).run();

    StyleSheet book = new StyleSheet();
    assertTrue(book.loadFromFile(new File(out, "S13_7.xlsx")));
    StyleSheet.Sheet sheet = book.getSheet(0);
    assertEquals("7", sheet.getOrCreateRow(6).getString(0, null));
    assertEquals(completed.formatLocalized(activity), sheet.getOrCreateRow(6).getString(1, null));
    assertTrue(sheet.getOrCreateRow(6).getString(2, "").contains("Ann"));
    assertEquals(started.formatLocalized(activity), sheet.getOrCreateRow(7).getString(2, null));
  }
}
