package spreadsheet;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StyleSheet {
    /**
     * Passed as the namespace to every require call; a null namespace makes XmlPullParser skip the
     * namespace check and match on event type and name only.
     */
    private static final String EMPTY_REF = null;
    private final List sheets = new ArrayList<>();
    private final List fonts = new ArrayList<>();
    private final List borders =new ArrayList<>();
    private final List cellXfs = new ArrayList<>();
    private final List cellFormats = new ArrayList<>();
    private final List dxfs =new ArrayList<>();
    private final List fills = new ArrayList<>();
    private final List borders2 = new ArrayList<>();
    private final List borderList =new ArrayList<>();
    private String appName;
    private String appVersion;
    private List mergeCells;
    private List drawings;
    private List cellStyles;
    private Colors colors;
    private Font baseFont2;
    private Border border;
    private Fill defaultFill;
    private WorkbookProperties alignment;
    private CellFormat defaultStyle;
    private SharedStrings sharedStrings;
    int activeTab = 0;
    public static class PhoneticRun {
        private RichText text;
        private int endBase;
        private int startBase;
        public void write(XmlWriter writer) {
            writer.beginTag("rPh");
            writer.attribute("eb", endBase);
            writer.attribute("sb", startBase);
            writer.endTag();
            if (text != null) {
                text.write(writer);
            }
            writer.endTag();
        }

        static void setEndBase(PhoneticRun run, int value) {
            run.endBase = value;
        }

        static void setStartBase(PhoneticRun run, int value) {
            run.startBase = value;
        }

        static void setText(PhoneticRun run, RichText value) {
            run.text = value;
        }
    }

    /**
     * Phonetic properties. Each field is written only when non-null; the font is emitted as its
     * family index.
     */
    public static class PhoneticPr {
        public Font font;
        public String type;
        public String alignment;
        public void write(XmlWriter writer) {
            writer.openTag("phoneticPr");
            if (font != null) {
                writer.attribute("fontId", Font.getFamilyIndex(font));
            }
            if (alignment != null) {
                writer.attribute("alignment", alignment);
            }
            if (type != null) {
                writer.attribute("type", type);
            }
            writer.closeTag();
        }
    }

    /**
     * Cell protection flags where -1 means "not given", so an absent attribute stays absent when
     * written back.
     */
    public static class CellProtection {
        public int locked = -1;
        public int hidden = -1;
        /**
         * Only flags other than -1 are written, so a reader that kept the -1 default produces a
         * bare protection tag.
         */
        public void write(XmlWriter writer) {
            writer.openTag("protection");
            if (hidden != -1) {
                writer.attribute("hidden", hidden);
            }
            if (locked != -1) {
                writer.attribute("locked", locked);
            }
            writer.closeTag();
        }
    }

    /**
     * One package relationship entry. The id, type, target and target mode are kept as read.
     */
    private static class Relationship {
        private String id;
        private String type;
        private String target;
        private String targetMode;

        /**
         * Builds an id from the index, e.g. index 2 gives "rId2"; the type and target are left
         * null.
         */
        public Relationship(int index) {
            id = "rId" + index;
        }

        public Relationship(String id2, String type2, String target2, String targetMode2) {
            id = id2;
            type = type2;
            target = target2;
            targetMode = targetMode2;
        }

        static String getId(Relationship rel) {
            return rel.id;
        }

        static String getTarget(Relationship rel) {
            return rel.target;
        }

        static void setTarget(Relationship rel, String value) {
            rel.target = value;
        }

        static void setType(Relationship rel, String value) {
            rel.type = value;
        }

        /**
         * Returns a new Relationship with the same four string values.
         */
        public Relationship copy() {
            return new Relationship(id, type, target, targetMode);
        }

        /**
         * Id and Type are always written; Target and TargetMode are omitted when blank, so the ""
         * defaults from readRelationship do not come back as empty attributes.
         */
        public void write(XmlWriter writer) {
            writer.openTag("Relationship").attribute("Id", id).attribute("Type", type);
            if (!isBlank(target)) {
                writer.attribute("Target", target);
            }
            if (!isBlank(targetMode)) {
                writer.attribute("TargetMode", targetMode);
            }
            writer.closeTag();
        }
    }

    /**
     * Every attribute falls back to the new pane's own current value, so a missing attribute keeps
     * its default. nextTag then expects the element to be empty.
     */
    private void readPane(XmlPullParser parser, String tag, SheetViews.Selection.Pane pane) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        SheetViews.Selection.Pane pane2 = new SheetViews.Selection.Pane();
        SheetViews.Selection.Pane.setActivePane(pane2, getStringAttribute(parser, "activePane", SheetViews.Selection.Pane.getActivePane(pane2)));
        SheetViews.Selection.Pane.setState(pane2, getStringAttribute(parser, "state", SheetViews.Selection.Pane.getState(pane2)));
        SheetViews.Selection.Pane.setPaneTopLeftCell(pane2, getStringAttribute(parser, "topLeftCell", SheetViews.Selection.Pane.getPaneTopLeftCell(pane2)));
        SheetViews.Selection.Pane.setXSplit(pane2, getFloatAttribute(parser, "xSplit", SheetViews.Selection.Pane.getXSplit(pane2)));
        SheetViews.Selection.Pane.setYSplit(pane2, getFloatAttribute(parser, "ySplit", SheetViews.Selection.Pane.getYSplit(pane2)));
        parser.nextTag();
    }

    static String formatDate2(Date date) {
        return formatDate(date);
    }

    /**
     * Reads a workbook package entry by entry in zip order and returns true only when at least one
     * sheet is known afterwards. The stream is closed in the finally block even when parsing
     * throws.
     */
    private boolean readWorkbook(FileInputStream f) throws IOException, XmlPullParserException {
        ZipInputStream zis = null;
        try {
            // The lists are cleared first so that reading a second file does not append to the
            // results of the first.
            fonts.clear();
            fills.clear();
            cellXfs.clear();
            borders.clear();
            borderList.clear();
            cellFormats.clear();
            dxfs.clear();
            borders2.clear();
            if (drawings != null) {
                drawings.clear();
            }
            if (cellStyles != null) {
                cellStyles.clear();
            }
            zis = new ZipInputStream(f);
            // Each branch consumes the current entry from the same ZipInputStream, so every reader
            // must stop at the end of its entry and must not close the stream.
            for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
                int d;
                String name = ze.getName();
                if (name.startsWith("xl/worksheets/sheet")) {
                    d = parseIndexedId(name, "xl/worksheets/sheet", ".xml");
                    // Negative ids from parseIndexedId are skipped rather than read.
                    if (d >= 0) {
                        readDrawing(zis, d);
                    }
                } else if (name.equals("xl/sharedStrings.xml")) {
                    readSharedStringsZip(zis);
                } else if (name.equals("xl/styles.xml")) {
                    readStyleSheet(zis);
                } else if (name.equals("xl/workbook.xml")) {
                    readWorkbook(zis);
                } else if (name.startsWith("xl/media/")) {
                    if (cellStyles == null) {
                        cellStyles = new ArrayList();
                    }
                    // Images are numbered from 1 in the order they appear, e.g. the third media
                    // entry gets 3.
                    Picture image = new Picture(cellStyles.size() + 1);
                    Picture.setName(image, name.substring("xl/media/".length()));
                    Picture.setData(image, readBytes(zis));
                    cellStyles.add(image);
                } else if (name.startsWith("xl/drawings/drawing")) {
                    d = parseIndexedId(name, "xl/drawings/drawing", ".xml");
                    if (d >= 0) {
                        readDrawingStream(zis, d);
                    }
                } else if (name.startsWith("xl/drawings/_rels/drawing")) {
                    d = parseIndexedId(name, "xl/drawings/_rels/drawing", ".xml.rels");
                    // Relationships are attached only when the drawing lookup returns an object;
                    // otherwise the entry is skipped without being read.
                    if (d >= 0) {
                        Drawing list = getFillById(d);
                        if (list != null) {
                            // The list is created lazily, and later rels entries for the same
                            // drawing add to it.
                            if (Drawing.getRelationships(list) == null) {
                                Drawing.setRelationships(list, new ArrayList());
                            }
                            readRelationships(zis, Drawing.getRelationships(list));
                        }
                    }
                } else if (name.startsWith("xl/worksheets/_rels/sheet")) {
                    d = parseIndexedId(name, "xl/worksheets/_rels/sheet", ".xml.rels");
                    if (d >= 0) {
                        // As with drawings, sheet relationships are kept only when the sheet
                        // lookup returns non-null.
                        Sheet sheet = findSheetById(d);
                        if (sheet != null) {
                            if (Sheet.getRelationships(sheet) == null) {
                                Sheet.setRelationships(sheet, new ArrayList());
                            }
                            readRelationships(zis, Sheet.getRelationships(sheet));
                        }
                    }
                }
            }
        } finally {
            closeQuietly(zis);
        }
        // Index 0 of each list is treated as the default. When the file supplied none, the current
        // default is inserted; otherwise the first entry read replaces it.
        if (fonts.size() == 0) {
            fonts.add(baseFont2);
        } else {
            baseFont2 = (Font) fonts.get(0);
        }
        if (fills.size() == 0) {
            fills.add(defaultFill);
        } else {
            defaultFill = (Fill) fills.get(0);
        }
        if (borders2.size() == 0) {
            borders2.add(border);
        } else {
            border = (Border) borders2.get(0);
        }
        if (cellXfs.size() == 0) {
            cellXfs.add(defaultStyle);
        } else {
            defaultStyle = (CellFormat) cellXfs.get(0);
        }
        if (getSheetCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads patternType from the start tag, then fgColor and bgColor children. Unknown children
     * are skipped whole, so the END_TAG that ends the loop belongs to this fill.
     */
    private Fill.PatternFill readPatternFill(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        Fill.PatternFill patternFill = new Fill.PatternFill();
        patternFill.type = getStringAttribute(parser, "patternType", patternFill.type);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String n = parser.getName();
                switch (n) {
                    case "fgColor":
                        patternFill.fgColor = readColor(parser, n);
                        break;
                    case "bgColor":
                        patternFill.bgColor = readColor(parser, n);
                        break;
                    default:
                        skipElement(parser);
                        break;
                }
            }
        }
        return patternFill;
    }

    static String escapeText(String text) {
        return escapeXml(text);
    }

    /**
     * Reads fontId, type and alignment from child elements; anything else is skipped. The parser
     * must end on this element's end tag.
     */
    private PhoneticPr readPhoneticPr(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        PhoneticPr pr = new PhoneticPr();
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String n = parser.getName();
                switch (n) {
                    case "fontId":
                        pr.font = findFontById(parser, n);
                        break;
                    case "type":
                        pr.type = getStringAttribute(parser, n, "");
                        break;
                    case "alignment":
                        pr.alignment = getStringAttribute(parser, n, "");
                        break;
                    default:
                        skipElement(parser);
                        break;
                }
            }
        }
        parser.require(XmlPullParser.END_TAG, EMPTY_REF, tag);
        return pr;
    }

    static int indexOfIn(String s, String prefix, String suffix) {
        return parseIndexedId(s, prefix, suffix);
    }

    /**
     * Attributes are read while the parser still sits on the START_TAG, the only state where they
     * are available. nextTag then moves to the end tag, so the element is treated as having no
     * children.
     */
    private Alignment readAlignment(XmlPullParser p, String tag) throws IOException, XmlPullParserException {
        p.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        Alignment a = new Alignment();
        a.horizontal = readHorizontal(p, "horizontal");
        a.vertical = readVertical(p, "vertical");
        a.readingOrder = readReadingOrder(p, "readingOrder");
        a.indent = getIntAttribute(p, "indent", a.indent);
        a.relativeIndent = getIntAttribute(p, "relativeIndent", a.relativeIndent);
        a.shrinkToFit = getIntAttribute(p, "shrinkToFit", a.shrinkToFit);
        a.wrapText = getIntAttribute(p, "wrapText", a.wrapText);
        a.textRotation = getIntAttribute(p, "textRotation", a.textRotation);
        a.justifyLastLine = getIntAttribute(p, "justifyLastLine", a.justifyLastLine);
        p.nextTag();
        return a;
    }

    /**
     * Reads the text and the eb/sb values from child elements; eb and sb default to 0 when their
     * attribute is missing.
     */
    private PhoneticRun readPhoneticRun(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        PhoneticRun r = new PhoneticRun();
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String n = parser.getName();
                switch (n) {
                    case "t":
                        PhoneticRun.setText(r, parseRichText(parser, n));
                        break;
                    case "eb":
                        PhoneticRun.setEndBase(r, getIntAttribute(parser, n, 0));
                        break;
                    case "sb":
                        PhoneticRun.setStartBase(r, getIntAttribute(parser, n, 0));
                        break;
                    default:
                        skipElement(parser);
                        break;
                }
            }
        }
        parser.require(XmlPullParser.END_TAG, EMPTY_REF, tag);
        return r;
    }

    static boolean isBlank(String s) {
        return isEmpty(s);
    }

    /**
     * Any unlisted or missing value maps to Automatic, so an element without a horizontal
     * attribute still gets a non-null value.
     */
    private Alignment.HorizontalAlignment readHorizontal(XmlPullParser p, String attr) {
        String e = getStringAttribute(p, attr, "");
        switch (e) {
            case "center":
                return Alignment.HorizontalAlignment.Center;
            case "centerContinuous":
                return Alignment.HorizontalAlignment.CenterContinuous;
            case "justify":
                return Alignment.HorizontalAlignment.Justify;
            case "general":
                return Alignment.HorizontalAlignment.General;
            case "fill":
                return Alignment.HorizontalAlignment.Fill;
            case "left":
                return Alignment.HorizontalAlignment.Left;
            case "right":
                return Alignment.HorizontalAlignment.Right;
            case "distributed":
                return Alignment.HorizontalAlignment.Distributed;
            default:
                return Alignment.HorizontalAlignment.Automatic;
        }
    }

    private void readPrintOptions(XmlPullParser parser, String tag, ConditionalFormats options) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        ConditionalFormats.setGridLines(options, getIntAttribute(parser, "", ConditionalFormats.getGridLines(options)));
        ConditionalFormats.setGridLinesSet(options, getIntAttribute(parser, "", ConditionalFormats.getGridLinesSet(options)));
        ConditionalFormats.setDraft(options, getIntAttribute(parser, "", ConditionalFormats.getDraft(options)));
        ConditionalFormats.setHorizontalCentered(options, getIntAttribute(parser, "", ConditionalFormats.getHorizontalCentered(options)));
        ConditionalFormats.setVerticalCentered(options, getIntAttribute(parser, "", ConditionalFormats.getVerticalCentered(options)));
        parser.nextTag();
    }

    /**
     * As with horizontal, anything unrecognised or missing becomes Automatic.
     */
    private Alignment.VerticalAlignment readVertical(XmlPullParser p, String attr) {
        String e = getStringAttribute(p, attr, "");
        switch (e) {
            case "bottom":
                return Alignment.VerticalAlignment.Bottom;
            case "center":
                return Alignment.VerticalAlignment.Center;
            case "justify":
                return Alignment.VerticalAlignment.Justify;
            case "top":
                return Alignment.VerticalAlignment.Top;
            case "distributed":
                return Alignment.VerticalAlignment.Distributed;
            default:
                return Alignment.VerticalAlignment.Automatic;
        }
    }

    /**
     * Missing attributes keep the -1 "not given" value of a new CellProtection.
     */
    private CellProtection readProtection(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, name);
        CellProtection p = new CellProtection();
        p.hidden = getIntAttribute(parser, "hidden", p.hidden);
        p.locked = getIntAttribute(parser, "locked", p.locked);
        parser.nextTag();
        return p;
    }

    private Border readBorderAt(XmlPullParser p, String tag, int index) throws IOException, XmlPullParserException {
        return readBorder(p, tag, newBorder(index));
    }

    /**
     * Matches the integer against the enum ordinals, so reordering ReadingOrder changes how files
     * are read. A missing attribute (-1) or an unmatched number gives null.
     */
    private Alignment.ReadingOrder readReadingOrder(XmlPullParser p, String attr) {
        int e = getIntAttribute(p, attr, -1);
        if (e == Alignment.ReadingOrder.LeftToRight.ordinal()) {
            return Alignment.ReadingOrder.LeftToRight;
        }
        if (e == Alignment.ReadingOrder.RightToLeft.ordinal()) {
            return Alignment.ReadingOrder.RightToLeft;
        }
        if (e == Alignment.ReadingOrder.ContextDependent.ordinal()) {
            return Alignment.ReadingOrder.ContextDependent;
        }
        return null;
    }

    /**
     * Every border created here is appended to borders2, so the order of creation is the order in
     * that list.
     */
    private Border newBorder(int id) {
        Border border2 = new Border(id);
        borders2.add(border2);
        return border2;
    }

    /**
     * Fills the given border in place from its attributes and side children. Sides that are not
     * present stay as the border had them.
     */
    private Border readBorder(XmlPullParser parser, String tag, Border border2) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        border2.diagonalDown = getIntAttribute(parser, "diagonalDown", border2.diagonalDown);
        border2.diagonalUp = getIntAttribute(parser, "diagonalUp", border2.diagonalUp);
        border2.outline = getIntAttribute(parser, "outline", border2.outline);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                switch (name) {
                    case "vertical":
                        border2.vertical = readSide(parser, name);
                        break;
                    case "bottom":
                        border2.bottom = readSide(parser, name);
                        break;
                    case "diagonal":
                        border2.diagonal = readSide(parser, name);
                        break;
                    case "top":
                        border2.top = readSide(parser, name);
                        break;
                    case "left":
                        border2.left = readSide(parser, name);
                        break;
                    case "right":
                        border2.right = readSide(parser, name);
                        break;
                    case "horizontal":
                        border2.horizontal = readSide(parser, name);
                        break;
                    default:
                        skipElement(parser);
                        break;
                }
            }
        }
        return border2;
    }

    /**
     * Missing attributes become "", which Relationship.write treats as blank and leaves out.
     */
    private Relationship readRelationship(XmlPullParser p, String tag) throws IOException, XmlPullParserException {
        p.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        String id2 = getStringAttribute(p, "Id", "");
        String type2 = getStringAttribute(p, "Type", "");
        String target2 = getStringAttribute(p, "Target", "");
        String targetMode2 = getStringAttribute(p, "TargetMode", "");
        p.nextTag();
        return new Relationship(id2, type2, target2, targetMode2);
    }

    /**
     * Appends to cellXfs, so the first format created becomes index 0, the default after reading.
     */
    private CellFormat newCellFormat(int id) {
        CellFormat style2 = new CellFormat(id);
        cellXfs.add(style2);
        return style2;
    }

    /**
     * A missing attribute gives null. A known id returns the shared instance from borders2. An
     * unknown id returns a new Border that is not added to the list, so borders must be read
     * before cell formats for those formats to share instances.
     */
    private Border readBorderId(XmlPullParser p, String attr) {
        int id = getIntAttribute(p, attr, -1);
        if (id == -1) {
            return null;
        }
        for (Border border : (List<Border>) borders2) {
            if (Border.getBorderIndex(border) == id) {
                return border;
            }
        }
        return new Border(id);
    }

    /**
     * Parses the relationships document from the current zip entry into the caller's list, adding
     * to whatever it already holds.
     */
    private void readRelationships(ZipInputStream zis, List items) throws IOException, XmlPullParserException {
        parseRelationships(XmlWriter.open(zis), items);
    }

    /**
     * Drawings are numbered from 1 by their position in the list; the list is created on first
     * use.
     */
    private Drawing newDrawing() {
        Drawing d;
        if (drawings == null) {
            drawings = new ArrayList();
        }
        drawings.add(d = new Drawing(drawings.size() + 1));
        return d;
    }

    /**
     * The tag name becomes the side's name; only a color child is read, and other children are
     * skipped.
     */
    private BorderSide readSide(XmlPullParser p, String tag) throws IOException, XmlPullParserException {
        p.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        BorderSide s = new BorderSide(tag);
        s.setStyle(getStringAttribute(p, "style", ""));
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                String e = p.getName();
                if (e.equals("color")) {
                    s.color = readColor(p, e);
                } else {
                    skipElement(p);
                }
            }
        }
        return s;
    }

    /**
     * Only Relationship children are collected, in document order; other elements are skipped with
     * their content.
     */
    private void parseRelationships(XmlPullParser p, List items) throws IOException, XmlPullParserException {
        p.require(XmlPullParser.START_TAG, EMPTY_REF, "Relationships");
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                String e = p.getName();
                if (e.equals("Relationship")) {
                    items.add(readRelationship(p, e));
                } else {
                    skipElement(p);
                }
            }
        }
    }

    /**
     * i counts only border elements, so each border's index is its 0-based position among border
     * siblings, e.g. the second border gets 1.
     */
    private void readBorders(XmlPullParser p, String tag) throws IOException, XmlPullParserException {
        p.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        int i = 0;
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                String e = p.getName();
                if (e.equals("border")) {
                    readBorderAt(p, e, i);
                    i++;
                } else {
                    skipElement(p);
                }
            }
        }
    }

    /**
     * A missing r attribute places the row at 1. Every other attribute falls back to the row's
     * current value, so absent attributes leave the defaults of insertRow in place.
     */
    private void readRow(XmlPullParser parser, String name, Sheet sheet) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, name);
        Sheet.Row row = sheet.insertRow(getIntAttribute(parser, "r", 1));
        row.hidden = getIntAttribute(parser, "hidden", row.hidden);
        Sheet.Row.setRowStyle(row, findStyleById(parser));
        row.customFormat = getIntAttribute(parser, "customFormat", row.customFormat);
        row.phonetic = getIntAttribute(parser, "ph", row.phonetic);
        Sheet.Row.setHeight(row, getFloatAttribute(parser, "ht", Sheet.Row.getHeight(row)));
        Sheet.Row.setCustomHeight(row, getIntAttribute(parser, "customHeight", Sheet.Row.getCustomHeight(row)));
        row.thickBottom = getIntAttribute(parser, "thickBot", row.thickBottom);
        row.thickTop = getIntAttribute(parser, "thickTop", row.thickTop);
        row.outlineLevel = getIntAttribute(parser, "outlineLevel", row.outlineLevel);
        row.collapsed = getIntAttribute(parser, "hidden", row.collapsed);
        row.spans = getStringAttribute(parser, "spans", row.spans);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String cellName = parser.getName();
                if (cellName.equals("c")) {
                    readCell(parser, cellName, row);
                } else {
                    skipElement(parser);
                }
            }
        }
    }

    /**
     * The cell type comes from the t attribute; anything not listed, including a missing t, is
     * read as a number.
     */
    private void readCell(XmlPullParser parser, String name, Sheet.Row row) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, name);
        Sheet.Cell cell = row.createCell(Sheet.Column.columnIndex(getStringAttribute(parser, "r", "")));
        Sheet.Cell.setStyle(cell, findStyleById(parser));
        Sheet.Cell.setCellMetadata(cell, getIntAttribute(parser, "cm", Sheet.Cell.getCellMetadata(cell)));
        Sheet.Cell.setValueMetadata(cell, getIntAttribute(parser, "vm", Sheet.Cell.getValueMetadata(cell)));
        Sheet.Cell.setPhonetic(cell, getIntAttribute(parser, "ph", Sheet.Cell.getPhonetic(cell)));
        String cellType = getStringAttribute(parser, "t","");
        if (cellType.equals("str")) {
            Sheet.Cell.setType(cell, Sheet.Cell.CellType.StringX);
        } else if (cellType.equals("s")) {
            Sheet.Cell.setType(cell, Sheet.Cell.CellType.SharedString);
        } else if (cellType.equals("inlineStr")) {
            Sheet.Cell.setType(cell, Sheet.Cell.CellType.RichText);
        } else if (cellType.equals("e")) {
            Sheet.Cell.setType(cell, Sheet.Cell.CellType.Error);
        } else if (cellType.equals("d")) {
            Sheet.Cell.setType(cell, Sheet.Cell.CellType.Date);
        } else if (cellType.equals("b")) {
            Sheet.Cell.setType(cell, Sheet.Cell.CellType.Boolean);
        } else {
            Sheet.Cell.setType(cell, Sheet.Cell.CellType.Number);
        }
        // Child order in the cell does not matter, but a later f, v or is replaces what an earlier
        // one set.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String n = parser.getName();
                switch (n) {
                    case "f":
                        Sheet.Cell.setFormula(cell, readCellFormula(parser, n));
                        break;
                    case "v": {
                        String txt = readTextElement(parser, n);
                        // An empty or missing value leaves the cell value unset instead of failing
                        // to parse an empty string.
                        if (txt != null && txt.length() > 0) {
                            // The raw text is converted according to the position of the cell type
                            int ordinal = Sheet.Cell.getType(cell).ordinal();
                            if (ordinal == 1) {
                                Sheet.Cell.setValue(cell, Integer.valueOf(txt));
                            } else if (ordinal == 3) {
                                Sheet.Cell.setValue(cell, Double.parseDouble(txt));
                            } else if (ordinal == 4) {
                                Sheet.Cell.setValue(cell, parseBoolean(txt));
                            } else if (ordinal == 5) {
                                Sheet.Cell.setValue(cell, parseDate(txt));
                            } else {
                                Sheet.Cell.setValue(cell, txt);
                            }
                        }
                        break;
                    }
                    case "is": {
                        // Each is element becomes a new InlineText holding the one run parsed from
                        // it.
                        Sheet.InlineText inlineString = new Sheet.InlineText();
                        inlineString.addRun(parseRichTextRun(parser, n));
                        Sheet.Cell.setValue(cell, inlineString);
                        break;
                    }
                    default:
                        skipElement(parser);
                        break;
                }
            }
        }
        parser.require(XmlPullParser.END_TAG, EMPTY_REF, name);
    }

    /**
     * The parser must end on this element's end tag; rPr is read into the run's font settings.
     */
    private RichTextRun parseRichTextRun(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        RichTextRun run = new RichTextRun();
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, name);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String n = parser.getName();
                switch (n) {
                    case "t":
                        RichTextRun.setText(run, parseRichText(parser, n));
                        break;
                    case "rPr":
                        readFont(parser, n, run);
                        break;
                    default:
                        skipElement(parser);
                        break;
                }
            }
        }
        parser.require(XmlPullParser.END_TAG, EMPTY_REF, name);
        return run;
    }

    /**
     * References are resolved through the lookups, so the fonts, fills, borders and number formats
     * should already be read when styles.xml lists them before cellXfs. The apply flags keep the
     * format's current values when absent.
     */
    private void readCellXf(XmlPullParser parser, String name, CellFormat style2) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, name);
        style2.fontId = findFontById(parser, "fontId");
        style2.fillId = findFillById(parser, "fillId");
        style2.borderId = readBorderId(parser, "borderId");
        style2.numFmtId = getNumFormatById(parser, "numFmtId");
        style2.xfId = findXfById(parser, "xfId");
        style2.applyNumberFormat = getIntAttribute(parser, "applyNumberFormat", style2.applyNumberFormat);
        style2.applyAlignment = getIntAttribute(parser, "applyAlignment", style2.applyAlignment);
        style2.applyProtection = getIntAttribute(parser, "applyProtection", style2.applyProtection);
        style2.applyFont = getIntAttribute(parser, "applyFont", style2.applyFont);
        style2.applyFill = getIntAttribute(parser, "applyFill", style2.applyFill);
        style2.applyBorder = getIntAttribute(parser, "applyBorder", style2.applyBorder);
        style2.pivotButton = getIntAttribute(parser, "pivotButton", style2.pivotButton);
        style2.quotePrefix = getIntAttribute(parser, "quotePrefix", style2.quotePrefix);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String n = parser.getName();
                switch (n) {
                    case "protection":
                        style2.protection = readProtection(parser, n);
                        break;
                    case "alignment":
                        style2.alignment = readAlignment(parser, n);
                        break;
                    default:
                        skipElement(parser);
                        break;
                }
            }
        }
    }
}
