package spreadsheet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Workbook-wide style lists plus nested classes, each of which writes one worksheet XML element
 * through an XmlWriter.
 */
public class StyleSheet {
 
  /**
   * This constant is null, so any comparison against EMPTY_REF amounts to a null check.
   */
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
  private CellFormat headerStyle = null;
  private CellFormat footerStyle = null;

  /**
   * Starts at 0 and is package-private, so any class in this package can read or change it
   * directly.
   */
  int activeTab = 0;

  /**
   * Each of these lists is final and created here, so none of them is ever null.
   */
  private final List sheets = new ArrayList();
  private final List fonts = new ArrayList();
  private final List borders = new ArrayList();

  private final List cellXfs = new ArrayList();

  private final List cellFormats = new ArrayList();

  private final List dxfs = new ArrayList();

  private final List fills = new ArrayList();

  private final List borders2 = new ArrayList();

  private final List borderList = new ArrayList();
  private DecimalFormat numberFormat = null;
  private Font baseFont2;
  private Fill defaultFill;
  private Border border;
  private CellFormat defaultStyle;
  private NumberFormats sharedStrings;

  /**
   * Holds the pageSetup attributes of a worksheet. The accessors are static and take the instance
   * as their first argument, so they are reached through the class name.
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
     * fitToHeight and fitToWidth start at 1 rather than -1. A fresh PageSetup therefore writes
     * fitToHeight="1" and fitToWidth="1". They are left out only after being set to -1 explicitly.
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

    /**
     * Writes one self-closing pageSetup element. Int fields equal to -1 and null strings are left
     * out, except orientation, fitToHeight and fitToWidth, which appear unless changed.
     */
    public void writePageSetup(XmlWriter w) {
      w.emptyElement("pageSetup");
      if (this.horizontalDpi != -1) {
        w.intAttribute("horizontalDpi", this.horizontalDpi);
      }
      if (this.verticalDpi != -1) {
        w.intAttribute("verticalDpi", this.verticalDpi);
      }
      if (this.blackAndWhite != -1) {
        w.intAttribute("blackAndWhite", this.blackAndWhite);
      }
      if (this.cellComments != null) {
        w.stringAttribute("cellComments", this.cellComments);
      }
      if (this.copies != -1) {
        w.intAttribute("copies", this.copies);
      }
      if (this.draft != -1) {
        w.intAttribute("draft", this.draft);
      }
      if (this.errors != null) {
        w.stringAttribute("errors", this.errors);
      }
      if (this.firstPageNumber != -1) {
        w.intAttribute("firstPageNumber", this.firstPageNumber);
      }
      if (this.useFirstPageNumber != -1) {
        w.intAttribute("useFirstPageNumber", this.useFirstPageNumber);
      }
      if (this.fitToHeight != -1) {
        w.intAttribute("fitToHeight", this.fitToHeight);
      }
      if (this.fitToWidth != -1) {
        w.intAttribute("fitToWidth", this.fitToWidth);
      }
      if (this.pageOrder != null) {
        w.stringAttribute("pageOrder", this.pageOrder);
      }
      if (this.paperSize != -1) {
        w.intAttribute("paperSize", this.paperSize);
      }
      if (this.scale != -1) {
        w.intAttribute("scale", this.scale);
      }
      // Orientation has no "absent" value and is always written, lowercased from the enum constant
      // name. Default comes out as "default" and landscape as "landscape". If setOrientation was
      // given null, this line throws a NullPointerException rather than dropping the attribute.
      w.stringAttribute("orientation", this.orientation.toString().toLowerCase());
      if (this.usePrinterDefaults != -1) {
        w.intAttribute("usePrinterDefaults", this.usePrinterDefaults);
      }
      w.closeEmptyElement();
    }

    public enum Orientation
    {
      /**
       * The constant names are written lowercased as the orientation attribute value, so renaming
       * a constant changes the written file.
       */
      Default, portrait, landscape
    }
  }

  /**
   * Holds the printOptions attributes. Every field starts at -1, meaning "leave out".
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
      // With no option set, this writes a bare printOptions element carrying no attributes.
      w.emptyElement("printOptions");
      if (this.gridLines != -1)
        w.intAttribute("gridLines", this.gridLines);
      if (this.gridLinesSet != -1)
        w.intAttribute("gridLinesSet", this.gridLinesSet);
      if (this.draft != -1)
        w.intAttribute("draft", this.draft);
      if (this.horizontalCentered != -1)
        w.intAttribute("horizontalCentered", this.horizontalCentered);
      if (this.verticalCentered != -1)
        w.intAttribute("verticalCentered", this.verticalCentered);
      w.closeEmptyElement();
    }
  }

  /**
   * Holds the sheetFormatPr attributes. Unlike the neighbouring classes, its int fields are public
   * and set directly. The two float fields are package-private and have no accessors.
   */
  public static class SheetFormat
  {
    public int baseColWidth = -1;
    public int customHeight = -1;

    float defaultColWidth = -1.0F;
    float defaultRowHeight;
    public int outlineLevelCol = -1;
    public int outlineLevelRow = -1;
    public int thickBottom = -1;
    public int thickTop = -1;
    public int zeroHeight = -1;

    public void writeSheetFormat(XmlWriter w) {
      w.emptyElement("sheetFormatPr");
      if (this.baseColWidth != -1) {
        w.intAttribute("baseColWidth", this.baseColWidth);
      }
      if (this.customHeight != -1) {
        w.intAttribute("customHeight", this.customHeight);
      }
      // The comparison is exact: only a width of precisely -1.0F is omitted. A value such as
      // -1.0000001F is written.
      if (this.defaultColWidth != -1.0F) {
        w.floatAttribute("defaultColWidth", this.defaultColWidth);
      }
      // defaultRowHeight has no -1 sentinel, so this attribute is always written. If it was never
      // assigned, it goes out as 0.0 in whatever form floatAttribute gives floats.
      w.floatAttribute("defaultRowHeight", this.defaultRowHeight);
      if (this.outlineLevelCol != -1) {
        w.intAttribute("outlineLevelCol", this.outlineLevelCol);
      }
      if (this.outlineLevelRow != -1) {
        w.intAttribute("outlineLevelRow", this.outlineLevelRow);
      }
      if (this.thickBottom != -1) {
        w.intAttribute("thickBottom", this.thickBottom);
      }
      if (this.thickTop != -1) {
        w.intAttribute("thickTop", this.thickTop);
      }
      if (this.zeroHeight != -1) {
        w.intAttribute("zeroHeight", this.zeroHeight);
      }
      w.closeEmptyElement();
    }
  }

  /**
   * The constructor is private, so only code inside StyleSheet can create one. The list starts
   * empty here and is never null after construction.
   */
  private static class SheetViews {
    private List sheetViews;

    static List getSheetViews(SheetViews sv) { return sv.sheetViews; }

    private SheetViews()
    {
      this.sheetViews = new ArrayList();
    }

    public void writeSheetViews(XmlWriter w) {
      w.openElement("sheetViews");
      // Each entry is cast to SheetView, so the list must hold only SheetView objects. An empty
      // list still produces an empty sheetViews element with no children.
      Iterator iter = this.sheetViews.iterator();
      while (iter.hasNext()) {
        ((SheetView)iter.next()).writeSheetView(w);
      }

      w.endElement();
    }

    /**
     * One sheetView element. Int fields at -1 and null strings are omitted when written. pane and
     * selections stay null until set.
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

      /**
       * Stores the caller's list itself rather than a copy. Entries the caller adds later are
       * written too, and every entry must be an XmlWriter.DrawingGroup.
       */
      static void setSelections(SheetView sel, List selections) {
        sel.selections = selections;
      }

      static void setPane(SheetView sel, StyleSheet.SheetViews.SheetView.Pane pane) { sel.pane = pane; }

      static void setRightToLeft(SheetView sel, int rightToLeft) {
        sel.rightToLeft = rightToLeft;
      }

      /**
       * Attributes go out in a fixed order, before the start tag closes. Only after that are child
       * elements written.
       */
      public void writeSheetView(XmlWriter w) {
        w.startElement("sheetView");
        if (this.colorId != -1) {
          w.intAttribute("colorId", this.colorId);
        }
        if (this.defaultGridColor != -1) {
          w.intAttribute("defaultGridColor", this.defaultGridColor);
        }
        if (this.rightToLeft != -1) {
          w.intAttribute("rightToLeft", this.rightToLeft);
        }
        if (this.topLeftCell != null) {
          w.stringAttribute("topLeftCell", this.topLeftCell);
        }
        if (this.showGridLines != -1) {
          w.intAttribute("showGridLines", this.showGridLines);
        }
        if (this.showRowColHeaders != -1) {
          w.intAttribute("showRowColHeaders", this.showRowColHeaders);
        }
        if (this.showRuler != -1) {
          w.intAttribute("showRuler", this.showRuler);
        }
        if (this.showFormulas != -1) {
          w.intAttribute("showFormulas", this.showFormulas);
        }
        if (this.showOutlineSymbols != -1) {
          w.intAttribute("showOutlineSymbols", this.showOutlineSymbols);
        }
        if (this.showWhiteSpace != -1) {
          w.intAttribute("showWhiteSpace", this.showWhiteSpace);
        }
        if (this.showZeros != -1) {
          w.intAttribute("showZeros", this.showZeros);
        }
        if (this.tabSelected != -1) {
          w.intAttribute("tabSelected", this.tabSelected);
        }
        if (this.workbookViewId != -1) {
          w.intAttribute("workbookViewId", this.workbookViewId);
        }
        if (this.windowProtection != -1) {
          w.intAttribute("windowProtection", this.windowProtection);
        }

        if (this.view != null) {
          w.stringAttribute("view", this.view);
        }
        if (this.zoomScale != -1) {
          w.intAttribute("zoomScale", this.zoomScale);
        }
        if (this.zoomScaleNormal != -1) {
          w.intAttribute("zoomScaleNormal", this.zoomScaleNormal);
        }
        if (this.zoomScalePageLayoutView != -1) {
          w.intAttribute("zoomScalePageLayoutView", this.zoomScalePageLayoutView);
        }
        if (this.zoomScaleSheetLayoutView != -1) {
          w.intAttribute("zoomScaleSheetLayoutView", this.zoomScaleSheetLayoutView);
        }
        // Every sheetView attribute must be written before this call closes the start tag. The
        // children follow in a fixed order: pane first, then each selection. A null pane or null
        // selections list is skipped.
        w.closeStartTag();

        if (this.pane != null) {
          this.pane.writePane(w);
        }
        if (this.selections != null) {
          // Each entry of selections is cast to XmlWriter.DrawingGroup. Any other type throws
          // ClassCastException after the start tag is written, leaving sheetView without its end
          // tag.
          for (Object o : this.selections) {
            ((XmlWriter.DrawingGroup)o).writeDrawingGroup(w);
          }
        }
        w.endElement();
      }

      /**
       * One pane element inside a sheetView. Null strings and zero splits are omitted.
       * paneTopLeftCell is written under the attribute name topLeftCell.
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

        /**
         * Writes a self-closing pane element. With nothing set, it is an empty pane element with
         * no attributes.
         */
        public void writePane(XmlWriter w) {
          w.emptyElement("pane");
          if (this.activePane != null) {
            w.stringAttribute("activePane", this.activePane);
          }
          if (this.state != null) {
            w.stringAttribute("state", this.state);
          }
          if (this.paneTopLeftCell != null) {
            w.stringAttribute("topLeftCell", this.paneTopLeftCell);
          }
          // Pane uses 0 rather than -1 as its "leave out" value. A split of exactly zero is never
          // written, while a negative split is.
          if (this.xSplit != 0.0F) {
            w.floatAttribute("xSplit", this.xSplit);
          }
          if (this.ySplit != 0.0F) {
            w.floatAttribute("ySplit", this.ySplit);
          }
          w.closeEmptyElement();
        }
      }
    }
  }

  /**
   * One Relationship element. Target and TargetMode are optional in the output; Id and Type are
   * not.
   */
  private static class Relationship {
    private String id;
    private String type;
    private String target;
    private String targetMode;

    static String getId(Relationship r) { return r.id; }

    static String getTarget(Relationship r) {
      return r.target;
    }

    static void setTarget(Relationship r, String target) { r.target = target; }

    static void setType(Relationship r, String type) {
      r.type = type;
    }
    /**
     * Builds the id from the number: 3 becomes "rId3". type, target and targetMode stay null until
     * set. Only type and target have setters, so targetMode stays null for relationships made this
     * way.
     */
    public Relationship(int id) {
      this.id = ("rId" + id);
    }

    public Relationship(String id, String type, String target, String targetMode) {
      this.id = id;
      this.type = type;
      this.target = target;
      this.targetMode = targetMode;
    }

    /**
     * The copy holds the same String references. Strings are immutable, so a later setTarget on
     * either object does not affect the other.
     */
    public Relationship copy() {
      return new Relationship(this.id, this.type, this.target, this.targetMode);
    }

    public void write(XmlWriter w) {
      // Id and Type are written unconditionally, with no blank check on either. Target and
      // TargetMode are left out whenever StyleSheet.isBlank reports them blank.
      w.emptyElement("Relationship").stringAttribute("Id", this.id).stringAttribute("Type", this.type);
      if (!StyleSheet.isBlank(this.target)) {
        w.stringAttribute("Target", this.target);
      }
      if (!StyleSheet.isBlank(this.targetMode)) {
        w.stringAttribute("TargetMode", this.targetMode);
      }
      w.closeEmptyElement();
    }
  }
}
