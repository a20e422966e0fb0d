/*
 * Holds an xlsx workbook in memory, loads it from a zip package and writes it back. Loading walks
 * the zip entries in stored order and sends each known part to an XmlPullParser reader. That
 * reader appends styles, shared strings, sheets, drawings or media to the lists this class owns.
 * Ids are resolved against what was already read, and an unknown id gets a detached object that
 * holds only the number. Writing rebuilds every part with XmlWriter from those lists, zips it in
 * memory and copies the result to the caller's stream. Nested types model single parts or elements
 * and write their own XML.
 */
package spreadsheet;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;


/**
 * Owns the workbook state. Every style list below is written to styles.xml in list order, and the
 * index stored inside each style object is the number that cells, rows, columns and other formats
 * write to refer to it.
 */
public class StyleSheet {
    // Namespace passed to XmlPullParser.require; null matches any namespace.
    private static final String EMPTY_REF = null;

    /**
     * Bold copy of the default font. It is created on the first call to getDefaultFont and reused
     * by every style built from it afterwards.
     */
    private Font baseFont;
    /**
     * Written as dc:creator in docProps/core.xml, and only when non-null.
     */
    private String creator;
    /**
     * Written as the Application element of docProps/app.xml, and only when non-null.
     */
    private String application;
    /**
     * Sheet id and name pairs taken from workbook.xml. It stays null until parseSheets runs, and
     * readWorksheet uses it to name worksheets parsed after workbook.xml.
     */
    private List sheetNames;
    /**
     * Created lazily by newDrawing. A drawing made in code gets an id one more than the list size
     * at creation, and that id names its xl/drawings part.
     */
    private List drawings;
    /**
     * Media parts, written under xl/media/ by name. Ids are 1-based in add order.
     */
    private List pictures;
    /**
     * Palette read from the colors section of styles.xml. It stays null unless the file had one,
     * and it is written back only when non-null.
     */
    private Colors colors;
    /**
     * Table styles from styles.xml. It is null unless the file had a tableStyles element, and only
     * then is it written back.
     */
    private SheetProperties tableStyles;
    /**
     * Lazily built caches for getCenteredStyle, getHeaderStyle and getPlainStyle, so repeated
     * calls share one cell format each.
     */
    private CellFormat centeredStyle;
    private CellFormat headerStyle;
    private CellFormat footerStyle;
    /**
     * Written as the activeTab attribute of the single workbookView in workbook.xml.
     */
    int activeTab = 0;
    /**
     * Sheets in the order workbook.xml lists them. Lookups by id or name walk this list from the
     * start.
     */
    private final List sheets = new ArrayList<>();
    /**
     * The lists from fonts to numberFormats are written to styles.xml in this order of items. For
     * objects made through the size-based helpers, the stored index equals the list position, and
     * that equality is what lets references resolve after a save.
     */
    private final List fonts = new ArrayList<>();
    private final List cellStyleXfs = new ArrayList<>();
    private final List cellXfs = new ArrayList<>();
    private final List cellStyles = new ArrayList<>();
    private final List dxfs = new ArrayList<>();
    private final List fills = new ArrayList<>();
    private final List borders = new ArrayList<>();
    private final List numberFormats = new ArrayList<>();
    /**
     * Created by Row.getString on first use to format non-integer numbers, then reused for every
     * later call on this workbook.
     */
    private DecimalFormat decimalFormat = null;
    /**
     * Fallbacks used by createFont, createDefaultXf and createXfForFont. After a load, each is
     * replaced by entry 0 of its list when the file supplied that list.
     */
    private Font defaultFont;
    private Fill defaultFill;
    private Border border;
    private CellFormat defaultStyle;
    /**
     * Replaced whole when xl/sharedStrings.xml is read, so cells loaded afterwards hold indexes
     * into the new table.
     */
    private SharedStringTable sharedStrings;

    /**
     * Builds the minimum style set a workbook needs. This is font 0, fills 0 and 1 (none and
     * lightGray), border 0, cell format 0, style format 0 and the Normal cell style pointing at
     * style format 0.
     */
    public StyleSheet() {
        // fonts.size() is 0 here, so the default font gets id 0 and sits at position 0, as fontId
        // references require.
        fonts.add(this.defaultFont = new Font(fonts.size()));

        Font font = this.defaultFont;
        font.size = 10;
        font.color = new Color2(Color2.IndexedColor.Black);
        Font.setFontName(this.defaultFont,"Arial");
        Font.setFamilyValue(this.defaultFont,2);

        this.defaultFont.scheme = "minor";
        // Fill ids come from fills.size(), so the none fill gets 0 and lightGray gets 1. A loaded
        // file with its own fills replaces both in readWorkbook.
        defaultFill = addPatternFill(Fill.PatternType.none);
        addPatternFill(Fill.PatternType.lightGray);
        // addColumn creates and appends a Border, not a column, so this becomes border 0.
        this.border = this.addColumn();
        // createDefaultXf appends to cellXfs, which is still empty, so the default cell format
        // gets index 0.
        this.defaultStyle = this.createDefaultXf();
        // Built directly rather than through addCellStyle so that it carries the default font,
        // fill and border. Its index 0 matches its position in cellStyleXfs.
        CellFormat xf = new CellFormat(0,defaultFont,defaultFill,border);
        this.cellStyleXfs.add(xf);
        CellStyle style = new CellStyle();
        // The Normal style refers to style format 0 through the index of xf.
        CellStyle.setXfId(style,CellFormat.getFormatIndex(xf));
        CellStyle.setName(style,"Normal");
        CellStyle.setBuiltinId(style,0);
        this.cellStyles.add(style);

        // Starts empty. Cells fill it through setSharedString, and the order of first use decides
        // each string's index.
        this.sharedStrings = new SharedStringTable();
    }

    /**
     * Appends a dxf whose id is the caller's running count, so dxf ids follow document order
     * inside the dxfs element.
     */
    private DifferentialFormat addDifferentialFormat(int identifier) {
        DifferentialFormat dxf = new DifferentialFormat(identifier);
        dxfs.add(dxf);
        return dxf;
    }

    /**
     * Reads the colors section into a new Colors object, replacing any earlier one. Only
     * indexedColors and mruColors children are kept. As in the other readers here, the second
     * argument is the tag the parser must be sitting on.
     */
    private void parseColors(XmlPullParser parser, String namespace) 
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        // require throws XmlPullParserException unless the parser is on a start tag with this
        // name. EMPTY_REF lets it match any namespace.
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        colors = new Colors();
        // Loops of this shape read children until this element's end tag. Each child handler must
        // leave the parser on that child's own end tag; otherwise the loop stops early or runs
        // past the parent.
        while (parser.next() != XmlPullParser.END_TAG) {
            // Whitespace text and other non-start events between children are passed over.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            switch (currentTag) {
                case "indexedColors":
                    parseIndexedColors(parser, currentTag);
                    break;
                case "mruColors":
                    parseMruColorList(parser, currentTag);
                    break;
                default:
                    // Unknown children are consumed with all their descendants so the loop stays
                    // at the right depth.
                    skipElement(parser);
                    break;
            }
        }
    }
    /**
     * Reads one sheetView element into the given view and adds it to the sheet. Each attribute
     * missing from the element keeps the value a new SheetView starts with, mostly -1 or null, and
     * such values are not written back.
     */
    private void parseSheetView(XmlPullParser parser, String namespace, Sheet sheet, SheetViews.SheetView selection)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        // The view is appended before its attributes are read, so it is already in the sheet's
        // list if a later step throws.
        SheetViews.getSheetViews(Sheet.getSheetViews(sheet)).add(selection);
        SheetViews.SheetView.setColorId(selection, getIntAttribute(parser, "colorId", SheetViews.SheetView.getColorId(selection)));
        SheetViews.SheetView.setDefaultGridColor(selection, getIntAttribute(parser, "defaultGridColor", SheetViews.SheetView.getDefaultGridColor(selection)));
        SheetViews.SheetView.setRightToLeft(selection, getIntAttribute(parser, "rightToLeft", SheetViews.SheetView.getRightToLeft(selection)));
        SheetViews.SheetView.setTopLeftCell(selection, getStringAttribute(parser, "topLeftCell", SheetViews.SheetView.getTopLeftCell(selection)));
        SheetViews.SheetView.setShowGridLines(selection, getIntAttribute(parser, "showGridLines", SheetViews.SheetView.getShowGridLines(selection)));
        SheetViews.SheetView.setShowRowColHeaders(selection, getIntAttribute(parser, "showRowColHeaders", SheetViews.SheetView.getShowRowColHeaders(selection)));
        SheetViews.SheetView.setShowRuler(selection, getIntAttribute(parser, "showRuler", SheetViews.SheetView.getShowRuler(selection)));
        SheetViews.SheetView.setShowFormulas(selection, getIntAttribute(parser, "showFormulas", SheetViews.SheetView.getShowFormulas(selection)));
        SheetViews.SheetView.setShowOutlineSymbols(selection, getIntAttribute(parser, "showOutlineSymbols", SheetViews.SheetView.getShowOutlineSymbols(selection)));
        SheetViews.SheetView.setShowWhiteSpace(selection, getIntAttribute(parser, "showWhiteSpace", SheetViews.SheetView.getShowWhiteSpace(selection)));
        SheetViews.SheetView.setShowZeros(selection, getIntAttribute(parser, "showZeros", SheetViews.SheetView.getShowZeros(selection)));
        SheetViews.SheetView.setTabSelected(selection, getIntAttribute(parser, "tabSelected", SheetViews.SheetView.getTabSelected(selection)));
        SheetViews.SheetView.setWorkbookViewId(selection, getIntAttribute(parser, "workbookViewId", SheetViews.SheetView.getWorkbookViewId(selection)));
        SheetViews.SheetView.setWindowProtection(selection, getIntAttribute(parser, "windowProtection", SheetViews.SheetView.getWindowProtection(selection)));
        SheetViews.SheetView.setView(selection, getStringAttribute(parser, "view", SheetViews.SheetView.getView(selection)));
        SheetViews.SheetView.setZoomScale(selection, getIntAttribute(parser, "zoomScale", SheetViews.SheetView.getZoomScale(selection)));
        SheetViews.SheetView.setZoomScaleNormal(selection, getIntAttribute(parser, "zoomScaleNormal", SheetViews.SheetView.getZoomScaleNormal(selection)));
        SheetViews.SheetView.setZoomScalePageLayoutView(selection, getIntAttribute(parser, "zoomScalePageLayoutView", SheetViews.SheetView.getZoomScalePageLayoutView(selection)));
        SheetViews.SheetView.setZoomScaleSheetLayoutView(selection, getIntAttribute(parser, "zoomScaleSheetLayoutView", SheetViews.SheetView.getZoomScaleSheetLayoutView(selection)));

        // The only children given their own handling are pane; everything else is kept as a read
        // element.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("pane")) {
                // A fresh Pane replaces any earlier one, so when a view has two pane children the
                // last one wins.
                SheetViews.SheetView.setPane(selection, new SheetViews.SheetView.Pane());
                readPane(parser, currentTag, SheetViews.SheetView.getPane(selection));
            } else {
                // children other than the pane are kept as read elements
                if (SheetViews.SheetView.getSelections(selection) == null) {
                    SheetViews.SheetView.setSelections(selection, new ArrayList<>());
                }
                // Selections and any other children are stored as read elements. writeSheetView
                // writes them back after the pane, in the order read.
                SheetViews.SheetView.getSelections(selection).add(XmlWriter.readElement(parser, currentTag));
            }
        }
    }
    /**
     * Appends a style format to cellStyleXfs with the given index, which readCellFormats passes as
     * the position among xf children.
     */
    private CellFormat addCellStyle(int identifier) {
        CellFormat xf = new CellFormat(identifier);
        cellStyleXfs.add(xf);
        return xf;
    }
    /**
     * Adds one rgbColor value to the indexed palette. A missing or empty rgb is dropped, so every
     * later color moves up one palette slot.
     */
    private void parseRgbColor(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        String rgb = getStringAttribute(parser, "rgb", "");
        if (!rgb.equals("")) {
            colors.addIndexedColor(rgb);
        }
        // Moves from the start tag to this element's end tag, where the caller's loop expects the
        // parser. It relies on rgbColor being an empty element.
        parser.nextTag();
    }
    /**
     * Replaces the view that a new Sheet starts with by the views listed in the file. Children
     * other than sheetView are skipped.
     */
    private void parseSheetViews(XmlPullParser parser, String namespace, Sheet sheet)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        // The views read replace the one a new sheet starts with.
        SheetViews.getSheetViews(Sheet.getSheetViews(sheet)).clear();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("sheetView")) {
                SheetViews.SheetView selection = new SheetViews.SheetView(); 
                parseSheetView(parser, currentTag, sheet, selection);
            } else {
                skipElement(parser);
            }
        }
    }
    /**
     * Registers a bitmap as a new media part named imageN.png, where N is its 1-based picture id.
     * The bitmap is only encoded when the workbook is written.
     */
    private Picture addImage(Bitmap bitmap) {
        Picture part = addMedia();
        // With two pictures already stored, the new one gets id 3 and the name image3.png.
        Picture.setName(part,"image"
                + Picture.getId(part) + ".png");
        Picture.setBitmap(part,bitmap);
        return part;
    }
    /**
     * Reads each rgbColor child in order, so each color's palette slot is its position among the
     * accepted rgb values.
     */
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
    /**
     * Reads one gradient stop. The position comes from its attribute and the color from a color
     * child; a missing position keeps 0.
     */
    private Fill.GradientFill.GradientStop parseGradientStop(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
            Fill.GradientFill.GradientStop stop = new Fill.GradientFill.GradientStop();
           // The position goes through getIntAttribute, so a fractional value such as 0.5 takes
           // the float path and truncates to 0.
           Fill.GradientFill.GradientStop.setPosition(stop,getIntAttribute(parser, "position", Fill.GradientFill.GradientStop.getPosition(stop)));
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            currentTag = parser.getName();
            if (currentTag.equals("color")) {
                // With several color children, the last one wins.
                Fill.GradientFill.GradientStop.setColor(stop,readColor(parser, currentTag));
            } else {
                skipElement(parser);
            }
        }

        return stop;
    }
    /**
     * Creates the pictures list on first use and appends a picture whose id is the new list size,
     * which makes ids 1-based.
     */
    private Picture addMedia() {
        if(this.pictures == null)
            this.pictures = new ArrayList();
        Picture media = new Picture(pictures.size() + 1);
        pictures.add(media);
        return media;
    }
    /**
     * Reads color children into the most-recently-used color list, resolving each through
     * readColor.
     */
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
                // readColor leaves the parser on the color element's end tag, so the loop
                // continues with the next sibling.
                colors.addMruColor(readColor(parser, currentTag));
            } else {
                skipElement(parser);
            }
        }
    }
    /**
     * Reads an element's text content. When the next event is text, it returns that text and moves
     * on to the following tag. Otherwise, as for an empty element, it returns an empty string and
     * leaves the parser on the event that came next, usually the end tag.
     */
    private String readText(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // nextTag skips trailing whitespace and stops on the next tag. It throws if
            // non-whitespace text follows instead.
            parser.nextTag();
        }
        return result;
    }
    /**
     * Reads a wrapper element whose mruColors children are read by parseMruColorList; other
     * children are skipped.
     */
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
    /**
     * Returns the text of a text-only element and leaves the parser on its end tag. The second
     * require throws if a child element follows the text.
     */
    private String readTextElement(XmlPullParser parser, String endTag)
            throws IOException, XmlPullParserException {
        String content;
        String currentTag = endTag;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        content = readText(parser);
        parser.require(XmlPullParser.END_TAG, EMPTY_REF, currentTag);
        return content;
    }
    /**
     * Each col child becomes a Column indexed by its position among col children. The min and max
     * read from the file then override the range that index implies.
     */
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
                readColumn(parser, currentTag, sheet, index++);
            } else {
                skipElement(parser);
            }
        }
    }
    /**
     * Resolves the s attribute to a cell format. It returns null when s is missing and the stored
     * cellXfs entry when the id is known. Otherwise it returns a detached CellFormat that carries
     * only the index, which still writes the same s value on save.
     */
    private CellFormat findStyleById(XmlPullParser parser) {
        int xfId = getIntAttribute(parser, "s", -1);
        if (xfId == -1) {
            return null;
        }
        // Linear search by stored index rather than list position, so out-of-order ids in the file
        // still resolve.
        for (CellFormat formatList : (List<CellFormat>) cellXfs) {
            if (CellFormat.getFormatIndex(formatList) == xfId) {
                return formatList;
            }
        }
        // Reached when styles.xml has not been read yet or lacks this id. The object is not added
        // to cellXfs.
        return new CellFormat(xfId);
    }
    /**
     * Parses a drawing part whose id is the number taken from its file name.
     */
    private void readDrawingStream(ZipInputStream zipStream, int drawingIndex)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlWriter.createParser(zipStream);
        parseDrawing(parser, drawingIndex);
    }
    /**
     * Parses xl/styles.xml into the style lists.
     */
    private void readStyleSheet(ZipInputStream zipStream)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlWriter.createParser(zipStream);
        parseStyleSheet(parser);
    }
    /**
     * Keeps the whole wsDr root as one read element, so the drawing is written back as read.
     * newDrawing assigns an id from the list size, which is then overwritten with the number from
     * the file name; drawing2.xml read first is stored at position 0 with id 2.
     */
    private void parseDrawing(XmlPullParser parser, int drawingIndex)
            throws IOException, XmlPullParserException {
        Drawing drawing = newDrawing();
        String namespace = EMPTY_REF;
        Drawing.setId(drawing,drawingIndex);

        // The tag is compared with its prefix, so a root spelled with another prefix makes require
        // throw.
        parser.require(XmlPullParser.START_TAG, namespace, "xdr:wsDr");
        Drawing.setGroup(drawing,new ArrayList());
        String currentTag = parser.getName();
        // readElement consumes the root with its whole subtree.
        Drawing.getGroup(drawing).add(XmlWriter.readElement(parser, currentTag));
    }
    /**
     * Dispatches each section of styles.xml. References are resolved against what has already been
     * read, so with the usual order (numFmts, fonts, fills, borders, cellStyleXfs, cellXfs,
     * cellStyles, dxfs, tableStyles) cell formats share the parsed objects. A section that appears
     * after the sections using it leaves those users with detached copies.
     */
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
    
    /**
     * Stores the r:id of the worksheet's drawing element. resolveDrawing later follows this id
     * through the sheet's relationships to find the drawing part.
     */
    private void parseSheetRelId(XmlPullParser parser, String namespace, Sheet sheet)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        Sheet.setDrawingRelId(sheet,getStringAttribute(parser, "r:id", ""));
        parser.nextTag();
    }
    
    /**
     * Adds a new table style to tableStyles before reading it, so the list keeps document order.
     * It needs tableStyles to exist, which parseTableStyles ensures.
     */
    private void parseTableStyle(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        SheetProperties.TableStyle tableStyle = new SheetProperties.TableStyle();
        tableStyles.addStyle(tableStyle);
        tableStyle.name = getStringAttribute(parser, "name", tableStyle.name);
        tableStyle.pivot = getIntAttribute(parser, "pivot", tableStyle.pivot);
        tableStyle.table = getIntAttribute(parser, "table", tableStyle.table);
        // Only tableStyleElement children are read; others are skipped.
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
    /**
     * Appends a fill carrying the running position as its id, then reads its pattern or gradient
     * into it.
     */
    private Fill parseFill(XmlPullParser parser, String namespace, int fillId)
            throws IOException, XmlPullParserException {
        Fill fill = createFill(fillId);
        return parseFillPattern(parser, namespace, fill);
    }
    /**
     * Reads one tableStyleElement. dxfId resolves against dxfs already read, and since the schema
     * places dxfs before tableStyles, the element normally shares the parsed dxf.
     */
    private void parseTableStyleElement(XmlPullParser parser, String namespace, SheetProperties.TableStyle tableStyle)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        SheetProperties.TableStyle.TableStyleElement styleElement = new SheetProperties.TableStyle.TableStyleElement();

        tableStyle.elements.add(styleElement);
        styleElement.dxf = getDxfById(parser, "dxfId");
        // size keeps 1 when missing, and TableStyleElement.writeTo omits the value 1.
        styleElement.size = getIntAttribute(parser, "size", styleElement.size);
        styleElement.type = getStringAttribute(parser, "type", styleElement.type);
        parser.nextTag();
    }
 
 /**
  * Reads a fill's patternFill or gradientFill child into the given Fill. If both appear both are
  * stored, but Fill.write then emits only the pattern.
  */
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
 
 /**
  * Creates a fresh SheetProperties, so a second tableStyles element replaces the first, and reads
  * the default style names from its attributes.
  */
 private void parseTableStyles(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        tableStyles = new SheetProperties();
        tableStyles.defaultPivotStyle = getStringAttribute(parser, "defaultPivotStyle", tableStyles.defaultPivotStyle);
        tableStyles.defaultTableStyle = getStringAttribute(parser, "defaultTableStyle", tableStyles.defaultTableStyle);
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
     * Closes a file descriptor and swallows any failure. Null is accepted and ignored.
     */
    private static void closeDescriptor(ParcelFileDescriptor pfd) {
        if (pfd == null) return;
        try {
            pfd.close();
        } catch (Throwable ignored2) {
        }
    }
    /**
     * Resolves a fill id attribute. Missing gives null, a known id gives the shared Fill, and an
     * unknown id gives a detached Fill that keeps only the id.
     */
    private Fill findFillById(XmlPullParser parser, String s) {
        int fillId = getIntAttribute(parser, s, -1);
        if (fillId == -1) {
            return null; 
        }
        for (Fill formatList : (List<Fill>) fills) {
            if (Fill.getFillIndex(formatList) == fillId) {
                return formatList;
            }
        }
        return new Fill(fillId); 
    }
    /**
     * Reads a t element into a RichText, keeping whether it had xml:space="preserve" so
     * RichText.write can add the attribute back.
     */
    private RichText parseRichText(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        String currentTag;
        RichText richText = new RichText();
        currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);

        String spaceAttr = getStringAttribute(parser, "xml:space", "");
        // Any value other than preserve, or no attribute at all, leaves preserveSpace false.
        if (spaceAttr.equals("preserve")) {
            richText.preserveSpace = true;
        }
        // readText returns an empty string for an empty t element, and RichText.write then writes
        // no element for it.
        RichText.setText(richText,readText(parser));
        
        parser.require(XmlPullParser.END_TAG, EMPTY_REF, currentTag);
        return richText;
    } 
    /**
     * Closes any Closeable and swallows failures. Null is accepted.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
    /**
     * Fill ids are positions among fill children, counted from 0, which matches what cell formats'
     * fillId values point at.
     */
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
                parseFill(parser, currentTag, fillCount++);
            } else {
                skipElement(parser);
            }
        }
    }
    /**
     * Parses xl/workbook.xml from the current zip entry.
     */
    private void readWorkbook(ZipInputStream zipStream)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlWriter.createParser(zipStream);
        parseWorkbook(parser);
    }

    /**
     * Missing, empty and unparsable values all give the default. For example, "abc" returns
     * defaultValue rather than throwing.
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

    /**
     * Appends a font whose id is its position among font elements, then reads its properties.
     */
    private Font parseFont(XmlPullParser parser, String namespace, int fontId)
            throws IOException, XmlPullParserException {
        Font font = createFont(fontId);
        return parseFontProperties(parser, namespace, font);
    }
    /**
     * Only the sheets section of workbook.xml is read; everything else is skipped.
     */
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
     * Missing, empty and unparsable values give the default, so callers can pass the current field
     * value and keep it when the attribute is absent.
     */
    private int getIntAttribute(XmlPullParser parser, String attrName, int defaultValue) {

        String value = parser.getAttributeValue(EMPTY_REF, attrName);
        if (value != null && value.length() > 0) {
            try {
                // Values with a decimal point are parsed as float and truncated toward zero:
                // "12.7" gives 12 and "-0.5" gives 0.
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

    /**
     * Fills an existing Font from its child elements and returns it. Each simple child is an empty
     * element with a val attribute, so after reading it nextTag moves to that child's end tag.
     */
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
                    // A name element without val sets an empty font name, which Font.write still
                    // emits because it is non-null.
                    Font.setFontName(font,getStringAttribute(parser, "val", ""));
                    parser.nextTag();
                    break;
                case "sz":
                    // Sizes are ints here, so "10.5" truncates to 10 through getIntAttribute's
                    // float path.
                    font.size = getIntAttribute(parser, "val", font.size);
                    parser.nextTag();
                    break;
                case "strike":
                    // A b, i, u, strike or similar flag element without val means on; val="0" or
                    // "false" turns it off.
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
                    // Underline is stored as a boolean, so a plain u element reads as true and a
                    // val such as "double" reads as false.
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
                    // readColor moves past the color element itself, so no nextTag follows here.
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
                    // A vertAlign without val becomes an empty string, which Font.write still
                    // emits.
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

    /**
     * Records one sheet entry from workbook.xml and renames any already-parsed worksheet with the
     * same id. Names therefore apply whether workbook.xml comes before or after the worksheet
     * parts in the zip.
     */
    private void parseSheet(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        SheetName info = new SheetName();
        String currentTag = namespace;
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, currentTag);
        // A missing sheetId leaves 0 and a missing name leaves null, the SheetName field defaults.
        info.index = getIntAttribute(parser, "sheetId", info.index);
        info.name = getStringAttribute(parser, "name", info.name);
        // sheetNames is created by parseSheets, so this method must only be reached from there.
        sheetNames.add(info);

        // Every matching sheet is renamed, not only the first.
        for (Sheet sheet : (List<Sheet>) sheets) {
            if (Sheet.getSheetId(sheet) == info.index) {
                sheet.name = info.name;
            }
        }
        // Moves to this empty element's end tag for the caller's loop.
        parser.nextTag();
    }

    /**
     * Unlike the int and float readers, an empty value is returned as is rather than replaced by
     * the default.
     */
    private String getStringAttribute(XmlPullParser parser, String attrName, String defaultValue) {
        String value = parser.getAttributeValue(EMPTY_REF, attrName);
        return value != null ? value : defaultValue;
    }
    /**
     * Resolves a font id attribute by each font's stored id. Missing gives null, and an unknown id
     * gives a detached Font that keeps only the id.
     */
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
        return new Font(fontId); 
    }
    /**
     * Starts a fresh sheetNames list, so only the last sheets element in the file counts.
     */
    private void parseSheets(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, namespace);
        sheetNames = new ArrayList();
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
    /**
     * Any present value other than exactly "1" or "true" reads as false, including an empty
     * string. Only a missing attribute gives the default.
     */
    private boolean getBooleanAttribute(XmlPullParser parser, String attrName, boolean defaultValue) {
        String value = parser.getAttributeValue(EMPTY_REF, attrName);

        if (value != null) {
            return parseBoolean(value);
        }
        return defaultValue;
    }

    /**
     * Font ids are positions among font children, counted from 0, matching the fontId values cell
     * formats use.
     */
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
                parseFont(parser, currentTag, fontCount++);
            } else {
                skipElement(parser);
            }
        }
    }
    /**
     * Parses a worksheet part into a new sheet whose id is the number from its file name.
     */
    private void readDrawing(ZipInputStream zipStream, int worksheetIndex)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlWriter.createParser(zipStream);
        readWorksheet(parser, worksheetIndex);
    }
    
    /**
     * Copies the rest of the current zip entry into a byte array. On an I/O error the bytes read
     * so far are dropped and null is returned.
     */
    private static byte[] readBytes(ZipInputStream zipStream) {
         ByteArrayOutputStream outputStream = null;
        try {
 
            int numRead;
            byte[] buffer = new byte[8192];
 
            outputStream = new ByteArrayOutputStream();
            // ZipInputStream.read returns -1 at the end of the current entry, which ends the loop
            // without touching later entries.
            while ((numRead = zipStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, numRead);
            }
            return outputStream.toByteArray();
        } catch (Exception e) {
            ignoreException(e);
        } finally {
            // Only the byte buffer is closed; the zip stream stays open so the caller can move to
            // the next entry.
            closeQuietly(outputStream);
        }
        // Reached only after ignoreException, so callers get null on a read error.
        return null;
    }

    /**
     * A differential format, used by table style elements through its id. Each member is optional
     * and written only when set.
     */
    public static class DifferentialFormat {
        public Font font;
        public Fill fill;
        public Border border;
        public NumberFormat numFmt;
        public Alignment alignment;
        public CellProtection protection;
        /**
         * Position among the dxf elements, written back as dxfId by TableStyleElement.
         */
        private int id;

        public DifferentialFormat(int id2) {
            this.id = id2;
        }

        static int getId(DifferentialFormat differentialFormat) {
            return differentialFormat.id;
        }

        /**
         * Writes children in the order font, fill, border, numFmt, alignment, protection, skipping
         * unset ones.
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

    /**
     * Plain text of a t element together with its space-preservation flag.
     */
    public static class RichText {

        public RichText(String text) {
            this.text = text;
        }

        public RichText() {
        }
        private String text;
        /**
         * Set by parseRichText when the source had xml:space="preserve".
         */
        public boolean preserveSpace = false;

        static void setText(RichText richText, String text) {
            richText.text = text;
        }

        public String getText() {
            return text;
        }

        /**
         * Writes a t element, adding xml:space="preserve" when the flag is set. Null or empty text
         * writes nothing at all.
         */
        public void write(XmlWriter writer) {
            if (this.text != null && text.length() > 0) {
                if (this.preserveSpace) {
                    writer.textElementWithAttribute("t", "xml:space", "preserve", text);
                } else {
                    writer.textElement("t", text);
                }
            }
        }
    }


    /**
     * Pairs a sheetId from workbook.xml with its sheet name, so worksheets parsed later can be
     * named.
     */
    private class SheetName {
        int index;
        String name;
    }

    /**
     * A number format with its id and format code.
     */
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

        /**
         * A format created from an id alone has no code and is skipped here, while cell formats
         * still write its numFmtId.
         */
        public void write(XmlWriter xmlWriter) {
            if (this.formatCode != null) {
                xmlWriter.startEmptyElement("numFmt").attribute("numFmtId", this.numFmtId).attribute("formatCode", this.formatCode).endEmptyElement();
            }
        }

        /**
         * Used by getNumFormatById for numFmtId values not found among the parsed numFmt elements.
         */
        public NumberFormat(int id) {
            this.numFmtId = id;
        }
    }

    /**
     * Reads a dxf's children into fresh objects with id -1. They stay out of fonts, fills and
     * borders, so reading a dxf does not shift the ids of the shared lists.
     */
    private void readDxf(XmlPullParser parser, String name, DifferentialFormat dxf) throws IOException, XmlPullParserException {
        // 2 is XmlPullParser.START_TAG and 3 is END_TAG, here and in the readers below.
        parser.require(2, EMPTY_REF, name);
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
                        // A dxf border is read into a Border whose four default edges are
                        // undefined, so only sides present in the file are written.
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

    /**
     * Creates the sheet first and names it from sheetNames if workbook.xml was already read. It
     * then reads the recognized children; any other child is kept in order and written back by
     * Sheet.writeTo at its schema position.
     */
    private void readWorksheet(XmlPullParser parser, int sheetNum) throws IOException, XmlPullParserException {
        Sheet sheet = createSheetAt(sheetNum);
        List names = this.sheetNames;
        if (names != null) {
            for (SheetName sheetName : (List<SheetName>) names) {
                // The number from the worksheet file name is compared with the sheetId values read
                // from workbook.xml.
                if (sheetName.index == sheetNum) {
                    sheet.name = sheetName.name;
                }
            }
        }
        parser.require(2, EMPTY_REF, "worksheet");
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
                        // Margins are read into the PageMargins the sheet already has, so
                        // attributes not given keep their defaults.
                        readPageMargins(parser, name, Sheet.getPageMargins(sheet));
                        break;
                    case "pageSetup":
                        // pageSetup and printOptions start null on a new sheet and are created
                        // only when present, so a sheet without them writes neither.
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
                        // Only the drawing's relationship id is stored; the drawing part itself is
                        // read from its own zip entry.
                        parseSheetRelId(parser, name, sheet);
                        break;
                    default:
                        // The list of kept elements is created on first use.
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
        // date starts at 1 so a year-month value gives the first day of that month; hours, minutes
        // and seconds stay 0 without a time part.
        int date = 1;
        int month = 0;
        int year = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        try {
            if (text != null) {
                if (text.length() > 0) {
                    // The time follows T with a trailing Z removed. For "2021-03-04T05:06:07.8Z"
                    // the time is "05:06:07.8", giving 5, 6 and 7, since seconds are truncated.
                    String[] iso = text.split("T");
                    if (iso.length > 1) {
                        String time = iso[1].replace("Z", "");
                        String[] tdata = time.split(":");
                        if (tdata.length > 1) {
                            hours = Integer.parseInt(tdata[0]);
                            minutes = Integer.parseInt(tdata[1]);
                            if (tdata.length > 2) {
                                seconds = (int) Float.parseFloat(tdata[2]);
                            }
                        } else {
                            // Basic time without colons: "0506" gives 05:06, and "050607" adds 7
                            // seconds.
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
                    // A leading "--" (no year) is given year 0000: "--03-04" becomes "0000-03-04"
                    // and "--0304" becomes "00000304".
                    if (date2.startsWith("--")) {
                        if (date2.substring(2).contains("-")) {
                            date2 = "0000-" + date2.substring(2);
                        } else {
                            date2 = "0000" + date2.substring(2);
                        }
                    }
                    // Week dates: "2021-W05-3" reads year 2021, week 5, day 3. The compact form
                    // "2021W053" reads the week from characters 5 and 6 and the day from character
                    // 7.
                    if (date2.contains("W")) {
                        String[] ddata = date2.split("-");
                        int week = 0;
                        int weekDay = 0;
                        if (ddata.length > 1) {
                            year = Integer.parseInt(ddata[0]);
                            week = Integer.parseInt(ddata[1].substring(1));
                            if (ddata.length > 2) {
                                weekDay = Integer.parseInt(ddata[2]);
                            }
                        } else {
                            year = Integer.parseInt(date2.substring(0, 4));
                            if (date2.length() >= 6) {
                                week = Integer.parseInt(date2.substring(5, 7));
                                if (date2.length() >= 8) {
                                    weekDay = Integer.parseInt(date2.substring(7, 8));
                                }
                            }
                        }
                        // Calendar fields by number: 7 is DAY_OF_WEEK, 3 WEEK_OF_YEAR, 5
                        // DAY_OF_MONTH, 2 MONTH (zero-based) and 1 YEAR. The weekday digit is used
                        // directly as a Calendar day of week, with a missing day taken as 5,
                        // Calendar's Thursday. Week numbering follows the default locale's
                        // Calendar rules.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, 0, 1, 0, 0, 0);
                        calendar.set(7, weekDay == 0 ? 5 : weekDay);
                        calendar.set(3, week);
                        date = calendar.get(5);
                        month = calendar.get(2) + 1;
                        year = calendar.get(1);
                    } else {
                        String[] ddata2 = date2.split("-");
                        if (ddata2.length == 2) {
                            year = Integer.parseInt(ddata2[0]);
                            // Three digits after the dash are a day of year, added to January 1
                            // through field 6, DAY_OF_YEAR: "2021-032" adds 31 days and gives
                            // February 1.
                            if (ddata2[1].length() == 3) {
                                int doy = Integer.parseInt(ddata2[1]);
                                Calendar calendar2 = Calendar.getInstance();
                                calendar2.set(year, 0, 1, 0, 0, 0);
                                calendar2.add(6, doy - 1);
                                date = calendar2.get(5);
                                month = calendar2.get(2) + 1;
                            } else {
                                // Otherwise the value is year and month only: "2021-03" gives
                                // March 1.
                                month = Integer.parseInt(ddata2[1]);
                                date = 1;
                            }
                        } else if (ddata2.length > 2) {
                            // Full extended form: "2021-03-04" gives 2021, 3 and 4 directly.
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
                            // Otherwise compact YYYYMMDD, with month and day optional: "20210304"
                            // gives 2021-03-04.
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
        // The Date constructor takes years since 1900 and a zero-based month and works in the
        // default time zone. Out-of-range fields roll over, so day 32 of January becomes February
        // 1.
        Date d = new Date(year - 1900, month - 1, date, hours, minutes, seconds);
        return d;
    }

    /**
     * Resolves a dxf id attribute. Missing gives null, a known id gives the parsed dxf, and an
     * unknown id gives a detached DifferentialFormat.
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

    /**
     * Formats to the minute in the default time zone followed by a literal Z. Seconds are dropped,
     * so a value parsed as 05:06:07 is written back as 05:06.
     */
    private static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'").format(date);
    }

    /**
     * Reads dxf children in order; each gets its position among dxf elements as its id.
     */
    private void readDxfs(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(2, EMPTY_REF, name);
        int count = 0;
        while (true) {
            int i = parser.next();
            if (i != 3) {
                if (parser.getEventType() == 2) {
                    String tag = parser.getName();
                    if (tag.equals("dxf")) {
                        DifferentialFormat dxf = addDifferentialFormat(count);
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

    /**
     * Matches on the stored drawing id, which for loaded drawings is the number in the file name.
     * It returns null when no drawing exists yet.
     */
    private Drawing getDrawingById(int id) {
        if (this.drawings == null) {
            return null;
        }
        for (Drawing drawing : (List<Drawing>) this.drawings) {
            if (Drawing.getId(drawing) == id) {
                return drawing;
            }
        }
        return null;
    }

    /**
     * Same rules as getDxfById: null for a missing attribute, and a new object outside cellStyleXfs
     * for an unknown id.
     */
    private CellFormat getCellFormatById(XmlPullParser parser, String name) {
        int id = getIntAttribute(parser, name, -1);
        if (id == -1) {
            return null;
        }
        for (CellFormat f2 : (List<CellFormat>) this.cellStyleXfs) {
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

    /**
     * Reads the cellStyleXfs section; each xf gets its position among xf children as its index,
     * which cellXfs entries refer to through xfId.
     */
    private void readCellFormats(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(2, EMPTY_REF, name);
        int count = 0;
        while (true) {
            int i = parser.next();
            if (i != 3) {
                if (parser.getEventType() == 2) {
                    String tag = parser.getName();
                    if (tag.equals("xf")) {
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
        // Must be called on a start tag; anywhere else it throws IllegalStateException.
        if (parser.getEventType() != 2) {
            throw new IllegalStateException();
        }
        parser.getName();
        // depth counts open elements. For <a><b/><c>x</c></a> it goes 1, 2, 1, 2, 1, 0 and stops
        // on a's end tag, where the caller's loop expects it.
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

    /**
     * Reads an f element. Every missing attribute keeps -1 or null, so it is not written back. The
     * text is escaped here because CellFormula.writeXml writes it with escaping turned off.
     */
    private Sheet.Cell.CellFormula readCellFormula(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(2, EMPTY_REF, name);
        Sheet.Cell.CellFormula formula = new Sheet.Cell.CellFormula("");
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
        // Only & and < are escaped on this path. setFormulaString, used for formulas set in code,
        // also escapes >, ' and ".
        Sheet.Cell.CellFormula.setFormulaText(formula, escapeText(readText(parser)));
        return formula;
    }

    /**
     * Returns the number between prefix and suffix: "xl/worksheets/sheet3.xml" with prefix
     * "xl/worksheets/sheet" and suffix ".xml" gives 3. It returns -1 for an empty string or a
     * missing suffix. Callers check that the prefix matches.
     */
    private static int parseIndexedId(String s2, String prefix, String suffix) {
        if (!isEmpty(s2)) {
            int index = s2.indexOf(suffix);
            // The test is index > 0, so a suffix found at position 0 also gives -1. A non-numeric
            // middle part makes parseInt throw NumberFormatException.
            if (index > 0) {
                return Integer.parseInt(s2.substring(prefix.length(), index));
            }
            return -1;
        }
        return -1;
    }

    /**
     * Missing numeric attributes keep 0, which GradientFill.write omits. A missing type becomes an
     * empty string, and write emits any non-null type.
     */
    private Fill.GradientFill readGradientFill(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(2, EMPTY_REF, name);
        Fill.GradientFill fill = new Fill.GradientFill();
        fill.top = getFloatAttribute(parser, "top", fill.top);
        fill.bottom = getFloatAttribute(parser, "bottom", fill.bottom);
        fill.left = getFloatAttribute(parser, "left", fill.left);
        fill.right = getFloatAttribute(parser, "right", fill.right);
        fill.degree = getIntAttribute(parser, "degree", fill.degree);
        fill.type = getStringAttribute(parser, "type", "");
        // Stops are added in document order, which is the order they are written back.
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

    /**
     * Reads one hyperlink element. One without ref is dropped, and a missing r:id becomes empty.
     * No other hyperlink attribute is read.
     */
    private void readHyperlink(XmlPullParser parser, String name, Sheet sheet, int count) throws IOException, XmlPullParserException {
        parser.require(2, EMPTY_REF, name);
        String id = getStringAttribute(parser, "r:id", "");
        String ref = getStringAttribute(parser, "ref", "");
        if (!ref.equals("")) {
            Sheet.Hyperlink hyperlink = new Sheet.Hyperlink(id, ref);
            Sheet.addHyperlink(sheet, hyperlink);
        }
        parser.nextTag();
    }

    /**
     * Hyperlinks are added to the sheet in document order; the count is passed along but not
     * otherwise used by the reader.
     */
    private void readHyperlinks(XmlPullParser parser, String name, Sheet sheet) throws IOException, XmlPullParserException {
        parser.require(2, EMPTY_REF, name);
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

    /**
     * Static accessors like this let the nested Sheet classes reach this workbook's private state.
     */
    static DecimalFormat getDecimalFormat(StyleSheet styleSheet) {
        return styleSheet.decimalFormat;
    }

    /**
     * A mergeCell without ref is dropped; otherwise its whole ref string, such as "A1:C3", becomes
     * the range.
     */
    private void readMergeCell(XmlPullParser parser, String name, Sheet sheet, int count) throws IOException, XmlPullParserException {
        parser.require(2, EMPTY_REF, name);
        String ref = getStringAttribute(parser, "ref", "");
        if (!ref.equals("")) {
            Sheet.MergeCell mergeCell = new Sheet.MergeCell(ref);
            Sheet.addMergeCell(sheet, mergeCell);
        }
        parser.nextTag();
    }

    static List getDrawings(StyleSheet styleSheet) {
        return styleSheet.drawings;
    }

    private void readMergeCells(XmlPullParser parser, String name, Sheet sheet) throws IOException, XmlPullParserException {
        parser.require(2, EMPTY_REF, name);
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

    static SharedStringTable getSharedStrings(StyleSheet styleSheet) {
        return styleSheet.sharedStrings;
    }

    /**
     * Fills the given NumberFormat from numFmtId and formatCode. A missing attribute keeps the
     * object's current value, which is 0 and null for a new one.
     */
    private NumberFormat readNumFormat(XmlPullParser parser, String name, NumberFormat format) throws IOException, XmlPullParserException {
        parser.require(2, EMPTY_REF, name);
        NumberFormat.setNumFmtId(format, getIntAttribute(parser, "numFmtId", NumberFormat.getNumFmtId(format)));
        NumberFormat.setFormatCode(format, getStringAttribute(parser, "formatCode", NumberFormat.getFormatCode(format)));
        parser.nextTag();
        return format;
    }

    static List getSheets(StyleSheet styleSheet) {
        return styleSheet.sheets;
    }

    /**
     * A second numFmt with an existing id updates the stored code instead of adding an entry.
     * numberFormats thus keeps one entry per id, and cell formats already holding it see the new
     * code.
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

    /**
     * Swallows the exception so callers can fall back to their defaults.
     */
    private static void ignoreException(Exception e) {
    }

    /**
     * Resolves a numFmtId attribute. Missing gives null, and an id not among the parsed numFmt
     * elements gives a detached NumberFormat that keeps only the id.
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

    /**
     * Each call creates and registers a new drawing; nothing is reused.
     */
    static Drawing defaultDrawingOf(StyleSheet styleSheet) {
        return styleSheet.getDefaultDrawing();
    }

    /**
     * Exact and case-sensitive: "TRUE" and "yes" read as false.
     */
    private static boolean parseBoolean(String boolAttr) {
        return boolAttr.equals("1") || boolAttr.equals("true");
    }

    /**
     * numFmt elements are merged by id through addNumFormat, so their order does not set their
     * ids.
     */
    private void readNumFormats(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(2, EMPTY_REF, name);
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

    /**
     * Margins the element does not give keep their current values. All six are always written back
     * by PageMargins.writeTo.
     */
    private void readPageMargins(XmlPullParser parser, String name, PageMargins pageMargins) throws IOException, XmlPullParserException {
        parser.require(2, EMPTY_REF, name);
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

    /**
     * Fills a fresh PageSetup. Each missing attribute keeps the object's default, which is -1 or
     * null for most fields and 1 for fitToHeight and fitToWidth.
     */
    private void readPageSetup(XmlPullParser parser, String name, PageSetup pageSetup) throws IOException, XmlPullParserException {
        parser.require(2, EMPTY_REF, name);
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
        // A missing or unknown orientation keeps the current value, portrait for a new PageSetup.
        // writePageSetup always writes orientation, so a file without one is saved with
        // orientation="portrait".
        String orientation = getStringAttribute(parser, "orientation", "");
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

    /**
     * One phonetic run of a shared string: its text and the base text range it annotates.
     */
    public static class PhoneticRun {
        private RichText text;
        private int endBase;
        private int startBase;
        /**
         * Writes eb and sb as attributes of rPh, followed by the text when set.
         */
        public void write(XmlWriter writer) {
            writer.startElement("rPh");
            writer.attribute("eb", endBase);
            writer.attribute("sb", startBase);
            writer.closeStartTag();
            if (text != null) {
                text.write(writer);
            }
            writer.endElement();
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
     * Phonetic properties of a shared string; only set attributes are written, and the font is
     * written by its id.
     */
    public static class PhoneticPr {
        public Font font;
        public String type;
        public String alignment;
        public void write(XmlWriter writer) {
            writer.startElement("phoneticPr");
            if (font != null) {
                writer.attribute("fontId", Font.getFamilyIndex(font));
            }
            if (alignment != null) {
                writer.attribute("alignment", alignment);
            }
            if (type != null) {
                writer.attribute("type", type);
            }
            writer.endElement();
        }
    }

    /**
     * Cell protection flags; -1 means unset and leaves the attribute out.
     */
    public static class CellProtection {
        public int locked = -1;
        public int hidden = -1;
        public void write(XmlWriter writer) {
            writer.startElement("protection");
            if (hidden != -1) {
                writer.attribute("hidden", hidden);
            }
            if (locked != -1) {
                writer.attribute("locked", locked);
            }
            writer.endElement();
        }
    }

    /**
     * One entry of a .rels part: id, type, target and target mode.
     */
    private static class Relationship {
        private String id;
        private String type;
        private String target;
        private String targetMode;

        /**
         * Generated ids are "rId" followed by the 1-based number, so the third relationship in a
         * list is rId3.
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
         * Creates an independent copy; Sheet.copy changes the copy's target without affecting the
         * source.
         */
        public Relationship copy() {
            return new Relationship(id, type, target, targetMode);
        }

        /**
         * Type is always written. Target and TargetMode are left out when null or empty, which is
         * how the empty defaults from readRelationship round-trip.
         */
        public void write(XmlWriter writer) {
            writer.startElement("Relationship").attribute("Id", id).attribute("Type", type);
            if (!isBlank(target)) {
                writer.attribute("Target", target);
            }
            if (!isBlank(targetMode)) {
                writer.attribute("TargetMode", targetMode);
            }
            writer.endElement();
        }
    }

    /**
     * Reads the pane attributes into the given Pane. Missing split values keep 0.0, which
     * writePane omits.
     */
    private void readPane(XmlPullParser parser, String tag, SheetViews.SheetView.Pane pane) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        SheetViews.SheetView.Pane pane2 = pane;
        SheetViews.SheetView.Pane.setActivePane(pane2, getStringAttribute(parser, "activePane", SheetViews.SheetView.Pane.getActivePane(pane2)));
        SheetViews.SheetView.Pane.setState(pane2, getStringAttribute(parser, "state", SheetViews.SheetView.Pane.getState(pane2)));
        SheetViews.SheetView.Pane.setPaneTopLeftCell(pane2, getStringAttribute(parser, "topLeftCell", SheetViews.SheetView.Pane.getPaneTopLeftCell(pane2)));
        SheetViews.SheetView.Pane.setXSplit(pane2, getFloatAttribute(parser, "xSplit", SheetViews.SheetView.Pane.getXSplit(pane2)));
        SheetViews.SheetView.Pane.setYSplit(pane2, getFloatAttribute(parser, "ySplit", SheetViews.SheetView.Pane.getYSplit(pane2)));
        parser.nextTag();
    }

    static String formatDate2(Date date) {
        return formatDate(date);
    }

    /**
     * Loads a whole xlsx package. It resets the style, drawing and media lists, parses each zip
     * entry by name in stored order, then restores defaults for any style list the file left
     * empty. Parts that refer to others depend on zip order: a .rels entry applies only if its
     * sheet or drawing was read earlier. It returns whether any sheet exists afterwards.
     */
    private boolean readWorkbook(FileInputStream f) throws IOException, XmlPullParserException {
        ZipInputStream zis = null;
        try {
            // Only these lists are reset. Sheets already in the workbook stay, and parsed
            // worksheets are added after them.
            fonts.clear();
            fills.clear();
            cellXfs.clear();
            cellStyleXfs.clear();
            numberFormats.clear();
            cellStyles.clear();
            dxfs.clear();
            borders.clear();
            if (drawings != null) {
                drawings.clear();
            }
            if (pictures != null) {
                pictures.clear();
            }
            zis = new ZipInputStream(f);
            for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
                int d;
                String name = ze.getName();
                // For "xl/worksheets/sheet2.xml" the id is 2. A name without the ".xml" suffix
                // gives -1 and is skipped.
                if (name.startsWith("xl/worksheets/sheet")) {
                    d = parseIndexedId(name, "xl/worksheets/sheet", ".xml");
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
                    // Loaded media keep the file name stored in the zip, which their relationships
                    // target, and get the next 1-based id.
                    if (pictures == null) {
                        pictures = new ArrayList();
                    }
                    Picture image = new Picture(pictures.size() + 1);
                    Picture.setName(image, name.substring("xl/media/".length()));
                    // readBytes returns null on a read error, leaving the picture without data.
                    Picture.setData(image, readBytes(zis));
                    pictures.add(image);
                } else if (name.startsWith("xl/drawings/drawing")) {
                    d = parseIndexedId(name, "xl/drawings/drawing", ".xml");
                    if (d >= 0) {
                        readDrawingStream(zis, d);
                    }
                } else if (name.startsWith("xl/drawings/_rels/drawing")) {
                    // Drawing relationships are appended to that drawing's existing list.
                    d = parseIndexedId(name, "xl/drawings/_rels/drawing", ".xml.rels");
                    if (d >= 0) {
                        // Null when the drawing part has not been read yet, in which case these
                        // relationships are skipped.
                        Drawing list = getDrawingById(d);
                        if (list != null) {
                            if (Drawing.getRelationships(list) == null) {
                                Drawing.setRelationships(list, new ArrayList());
                            }
                            readRelationships(zis, Drawing.getRelationships(list));
                        }
                    }
                } else if (name.startsWith("xl/worksheets/_rels/sheet")) {
                    d = parseIndexedId(name, "xl/worksheets/_rels/sheet", ".xml.rels");
                    if (d >= 0) {
                        // findSheetById matches on sheetId, which readDrawing took from the
                        // worksheet file name.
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
            // Closing the zip stream also closes the FileInputStream it wraps.
            closeQuietly(zis);
        }
        // A file without fonts gets the default font back. Otherwise font 0 from the file becomes
        // the default used by createFont and new cell formats. The same rule applies to fills,
        // borders and cell formats below.
        if (fonts.size() == 0) {
            fonts.add(defaultFont);
        } else {
            defaultFont = (Font) fonts.get(0);
        }
        if (fills.size() == 0) {
            fills.add(defaultFill);
        } else {
            defaultFill = (Fill) fills.get(0);
        }
        if (borders.size() == 0) {
            borders.add(border);
        } else {
            border = (Border) borders.get(0);
        }
        if (cellXfs.size() == 0) {
            cellXfs.add(defaultStyle);
        } else {
            defaultStyle = (CellFormat) cellXfs.get(0);
        }
        // A package without any worksheet entry returns false.
        if (getSheetCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads a patternFill: patternType from its attribute, fgColor and bgColor from children. A
     * missing patternType stays null.
     */
    private Fill.PatternFill readPatternFill(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        Fill.PatternFill patternFill = new Fill.PatternFill();
        patternFill.patternType = getStringAttribute(parser, "patternType", patternFill.patternType);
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

    /**
     * Entry point for nested classes to the private escaping helper.
     */
    static String escapeText(String text) {
        return escapeXml(text);
    }

    /**
     * Reads fontId, type and alignment from the attributes; other children are skipped. The parser
     * must end on this element's end tag.
     */
    private PhoneticPr readPhoneticPr(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        PhoneticPr pr = new PhoneticPr();
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        // fontId resolves against fonts already read from styles.xml, which can be missing when
        // sharedStrings.xml is stored first.
        pr.font = findFontById(parser, "fontId");
        pr.type = getStringAttribute(parser, "type", null);
        pr.alignment = getStringAttribute(parser, "alignment", null);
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

    /**
     * Entry point for nested classes; see parseIndexedId for the rules.
     */
    static int indexOfIn(String s, String prefix, String suffix) {
        return parseIndexedId(s, prefix, suffix);
    }

    /**
     * All values come from attributes of the empty alignment element. horizontal and vertical fall
     * back to Automatic and readingOrder to null, none of which are written back.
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
     * Reads one rPh element; its t child becomes the run's text, and unrecognized children are
     * skipped.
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

    /**
     * Null or empty counts as blank.
     */
    static boolean isBlank(String s) {
        return isEmpty(s);
    }

    /**
     * Case-sensitive match on the horizontal attribute. A missing or unknown value gives
     * Automatic, which Alignment.writeTo omits.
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

    /**
     * Missing attributes keep -1, which writePrintOptions omits.
     */
    private void readPrintOptions(XmlPullParser parser, String tag, PrintOptions options) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        PrintOptions.setGridLines(options, getIntAttribute(parser, "gridLines", PrintOptions.getGridLines(options)));
        PrintOptions.setGridLinesSet(options, getIntAttribute(parser, "gridLinesSet", PrintOptions.getGridLinesSet(options)));
        PrintOptions.setDraft(options, getIntAttribute(parser, "draft", PrintOptions.getDraft(options)));
        PrintOptions.setHorizontalCentered(options, getIntAttribute(parser, "horizontalCentered", PrintOptions.getHorizontalCentered(options)));
        PrintOptions.setVerticalCentered(options, getIntAttribute(parser, "verticalCentered", PrintOptions.getVerticalCentered(options)));
        parser.nextTag();
    }

    /**
     * Case-sensitive match on the vertical attribute. A missing or unknown value gives Automatic,
     * which is not written.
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
     * hidden and locked keep -1 when missing, so CellProtection.write leaves them out.
     */
    private CellProtection readProtection(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, name);
        CellProtection p = new CellProtection();
        p.hidden = getIntAttribute(parser, "hidden", p.hidden);
        p.locked = getIntAttribute(parser, "locked", p.locked);
        parser.nextTag();
        return p;
    }

    /**
     * Creates the border in the shared list before reading it, so its id equals its position among
     * border elements.
     */
    private Border readBorderAt(XmlPullParser p, String tag, int index) throws IOException, XmlPullParserException {
        return readBorder(p, tag, newBorder(index));
    }

    /**
     * The attribute is compared with enum ordinals: 0 is ContextDependent, 1 LeftToRight and 2
     * RightToLeft. Any other value, including a missing attribute, gives null.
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
     * Every border created here is appended to borders, so the order of creation is the order in
     * that list.
     */
    private Border newBorder(int id) {
        Border border2 = new Border(id);
        borders.add(border2);
        return border2;
    }

    /**
     * Each recognized side replaces the default edge from the Border constructor. Sides that are
     * not present keep their undefined style and are not written.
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
     * Every attribute defaults to an empty string. Relationship.write treats empty Target and
     * TargetMode as absent.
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
     * Appends a cell format with the given index, which readCellXfs passes as the position among
     * xf children.
     */
    private CellFormat newCellFormat(int id) {
        CellFormat style2 = new CellFormat(id);
        cellXfs.add(style2);
        return style2;
    }

    /**
     * A missing attribute gives null. A known id returns the shared instance from borders. An
     * unknown id returns a new Border that is not added to the list, so borders must be read
     * before cell formats for those formats to share instances.
     */
    private Border readBorderId(XmlPullParser p, String attr) {
        int id = getIntAttribute(p, attr, -1);
        if (id == -1) {
            return null;
        }
        for (Border border : (List<Border>) borders) {
            if (Border.getBorderIndex(border) == id) {
                return border;
            }
        }
        return new Border(id);
    }

    /**
     * Parses a .rels part from the current zip entry into the given list.
     */
    private void readRelationships(ZipInputStream zis, List items) throws IOException, XmlPullParserException {
        parseRelationships(XmlWriter.createParser(zis), items);
    }

    /**
     * A new sheet that gets its first image gets a drawing of its own.
     */
    private Drawing getDefaultDrawing() {
        return newDrawing();
    }

    /**
     * Ids are 1-based list positions at creation: with two drawings stored, the new one becomes
     * drawing3.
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
     * Reads one border side. An unknown style string leaves the edge undefined, so it is dropped
     * on write even when it has a color.
     */
    private BorderEdge readSide(XmlPullParser p, String tag) throws IOException, XmlPullParserException {
        p.require(XmlPullParser.START_TAG, EMPTY_REF, tag);
        BorderEdge s = new BorderEdge(tag);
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
     * Appends to the given list, so entries add to any relationships the owner already holds.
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
     * Border ids are positions among border children, counted from 0, matching the borderId values
     * in cell formats.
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
     * Inserts the row by its r number (1 when missing) so rows stay ordered, then reads its
     * attributes and its c children.
     */
    private void readRow(XmlPullParser parser, String name, Sheet sheet) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, name);
        Sheet.Row row = sheet.insertRow(getIntAttribute(parser, "r", 1));
        row.hidden = getIntAttribute(parser, "hidden", row.hidden);
        // The row style resolves against cellXfs, so it is shared only if styles.xml was read
        // before this worksheet.
        Sheet.Row.setRowStyle(row, findStyleById(parser));
        row.customFormat = getIntAttribute(parser, "customFormat", row.customFormat);
        row.phonetic = getIntAttribute(parser, "ph", row.phonetic);
        Sheet.Row.setHeight(row, getFloatAttribute(parser, "ht", Sheet.Row.getHeight(row)));
        Sheet.Row.setCustomHeight(row, getIntAttribute(parser, "customHeight", Sheet.Row.getCustomHeight(row)));
        row.thickBottom = getIntAttribute(parser, "thickBot", row.thickBottom);
        row.thickTop = getIntAttribute(parser, "thickTop", row.thickTop);
        row.outlineLevel = getIntAttribute(parser, "outlineLevel", row.outlineLevel);
        row.collapsed = getIntAttribute(parser, "collapsed", row.collapsed);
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
     * Creates the cell at the column in its r reference and fills in style, metadata, type and
     * value. The t attribute chooses the type, and a missing or unknown t gives Number.
     */
    private void readCell(XmlPullParser parser, String name, Sheet.Row row) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, name);
        // Digits in r are ignored, so "C7" gives column 2 while the row number comes from the
        // enclosing row. A missing r gives "", which columnIndex turns into -1.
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
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String n = parser.getName();
                switch (n) {
                    case "f":
                        Sheet.Cell.setFormula(cell, readCellFormula(parser, n));
                        break;
                    case "v": {
                        String txt = readTextElement(parser, n);
                        if (txt != null && txt.length() > 0) {
                            // The raw text is converted according to the position of the cell type
                            int ordinal = Sheet.Cell.getType(cell).ordinal();
                            // Ordinal 1 is SharedString, whose text is the index into the shared
                            // string table. 3 is Number, 4 Boolean and 5 Date. StringX, RichText
                            // and Error keep the raw text.
                            if (ordinal == 1) {
                                // Integer.valueOf throws NumberFormatException for a non-integer
                                // index, and the exception leaves the whole load.
                                Sheet.Cell.setValue(cell, Integer.valueOf(txt));
                            } else if (ordinal == 3) {
                                // Numbers are always stored as Double here, even whole ones like
                                // "3", so Row.getString formats them through the DecimalFormat.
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
                        // The is element is read as a single run: a t child gives its text, and
                        // other children, such as r, are skipped.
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
     * Reads an r element: the t child gives the text and rPr the formatting. Other children are
     * skipped.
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
     * Resolves each id attribute against lists already read: fonts, fills, borders, numberFormats
     * and cellStyleXfs. Missing attributes leave null or -1, which CellFormat.write omits.
     */
    private void readCellXf(XmlPullParser parser, String name, CellFormat style2) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, EMPTY_REF, name);
        style2.font = findFontById(parser, "fontId");
        style2.fill = findFillById(parser, "fillId");
        style2.border = readBorderId(parser, "borderId");
        style2.numberFormat = getNumFormatById(parser, "numFmtId");
        style2.parent = getCellFormatById(parser, "xfId");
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


  /**
   * Reads rPr children into the run. Each simple child is an empty element with val, so nextTag
   * moves to its end tag. A t child is also accepted here and sets the run's text.
   */
  private void readFont(XmlPullParser parser, String name, RichTextRun run) throws IOException, XmlPullParserException {
    parser.require(2, EMPTY_REF, name);
    while (parser.next() != 3) {
      if (parser.getEventType() != 2) {
        continue;
      }
      String local=parser.getName();
      switch (local) {
        case "sz":
          // sz is stored as a float here, so a size like 10.5 survives, unlike Font.size.
          run.size = getFloatAttribute(parser, "val", run.size);
          parser.nextTag();
          break;
        case "rFont":
          RichTextRun.setFontName(run, getStringAttribute(parser, "val", RichTextRun.getFontName(run)));
          parser.nextTag();
          break;
        case "family":
          RichTextRun.setFamily(run, getIntAttribute(parser, "val", RichTextRun.getFamily(run)));
          parser.nextTag();
          break;
        case "charset":
          run.charset = getIntAttribute(parser, "val", run.charset);
          parser.nextTag();
          break;
        case "b":
          run.bold = getBooleanAttribute(parser, "val", true);
          parser.nextTag();
          break;
        case "i":
          run.italic = getBooleanAttribute(parser, "val", true);
          parser.nextTag();
          break;
        case "strike":
          run.strike = getBooleanAttribute(parser, "val", true);
          parser.nextTag();
          break;
        case "outline":
          run.outline = getBooleanAttribute(parser, "val", true);
          parser.nextTag();
          break;
        case "shadow":
          run.shadow = getBooleanAttribute(parser, "val", true);
          parser.nextTag();
          break;
        case "condense":
          run.condense = getBooleanAttribute(parser, "val", true);
          parser.nextTag();
          break;
        case "color":
          // readColor moves past the color element itself.
          run.color = readColor(parser, local);
          break;
        case "u":
          run.underline = getBooleanAttribute(parser, "val", true);
          parser.nextTag();
          break;
        case "vertAlign":
          run.verticalAlign = getStringAttribute(parser, "val", "");
          parser.nextTag();
          break;
        case "scheme":
          run.scheme = getStringAttribute(parser, "val", run.scheme);
          parser.nextTag();
          break;
        case "t":
          RichTextRun.setText(run, parseRichText(parser, local));
          break;
        case "extend":
          run.extend = getBooleanAttribute(parser, "val", true);
          parser.nextTag();
          break;
        default:
          skipElement(parser);
      }
    }
    parser.require(3, EMPTY_REF, name);
  }

  private void readCellXfs(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
    parser.require(2, EMPTY_REF, name);
    // Xf elements are matched to cell formats by position: the nth xf child fills newCellFormat(n).
    // Other children are skipped without advancing the count.
    int i = 0;
    while (parser.next() != 3) {
      if (parser.getEventType() != 2) {
        continue;
      }
      String local=parser.getName();
      if (local.equals("xf")) {
        this.readCellXf(parser, local, this.newCellFormat(i++));
      } else {
        skipElement(parser);
      }
    }
  }

  /**
   * Adds the item before reading it, with an index equal to the unique count. The nth si element
   * therefore gets index n-1, which is the number cells of type s store.
   */
  private void readSharedStringItem(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
    parser.require(2, EMPTY_REF, name);
    SharedStringTable.SharedStringItem item = new SharedStringTable.SharedStringItem(this.sharedStrings.getUniqueCount());
    this.sharedStrings.addItem(item);
    while (parser.next() != 3) {
      if (parser.getEventType() != 2) {
        continue;
      }
      String local=parser.getName();
      switch (local) {
        case "t":
          // With several t children the last wins. Runs and plain text can both be set;
          // getPlainText then returns the runs' text.
          item.text = parseRichText(parser, local);
          break;
        case "r":
          item.addRichRun(parseRichTextRun(parser, local));
          break;
        case "rPh":
          item.addPhoneticRun(readPhoneticRun(parser, local));
          break;
        case "phoneticPr":
          SharedStringTable.SharedStringItem.setPhoneticProperties(item, readPhoneticPr(parser, local));
          break;
        default:
          skipElement(parser);
      }
    }
  }

  /**
   * Appends a fill with the given index, which parseFills passes as the position among fill
   * children.
   */
  private Fill createFill(int index) {
    Fill fill = new Fill(index);
    fills.add(fill);
    return fill;
  }

  /**
   * Appends a cell style and reads its attributes. A missing attribute keeps -1 or null, which
   * CellStyle.writeTo omits.
   */
  private void readCellStyle(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
    parser.require(2, EMPTY_REF, name);
    CellStyle style = new CellStyle();
    cellStyles.add(style);
    CellStyle.setBuiltinId(style, getIntAttribute(parser, "builtinId", CellStyle.getBuiltinId(style)));
    CellStyle.setCustomBuiltin(style, getIntAttribute(parser, "customBuiltin", CellStyle.getCustomBuiltin(style)));
    CellStyle.setHidden(style, getIntAttribute(parser, "hidden", CellStyle.getHidden(style)));
    CellStyle.setILevel(style, getIntAttribute(parser, "iLevel", CellStyle.getILevel(style)));
    CellStyle.setName(style, getStringAttribute(parser, "name", CellStyle.getName(style)));
    CellStyle.setXfId(style, getIntAttribute(parser, "xfId", CellStyle.getXfId(style)));
    parser.nextTag();
  }

  /**
   * Parses xl/sharedStrings.xml from the current zip entry.
   */
  private void readSharedStringsZip(ZipInputStream zin) throws IOException, XmlPullParserException {
    this.readSharedStrings(XmlWriter.createParser(zin));
  }

  /**
   * Only cellStyle children are read; the list keeps document order.
   */
  private void readCellStyles(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
    parser.require(2, EMPTY_REF, name);
    while (parser.next() != 3) {
      if (parser.getEventType() != 2) {
        continue;
      }
      name = parser.getName();
      if (name.equals("cellStyle")) {
        readCellStyle(parser, name);
      } else {
        skipElement(parser);
      }
    }
  }


  /**
   * Replaces the table, so strings interned before the load are no longer reachable through it.
   * count starts from the file's value and grows with each later setSharedString.
   */
  private void readSharedStrings(XmlPullParser parser) throws IOException, XmlPullParserException {
    parser.require(2, EMPTY_REF, "sst");
    sharedStrings = new SharedStringTable();
    SharedStringTable.setCount(sharedStrings, getIntAttribute(parser, "count", SharedStringTable.getCount(sharedStrings)));
    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      String name = parser.getName();
      if (name.equals("si")) {
        readSharedStringItem(parser, name);
      } else {
        skipElement(parser);
      }
    }
  }

  /**
   * Reads one col element into a new column on the sheet. The index comes from the position among
   * col children, while min and max come from the file.
   */
  private void readColumn(XmlPullParser parser, String name, Sheet sheet, int index) throws IOException, XmlPullParserException {
    parser.require(2, EMPTY_REF, name);
    Sheet.Column column=sheet.addColumn(index);
    column.min = getIntAttribute(parser, "min", column.min);
    column.max = getIntAttribute(parser, "max", column.max);
    Sheet.Column.setWidthValue(column, getFloatAttribute(parser, "width", Sheet.Column.getWidth(column)));
    Sheet.Column.setCustomWidth(column, getIntAttribute(parser, "customWidth", Sheet.Column.getCustomWidth(column)));
    // bestFit defaults to -1 here, which Column.writeXml omits, although a new Column starts with
    // 1.
    Sheet.Column.setBestFit(column, getIntAttribute(parser, "bestFit", -1));
    column.hidden = getIntAttribute(parser, "hidden", column.hidden);
    // The style resolves against cellXfs as in findStyleById.
    Sheet.Column.applyStyle(column, findStyleById(parser));
    column.collapsed = getIntAttribute(parser, "collapsed", column.collapsed);
    column.outlineLevel = getIntAttribute(parser, "outlineLevel", column.outlineLevel);
    column.phonetic = getIntAttribute(parser, "phonetic", column.phonetic);
    parser.nextTag();
  }

  /**
   * Only row children are read; each row reads its own cells.
   */
  private void readSheetData(XmlPullParser parser, String name, Sheet sheet) throws IOException, XmlPullParserException {
    parser.require(2, EMPTY_REF, name);
    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      name = parser.getName();
      if (name.equals("row")) {
        readRow(parser, name, sheet);
      } else {
        skipElement(parser);
      }
    }
  }

  /**
   * Appends a font with the given index, which parseFonts passes as the position among font
   * children.
   */
  private Font createFont(int index) {
    Font font = new Font(index);
    fonts.add(font);
    return font;
  }

  /**
   * Attributes are tried in a fixed order: indexed, then rgb, then theme, then a non-zero tint,
   * then auto. The first one present decides the color and the rest are ignored, except that a
   * theme color keeps its tint.
   */
  private Color2 readColor(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
    parser.require(2, EMPTY_REF, name);
    int indexed = -1;
    String rgb="";
    int theme = -1;
    try {
      indexed = getIntAttribute(parser, "indexed", indexed);
      if (indexed != -1) {
        Color2 c=new Color2();
        Color2.setIndexed(c, indexed);
        return c;
      }
      rgb = getStringAttribute(parser, "rgb", rgb);
      if (rgb.length() > 0) {
        return new Color2(rgb);
      }
      theme = getIntAttribute(parser, "theme", theme);
      if (theme != -1) {
        Color2 c=new Color2(theme);
        // A theme color always gets a tint, 0 when the attribute is missing.
        c.tint = getFloatAttribute(parser, "tint", 0);
        return c;
      }
      float tint=0;
      tint = getFloatAttribute(parser, "tint", tint);
      if (tint!=0) {
        return new Color2(tint);
      }
      boolean auto=false;
      auto = getBooleanAttribute(parser, "auto", auto);
      return new Color2(auto);
    } finally {
      // Runs on every return path and moves from the start tag to the color element's end tag.
      parser.nextTag();
    }
  }

  /**
   * Attributes that are missing keep the current SheetFormat values, so a new sheet's row height
   * of 15 survives when the file gives none.
   */
  private void readSheetFormatPr(XmlPullParser parser, String name, SheetFormat formatPr) throws IOException, XmlPullParserException {
    parser.require(2, EMPTY_REF, name);
    formatPr.baseColWidth = getIntAttribute(parser, "baseColWidth", formatPr.baseColWidth);
    formatPr.customHeight = getIntAttribute(parser, "customHeight", formatPr.customHeight);
    formatPr.defaultColWidth = getFloatAttribute(parser, "defaultColWidth", formatPr.defaultColWidth);
    formatPr.defaultRowHeight = getFloatAttribute(parser, "defaultRowHeight", formatPr.defaultRowHeight);
    formatPr.outlineLevelCol = getIntAttribute(parser, "outlineLevelCol", formatPr.outlineLevelCol);
    formatPr.outlineLevelRow = getIntAttribute(parser, "outlineLevelRow", formatPr.outlineLevelRow);
    formatPr.thickBottom = getIntAttribute(parser, "thickBottom", formatPr.thickBottom);
    formatPr.thickTop = getIntAttribute(parser, "thickTop", formatPr.thickTop);
    formatPr.zeroHeight = getIntAttribute(parser, "zeroHeight", formatPr.zeroHeight);
    parser.nextTag();
  }

  /**
   * Appends a new cell format built from the current default font, fill and border. Its index is
   * its position in cellXfs.
   */
  public CellFormat createDefaultXf() {
    return this.createXf(this.defaultFont, this.defaultFill, this.border);
  }

  /**
   * Copies the references, not the objects, so changing fields of xf.font also changes the
   * source's font. The apply flags, parent and protection are not copied.
   */
  public CellFormat copyXf(CellFormat source) {
    CellFormat xf = this.createDefaultXf();
    xf.font = source.font;
    xf.fill = source.fill;
    xf.border = source.border;
    xf.numberFormat = source.numberFormat;
    xf.alignment = source.alignment;
    return xf;
  }

  public CellFormat createXfForFont(Font font) {
    return this.createXf(font, this.defaultFill, this.border);
  }

  /**
   * The index is taken from cellXfs.size() before appending, so it equals the new format's
   * position.
   */
  public CellFormat createXf(Font font, Fill fill, Border border) {
    CellFormat xf = new CellFormat(this.cellXfs.size(), font, fill, border);
    cellXfs.add(xf);
    return xf;
  }

  /**
   * The id is one more than the highest sheetId in the workbook. After removing sheet 3 out of 1
   * to 3, the next sheet reuses id 3, while removing sheet 2 leaves ids 1 and 3 and the next sheet
   * gets 4.
   */
  public Sheet createSheet() {
    Sheet sheet = new Sheet(this);
    sheets.add(sheet);
    return sheet;
  }

  /**
   * Uses the given id as is, without checking it against the existing sheets.
   */
  public Sheet createSheetAt(int index) {
    Sheet sheet = new Sheet(this, index);
    sheets.add(sheet);
    return sheet;
  }

  /**
   * A null or empty name keeps the default "SheetN" name.
   */
  public Sheet createSheetNamed(String name) {
    Sheet sheet = this.createSheet();
    if (name!=null&&name.length()>0) {
      sheet.name = name;
    }
    return sheet;
  }

  /**
   * Removes by list position, not by sheet id. An index at or past the end is ignored, while a
   * negative one makes List.remove throw.
   */
  public void removeSheet(int index) {
    if (index < sheets.size()) {
      sheets.remove(index);
    }
  }

  /**
   * Mode "wt" asks the content resolver for write-and-truncate, so a shorter file does not keep
   * the old tail.
   */
  public boolean save(Context context, Uri uri) throws IOException {
    return write(context, context.getContentResolver().openOutputStream(uri, "wt"));
  }

  // Packs the workbook parts into an xlsx zip and copies it to the given stream.
  public boolean write(Context context, OutputStream fout) throws IOException {
    // A null stream is reported as false before anything is built. A successful write closes the
    // stream.
    if (fout==null) {
      return false;
    }
    // The whole package is built in memory first and copied to fout only after zout.finish.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ZipOutputStream zout = new ZipOutputStream(out);
    // The content types part lists default types by extension and one override per part; each
    // sheet and each sheet drawing gets its own override.
    XmlWriter contentTypes = new XmlWriter(false);
    contentTypes.startDocument("Types", "http://schemas.openxmlformats.org/package/2006/content-types");
    contentTypes.startElement("Default").attribute("ContentType", "application/vnd.openxmlformats-package.relationships+xml").attribute("Extension", "rels").endEmptyElement();
    contentTypes.startElement("Default").attribute("ContentType", "application/xml").attribute("Extension", "xml").endEmptyElement();
    contentTypes.startElement("Default").attribute("ContentType", "image/png").attribute("Extension", "png").endEmptyElement();
    contentTypes.startElement("Default").attribute("ContentType", "image/jpeg").attribute("Extension", "jpg").endEmptyElement();
    contentTypes.startElement("Override").attribute("ContentType", "application/vnd.openxmlformats-officedocument.extended-properties+xml").attribute("PartName", "/docProps/app.xml").endEmptyElement();
    contentTypes.startElement("Override").attribute("ContentType", "application/vnd.openxmlformats-package.core-properties+xml").attribute("PartName", "/docProps/core.xml").endEmptyElement();
    contentTypes.startElement("Override").attribute("ContentType", "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml").attribute("PartName", "/xl/sharedStrings.xml").endEmptyElement();
    contentTypes.startElement("Override").attribute("ContentType", "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml").attribute("PartName", "/xl/styles.xml").endEmptyElement();
    contentTypes.startElement("Override").attribute("ContentType", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml").attribute("PartName", "/xl/workbook.xml").endEmptyElement();
    for (Object item : this.sheets) {
      contentTypes.startElement("Override").attribute("ContentType", "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml").attribute("PartName", "/xl/worksheets/sheet" + Sheet.getSheetId((Sheet) item) + ".xml").endEmptyElement();
      // hasDrawing is checked first because getDrawing would create a new drawing for a sheet that
      // has none.
      if (Sheet.hasDrawing((Sheet) item)) {
        Drawing drawing = Sheet.getDrawing((Sheet) item);
        if (drawing != null) {
          contentTypes.startElement("Override").attribute("ContentType", "application/vnd.openxmlformats-officedocument.drawing+xml").attribute("PartName", "/xl/drawings/drawing" + Drawing.getId(drawing) + ".xml").endEmptyElement();
        }
      }
    }
    contentTypes.endElement();
    contentTypes.writeEntry(zout, "[Content_Types].xml");
    XmlWriter appProps = new XmlWriter();
    appProps.startDocument("Properties", "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
    if (application!=null) {
      appProps.textElement("Application", application);
    }
    appProps.endElement();
    appProps.writeEntry(zout, "docProps/app.xml");
    XmlWriter coreProps = new XmlWriter(false);
    coreProps.startElement("cp:coreProperties").indent().attribute("xmlns:cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties").attribute("xmlns:dc", "http://purl.org/dc/elements/1.1/").attribute("xmlns:dcterms", "http://purl.org/dc/terms/").attribute("xmlns:dcmitype", "http://purl.org/dc/dcmitype/").attribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance").closeStartTag().unindent();
    // The creation time uses the default time zone followed by a literal Z.
    coreProps.textElementWithAttribute("dcterms:created", "xsi:type", "dcterms:W3CDTF", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(Calendar.getInstance().getTime()));
    if (creator!=null) {
      coreProps.textElement("dc:creator", creator);
    }
    coreProps.endElement();
    coreProps.writeEntry(zout, "docProps/core.xml");
    XmlWriter rels = new XmlWriter(false);
    rels.startDocument("Relationships", "http://schemas.openxmlformats.org/package/2006/relationships");
    // Package relationships point to the workbook and the two property parts with fixed ids rId1
    // to rId3.
    rels.startElement("Relationship").indent().attribute("Id", "rId1").attribute("Target", "xl/workbook.xml").attribute("Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument").endEmptyElement().unindent();
    rels.startElement("Relationship").indent().attribute("Id", "rId2").attribute("Target", "docProps/app.xml").attribute("Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties").endEmptyElement().unindent();
    rels.startElement("Relationship").indent().attribute("Id", "rId3").attribute("Target", "docProps/core.xml").attribute("Type", "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties").endEmptyElement().unindent();
    rels.endElement();
    rels.writeEntry(zout, "_rels/.rels");
    XmlWriter workbookRels = new XmlWriter(false);
    workbookRels.startDocument("Relationships", "http://schemas.openxmlformats.org/package/2006/relationships");
    // rId1 and rId2 are fixed here, which is why each sheet's relationship id is rId(sheetId + 2).
    workbookRels.startElement("Relationship").attribute("Id", "rId1").attribute("Target", "sharedStrings.xml").attribute("Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings").endEmptyElement();
    workbookRels.startElement("Relationship").attribute("Id", "rId2").attribute("Target", "styles.xml").attribute("Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles").endEmptyElement();
    for (Object item : this.sheets) {
      workbookRels.startElement("Relationship").attribute("Id", Sheet.getRelationshipId((Sheet) item)).attribute("Target", "worksheets/sheet" + Sheet.getSheetId((Sheet) item) + ".xml").attribute("Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet").endEmptyElement();
    }
    workbookRels.endElement();
    workbookRels.writeEntry(zout, "xl/_rels/workbook.xml.rels");

    XmlWriter sharedStrings = new XmlWriter();
    // Strings are written in index order, so the indexes stored in cells stay valid.
    this.sharedStrings.writeTo(sharedStrings);
    sharedStrings.writeEntry(zout, "xl/sharedStrings.xml");
    XmlWriter styles = new XmlWriter();
    styles.startDocument("styleSheet", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
    // Sections follow the order the SpreadsheetML schema requires, each with its item count. Items
    // are written in list order, so each item's stored index must equal its position for
    // references to resolve on reopening.
    styles.startElement("numFmts").attribute("count", this.numberFormats.size()).closeStartTag();
    for (Object numFmt : this.numberFormats) {
      ((NumberFormat) numFmt).write(styles);
    }
    styles.endElement();
    styles.startElement("fonts").attribute("count", this.fonts.size()).closeStartTag();
    for (Object font : this.fonts) {
      ((Font) font).write(styles);
    }
    styles.endElement();
    styles.startElement("fills").attribute("count", this.fills.size()).closeStartTag();
    for (Object fill : this.fills) {
      ((Fill) fill).write(styles);
    }
    styles.endElement();
    styles.startElement("borders").attribute("count", this.borders.size()).closeStartTag();
    for (Object o : this.borders) {
      ((Border) o).write(styles);
    }
    styles.endElement();
    styles.startElement("cellStyleXfs").attribute("count", this.cellStyleXfs.size()).closeStartTag();
    for (Object xf : cellStyleXfs) {
      ((CellFormat) xf).write(styles);
    }
    styles.endElement();
    styles.startElement("cellXfs").attribute("count", this.cellXfs.size()).closeStartTag();
    for (Object xf : this.cellXfs) {
      ((CellFormat) xf).write(styles);
    }
    styles.endElement();
    styles.startElement("cellStyles").attribute("count", this.cellStyles.size()).closeStartTag();
    for (Object format : this.cellStyles) {
      ((CellStyle) format).writeTo(styles);
    }
    styles.endElement();
    styles.startElement("dxfs").attribute("count", this.dxfs.size()).closeStartTag();
    for (Object fill : this.dxfs) {
      ((DifferentialFormat) fill).write(styles);
    }
    styles.endElement();
    // tableStyles and colors are optional and written only when a loaded file supplied them.
    if (this.tableStyles != null) {
      this.tableStyles.writeTo(styles);
    }
    if (this.colors != null) {
      this.colors.writeTo(styles);
    }
    styles.endElement();
    styles.writeEntry(zout, "xl/styles.xml");
    XmlWriter workbook = new XmlWriter();
    workbook.startElement("workbook").indent().attribute("xmlns", "http://schemas.openxmlformats.org/spreadsheetml/2006/main").attribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships").closeStartTag().unindent();
    workbook.startEmptyElement("workbookPr");
    workbook.startElement("bookViews").valueElement("workbookView", "activeTab", this.activeTab).endElement();
    workbook.startElement("sheets");
    for (Object sheet : this.sheets) {
      // Each sheet entry carries its name, relationship id, sheetId and visibility; the same
      // relationship id appears in workbook.xml.rels.
      workbook.startElement("sheet").attribute("name", ((Sheet) sheet).name).attribute("r:id", Sheet.getRelationshipId((Sheet) sheet)).attribute("sheetId", Sheet.getSheetId((Sheet) sheet)).attribute("state", Sheet.getVisibility((Sheet) sheet)).endEmptyElement();
    }
    workbook.endElement();
    workbook.endElement();
    workbook.writeEntry(zout, "xl/workbook.xml");
    // Each sheet is written to sheetN.xml, where N is its sheetId, matching the content type
    // override and the workbook relationship.
    for (Object sheet : this.sheets) {
      XmlWriter sheetOut = new XmlWriter();
      ((Sheet) sheet).writeTo(sheetOut);
      sheetOut.writeEntry(zout, "xl/worksheets/sheet" + Sheet.getSheetId((Sheet) sheet) + ".xml");
      // A sheet's .rels part is written only when it has relationships.
      if (Sheet.getRelationships((Sheet) sheet) != null && Sheet.getRelationships((Sheet) sheet).size() > 0) {
        XmlWriter relsOut = new XmlWriter();
        relsOut.startDocument("Relationships", "http://schemas.openxmlformats.org/package/2006/relationships");
        for (Object rel : Sheet.getRelationships((Sheet) sheet)) {
          ((Relationship) rel).write(relsOut);
        }
        relsOut.endElement();
        relsOut.writeEntry(zout, "xl/worksheets/_rels/sheet" + Sheet.getSheetId((Sheet) sheet) + ".xml.rels");
      }
    }
    // Every drawing is written with its own .rels part, even one with no relationships.
    if (this.drawings!=null) {
      for (Object drawing : this.drawings) {
        XmlWriter drawingOut = new XmlWriter();
        ((Drawing) drawing).writeTo(drawingOut);
        drawingOut.writeEntry(zout, "xl/drawings/drawing" + Drawing.getId((Drawing) drawing) + ".xml");
        XmlWriter relsOut = new XmlWriter();
        relsOut.startDocument("Relationships", "http://schemas.openxmlformats.org/package/2006/relationships");
        for (Object rel : Drawing.getRelationships((Drawing) drawing)) {
          ((Relationship) rel).write(relsOut);
        }
        relsOut.endElement();
        relsOut.writeEntry(zout, "xl/drawings/_rels/drawing" + Drawing.getId((Drawing) drawing) + ".xml.rels");
      }
    }
    if (pictures!=null) {
      for (Object picture : pictures) {
        // getBytes may encode a pending bitmap here and then recycle it.
        XmlWriter.writeBytesEntry(zout, "xl/media/" + Picture.getName((Picture) picture), ((Picture) picture).getBytes());
      }
    }
    // finish completes the zip data without closing out, whose bytes are then copied to fout.
    zout.finish();
    out.writeTo(fout);
    closeQuietly(out);
    closeQuietly(zout);
    closeQuietly(fout);
    return true;
  }


    /**
     * Returns a bold copy of the default font, created and appended to fonts on the first call and
     * reused afterwards.
     */
    public Font getDefaultFont() {
        if (this.baseFont == null) {
            this.baseFont = createFont();
            this.baseFont.bold = true;
        }
        return this.baseFont;
    }

    /**
     * Created once: a new cell format with its own bold italic font and a solid fill of #d9e5fa,
     * both appended to the style lists.
     */
    public CellFormat getHeaderStyle() {
        if (this.headerStyle == null) {
            this.headerStyle = createDefaultXf();
            this.headerStyle.font = createFont();
            CellFormat headerStyleValue = this.headerStyle;
            headerStyleValue.font.bold = true;
            headerStyleValue.font.italic = true;
            headerStyleValue.fill = addColorFill("#d9e5fa");
        }
        return this.headerStyle;
    }

    /**
     * Created once: the bold base font, vertical centering, a medium bottom border and a solid
     * #F8F8F8 fill.
     */
    public CellFormat getCenteredStyle() {
		if (this.centeredStyle == null) {
			this.centeredStyle = createXfForFont(getDefaultFont());
			this.centeredStyle.alignment = new Alignment(Alignment.VerticalAlignment.Center);
			// A new border whose bottom edge gets the medium style; the other edges stay undefined
			// and are not written.
			this.centeredStyle.border = addColumn();
			this.centeredStyle.border.bottom.style = BorderEdge.Style.medium;
			this.centeredStyle.fill = addSolidFill(new Color2("#F8F8F8"));
		}
		return this.centeredStyle;
    }

    /**
     * Created once from the bold base font with the default fill and border; cached in
     * footerStyle.
     */
    public CellFormat getPlainStyle() {
        if (this.footerStyle == null) {
            this.footerStyle = createXfForFont(getDefaultFont());
        }
        return this.footerStyle;
    }

	/**
	 * Looks up by list position. Positions at or past the end give null, and negative ones make
	 * List.get throw.
	 */
	public Sheet getSheet(int i) {
    	if (i < this.sheets.size()) {
    		return (Sheet) this.sheets.get(i);
    	} else {
    		return null;
    	}
    }

	/** The first sheet with this name, or null. */
	public Sheet getSheet(String name) {
		for (Sheet sheet : (List<Sheet>) this.sheets) {
			if (name.equals(sheet.name)) {
				return sheet;
			}
		}
		return null;
	}

	/**
	 * Linear search by sheetId; returns null when no sheet has that id.
	 */
	public Sheet findSheetById(int i) {
		for (Sheet sheet : (List<Sheet>) this.sheets) {
			if (sheet.sheetId == i) {
				return sheet;
			}
		}
		return null;
	}

	public int getSheetCount() {
        return this.sheets.size();
    }

	/**
	 * Opens the document read-only through the content resolver and closes both the stream and the
	 * descriptor afterwards, whether loading succeeds or throws.
	 */
	public boolean loadFromUri(Context paramContext, Uri uri) throws IOException, XmlPullParserException {
		FileInputStream is = null;
	      ParcelFileDescriptor pfd = null;
	      try {
	          pfd = paramContext.getContentResolver().openFileDescriptor(uri, "r");
	          is = new FileInputStream(pfd.getFileDescriptor());
			return readWorkbook(is);
	      } finally {
	          closeQuietly(is);
	          closeDescriptor(pfd);
	      }
	}

	/**
	 * The stream is closed after loading, whether the load succeeds or throws.
	 */
	public boolean loadFromFile(File paramFile) throws IOException, XmlPullParserException {
		FileInputStream is = null;
		try {
			is = new FileInputStream(paramFile);
			return readWorkbook(is);
		} finally {
			closeQuietly(is);
		}
	}

	public boolean loadFromPath(String pathName) throws IOException, XmlPullParserException {
		return loadFromFile(new File(pathName));
	}

    /**
     * The copy is appended at the end with a new sheetId and the given name. Sheet.copy decides
     * what the two sheets share.
     */
    public Sheet copySheet(int index,  String t) {
		Sheet sheet = getSheet(index);
		Sheet newSheet = sheet.copy();
		this.sheets.add(newSheet);
		newSheet.name = t;
		return newSheet;
    }

	/**
	 * Appends a new Border, not a column, whose id is the current list size.
	 */
	public Border addColumn() {
        Border border2 = new Border(this.borders.size());
        this.borders.add(border2);
        return border2;
    }

    /**
     * "#d9e5fa" becomes a solid pattern fill whose fgColor is FFd9e5fa, appended to fills.
     */
    public Fill addColorFill(String str) {
		return addSolidFill(new Color2(str));
    }

	public Fill addSolidFill(Color2 color2) {
		return addFill(new Fill.PatternFill(Fill.PatternType.solid, color2));
	}

	/**
	 * The index comes from fills.size() before appending, so it equals the new fill's position.
	 */
	public Fill addFill(Fill.PatternFill patternFill2) {
        Fill cellStyle = new Fill(fills.size(), patternFill2);
        fills.add(cellStyle);
        return cellStyle;
    }

	public Fill addPatternFill(Fill.PatternType patternFill) {
		return addFill(new Fill.PatternFill(patternFill));
    }

	/**
	 * A copy of the current default font with the next font id.
	 */
	public Font createFont() {
        return copyFont(this.defaultFont);
    }

	/**
	 * Appends a copy with the next font id. The Color2 object is shared with the source, while the
	 * other fields are copied.
	 */
	public Font copyFont(Font font) {
        Font cellStyleXf = new Font(this.fonts.size());
		cellStyleXf.color = font.color;
		cellStyleXf.size = font.size;
		Font.setFontName(cellStyleXf, Font.getFontName(font));
		Font.setFamilyValue(cellStyleXf, Font.getFamilyValue(font));

		cellStyleXf.charset = font.charset;
		cellStyleXf.bold = font.bold;
		cellStyleXf.italic = font.italic;
		cellStyleXf.condense = font.condense;
		cellStyleXf.extend = font.extend;
		cellStyleXf.vertAlign = font.vertAlign;
		cellStyleXf.scheme = font.scheme;
		cellStyleXf.underline = font.underline;
		cellStyleXf.strike = font.strike;
		cellStyleXf.outline = font.outline;
		cellStyleXf.shadow = font.shadow;
		this.fonts.add(cellStyleXf);
		return cellStyleXf;
	}

	/**
	 * A media part. It holds a bitmap to encode at write time, raw bytes read from a package, or a
	 * file.
	 */
	static class Picture {

        static String getName(Picture picture) {
            return picture.name;
        }

        static void setName(Picture picture, String name) {
            picture.name = name;
        }

        static int getId(Picture picture) {
            return picture.id;
        }

        static void setBitmap(Picture picture, Bitmap bitmap) {
            picture.bitmap = bitmap;
        }

        static void setData(Picture picture, byte[] data) {
            picture.data = data;
        }

        private String name;
        private File file;
        private Bitmap bitmap;
        private byte[] data;
        private int id;

        public Picture(int id) {
            this.id = id;
        }

		/**
		 * Returns the encoded bytes. A pending bitmap is encoded once, with JPEG for names ending
		 * in .jpg and PNG otherwise, at quality 100. Otherwise a set file is read whole, or the
		 * stored data is returned.
		 */
		public byte[] getBytes() throws IOException {
			if (this.bitmap != null) {
				ByteArrayOutputStream stream = null;
				try {
	                stream = new ByteArrayOutputStream();
	                if (name.endsWith(".jpg")) {
	                	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	                } else {
	                	// PNG
	                	bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
	                }
	                // The bitmap is recycled once encoded, so its pixels cannot be used
	                // afterwards. The encoded bytes are kept for later saves.
	                this.data = stream.toByteArray();
	                bitmap.recycle();
	                this.bitmap = null;
	                return this.data;
				} finally {
					closeQuietly(stream);
				}
            } else {
                if (file != null) {
                    BufferedInputStream buf = null;
                    DataInputStream in = null;
                    try {
                        // The buffer is sized from the file length cast to int, and readFully
                        // fills it completely or throws.
                        byte[] buffer = new byte[(int) file.length()];
                        buf = new BufferedInputStream(new FileInputStream(file));
                        in = new DataInputStream(buf);
                        in.readFully(buffer);
                        return buffer;
                    } finally {
                    	closeQuietly(in);
                    	closeQuietly(buf);
                    }
                }
            }
			return this.data;
        }
    }

    /**
     * A drawing part. It is either a group read from a file, written back as read, or anchors
     * added in code, each with its own image relationship.
     */
    static class Drawing {

        static int getId(Drawing drawing) {
            return drawing.id;
        }

        static void setId(Drawing drawing, int id) {
            drawing.id = id;
        }

        static List getGroup(Drawing drawing) {
            return drawing.group;
        }

        static void setGroup(Drawing drawing, List group) {
            drawing.group = group;
        }

        static List getRelationships(Drawing drawing) {
            return drawing.relationships;
        }

        static void setRelationships(Drawing drawing, List relationships) {
            drawing.relationships = relationships;
        }

        private int id;
        private List group;
    	/**
    	 * Image relationships for anchors added in code, plus any read from the drawing's .rels
    	 * part.
    	 */
    	private List relationships = new ArrayList();
    	private List anchors = new ArrayList();

        public Drawing(int id) {
            this.id = id;
        }

		/**
		 * Adds an image relationship rIdN targeting ../media/<fileName> and an anchor that embeds
		 * it. For example, the first image gets rId1.
		 */
		private Anchor addImageAnchor(int fromCol, int fromRow, int toCol, int toRow, String fileName) {
			Relationship rel = new Relationship(relationships.size() + 1);
			rel.type = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
			rel.target = "../media/" + fileName;
			relationships.add(rel);
			Anchor anchor = new Anchor(fromCol, fromRow, toCol, toRow, fileName, rel.id);
			this.anchors.add(anchor);
			return anchor;
		}

		/**
		 * Copies relationships, anchors and read groups into new lists and keeps the source id.
		 * Sheet.copy assigns a new id before registering the copy.
		 */
		private Drawing deepCopy() {
			Drawing newInstance = new Drawing(id);
			if (relationships != null) {
				newInstance.relationships = new ArrayList();
				for (Relationship rel : (List<Relationship>) relationships) {
					newInstance.relationships.add(rel.copy());
				}
			}
			if (anchors != null) {
				newInstance.anchors = new ArrayList();
				for (Anchor anchor : (List<Anchor>) anchors) {
					newInstance.anchors.add(anchor.duplicate());
				}
			}
			if (group != null) {
				newInstance.group = new ArrayList();
				for (XmlWriter.DrawingGroup g : (List<XmlWriter.DrawingGroup>) group) {
					newInstance.group.add(g.copy());
				}
			}
			return newInstance;
		}

        /**
         * A drawing read from a file writes its first group's elements before the start tag is
         * closed and the group's children after it. A drawing built in code declares the xdr, a
         * and r namespaces instead. Anchors added in code follow in both cases.
         */
        public void writeTo(XmlWriter xmlWriter) {
			XmlWriter.DrawingGroup group2;
			if (group != null && group.size() > 0) {
				group2 = (XmlWriter.DrawingGroup) group.get(0);
			} else {
				group2 = null;
			}
            xmlWriter.startElement("xdr:wsDr").indent();
			if (group2 != null) {
				for (XmlWriter.DrawingGroup.DrawingElement drawingElement
						: (List<XmlWriter.DrawingGroup.DrawingElement>) group2.elements) {
					drawingElement.write(xmlWriter);
				}
            } else {
				xmlWriter.attribute("xmlns:xdr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
				xmlWriter.attribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
				xmlWriter.attribute("xmlns:r",
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			}
			xmlWriter.closeStartTag().unindent();
			if (group2 != null && group2.children != null) {
				for (XmlWriter.DrawingGroup child : (List<XmlWriter.DrawingGroup>) group2.children) {
					child.write(xmlWriter);
				}
			}
			for (Anchor anchor : (List<Anchor>) anchors) {
				anchor.writeTo(xmlWriter);
            }
            xmlWriter.endElement();
        }

        static class Anchor {
            private int fromCol;
            private int fromRow;
            private int toCol;
            private int toRow;
            /**
             * Written as LocksWithSheet; every anchor starts with 1.
             */
            private int locks = 1;
            private String name;
            private String relId;

			private Anchor duplicate() {
				Anchor anchor = new Anchor(this.fromCol, this.fromRow, this.toCol, this.toRow, this.name,
						this.relId);
				anchor.locks = this.locks;
				return anchor;
			}

			/**
			 * First corrects end cells that come before the start cells, then writes the end as to
			 * + 1 so the picture covers the end cell. From (1, 2) to (3, 4) writes xdr:to col 4,
			 * row 5. The correction changes the stored fields.
			 */
			public void writeTo(XmlWriter xml) {
				xml.startElement("xdr:twoCellAnchor").attribute("editAs",
						"twoCell").closeStartTag();
				if (toCol < fromCol) {
					toCol = fromCol;
				}
				if (toRow < fromRow) {
					toRow = fromRow;
				}
				xml.startElement("xdr:from").textElement("xdr:col", this.fromCol).textElement("xdr:colOff", 0).textElement(
						"xdr:row", this.fromRow).textElement("xdr:rowOff", 0).endElement();
				xml.startElement("xdr:to").textElement("xdr:col", this.toCol + 1).textElement("xdr:colOff", 0)
						.textElement("xdr:row", this.toRow + 1).textElement("xdr:rowOff", 0).endElement();
				xml.startElement("xdr:pic").startElement("xdr:nvPicPr").startEmptyElement("xdr:cNvPr").attribute(
						"id", 0).attribute("name", this.name).attribute(
								"title", "Image").endEmptyElement().valueElement("xdr:cNvPicPr",
						"preferRelativeResize", 0).endElement().startElement("xdr:blipFill").startEmptyElement("a:blip")
						.attribute("cstate", "print").attribute("r:embed", this.relId).endEmptyElement().startElement(
								"a:stretch").startEmptyElement("a:fillRect").endElement().endElement().startElement("xdr:spPr")
						.startElement("a:prstGeom").attribute("prst", "rect").closeStartTag().startEmptyElement("a:avLst")
						.endElement().startEmptyElement("a:noFill").endElement().endElement();
				xml.startEmptyElement("xdr:clientData").attribute(
						"LocksWithSheet", this.locks).attribute("fPrintsWithSheet", 1).endEmptyElement();
				xml.endElement();
			}

            private Anchor(int fromCol, int fromRow, int toCol, int toRow, String name, String relId) {
                this.fromCol = fromCol;
                this.fromRow = fromRow;
                this.toCol = toCol;
                this.toRow = toRow;
                this.name = name;
                this.relId = relId;
            }
        }
    }

	/**
	 * A worksheet with its rows, columns, views, page settings, merges, hyperlinks, relationships
	 * and kept elements. The static accessors give the workbook reader access to its private
	 * fields.
	 */
	public static class Sheet {

		static int getSheetId(Sheet sheet) {
			return sheet.sheetId;
		}

		static List getRelationships(Sheet sheet) {
			return sheet.mergeList;
		}

		static void setRelationships(Sheet sheet, List relationships) {
			sheet.mergeList = relationships;
		}

		static String getRelationshipId(Sheet sheet) {
			return sheet.pathName;
		}

		static SheetFormat getSheetFormat(Sheet sheet) {
			return sheet.sheetFormat;
		}

		static SheetViews getSheetViews(Sheet sheet) {
			return sheet.sheetViews;
		}

		static PageSetup getPageSetup(Sheet sheet) {
			return sheet.pageSetup;
		}

		static void setPageSetup(Sheet sheet, PageSetup pageSetup) {
			sheet.pageSetup = pageSetup;
		}

		static PageMargins getPageMargins(Sheet sheet) {
			return sheet.pageMargins;
		}

		static PrintOptions getPrintOptions(Sheet sheet) {
			return sheet.conditionalFormats;
		}

		static void setPrintOptions(Sheet sheet, PrintOptions printOptions) {
			sheet.conditionalFormats = printOptions;
		}

		static List getPreamble(Sheet sheet) {
			return sheet.hyperlinks;
		}

		static void setPreamble(Sheet sheet, List preamble) {
			sheet.hyperlinks = preamble;
		}

		static Drawing getDrawing(Sheet sheet) {
			return sheet.resolveDrawing();
		}

		static boolean hasDrawing(Sheet sheet) {
			return sheet.hasDrawingRelation();
		}

		static void setDrawingRelId(Sheet sheet, String relId) {
			sheet.drawingRelId = relId;
		}

		static String getVisibility(Sheet sheet) {
			return sheet.visibilityValue();
		}

		static void addHyperlink(Sheet sheet, Hyperlink link) {
			sheet.registerHyperlink(link);
		}

		static void addMergeCell(Sheet sheet, MergeCell mergeCell) {
			sheet.registerMergeCell(mergeCell);
		}

		/**
		 * Starts with one default view added by the constructor; parseSheetViews replaces it with
		 * the file's views.
		 */
		private SheetViews sheetViews = new SheetViews();
		private SheetFormat sheetFormat = new SheetFormat();
		private PageSetup pageSetup;
		private PageMargins pageMargins = new PageMargins();
		/**
		 * Holds the sheet's PrintOptions, which stay null unless set by the reader.
		 */
		private PrintOptions conditionalFormats;
		/**
		 * Holds the sheet's Hyperlink entries, created on first use.
		 */
		private List columns2;
		/**
		 * Holds the sheet's Relationship list, which write turns into its .rels part.
		 */
		private List mergeList;
		/**
		 * Holds the sheet's MergeCell entries, created on first use.
		 */
		private List drawings;
		private int sheetId;
		/**
		 * Last row number passed to insertRow; getOrCreateRow restores it afterwards.
		 */
		public int currentRow;
		/**
		 * Holds unrecognized worksheet children kept as read elements, which writeKept writes
		 * back.
		 */
		private List hyperlinks;
		// The worksheet's child elements in the order its schema requires.
		private static final List<String> ELEMENT_ORDER = java.util.Arrays.asList("sheetPr", "dimension",
				"sheetViews", "sheetFormatPr", "cols", "sheetData", "sheetCalcPr", "sheetProtection",
				"protectedRanges", "scenarios", "autoFilter", "sortState", "dataConsolidate", "customSheetViews",
				"mergeCells", "phoneticPr", "conditionalFormatting", "dataValidations", "hyperlinks", "printOptions",
				"pageMargins", "pageSetup", "headerFooter", "rowBreaks", "colBreaks", "customProperties",
				"cellWatches", "ignoredErrors", "smartTags", "drawing", "legacyDrawing", "legacyDrawingHF",
				"drawingHF", "picture", "oleObjects", "controls", "webPublishItems", "tableParts", "extLst");
		/**
		 * Written as state "visible" or "hidden"; copy carries it over.
		 */
		private boolean visible = true;
		private List columns = new ArrayList();
		/**
		 * Relationship id used for this sheet in workbook.xml and its rels, rId(sheetId + 2).
		 */
		private String pathName;
		/**
		 * Holds the rows, kept ordered by row number by insertRow.
		 */
		private List merges2 = new ArrayList();
		public String name;
		public StyleSheet workbook;
		/**
		 * The default view a new sheet starts with: workbook view 0, headers and gridlines shown.
		 */
		private SheetViews.SheetView selection;
		/**
		 * Relationship id of the sheet's drawing. It is null until a drawing element is read or
		 * resolveDrawing first needs a drawing.
		 */
		private String drawingRelId;
		/**
		 * Appends a merge cell, creating the list on first use.
		 */
		private MergeCell registerMergeCell(MergeCell cell) {
			if (drawings == null) {
				drawings = new ArrayList();
			}
			drawings.add(cell);
			return cell;
		}

		public Sheet(StyleSheet book) {
			// The sheet id is one more than the largest id among the sheets getSheets returns for
			// the book.
			this(book, nextSheetId(book));
		}

		/**
		 * Scans the book's current sheets for the highest sheetId. An empty book gives 1.
		 */
		private static int nextSheetId(StyleSheet book) {
			int max = 0;
			for (Sheet s : (List<Sheet>) getSheets(book)) {
				if (s.sheetId > max) {
					max = s.sheetId;
				}
			}
			return max + 1;
		}

		/**
		 * Creates the relationship list on first use and appends a relationship whose id is rId
		 * plus the new list size.
		 */
		private Relationship addRelationship() {
			if (mergeList == null) {
				mergeList = new ArrayList();
			}
			Relationship rel = new Relationship(mergeList.size() + 1);
			mergeList.add(rel);
			return rel;
		}

		/**
		 * A drawing with id 3 gets a relationship targeting ../drawings/drawing3.xml.
		 */
		private Relationship addDrawingRelationship(Drawing fill) {
			Relationship rel = addRelationship();
			rel.type = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing";
			rel.target = "../drawings/drawing" + fill.id + ".xml";
			return rel;
		}

		/**
		 * With a drawing relation, returns the drawing whose id is the number in the relationship
		 * target, or null when the relationship or the drawing is missing. Without one, it creates
		 * a new drawing and a relationship to it, so later calls return that same drawing.
		 */
		private Drawing resolveDrawing() {
			if (hasDrawingRelation()) {
				Relationship rel = findRelationship(drawingRelId);
				int drawingIndex = -1;
				if (rel != null) {
					// "../drawings/drawing3.xml" gives 3.
					drawingIndex = indexOfIn(rel.target, "../drawings/drawing", ".xml");
				}
				if (drawingIndex >= 0) {
					return getDrawingOf(workbook, drawingIndex);
				}
				return null;
			} else {
				Drawing fill = defaultDrawingOf(workbook);
				drawingRelId = addDrawingRelationship(fill).id;
				return fill;
			}
		}

		/**
		 * Linear search by relationship id; returns null without a relationship list.
		 */
		private Relationship findRelationship(String relId) {
			if (mergeList != null) {
				for (Relationship rel : (List<Relationship>) mergeList) {
					if (rel.id.equals(relId)) {
						return rel;
					}
				}
			}
			return null;
		}

		private String visibilityValue() {
			return visible ? "visible" : "hidden";
		}

		private boolean hasDrawingRelation() {
			return drawingRelId != null;
		}

		private void registerHyperlink(Hyperlink link) {
			if (columns2 == null) {
				columns2 = new ArrayList();
			}
			columns2.add(link);
		}

		/**
		 * Uses the row count plus one, not the highest row number: with rows 1 and 5 present,
		 * addRow inserts row 3.
		 */
		public Row addRow() {
			return insertRow(merges2.size() + 1);
		}

		// Keeps the rows ordered by row number.
		public Row insertRow(int rowNumber) {
			currentRow = rowNumber;
			Row row = new Row(this, rowNumber);
			int rowCount = merges2.size();
			// Appending at the end is the fast path for rows added in increasing order.
			if (rowCount == 0 || ((Row) merges2.get(rowCount - 1)).rowNumber < rowNumber) {
				merges2.add(row);
			} else {
				// Otherwise it scans back for the last row below rowNumber: rows 1, 3, 5 plus 4
				// gives 1, 3, 4, 5. An equal row number is not merged; the new row goes before the
				// existing one.
				int index = rowCount - 2;
				while (index >= 0 && ((Row) merges2.get(index)).rowNumber >= rowNumber) {
					index += -1;
				}
				merges2.add(index + 1, row);
			}
			return row;
		}

		/**
		 * A new cell format with the workbook defaults, appended to cellXfs.
		 */
		public CellFormat createStyle() {
			return this.workbook.createDefaultXf();
		}

		/**
		 * Returns a new cell format copying the given one's font, fill, border, number format and
		 * alignment references.
		 */
		public CellFormat addStyle(CellFormat cellStyle) {
			return this.workbook.copyXf(cellStyle);
		}

		/**
		 * Builds a copy with the next free sheetId without adding it to the workbook. Rows,
		 * columns, merges, relationships and hyperlinks are copied, and the drawing is deep-copied
		 * under a new id. sheetFormat, sheetViews, pageMargins, pageSetup, printOptions and the
		 * kept elements stay shared objects, so a change through one sheet shows in the other.
		 */
		public Sheet copy() {
			Sheet sheet = new Sheet(workbook);
			sheet.name = name;
			sheet.visible = visible;
			for (Row row : (List<Row>) merges2) {
				sheet.merges2.add(row.copyRow(sheet));
			}
			for (Column column : (List<Column>) columns) {
				sheet.columns.add(Column.copyColumn(column));
			}
			if (drawings != null) {
				sheet.drawings = new ArrayList();
				for (MergeCell info : (List<MergeCell>) drawings) {
					sheet.drawings.add(info.copy());
				}
			}
			// Used as the drawing number only when no drawing is copied, in which case no
			// relationship is retargeted.
			int drawingId = sheet.sheetId;
			if (hasDrawingRelation()) {
				sheet.drawingRelId = drawingRelId;
				Drawing src = resolveDrawing();
				if (src != null) {
					src = src.deepCopy();
					// The copied drawing gets the next id: with two drawings it becomes drawing3.
					src.id = getDrawings(workbook).size() + 1;
					getDrawings(workbook).add(src);
					drawingId = src.id;
				}
			}
			if (mergeList != null) {
				sheet.mergeList = new ArrayList();
				for (Relationship rel : (List<Relationship>) mergeList) {
					rel = rel.copy();
					// Only the relationship named by drawingRelId is retargeted, so the copy
					// points at its own drawing part.
					if (rel.id.equals(sheet.drawingRelId)) {
						rel.target = "../drawings/drawing" + drawingId + ".xml";
					}
					sheet.mergeList.add(rel);
				}
			}
			if (columns2 != null) {
				sheet.columns2 = new ArrayList();
				for (Hyperlink link : (List<Hyperlink>) columns2) {
					sheet.columns2.add(link.copy());
				}
			}
			sheet.hyperlinks = hyperlinks;
			sheet.sheetFormat = sheetFormat;
			sheet.sheetViews = sheetViews;
			sheet.pageMargins = pageMargins;
			sheet.pageSetup = pageSetup;
			sheet.conditionalFormats = conditionalFormats;
			return sheet;
		}

		/**
		 * Returns the row with this number, or inserts one in order when none exists.
		 */
		public Row getOrCreateRow(int rowNumber) {
			for (Row row2 : (List<Row>) merges2) {
				if (row2.rowNumber == rowNumber) {
					return row2;
				}
			}
			// insertRow moves currentRow; the old value is restored so that a lookup leaves it
			// unchanged.
			int backup = currentRow;
			try {
				return insertRow(rowNumber);
			} finally {
				currentRow = backup;
			}
		}

		public List<Row> getRows() {
			return merges2;
		}

		public int getRowCount() {
			return merges2.size();
		}

		public int getSheetNumber() {
			return sheetId;
		}

        public CellFormat getHeaderStyle() {
			return this.workbook.getHeaderStyle();
        }

        public CellFormat getCenteredStyle() {
			return this.workbook.getCenteredStyle();
        }

        public CellFormat getPlainStyle() {
			return this.workbook.getPlainStyle();
        }

		/**
		 * Shifts the row only: a zero-based row 0 is written to row 1, while the column stays
		 * zero-based.
		 */
		public void setNumberZeroBased(int i, int j, int k) {
            setNumber(i, j + 1, k);
        }

        /**
         * j is the 1-based row number and i the zero-based column: setNumber(0, 1, 5) puts 5 in
         * A1, updating an existing cell there.
         */
        public void setNumber(int i, int j, int k) {
			getOrCreateRow(j).setOrCreateInt(i, k);
        }

		public void setTextZeroBased(int i, int j, String t) {
            setText(i, j + 1, t);
        }

		/**
		 * Stores t as a shared string, reusing an existing cell at that position.
		 */
		public void setText(int i, int j, String t) {
			getOrCreateRow(j).setOrCreateString(i, t);
        }

        /**
         * Inserts row 2 for an empty title. Otherwise it inserts row 3 holding the title in column
         * 0, with the plain style as the row's default so later cells created in that row use it.
         */
        public Row addTitleRow(String title) {
            Row row;
            if (title == null || title.isEmpty()) {
                row = insertRow(2);
            } else {
                row = insertRow(3);
                row.setDefaultStyle(getPlainStyle());
                row.setString(0, title);
            }
            return row;
        }

        /**
         * Adds the title row, then writes the label in the given column with a right-aligned
         * italic style. When the row has a default style, the new style copies it.
         */
        public Row addKeyValueRow(String title, String label, int column) {
            Row row = addTitleRow(title);
            if (label != null && label.length() > 0) {
                CellFormat cellFormat;
                if (row.getDefaultStyle() != null) {
					cellFormat = this.workbook.copyXf(row.getDefaultStyle());
                } else {
                    // Without a title the row number is raised after insertion, so the row
                    // inserted as 2 is written as row 3.
                    row.rowNumber++;
					cellFormat = this.workbook.createDefaultXf();
                }
				// Each call appends a new font and a new cell format to the workbook.
				cellFormat.font = this.workbook.createFont();
                cellFormat.font.italic = true;
                cellFormat.alignment = new Alignment(Alignment.HorizontalAlignment.Right);
                row.setString(column, label).setStyle(cellFormat);
            }
            return row;
        }

        /**
         * With the default 15-point rows, the heading row becomes 18 points high. Its title uses a
         * new bold 14-point font.
         */
        public Row addHeadingRow(String title) {
            Row row = addRow();
            row.setHeightValue(row.getEffectiveHeight() * 1.2f);
			Font cellStyleXf = this.workbook.createFont();
			cellStyleXf.bold = true;
            cellStyleXf.size = 14;
            CellFormat cellStyle = this.workbook.createXfForFont(cellStyleXf);
            row.setString(0, title).setStyle(cellStyle);
            return row;
        }

		/**
		 * Writes the worksheet's children in schema order and puts kept elements into the gaps
		 * through writeKept. sheetViews, sheetFormatPr, sheetData and pageMargins are always
		 * written.
		 */
		public void writeTo(XmlWriter out) {
			out.startElement("worksheet").indent().attribute("xmlns",
					"http://schemas.openxmlformats.org/spreadsheetml/2006/main")
                    .attribute("xmlns:r",
							"http://schemas.openxmlformats.org/officeDocument/2006/relationships")
					.closeStartTag().unindent();
			// Kept children before sheetViews, such as sheetPr and dimension, plus any name
			// ELEMENT_ORDER does not list.
			writeKept(out, null, "sheetViews");
			sheetViews.writeSheetViews(out);
			sheetFormat.writeSheetFormat(out);

			if (columns.size() > 0) {
				out.startElement("cols");
				for (Column column : (List<Column>) columns) {
					column.writeXml(out);
				}
				out.endElement();
            }

			out.startElement("sheetData");
			for (Row row : (List<Row>) merges2) {
				row.writeXml(out);
            }
            out.endElement();

			// Kept children between sheetData and mergeCells, such as sheetProtection or
			// autoFilter.
			writeKept(out, "sheetData", "mergeCells");
			if (drawings != null && drawings.size() > 0) {
				out.startElement("mergeCells").attribute("count",
						drawings.size()).closeStartTag();
				for (MergeCell info : (List<MergeCell>) drawings) {
					info.write(out);
				}
				out.endElement();
            }
			// Kept children between mergeCells and hyperlinks, such as conditionalFormatting and
			// dataValidations.
			writeKept(out, "mergeCells", "hyperlinks");
			if (columns2 != null && columns2.size() > 0) {
				out.startElement("hyperlinks");
				for (Hyperlink link : (List<Hyperlink>) columns2) {
					link.write(out);
				}
                out.endElement();
            }
			if (conditionalFormats != null) {
				conditionalFormats.writePrintOptions(out);
            }
			pageMargins.writeTo(out);
			if (pageSetup != null) {
				pageSetup.writePageSetup(out);
            }
			// Kept children from pageSetup up to drawing, such as headerFooter and rowBreaks.
			writeKept(out, "pageSetup", "drawing");
			if (drawingRelId != null) {
				out.valueElement("drawing", "r:id",
						drawingRelId);
            }
			// Kept children from drawing to the end, such as legacyDrawing, tableParts and extLst.
			writeKept(out, "drawing", null);

            out.endElement();
        }

		// Writes the kept unrecognized children that the schema places at or after 'from' and before
		// 'to' (null: from the start, to the end); names it doesn't list come first, as before.
		private void writeKept(XmlWriter out, String from, String to) {
			if (hyperlinks == null) return;
			for (XmlWriter.DrawingGroup scope : (List<XmlWriter.DrawingGroup>) hyperlinks) {
				int place = ELEMENT_ORDER.indexOf(scope.name);
				// indexOf(null) is -1, so from = null also accepts names missing from the list.
				// With from set, those names are excluded, so each kept element is written exactly
				// once across the calls.
				if (place >= ELEMENT_ORDER.indexOf(from) && (to == null || place < ELEMENT_ORDER.indexOf(to))) {
					scope.write(out);
				}
			}
		}

		/**
		 * Appends a new Border to the workbook; no column is involved.
		 */
		public Border newColumn() {
			return this.workbook.addColumn();
		}

		/**
		 * Width -1 is not written, while customWidth is set to 1.
		 */
		public Column addColumn(int index) {
			return addColumnWidth(index, -1.0f);
		}

		/**
		 * Columns are kept in add order and written in that order.
		 */
		public Column addColumnWidth(int index, float width) {
			Column column = new Column(index);
			Column.setWidthValue(column, width);
			Column.setCustomWidth(column, 1);
			columns.add(column);
			return column;
		}

		public Fill addColorFill(String str) {
			return this.workbook.addColorFill(str);
		}

		/**
		 * A cell reference or range such as "A1" or "A1:C3".
		 */
		public static class CellRange {
			private String start;
			private String end;

			public CellRange(int startCol, int startRow, int endCol, int endRow) {
				// (0, 1, 2, 3) gives A1:C3: columns are zero-based and rows one-based.
				this(Column.columnName(startCol) + startRow, Column.columnName(endCol) + endRow);
			}

			public CellRange copy() {
				return new CellRange(this.start, this.end);
			}

			@Override
			public String toString() {
				if (this.end == null) {
					return this.start;
				} else {
					return this.start.concat(":").concat(this.end);
				}
			}

			public CellRange(String startCell, String endCell) {
				this.start = startCell;
				this.end = endCell;
			}

			public CellRange(String startCell) {
				this.start = startCell;
				this.end = null;
			}
		}

		/**
		 * Anchors a bitmap on the sheet's drawing, creating the drawing on first use. The bitmap
		 * is stored as a new picture named imageN.png. A null bitmap is ignored.
		 */
		public void addImage(int startCol, int startRow, int endCol, int endRow, Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			Drawing drawing = resolveDrawing();
			if (drawing != null) {
				drawing.addImageAnchor(startCol, startRow, endCol, endRow, Picture
						.getName(StyleSheet.addImageOf(workbook, bitmap)));
			}
		}

		/**
		 * Range corners use zero-based columns and one-based rows, as in CellRange.
		 */
		public MergeCell addMergeCell(int startCol, int startRow, int endCol, int endRow) {
			return registerMergeCell(new MergeCell(startCol, startRow, endCol, endRow));
		}

		/**
		 * Sheet 1 gets the name Sheet1, relationship id rId3 and default row height 15. The sheet
		 * is not added to the workbook here.
		 */
		public Sheet(StyleSheet workbook, int id) {
			this.workbook = workbook;
			sheetId = id;
			name = "Sheet" + id;
			pathName = "rId" + (id + 2);
			sheetFormat.defaultRowHeight = 15F;
			selection = new SheetViews.SheetView();
			SheetViews.SheetView.setWorkbookViewId(selection, 0);
			SheetViews.SheetView.setShowRowColHeaders(selection, 1);
			SheetViews.SheetView.setShowGridLines(selection, 1);
			SheetViews.getSheetViews(sheetViews).add(selection);
		}

		/**
		 * One col entry of a worksheet. Attributes at -1, or a null style, are left out of the
		 * written element.
		 */
		public static class Column {
			private CellFormat style;
			private float width = -1;
			private int customWidth = -1;
			private int bestFit = 1;
			public int hidden = -1;
			int outlineLevel = -1;
			int collapsed = -1;
			int phonetic = -1;
			private int index;
			int min;
			int max;

			public Column(int index) {
				this.index = index;
				// min and max are 1-based, so index 0 covers column 1.
				this.max = this.min = index + 1;
			}

			static int getCustomWidth(Column column) {
				return column.customWidth;
			}

			static float getWidth(Column column) {
				return column.width;
			}

			static void setBestFit(Column column, int bestFit) {
				column.bestFit = bestFit;
			}

			static void setCustomWidth(Column column, int customWidth) {
				column.customWidth = customWidth;
			}

			static void applyStyle(Column column, CellFormat style) {
				column.style = style;
			}

			static void setWidthValue(Column column, float width) {
				column.width = width;
			}

			static Column copyColumn(Column column) {
				return column.duplicateColumn();
			}

			/** Converts a column reference such as "AB" or "$AB" to a zero-based column index; digits are skipped. */
			public static int columnIndex(String columnName) {
				char[] letters = columnName.toUpperCase(Locale.ROOT).toCharArray();
				int i = 0;
				for (int index = 0; index < letters.length; index++) {
					char c;
					switch (c = letters[index]) {
					
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
					{
						continue;
					}
					// $ is accepted only as the first character; anywhere else it throws
					// IllegalArgumentException.
					case '$': {
						if (index == 0) {
							continue;
						} else {
							throw new IllegalArgumentException("Bad col ref format '" + columnName + "'");
						}
					}
					default: {
						// Letters count base 26 with A = 1: "AB" gives 1 * 26 + 2 = 28, returned
						// as 27. Input is upper-cased first, and other characters are not checked.
						i = i * 26 + (c - 64);
						continue;
					}
					}
				}
				// An empty string gives -1.
				return i - 1;
			}

			/** Converts a zero-based column index to its letter name ("A", "B", ..., "AA"). */
			public static String columnName(int index) {
				int c = index;
				StringBuilder sb = new StringBuilder();
				do {
					// For 27: 27 % 26 = 1 gives B, then 27 / 26 - 1 = 0 gives A, and -1 ends the
					// loop, giving "AB". Subtracting 1 each step makes Z be followed by AA.
					sb.insert(0, (char) ((c % 26) + 65));
					c = (c / 26) - 1;
				} while (c >= 0);
				return sb.toString();
			}

			/**
			 * Copies every field, sharing the style object.
			 */
			private Column duplicateColumn() {
				Column column = new Column(index);
				column.min = min;
				column.max = max;
				column.width = width;
				column.customWidth = customWidth;
				column.bestFit = bestFit;
				column.style = style;
				column.hidden = hidden;
				column.outlineLevel = outlineLevel;
				column.collapsed = collapsed;
				column.phonetic = phonetic;
				return column;
			}

			public void setStyle(CellFormat style) {
				this.style = style;
			}

			public void writeXml(XmlWriter writer) {
				writer.startEmptyElement("col").attribute("min", min).attribute("max", max);
				if (width != -1) {
					writer.floatAttribute("width", width);
				}
				if (customWidth != -1) {
					writer.attribute("customWidth", customWidth);
				}
				if (bestFit != -1) {
					writer.attribute("bestFit", bestFit);
				}
				if (hidden != -1) {
					writer.attribute("hidden", hidden);
				}
				if (style != null) {
					writer.attribute("style", CellFormat.getFormatIndex(style));
				}
				if (outlineLevel != -1) {
					writer.attribute("outlineLevel", outlineLevel);
				}
				if (collapsed != -1) {
					writer.attribute("collapsed", collapsed);
				}
				if (phonetic != -1) {
					writer.attribute("phonetic", phonetic);
				}
				writer.endEmptyElement();
			}
		}

		/**
		 * One worksheet row with its cells, kept ordered by column. Attributes at -1, or null, are
		 * left out of the written element.
		 */
		public static class Row {
			/**
			 * Style given to every cell created in this row afterwards; it is not written for the
			 * row itself.
			 */
			private CellFormat defaultStyle;
			private CellFormat style;
			String spans;
			private final List cells = new ArrayList();
			int customFormat = -1;
			public int hidden = -1;
			int outlineLevel = -1;
			int collapsed = -1;
			private float height = -1;
			private int customHeight = -1;
			int phonetic = -1;
			int thickBottom = -1;
			int thickTop = -1;
			private final Sheet sheet;
			public int rowNumber;

			public Row(Sheet sheet, int index) {
				this.sheet = sheet;
				rowNumber = index;
			}

			static int getCustomHeight(Row row) {
				return row.customHeight;
			}

			static float getHeight(Row row) {
				return row.height;
			}

			static void setCustomHeight(Row row, int customHeight) {
				row.customHeight = customHeight;
			}

			static void setHeight(Row row, float height) {
				row.height = height;
			}

			static void setRowStyle(Row row, CellFormat style) {
				row.style = style;
			}

			/**
			 * Linear search that returns the first cell with the column.
			 */
			private Cell findCell(int column) {
				for (Cell cell : (List<Cell>) cells) {
					if (cell.column == column) {
						return cell;
					}
				}
				return null;
			}

			/** Creates a cell and inserts it so that the cells stay ordered by column. */
			public Cell createCell(int column) {
				// New cells take the row's default style. A cell at the same column is not
				// replaced; the new one goes before it, so findCell then returns the new one.
				Cell newCell = new Cell(sheet, column, rowNumber);
				if (defaultStyle != null) {
					newCell.setStyle(defaultStyle);
				}
				// Appending is the fast path for cells added left to right.
				if (cells.size() != 0 && ((Cell) cells.get(cells.size() - 1)).column >= column) {
					int i = cells.size() - 2;
					while (i >= 0 && ((Cell) cells.get(i)).column >= column) {
						i--;
					}
					cells.add(i + 1, newCell);
					return newCell;
				}
				cells.add(newCell);
				return newCell;
			}

			/**
			 * Always creates a new cell, even when one exists at the column; setOrCreateInt
			 * updates instead.
			 */
			public Cell setNumber(int column, double value) {
				Cell cell = createCell(column);
				cell.setNumber(value);
				return cell;
			}

			public Cell setInt(int column, int value) {
				Cell cell = createCell(column);
				cell.setInteger(value);
				return cell;
			}

			public Cell setString(int column, String value) {
				Cell cell = createCell(column);
				cell.setSharedString(value);
				return cell;
			}

			public Cell setFormula(int column, String formula) {
				Cell cell = createCell(column);
				Cell.setFormula(cell, formula);
				return cell;
			}

			/**
			 * Sets a custom height relative to the sheet's default: with 15, +3 gives 18.
			 */
			public void setHeightRelative(float heightDiff) {
				setHeightValue(Sheet.getSheetFormat(sheet).defaultRowHeight + heightDiff);
			}

			/**
			 * Copies the cells into a row of the given sheet; styles are shared, not copied.
			 */
			public Row copyRow(Sheet sheet) {
				Row row = new Row(sheet, rowNumber);
				for (Cell cell : (List<Cell>) cells) {
					row.cells.add(Cell.copyTo(cell, sheet));
				}
				row.defaultStyle = defaultStyle;
				row.style = style;
				row.customFormat = customFormat;
				row.hidden = hidden;
				row.outlineLevel = outlineLevel;
				row.collapsed = collapsed;
				row.height = height;
				row.customHeight = customHeight;
				row.phonetic = phonetic;
				row.spans = spans;
				row.thickBottom = thickBottom;
				row.thickTop = thickTop;
				return row;
			}

			/**
			 * Returns the row's own height, or the sheet default when it was never set.
			 */
			public float getEffectiveHeight() {
				if (height != -1) {
					return height;
				} else {
					return Sheet.getSheetFormat(sheet).defaultRowHeight;
				}
			}

			public CellFormat getDefaultStyle() {
				return defaultStyle;
			}

			// Cell type ordinals: 0 string, 1 shared string, 2 inline string, 3 number, 4 boolean, 5 date.
			public double getNumber(int column, double defaultResult) {
				Cell cell = findCell(column);
				if (cell != null && Cell.getValue(cell) != null) {
					Object value = Cell.getValue(cell);
					String text;
					switch (Cell.getType(cell).ordinal()) {
						case 0:
							text = (String) value;
							break;
						case 1:
							// Shared strings are looked up by the index the cell stores.
							text = SharedStringTable.getStringAt(StyleSheet.getSharedStrings(sheet.workbook), (Integer) value);
							break;
						case 2:
							text = ((InlineText) value).getText();
							break;
						case 3:
							if (value instanceof Integer) {
								return ((Integer) value).intValue();
							}
							return (Double) value;
						case 4:
							return ((Boolean) value).booleanValue() ? 1.0 : 0.0;
						case 5:
							return ((Date) value).getTime();
						default:
							text = null;
							break;
					}
					if (text != null) {
						float parsed;
						try {
							parsed = Float.parseFloat(text);
						} catch (Throwable t) {
							return defaultResult;
						}
						return parsed;
					}
				}
				return defaultResult;
			}

			/**
			 * Text must be a plain integer, so "3.5" returns defaultValue. Doubles are truncated
			 * toward zero, and dates are cast from milliseconds to int.
			 */
			public int getInt(int column, int defaultValue) {
				Cell cell = findCell(column);
				if (cell != null && Cell.getValue(cell) != null) {
					Object value = Cell.getValue(cell);
					String text;
					switch (Cell.getType(cell).ordinal()) {
						case 0:
							text = (String) value;
							break;
						case 1:
							text = SharedStringTable.getStringAt(StyleSheet.getSharedStrings(sheet.workbook), (Integer) value);
							break;
						case 2:
							text = ((InlineText) value).getText();
							break;
						case 3:
							if (value instanceof Integer) {
								return (Integer) value;
							}
							return (int) ((Double) value).doubleValue();
						case 4:
							return ((Boolean) value).booleanValue() ? 1 : 0;
						case 5:
							return (int) ((Date) value).getTime();
						default:
							text = null;
							break;
					}
					if (text != null) {
						try {
							return Integer.parseInt(text);
						} catch (Throwable t) {
							return defaultValue;
						}
					}
				}
				return defaultValue;
			}

			/**
			 * Error and StringX values are returned as stored; a missing cell or null value gives
			 * the default.
			 */
			public String getString(int column, String defaultResult) {
				Cell cell = findCell(column);
				if (cell != null && Cell.getValue(cell) != null) {
					Object value = Cell.getValue(cell);
					switch (Cell.getType(cell).ordinal()) {
						case 1:
							return SharedStringTable.getStringAt(StyleSheet.getSharedStrings(sheet.workbook), (Integer) value);
						case 2:
							return ((InlineText) value).getText();
						case 3:
							if (value instanceof Integer) {
								return String.valueOf(value);
							}
							// Created once per workbook with at most four fraction digits and no
							// grouping, using the default locale's separator. 1234.56789 gives
							// "1234.5679".
							if (StyleSheet.getDecimalFormat(sheet.workbook) == null) {
								StyleSheet.setDecimalFormat(sheet.workbook, new DecimalFormat("#"));
								StyleSheet.getDecimalFormat(sheet.workbook).setMaximumFractionDigits(4);
								StyleSheet.getDecimalFormat(sheet.workbook).setGroupingUsed(false);
							}
							return StyleSheet.getDecimalFormat(sheet.workbook).format(value);
						case 4:
							return ((Boolean) value).booleanValue() ? "1" : "0";
						case 5:
							return StyleSheet.formatDate2((Date) value);
						default:
							return (String) value;
					}
				}
				return defaultResult;
			}

			/**
			 * Returns the stored Date for date cells and the epoch date for anything else.
			 */
			public Date getDate(int column) {
				Cell cell = findCell(column);
				if (cell != null && Cell.getValue(cell) != null && Cell.getType(cell).ordinal() == 5) {
					return (Date) Cell.getValue(cell);
				}
				return new Date(0L);
			}

			/**
			 * A missing cell reports Number, the same type a new cell starts with.
			 */
			public Cell.CellType getCellType(int column) {
				Cell cell = findCell(column);
				if (cell != null) {
					return Cell.getType(cell);
				}
				return Cell.CellType.Number;
			}

			/**
			 * Updates an existing cell's value and type, or creates one at the column.
			 */
			public Cell setOrCreateInt(int column, int value) {
				Cell cell = findCell(column);
				if (cell == null) {
					return setInt(column, value);
				}
				cell.setInteger(value);
				return cell;
			}

			public Cell setOrCreateString(int column, String value) {
				Cell cell = findCell(column);
				if (cell == null) {
					return setString(column, value);
				}
				cell.setSharedString(value);
				return cell;
			}

			/**
			 * Any explicit height also sets customHeight to 1.
			 */
			public void setHeightValue(float pointSize) {
				height = pointSize;
				customHeight = 1;
			}

			public void setDefaultStyle(CellFormat cellStyle) {
				defaultStyle = cellStyle;
			}

			/**
			 * Writes the row's set attributes, then its cells in column order.
			 */
			public void writeXml(XmlWriter writer) {
				writer.startElement("row").attribute("r", rowNumber);
				if (hidden != -1) {
					writer.attribute("hidden", hidden);
				}
				if (outlineLevel != -1) {
					writer.attribute("outlineLevel", outlineLevel);
				}
				if (collapsed != -1) {
					writer.attribute("collapsed", collapsed);
				}
				if (style != null) {
					writer.attribute("s", CellFormat.getFormatIndex(style));
					writer.attribute("customFormat", customFormat);
				}
				if (phonetic != -1) {
					writer.attribute("ph", phonetic);
				}
				if (height != -1) {
					writer.floatAttribute("ht", height);
				}
				if (customHeight != -1) {
					writer.attribute("customHeight", customHeight);
				}
				if (thickBottom != -1) {
					writer.attribute("thickBot", thickBottom);
				}
				if (thickTop != -1) {
					writer.attribute("thickTop", thickTop);
				}
				if (spans != null) {
					writer.attribute("spans", spans);
				}
				writer.closeStartTag();
				for (Cell cell : (List<Cell>) cells) {
					cell.writeXml(writer);
				}
				writer.endElement();
			}
		}

		
		/**
		 * One cell. The value object depends on type: Integer index for SharedString, Integer or
		 * Double for Number, Boolean, Date, InlineText, or String otherwise.
		 */
		public static class Cell {

			static Object getValue(Cell cell) {
				return cell.value;
			}

			static void setValue(Cell cell, Object value) {
				cell.value = value;
			}

			static CellType getType(Cell cell) {
				return cell.type;
			}

			static void setType(Cell cell, CellType type) {
				cell.type = type;
			}

			static void setFormula(Cell cell, CellFormula formula) {
				cell.formula = formula;
			}

			static void setFormula(Cell cell, String formula) {
				cell.setFormulaString(formula);
			}

			static void setStyle(Cell cell, CellFormat style) {
				cell.style = style;
			}

			static Cell copyTo(Cell cell, Sheet sheet) {
				return cell.copyFor(sheet);
			}

			static int getPhonetic(Cell cell) {
				return cell.phonetic;
			}

			static void setPhonetic(Cell cell, int phonetic) {
				cell.phonetic = phonetic;
			}

			static int getCellMetadata(Cell cell) {
				return cell.cell_metadata;
			}

			static void setCellMetadata(Cell cell, int cellMetadata) {
				cell.cell_metadata = cellMetadata;
			}

			static int getValueMetadata(Cell cell) {
				return cell.value_metadata;
			}

			static void setValueMetadata(Cell cell, int valueMetadata) {
				cell.value_metadata = valueMetadata;
			}


			private int value_metadata = -1;

			private int cell_metadata = -1;

			private CellType type;

			public int column;

			private int phonetic = -1;

			private Sheet sheet;

			private int row;

			private CellFormula formula;

			private Object value;

			private CellFormat style;

			/**
			 * Ordinals are used by readCell and the Row getters, so reordering these constants
			 * changes how values are read.
			 */
			public static enum CellType {
				StringX, SharedString, RichText, Number, Boolean, Date, Error;
			}

			/**
			 * A cell formula with its optional attributes; -1 or null attributes are left out when
			 * written.
			 */
			public static class CellFormula {

				static int getAca(CellFormula formula) {
					return formula.aca;
				}

				static void setAca(CellFormula formula, int value) {
					formula.aca = value;
				}

				static int getBx(CellFormula formula) {
					return formula.bx;
				}

				static void setBx(CellFormula formula, int value) {
					formula.bx = value;
				}

				static int getCa(CellFormula formula) {
					return formula.ca;
				}

				static void setCa(CellFormula formula, int value) {
					formula.ca = value;
				}

				static int getDel1(CellFormula formula) {
					return formula.del1;
				}

				static void setDel1(CellFormula formula, int value) {
					formula.del1 = value;
				}

				static int getDel2(CellFormula formula) {
					return formula.del2;
				}

				static void setDel2(CellFormula formula, int value) {
					formula.del2 = value;
				}

				static int getDt2D(CellFormula formula) {
					return formula.dt2D;
				}

				static void setDt2D(CellFormula formula, int value) {
					formula.dt2D = value;
				}

				static String getR1(CellFormula formula) {
					return formula.r1;
				}

				static void setR1(CellFormula formula, String value) {
					formula.r1 = value;
				}

				static String getR2(CellFormula formula) {
					return formula.r2;
				}

				static void setR2(CellFormula formula, String value) {
					formula.r2 = value;
				}

				static String getRef(CellFormula formula) {
					return formula.ref;
				}

				static void setRef(CellFormula formula, String value) {
					formula.ref = value;
				}

				static int getSi(CellFormula formula) {
					return formula.si;
				}

				static void setSi(CellFormula formula, int value) {
					formula.si = value;
				}

				static String getT(CellFormula formula) {
					return formula.tAttr;
				}

				static void setT(CellFormula formula, String value) {
					formula.tAttr = value;
				}

				static void setFormulaText(CellFormula formula, String text) {
					formula.text = text;
				}

				private String r2;

				private String r1;

				private int aca = -1;

				private int bx = -1;

				private int ca = -1;

				private int del1 = -1;

				private int del2 = -1;

				private int dt2D = -1;

				private String text;

				private String ref;

				private int si = -1;

				private String tAttr;

				/**
				 * The text must already be escaped, since writeXml writes it raw.
				 */
				public CellFormula(final String text) {
					this.text = text;
				}

				public void writeXml(final XmlWriter w) {
					w.startElement("f");
					if (aca != -1) {
						w.attribute("aca", aca);
					}
					if (bx != -1) {
						w.attribute("bx", bx);
					}
					if (ca != -1) {
						w.attribute("ca", ca);
					}
					if (del1 != -1) {
						w.attribute("del1", del1);
					}
					if (del2 != -1) {
						w.attribute("del2", del2);
					}
					if (dt2D != -1) {
						w.attribute("dt2D", dt2D);
					}
					if (r1 != null) {
						w.attribute("r1", r1);
					}
					if (r2 != null) {
						w.attribute("r2", r2);
					}
					if (ref != null) {
						w.attribute("ref", ref);
					}
					if (si != -1) {
						w.attribute("si", si);
					}
					if (tAttr != null) {
						w.attribute("t", tAttr);
					}
					// The formula text was already escaped when it was set.
					w.setEscaping(false);
					w.writeText(text);
					w.restoreEscaping(false);
					w.endElement();
				}
			}

			/**
			 * A new cell has type Number and no value, so it is written as an empty c element.
			 */
			public Cell(final Sheet sheet, final int column, final int row) {
				this.sheet = sheet;
				this.column = column;
				this.row = row;
				this.type = CellType.Number;
			}

			/**
			 * Copies into the given sheet, sharing the value, formula and style objects.
			 */
			private Cell copyFor(final Sheet sheet2) {
				Cell other = new Cell(sheet2, column, row);
				other.value = value;
				other.formula = formula;
				other.type = type;
				other.style = style;
				other.cell_metadata = cell_metadata;
				other.value_metadata = value_metadata;
				other.phonetic = phonetic;
				return other;
			}

			/**
			 * Strips one leading "=" and escapes the text here, because writeXml later writes it
			 * with escaping turned off. The three replacements run after escapeText so that the
			 * '&' they add is not passed through it again. For example, =A1>"x" is stored as
			 * A1&gt;&quot;x&quot;. A null string still creates a formula, holding null text.
			 */
			private void setFormulaString(String newFormula) {
				if (newFormula != null) {
					if (newFormula.startsWith("=")) {
						newFormula = newFormula.substring(1);
					}
					newFormula = escapeText(newFormula);
					newFormula = newFormula.replace(">", "&gt;");
					newFormula = newFormula.replace("'", "&apos;");
					newFormula = newFormula.replace("\"", "&quot;");
				}
				formula = new CellFormula(newFormula);
			}

			/**
			 * Sets the cell format.
			 */
			public void setStyle(final CellFormat style) {
				this.style = style;
			}

			/**
			 * Sets a numeric value.
			 */
			public void setNumber(final double value) {
				this.value = value;
				this.type = CellType.Number;
			}

			public void setInteger(final int value) {
				this.value = value;
				this.type = CellType.Number;
			}

			/**
			 * Sets a shared string index.
			 */
			public void setSharedString(final String value) {
				if (value != null && value.length() != 0) {
					this.value = SharedStringTable.indexOfString(getSharedStrings(this.sheet.workbook), value);
				} else {
					this.value = null;
				}
				this.type = CellType.SharedString;
			}

			/**
			 * Writes this cell as an SpreadsheetML XML cell.
			 * 
			 * @param w
			 *            the SpreadsheetML writer to write to
			 */
			public void writeXml(final XmlWriter w) {
				// A cell with neither value nor formula is written as an empty element that still
				// carries its type.
				boolean closeTag = value == null && formula == null;
				if (closeTag) {
					w.startEmptyElement("c");
				} else {
					w.startElement("c");
				}
				// The reference is rebuilt from column and row: column 2 in row 7 gives C7.
				w.attribute("r", Column.columnName(column) + row);
				if (style != null) {
					w.attribute("s", style.formatIndex);
				}
				if (cell_metadata != -1) {
					w.attribute("cm", cell_metadata);
				}
				if (value_metadata != -1) {
					w.attribute("vm", value_metadata);
				}
				if (phonetic != -1) {
					w.attribute("ph", phonetic);
				}
				switch (type) {
				case StringX:
					w.attribute("t", "str");
					break;
				case SharedString:
					w.attribute("t", "s");
					break;
				case RichText:
					w.attribute("t", "inlineStr");
					break;
				case Number:
					w.attribute("t", "n");
					break;
				case Boolean:
					w.attribute("t", "b");
					break;
				case Date:
					w.attribute("t", "d");
					break;
				case Error:
					w.attribute("t", "e");
					break;
				}
				if (closeTag) {
					w.endEmptyElement();
				} else {
					w.closeStartTag();
					if (formula != null) {
						formula.writeXml(w);
					}
					if (value != null) {
						switch (type) {
						case Number:
							if (value instanceof Integer) {
								w.textElement("v", (Integer) value);
							} else {
								w.textElement("v", (Double) value);
							}
							break;
						case Boolean:
							w.textElement("v", ((Boolean) value) ? 1 : 0);
							break;
						case Date:
							// Dates are written as text in formatDate's minute-precision form.
							w.textElement("v", formatDate2((Date) value));
							break;
						case SharedString:
							w.textElement("v", (Integer) value);
							break;
						case RichText:
							((InlineText) value).write(w);
							break;
						default:
							w.textElement("v", (String) value);
						}
					}
					w.endElement();
				}
			}
		}

		/**
		 * 
		 * <complexType name="CT_MergedCell">
		 * <attribute name="ref" type="ST_Ref" use="required"/>
		 * 
		 * </complexType>
		 * 
		 */
		public static class MergeCell {
			private CellRange range;

			public MergeCell(final int col1, final int row1, final int col2, final int row2) {
				this.range = new CellRange(col1, row1, col2, row2);
			}

			/**
			 * The whole ref string is kept as the start with no end, so toString returns it
			 * unchanged, e.g. "A1:C3".
			 */
			public MergeCell(final String ref) {
				this.range = new CellRange(ref);
			}

			public MergeCell copy() {
				return new MergeCell(range.copy());
			}

			public MergeCell(final CellRange range) {
				this.range = range;
			}

			public void write(final XmlWriter w) {
				w.valueElement("mergeCell", "ref", range.toString());
			}
		}

		/**
		 * One hyperlink: the cell range and the relationship id of its target.
		 */
		private static class Hyperlink {
			private CellRange ref;

			private String relationId;

			public Hyperlink(final String relationId, final String ref) {
				this(relationId, new CellRange(ref));
			}

			public Hyperlink(final String relationId, final CellRange ref) {
				this.relationId = relationId;
				this.ref = ref;
			}

			public Hyperlink copy() {
				return new Hyperlink(relationId, ref.copy());
			}

			public void write(final XmlWriter w) {
				w.startEmptyElement("hyperlink").attribute("r:id", relationId).attribute("ref", ref.toString())
						.endEmptyElement();
			}
		}

		/**
		 * Text of an inline-string cell, held as rich text runs.
		 */
		public static class InlineText {
			private List runs = new ArrayList<RichTextRun>();

			/**
			 * Joins the runs' text in order and skips runs without text.
			 */
			public static String concatText(final List runs2) {
				StringBuilder text = new StringBuilder();
				for (RichTextRun run : (List<RichTextRun>) runs2) {
					String s = run.getText();
					if (s != null) {
						text.append(s);
					}
				}
				return text.toString();
			}

			public RichTextRun addRun(final RichTextRun run) {
				runs.add(run);
				return run;
			}

			public String getText() {
				return concatText(runs);
			}

			public void write(final XmlWriter w) {
				w.startElement("is").closeStartTag();
				for (RichTextRun run : (List<RichTextRun>) this.runs) {
					run.writeTo(w);
				}
				w.endElement();
			}
		}
	}



	/**
	 * One font of the fonts section. -1, null and false fields are left out when written.
	 */
	public static class Font {

		static String getFontName(Font font) {
			return font.fontName;
		}

		static void setFontName(Font font, String fontName) {
			font.fontName = fontName;
		}

		static int getFamilyValue(Font font) {
			return font.familyValue;
		}

		static void setFamilyValue(Font font, int familyValue) {
			font.familyValue = familyValue;
		}

		/**
		 * Returns the id that fontId attributes refer to.
		 */
		static int getFamilyIndex(Font font) {
			return font.familyIndex;
		}

		/**
		 * Written as the family value when not -1.
		 */
		private int familyValue = -1;

		public String scheme;

		public Color2 color;

		public int size = -1;

		private String fontName;

		public boolean bold;

		public boolean italic;

		public boolean underline;

		public boolean strike;

		public boolean outline;

		public boolean shadow;

		public boolean condense = false;

		public boolean extend = false;

		public int charset = -1;

		public String vertAlign;

		/**
		 * Font id, written as fontId by CellFormat and PhoneticPr.
		 */
		private int familyIndex;

		public Font(final int familyIndex) {
			this.familyIndex = familyIndex;
		}

		/**
		 * Writes only set properties. Boolean flags become empty elements, so a false flag is
		 * simply left out.
		 */
		public void write(final XmlWriter w) {
			w.startElement("font");
			if (size != -1) {
				w.valueElement("sz", "val", size);
			}
			if (color != null) {
				color.writeTo(w);
			}
			if (fontName != null) {
				w.valueElement("name", "val", fontName);
			}
			if (familyValue != -1) {
				w.valueElement("family", "val", familyValue);
			}
			if (scheme != null) {
				w.valueElement("scheme", "val", scheme);
			}
			if (vertAlign != null) {
				w.valueElement("vertAlign", "val", vertAlign);
			}
			if (bold) {
				w.startEmptyElement("b");
			}
			if (italic) {
				w.startEmptyElement("i");
			}
			if (underline) {
				w.startEmptyElement("u");
			}
			if (outline) {
				w.startEmptyElement("outline");
			}
			if (shadow) {
				w.startEmptyElement("shadow");
			}
			if (strike) {
				w.startEmptyElement("strike");
			}
			if (charset != -1) {
				w.valueElement("charset", "val", charset);
			}
			if (condense) {
				w.startEmptyElement("condense");
			}
			if (extend) {
				w.startEmptyElement("extend");
			}
			w.endElement();
		}
	}

	/**
	 * One fill of the fills section, holding a pattern or a gradient.
	 */
	public static class Fill {

		static int getFillIndex(Fill fill) {
			return fill.fillIndex;
		}

		static void setPattern(Fill fill, PatternFill pattern) {
			fill.pattern = pattern;
		}

		static void setGradient(Fill fill, GradientFill gradient) {
			fill.gradient = gradient;
		}

		private GradientFill gradient;

		private PatternFill pattern;

		/**
		 * Fill id, written as fillId by CellFormat.
		 */
		private int fillIndex;

		public Fill(final int fillIndex) {
			this.fillIndex = fillIndex;
		}

		public Fill(final int fillIndex, final PatternFill pattern) {
			this.fillIndex = fillIndex;
			this.pattern = pattern;
		}

		/**
		 * A pattern takes precedence over a gradient; a Fill with neither writes an empty fill
		 * element.
		 */
		public void write(final XmlWriter w) {
			w.startElement("fill");
			if (pattern != null) {
				pattern.write(w);
			} else if (gradient != null) {
				gradient.write(w);
			}
			w.endElement();
		}

		/**
		 * <complexType name="CT_PatternFill"> <sequence> <element
		 * name="fgColor" type="CT_Color" minOccurs="0"/> <element
		 * name="bgColor" type="CT_Color" minOccurs="0"/> </sequence> <attribute
		 * name="patternType" type="ST_PatternType" use="optional"/>
		 *
		 */
		public static class PatternFill {
			private Color2 fgColor;

			private Color2 bgColor;

			private String patternType;

			public PatternFill() {
			}

			public PatternFill(final PatternType patternType) {
				this.patternType = patternType.toString();
			}

			/**
			 * Sets the foreground color as well as the pattern type.
			 */
			public PatternFill(final PatternType patternType, final Color2 fgColor) {
				this(patternType);
				this.fgColor = fgColor;
			}

			public void write(final XmlWriter w) {
				w.startElement("patternFill").attribute("patternType", patternType).closeStartTag();
				if (fgColor != null) {
					fgColor.writeAs(w, "fgColor");
				}
				if (bgColor != null) {
					bgColor.writeAs(w, "bgColor");
				}
				w.endElement();
			}
		}

		/**
		 * A gradient fill. Zero values of top, bottom, left, right and degree are left out when
		 * written.
		 */
		public static class GradientFill {
			String type;

			float top;

			float bottom;

			float left;

			float right;

			int degree;

			private List stops = new ArrayList<GradientStop>();

			public void addStop(final GradientStop stop) {
				stops.add(stop);
			}

			public void write(final XmlWriter w) {
				w.startElement("gradientFill");
				if (type != null) {
					w.attribute("type", type);
				}
				if (top != 0) {
					w.floatAttribute("top", top);
				}
				if (bottom != 0) {
					w.floatAttribute("bottom", bottom);
				}
				if (left != 0) {
					w.floatAttribute("left", left);
				}
				if (right != 0) {
					w.floatAttribute("right", right);
				}
				if (degree != 0) {
					w.attribute("degree", degree);
				}
				w.closeStartTag();
				for (GradientStop stop : (List<GradientStop>) stops) {
					stop.write(w);
				}
				w.endElement();
			}

			/**
			 * One stop of a gradient: its position and color.
			 */
			public static class GradientStop {

				static int getPosition(GradientStop stop) {
					return stop.position;
				}

				static void setPosition(GradientStop stop, int position) {
					stop.position = position;
				}

				static void setColor(GradientStop stop, Color2 color) {
					stop.color = color;
				}

				private int position;

				private Color2 color;

				public void write(final XmlWriter w) {
					w.startElement("stop").attribute("position", position).closeStartTag();
					if (color != null) {
						color.writeTo(w);
					}
					w.endElement();
				}
			}
		}

		/**
		 * The constant names are written as the patternType value.
		 */
		private static enum PatternType {
			none, lightGray, solid;
		}
	}

	/**
	 * <complexType name="CT_Border"> <sequence> <element name="left"
	 * type="CT_BorderPr" minOccurs="0"/> <element name="right"
	 * type="CT_BorderPr" minOccurs="0"/> <element name="top" type="CT_BorderPr"
	 * minOccurs="0"/> <element name="bottom" type="CT_BorderPr" minOccurs="0"/>
	 * <element name="diagonal" type="CT_BorderPr" minOccurs="0"/> <element
	 * name="vertical" type="CT_BorderPr" minOccurs="0"/> <element
	 * name="horizontal" type="CT_BorderPr" minOccurs="0"/> </sequence>
	 * <attribute name="diagonalUp" type="xsd:boolean" use="optional"
	 * default="false"/> <attribute name="diagonalDown" type="xsd:boolean"
	 * use="optional" default="false"/> <attribute name="outline"
	 * type="xsd:boolean" use="optional" default="true"/> </complexType>
	 * 
	 */
	public static class Border {

		static int getBorderIndex(Border border) {
			return border.borderIndex;
		}

		/**
		 * Border id, written as borderId by CellFormat.
		 */
		private int borderIndex;

		public int diagonalUp = -1;

		public int diagonalDown = -1;

		public int outline = -1;

		public BorderEdge left;

		public BorderEdge right;

		public BorderEdge top;

		public BorderEdge bottom;

		public BorderEdge diagonal;

		public BorderEdge vertical;

		public BorderEdge horizontal;

		/**
		 * The four outer edges start with a black color but an undefined style, so a new border
		 * writes none of them until a style is set.
		 */
		public Border(final int borderIndex) {
			this.borderIndex = borderIndex;
			// One Color2 object is shared by all four edges.
			Color2 blackColor = new Color2(Color2.IndexedColor.Black);
			this.left = new BorderEdge("left", blackColor);
			this.right = new BorderEdge("right", blackColor);
			this.top = new BorderEdge("top", blackColor);
			this.bottom = new BorderEdge("bottom", blackColor);
		}

		/**
		 * Writes the set attributes, then the edges in the order left, right, top, bottom,
		 * diagonal, vertical, horizontal, skipping null and undefined ones.
		 */
		public void write(final XmlWriter w) {
			w.startElement("border");
			if (diagonalDown != -1) {
				w.attribute("diagonalDown", diagonalDown);
			}
			if (diagonalUp != -1) {
				w.attribute("diagonalUp", diagonalUp);
			}
			if (outline != -1) {
				w.attribute("outline", outline);
			}
			w.closeStartTag();
			if (this.left != null) {
				left.writeTo(w);
			}
			if (this.right != null) {
				right.writeTo(w);
			}
			if (this.top != null) {
				top.writeTo(w);
			}
			if (this.bottom != null) {
				bottom.writeTo(w);
			}
			if (this.diagonal != null) {
				diagonal.writeTo(w);
			}
			if (this.vertical != null) {
				vertical.writeTo(w);
			}
			if (this.horizontal != null) {
				horizontal.writeTo(w);
			}
			w.endElement();
		}
	}

	/**
	 * One xf entry of cellXfs or cellStyleXfs. Unset references and -1 flags are left out when
	 * written.
	 */
	public static class CellFormat {

		static int getFormatIndex(CellFormat format) {
			return format.formatIndex;
		}

		public int pivotButton = -1;

		public int quotePrefix = -1;

		public int applyNumberFormat = -1;

		public int applyFont = -1;

		public int applyFill = -1;

		public int applyBorder = -1;

		public int applyAlignment = -1;

		public int applyProtection = -1;

		public NumberFormat numberFormat;

		public Font font;

		public Fill fill;

		public Border border;

		public CellFormat parent;

		/**
		 * Index that cells, rows and columns write as s. For formats made by the list helpers it
		 * equals the position in cellXfs or cellStyleXfs.
		 */
		private int formatIndex;

		public Alignment alignment;
		
		public CellProtection protection;

		public CellFormat(final int formatIndex) {
			this.formatIndex = formatIndex;
		}

		public CellFormat(final int formatIndex, final Font font, final Fill fill, final Border border) {
			super();
			this.formatIndex = formatIndex;
			this.font = font;
			this.fill = fill;
			this.border = border;
		}

		public void write(final XmlWriter w) {
			w.startElement("xf");
			if (numberFormat != null) {
				// numFmtId is written even for a format object not listed in numFmts.
				w.attribute("numFmtId", numberFormat.numFmtId);
			}
			if (applyNumberFormat != -1) {
				w.attribute("applyNumberFormat", applyNumberFormat);
			}
			if (parent != null) {
				w.attribute("xfId", parent.formatIndex);
			}
			if (font != null) {
				w.attribute("fontId", font.familyIndex);
			}
			if (applyFont != -1) {
				w.attribute("applyFont", applyFont);
			}
			if (fill != null) {
				w.attribute("fillId", fill.fillIndex);
			}
			if (applyFill != -1) {
				w.attribute("applyFill", applyFill);
			}
			if (border != null) {
				w.attribute("borderId", border.borderIndex);
			}
			if (applyBorder != -1) {
				w.attribute("applyBorder", applyBorder);
			}
			if (pivotButton != -1) {
				w.attribute("pivotButton", pivotButton);
			}
			if (quotePrefix != -1) {
				w.attribute("quotePrefix", quotePrefix);
			}
			if (applyAlignment != -1) {
				w.attribute("applyAlignment", applyAlignment);
			}
			if (applyProtection != -1) {
				w.attribute("applyProtection", applyProtection);
			}
			w.closeStartTag();
			if (alignment != null) {
				alignment.writeTo(w);
			}
			if (protection != null) {
				protection.write(w);
			}
			w.endElement();
		}
	}


	private class Pending {
		int index;
		String label;
	}

	/**
	 * Shared string table: each item has a stable index that SharedString cells store.
	 */
	public static class SharedStringTable {

		private final String namespace = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";

		/**
		 * Total number of references, written as count. It starts from the file's value and grows
		 * with each internString call.
		 */
		private int count = 0;

		private List items = new ArrayList();

		public SharedStringTable() {

		}

		static int getCount(SharedStringTable s) {
			return s.count;
		}

		static void setCount(SharedStringTable s, int count) {
			s.count = count;
		}

		static int indexOfString(SharedStringTable sst, String text) {
			return sst.internString(text);
		}

		static String getStringAt(SharedStringTable sst, int idx) {
			return sst.lookupString(idx);
		}

		private int internString(String v) {
			// Items hold the text as given; XmlWriter escapes it when the table is written.
			// every call counts as one reference, even when the string is already stored
			this.count++;
			// check for duplicates
			for (Iterator iter = this.items.iterator(); iter.hasNext();) {
				SharedStringItem item = (SharedStringItem) iter.next();
				if (item.text != null && item.text.getText() != null && item.text.getText().equals(v))
					return SharedStringItem.getIndex(item);
			}
			// Interning "a", "b", "a" gives indexes 0, 1, 0, a count of 3 and a uniqueCount of 2.
			SharedStringItem sharedString = new StyleSheet.SharedStringTable.SharedStringItem(getUniqueCount(), v);
			this.addItem(sharedString);
			return SharedStringItem.getIndex(sharedString);
		}

		private String lookupString(int idx) {
			// fast path: items are usually stored at their own index
			if (idx < getUniqueCount()) {
				SharedStringItem x = (SharedStringItem) this.items.get(idx);
				if (SharedStringItem.getIndex(x) == idx)
					return x.getPlainText();
			}
			for (Iterator i = this.items.iterator(); i.hasNext();) {
				SharedStringItem ss = (SharedStringItem) i.next();
				if (SharedStringItem.getIndex(ss) == idx)
					return ss.getPlainText();
			}
			// Null when no item has the index.
			return null;
		}

		public void addItem(SharedStringItem item) {
			this.items.add(item);
		}

		/**
		 * Number of distinct stored items, which is also the index the next new item gets.
		 */
		public int getUniqueCount() {
			return this.items.size();
		}

		/**
		 * Writes count and uniqueCount, then every item in list order.
		 */
		public void writeTo(XmlWriter output) {
			output.startElement("sst").attribute("xmlns", namespace).attribute("count", count).attribute("uniqueCount", getUniqueCount()).closeStartTag();
			for (Iterator iter = this.items.iterator(); iter.hasNext();) {
				SharedStringItem item = (SharedStringItem) iter.next();
				SharedStringItem.writeItem(item, output);
			}
			output.endElement();
		}

		/**
		 * One si entry: plain text, rich runs, phonetic runs and phonetic properties.
		 */
		private static class SharedStringItem {

			private List richRuns = null;
			private List phoneticRuns = null;
			private int index;
			public RichText text;
			private PhoneticPr phoneticProperties;
			public SharedStringItem(int ndx) {
				this.index = ndx;
			}

			static int getIndex(SharedStringItem sharedString) {
				return sharedString.index;
			}

			static void setPhoneticProperties(SharedStringItem sharedString, PhoneticPr phoneticPr) {
				sharedString.phoneticProperties = phoneticPr;
			}
			
			public PhoneticRun addPhoneticRun(PhoneticRun run) {
				if (this.phoneticRuns == null)
					this.phoneticRuns = new ArrayList();
				this.phoneticRuns.add(run);
				return run;
			}
			public RichTextRun addRichRun(RichTextRun run) {
				if (this.richRuns == null)
					this.richRuns = new ArrayList();
				this.richRuns.add(run);
				return run;
			}
			
			public SharedStringItem(int ndx, String text) {
				this.index = ndx;
				this.text = new RichText(text);
			}

			/**
			 * Rich runs take precedence over the plain t text; an item with neither returns null.
			 */
			public String getPlainText() {
				if (this.richRuns != null)
					return Sheet.InlineText.concatText(this.richRuns);
				if (this.text != null)
					return this.text.getText();
				return null;
			}

			static void writeItem(SharedStringItem item, XmlWriter output) {
				item.writeBody(output);
			}

			/**
			 * Writes rich runs first, then phonetic runs, then the plain text and the phonetic
			 * properties.
			 */
			private void writeBody(XmlWriter output) {
				output.startElement("si").closeStartTag();
				if (this.richRuns != null) {
					for (Iterator iter = this.richRuns.iterator(); iter.hasNext();) {
						RichTextRun run = (RichTextRun) iter.next();
						run.writeTo(output);
					}
				}
				if (this.phoneticRuns != null) {
					for (Iterator i = this.phoneticRuns.iterator(); i.hasNext();) {
						PhoneticRun r = (PhoneticRun) i.next();
						r.write(output);
					}
				}
				if (this.text != null)
					this.text.write(output);
				if (this.phoneticProperties != null)
					this.phoneticProperties.write(output);
				output.endElement();
			}
		}
	}

	/**
	 * One rich text run: formatting fields plus its text. Unset fields are -1, null or false and
	 * are left out when written.
	 */
	public static class RichTextRun {
		public Color2 color;
		private String fontName;
		public String scheme;
		public String verticalAlign;
		private RichText text;
		/**
		 * -1 marks an unset size, which is not written.
		 */
		public float size = -1.0f;
		private int family = -1;
		public int charset = -1;
		public boolean condense = false;
		public boolean extend = false;
		public boolean bold = false;
		public boolean italic = false;
		public boolean underline = false;
		public boolean outline = false;
		public boolean shadow = false;
		public boolean strike = false;

		static int getFamily(RichTextRun run) {
			return run.family;
		}

		static String getFontName(RichTextRun run) {
			return run.fontName;
		}

		static void setFamily(RichTextRun run, int family) {
			run.family = family;
		}

		static void setFontName(RichTextRun run, String fontName) {
			run.fontName = fontName;
		}

		static void setText(RichTextRun run, RichText text) {
			run.text = text;
		}

		public String getText() {
			if (this.text == null)
				return null;
			return this.text.getText();
		}

		/**
		 * rPr is always written, empty when nothing is set, followed by the text when present.
		 */
		public void writeTo(XmlWriter output) {
			output.startElement("r");
			output.startElement("rPr");
			if (size != -1.0f)
				output.valueElement("sz", "val", size);
			if (color != null)
				color.writeTo(output);
			if (fontName != null)
				output.valueElement("rFont", "val", fontName);
			if (family != -1)
				output.valueElement("family", "val", family);
			if (scheme != null)
				output.valueElement("scheme", "val", scheme);
			if (verticalAlign != null)
				output.valueElement("vertAlign", "val", verticalAlign);
			if (bold)
				output.startEmptyElement("b");
			if (italic)
				output.startEmptyElement("i");
			if (underline)
				output.startEmptyElement("u");
			if (outline)
				output.startEmptyElement("outline");
			if (shadow)
				output.startEmptyElement("shadow");
			if (strike)
				output.startEmptyElement("strike");
			if (charset != -1)
				output.valueElement("charset", "val", charset);
			if (condense)
				output.startEmptyElement("condense");
			if (extend)
				output.startEmptyElement("extend");
			output.endElement();
			if (text != null)
				text.write(output);
			output.endElement();
		}
	}

	/**
	 * A color given by palette index, rgb, theme with tint, tint alone or auto.
	 */
	public static class Color2 {
		/**
		 * -1 means not indexed; only the IndexedColor constructor and setIndexed change it.
		 */
		private int indexed = -1;
		private int theme;
		private float tint;
		private boolean auto;
		private String rgb;

		public Color2() {
			theme = -1;
			tint = 0.0f;
			auto = false;
		}

		static void setIndexed(Color2 c, int indexed) {
			c.indexed = indexed;
		}

		public void writeTo(XmlWriter output) {
			writeAs(output, "color");
		}

		public void writeAs(XmlWriter output, String tag) {
			// Only one attribute is written, in the order indexed, rgb, theme, tint, auto, except
			// that a theme color also carries its non-zero tint. Every
			// constructor but the indexed one leaves indexed at -1, so their own value can take
			// effect. A tint of 0 falls through to auto, and auto false still writes auto="0".
			if (indexed != -1)
				output.valueElement(tag, "indexed", indexed);
			else if (rgb != null)
				output.valueElement(tag, "rgb", rgb);
			else if (theme != -1 && tint != 0.0)
				output.startEmptyElement(tag).attribute("theme", theme).floatAttribute("tint", tint).endEmptyElement();
			else if (theme != -1)
				output.valueElement(tag, "theme", theme);
			else if (tint != 0.0)
				output.valueElement(tag, "tint", tint);
			else
				output.valueElement(tag, "auto", auto ? 1 : 0);
		}

		public Color2(IndexedColor color) {
			theme = -1;
			tint = 0.0f;
			auto = false;
			// Undefined maps to -1, so the palette starts at Black = 0
			indexed = color.ordinal() - 1;
		}

		public Color2(int theme) {
			tint = 0.0f;
			auto = false;
			this.theme = theme;
		}

		public Color2(String rgb) {
			theme = -1;
			tint = 0.0f;
			auto = false;
			// "#RRGGBB" becomes "FFRRGGBB" (opaque ARGB)
			if (rgb != null && rgb.length() > 0) {
				rgb = rgb.replace("#", "");
				if (rgb.length() == 6)
					rgb = "FF" + rgb;
			}
			this.rgb = rgb;
		}

		public Color2(float tint) {
			theme = -1;
			auto = false;
			this.tint = tint;
		}

		public Color2(boolean auto) {
			theme = -1;
			tint = 0.0f;
			this.auto = auto;
		}

		/**
		 * Palette index is the ordinal minus one: Black 0, White 1, Red 2 and so on up to Cyan 7.
		 */
		public enum IndexedColor {
			Undefined,
			Black,
			White,
			Red,
			Green,
			Blue,
			Yellow,
			Magenta,
			Cyan
		}
	}

	/**
	 * One side of a border, written under its own element name.
	 */
	public static class BorderEdge {
		public Style style = Style.undefined;
		/**
		 * Element name such as left or bottom.
		 */
		private String name;
		public Color2 color;

		public BorderEdge(String name) {
			this.name = name;
		}

		public void setStyle(String s) {
			// The style is reset first, so a null or unmatched string leaves undefined and writeTo
			// then writes no element. Matching is exact and case-sensitive against the constant
			// names, except that DOUBLE is matched as "double".
			style = Style.undefined;
			if (s == null)
				return;
			if (s.equals(Style.none.toString()))
				style = Style.none;
			else if (s.equals(Style.thin.toString()))
				style = Style.thin;
			else if (s.equals(Style.medium.toString()))
				style = Style.medium;
			else if (s.equals(Style.thick.toString()))
				style = Style.thick;
			else if (s.equals(Style.dotted.toString()))
				style = Style.dotted;
			else if (s.equals(Style.hair.toString()))
				style = Style.hair;
			else if (s.equals(Style.DOUBLE.toString().toLowerCase(Locale.ROOT)))
				style = Style.DOUBLE;
			else if (s.equals(Style.dashDot.toString()))
				style = Style.dashDot;
			else if (s.equals(Style.dashDotDot.toString()))
				style = Style.dashDotDot;
			else if (s.equals(Style.dashed.toString()))
				style = Style.dashed;
			else if (s.equals(Style.mediumDashDot.toString()))
				style = Style.mediumDashDot;
			else if (s.equals(Style.mediumDashDotDot.toString()))
				style = Style.mediumDashDotDot;
			else if (s.equals(Style.mediumDashed.toString()))
				style = Style.mediumDashed;
			else if (s.equals(Style.slantDashDot.toString()))
				style = Style.slantDashDot;
		}

		public void writeTo(XmlWriter output) {
			// undefined suppresses the whole edge, while none is still written as style="none".
			// The value is the constant name, except DOUBLE, which is written as "double".
			if (style != Style.undefined) {
				output.startElement(name).attribute("style", style == Style.DOUBLE ? "double" : style.toString()).closeStartTag();
				if (color != null)
					color.writeTo(output);
				output.endElement();
			}
		}

		public BorderEdge(String name, Color2 color) {
			this(name);
			this.color = color;
		}

		/**
		 * Constant names are the written style values, except DOUBLE.
		 */
		public enum Style {
			undefined,
			none,
			thin,
			medium,
			thick,
			dotted,
			hair,
			DOUBLE,
			dashDot,
			dashDotDot,
			dashed,
			mediumDashDot,
			mediumDashDotDot,
			mediumDashed,
			slantDashDot
		}
	}

	/**
	 * Cell alignment. Unset fields are Automatic, -1, 0 for rotation, or null for reading order,
	 * and are left out when written.
	 */
	public static class Alignment {
		HorizontalAlignment horizontal = HorizontalAlignment.Automatic;
		VerticalAlignment vertical = VerticalAlignment.Automatic;
		/**
		 * A new Alignment writes readingOrder="0"; only the reader sets null, which omits it.
		 */
		ReadingOrder readingOrder = ReadingOrder.ContextDependent;
		int indent = -1;
		int relativeIndent = -1;
		public int shrinkToFit = -1;
		public int wrapText = -1;
		public int justifyLastLine = -1;
		/**
		 * 0 is treated as unset and not written.
		 */
		public int textRotation = 0;

		public Alignment() {
		}

		public void writeTo(XmlWriter output) {
			output.startEmptyElement("alignment");
			// Automatic means unset and omits the attribute. Other values are written as the
			// lowercased constant name, so Center becomes "center", while CenterContinuous is
			// written as "centerContinuous".
			if (horizontal != HorizontalAlignment.Automatic)
				output.attribute("horizontal", horizontal == HorizontalAlignment.CenterContinuous ? "centerContinuous" : horizontal.toString().toLowerCase());
			if (vertical != VerticalAlignment.Automatic)
				output.attribute("vertical", vertical.toString().toLowerCase());
			if (readingOrder != null)
				output.attribute("readingOrder", readingOrder.ordinal());
			if (indent != -1)
				output.attribute("indent", indent);
			if (relativeIndent != -1)
				output.attribute("relativeIndent", relativeIndent);
			if (shrinkToFit != -1)
				output.attribute("shrinkToFit", shrinkToFit);
			if (wrapText != -1)
				output.attribute("wrapText", wrapText);
			if (textRotation != 0)
				output.attribute("textRotation", textRotation);
			if (justifyLastLine != -1)
				output.attribute("justifyLastLine", justifyLastLine);
			output.endEmptyElement();
		}

		public Alignment(HorizontalAlignment horizontal) {
			this.horizontal = horizontal;
		}

		public Alignment(VerticalAlignment vertical) {
			this.vertical = vertical;
		}

		public Alignment(VerticalAlignment vertical, HorizontalAlignment horizontal) {
			this.vertical = vertical;
			this.horizontal = horizontal;
		}

		public enum HorizontalAlignment {
			Automatic,
			General,
			Center,
			Left,
			Right,
			Fill,
			Justify,
			CenterContinuous,
			Distributed
		}

		public enum VerticalAlignment {
			Automatic,
			Top,
			Bottom,
			Center,
			Justify,
			Distributed
		}

		/**
		 * Ordinals are the written readingOrder values.
		 */
		enum ReadingOrder {
			ContextDependent,
			LeftToRight,
			RightToLeft
		}
	}

	/**
	 * One named cell style pointing at a style format through xfId.
	 */
	public static class CellStyle {
		private String name;
		private int builtinId = -1;
		private int customBuiltin = -1;
		private int hidden = -1;
		private int iLevel = -1;
		private int xfId = -1;

		static int getBuiltinId(CellStyle cs) {
			return cs.builtinId;
		}

		static int getCustomBuiltin(CellStyle cs) {
			return cs.customBuiltin;
		}

		static int getHidden(CellStyle cs) {
			return cs.hidden;
		}

		static int getILevel(CellStyle cs) {
			return cs.iLevel;
		}

		static String getName(CellStyle cs) {
			return cs.name;
		}

		static int getXfId(CellStyle cs) {
			return cs.xfId;
		}

		static void setBuiltinId(CellStyle cs, int builtinId) {
			cs.builtinId = builtinId;
		}

		static void setCustomBuiltin(CellStyle cs, int customBuiltin) {
			cs.customBuiltin = customBuiltin;
		}

		static void setHidden(CellStyle cs, int hidden) {
			cs.hidden = hidden;
		}

		static void setILevel(CellStyle cs, int iLevel) {
			cs.iLevel = iLevel;
		}

		static void setName(CellStyle cs, String name) {
			cs.name = name;
		}

		static void setXfId(CellStyle cs, int xfId) {
			cs.xfId = xfId;
		}

		/**
		 * Unset values are left out: -1 for customBuiltin and hidden, any negative value for
		 * builtinId, iLevel and xfId.
		 */
		public void writeTo(XmlWriter output) {
			output.startEmptyElement("cellStyle");
			if (builtinId >= 0)
				output.attribute("builtinId", builtinId);
			if (customBuiltin != -1)
				output.attribute("customBuiltin", customBuiltin);
			if (hidden != -1)
				output.attribute("hidden", hidden);
			if (iLevel >= 0)
				output.attribute("iLevel", iLevel);
			if (xfId >= 0)
				output.attribute("xfId", xfId);
			if (name != null)
				output.attribute("name", name);
			output.endEmptyElement();
		}
	}

	/**
	 * The colors section: an indexed palette and a list of recent colors, each created on first
	 * add.
	 */
	public static class Colors {
		public void addIndexedColor(String rgb) {
			if(this.indexedColors == null)
				this.indexedColors = new IndexedColors();
			this.indexedColors.addColor(rgb);
		}
		public void addMruColor(Color2 c) {
			if(this.mruColors == null)
				this.mruColors = new MruColors();
			this.mruColors.addColor(c);
		}
		/**
		 * Writes indexedColors when present, and mruColors only when there is no indexed palette.
		 */
		public void writeTo(XmlWriter output) {
			output.startElement("colors");
			if(this.indexedColors != null) {
				indexedColors.writeTo(output);
			} else if(this.mruColors != null) {
				this.mruColors.writeTo( output);
			}
			output.endElement();
		}

		/**
		 * rgb strings in palette order, written as rgbColor elements.
		 */
		public static class IndexedColors {
			List colors = new ArrayList();
			public void addColor(String rgbColor) {
				this.colors.add(rgbColor);
			}
			public void writeTo(XmlWriter output) {

				output.startElement("indexedColors");
				for (Iterator iter = colors.iterator(); iter.hasNext();) {
					String s = (String) iter.next();
					output.startEmptyElement("rgbColor").attribute("rgb", s).endEmptyElement();
				}
				output.endElement();
			}
		}
		/**
		 * Colors written through Color2.writeTo, in add order.
		 */
		public static class MruColors {
			List colors = new ArrayList();
			public void addColor(Color2 rgbColor) {
				this.colors.add(rgbColor);
			}
			public void writeTo(XmlWriter output) {

				output.startElement("mruColors");
				for (Iterator iter = colors.iterator(); iter.hasNext();) {
					Color2 s = (Color2) iter.next();
					s.writeTo(output);
				}
				output.endElement();
			}
		}
		IndexedColors indexedColors;
		MruColors mruColors;

	}

	


	/**
	 * The tableStyles section: default style names plus the table styles in read order.
	 */
	public static class SheetProperties {

		public void addStyle(TableStyle style) {
			this.styles.add(style);
		}

		public void writeTo(XmlWriter output) {
			output.startElement("tableStyles");
			if(this.defaultPivotStyle != null)
				output.attribute("defaultPivotStyle", this.defaultPivotStyle);
			if(this.defaultTableStyle != null)
				output.attribute("defaultTableStyle", this.defaultTableStyle);
			// count is always written, taken from the number of styles.
			output.attribute("count", this.styles.size());
			output.closeStartTag();
			for (Iterator iter = styles.iterator(); iter.hasNext();) {
				
				TableStyle element = (TableStyle) iter.next();
				element.writeTo(output);
			}
			output.endElement();
		}

		/**
		 * One table style: name, pivot and table flags, and its elements.
		 */
		public static class TableStyle {
			String name;
			int pivot = -1;
			int table = -1;
			List elements = new ArrayList();

			public void writeTo(XmlWriter output) {

				output.startElement("tableStyle");
				if (name != null)
					output.attribute("name", name);
				if (pivot != -1)
					output.attribute("pivot", pivot);
				if (table != -1)
					output.attribute("table", table);
				output.attribute("count", elements.size());
				output.closeStartTag();

				for (Iterator iter = elements.iterator(); iter.hasNext();) {
					TableStyleElement e = (TableStyleElement) iter.next();
					e.writeTo(output);
				}
				output.endElement();
			}
			
			/**
			 * One element of a table style: its type, size and dxf reference.
			 */
			public static class TableStyleElement {
				int size = 1;
				String type;
				DifferentialFormat dxf;

				public void writeTo(XmlWriter output) {
					output.startEmptyElement("tableStyleElement");
					if (dxf != null)
						output.attribute("dxfId", DifferentialFormat.getId(dxf));
					if (size != 1)
						output.attribute("size", size);
					if (type != null)
						output.attribute("type", type);

					output.endEmptyElement();

				}
				
			}
		

		}
		String defaultPivotStyle;
		String defaultTableStyle;


		List styles = new ArrayList();
	}

	/**
	 * Page margins of a sheet, starting from defaults that are kept when the file omits a value.
	 */
	private static class PageMargins {

		private float header = 0.3f;
		private float footer = 0.3f;
		private float top = 0.75f;
		private float bottom = 0.75f;
		private float left = 0.7f;
		private float right = 0.7f;

		/**
		 * Always writes all six margins, so a sheet without pageMargins in its file gains the
		 * defaults on save.
		 */
		public void writeTo(XmlWriter output) {

			output.startEmptyElement("pageMargins").floatAttribute("header", header).floatAttribute("footer", footer).floatAttribute("top", top).floatAttribute("bottom", bottom)
					.floatAttribute("left", left).floatAttribute("right", right).endEmptyElement();
		}

		static float getBottom(PageMargins x) {
			return x.bottom;
		}

		static float getFooter(PageMargins x) {
			return x.footer;
		}

		static float getHeader(PageMargins x) {
			return x.header;
		}

		static float getLeft(PageMargins x) {
			return x.left;
		}

		static float getRight(PageMargins x) {
			return x.right;
		}

		static float getTop(PageMargins x) {
			return x.top;
		}

		static void setBottom(PageMargins x, float bottom) {
			x.bottom = bottom;
		}

		static void setFooter(PageMargins x, float footer) {
			x.footer = footer;
		}

		static void setHeader(PageMargins x, float header) {
			x.header = header;
		}

		static void setLeft(PageMargins x, float left) {
			x.left = left;
		}

		static void setRight(PageMargins x, float right) {
			x.right = right;
		}

		static void setTop(PageMargins x, float top) {
			x.top = top;
		}

	}


  /**
   * Page setup of a sheet; present only when the file had a pageSetup element.
   */
  public static class PageSetup
  {
    // A value of -1 (or null) leaves the attribute out of the written element
    private PageSetup.Orientation orientation = PageSetup.Orientation.portrait;
    private int horizontalDpi = -1;
    private int verticalDpi = -1;
    private int blackAndWhite = -1;
    private String cellComments;
    private int copies = -1;
    private int draft = -1;
    private String errors;
    private int firstPageNumber = -1;
    private int useFirstPageNumber = -1;
    /**
     * fitToHeight and fitToWidth start at 1, so they are written even when the file did not set
     * them.
     */
    private int fitToHeight = 1;
    private int fitToWidth = 1;
    private String pageOrder;
    private int paperSize = -1;
    private int scale = -1;
    private int usePrinterDefaults = -1;

    static int getHorizontalDpi(PageSetup ps) {
      return ps.horizontalDpi;
    }

    static int getVerticalDpi(PageSetup ps) {
      return ps.verticalDpi;
    }

    static int getBlackAndWhite(PageSetup ps) {
      return ps.blackAndWhite;
    }

    static String getCellComments(PageSetup ps) {
      return ps.cellComments;
    }

    static int getCopies(PageSetup ps) {
      return ps.copies;
    }

    static int getDraft(PageSetup ps) {
      return ps.draft;
    }

    static String getErrors(PageSetup ps) {
      return ps.errors;
    }

    static int getFirstPageNumber(PageSetup ps) {
      return ps.firstPageNumber;
    }

    static int getUseFirstPageNumber(PageSetup ps) {
      return ps.useFirstPageNumber;
    }

    static int getFitToHeight(PageSetup ps) {
      return ps.fitToHeight;
    }

    static int getFitToWidth(PageSetup ps) {
      return ps.fitToWidth;
    }

    static String getPageOrder(PageSetup ps) {
      return ps.pageOrder;
    }

    static int getPaperSize(PageSetup ps) {
      return ps.paperSize;
    }

    static int getScale(PageSetup ps) {
      return ps.scale;
    }

    static int getUsePrinterDefaults(PageSetup ps) {
      return ps.usePrinterDefaults;
    }

    static void setOrientation(PageSetup ps, PageSetup.Orientation orientation) {
      ps.orientation = orientation;
    }

    static void setHorizontalDpi(PageSetup ps, int dpi) {
      ps.horizontalDpi = dpi;
    }

    static void setVerticalDpi(PageSetup ps, int dpi) {
      ps.verticalDpi = dpi;
    }

    static void setBlackAndWhite(PageSetup ps, int blackAndWhite) {
      ps.blackAndWhite = blackAndWhite;
    }

    static void setCellComments(PageSetup ps, String cellComments) {
      ps.cellComments = cellComments;
    }

    static void setCopies(PageSetup ps, int copies) {
      ps.copies = copies;
    }

    static void setDraft(PageSetup ps, int draft) {
      ps.draft = draft;
    }

    static void setErrors(PageSetup ps, String errors) {
      ps.errors = errors;
    }

    static void setFirstPageNumber(PageSetup ps, int firstPageNumber) {
      ps.firstPageNumber = firstPageNumber;
    }

    static void setUseFirstPageNumber(PageSetup ps, int useFirstPageNumber) {
      ps.useFirstPageNumber = useFirstPageNumber;
    }

    static void setFitToHeight(PageSetup ps, int fitToHeight) {
      ps.fitToHeight = fitToHeight;
    }

    static void setFitToWidth(PageSetup ps, int fitToWidth) {
      ps.fitToWidth = fitToWidth;
    }

    static void setPageOrder(PageSetup ps, String pageOrder) {
      ps.pageOrder = pageOrder;
    }

    static void setPaperSize(PageSetup ps, int paperSize) {
      ps.paperSize = paperSize;
    }

    static void setScale(PageSetup ps, int scale) {
      ps.scale = scale;
    }
    static void setUsePrinterDefaults(PageSetup ps, int usePrinterDefaults) {
      ps.usePrinterDefaults = usePrinterDefaults;
    }

    public void writePageSetup(XmlWriter w) {
      w.startEmptyElement("pageSetup");
      if (this.horizontalDpi != -1) {
        w.attribute("horizontalDpi", this.horizontalDpi);
      }
      if (this.verticalDpi != -1) {
        w.attribute("verticalDpi", this.verticalDpi);
      }
      if (this.blackAndWhite != -1) {
        w.attribute("blackAndWhite", this.blackAndWhite);
      }
      if (this.cellComments != null) {
        w.attribute("cellComments", this.cellComments);
      }
      if (this.copies != -1) {
        w.attribute("copies", this.copies);
      }
      if (this.draft != -1) {
        w.attribute("draft", this.draft);
      }
      if (this.errors != null) {
        w.attribute("errors", this.errors);
      }
      if (this.firstPageNumber != -1) {
        w.attribute("firstPageNumber", this.firstPageNumber);
      }
      if (this.useFirstPageNumber != -1) {
        w.attribute("useFirstPageNumber", this.useFirstPageNumber);
      }
      if (this.fitToHeight != -1) {
        w.attribute("fitToHeight", this.fitToHeight);
      }
      if (this.fitToWidth != -1) {
        w.attribute("fitToWidth", this.fitToWidth);
      }
      if (this.pageOrder != null) {
        w.attribute("pageOrder", this.pageOrder);
      }
      if (this.paperSize != -1) {
        w.attribute("paperSize", this.paperSize);
      }
      if (this.scale != -1) {
        w.attribute("scale", this.scale);
      }
      // Orientation is always written, lowercased: Default becomes "default".
      w.attribute("orientation", this.orientation.toString().toLowerCase());
      if (this.usePrinterDefaults != -1) {
        w.attribute("usePrinterDefaults", this.usePrinterDefaults);
      }
      w.endEmptyElement();
    }

    public enum Orientation
    {
      Default, portrait, landscape
    }
  }

  /**
   * Print options of a sheet; -1 leaves an attribute out.
   */
  private static class PrintOptions
  {
    private int gridLines = -1;
    private int gridLinesSet = -1;
    private int draft = -1;
    private int horizontalCentered = -1;
    private int verticalCentered = -1;

    static int getGridLines(PrintOptions po) { return po.gridLines; }

    static int getGridLinesSet(PrintOptions po) { return po.gridLinesSet; }

    static int getDraft(PrintOptions po) { return po.draft; }

    static int getHorizontalCentered(PrintOptions po) { return po.horizontalCentered; }

    static int getVerticalCentered(PrintOptions po) { return po.verticalCentered; }

    static void setGridLines(PrintOptions po, int gridLines) { po.gridLines = gridLines; }

    static void setGridLinesSet(PrintOptions po, int gridLinesSet) { po.gridLinesSet = gridLinesSet; }

    static void setDraft(PrintOptions po, int draft) { po.draft = draft; }

    static void setHorizontalCentered(PrintOptions po, int horizontalCentered) { po.horizontalCentered = horizontalCentered; }

    static void setVerticalCentered(PrintOptions po, int verticalCentered)
    {
      po.verticalCentered = verticalCentered;
    }

    public void writePrintOptions(XmlWriter w) {
      w.startEmptyElement("printOptions");
      if (this.gridLines != -1)
        w.attribute("gridLines", this.gridLines);
      if (this.gridLinesSet != -1)
        w.attribute("gridLinesSet", this.gridLinesSet);
      if (this.draft != -1)
        w.attribute("draft", this.draft);
      if (this.horizontalCentered != -1)
        w.attribute("horizontalCentered", this.horizontalCentered);
      if (this.verticalCentered != -1)
        w.attribute("verticalCentered", this.verticalCentered);
      w.endEmptyElement();
    }
  }

  /**
   * The sheetFormatPr of a sheet; -1 leaves an attribute out.
   */
  public static class SheetFormat
  {
    public int baseColWidth = -1;
    public int customHeight = -1;

    float defaultColWidth = -1.0F;
    /**
     * Always written. New sheets set it to 15, and rows without their own height use it.
     */
    float defaultRowHeight;
    public int outlineLevelCol = -1;
    public int outlineLevelRow = -1;
    public int thickBottom = -1;
    public int thickTop = -1;
    public int zeroHeight = -1;

    public void writeSheetFormat(XmlWriter w) {
      w.startEmptyElement("sheetFormatPr");
      if (this.baseColWidth != -1) {
        w.attribute("baseColWidth", this.baseColWidth);
      }
      if (this.customHeight != -1) {
        w.attribute("customHeight", this.customHeight);
      }
      if (this.defaultColWidth != -1.0F) {
        w.floatAttribute("defaultColWidth", this.defaultColWidth);
      }
      w.floatAttribute("defaultRowHeight", this.defaultRowHeight);
      if (this.outlineLevelCol != -1) {
        w.attribute("outlineLevelCol", this.outlineLevelCol);
      }
      if (this.outlineLevelRow != -1) {
        w.attribute("outlineLevelRow", this.outlineLevelRow);
      }
      if (this.thickBottom != -1) {
        w.attribute("thickBottom", this.thickBottom);
      }
      if (this.thickTop != -1) {
        w.attribute("thickTop", this.thickTop);
      }
      if (this.zeroHeight != -1) {
        w.attribute("zeroHeight", this.zeroHeight);
      }
      w.endEmptyElement();
    }
  }

  /**
   * The views of a sheet, written in list order inside sheetViews.
   */
  private static class SheetViews {
    private List sheetViews;

    static List getSheetViews(SheetViews sv) { return sv.sheetViews; }

    private SheetViews()
    {
      this.sheetViews = new ArrayList();
    }

    /**
     * Writes every view; a sheet whose list was emptied writes an empty sheetViews element.
     */
    public void writeSheetViews(XmlWriter w) {
      w.startElement("sheetViews");
      Iterator iter = this.sheetViews.iterator();
      while (iter.hasNext()) {
        ((SheetView)iter.next()).writeSheetView(w);
      }

      w.endElement();
    }

    /**
     * One sheetView. Fields at -1 or null are left out when written.
     */
    private static class SheetView {
      private int colorId = -1;
      private int defaultGridColor = -1;
      private int rightToLeft = -1;
      private String topLeftCell;
      private int showGridLines = -1;
      private int showRowColHeaders = -1;
      private int showRuler = -1;
      private int showFormulas = -1;
      private int showOutlineSymbols = -1;
      private int showWhiteSpace = -1;
      private int showZeros = -1;
      private int tabSelected = -1;
      private int workbookViewId = -1;
      private int windowProtection = -1;
      private String view;
      private int zoomScale = -1;
      private int zoomScaleNormal = -1;
      private int zoomScalePageLayoutView = -1;
      private int zoomScaleSheetLayoutView = -1;
      /**
       * Children other than pane, kept as read elements and written after the pane.
       */
      private List selections;
      private StyleSheet.SheetViews.SheetView.Pane pane;

      static void setShowFormulas(SheetView sel, int showFormulas)
      {
        sel.showFormulas = showFormulas;
      }

      static void setShowGridLines(SheetView sel, int showGridLines) { sel.showGridLines = showGridLines; }

      static void setShowOutlineSymbols(SheetView sel, int showOutlineSymbols) {
        sel.showOutlineSymbols = showOutlineSymbols;
      }

      static void setShowRowColHeaders(SheetView sel, int showRowColHeaders) {
        sel.showRowColHeaders = showRowColHeaders;
      }

      static void setShowRuler(SheetView sel, int showRuler) { sel.showRuler = showRuler; }

      static void setShowWhiteSpace(SheetView sel, int showWhiteSpace) {
        sel.showWhiteSpace = showWhiteSpace;
      }

      static void setShowZeros(SheetView sel, int showZeros) { sel.showZeros = showZeros; }

      static void setTabSelected(SheetView sel, int tabSelected) {
        sel.tabSelected = tabSelected;
      }

      static void setTopLeftCell(SheetView sel, String topLeftCell) { sel.topLeftCell = topLeftCell; }

      static void setView(SheetView sel, String view) {
        sel.view = view;
      }

      static void setWindowProtection(SheetView sel, int windowProtection) {
        sel.windowProtection = windowProtection;
      }

      static void setWorkbookViewId(SheetView sel, int workbookViewId) { sel.workbookViewId = workbookViewId; }

      static void setZoomScale(SheetView sel, int zoomScale)
      {
        sel.zoomScale = zoomScale;
      }

      static void setZoomScaleNormal(SheetView sel, int zoomScaleNormal) { sel.zoomScaleNormal = zoomScaleNormal; }

      static void setZoomScalePageLayoutView(SheetView sel, int zoomScalePageLayoutView) {
        sel.zoomScalePageLayoutView = zoomScalePageLayoutView;
      }

      static void setZoomScaleSheetLayoutView(SheetView sel, int zoomScaleSheetLayoutView) {
        sel.zoomScaleSheetLayoutView = zoomScaleSheetLayoutView;
      }

      static int getColorId(SheetView sel) { return sel.colorId; }

      static int getDefaultGridColor(SheetView sel) { return sel.defaultGridColor; }

      static List getSelections(SheetView sel) { return sel.selections; }

      static StyleSheet.SheetViews.SheetView.Pane getPane(SheetView sel) { return sel.pane; }

      static int getRightToLeft(SheetView sel) { return sel.rightToLeft; }

      static int getShowFormulas(SheetView sel) { return sel.showFormulas; }

      static int getShowGridLines(SheetView sel) { return sel.showGridLines; }

      static int getShowOutlineSymbols(SheetView sel) { return sel.showOutlineSymbols; }

      static int getShowRowColHeaders(SheetView sel) { return sel.showRowColHeaders; }

      static int getShowRuler(SheetView sel) { return sel.showRuler; }

      static int getShowWhiteSpace(SheetView sel) { return sel.showWhiteSpace; }

      static int getShowZeros(SheetView sel) { return sel.showZeros; }

      static int getTabSelected(SheetView sel) { return sel.tabSelected; }

      static String getTopLeftCell(SheetView sel) { return sel.topLeftCell; }

      static String getView(SheetView sel) { return sel.view; }

      static int getWindowProtection(SheetView sel) { return sel.windowProtection; }

      static int getWorkbookViewId(SheetView sel) { return sel.workbookViewId; }

      static int getZoomScale(SheetView sel) { return sel.zoomScale; }

      static int getZoomScaleNormal(SheetView sel) { return sel.zoomScaleNormal; }

      static int getZoomScalePageLayoutView(SheetView sel) {
        return sel.zoomScalePageLayoutView;
      }

      static int getZoomScaleSheetLayoutView(SheetView sel) { return sel.zoomScaleSheetLayoutView; }

      static void setColorId(SheetView sel, int colorId) {
        sel.colorId = colorId;
      }

      static void setDefaultGridColor(SheetView sel, int defaultGridColor) { sel.defaultGridColor = defaultGridColor; }

      static void setSelections(SheetView sel, List selections) {
        sel.selections = selections;
      }

      static void setPane(SheetView sel, StyleSheet.SheetViews.SheetView.Pane pane) { sel.pane = pane; }

      static void setRightToLeft(SheetView sel, int rightToLeft) {
        sel.rightToLeft = rightToLeft;
      }

      /**
       * Writes the set attributes, then the pane, then the kept children.
       */
      public void writeSheetView(XmlWriter w) {
        w.startElement("sheetView");
        if (this.colorId != -1) {
          w.attribute("colorId", this.colorId);
        }
        if (this.defaultGridColor != -1) {
          w.attribute("defaultGridColor", this.defaultGridColor);
        }
        if (this.rightToLeft != -1) {
          w.attribute("rightToLeft", this.rightToLeft);
        }
        if (this.topLeftCell != null) {
          w.attribute("topLeftCell", this.topLeftCell);
        }
        if (this.showGridLines != -1) {
          w.attribute("showGridLines", this.showGridLines);
        }
        if (this.showRowColHeaders != -1) {
          w.attribute("showRowColHeaders", this.showRowColHeaders);
        }
        if (this.showRuler != -1) {
          w.attribute("showRuler", this.showRuler);
        }
        if (this.showFormulas != -1) {
          w.attribute("showFormulas", this.showFormulas);
        }
        if (this.showOutlineSymbols != -1) {
          w.attribute("showOutlineSymbols", this.showOutlineSymbols);
        }
        if (this.showWhiteSpace != -1) {
          w.attribute("showWhiteSpace", this.showWhiteSpace);
        }
        if (this.showZeros != -1) {
          w.attribute("showZeros", this.showZeros);
        }
        if (this.tabSelected != -1) {
          w.attribute("tabSelected", this.tabSelected);
        }
        if (this.workbookViewId != -1) {
          w.attribute("workbookViewId", this.workbookViewId);
        }
        if (this.windowProtection != -1) {
          w.attribute("windowProtection", this.windowProtection);
        }

        if (this.view != null) {
          w.attribute("view", this.view);
        }
        if (this.zoomScale != -1) {
          w.attribute("zoomScale", this.zoomScale);
        }
        if (this.zoomScaleNormal != -1) {
          w.attribute("zoomScaleNormal", this.zoomScaleNormal);
        }
        if (this.zoomScalePageLayoutView != -1) {
          w.attribute("zoomScalePageLayoutView", this.zoomScalePageLayoutView);
        }
        if (this.zoomScaleSheetLayoutView != -1) {
          w.attribute("zoomScaleSheetLayoutView", this.zoomScaleSheetLayoutView);
        }
        w.closeStartTag();

        if (this.pane != null) {
          this.pane.writePane(w);
        }
        if (this.selections != null) {
          for (Object o : this.selections) {
            ((XmlWriter.DrawingGroup)o).write(w);
          }
        }
        w.endElement();
      }

      /**
       * The pane of a view. Null strings and zero splits are left out when written.
       */
      private static class Pane {
        private String activePane;
        private String state;
        private String paneTopLeftCell;
        private float xSplit = 0.0F;
        private float ySplit = 0.0F;

        static String getActivePane(Pane p) { return p.activePane; }

        static String getState(Pane p) { return p.state; }

        static String getPaneTopLeftCell(Pane p) { return p.paneTopLeftCell; }

        static float getXSplit(Pane p) { return p.xSplit; }

        static float getYSplit(Pane p) { return p.ySplit; }

        static void setActivePane(Pane p, String activePane) {
          p.activePane = activePane;
        }

        static void setState(Pane p, String state) { p.state = state; }

        static void setPaneTopLeftCell(Pane p, String paneTopLeftCell)
        {
          p.paneTopLeftCell = paneTopLeftCell;
        }

        static void setXSplit(Pane p, float xSplit) { p.xSplit = xSplit; }

        static void setYSplit(Pane p, float ySplit) {
          p.ySplit = ySplit;
        }

        public void writePane(XmlWriter w) {
          w.startEmptyElement("pane");
          if (this.activePane != null) {
            w.attribute("activePane", this.activePane);
          }
          if (this.state != null) {
            w.attribute("state", this.state);
          }
          if (this.paneTopLeftCell != null) {
            w.attribute("topLeftCell", this.paneTopLeftCell);
          }
          if (this.xSplit != 0.0F) {
            w.floatAttribute("xSplit", this.xSplit);
          }
          if (this.ySplit != 0.0F) {
            w.floatAttribute("ySplit", this.ySplit);
          }
          w.endEmptyElement();
        }
      }
    }
  }
}
