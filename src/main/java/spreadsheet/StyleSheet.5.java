package spreadsheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParserException;

public class StyleSheet {
    private static final String EMPTY_REF = null;

    private String appName;
    private String appVersion;
    private SheetProperties alignment;
    private CellFormat centeredStyle;
    private CellFormat headerStyle;
    private CellFormat footerStyle;
    int activeTab = 0;
	private final List sheets = new ArrayList();

	private final List fonts = new ArrayList();
	private Font baseFont;
	private Font baseFont2;
    private final List borders = new ArrayList();
	private Border border;
	private Fill defaultFill;
    private final List cellXfs = new ArrayList();
    private final List cellFormats = new ArrayList();
    private final List dxfs = new ArrayList();

    private CellFormat defaultStyle;

    private SharedStrings sharedStrings;
    private final List fills = new ArrayList();
    private final List borders2 = new ArrayList();

    private final List borderList = new ArrayList();
    private DecimalFormat numberFormat = null;
    private List drawings;
    private List cellStyles;
    private Colors colors;
    private List mergeCells;

    public Font getDefaultFont() {
        // Created on first use and made bold. The centered and plain styles share this one Font,
        // so changing it affects both.
        if (this.baseFont == null) {
            this.baseFont = createFont();
            this.baseFont.bold = true;
        }
        return this.baseFont;
    }

    public CellFormat getHeaderStyle() {
        if (this.headerStyle == null) {
            // The header gets its own font copy, so bold and italic apply only here. The fill is
            // added to the fill list once, on the first call.
            this.headerStyle = createDefaultXf();
            this.headerStyle.font = createFont();
            CellFormat headerStyleValue = this.headerStyle;
            headerStyleValue.font.bold = true;
            headerStyleValue.font.italic = true;
            headerStyleValue.fill = addColorFill("#d9e5fa");
        }
        return this.headerStyle;
    }

    public CellFormat getCenteredStyle() {
		if (this.centeredStyle == null) {
			this.centeredStyle = createXfForFont(getDefaultFont());
			this.centeredStyle.alignment = new Alignment(Alignment.VerticalAlignment.Center);
			// A new border entry is created for this style alone, so setting its bottom side does
			// not touch other formats.
			this.centeredStyle.border = addColumn();
			this.centeredStyle.border.bottom.style = BorderSide.Style.medium;
			this.centeredStyle.fill = addSolidFill(new Color2("#F8F8F8"));
		}
		return this.centeredStyle;
    }

    public CellFormat getPlainStyle() {
        // The plain style is cached in footerStyle and built on the shared bold default font.
        if (this.footerStyle == null) {
            this.footerStyle = createXfForFont(getDefaultFont());
        }
        return this.footerStyle;
    }

	public Sheet getSheet(int i) {
    	// Only the upper bound is checked. An index at or past the count returns null, while a
    	// negative index reaches List.get and throws.
    	if (i < this.sheets.size()) {
    		return (Sheet) this.sheets.get(i);
    	} else {
    		return null;
    	}
    }

	public Sheet findSheetById(int i) {
		// Linear search returning the first sheet whose sheetId matches, or null.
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

	public boolean loadFromUri(Context paramContext, Uri uri) throws IOException, XmlPullParserException {
		FileInputStream is = null;
	      ParcelFileDescriptor pfd = null;
	      try {
	          pfd = paramContext.getContentResolver().openFileDescriptor(uri, "r");
	          is = new FileInputStream(pfd.getFileDescriptor());
			// The stream is closed before the descriptor it reads from, and both are closed even
			// when reading throws.
			return readWorkbook(is);
	      } finally {
	          closeQuietly(is);
	          closeDescriptor(pfd);
	      }
	}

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

    public Sheet copySheet(int index,  String t) {
		// An out-of-range index makes getSheet return null, so copy() throws. The copy is appended
		// as the last sheet and only then renamed.
		Sheet sheet = getSheet(index);
		Sheet newSheet = sheet.copy();
		this.sheets.add(newSheet);
		newSheet.name = t;
		return newSheet;
    }

	public Border addColumn() {
        // Indices of borders, fills and fonts are the list size before adding, so they are 0-based
        // positions in their lists.
        Border border2 = new Border(this.borders2.size());
        this.borders2.add(border2);
        return border2;
    }

    public Fill addColorFill(String str) {
		return addSolidFill(new Color2(str));
    }

	public Fill addSolidFill(Color2 color2) {
		return addFill(new Fill.PatternFill(Fill.PatternType.solid, color2));
	}

	public Fill addFill(Fill.PatternFill patternFill2) {
        Fill cellStyle = new Fill(fills.size(), patternFill2);
        fills.add(cellStyle);
        return cellStyle;
    }

	public Fill addPatternFill(Fill.PatternType patternFill) {
		return addFill(new Fill.PatternFill(patternFill));
    }

	public Font createFont() {
        return copyFont(this.baseFont2);
    }

	public Font copyFont(Font font) {
        // Every attribute is copied into a new Font with its own index. Later edits to the copy
        // leave the source untouched.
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

	static class Picture {
        private String name;
        private File file;
        private Bitmap bitmap;
        private byte[] data;
        private int id;

        public Picture(int id) {
            this.id = id;
        }

		public byte[] getBytes() throws IOException {
			// Source priority: bitmap first, then file, then the stored byte array.
			if (this.bitmap != null) {
				ByteArrayOutputStream stream = null;
				try {
	                stream = new ByteArrayOutputStream();
	                // Only a lowercase ".jpg" suffix gives JPEG. Any other name is encoded as PNG.
	                if (name.endsWith(".jpg")) {
	                	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	                } else {
	                	// PNG
	                	bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
	                }
	                // The bitmap is recycled once encoded, so its pixels cannot be used
	                // afterwards.
	                bitmap.recycle();
	                return stream.toByteArray();
				} finally {
					closeQuietly2(stream);
				}
            } else {
                if (file != null) {
                    BufferedInputStream buf = null;
                    DataInputStream in = null;
                    try {
                        // The buffer is sized from the file length cast to int. readFully throws
                        // EOFException if fewer bytes arrive.
                        byte[] buffer = new byte[(int) file.length()];
                        buf = new BufferedInputStream(new FileInputStream(file));
                        in = new DataInputStream(buf);
                        in.readFully(buffer);
                        return buffer;
                    } finally {
                    	closeQuietly2(in);
                    	closeQuietly2(buf);
                    }
                }
            }
			return this.data;
        }
    }

    static class Drawing {
        private int id;
        private List group;
    	private List relationships = new ArrayList();
    	private List anchors = new ArrayList();

        public Drawing(int id) {
            this.id = id;
        }

		private Anchor addImageAnchor(int fromCol, int fromRow, int toCol, int toRow, String fileName) {
			// The relationship id is rId plus its position from 1. The target is relative to the
			// drawing part, and the anchor is named after the file.
			Relationship rel = new Relationship(relationships.size() + 1);
			rel.type = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
			rel.target = "../media/" + fileName;
			relationships.add(rel);
			Anchor anchor = new Anchor(fromCol, fromRow, toCol, toRow, fileName, rel.id);
			this.anchors.add(anchor);
			return anchor;
		}

		private Drawing deepCopy() {
			// The copy keeps the same id. The caller assigns a new one before adding it to the
			// workbook.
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

        public void writeTo(XmlWriter xmlWriter) {
			XmlWriter.DrawingGroup group2;
			if (group != null && group.size() > 0) {
				group2 = (XmlWriter.DrawingGroup) group.get(0);
			} else {
				group2 = null;
			}
            // When a group is present, its elements write the root attributes instead of the three
            // default namespaces. Its children follow the start tag, before the image anchors.
            xmlWriter.beginStartTag("xdr:wsDr").beginRootAttributes();
			if (group2 != null) {
				for (XmlWriter.DrawingGroup.DrawingElement drawingElement
						: (List<XmlWriter.DrawingGroup.DrawingElement>) group2.elements) {
					drawingElement.write(xmlWriter);
				}
            } else {
				xmlWriter.namespace("xmlns:xdr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
				xmlWriter.namespace("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
				xmlWriter.namespace("xmlns:r",
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			}
			xmlWriter.endStartTag().endRootAttributes();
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
            private int locks = 1;
            private String name;
            private String relId;

			private Anchor duplicate() {
				Anchor anchor = new Anchor(this.fromCol, this.fromRow, this.toCol, this.toRow, this.name,
						this.relId);
				anchor.locks = this.locks;
				return anchor;
			}

			public void writeTo(XmlWriter xml) {
				xml.beginStartTag("xdr:twoCellAnchor").attribute("editAs",
						"twoCell").endStartTag();
				// Clamps the end so it is never before the start. This changes the anchor's stored
				// fields, not just the output.
				if (toCol < fromCol) {
					toCol = fromCol;
				}
				if (toRow < fromRow) {
					toRow = fromRow;
				}
				xml.startElement("xdr:from").intElement("xdr:col", this.fromCol).intElement("xdr:colOff", 0).intElement(
						"xdr:row", this.fromRow).intElement("xdr:rowOff", 0).endElement();
				// The end cell is written one past toCol/toRow with zero offset, so the picture
				// covers the whole last cell. Example: from col 2 to col 2 writes to col 3.
				xml.startElement("xdr:to").intElement("xdr:col", this.toCol + 1).intElement("xdr:colOff", 0)
						.intElement("xdr:row", this.toRow + 1).intElement("xdr:rowOff", 0).endElement();
				xml.startElement("xdr:pic").startElement("xdr:nvPicPr").beginEmptyElement("xdr:cNvPr").intAttribute(
						"id", 0).attribute("name", this.name).attribute(
								"title", "Image").endEmptyElement().emptyElementWithInt("xdr:cNvPicPr",
						"preferRelativeResize", 0).endElement().startElement("xdr:blipFill").beginEmptyElement("a:blip")
						.attribute("cstate", "print").attribute("r:embed", this.relId).endEmptyElement().startElement(
								"a:stretch").emptyElement("a:fillRect").endElement().endElement().startElement("xdr:spPr")
						.beginStartTag("a:prstGeom").attribute("prst", "rect").endStartTag().emptyElement("a:avLst")
						.endElement().emptyElement("a:noFill").endElement().endElement();
				xml.beginEmptyElement("xdr:clientData").intAttribute(
						"LocksWithSheet", this.locks).intAttribute("fPrintsWithSheet", 1).endEmptyElement();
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

	public static class Sheet {
		private SheetViews sheetViews = new SheetViews();
		private SheetFormat sheetFormat = new SheetFormat();
		private PageSetup pageSetup;
		private PageMargins pageMargins = new PageMargins();
		private ConditionalFormats conditionalFormats;
		private List columns2;
		private List mergeList;
		private List drawings;
		private int sheetId;
		public int currentRow;
		private List hyperlinks;
		private boolean visible = true;
		private List columns = new ArrayList();
		private String pathName;
		private List merges2 = new ArrayList();
		public String name;
		public StyleSheet workbook;
		private SheetViews.Selection selection;
		private String drawingRelId;
		private MergeCell registerMergeCell(MergeCell cell) {
			if (drawings == null) {
				drawings = new ArrayList();
			}
			drawings.add(cell);
			return cell;
		}

		public Sheet(StyleSheet book) {
			// The sheet id is one more than the size of the list flatten returns for the book.
			this(book, flatten(book).size() + 1);
		}

		private Relationship addRelationship() {
			if (mergeList == null) {
				mergeList = new ArrayList();
			}
			// Relationship ids run rId1, rId2, … in the order they are added to this sheet.
			Relationship rel = new Relationship(mergeList.size() + 1);
			mergeList.add(rel);
			return rel;
		}

		private Relationship addDrawingRelationship(Drawing fill) {
			Relationship rel = addRelationship();
			rel.type = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing";
			rel.target = "../drawings/drawing" + fill.id + ".xml";
			return rel;
		}

		private Drawing resolveDrawing() {
			// With an existing relation, the drawing index is parsed from the target path, and a
			// missing relation or unparsable target gives null. Without one, a drawing and its
			// relationship are created and recorded as a side effect.
			if (hasDrawingRelation()) {
				Relationship rel = findRelationship(drawingRelId);
				int drawingIndex = -1;
				if (rel != null) {
					drawingIndex = indexOfIn(rel.target, "../drawings/drawing", ".xml");
				}
				if (drawingIndex >= 0) {
					return getFillByIndex(workbook, drawingIndex);
				}
				return null;
			} else {
				Drawing fill = getStyleSheet(workbook);
				drawingRelId = addDrawingRelationship(fill).id;
				return fill;
			}
		}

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

		public Row addRow() {
			// The new row number is the row count plus one, not the last row number plus one.
			// Example: three rows numbered 1, 2, 7 give 4, which insertRow then orders before 7.
			return insertRow(merges2.size() + 1);
		}

		// Keeps the rows ordered by row number.
		public Row insertRow(int rowNumber) {
			currentRow = rowNumber;
			Row row = new Row(this, rowNumber);
			int rowCount = merges2.size();
			// Fast path: a number above the last row's is appended. Otherwise the row is placed
			// just after the last row with a smaller number. Example: rows [1, 3, 5] plus 4 gives
			// [1, 3, 4, 5]. An equal number is not merged, so the new row goes before the existing
			// rows with that number.
			if (rowCount == 0 || ((Row) merges2.get(rowCount - 1)).rowNumber < rowNumber) {
				merges2.add(row);
			} else {
				// The last row is already known to be >= rowNumber, so the scan starts one before
				// it.
				int index = rowCount - 2;
				while (index >= 0 && ((Row) merges2.get(index)).rowNumber >= rowNumber) {
					index += -1;
				}
				merges2.add(index + 1, row);
			}
			return row;
		}

		public CellFormat createStyle() {
			return this.workbook.createDefaultXf();
		}

		public CellFormat addStyle(CellFormat cellStyle) {
			return this.workbook.copyXf(cellStyle);
		}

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
			// resolveDrawing does not create anything here, because the source already has a
			// drawing relation. The copy gets a new id one past the drawing list size.
			if (hasDrawingRelation()) {
				sheet.drawingRelId = drawingRelId;
				Drawing src = resolveDrawing();
				if (src != null) {
					src = src.deepCopy();
					src.id = getFillList(workbook).size() + 1;
					getFillList(workbook).add(src);
				}
			}
			if (mergeList != null) {
				sheet.mergeList = new ArrayList();
				for (Relationship rel : (List<Relationship>) mergeList) {
					rel = rel.copy();
					if (rel.id.equals(sheet.drawingRelId)) {
						rel.target = "../drawings/drawing" + sheet.sheetId + ".xml";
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
			// These parts are shared with the source sheet, not copied. Changing them on one sheet
			// changes both.
			sheet.hyperlinks = hyperlinks;
			sheet.sheetFormat = sheetFormat;
			sheet.sheetViews = sheetViews;
			sheet.pageMargins = pageMargins;
			sheet.pageSetup = pageSetup;
			sheet.conditionalFormats = conditionalFormats;
			return sheet;
		}

		public Row getOrCreateRow(int rowNumber) {
			for (Row row2 : (List<Row>) merges2) {
				if (row2.rowNumber == rowNumber) {
					return row2;
				}
			}
			// insertRow moves currentRow, so it is restored here. Filling in a cell by row number
			// then leaves the append position unchanged.
			int backup = currentRow;
			try {
				return insertRow(rowNumber);
			} finally {
				currentRow = backup;
			}
		}

		public List getRows() {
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

		public void setNumberZeroBased(int i, int j, int k) {
            // Only the row index is shifted (0 becomes row 1). The column index is passed through
            // unchanged.
            setNumber(i, j + 1, k);
        }

        public void setNumber(int i, int j, int k) {
			getOrCreateRow(j).setOrCreateInt(i, k);
        }

		public void setTextZeroBased(int i, int j, String t) {
            setText(i, j + 1, t);
        }

		public void setText(int i, int j, String t) {
			getOrCreateRow(j).setOrCreateString(i, t);
        }

        public Row addTitleRow(String title) {
            Row row;
            // Fixed row numbers: 2 with no title, 3 with one. Calling this again inserts another
            // row with the same number rather than reusing it.
            if (title == null || title.isEmpty()) {
                row = insertRow(2);
            } else {
                row = insertRow(3);
                row.setDefaultStyle(getPlainStyle());
                row.setString(0, title);
            }
            return row;
        }

        public Row addKeyValueRow(String title, String label, int column) {
            Row row = addTitleRow(title);
            if (label != null && label.length() > 0) {
                CellFormat cellFormat;
                if (row.getDefaultStyle() != null) {
					cellFormat = this.workbook.copyXf(row.getDefaultStyle());
                } else {
                    // Without a title, the row was inserted as row 2 and is renumbered to 3 after
                    // insertion. The label then sits on the same row number a titled row would
                    // use.
                    row.rowNumber++;
					cellFormat = this.workbook.createDefaultXf();
                }
				// A fresh font copy, so the italic setting does not leak into the row's default
				// style or other formats.
				cellFormat.font = this.workbook.createFont();
                cellFormat.font.italic = true;
                cellFormat.alignment = new Alignment(Alignment.HorizontalAlignment.Right);
                row.setString(column, label).setStyle(cellFormat);
            }
            return row;
        }

        public Row addHeadingRow(String title) {
            Row row = addRow();
            // Taller row to fit the 14-point heading font set below.
            row.setHeightValue(row.getEffectiveHeight() * 1.2f);
			Font cellStyleXf = this.workbook.createFont();
			cellStyleXf.bold = true;
            cellStyleXf.size = 14;
            CellFormat cellStyle = this.workbook.createXfForFont(cellStyleXf);
            row.setString(0, title).setStyle(cellStyle);
            return row;
        }

		public void writeTo(XmlWriter out) {
			// Child elements below are written in the order the SpreadsheetML worksheet schema
			// requires (views, format, cols, sheetData, mergeCells, hyperlinks, print options,
			// margins, page setup, drawing). Reordering them breaks the sequence.
			out.beginStartTag("worksheet").beginRootAttributes().namespace("xmlns",
					"http://schemas.openxmlformats.org/spreadsheetml/2006/main")
                    .namespace("xmlns:r",
							"http://schemas.openxmlformats.org/officeDocument/2006/relationships")
					.endStartTag().endRootAttributes();
			if (hyperlinks != null) {
				for (XmlWriter.DrawingGroup scope : (List<XmlWriter.DrawingGroup>) hyperlinks) {
					scope.write(out);
				}
            }

			sheetViews.writeSheetViews(out);
			sheetFormat.writeSheetFormat(out);

			// cols is left out when there are no columns, because the schema does not allow an
			// empty cols element.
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

			if (drawings != null && drawings.size() > 0) {
				// The count attribute must equal the number of mergeCell children written below.
				out.beginStartTag("mergeCells").intAttribute("count",
						drawings.size()).endStartTag();
				for (MergeCell info : (List<MergeCell>) drawings) {
					info.write(out);
				}
				out.endElement();
            }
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
			if (drawingRelId != null) {
				out.emptyElementWithAttribute("drawing", "r:id",
						drawingRelId);
            }

            out.endElement();
        }

		public Border newColumn() {
			return this.workbook.addColumn();
		}

		public Column addColumn(int index) {
			return addColumnWidth(index, -1.0f);
		}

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

		public static class MergeCell {
			private CellRange range;

			public MergeCell(String region) {
				this.range = new CellRange(region);
			}

			/**
			 * Argument order is row then column, for both the start and the end corner.
			 */
			public MergeCell(int minRow, int minColumn, int maxRow, int maxColumn) {
				this.range = new CellRange(minRow, minColumn, maxRow, maxColumn);
			}

			public MergeCell copy() {
				return new MergeCell(this.range.copy());
			}

			public MergeCell(CellRange range) {
				this.range = range;
			}

			public void write(XmlWriter out) {
				out.emptyElementWithAttribute("mergeCell", "ref", this.range.toString());
			}
		}

		private static class Hyperlink {
			private String relationId;
			private CellRange ref;

			public Hyperlink(String urlOrPath, String ref) {
				this(urlOrPath, new CellRange(ref));
			}

			public Hyperlink(String urlOrPath, CellRange ref) {
				this.relationId = urlOrPath;
				this.ref = ref;
			}

			public Hyperlink copy() {
				return new Hyperlink(this.relationId, this.ref.copy());
			}

			public void write(XmlWriter out) {
				// relationId is written as r:id, so it has to name a relationship of this sheet.
				out.beginEmptyElement("hyperlink").attribute("r:id", this.relationId).attribute(
						"ref", this.ref.toString()).endEmptyElement();
			}
		}

	}

	private static class Relationship {
		private String target;
        private String targetMode;
        private String type;
        private String id;
        public Relationship(String id, String type, String target, String targetMode) {
            this.id = id;
            this.type = type;
            this.target = target;
            this.targetMode = targetMode;
        }

        public Relationship copy() {
            return new Relationship(this.id, this.type, this.target, this.targetMode);
        }

        public Relationship(int id) {
            this.id = "rId" + id;
        }

        public void write(XmlWriter out) {
			out.beginEmptyElement("Relationship").attribute("Id",
					this.id).attribute("Type", this.type);
            // A blank Target or TargetMode is left out instead of being written empty.
            if (!isBlank(this.target)) {
				out.attribute("Target", this.target);
            }
            if (!isBlank(this.targetMode)) {
				out.attribute("TargetMode", this.targetMode);
            }
            out.endEmptyElement();
        }
    }

}
