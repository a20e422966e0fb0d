package spreadsheet;
import android.graphics.Bitmap;
import java.io.Closeable;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads and holds a workbook's styles and sheets. The readers use XmlPullParser event codes
 * directly: 2 is START_TAG, 3 is END_TAG and 4 is TEXT. Each reader loop returns on the first
 * END_TAG it meets. So every child handler must leave the parser on that child's own END_TAG, or
 * the enclosing loop ends early.
 */
public class StyleSheet {
    /**
     * A null namespace makes XmlPullParser.require skip the namespace check, so elements match by
     * local name alone.
     */
    private static final String NAMESPACE = null;
    private Font baseFont;
    private String appName;
    private String appVersion;
    private List sheetNames;
    private List drawings;
    private List pictures;
    private Colors colors;
    private ExtensionList extensionList;
    int activeTab = 0;
    private final List sheets = new ArrayList<>();
    private final List fonts = new ArrayList<>();
    private final List cellFormats = new ArrayList<>();
    private final List cellXfs = new ArrayList<>();
    private final List cellStyles = new ArrayList<>();
    private final List dxfs = new ArrayList<>();
    private final List fills = new ArrayList<>();
    private final List borders = new ArrayList<>();
    private final List numberFormats = new ArrayList<>();
    private DecimalFormat decimalFormat = null;
    private Font defaultFont;
    private Fill defaultFill;
    private Border border;
    private CellFormat defaultStyle;
    private SharedStrings sharedStrings;

    /**
     * index is matched against the sheetNum passed to readWorksheet.
     */
    private class SheetName {
        int index;
        String name;
    }

    public static class NumberFormat {
        private String formatCode;
        private int numFmtId;

        public NumberFormat() {
        }

        static String getFormatCode(NumberFormat numberFormat) {
            return numberFormat.formatCode;
        }

        static int getNumFmtId(NumberFormat numberFormat) {
            return numberFormat.numFmtId;
        }

        static void setFormatCode(NumberFormat numberFormat, String format) {
            numberFormat.formatCode = format;
        }

        static void setNumFmtId(NumberFormat numberFormat, int numFmtId) {
            numberFormat.numFmtId = numFmtId;
        }

        public void write(XmlWriter xmlWriter) {
            // A format without a code writes nothing. One built by getNumFormatById for an unknown
            // id has no code.
            if (this.formatCode != null) {
                xmlWriter.startEmptyElement("numFmt").intAttribute("numFmtId", this.numFmtId).attribute("formatCode", this.formatCode).endEmptyElement();
            }
        }

        public NumberFormat(int id) {
            this.numFmtId = id;
        }
    }

    public static class DifferentialFormat {
        public Font font;
        public Fill fill;
        public Border border;
        public NumberFormat numFmt;
        public Alignment alignment;
        public Protection protection;
        private int id;

        public DifferentialFormat(int id) {
            this.id = id;
        }

        static int getId(DifferentialFormat dxf) {
            return dxf.id;
        }

        /**
         * Each part is written only when set, in this fixed order, inside one dxf element.
         */
        public void write(XmlWriter writer) {
            writer.startElement("dxf");
            Font font = this.font;
            if (font != null) {
                font.write(writer);
            }
            Fill fill = this.fill;
            if (fill != null) {
                fill.write(writer);
            }
            Border border = this.border;
            if (border != null) {
                border.write(writer);
            }
            NumberFormat numberFormat = this.numFmt;
            if (numberFormat != null) {
                numberFormat.write(writer);
            }
            Alignment alignment = this.alignment;
            if (alignment != null) {
                alignment.writeTo(writer);
            }
            Protection protection = this.protection;
            if (protection != null) {
                protection.write(writer);
            }
            writer.endElement();
        }
    }

    private void readDxf(XmlPullParser parser, String name, DifferentialFormat dxf) throws IOException, XmlPullParserException {
        parser.require(2, NAMESPACE, name);
        while (true) {
            if (parser.next() == 3) {
                return;
            }
            if (parser.getEventType() == 2) {
                String nodeName = parser.getName();
                switch (nodeName) {
                    case "numFmt":
                        dxf.numFmt = readNumFormat(parser, nodeName, new NumberFormat());
                        break;
                    case "border":
                        // Parts inside a dxf are built as fresh objects with -1, not taken from
                        // the shared fonts, fills and borders lists.
                        dxf.border = readBorder(parser, nodeName, new Border(-1));
                        break;
                    case "alignment":
                        dxf.alignment = readAlignment(parser, nodeName);
                        break;
                    case "fill":
                        dxf.fill = parseFillPattern(parser, nodeName, new Fill(-1));
                        break;
                    case "font":
                        dxf.font = parseFontProperties(parser, nodeName, new Font(-1));
                        break;
                    case "protection":
                        dxf.protection = readProtection(parser, nodeName);
                        break;
                    default:
                        skipElement(parser);
                        break;
                }
            }
        }
    }

    private void readWorksheet(XmlPullParser parser, int sheetNum) throws IOException, XmlPullParserException {
        Sheet sheet = createSheetAt(sheetNum);
        List names = this.sheetNames;
        if (names != null) {
            // A later entry with the same index overrides an earlier one. With no match, the sheet
            // keeps whatever name createSheetAt gave it.
            for (SheetName sheetName : (List<SheetName>) names) {
                if (sheetName.index == sheetNum) {
                    sheet.name = sheetName.name;
                }
            }
        }
        parser.require(2, NAMESPACE, "worksheet");
        while (true) {
            if (parser.next() == 3) {
                return;
            }
            if (parser.getEventType() == 2) {
                String name = parser.getName();
                switch (name) {
                    case "mergeCells":
                        readMergeCells(parser, name, sheet);
                        break;
                    case "pageMargins":
                        readPageMargins(parser, name, Sheet.getPageMargins(sheet));
                        break;
                    case "pageSetup":
                        // Each pageSetup or printOptions element replaces the previous object.
                        // pageMargins instead updates the sheet's existing object in place.
                        Sheet.setPageSetup(sheet, new PageSetup());
                        readPageSetup(parser, name, Sheet.getPageSetup(sheet));
                        break;
                    case "printOptions":
                        Sheet.setPrintOptions(sheet, new PrintOptions());
                        readPrintOptions(parser, name, Sheet.getPrintOptions(sheet));
                        break;
                    case "cols":
                        parseCols(parser, name, sheet);
                        break;
                    case "sheetViews":
                        parseSheetViews(parser, name, sheet);
                        break;
                    case "hyperlinks":
                        readHyperlinks(parser, name, sheet);
                        break;
                    case "sheetData":
                        readSheetData(parser, name, sheet);
                        break;
                    case "sheetFormatPr":
                        readSheetFormatPr(parser, name, Sheet.getSheetFormat(sheet));
                        break;
                    case "drawing":
                        readDrawing(parser, name, sheet);
                        break;
                    default:
                        // Unrecognized worksheet children are collected into the preamble list,
                        // created on first use, in document order.
                        if (Sheet.getPreamble(sheet) == null) {
                            Sheet.setPreamble(sheet, new ArrayList<>());
                        }
                        Sheet.getPreamble(sheet).add(XmlWriter.readElement(parser, name));
                        break;
                }
            }
        }
    }

    // Parses ISO 8601 dates, including the week and ordinal-day forms; on a malformed value
    // the fields read so far are kept and the day falls back to 1.
    private static Date parseDate(String text) {
        int date = 1;
        int month = 0;
        int year = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        try {
            if (text != null) {
                if (text.length() > 0) {
                    String[] iso = text.split("T");
                    if (iso.length > 1) {
                        // The Z designator is dropped, so the clock fields are used as written.
                        // The time part is parsed before the date part.
                        String time = iso[1].replace("Z", "");
                        String[] tdata = time.split(":");
                        if (tdata.length > 1) {
                            hours = Integer.parseInt(tdata[0]);
                            minutes = Integer.parseInt(tdata[1]);
                            if (tdata.length > 2) {
                                seconds = Integer.parseInt(tdata[2]);
                            }
                        } else {
                            // Without colons the time is compact hhmmss, e.g. "143005" is
                            // 14:30:05.
                            hours = Integer.parseInt(time.substring(0, 2));
                            if (time.length() >= 4) {
                                minutes = Integer.parseInt(time.substring(2, 4));
                                if (time.length() >= 6) {
                                    seconds = Integer.parseInt(time.substring(4, 6));
                                }
                            }
                        }
                    }
                    String date2 = iso[0];
                    // Forms without a year, "--MM-DD" or "--MMDD", get year 0000 so the branches
                    // below parse them like full dates.
                    if (date2.startsWith("--")) {
                        if (date2.substring(2).contains("-")) {
                            date2 = "0000-" + date2.substring(2);
                        } else {
                            date2 = "0000" + date2.substring(2);
                        }
                    }
                    if (date2.contains("W")) {
                        String[] ddata = date2.split("-");
                        int week = 0;
                        int weekDay = 0;
                        if (ddata.length > 1) {
                            year = Integer.parseInt(ddata[0]);
                            // substring(1) drops the leading W of the week token.
                            week = Integer.parseInt(ddata[1].substring(1));
                            if (ddata.length > 2) {
                                weekDay = Integer.parseInt(ddata[2]);
                            }
                        } else {
                            // Compact form YYYYWwwD, as in "2021W053". Index 4 holds the W, so the
                            // week sits at 5 to 7 and the weekday at 7.
                            year = Integer.parseInt(date2.substring(0, 4));
                            if (date2.length() >= 6) {
                                week = Integer.parseInt(date2.substring(5, 7));
                                if (date2.length() >= 8) {
                                    weekDay = Integer.parseInt(date2.substring(7, 8));
                                }
                            }
                        }
                        Calendar calendar = Calendar.getInstance();
                        // Start from January 1 with the time zeroed, so only the week fields set
                        // next move the date.
                        calendar.set(year, 0, 1, 0, 0, 0);
                        // Calendar field 7 is DAY_OF_WEEK and 3 is WEEK_OF_YEAR. With no weekday
                        // given, 5 (Calendar.THURSDAY) is used. The week is resolved by the
                        // default locale's first-day-of-week and minimal-days rules.
                        calendar.set(7, weekDay == 0 ? 5 : weekDay);
                        calendar.set(3, week);
                        // Read back day (5), month (2, 0-based) and year (1). The year can differ
                        // from the parsed one when the week crosses a year boundary. For example,
                        // "2021-W05-3" sets year 2021, week 5, weekday 3.
                        date = calendar.get(5);
                        month = calendar.get(2) + 1;
                        year = calendar.get(1);
                    } else {
                        String[] ddata2 = date2.split("-");
                        if (ddata2.length == 2) {
                            year = Integer.parseInt(ddata2[0]);
                            // A three-digit second part is an ordinal day: "2021-032" is day 32,
                            // February 1. Otherwise it is a month, and the day is 1.
                            if (ddata2[1].length() == 3) {
                                int doy = Integer.parseInt(ddata2[1]);
                                Calendar calendar2 = Calendar.getInstance();
                                calendar2.set(year, 0, 1, 0, 0, 0);
                                // Field 6 is DAY_OF_YEAR; adding to it rolls across month ends.
                                calendar2.add(6, doy - 1);
                                date = calendar2.get(5);
                                month = calendar2.get(2) + 1;
                            } else {
                                month = Integer.parseInt(ddata2[1]);
                                date = 1;
                            }
                        } else if (ddata2.length > 2) {
                            year = Integer.parseInt(ddata2[0]);
                            month = Integer.parseInt(ddata2[1]);
                            date = Integer.parseInt(ddata2[2]);
                        } else if (date2.length() == 6) {
                            year = Integer.parseInt(date2.substring(0, 2));
                            if (year >= 70) {
                                year += 1900;
                            } else {
                                year += 2000;
                            }
                            month = Integer.parseInt(date2.substring(2, 4));
                            date = Integer.parseInt(date2.substring(4, 6));
                        } else if (date2.length() == 7) {
                            year = Integer.parseInt(date2.substring(0, 4));
                            int doy2 = Integer.parseInt(date2.substring(4, 7));
                            Calendar calendar3 = Calendar.getInstance();
                            calendar3.set(year, 0, 1, 0, 0, 0);
                            calendar3.add(6, doy2 - 1);
                            date = calendar3.get(5);
                            month = calendar3.get(2) + 1;
                        } else {
                            year = Integer.parseInt(date2.substring(0, 4));
                            if (date2.length() >= 6) {
                                month = Integer.parseInt(date2.substring(4, 6));
                                if (date2.length() >= 8) {
                                    date = Integer.parseInt(date2.substring(6, 8));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ignoreException(e);
            date = 1;
        }
        // The Date constructor takes years since 1900 and a 0-based month, hence the -1900 and -1.
        // It reads the fields in the default time zone and normalizes out-of-range values.
        Date d = new Date(year - 1900, month - 1, date, hours, minutes, seconds);
        return d;
    }

    /**
     * Returns null when the attribute is missing. An id not among dxfs yields a new
     * DifferentialFormat that is not added to the list, so each lookup of it gets a different
     * object.
     */
    private DifferentialFormat getDxfById(XmlPullParser parser, String name) {
        int id = getIntAttribute(parser, name, -1);
        if (id == -1) {
            return null;
        }
        for (DifferentialFormat dxf : (List<DifferentialFormat>) this.dxfs) {
            if (DifferentialFormat.getId(dxf) == id) {
                return dxf;
            }
        }
        DifferentialFormat dxfDefault = new DifferentialFormat(id);
        return dxfDefault;
    }

    private static String formatDate(Date date) {
        // The Z is a literal character while the date is formatted in the default time zone.
        // Seconds are not written, so a parse-then-format round trip drops them.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'").format(date);
    }

    private void readDxfs(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(2, NAMESPACE, name);
        int count = 0;
        while (true) {
            int i = parser.next();
            if (i != 3) {
                if (parser.getEventType() == 2) {
                    String tag = parser.getName();
                    if (tag.equals("dxf")) {
                        // The count passed here is the dxf's 0-based position among dxf children;
                        // skipped children do not advance it.
                        DifferentialFormat dxf = addDxf(count);
                        readDxf(parser, tag, dxf);
                        count++;
                    } else {
                        skipElement(parser);
                    }
                }
            } else {
                return;
            }
        }
    }

    private Drawing getDrawingById(int id) {
        for (Drawing drawing : (List<Drawing>) this.drawings) {
            if (Drawing.getId(drawing) == id) {
                return drawing;
            }
        }
        return null;
    }

    /**
     * Same rules as getDxfById: null for a missing attribute, and a new object outside cellFormats
     * for an unknown id.
     */
    private CellFormat getCellFormatById(XmlPullParser parser, String name) {
        int id = getIntAttribute(parser, name, -1);
        if (id == -1) {
            return null;
        }
        for (CellFormat f2 : (List<CellFormat>) this.cellFormats) {
            if (CellFormat.getFormatIndex(f2) == id) {
                return f2;
            }
        }
        return new CellFormat(id);
    }

    private static String escapeXml(String s2) {
        // The & must be replaced first; otherwise the & inside a produced "&lt;" would turn into
        // "&amp;lt;". Only & and < are escaped, so quotes and > pass through unchanged.
        return s2.replace("&", "&amp;").replace("<", "&lt;");
    }

    private void readCellFormats(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(2, NAMESPACE, name);
        int count = 0;
        while (true) {
            int i = parser.next();
            if (i != 3) {
                if (parser.getEventType() == 2) {
                    String tag = parser.getName();
                    if (tag.equals("xf")) {
                        // The count is the xf's 0-based position among xf children; skipped
                        // children do not advance it.
                        CellFormat format = addCellStyle(count);
                        readCellXf(parser, tag, format);
                        count++;
                    } else {
                        skipElement(parser);
                    }
                }
            } else {
                return;
            }
        }
    }

    // Skips the current element together with all of its children.
    private void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Must be called on a START_TAG. It returns with the parser on the matching END_TAG, so
        // the caller's next() moves past the skipped element. The depth counts nested starts
        // against ends.
        if (parser.getEventType() != 2) {
            throw new IllegalStateException();
        }
        parser.getName();
        int depth = 1;
        while (depth != 0) {
            int i = parser.next();
            switch (i) {
                case 2:
                    depth++;
                    parser.getName();
                    for (int i2 = 0; i2 < parser.getAttributeCount(); i2++) {
                        parser.getAttributeName(i2);
                        parser.getAttributeValue(i2);
                    }
                    break;
                case 3:
                    depth--;
                    parser.getName();
                    break;
                case 4:
                    parser.getText();
                    break;
            }
        }
    }

    private Sheet.Cell.CellFormula readCellFormula(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(2, NAMESPACE, name);
        Sheet.Cell.CellFormula formula = new Sheet.Cell.CellFormula("");
        // Each attribute falls back to the value the new formula already holds, so a missing
        // attribute keeps its default.
        Sheet.Cell.CellFormula.setAca(formula, getIntAttribute(parser, "aca", Sheet.Cell.CellFormula.getAca(formula)));
        Sheet.Cell.CellFormula.setBx(formula, getIntAttribute(parser, "bx", Sheet.Cell.CellFormula.getBx(formula)));
        Sheet.Cell.CellFormula.setCa(formula, getIntAttribute(parser, "ca", Sheet.Cell.CellFormula.getCa(formula)));
        Sheet.Cell.CellFormula.setDel1(formula, getIntAttribute(parser, "del1", Sheet.Cell.CellFormula.getDel1(formula)));
        Sheet.Cell.CellFormula.setDel2(formula, getIntAttribute(parser, "del2", Sheet.Cell.CellFormula.getDel2(formula)));
        Sheet.Cell.CellFormula.setDt2D(formula, getIntAttribute(parser, "dt2D", Sheet.Cell.CellFormula.getDt2D(formula)));
        Sheet.Cell.CellFormula.setR1(formula, getStringAttribute(parser, "r1", Sheet.Cell.CellFormula.getR1(formula)));
        Sheet.Cell.CellFormula.setR2(formula, getStringAttribute(parser, "r2", Sheet.Cell.CellFormula.getR2(formula)));
        Sheet.Cell.CellFormula.setRef(formula, getStringAttribute(parser, "ref", Sheet.Cell.CellFormula.getRef(formula)));
        Sheet.Cell.CellFormula.setSi(formula, getIntAttribute(parser, "si", Sheet.Cell.CellFormula.getSi(formula)));
        Sheet.Cell.CellFormula.setT(formula, getStringAttribute(parser, "t", Sheet.Cell.CellFormula.getT(formula)));
        // Attributes are only available while the parser is on the START_TAG, so they must be read
        // before readText advances it.
        Sheet.Cell.CellFormula.setFormulaText(formula, readText(parser));
        return formula;
    }

    /**
     * Returns the number between the prefix and the first suffix: ("rId12.xml", "rId", ".xml")
     * gives 12. It returns -1 for null or empty input, or when the suffix is absent or at index 0.
     * Only the prefix's length is used, not its text, and non-digits throw NumberFormatException.
     */
    private static int parseIndexedId(String s2, String prefix, String suffix) {
        if (!isEmpty(s2)) {
            int index = s2.indexOf(suffix);
            if (index > 0) {
                return Integer.parseInt(s2.substring(prefix.length(), index));
            }
            return -1;
        }
        return -1;
    }

    private Fill.GradientFill readGradientFill(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(2, NAMESPACE, name);
        Fill.GradientFill fill = new Fill.GradientFill();
        fill.top = getFloatAttribute(parser, "top", fill.top);
        fill.bottom = getFloatAttribute(parser, "bottom", fill.bottom);
        fill.left = getFloatAttribute(parser, "left", fill.left);
        fill.right = getFloatAttribute(parser, "right", fill.right);
        fill.degree = getIntAttribute(parser, "degree", fill.degree);
        // type defaults to "" rather than to the fill's current value. All attributes are read
        // before the loop, since next() leaves the START_TAG.
        fill.type = getStringAttribute(parser, "type", "");
        while (parser.next() != 3) {
            if (parser.getEventType() == 2) {
                String nodeName = parser.getName();
                if (nodeName.equals("stop")) {
                    fill.addStop(parseGradientStop(parser, nodeName));
                } else {
                    skipElement(parser);
                }
            }
        }
        return fill;
    }

    private void readHyperlink(XmlPullParser parser, String name, Sheet sheet, int count) throws IOException, XmlPullParserException {
        parser.require(2, NAMESPACE, name);
        String id = getStringAttribute(parser, "r:id", "");
        String ref = getStringAttribute(parser, "ref", "");
        if (!ref.equals("")) {
            Sheet.Hyperlink hyperlink = new Sheet.Hyperlink(id, ref);
            Sheet.addHyperlink(sheet, hyperlink);
        }
        // nextTag moves from this empty element's START_TAG to its END_TAG, keeping the enclosing
        // loop aligned. A hyperlink without ref is consumed but not stored.
        parser.nextTag();
    }

    private void readHyperlinks(XmlPullParser parser, String name, Sheet sheet) throws IOException, XmlPullParserException {
        parser.require(2, NAMESPACE, name);
        int count = 0;
        while (true) {
            int i = parser.next();
            if (i != 3) {
                if (parser.getEventType() == 2) {
                    String tag = parser.getName();
                    if (tag.equals("hyperlink")) {
                        readHyperlink(parser, tag, sheet, count);
                        count++;
                    } else {
                        skipElement(parser);
                    }
                }
            } else {
                return;
            }
        }
    }

    static DecimalFormat getDecimalFormat(StyleSheet styleSheet) {
        return styleSheet.decimalFormat;
    }

    private void readMergeCell(XmlPullParser parser, String name, Sheet sheet, int count) throws IOException, XmlPullParserException {
        parser.require(2, NAMESPACE, name);
        String ref = getStringAttribute(parser, "ref", "");
        if (!ref.equals("")) {
            Sheet.MergeCell mergeCell = new Sheet.MergeCell(ref);
            Sheet.addMergeCell(sheet, mergeCell);
        }
        // A mergeCell without ref is consumed but not stored.
        parser.nextTag();
    }

    static List getDrawings(StyleSheet styleSheet) {
        return styleSheet.drawings;
    }

    private void readMergeCells(XmlPullParser parser, String name, Sheet sheet) throws IOException, XmlPullParserException {
        parser.require(2, NAMESPACE, name);
        int count = 0;
        while (true) {
            int i = parser.next();
            if (i != 3) {
                if (parser.getEventType() == 2) {
                    String tag = parser.getName();
                    if (tag.equals("mergeCell")) {
                        readMergeCell(parser, tag, sheet, count);
                        count++;
                    } else {
                        skipElement(parser);
                    }
                }
            } else {
                return;
            }
        }
    }

    static SharedStrings getSharedStrings(StyleSheet styleSheet) {
        return styleSheet.sharedStrings;
    }

    private NumberFormat readNumFormat(XmlPullParser parser, String name, NumberFormat format) throws IOException, XmlPullParserException {
        parser.require(2, NAMESPACE, name);
        NumberFormat.setNumFmtId(format, getIntAttribute(parser, "numFmtId", NumberFormat.getNumFmtId(format)));
        // Read before nextTag moves off the START_TAG. Missing attributes keep the format's
        // current values.
        NumberFormat.setFormatCode(format, getStringAttribute(parser, "formatCode", NumberFormat.getFormatCode(format)));
        parser.nextTag();
        return format;
    }

    static List getSheets(StyleSheet styleSheet) {
        return styleSheet.sheets;
    }

    /**
     * A repeated numFmtId updates the code of the first entry instead of adding a second one.
     * Anything already holding that entry sees the new code.
     */
    private void addNumFormat(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        NumberFormat format = new NumberFormat();
        readNumFormat(parser, name, format);
        for (NumberFormat f2 : (List<NumberFormat>) this.numberFormats) {
            if (NumberFormat.getNumFmtId(f2) == NumberFormat.getNumFmtId(format)) {
                NumberFormat.setFormatCode(f2, NumberFormat.getFormatCode(format));
                return;
            }
        }
        this.numberFormats.add(format);
    }

    static void setDecimalFormat(StyleSheet styleSheet, DecimalFormat format) {
        styleSheet.decimalFormat = format;
    }

    private static void ignoreException(Exception e) {
    }

    /**
     * Same rules as getDxfById: null for a missing attribute, and a new object outside
     * numberFormats for an unknown id.
     */
    private NumberFormat getNumFormatById(XmlPullParser parser, String name) {
        int id = getIntAttribute(parser, name, -1);
        if (id == -1) {
            return null;
        }
        for (NumberFormat f2 : (List<NumberFormat>) this.numberFormats) {
            if (NumberFormat.getNumFmtId(f2) == id) {
                return f2;
            }
        }
        return new NumberFormat(id);
    }

    static Drawing defaultDrawingOf(StyleSheet styleSheet) {
        return styleSheet.getDefaultDrawing();
    }

    private static boolean parseBoolean(String boolAttr) {
        // Only "1" and "true" count, case-sensitively. A null argument throws
        // NullPointerException.
        return boolAttr.equals("1") || boolAttr.equals("true");
    }

    private void readNumFormats(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(2, NAMESPACE, name);
        while (true) {
            int i = parser.next();
            if (i == 3) {
                return;
            }
            if (parser.getEventType() == 2) {
                String tag = parser.getName();
                if (tag.equals("numFmt")) {
                    addNumFormat(parser, tag);
                } else {
                    skipElement(parser);
                }
            }
        }
    }

    static Picture addImageOf(StyleSheet styleSheet, Bitmap bitmap) {
        return styleSheet.addImage(bitmap);
    }

    private static boolean isEmpty(String s2) {
        return s2 == null || s2.length() == 0;
    }

    private void readPageMargins(XmlPullParser parser, String name, PageMargins pageMargins) throws IOException, XmlPullParserException {
        parser.require(2, NAMESPACE, name);
        PageMargins.setTop(pageMargins, getFloatAttribute(parser, "top", PageMargins.getTop(pageMargins)));
        PageMargins.setBottom(pageMargins, getFloatAttribute(parser, "bottom", PageMargins.getBottom(pageMargins)));
        PageMargins.setLeft(pageMargins, getFloatAttribute(parser, "left", PageMargins.getLeft(pageMargins)));
        PageMargins.setRight(pageMargins, getFloatAttribute(parser, "right", PageMargins.getRight(pageMargins)));
        PageMargins.setHeader(pageMargins, getFloatAttribute(parser, "header", PageMargins.getHeader(pageMargins)));
        PageMargins.setFooter(pageMargins, getFloatAttribute(parser, "footer", PageMargins.getFooter(pageMargins)));
        parser.nextTag();
    }

    static Drawing getDrawingOf(StyleSheet styleSheet, int id) {
        return styleSheet.getDrawingById(id);
    }

    private void readPageSetup(XmlPullParser parser, String name, PageSetup pageSetup) throws IOException, XmlPullParserException {
        parser.require(2, NAMESPACE, name);
        PageSetup.setBlackAndWhite(pageSetup, getIntAttribute(parser, "blackAndWhite", PageSetup.getBlackAndWhite(pageSetup)));
        PageSetup.setCellComments(pageSetup, getStringAttribute(parser, "cellComments", PageSetup.getCellComments(pageSetup)));
        PageSetup.setCopies(pageSetup, getIntAttribute(parser, "copies", PageSetup.getCopies(pageSetup)));
        PageSetup.setDraft(pageSetup, getIntAttribute(parser, "draft", PageSetup.getDraft(pageSetup)));
        PageSetup.setErrors(pageSetup, getStringAttribute(parser, "errors", PageSetup.getErrors(pageSetup)));
        PageSetup.setFirstPageNumber(pageSetup, getIntAttribute(parser, "firstPageNumber", PageSetup.getFirstPageNumber(pageSetup)));
        PageSetup.setUseFirstPageNumber(pageSetup, getIntAttribute(parser, "useFirstPageNumber", PageSetup.getUseFirstPageNumber(pageSetup)));
        PageSetup.setFitToHeight(pageSetup, getIntAttribute(parser, "fitToHeight", PageSetup.getFitToHeight(pageSetup)));
        PageSetup.setFitToWidth(pageSetup, getIntAttribute(parser, "fitToWidth", PageSetup.getFitToWidth(pageSetup)));
        PageSetup.setHorizontalDpi(pageSetup, getIntAttribute(parser, "horizontalDpi", PageSetup.getHorizontalDpi(pageSetup)));
        PageSetup.setVerticalDpi(pageSetup, getIntAttribute(parser, "verticalDpi", PageSetup.getVerticalDpi(pageSetup)));
        String orientation = getStringAttribute(parser, "orientation", "");
        // A missing or unrecognized orientation leaves the current value unchanged.
        switch (orientation) {
            case "portrait":
                PageSetup.setOrientation(pageSetup, PageSetup.Orientation.portrait);
                break;
            case "default":
                PageSetup.setOrientation(pageSetup, PageSetup.Orientation.Default);
                break;
            case "landscape":
                PageSetup.setOrientation(pageSetup, PageSetup.Orientation.landscape);
                break;
        }
        PageSetup.setPageOrder(pageSetup, getStringAttribute(parser, "pageOrder", PageSetup.getPageOrder(pageSetup)));
        PageSetup.setPaperSize(pageSetup, getIntAttribute(parser, "paperSize", PageSetup.getPaperSize(pageSetup)));
        PageSetup.setScale(pageSetup, getIntAttribute(parser, "scale", PageSetup.getScale(pageSetup)));
        PageSetup.setUsePrinterDefaults(pageSetup, getIntAttribute(parser, "usePrinterDefaults", PageSetup.getUsePrinterDefaults(pageSetup)));
        parser.nextTag();
    }

    static void closeStream(Closeable closeable) {
        closeQuietly(closeable);
    }
}
