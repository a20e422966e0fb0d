package spreadsheet;

import android.content.Context;
import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StyleSheet {
  // Namespace passed to XmlPullParser.require; null matches any namespace.
  private static final String NAMESPACE = null;
  private Font baseFont;
  private String creator;
  private String application;
  private List entries;
  private List drawings;
  private List pictures;
  private TableStyles tableStyles;
  private Colors colors;
  private CellFormat centeredStyle;
  private CellFormat headerStyle;
  private CellFormat footerStyle;
  int activeTab = 0;
  private final List sheets = new ArrayList();
  private final List fonts = new ArrayList();
  private final List cellStyleXfs = new ArrayList();
  private final List cellXfs = new ArrayList();
  private final List cellStyles = new ArrayList();
  private final List dxfs = new ArrayList();
  private final List fills = new ArrayList();
  private final List borders = new ArrayList();
  private final List numberFormats = new ArrayList();
  private DecimalFormat numberFormat = null;
  private Font defaultFont;
  private Fill defaultFill;
  private Border border;
  private CellFormat defaultStyle;
  private SharedStrings sharedStrings;

  private void readFont(XmlPullParser parser, String name, RichTextRun run) throws IOException, XmlPullParserException {
    parser.require(2, NAMESPACE, name);
    // Event 2 is START_TAG and 3 is END_TAG. The loop ends at this element's own end tag, and only
    // start tags of children are dispatched.
    while (parser.next() != 3) {
      if (parser.getEventType() != 2) {
        continue;
      }
      String local=parser.getName();
      switch (local) {
        // Most leaf cases read their attribute and then call nextTag to step onto the child's end
        // tag. Without that call, the loop's next() would stop on the child's END_TAG and end the
        // whole font early.
        case "sz":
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
        // A flag element with no val attribute counts as on, so an empty bold element means bold.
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
        // No nextTag here, because readColor consumes the end tag itself.
        case "color":
          run.color = readColor(parser, local);
          break;
        case "u":
          run.underline = getBooleanAttribute(parser, "val", true);
          parser.nextTag();
          break;
        case "vertAlign":
          // A missing val clears the alignment to an empty string instead of keeping the previous
          // value.
          run.verticalAlignment = getStringAttribute(parser, "val", "");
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
    parser.require(3, NAMESPACE, name);
  }

  private void readCellXfs(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
    parser.require(2, NAMESPACE, name);
    // Xf elements are matched to cell formats by position: the nth xf child fills getCellXf(n).
    // Other children are skipped without advancing the count.
    int i = 0;
    while (parser.next() != 3) {
      if (parser.getEventType() != 2) {
        continue;
      }
      String local=parser.getName();
      if (local.equals("xf")) {
        this.readCellXf(parser, local, this.getCellXf(i++));
      } else {
        skipElement(parser);
      }
    }
  }

  private void readSharedStringItem(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
    parser.require(2, NAMESPACE, name);
    // The item is registered before its children are read, so it stays in the table even if a
    // child fails to parse.
    SharedStrings.SharedStringItem item = new SharedStrings.SharedStringItem(this.sharedStrings.getUniqueCount());
    this.sharedStrings.addItem(item);
    while (parser.next() != 3) {
      if (parser.getEventType() != 2) {
        continue;
      }
      String local=parser.getName();
      switch (local) {
        case "t":
          item.text = parseRichText(parser, local);
          break;
        case "r":
          item.addRichRun(readRichTextRun(parser, local));
          break;
        case "rPh":
          item.addPhoneticRun(readPhoneticRun(parser, local));
          break;
        case "phoneticPr":
          SharedStrings.SharedStringItem.setPhoneticProperties(item, readPhoneticPr(parser, local));
          break;
        default:
          skipElement(parser);
      }
    }
  }

  /**
   * The new fill is appended to the fills list, and that list order is the order written to the
   * styles part.
   */
  private Fill createFill(int index) {
    Fill fill = new Fill(index);
    fills.add(fill);
    return fill;
  }

  /**
   * All attributes are read while the parser is still on the start tag. nextTag then moves on from
   * the cellStyle element, and a missing attribute keeps the style's current value.
   */
  private void readCellStyle(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
    parser.require(2, NAMESPACE, name);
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

  private void readSharedStringsZip(ZipInputStream zin) throws IOException, XmlPullParserException {
    this.readSharedStrings(XmlWriter.newParser(zin));
  }

  private void readCellStyles(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
    parser.require(2, NAMESPACE, name);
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


  private void readSharedStrings(XmlPullParser parser) throws IOException, XmlPullParserException {
    parser.require(2, NAMESPACE, "sst");
    // Each call replaces any previously read shared strings with a fresh table.
    sharedStrings = new SharedStrings();
    SharedStrings.setCount(sharedStrings, getIntAttribute(parser, "count", SharedStrings.getCount(sharedStrings)));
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
   * Min and max are read as given, with no check that min does not exceed max.
   */
  private void readColumn(XmlPullParser parser, String name, Sheet sheet, int index) throws IOException, XmlPullParserException {
    parser.require(2, NAMESPACE, name);
    Sheet.Column column=sheet.addColumn(index);
    column.min = getIntAttribute(parser, "min", column.min);
    column.max = getIntAttribute(parser, "max", column.max);
    Sheet.Column.setWidthValue(column, getFloatAttribute(parser, "width", Sheet.Column.getWidth(column)));
    Sheet.Column.setCustomWidth(column, getIntAttribute(parser, "customWidth", Sheet.Column.getCustomWidth(column)));
    // Unlike the other attributes, bestFit falls back to -1 instead of the column's current value.
    Sheet.Column.setBestFit(column, getIntAttribute(parser, "bestFit", -1));
    column.hidden = getIntAttribute(parser, "hidden", column.hidden);
    Sheet.Column.applyStyle(column, findStyleById(parser));
    column.collapsed = getIntAttribute(parser, "collapsed", column.collapsed);
    column.outlineLevel = getIntAttribute(parser, "outlineLevel", column.outlineLevel);
    column.phonetic = getIntAttribute(parser, "phonetic", column.phonetic);
    parser.nextTag();
  }

  private void readSheetData(XmlPullParser parser, String name, Sheet sheet) throws IOException, XmlPullParserException {
    parser.require(2, NAMESPACE, name);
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
   * The new font is appended to the fonts list, and that list order is the order written to the
   * styles part.
   */
  private Font createFont(int index) {
    Font font = new Font(index);
    fonts.add(font);
    return font;
  }

  /**
   * Attributes are tried in a fixed order: indexed, then rgb, then theme, then a non-zero tint,
   * then auto. The first one present decides the color and the rest are ignored.
   */
  private Color readColor(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
    parser.require(2, NAMESPACE, name);
    int indexed = -1;
    String rgb="";
    int theme = -1;
    try {
      indexed = getIntAttribute(parser, "indexed", indexed);
      if (indexed != -1) {
        Color c=new Color();
        Color.setIndexed(c, indexed);
        return c;
      }
      rgb = getStringAttribute(parser, "rgb", rgb);
      if (rgb.length() > 0) {
        return new Color(rgb);
      }
      theme = getIntAttribute(parser, "theme", theme);
      if (theme != -1) {
        return new Color(theme);
      }
      float tint=0;
      tint = getFloatAttribute(parser, "tint", tint);
      if (tint!=0) {
        return new Color(tint);
      }
      boolean auto=false;
      auto = getBooleanAttribute(parser, "auto", auto);
      return new Color(auto);
    } finally {
      parser.nextTag();
    }
  }

  /**
   * Attributes that are absent keep the values already in formatPr, so this can be layered over
   * defaults.
   */
  private void readSheetFormatPr(XmlPullParser parser, String name, SheetFormat formatPr) throws IOException, XmlPullParserException {
    parser.require(2, NAMESPACE, name);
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

  public CellFormat createDefaultXf() {
    return this.createXf(this.defaultFont, this.defaultFill, this.border);
  }

  /**
   * The copy is a new registered format with its own id. Only the font, fill, border and number
   * format ids and the alignment are taken from the source.
   */
  public CellFormat copyXf(CellFormat source) {
    CellFormat xf = this.createDefaultXf();
    xf.fontId = source.fontId;
    xf.fillId = source.fillId;
    xf.borderId = source.borderId;
    xf.numFmtId = source.numFmtId;
    xf.alignment = source.alignment;
    return xf;
  }

  public CellFormat createXfForFont(Font font) {
    return this.createXf(font, this.defaultFill, this.border);
  }

  /**
   * The new format's id is the list size before it is added, so the id equals its position. For
   * example, the third format created gets id 2. This holds only while nothing is removed from
   * cellXfs.
   */
  public CellFormat createXf(Font font, Fill fill, Border border) {
    CellFormat xf = new CellFormat(this.cellXfs.size(), font, fill, border);
    cellXfs.add(xf);
    return xf;
  }

  public Sheet createSheet() {
    Sheet sheet = new Sheet(this);
    sheets.add(sheet);
    return sheet;
  }

  /**
   * The index goes to the Sheet. The sheet is still appended at the end of the list, whatever the
   * index.
   */
  public Sheet createSheetAt(int index) {
    Sheet sheet = new Sheet(this, index);
    sheets.add(sheet);
    return sheet;
  }

  public Sheet createSheetNamed(String name) {
    Sheet sheet = this.createSheet();
    // A null or empty name leaves the sheet's default name in place.
    if (name!=null&&name.length()>0) {
      sheet.name = name;
    }
    return sheet;
  }

  public void removeSheet(int index) {
    // An index past the end is ignored. A negative index still reaches List.remove and throws.
    if (index < sheets.size()) {
      sheets.remove(index);
    }
  }

  public boolean save(Context context, Uri uri) throws IOException {
    // Mode "wt" truncates any existing content at the uri. If the resolver returns no stream,
    // write reports false.
    return write(context, context.getContentResolver().openOutputStream(uri, "wt"));
  }

  // Packs the workbook parts into an xlsx zip and copies it to the given stream.
  public boolean write(Context context, OutputStream fout) throws IOException {
    if (fout==null) {
      return false;
    }
    // The whole zip is built in memory, and fout receives nothing until every part has been
    // written.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ZipOutputStream zout = new ZipOutputStream(out);
    XmlWriter contentTypes = new XmlWriter(false);
    contentTypes.startDocument("Types", "http://schemas.openxmlformats.org/package/2006/content-types");
    contentTypes.openElement("Default").attribute("ContentType", "application/vnd.openxmlformats-package.relationships+xml").attribute("Extension", "rels").closeEmptyElement();
    contentTypes.openElement("Default").attribute("ContentType", "application/xml").attribute("Extension", "xml").closeEmptyElement();
    contentTypes.openElement("Default").attribute("ContentType", "image/png").attribute("Extension", "png").closeEmptyElement();
    contentTypes.openElement("Default").attribute("ContentType", "image/jpeg").attribute("Extension", "jpg").closeEmptyElement();
    contentTypes.openElement("Override").attribute("ContentType", "application/vnd.openxmlformats-officedocument.extended-properties+xml").attribute("PartName", "/docProps/app.xml").closeEmptyElement();
    contentTypes.openElement("Override").attribute("ContentType", "application/vnd.openxmlformats-package.core-properties+xml").attribute("PartName", "/docProps/core.xml").closeEmptyElement();
    contentTypes.openElement("Override").attribute("ContentType", "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml").attribute("PartName", "/xl/sharedStrings.xml").closeEmptyElement();
    contentTypes.openElement("Override").attribute("ContentType", "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml").attribute("PartName", "/xl/styles.xml").closeEmptyElement();
    contentTypes.openElement("Override").attribute("ContentType", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml").attribute("PartName", "/xl/workbook.xml").closeEmptyElement();
    for (Object item : this.sheets) {
      // The part names listed here must match the entry names written later, which also use
      // getSheetId and Drawing.getId. A mismatch leaves a part without a content type.
      contentTypes.openElement("Override").attribute("ContentType", "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml").attribute("PartName", "/xl/worksheets/sheet" + Sheet.getSheetId((Sheet) item) + ".xml").closeEmptyElement();
      // Only drawings reachable from a sheet get a content type, while the parts themselves are
      // written from the drawings list. Both sources must name the same ids.
      if (Sheet.hasDrawing((Sheet) item)) {
        Drawing drawing = Sheet.getDrawing((Sheet) item);
        if (drawing != null) {
          contentTypes.openElement("Override").attribute("ContentType", "application/vnd.openxmlformats-officedocument.drawing+xml").attribute("PartName", "/xl/drawings/drawing" + Drawing.getId(drawing) + ".xml").closeEmptyElement();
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
    coreProps.startElement("cp:coreProperties").indent().indentedAttribute("xmlns:cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties").indentedAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/").indentedAttribute("xmlns:dcterms", "http://purl.org/dc/terms/").indentedAttribute("xmlns:dcmitype", "http://purl.org/dc/dcmitype/").indentedAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance").closeStartTag().unindent();
    coreProps.textElementWithAttribute("dcterms:created", "xsi:type", "dcterms:W3CDTF", new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss'Z'").format(Calendar.getInstance().getTime()));
    if (creator!=null) {
      coreProps.textElement("dc:creator", creator);
    }
    coreProps.endElement();
    coreProps.writeEntry(zout, "docProps/core.xml");
    XmlWriter rels = new XmlWriter(false);
    rels.startDocument("Relationships", "http://schemas.openxmlformats.org/package/2006/relationships");
    rels.openElement("Relationship").indent().indentedAttribute("Id", "rId1").attribute("Target", "xl/workbook.xml").indentedAttribute("Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument").closeEmptyElement().unindent();
    rels.openElement("Relationship").indent().indentedAttribute("Id", "rId2").attribute("Target", "docProps/app.xml").indentedAttribute("Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties").closeEmptyElement().unindent();
    rels.openElement("Relationship").indent().indentedAttribute("Id", "rId3").attribute("Target", "docProps/core.xml").indentedAttribute("Type", "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties").closeEmptyElement().unindent();
    rels.endElement();
    rels.writeEntry(zout, "_rels/.rels");
    XmlWriter workbookRels = new XmlWriter(false);
    workbookRels.startDocument("Relationships", "http://schemas.openxmlformats.org/package/2006/relationships");
    // rId1 and rId2 are taken by shared strings and styles, so sheet relationship ids must be
    // different from them.
    workbookRels.openElement("Relationship").attribute("Id", "rId1").attribute("Target", "sharedStrings.xml").attribute("Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings").closeEmptyElement();
    workbookRels.openElement("Relationship").attribute("Id", "rId2").attribute("Target", "styles.xml").attribute("Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles").closeEmptyElement();
    for (Object item : this.sheets) {
      workbookRels.openElement("Relationship").attribute("Id", Sheet.getRelationshipId((Sheet) item)).attribute("Target", "worksheets/sheet" + Sheet.getSheetId((Sheet) item) + ".xml").attribute("Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet").closeEmptyElement();
    }
    workbookRels.endElement();
    workbookRels.writeEntry(zout, "xl/_rels/workbook.xml.rels");

    XmlWriter sharedStrings = new XmlWriter();
    // Shared strings must have been read or created first, because this.sharedStrings is used
    // without a null check.
    this.sharedStrings.writeTo(sharedStrings);
    sharedStrings.writeEntry(zout, "xl/sharedStrings.xml");
    XmlWriter styles = new XmlWriter();
    // The child order numFmts, fonts, fills, borders, cellStyleXfs, cellXfs, cellStyles, dxfs,
    // tableStyles, colors follows the SpreadsheetML schema sequence, and readers reject a styles
    // part in another order.
    styles.startDocument("styleSheet", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
    // Each count attribute is the list size, not the number of elements actually written.
    styles.startElement("numFmts").intAttribute("count", this.numberFormats.size()).closeStartTag();
    for (Object numFmt : this.numberFormats) {
      ((NumberFormat) numFmt).write(styles);
    }
    styles.endElement();
    styles.startElement("fonts").intAttribute("count", this.fonts.size()).closeStartTag();
    for (Object font : this.fonts) {
      ((Font) font).write(styles);
    }
    styles.endElement();
    styles.startElement("fills").intAttribute("count", this.fills.size()).closeStartTag();
    for (Object fill : this.fills) {
      ((Fill) fill).write(styles);
    }
    styles.endElement();
    styles.startElement("borders").intAttribute("count", this.borders.size()).closeStartTag();
    for (Object o : this.borders) {
      ((Border) o).write(styles);
    }
    styles.endElement();
    styles.startElement("cellStyleXfs").intAttribute("count", this.cellStyleXfs.size()).closeStartTag();
    for (Object xf : cellStyleXfs) {
      ((CellFormat) xf).write(styles);
    }
    styles.endElement();
    styles.startElement("cellXfs").intAttribute("count", this.cellXfs.size()).closeStartTag();
    for (Object xf : this.cellXfs) {
      ((CellFormat) xf).write(styles);
    }
    styles.endElement();
    styles.startElement("cellStyles").intAttribute("count", this.cellStyles.size()).closeStartTag();
    for (Object format : this.cellStyles) {
      ((CellStyle) format).writeTo(styles);
    }
    styles.endElement();
    styles.startElement("dxfs").intAttribute("count", this.dxfs.size()).closeStartTag();
    for (Object fill : this.dxfs) {
      ((DifferentialFormat) fill).write(styles);
    }
    styles.endElement();
    if (this.tableStyles != null) {
      this.tableStyles.writeTo(styles);
    }
    if (this.colors != null) {
      this.colors.writeTo(styles);
    }
    styles.endElement();
    styles.writeEntry(zout, "xl/styles.xml");
    XmlWriter workbook = new XmlWriter();
    workbook.startElement("workbook").indent().indentedAttribute("xmlns", "http://schemas.openxmlformats.org/spreadsheetml/2006/main").indentedAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships").closeStartTag().unindent();
    workbook.emptyElement("workbookPr");
    // activeTab is a zero-based position in the sheets list as written here.
    workbook.beginElement("bookViews").elementWithIntAttribute("workbookView", "activeTab", this.activeTab).endElement();
    workbook.beginElement("sheets");
    for (Object sheet : this.sheets) {
      // Each sheet entry's r:id must match its relationship in workbook.xml.rels, and its sheetId
      // must match the worksheet part name.
      workbook.openElement("sheet").attribute("name", ((Sheet) sheet).name).attribute("r:id", Sheet.getRelationshipId((Sheet) sheet)).intAttribute("sheetId", Sheet.getSheetId((Sheet) sheet)).attribute("state", Sheet.getVisibility((Sheet) sheet)).closeEmptyElement();
    }
    workbook.endElement();
    workbook.endElement();
    workbook.writeEntry(zout, "xl/workbook.xml");
    for (Object sheet : this.sheets) {
      XmlWriter sheetOut = new XmlWriter();
      ((Sheet) sheet).writeTo(sheetOut);
      sheetOut.writeEntry(zout, "xl/worksheets/sheet" + Sheet.getSheetId((Sheet) sheet) + ".xml");
      // A rels part is written only for sheets that have at least one relationship.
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
        XmlWriter.writeBytesEntry(zout, "xl/media/" + Picture.getName((Picture) picture), ((Picture) picture).getBytes());
      }
    }
    // finish writes the zip's central directory into the buffer. Without it, the bytes copied to
    // fout would not form a readable archive.
    zout.finish();
    out.writeTo(fout);
    closeQuietly(out);
    closeQuietly(zout);
    // The caller's stream is closed here, so fout cannot be reused after write returns.
    closeQuietly(fout);
    return true;
  }


  public static class NumberFormat {
    private String formatCode;
    private int numFmtId;

    public NumberFormat() {
    }

    static String getFormatCode(NumberFormat n) {
      return n.formatCode;
    }

    static int getNumFmtId(NumberFormat n) {
      return n.numFmtId;
    }

    static void setFormatCode(NumberFormat n, String formatCode) {
      n.formatCode = formatCode;
    }

    static void setNumFmtId(NumberFormat n, int numFmtId) {
      n.numFmtId = numFmtId;
    }

    public void write(XmlWriter out) {
      // A format without a format code writes nothing.
      if (formatCode != null) {
        out.openElement("numFmt").intAttribute("numFmtId", numFmtId).attribute("formatCode", formatCode).closeEmptyElement();
      }
    }

    public NumberFormat(int numFmtId) {
      this.numFmtId = numFmtId;
    }
  }


  public static class DifferentialFormat {
    public Alignment alignment;
    public Border border;
    public Fill fill;

    public Font font;

    public NumberFormat numFmt;

    public CellProtection protection;
    private int id;

    public DifferentialFormat(int id) {
      this.id = id;
    }

    static int getId(DifferentialFormat d) {
      return d.id;
    }

    /**
     * Only the parts that are set are written, in the order font, fill, border, number format,
     * alignment, protection.
     */
    public void write(XmlWriter out) {
      out.beginElement("dxf");
      if (font != null) {
        font.write(out);
      }
      if (fill != null) {
        fill.write(out);
      }
      if (border != null) {
        border.write(out);
      }
      if (numFmt != null) {
        numFmt.write(out);
      }
      if (alignment != null) {
        alignment.writeTo(out);
      }
      if (protection != null) {
        protection.write(out);
      }
      out.endElement();
    }
  }

  private static class Relationship {
    private String id;
    private String target;
    private String type;
    private String targetMode;

    /**
     * The number becomes the id text, so 3 gives "rId3".
     */
    public Relationship(int id) {
      this.id = "rId" + id;
    }

    static String getId(Relationship n) {
      return n.id;
    }

    static String getTarget(Relationship n) {
      return n.target;
    }

    static void setTarget(Relationship n, String s) {
      n.target = s;
    }

    static void setType(Relationship n, String type) {
      n.type = type;
    }

    /**
     * The copy keeps the same id, so the original and the copy can be told apart only by the
     * collection that holds them.
     */
    public Relationship copy() {
      return new Relationship(this.id, this.type, this.target, this.targetMode);
    }

    public Relationship(String id, String type, String target, String targetMode) {
      this.id = id;
      this.type = type;
      this.target = target;
      this.targetMode = targetMode;
    }

    public void write(XmlWriter out) {
      out.openElement("Relationship").attribute("Id", this.id).attribute("Type", this.type);
      // Blank Target and TargetMode values are left out of the element rather than written empty.
      if (!isBlank(this.target)) {
        out.attribute("Target", this.target);
      }
      if (!isBlank(this.targetMode)) {
        out.attribute("TargetMode", this.targetMode);
      }
      out.closeEmptyElement();
    }
  }
}
