package spreadsheet;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StyleSheet {
    // Namespace passed to XmlPullParser.require; null matches any namespace.
    private static final String EMPTY_REF = null;

    private Font baseFont;
    private String appName;
    private String appVersion;
    private List mergeCells;
    private List drawings;
    private List cellStyles;
    private Row colors;
    private SheetProperties alignment;
    private CellFormat centeredStyle;
    private CellFormat headerStyle;
    private CellFormat footerStyle;
    int activeTab = 0;
    private final List sheets = new ArrayList<>();
    private final List fonts = new ArrayList<>();
    private final List borders = new ArrayList<>();
    private final List cellXfs = new ArrayList<>();
    private final List cellFormats = new ArrayList<>();
    private final List dxfs = new ArrayList<>();
    private final List fills = new ArrayList<>();
    private final List borders2 = new ArrayList<>();
    private final List borderList = new ArrayList<>();
    private DecimalFormat numberFormat = null;
    private Font baseFont2;
    private Fill defaultFill;
    private Border border;
    private CellFormat defaultStyle;
    private NumberFormats sharedStrings;

    public StyleSheet() {
        // fonts.size() is read before add runs, so this first font gets id 0, matching its
        // position in the list.
        fonts.add(this.baseFont2 = new Font(fonts.size()));

        Font font = this.baseFont2;
        font.size = 10;
        font.color = new Color2(Color2.IndexedColor.Black);
        Font.setFontName(this.baseFont2,"Arial");
        Font.setFamilyValue(this.baseFont2,2);

        this.baseFont2.scheme = "minor";
        // Two fills are registered here, none first and then lightGray. Only the first is kept as
        // defaultFill.
        defaultFill = addPatternFill(Fill.FillOptions.none);
        addPatternFill(Fill.FillOptions.lightGray);
        this.border = this.addColumn();
        this.defaultStyle = this.createDefaultXf();
        // This format is built from the default font, fill and border. The Normal style below
        // points at it through getFormatIndex.
        CellFormat xf = new CellFormat(0,baseFont2,defaultFill,border);
        this.borders.add(xf);
        CellStyle style = new CellStyle();
        CellStyle.setXfId(style,CellFormat.getFormatIndex(xf));
        CellStyle.setName(style,"Normal");
        CellStyle.setBuiltinId(style,0);
        this.cellFormats.add(style);

        this.sharedStrings = new NumberFormats();
    }

    private DifferentialFormat addDifferentialFormat(int identifier) {
        DifferentialFormat dxf = new DifferentialFormat(identifier);
        dxfs.add(dxf);
        return dxf;
    }

    private void parseColors(XmlPullParser parser, String namespace) 
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        // This replaces any previous colors. parseRgbColor and parseMruColorList write into this
        // Row, so they must run only beneath this call.
        colors = new Row();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            switch (currentTag) {
                case "indexedColors":
                    parseIndexedColors(parser, currentTag);
                    break;
                case "mruColors":
                    parseMruColors(parser, currentTag);
                    break;
                default:
                    skipElement(parser);
                    break;
            }
        }
    }
    private void parseSheetView(XmlPullParser parser, String namespace, Sheet sheet, SheetViews.Selection selection)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        // The selection is attached to the sheet before any attribute or child is read, so it
        // stays in the list even if later parsing throws.
        SheetViews.getSelections(Sheet.getSheetViews(sheet)).add(selection);
        // Each attribute keeps the selection's current value when it is absent or, for integers,
        // unparsable.
        SheetViews.Selection.setColorId(selection, getIntAttribute(parser, "colorId", SheetViews.Selection.getColorId(selection)));
        SheetViews.Selection.setDefaultGridColor(selection, getIntAttribute(parser, "defaultGridColor", SheetViews.Selection.getDefaultGridColor(selection)));
        SheetViews.Selection.setRightToLeft(selection, getIntAttribute(parser, "rightToLeft", SheetViews.Selection.getRightToLeft(selection)));
        SheetViews.Selection.setTopLeftCell(selection, getStringAttribute(parser, "topLeftCell", SheetViews.Selection.getTopLeftCell(selection)));
        SheetViews.Selection.setShowGridLines(selection, getIntAttribute(parser, "showGridLines", SheetViews.Selection.getShowGridLines(selection)));
        SheetViews.Selection.setShowRowColHeaders(selection, getIntAttribute(parser, "showRowColHeaders", SheetViews.Selection.getShowRowColHeaders(selection)));
        SheetViews.Selection.setShowRuler(selection, getIntAttribute(parser, "showRuler", SheetViews.Selection.getShowRuler(selection)));
        SheetViews.Selection.setShowFormulas(selection, getIntAttribute(parser, "showFormulas", SheetViews.Selection.getShowFormulas(selection)));
        SheetViews.Selection.setShowOutlineSymbols(selection, getIntAttribute(parser, "showOutlineSymbols", SheetViews.Selection.getShowOutlineSymbols(selection)));
        SheetViews.Selection.setShowWhiteSpace(selection, getIntAttribute(parser, "showWhiteSpace", SheetViews.Selection.getShowWhiteSpace(selection)));
        SheetViews.Selection.setShowZeros(selection, getIntAttribute(parser, "showZeros", SheetViews.Selection.getShowZeros(selection)));
        SheetViews.Selection.setTabSelected(selection, getIntAttribute(parser, "tabSelected", SheetViews.Selection.getTabSelected(selection)));
        SheetViews.Selection.setWorkbookViewId(selection, getIntAttribute(parser, "workbookViewId", SheetViews.Selection.getWorkbookViewId(selection)));
        SheetViews.Selection.setWindowProtection(selection, getIntAttribute(parser, "windowProtection", SheetViews.Selection.getWindowProtection(selection)));
        SheetViews.Selection.setView(selection, getStringAttribute(parser, "view", SheetViews.Selection.getView(selection)));
        SheetViews.Selection.setZoomScale(selection, getIntAttribute(parser, "zoomScale", SheetViews.Selection.getZoomScale(selection)));
        SheetViews.Selection.setZoomScaleNormal(selection, getIntAttribute(parser, "zoomScaleNormal", SheetViews.Selection.getZoomScaleNormal(selection)));
        SheetViews.Selection.setZoomScalePageLayoutView(selection, getIntAttribute(parser, "zoomScalePageLayoutView", SheetViews.Selection.getZoomScalePageLayoutView(selection)));
        SheetViews.Selection.setZoomScaleSheetLayoutView(selection, getIntAttribute(parser, "zoomScaleSheetLayoutView", SheetViews.Selection.getZoomScaleSheetLayoutView(selection)));

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("pane")) {
                // A later pane element replaces an earlier one.
                SheetViews.Selection.setPane(selection, new SheetViews.Selection.Pane());
                parsePane(parser, currentTag, SheetViews.Selection.getPane(selection));
            } else {
                // children other than the pane are kept as read elements
                if (SheetViews.Selection.getExtraElements(selection) == null) {
                    // The list is created on first use, so it stays null when the view has no
                    // children besides a pane.
                    SheetViews.Selection.setExtraElements(selection, new ArrayList<>());
                }
                SheetViews.Selection.getExtraElements(selection).add(XmlWriter.readElement(parser, currentTag));
            }
        }
    }
    private CellFormat addCellStyle(int identifier) {
        CellFormat xf = new CellFormat(identifier);
        borders.add(xf);
        return xf;
    }
    private void parseRgbColor(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        String rgb = getStringAttribute(parser, "rgb", "");
        // A missing or empty rgb attribute adds nothing.
        if (!rgb.equals("")) {
            colors.addIndexedColor(rgb);
        }
        parser.nextTag();
    }
    private void parseSheetViews(XmlPullParser parser, String namespace, Sheet sheet)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("sheetView")) {
                SheetViews.Selection selection = new SheetViews.Selection(); 
                parseSheetView(parser, currentTag, sheet, selection);
            } else {
                skipElement(parser);
            }
        }
    }
    /**
     * The file name comes from the id assigned in addMedia, so id 3 gives "image3.png".
     */
    private Picture addImage(Bitmap bitmap) {
        Picture part = addMedia();
        Picture.setName(part,"image"
                + Picture.getId(part) + ".png");
        Picture.setBitmap(part,bitmap);
        return part;
    }
    private void parseIndexedColors(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("rgbColor")) {
                parseRgbColor(parser, currentTag);
            } else {
                skipElement(parser);
            }
        }
    }
    private Fill.GradientFill.GradientStop parseGradientStop(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
            Fill.GradientFill.GradientStop stop = new Fill.GradientFill.GradientStop();
           // position keeps the stop's default when the attribute is absent or unparsable.
           Fill.GradientFill.GradientStop.setPosition(stop,getIntAttribute(parser, "position", Fill.GradientFill.GradientStop.getPosition(stop)));
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("color")) {
                // Only the last color child is kept when a stop has several.
                Fill.GradientFill.GradientStop.setColor(stop,readColor(parser, currentTag));
            } else {
                skipElement(parser);
            }
        }

        return stop;
    }
    private Picture addMedia() {
        if(this.cellStyles == null)
            this.cellStyles = new ArrayList();
        // Ids start at 1 and grow with the list: the first picture gets 1 and the third gets 3.
        Picture media = new Picture(cellStyles.size() + 1);
        cellStyles.add(media);
        return media;
    }
    private void parseMruColorList(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("color")) {
                colors.addMruColor(readColor(parser, currentTag));
            } else {
                skipElement(parser);
            }
        }
    }
    /**
     * Returns "" when the next event is not text, as with an empty element, and leaves the parser
     * on that end tag. After text, nextTag moves to the end tag, so callers can require END_TAG in
     * both cases. nextTag throws if anything other than whitespace or a tag follows the text.
     */
    private String readText(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
    private void parseMruColors(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("mruColors")) {
                parseMruColorList(parser, currentTag);
            } else {
                skipElement(parser);
            }
        }
    }
    private String readTextElement(XmlPullParser parser, String endTag)
            throws IOException, XmlPullParserException {
        String content;
        String currentTag = endTag;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        content = readText(parser);
        // This holds for both empty and text-bearing elements because readText ends on the end
        // tag.
        parser.require(XmlPullParser.END_TAG, EMPTY_REF, currentTag);
        return content;
    }
    private void parseCols(XmlPullParser parser, String namespace, Sheet sheet)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        int index = 0;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("col")) {
                // The index counts only col elements, starting at 0, so skipped siblings do not
                // shift column positions.
                readColumn(parser, currentTag, sheet, index++);
            } else {
                skipElement(parser);
            }
        }
    }
    private CellFormat findStyleById(XmlPullParser parser) {
        // "s" carries the id. -1 stands for absent, so an attribute that is missing and one whose
        // value is -1 look the same.
        int xfId = getIntAttribute(parser, "s", -1);
        if (xfId == -1) {
            return null;
        }
        for (CellFormat formatList : (List<CellFormat>) cellXfs) {
            if (CellFormat.getFormatIndex(formatList) == xfId) {
                return formatList;
            }
        }
        // An unknown id still yields a CellFormat, but it is not added to cellXfs, so two lookups
        // of the same missing id return different objects. Only an absent or unparsable "s", or a
        // literal -1, gives null.
        return new CellFormat(xfId);
    }
    private void readDrawingStream(ZipInputStream zipStream, int drawingIndex)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlWriter.createParser(zipStream);
        parseDrawing(parser, drawingIndex);
    }
    private void readStyleSheet(ZipInputStream zipStream)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlWriter.createParser(zipStream);
        parseStyleSheet(parser);
    }
    private void parseDrawing(XmlPullParser parser, int drawingIndex)
            throws IOException, XmlPullParserException {
        Drawing drawing = createDrawing();
        String namespace = EMPTY_REF;
        Drawing.setId(drawing,drawingIndex);

        // The root must be exactly "xdr:wsDr"; any other start tag makes require throw.
        parser.require(XmlPullParser.START_TAG, namespace, "xdr:wsDr");
        // A fresh group replaces any earlier one. The whole root element is stored as a single
        // read element.
        Drawing.setGroup(drawing,new ArrayList());
        String currentTag = parser.getName();
        Drawing.getGroup(drawing).add(XmlWriter.readElement(parser, currentTag));
    }
    private void parseStyleSheet(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String currentTag;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, "styleSheet");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            switch (currentTag) {
                case "numFmts":
                    readNumFormats(parser, currentTag);
                    break;
                case "fonts":
                    parseFonts(parser, currentTag);
                    break;
                case "fills":
                    parseFills(parser, currentTag);
                    break;
                case "borders":
                    readBorders(parser, currentTag);
                    break;
                case "cellStyleXfs":
                    readCellFormats(parser, currentTag);
                    break;
                case "cellXfs":
                    readCellXfs(parser, currentTag);
                    break;
                case "cellStyles":
                    readCellStyles(parser, currentTag);
                    break;
                case "dxfs":
                    readDxfs(parser, currentTag);
                    break;
                case "tableStyles":
                    parseTableStyles(parser, currentTag);
                    break;
                case "colors":
                    parseColors(parser, currentTag);
                    break;
                default:
                    skipElement(parser);
                    break;
            }
        }
    }
    
    private void parseSheetRelId(XmlPullParser parser, String namespace, Sheet sheet)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        // A missing r:id stores "".
        Sheet.setDrawingRelId(sheet,getStringAttribute(parser, "r:id", ""));
        parser.nextTag();
    }
    
    private void parseTableStyle(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        SheetProperties.TableStyle tableStyle = new SheetProperties.TableStyle();
        // The style is added before its attributes are read; the same object is filled in below.
        alignment.addStyle(tableStyle);
        tableStyle.name = getStringAttribute(parser, "name", tableStyle.name);
        tableStyle.pivot = getIntAttribute(parser, "pivot", tableStyle.pivot);
        tableStyle.table = getIntAttribute(parser, "table", tableStyle.table);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("tableStyleElement")) {
                parseTableStyleElement(parser, currentTag, tableStyle);
            } else {
                skipElement(parser);
            }
        }
    }
    private Fill parseFill(XmlPullParser parser, String namespace, int fillId)
            throws IOException, XmlPullParserException {
        Fill fill = createFill(fillId);
        return parseFillPattern(parser, namespace, fill);
    }
    private void parseTableStyleElement(XmlPullParser parser, String namespace, SheetProperties.TableStyle tableStyle)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        SheetProperties.TableStyle.TableStyleElement styleElement = new SheetProperties.TableStyle.TableStyleElement();

        tableStyle.elements.add(styleElement);
        styleElement.dxf = getDxfById(parser, "dxfId");
        styleElement.size = getIntAttribute(parser, "size", styleElement.size);
        styleElement.type = getStringAttribute(parser, "table", styleElement.type);
        parser.nextTag();
    }
 
 private Fill parseFillPattern(XmlPullParser parser, String namespace, Fill fill)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
         
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            switch (currentTag) {
                case "patternFill":
                    Fill.setPattern(fill,readPatternFill(parser, currentTag));
                    break;
                case "gradientFill":
                    Fill.setGradient(fill,readGradientFill(parser, currentTag));
                    break;
                default:
                    skipElement(parser);
                    break;
            }
        }
        return fill;
    }
 
 private void parseTableStyles(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        // parseTableStyle adds to this object, so it must be created before the child loop runs.
        alignment = new SheetProperties();
        alignment.defaultPivotStyle = getStringAttribute(parser, "defaultPivotStyle", alignment.defaultPivotStyle);
        alignment.defaultTableStyle = getStringAttribute(parser, "defaultTableStyle", alignment.defaultTableStyle);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("tableStyle")) {
                parseTableStyle(parser, currentTag);
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Any Throwable from close is swallowed, including Errors. A null descriptor is a no-op.
     */
    private static void closeDescriptor(ParcelFileDescriptor pfd) {
        if (pfd == null) return;
        try {
            pfd.close();
        } catch (Throwable ignored2) {
        }
    }
    private Fill findBorderById(XmlPullParser parser, String s) {
        int fillId = getIntAttribute(parser, s, -1);
        if (fillId == -1) {
            return null; 
        }
        for (Fill formatList : (List<Fill>) fills) {
            if (Fill.getFillIndex(formatList) == fillId) {
                return formatList;
            }
        }
        // A fill id not found in fills produces a new Fill that is not stored in the list, so
        // repeated misses return distinct objects. An absent attribute gives null.
        return new Fill(fillId); 
    }
    private RichText parseRichText(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag;
        RichText richText = new RichText();
        currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);

        // Only the exact value "preserve" turns on preserveSpace.
        String spaceAttr = getStringAttribute(parser, "xml:space", "");
        if (spaceAttr.equals("preserve")) {
            richText.preserveSpace = true;
        }
        RichText.setText(richText,readText(parser));
        
        // readText leaves the parser on the end tag, and that end tag is checked here.
        parser.require(XmlPullParser.END_TAG, EMPTY_REF, currentTag);
        return richText;
    } 
    /**
     * Any Throwable from close is swallowed, including Errors. A null argument is a no-op.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
    private void parseFills(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, namespace);
        int fillCount = 0; 

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("fill")) {
                // fillCount follows the document order of fill elements only, so the first fill
                // gets id 0 and skipped siblings do not shift the ids.
                parseFill(parser, currentTag, fillCount++);
            } else {
                skipElement(parser);
            }
        }
    }
    private void readWorkbook(ZipInputStream zipStream)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlWriter.createParser(zipStream);
        parseWorkbook(parser);
    }

    /**
     * Blank, missing or unparsable values return defaultValue instead of throwing.
     */
    private float getFloatAttribute(XmlPullParser parser, String attrName, float defaultValue) {
        String value = parser.getAttributeValue(EMPTY_REF, attrName);

        if (value != null && value.length() > 0) {
            try {
                return Float.parseFloat(value);
            } catch (Throwable e) { 
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private Font parseFont(XmlPullParser parser, String namespace, int fontId)
            throws IOException, XmlPullParserException {
        Font font = createFont(fontId);
        return parseFontProperties(parser, namespace, font);
    }
    private void parseWorkbook(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String currentTag;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, "workbook");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("sheets")) {
                parseSheets(parser, currentTag);
            } else {
                skipElement(parser);
            }
        }
    }
    /**
     * Blank or missing values give defaultValue. A value containing a decimal point is parsed as a
     * float and truncated toward zero, so "12.75" gives 12 and "-0.5" gives 0. Any parse failure
     * also returns defaultValue instead of throwing.
     */
    private int getIntAttribute(XmlPullParser parser, String attrName, int defaultValue) {

        String value = parser.getAttributeValue(EMPTY_REF, attrName);
        if (value != null && value.length() > 0) {
            try {
                if (value.contains(".")) {
                    return (int) Float.parseFloat(value);
                }
                return Integer.parseInt(value);
            } catch (Throwable e) { 
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private Font parseFontProperties(XmlPullParser parser, String namespace, Font font)
            throws IOException, XmlPullParserException {
        String currentTag;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, namespace);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            switch (currentTag) {
                case "name":
                    // A name without val becomes "", whereas sz, charset and family keep their
                    // previous values.
                    Font.setFontName(font,getStringAttribute(parser, "val", ""));
                    parser.nextTag();
                    break;
                case "sz":
                    font.size = getIntAttribute(parser, "val", font.size);
                    parser.nextTag();
                    break;
                case "strike":
                    // An element present without val counts as set, so a bare strike, b, i or u
                    // element means true.
                    font.strike = getBooleanAttribute(parser, "val", true);
                    parser.nextTag();
                    break;
                case "b":
                    font.bold = getBooleanAttribute(parser, "val", true);
                    parser.nextTag();
                    break;
                case "i":
                    font.italic = getBooleanAttribute(parser, "val", true);
                    parser.nextTag();
                    break;
                case "u":
                    font.underline = getBooleanAttribute(parser, "val", true);
                    parser.nextTag();
                    break;
                case "charset":
                    font.charset = getIntAttribute(parser, "val", font.charset);
                    parser.nextTag();
                    break;
                case "family":
                    Font.setFamilyValue(font,getIntAttribute(parser, "val", Font.getFamilyValue(font)));
                    parser.nextTag();
                    break;
                case "color":
                    // There is no nextTag here. readColor receives the start tag and must leave
                    // the parser on the color's end tag for this loop to continue at the right
                    // depth.
                    font.color = readColor(parser, currentTag);
                    break;
                case "scheme":
                    font.scheme = getStringAttribute(parser, "val", font.scheme);
                    parser.nextTag();
                    break;
                case "outline":
                    font.outline = getBooleanAttribute(parser, "val", true);
                    parser.nextTag();
                    break;
                case "shadow":
                    font.shadow = getBooleanAttribute(parser, "val", true);
                    parser.nextTag();
                    break;
                case "condense":
                    font.condense = getBooleanAttribute(parser, "val", true);
                    parser.nextTag();
                    break;
                case "extend":
                    font.extend = getBooleanAttribute(parser, "val", true);
                    parser.nextTag();
                    break;
                case "vertAlign":
                    // A vertAlign without val becomes "" rather than keeping the previous value.
                    font.vertAlign = getStringAttribute(parser, "val", "");
                    parser.nextTag();
                    break;
                default:
                    skipElement(parser);
                    break;
            }
        }
        return font;
    }

    private void parseSheet(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        MergeCell info = new MergeCell();
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        // Without sheetId the index stays at MergeCell's default of 0.
        info.index = getIntAttribute(parser, "sheetId", info.index);
        info.name = getStringAttribute(parser, "name", info.name);
        // mergeCells is created by parseSheets, so this method must only be reached from there.
        mergeCells.add(info);

        // The name goes to every sheet already in sheets whose id matches. Sheets added after this
        // call keep their own names.
        for (Sheet sheet : (List<Sheet>) sheets) {
            if (Sheet.getSheetId(sheet) == info.index) {
                sheet.name = info.name;
            }
        }
        parser.nextTag();
    }

    private String getStringAttribute(XmlPullParser parser, String attrName, String defaultValue) {
        String value = parser.getAttributeValue(EMPTY_REF, attrName);
        // An attribute that is present but empty returns "", not defaultValue.
        return value != null ? value : defaultValue;
    }
    private Font findFontById(XmlPullParser parser, String attrName) {
        int fontId = getIntAttribute(parser, attrName, -1);
        if (fontId == -1) {
            return null;
        }
        for (Font formatList : (List<Font>) fonts) {
            if (Font.getFamilyIndex(formatList) == fontId) {
                return formatList;
            }
        }
        // A font id not found in fonts produces a new Font that is not stored in the list. An
        // absent or unparsable attribute gives null.
        return new Font(fontId); 
    }
    private void parseSheets(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, namespace);
        // Each sheets element replaces the list, dropping entries from any earlier one.
        mergeCells = new ArrayList();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String currentTag = parser.getName();
            if (currentTag.equals("sheet")) {
                parseSheet(parser, currentTag);
            } else {
                skipElement(parser);
            }
        }
    }
    private boolean getBooleanAttribute(XmlPullParser parser, String attrName, boolean defaultValue) {
        String value = parser.getAttributeValue(EMPTY_REF, attrName);

        // Unlike getIntAttribute, an empty value is passed to parseBoolean rather than treated as
        // absent.
        if (value != null) {
            return parseBoolean(value);
        }
        return defaultValue;
    }

    private void parseFonts(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, namespace);
        int fontCount = 0; 
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("font")) {
                // fontCount follows the document order of font elements only, so the first font
                // gets id 0.
                parseFont(parser, currentTag, fontCount++);
            } else {
                skipElement(parser);
            }
        }
    }
    private void readDrawing(ZipInputStream zipStream, int worksheetIndex)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlWriter.createParser(zipStream);
        readWorksheet(parser, worksheetIndex);
    }
    
    private static byte[] readBytes(ZipInputStream zipStream) {
         ByteArrayOutputStream outputStream = null;
        try {
 
            int numRead;
            byte[] buffer = new byte[8192];
 
            outputStream = new ByteArrayOutputStream();
            // read returns -1 at the end of the current zip entry, which ends the loop. Only the
            // output stream is closed here; zipStream stays open so the caller can move on to the
            // next entry.
            while ((numRead = zipStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, numRead);
            }
            return outputStream.toByteArray();
        } catch (Exception e) {
            handleException(e);
        } finally {
            closeQuietly(outputStream);
        }
        // Reached only after handleException, so callers get null on a read error.
        return null;
    }

    private class MergeCell {

        int index;
        String name;
    }

    public static class DifferentialFormat {
        public Font font;
        public Fill fill;
        public Border border;
        public NumberFormat numFmt;
        public Alignment alignment;
        public CellProtection protection;
        private int id;

        public DifferentialFormat(int id2) {
            this.id = id2;
        }

        static int getId(DifferentialFormat differentialFormat) {
            return differentialFormat.id;
        }

        /**
         * Children are written in the order font, fill, border, numFmt, alignment, protection, and
         * null parts are skipped. With every part null, an empty dxf element is still written.
         */
        public void write(XmlWriter writer) {
            writer.startElement("dxf");
            if (this.font != null) font.write(writer);
            if (this.fill != null) fill.write(writer);
            if (this.border != null) border.write(writer);
            if (this.numFmt != null) {
                numFmt.write(writer);
            }
            if (this.alignment != null) {
                alignment.writeTo(writer);
            }
            if (this.protection != null) {
                protection.write(writer);
            }
            writer.endElement();
        }
    }

    public static class RichText {

        public RichText(String text) {
            this.text = text;
        }

        public RichText() {
        }
        private String text;
        public boolean preserveSpace = false;

        static void setText(RichText richText, String text) {
            richText.text = text;
        }

        public String getText() {
            return text;
        }

        public void write(XmlWriter writer) {
            // Null or empty text writes no t element at all.
            if (this.text != null && text.length() > 0) {
                if (this.preserveSpace) {
                    writer.writeElementWithAttr("t", "xml:space", "preserve", text);
                } else {
                    writer.writeElement("t", text);
                }
            }
        }
    }
}
