/*
 * Round-trips workbooks through StyleSheet: build one, write it into a temporary folder, load it
 * back, and often write it again, unzipping the parts to inspect the XML. The tests cover cell
 * texts, numbers and integers, a copied sheet, merged cells and header styles, a sheet copied
 * after a removal, a formula with an ampersand, and worksheet elements added by hand to the XML.
 * The save and unzip helpers are shared by all tests.
 */
package spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A workbook written by StyleSheet reads back through StyleSheet: texts, numbers, the copied
 * sheet, the merged cells and the styles.
 */
public class StyleSheetTest {
    /**
     * Each test gets a fresh folder that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writtenWorkbookReadsBackWithTextsNumbersStylesMergesAndCopiedSheet() throws Exception {
        StyleSheet book = new StyleSheet();
        StyleSheet.Sheet sheet = book.createSheetNamed("Cards");
        // The ampersand and angle brackets check that text is escaped on write and restored on
        // read.
        sheet.addHeadingRow("S-12 & <cards>");
        StyleSheet.Sheet.Row row = sheet.addRow();
        row.setString(0, "Centro").setStyle(sheet.getHeaderStyle());
        row.setNumber(1, 12.5);
        row.setInt(2, 7);
        // The merge is saved as A1:C1, the heading row across three columns.
        sheet.addMergeCell(0, 1, 2, 1);
        sheet.addColumnWidth(0, 20f);
        // The copy is made after the merge and the cells, so it carries both.
        StyleSheet.Sheet copy = book.copySheet(0, "Copy");
        // The copy's row 2 is the second row read back, list index 1, at column 3.
        copy.setText(3, 2, "only in the copy");

        File first = save(book, "first.xlsx");
        StyleSheet read = new StyleSheet();
        assertTrue(read.loadFromFile(first));

        assertEquals(2, read.getSheetCount());
        List<StyleSheet.Sheet.Row> rows = read.getSheet("Cards").getRows();
        assertEquals("S-12 & <cards>", rows.get(0).getString(0, null));
        assertEquals("Centro", rows.get(1).getString(0, null));
        assertEquals(12.5, rows.get(1).getNumber(1, 0), 0.0);
        assertEquals(7, rows.get(1).getInt(2, 0));
        // The original sheet has no cell at column 3, so the default comes back.
        assertEquals("", rows.get(1).getString(3, ""));
        List<StyleSheet.Sheet.Row> copied = read.getSheet("Copy").getRows();
        assertEquals("Centro", copied.get(1).getString(0, null));
        assertEquals(12.5, copied.get(1).getNumber(1, 0), 0.0);
        assertEquals("only in the copy", copied.get(1).getString(3, null));

        // What was read is written again: merges and styles come through the reader.
        Map<String, String> parts = unzip(save(read, "second.xlsx"));
        String styles = parts.get("xl/styles.xml");
        // The header style's bold and italic, its fill colour and its size 14 must survive the
        // read.
        assertTrue(styles, styles.contains("<b/><i/>"));
        assertTrue(styles, styles.contains("rgb=\"FFd9e5fa\""));
        assertTrue(styles, styles.contains("<sz val=\"14\"/>"));
        // Both the original sheet and its copy keep the merge.
        for (String part : new String[] {"xl/worksheets/sheet1.xml", "xl/worksheets/sheet2.xml"}) {
            assertTrue(parts.get(part), parts.get(part).contains("<mergeCell ref=\"A1:C1\"/>"));
        }
    }

    @Test
    public void sheetAddedAfterARemovalGetsAFreshIdAndSaves() throws Exception {
        // The S-12 export removes a sheet and then copies one: the copy must not reuse a live id.
        StyleSheet book = new StyleSheet();
        book.createSheetNamed("First");
        book.createSheetNamed("Second").addRow().setString(0, "kept");
        // After the removal "Second" is at index 0, so it is what gets copied.
        book.removeSheet(0);
        book.copySheet(0, "Copy");

        StyleSheet read = new StyleSheet();
        assertTrue(read.loadFromFile(save(book, "removed.xlsx")));
        assertEquals(2, read.getSheetCount());
        // The copy holds the cell of the sheet it came from.
        assertEquals("kept", read.getSheet("Copy").getRows().get(0).getString(0, null));
    }

    @Test
    public void formulaWithAmpersandSurvivesASecondSave() throws Exception {
        StyleSheet book = new StyleSheet();
        // The ampersand inside the formula must be escaped again on every save.
        book.createSheetNamed("Cards").addRow().setFormula(0, "=A2&\"x\"");

        StyleSheet read = new StyleSheet();
        assertTrue(read.loadFromFile(save(book, "first.xlsx")));
        File second = save(read, "second.xlsx");
        String sheet = unzip(second).get("xl/worksheets/sheet1.xml");
        // Reading unescapes the formula; a second save must write it as &amp; once more, and the
        // file must still load.
        assertTrue(sheet, sheet.contains("<f>A2&amp;\"x\"</f>"));
        assertTrue(new StyleSheet().loadFromFile(second));
    }

    @Test
    public void keptWorksheetChildrenAreSavedInTheirSchemaPlace() throws Exception {
        StyleSheet book = new StyleSheet();
        book.createSheetNamed("Cards").addRow().setString(0, "kept");
        Map<String, String> parts = unzip(save(book, "plain.xlsx"));
        // Adds sheetPr and dimension before sheetViews, and headerFooter at the end, none of which
        // StyleSheet writes itself.
        parts.put("xl/worksheets/sheet1.xml", parts.get("xl/worksheets/sheet1.xml").replace("</worksheet>",
                "<headerFooter><oddHeader>Cards</oddHeader></headerFooter></worksheet>").replace("<sheetViews>",
                "<sheetPr/><dimension ref=\"A1\"/><sheetViews>"));
        File edited = folder.newFile("edited.xlsx");
        // Rezips all parts, changed or not, so the edited file is still a whole workbook.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(edited))) {
            for (Map.Entry<String, String> part : parts.entrySet()) {
                zip.putNextEntry(new ZipEntry(part.getKey()));
                zip.write(part.getValue().getBytes("UTF-8"));
            }
        }

        StyleSheet read = new StyleSheet();
        assertTrue(read.loadFromFile(edited));
        String sheet = unzip(save(read, "second.xlsx")).get("xl/worksheets/sheet1.xml");
        // The kept elements come back in schema order: sheetPr, dimension and sheetViews in turn,
        // and headerFooter after pageMargins.
        assertTrue(sheet, sheet.indexOf("<sheetPr") < sheet.indexOf("<dimension")
                && sheet.indexOf("<dimension") < sheet.indexOf("<sheetViews")
                && sheet.indexOf("<pageMargins") < sheet.indexOf("<headerFooter><oddHeader>Cards"));
    }

    /**
     * Each name makes a new file in the temporary folder; a false return from write fails the
     * test.
     */
    private File save(StyleSheet book, String name) throws Exception {
        File file = folder.newFile(name);
        assertTrue(book.write(null, new FileOutputStream(file)));
        return file;
    }

    /**
     * Reads every zip entry into a map from part name to its UTF-8 text.
     */
    private static Map<String, String> unzip(File file) throws Exception {
        Map<String, String> parts = new HashMap<>();
        try (InputStream in = new java.io.FileInputStream(file); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of an entry, which ends the loop.
                for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                parts.put(entry.getName(), out.toString("UTF-8"));
            }
        }
        return parts;
    }
}
