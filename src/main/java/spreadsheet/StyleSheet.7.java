package spreadsheet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StyleSheet {

	private String appName;

	private String appVersion;

	private List cellStyles;

	private List records;

	private List entries;

	private Row colors;

	private SheetProperties alignment;

	private CellFormat centeredStyle;

	private CellFormat headerStyle;

	private CellFormat footerStyle;

	int activeTab = 0;

	private final List sheets = new ArrayList<Sheet>();

	private final List fonts = new ArrayList<Font>();

	private final List borders = new ArrayList<Border>();

	private final List cellXfs = new ArrayList<CellFormat>();

	private final List cellFormats = new ArrayList<CellFormat>();

	private final List dxfs = new ArrayList<CellFormat>();

	private final List fills = new ArrayList<Fill>();

	private final List borders2 = new ArrayList<Border>();

	private final List borderList = new ArrayList<Border>();

	private DecimalFormat numberFormat = null;

	private Font baseFont2;

	private Fill defaultFill;

	private Border border;

	private CellFormat defaultStyle;

	private NumberFormats sharedStrings;

	public static class NumberFormat {
		private int numFmtId;

		private String formatCode;

		public NumberFormat() {
		}

		public NumberFormat(final int numFmtId) {
			this.numFmtId = numFmtId;
		}

		/**
		 * Writes nothing when formatCode is null, which is the case for both constructors.
		 */
		public void write(final XmlWriter w) {
			if (formatCode != null) {
				w.startEmptyElement("numFmt").attrInt("numFmtId", numFmtId).attrString("formatCode", formatCode)
						.endEmptyElement();
			}
		}
	}

	/**
	 * <element name="protection" type="CT_CellProtection"/>
	 */
	public static class CellProtection {
		public int locked = -1;

		public int hidden = -1;

		/**
		 * The value -1 means the attribute is left out. Hidden is written before locked.
		 */
		public void write(final XmlWriter w) {
			w.startEmptyElement("protection");
			if (hidden != -1) {
				w.attrInt("hidden", hidden);
			}
			if (locked != -1) {
				w.attrInt("locked", locked);
			}
			w.endEmptyElement();
		}
	}

	public static class Sheet {
		private boolean visible = true;

		public String name;

		public StyleSheet workbook;

		private List columns = new ArrayList<Column>();

		private List merges = new ArrayList<MergeCell>();

		private List mergeList;

		private List hyperlinks;

		private SheetViews sheetViews = new SheetViews();

		private SheetFormat sheetFormat = new SheetFormat();

		private SheetViews.Selection cellAttributes;

		private PageMargins pageMargins = new PageMargins();

		private PageSetup pageSetup;

		private List columns2;

		private List drawings;

		public int currentRow;

		private String pathName;

		private int sheetId;

		private ConditionalFormats conditionalFormats;

		private String drawingRelId;

		
		public static class Cell {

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

			public static enum CellType {
				StringX, SharedString, RichText, Number, Boolean, Date, Error;
			}

			public static class CellFormula {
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

				public CellFormula(final String text) {
					this.text = text;
				}

				/**
				 * Every int field uses -1 and every String uses null to mean the attribute is left
				 * out.
				 */
				public void writeXml(final XmlWriter w) {
					w.startOpenTag("f");
					if (aca != -1) {
						w.attrInt("aca", aca);
					}
					if (bx != -1) {
						w.attrInt("bx", bx);
					}
					if (ca != -1) {
						w.attrInt("ca", ca);
					}
					if (del1 != -1) {
						w.attrInt("del1", del1);
					}
					if (del2 != -1) {
						w.attrInt("del2", del2);
					}
					if (dt2D != -1) {
						w.attrInt("dt2D", dt2D);
					}
					if (r1 != null) {
						w.attrString("r1", r1);
					}
					if (r2 != null) {
						w.attrString("r2", r2);
					}
					if (ref != null) {
						w.attrString("ref", ref);
					}
					if (si != -1) {
						w.attrInt("si", si);
					}
					if (tAttr != null) {
						w.attrString("t", tAttr);
					}
					// The formula text was already escaped when it was set.
					w.setEscaping(false);
					w.writeText(text);
					w.restoreEscaping(false);
				}
			}

			public Cell(final Sheet sheet, final int column, final int row) {
				this.sheet = sheet;
				this.column = column;
				this.row = row;
				// New cells default to the Number type.
				this.type = CellType.Number;
			}

			/**
			 * Copies only references: value, formula and style objects are shared with the
			 * original cell.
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
				// A null or empty string stores no index, so the cell is written as an empty "s"
				// element unless it has a formula.
				if (value != null && value.length() != 0) {
					this.value = NumberFormats.indexOfString(getSheetTable(this.sheet.workbook), value);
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
				// With neither a value nor a formula the cell is written as an empty element, but
				// its type attribute is still written.
				boolean closeTag = value == null && formula == null;
				if (closeTag) {
					w.startEmptyElement("c");
				} else {
					w.startOpenTag("c");
				}
				// The row number is appended directly to the column name, so column name "B" and
				// row 3 give "B3".
				w.attrString("r", Column.columnName(column) + row);
				if (style != null) {
					// Writes the style's own formatIndex as the "s" attribute.
					w.attrInt("s", style.formatIndex);
				}
				if (cell_metadata != -1) {
					w.attrInt("cm", cell_metadata);
				}
				if (value_metadata != -1) {
					w.attrInt("vm", value_metadata);
				}
				if (phonetic != -1) {
					w.attrInt("ph", phonetic);
				}
				switch (type) {
				case StringX:
					w.attrString("t", "str");
					break;
				case SharedString:
					w.attrString("t", "s");
					break;
				case RichText:
					w.attrString("t", "inlineStr");
					break;
				case Number:
					w.attrString("t", "n");
					break;
				case Boolean:
					w.attrString("t", "b");
					break;
				case Date:
					w.attrString("t", "d");
					break;
				case Error:
					w.attrString("t", "e");
					break;
				}
				if (closeTag) {
					w.endEmptyElement();
				} else {
					w.closeOpenTag();
					// The formula is written before the value.
					if (formula != null) {
						formula.writeXml(w);
					}
					if (value != null) {
						switch (type) {
						// Number may hold an Integer (from setInteger) or a Double (from
						// setNumber). Any other boxed type fails the cast.
						case Number:
							if (value instanceof Integer) {
								w.valueInt("v", (Integer) value);
							} else {
								w.valueDouble("v", (Double) value);
							}
							break;
						case Boolean:
							w.valueInt("v", ((Boolean) value) ? 1 : 0);
							break;
						case Date:
							w.valueString("v", formatDate2((Date) value));
							break;
						case SharedString:
							w.valueInt("v", (Integer) value);
							break;
						case RichText:
							((InlineText) value).write(w);
							break;
						// StringX and Error values must be Strings.
						default:
							w.valueString("v", (String) value);
						}
					}
					w.endElement();
				}
			}
		}

		

		

		public static class CellRange {
			private String start;

			private String end;

			public CellRange(final int col1, final int row1, final int col2, final int row2) {
				this(Column.columnName(col1) + row1, Column.columnName(col2) + row2);
			}

			public CellRange(final String start, final String end) {
				this.start = start;
				this.end = end;
			}

			public CellRange(final String cellRef) {
				this.start = cellRef;
				this.end = null;
			}

			public CellRange copy() {
				return new CellRange(start, end);
			}

			@Override
			public String toString() {
				// Gives "start:end" for a range, or just start for a single cell built from one
				// reference.
				return end == null ? start : start.concat(":").concat(end);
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

			public MergeCell(final String ref) {
				this.range = new CellRange(ref);
			}

			/**
			 * Copies the range as well, so the copy shares no CellRange with the original.
			 */
			public MergeCell copy() {
				return new MergeCell(range.copy());
			}

			public MergeCell(final CellRange range) {
				this.range = range;
			}

			public void write(final XmlWriter w) {
				w.elementWithAttr("mergeCell", "ref", range.toString());
			}
		}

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

			/**
			 * The relation id is written as the "r:id" attribute.
			 */
			public void write(final XmlWriter w) {
				w.startEmptyElement("hyperlink").attrString("r:id", relationId).attrString("ref", ref.toString())
						.endEmptyElement();
			}
		}

		public static class InlineText {
			private List runs = new ArrayList<RichTextRun>();

			/**
			 * Runs whose text is null are skipped. An empty list gives "".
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

			/**
			 * The runs are wrapped in one "is" element, in the order they were added.
			 */
			public void write(final XmlWriter w) {
				w.startOpenTag("is").closeOpenTag();
				for (RichTextRun run : (List<RichTextRun>) this.runs) {
					run.writeTo(w);
				}
				w.endElement();
			}
		}

		
	}

	public static class Font {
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

		private int familyIndex;

		public Font(final int familyIndex) {
			this.familyIndex = familyIndex;
		}

		/**
		 * Child elements are written in this fixed order. Boolean flags become empty elements only
		 * when true, and size and charset are left out while -1.
		 */
		public void write(final XmlWriter w) {
			w.startElement("font");
			if (size != -1) {
				w.elementWithIntAttr("sz", "val", size);
			}
			if (color != null) {
				color.writeTo(w);
			}
			if (fontName != null) {
				w.elementWithAttr("name", "val", fontName);
			}
			if (familyValue != -1) {
				w.elementWithIntAttr("family", "val", familyValue);
			}
			if (scheme != null) {
				w.elementWithAttr("scheme", "val", scheme);
			}
			if (vertAlign != null) {
				w.elementWithAttr("vertAlign", "val", vertAlign);
			}
			if (bold) {
				w.emptyElement("b");
			}
			if (italic) {
				w.emptyElement("i");
			}
			if (underline) {
				w.emptyElement("u");
			}
			if (outline) {
				w.emptyElement("outline");
			}
			if (shadow) {
				w.emptyElement("shadow");
			}
			if (strike) {
				w.emptyElement("strike");
			}
			if (charset != -1) {
				w.elementWithIntAttr("charset", "val", charset);
			}
			if (condense) {
				w.emptyElement("condense");
			}
			if (extend) {
				w.emptyElement("extend");
			}
			w.endElement();
		}
	}

	public static class Fill {
		private GradientFill gradient;

		private PatternFill pattern;

		private int fillIndex;

		public Fill(final int fillIndex) {
			this.fillIndex = fillIndex;
		}

		public Fill(final int fillIndex, final PatternFill pattern) {
			this.fillIndex = fillIndex;
			this.pattern = pattern;
		}

		/**
		 * A pattern takes precedence over a gradient. With neither, an empty fill element is
		 * written.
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

			public PatternFill(final PatternType patternType, final Color2 fgColor) {
				this(patternType);
				this.fgColor = fgColor;
			}

			public void write(final XmlWriter w) {
				w.startOpenTag("patternFill").attrString("patternType", patternType).closeOpenTag();
				if (fgColor != null) {
					fgColor.writeAs(w, "fgColor");
				}
				if (bgColor != null) {
					bgColor.writeAs(w, "bgColor");
				}
				w.endElement();
			}
		}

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

			/**
			 * A zero value is treated as unset and left out, so an explicit 0 can never be written
			 * for these attributes.
			 */
			public void write(final XmlWriter w) {
				w.startOpenTag("gradientFill");
				if (type != null) {
					w.attrString("type", type);
				}
				if (top != 0) {
					w.attrFloat("top", top);
				}
				if (bottom != 0) {
					w.attrFloat("bottom", bottom);
				}
				if (left != 0) {
					w.attrFloat("left", left);
				}
				if (right != 0) {
					w.attrFloat("right", right);
				}
				if (degree != 0) {
					w.attrInt("degree", degree);
				}
				w.closeOpenTag();
				// Stops are written in the order they were added.
				for (GradientStop stop : (List<GradientStop>) stops) {
					stop.write(w);
				}
				w.endElement();
			}

			public static class GradientStop {
				private int position;

				private Color2 color;

				public void write(final XmlWriter w) {
					w.startOpenTag("stop").attrInt("position", position).closeOpenTag();
					if (color != null) {
						color.writeTo(w);
					}
					w.endElement();
				}
			}
		}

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
		private int borderIndex;

		public int diagonalUp = -1;

		public int diagonalDown = -1;

		public int outline = -1;

		public BorderSide left;

		public BorderSide right;

		public BorderSide top;

		public BorderSide bottom;

		public BorderSide diagonal;

		public BorderSide vertical;

		public BorderSide horizontal;

		/**
		 * Only the four outer sides are created, and they share one black Color2 instance.
		 * Diagonal, vertical and horizontal stay null and are left out.
		 */
		public Border(final int borderIndex) {
			this.borderIndex = borderIndex;
			Color2 blackColor = new Color2(Color2.IndexedColor.Black);
			this.left = new BorderSide("left", blackColor);
			this.right = new BorderSide("right", blackColor);
			this.top = new BorderSide("top", blackColor);
			this.bottom = new BorderSide("bottom", blackColor);
		}

		/**
		 * The value -1 means the attribute is left out. Sides are written in the fixed order left,
		 * right, top, bottom, diagonal, vertical, horizontal.
		 */
		public void write(final XmlWriter w) {
			w.startOpenTag("border");
			if (diagonalDown != -1) {
				w.attrInt("diagonalDown", diagonalDown);
			}
			if (diagonalUp != -1) {
				w.attrInt("diagonalUp", diagonalUp);
			}
			if (outline != -1) {
				w.attrInt("outline", outline);
			}
			w.closeOpenTag();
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
	 * Each attribute int uses -1 to mean the attribute is left out.
	 */
	public static class CellFormat {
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

		/**
		 * Each id is the referenced object's own stored index, not its position looked up in a
		 * list. Each index therefore has to match the position its object is written at.
		 */
		public void write(final XmlWriter w) {
			w.startOpenTag("xf");
			if (numberFormat != null) {
				// A NumberFormat built with only an id writes no numFmt element itself, but its id
				// still appears here.
				w.attrInt("numFmtId", numberFormat.numFmtId);
			}
			if (applyNumberFormat != -1) {
				w.attrInt("applyNumberFormat", applyNumberFormat);
			}
			if (parent != null) {
				w.attrInt("xfId", parent.formatIndex);
			}
			if (font != null) {
				w.attrInt("fontId", font.familyIndex);
			}
			if (applyFont != -1) {
				w.attrInt("applyFont", applyFont);
			}
			if (fill != null) {
				w.attrInt("fillId", fill.fillIndex);
			}
			if (applyFill != -1) {
				w.attrInt("applyFill", applyFill);
			}
			if (border != null) {
				w.attrInt("borderId", border.borderIndex);
			}
			if (applyBorder != -1) {
				w.attrInt("applyBorder", applyBorder);
			}
			if (pivotButton != -1) {
				w.attrInt("pivotButton", pivotButton);
			}
			if (quotePrefix != -1) {
				w.attrInt("quotePrefix", quotePrefix);
			}
			if (applyAlignment != -1) {
				w.attrInt("applyAlignment", applyAlignment);
			}
			if (applyProtection != -1) {
				w.attrInt("applyProtection", applyProtection);
			}
			w.closeOpenTag();
			// Alignment is written before protection.
			if (alignment != null) {
				alignment.writeTo(w);
			}
			if (protection != null) {
				protection.write(w);
			}
			w.endElement();
		}
	}
}
