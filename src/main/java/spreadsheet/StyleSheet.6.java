package spreadsheet;

import android.graphics.Bitmap;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StyleSheet {
	private final static String EMPTY_REF = null;
	private Font defaultFont;
	private String appName;
	private String appVersion;
	private List definedNames;
	private List drawings;
	private List cellStyles;
	private ColorTable colors;
	private DocumentProperties documentProperties;
	private CellFormat defaultStyle;
	private CellFormat centeredStyle;
	private CellFormat headerStyle;
	int activeTab = 0;
	private final List sheets = new ArrayList();
	private final List fonts = new ArrayList();
	private final List borders = new ArrayList();
	private final List cellXfs = new ArrayList();
	private final List cellStyleXfs = new ArrayList();
	private final List cellFormats = new ArrayList();
	private final List dxfs = new ArrayList();
	private final List fills = new ArrayList();
	private final List numberFormats = new ArrayList();
	private DecimalFormat dformat = null;
	private Font baseFont;
	private Fill defaultFill;
	private Border border;
	private CellFormat footerStyle;
	private SharedStrings sharedStrings;

	public static class Sheet {
		private List hyperlinks;
		private List drawings;
		private List images;
		private String drawingRelId;
		private List conditionalFormats;
		private PageSetup pageSetup;
		private SheetProperties sheetProperties;
		public int currentRow;
		private boolean visible = true;
		private List columns = new ArrayList();
		private List merges = new ArrayList();
		private SheetViews sheetViews = new SheetViews();
		private SheetFormat sheetFormat = new SheetFormat();
		private PageMargins pageMargins = new PageMargins();
		public StyleSheet workbook;
		private int sheetId;
		public String name;
		private String pathName;
		private SheetViews.Selection selection;

		public static class CellRange {
			private String start;
			private String end;

			/**
			 * Columns are zero-based and converted to letters, while rows are used as given. For
			 * example, (0, 1, 2, 3) gives "A1:C3".
			 */
			public CellRange(int startCol, int startRow, int endCol, int endRow) {
				this(Column.columnName(startCol) + startRow, Column.columnName(endCol) + endRow);
			}

			public CellRange copy() {
				return new CellRange(this.start, this.end);
			}

			@Override
			public String toString() {
				// A range without an end prints as a single cell reference.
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

		public static class MergeCell {
			private CellRange range;

			public MergeCell(int startCol, int startRow, int endCol, int endRow) {
				range = new CellRange(startCol, startRow, endCol, endRow);
			}

			public MergeCell copy() {
				return new MergeCell(range.copy());
			}

			public void write(XmlWriter writer) {
				writer.emptyElement("mergeCell", "ref", range.toString());
			}

			public MergeCell(String cellRange) {
				range = new CellRange(cellRange);
			}

			public MergeCell(CellRange range) {
				this.range = range;
			}
		}

		public static class InlineText {
			private List runs = new ArrayList();

			/**
			 * Runs with null text are skipped. An empty list gives "".
			 */
			public static String concatText(List list) {
				StringBuilder sb = new StringBuilder();
				for (RichTextRun run : (List<RichTextRun>) list) {
					String text = run.getText();
					if (text != null) {
						sb.append(text);
					}
				}
				return sb.toString();
			}

			public RichTextRun addRun(RichTextRun run) {
				runs.add(run);
				return run;
			}

			public String getText() {
				return concatText(runs);
			}

			/**
			 * Runs are written in the order they were added, inside one "is" element.
			 */
			public void write(XmlWriter writer) {
				writer.startElement("is").closeStartTag();
				for (RichTextRun run : (List<RichTextRun>) runs) {
					run.writeTo(writer);
				}
				writer.endElement();
			}
		}

		/**
		 * A null bitmap is ignored. If no drawing can be resolved, the image is dropped.
		 */
		public void addImage(int startCol, int startRow, int endCol, int endRow, Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			Drawing drawing = resolveDrawing();
			if (drawing != null) {
				Drawing.addImage(drawing, startCol, startRow, endCol, endRow, Picture
						.getName(StyleSheet.getBitmapFill(workbook, bitmap)));
			}
		}

		public MergeCell addMergeCell(int startCol, int startRow, int endCol, int endRow) {
			return registerMergeCell(new MergeCell(startCol, startRow, endCol, endRow));
		}

		/**
		 * The relationship id is offset from the sheet id. For example, id 1 gives "rId3". Each
		 * new sheet starts with one selection view for workbook view 0, with headers and grid
		 * lines shown.
		 */
		public Sheet(StyleSheet workbook, int id) {
			this.workbook = workbook;
			sheetId = id;
			name = "Sheet" + id;
			pathName = "rId" + (id + 2);
			sheetFormat.defaultRowHeight = 15F;
			selection = new SheetViews.Selection();
			SheetViews.Selection.setWorkbookViewId(selection, 0);
			SheetViews.Selection.setShowRowColHeaders(selection, 1);
			SheetViews.Selection.setShowGridLines(selection, 1);
			SheetViews.getSheetViews(sheetViews).add(selection);
		}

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

			/**
			 * min and max are one-based while index is zero-based. For example, index 2 gives min
			 * = max = 3.
			 */
			public Column(int index) {
				this.index = index;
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
					// '$' is accepted only as the first character, as in "$AB". Anywhere else it
					// throws.
					case '$': {
						if (index == 0) {
							continue;
						} else {
							throw new IllegalArgumentException("Bad col ref format '" + columnName + "'");
						}
					}
					default: {
						i = i * 26 + (c - 64);
						continue;
					}
					}
				}
				return i - 1;
			}

			/** Converts a zero-based column index to its letter name ("A", "B", ..., "AA"). */
			public static String columnName(int index) {
				int c = index;
				StringBuilder sb = new StringBuilder();
				do {
					sb.insert(0, (char) ((c % 26) + 65));
					c = (c / 26) - 1;
				} while (c >= 0);
				return sb.toString();
			}

			/**
			 * All fields are copied. The style reference is shared between the copy and the
			 * original.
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
				// A value of -1 means the attribute is omitted. bestFit starts at 1, so it is
				// written unless set to -1.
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

		public static class Row {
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
				Cell newCell = new Cell(sheet, column, rowNumber);
				if (defaultStyle != null) {
					newCell.setStyle(defaultStyle);
				}
				if (cells.size() != 0 && ((Cell) cells.get(cells.size() - 1)).column >= column) {
					int i = cells.size() - 2;
					while (i >= 0 && ((Cell) cells.get(i)).column >= column) {
						i--;
					}
					cells.add(i + 1, newCell);
					return newCell;
				}
				// Appending in increasing column order takes this path without scanning.
				cells.add(newCell);
				return newCell;
			}

			public Cell setNumber(int column, double value) {
				Cell cell = createCell(column);
				cell.setNumber(value);
				return cell;
			}

			public Cell setInt(int column, int value) {
				Cell cell = createCell(column);
				cell.setInt(value);
				return cell;
			}

			public Cell setString(int column, String value) {
				Cell cell = createCell(column);
				cell.setString(value);
				return cell;
			}

			public Cell setFormula(int column, String formula) {
				Cell cell = createCell(column);
				Cell.setFormula(cell, formula);
				return cell;
			}

			/**
			 * The offset is applied to the sheet's default row height, so +5 on 15 gives 20. The
			 * height is also marked custom.
			 */
			public void setHeightRelative(float heightDiff) {
				setHeightValue(Sheet.getSheetFormat(sheet).defaultRowHeight + heightDiff);
			}

			/**
			 * Cells are copied and bound to the target sheet. Style objects are shared, not
			 * copied.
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
			 * An unset height (-1) falls back to the sheet's default row height.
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
							text = SharedStrings.getStringAt(StyleSheet.getSheetTable(sheet.workbook), (Integer) value);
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
			 * A double value is truncated toward zero. Text must be a plain integer, so "3.5"
			 * returns defaultValue.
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
							text = SharedStrings.getStringAt(StyleSheet.getSheetTable(sheet.workbook), (Integer) value);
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

			public String getString(int column, String defaultResult) {
				Cell cell = findCell(column);
				if (cell != null && Cell.getValue(cell) != null) {
					Object value = Cell.getValue(cell);
					switch (Cell.getType(cell).ordinal()) {
						case 1:
							return SharedStrings.getStringAt(StyleSheet.getSheetTable(sheet.workbook), (Integer) value);
						case 2:
							return ((InlineText) value).getText();
						case 3:
							if (value instanceof Integer) {
								return String.valueOf(value);
							}
							// One formatter is created lazily and cached on the workbook. It has
							// no grouping and at most four fraction digits, so 1234.56789 becomes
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
						// Plain string cells (ordinal 0) fall through to this cast.
						default:
							return (String) value;
					}
				}
				return defaultResult;
			}

			/**
			 * This never returns null. A missing cell or a non-date cell yields the epoch, new
			 * Date(0).
			 */
			public Date getDate(int column) {
				Cell cell = findCell(column);
				if (cell != null && Cell.getValue(cell) != null && Cell.getType(cell).ordinal() == 5) {
					return (Date) Cell.getValue(cell);
				}
				return new Date(0L);
			}

			/**
			 * A missing cell is reported as Number.
			 */
			public Cell.CellType getCellType(int column) {
				Cell cell = findCell(column);
				if (cell != null) {
					return Cell.getType(cell);
				}
				return Cell.CellType.Number;
			}

			/**
			 * An existing cell is reused, which keeps its style. Only a missing cell is created
			 * with the row default style.
			 */
			public Cell setOrCreateInt(int column, int value) {
				Cell cell = findCell(column);
				if (cell == null) {
					return setInt(column, value);
				}
				cell.setInt(value);
				return cell;
			}

			public Cell setOrCreateString(int column, String value) {
				Cell cell = findCell(column);
				if (cell == null) {
					return setString(column, value);
				}
				cell.setString(value);
				return cell;
			}

			public void setHeightValue(float pointSize) {
				height = pointSize;
				customHeight = 1;
			}

			public void setDefaultStyle(CellFormat cellStyle) {
				defaultStyle = cellStyle;
			}

			/**
			 * All row attributes must be written before closeStartTag. A value of -1 means the
			 * attribute is omitted. Cells are written in list order, which createCell keeps sorted
			 * by column.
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
					writer.stringAttribute("spans", spans);
				}
				writer.closeStartTag();
				for (Cell cell : (List<Cell>) cells) {
					cell.writeXml(writer);
				}
				writer.endElement();
			}
		}
	}
}
