package spreadsheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds workbook style data and nested types that each write their own SpreadsheetML element
 * through XmlWriter.
 */
public class StyleSheet {
	private String appName;
	private String appVersion;

	private List mergeCells;
	private List drawings;
	private List cellStyles;

	private Row colors;
	private CellFormat headerStyle;

	private final List sheets = new ArrayList();
	int activeTab = 0;
	
	private final List fonts = new ArrayList();
	private final List borders = new ArrayList();
	private final List cellXfs = new ArrayList();
	private final List cellFormats = new ArrayList();
	private final List dxfs = new ArrayList();

	private Font baseFont2;

	private Border border;

	private class Pending {
		int index;
		String label;
	}

	/**
	 * Shared string table: each distinct string is stored once and referenced by index.
	 */
	public static class SharedStringTable {

		private final String namespace = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";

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
			// The text is escaped before the duplicate check, so stored items hold the form
			// escapeText returns, and getStringAt returns that form, not the caller's original
			// string.
			v = StyleSheet.escapeText(v);
			// every call counts as one reference, even when the string is already stored
			this.count++;
			// check for duplicates
			for (Iterator iter = this.items.iterator(); iter.hasNext();) {
				SharedStringItem item = (SharedStringItem) iter.next();
				if (item.text != null && item.text.getText() != null && item.text.getText().equals(v))
					return SharedStringItem.getIndex(item);
			}
			// The new item's index is the unique count before it is added, so items added here sit
			// at their own list position: the first is 0, the next 1, and so on.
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
			// The fallback scan covers items added through addItem whose index differs from their
			// list position. It returns null when no item carries idx.
			for (Iterator i = this.items.iterator(); i.hasNext();) {
				SharedStringItem ss = (SharedStringItem) i.next();
				if (SharedStringItem.getIndex(ss) == idx)
					return ss.getPlainText();
			}
			return null;
		}

		public void addItem(SharedStringItem item) {
			this.items.add(item);
		}

		public int getUniqueCount() {
			return this.items.size();
		}

		public void writeTo(XmlWriter output) {
			// count is the number of internString calls, including repeats, while uniqueCount is
			// the number of stored items. Interning "a", "b", "a" gives count 3 and uniqueCount 2.
			output.openElement("sst").attribute("xmlns", namespace).intAttribute("count", count).intAttribute("uniqueCount", getUniqueCount()).endAttributes();
			for (Iterator iter = this.items.iterator(); iter.hasNext();) {
				SharedStringItem item = (SharedStringItem) iter.next();
				SharedStringItem.writeItem(item, output);
			}
			output.endElement();
		}

		/**
		 * One si entry. It can hold plain text, rich runs, phonetic runs and phonetic properties.
		 */
		private static class SharedStringItem {

			private List richRuns = null;
			private List phoneticRuns = null;
			private int index;
			public RichText text;
			private PhoneticPr phoneticProperties;
			/**
			 * This form leaves text null, so content comes only from runs added later.
			 */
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

			public String getPlainText() {
				// Rich runs take precedence, so text is ignored here once any run has been added.
				if (this.richRuns != null)
					return Sheet.InlineText.concatText(this.richRuns);
				if (this.text != null)
					return this.text.getText();
				return null;
			}

			static void writeItem(SharedStringItem item, XmlWriter output) {
				item.writeBody(output);
			}

			private void writeBody(XmlWriter output) {
				// Children are written in a fixed order: rich runs, phonetic runs, plain text,
				// then phonetic properties. A plain item with no runs writes just its t element.
				output.openElement("si").endAttributes();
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

	public static class RichText {
		/** When set, the text is written with xml:space="preserve". */
		public boolean preserveSpace = false;
		private String text;

		public RichText() {
		}

		static void setText(RichText rt, String text) {
			rt.text = text;
		}

		public String getText() {
			return text;
		}

		public void write(XmlWriter output) {
			// Null or empty text writes nothing at all, not even an empty t element.
			if (text != null && text.length() > 0) {
				if (preserveSpace)
					output.textElementWithAttribute("t", "xml:space", "preserve", text);
				else
					output.textElement("t", text);
			}
		}

		public RichText(String text) {
			this.text = text;
		}
	}

	public static class RichTextRun {
		public Color2 color;
		private String fontName;
		public String scheme;
		public String verticalAlign;
		private RichText text;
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

		public void writeTo(XmlWriter output) {
			// rPr is always written, even when every property is unset. -1 (or -1.0f for size) and
			// false mean unset and are skipped.
			output.startElement("r");
			output.startElement("rPr");
			if (size != -1.0f)
				output.floatValueElement("sz", "val", size);
			if (color != null)
				color.writeTo(output);
			if (fontName != null)
				output.valueElement("rFont", "val", fontName);
			if (family != -1)
				output.intValueElement("family", "val", family);
			if (scheme != null)
				output.valueElement("scheme", "val", scheme);
			if (verticalAlign != null)
				output.valueElement("vertAlign", "val", verticalAlign);
			if (bold)
				output.emptyElement("b");
			if (italic)
				output.emptyElement("i");
			if (underline)
				output.emptyElement("u");
			if (outline)
				output.emptyElement("outline");
			if (shadow)
				output.emptyElement("shadow");
			if (strike)
				output.emptyElement("strike");
			if (charset != -1)
				output.intValueElement("charset", "val", charset);
			if (condense)
				output.emptyElement("condense");
			if (extend)
				output.emptyElement("extend");
			output.endElement();
			if (text != null)
				text.write(output);
			output.endElement();
		}
	}

	public static class PhoneticRun {
		private RichText text;
		private int endBase;
		private int startBase;

		static void setEndBase(PhoneticRun r, int endBase) {
			r.endBase = endBase;
		}

		static void setStartBase(PhoneticRun r, int startBase) {
			r.startBase = startBase;
		}

		static void setText(PhoneticRun r, RichText text) {
			r.text = text;
		}

		public void write(XmlWriter s) {
			s.startElement("rPh");
			// eb and sb are always written. Their default of 0 applies when the setters are never
			// called.
			s.intAttribute("eb", endBase);
			s.intAttribute("sb", startBase);
			s.endElement();

			if (this.text != null)
				this.text.write(s);
			s.endElement();
		}

	}

	public static class PhoneticPr {

		public void write(XmlWriter output) {
			output.openEmptyElement("phoneticPr");
			
			// Each attribute is written only when set, so an all-null PhoneticPr writes a bare
			// phoneticPr element.
			if(font != null)
				output.intAttribute("fontId", Font.getFamilyIndex(font));
			if(alignment != null)
				output.attribute("alignment", alignment);
			if(type != null)
				output.attribute("type",type);
			output.closeEmptyElement();
		}
		public Font font;
		public String alignment;
		public String type;

	}



	public static class NumberFormat {
		
		private String formatCode;
		private int numFmtId;

		public NumberFormat() {
		}
		
		public NumberFormat(int numFmtId) {
			this.numFmtId = numFmtId;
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

		public void write(XmlWriter output) {
			// Without a format code no numFmt element is written, whatever numFmtId holds.
			if (this.formatCode != null)
				output.openEmptyElement("numFmt").intAttribute("numFmtId", this.numFmtId).attribute("formatCode", this.formatCode).closeEmptyElement();
		}
	}

	public static class Color2 {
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
			// Only one attribute is written, in the order indexed, rgb, theme, tint, auto. Every
			// constructor but the indexed one leaves indexed at -1, so their own value can take
			// effect. A tint of 0 falls through to auto, and auto false still writes auto="0".
			if (indexed != -1)
				output.intValueElement(tag, "indexed", indexed);
			else if (rgb != null)
				output.valueElement(tag, "rgb", rgb);
			else if (theme != -1)
				output.intValueElement(tag, "theme", theme);
			else if (tint != 0.0)
				output.floatValueElement(tag, "tint", tint);
			else
				output.intValueElement(tag, "auto", auto ? 1 : 0);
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
				// Only a 6-digit value gets the opaque prefix. Other lengths, such as an 8-digit
				// ARGB, are kept unchanged after every '#' is removed.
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

	public static class BorderEdge {
		public Style style = Style.undefined;
		private String name;
		public Color2 color;

		public BorderEdge(String name) {
			this.name = name;
		}

		public void setStyle(String s) {
			// The style is reset first, so a null or unmatched string leaves undefined and writeTo
			// then writes no element. Matching is exact and case-sensitive against the constant
			// names.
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
			else if (s.equals(Style.DOUBLE.toString()))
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
			// The value is the lowercased constant name, so DOUBLE becomes "double".
			if (style != Style.undefined) {
				output.openElement(name).attribute("style", style.toString().toLowerCase()).endAttributes();
				if (color != null)
					color.writeTo(output);
				output.endElement();
			}
		}

		public BorderEdge(String name, Color2 color) {
			this(name);
			this.color = color;
		}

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

	public static class Alignment {
		HorizontalAlignment horizontal = HorizontalAlignment.Automatic;
		VerticalAlignment vertical = VerticalAlignment.Automatic;
		ReadingOrder readingOrder = ReadingOrder.ContextDependent;
		/**
		 * -1 marks indent, relativeIndent, shrinkToFit, wrapText and justifyLastLine as unset. For
		 * textRotation, 0 plays that role and is never written.
		 */
		int indent = -1;
		int relativeIndent = -1;
		public int shrinkToFit = -1;
		public int wrapText = -1;
		public int justifyLastLine = -1;
		public int textRotation = 0;

		public Alignment() {
		}

		public void writeTo(XmlWriter output) {
			output.openEmptyElement("alignment");
			// Automatic means unset and omits the attribute. Other values are written as the
			// lowercased constant name, so Center becomes "center".
			if (horizontal != HorizontalAlignment.Automatic)
				output.attribute("horizontal", horizontal.toString().toLowerCase());
			if (vertical != VerticalAlignment.Automatic)
				output.attribute("vertical", vertical.toString().toLowerCase());
			// readingOrder is written as its ordinal (ContextDependent 0, LeftToRight 1,
			// RightToLeft 2), so the enum order must not change. The default is non-null, so the
			// attribute is always present unless it is set to null.
			if (readingOrder != null)
				output.intAttribute("readingOrder", readingOrder.ordinal());
			if (indent != -1)
				output.intAttribute("indent", indent);
			if (relativeIndent != -1)
				output.intAttribute("relativeIndent", relativeIndent);
			if (shrinkToFit != -1)
				output.intAttribute("shrinkToFit", shrinkToFit);
			if (wrapText != -1)
				output.intAttribute("wrapText", wrapText);
			if (textRotation != 0)
				output.intAttribute("textRotation", textRotation);
			if (justifyLastLine != -1)
				output.intAttribute("justifyLastLine", justifyLastLine);
			output.closeEmptyElement();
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

		enum ReadingOrder {
			ContextDependent,
			LeftToRight,
			RightToLeft
		}
	}

	public static class Protection {
		/**
		 * -1 leaves the attribute out, while any other value is written as given.
		 */
		public int hidden = -1;
		public int locked = -1;

		public void writeTo(XmlWriter output) {
			output.openEmptyElement("protection");
			if (hidden != -1)
				output.intAttribute("hidden", hidden);
			if (locked != -1)
				output.intAttribute("locked", locked);
			output.closeEmptyElement();
		}
	}

	public static class DifferentialFormat {
		public Font font;
		public Fill fill;
		public Border border;
		public NumberFormat numberFormat;
		public Alignment alignment;
		public Protection protection;
		private int id;

		/**
		 * This id is what TableStyleElement writes as dxfId, so it must match the format's
		 * position where the format is referenced.
		 */
		public DifferentialFormat(int id) {
			this.id = id;
		}

		static int getId(DifferentialFormat dxf) {
			return dxf.id;
		}

		public void writeTo(XmlWriter output) {
			// Children follow a fixed order: font, fill, border, numFmt, alignment, protection.
			output.startElement("dxf");
			if (font != null)
				font.writeTo(output);
			if (fill != null)
				fill.writeTo(output);
			if (border != null)
				border.writeTo(output);
			if (numberFormat != null)
				numberFormat.write(output);
			if (alignment != null)
				alignment.writeTo(output);
			if (protection != null)
				protection.writeTo(output);
			output.endElement();
		}
	}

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

		public void writeTo(XmlWriter output) {
			output.openEmptyElement("cellStyle");
			// builtinId, iLevel and xfId are written only when >= 0, while customBuiltin and
			// hidden are written for any value other than -1.
			if (builtinId >= 0)
				output.intAttribute("builtinId", builtinId);
			if (customBuiltin != -1)
				output.intAttribute("customBuiltin", customBuiltin);
			if (hidden != -1)
				output.intAttribute("hidden", hidden);
			if (iLevel >= 0)
				output.intAttribute("iLevel", iLevel);
			if (xfId >= 0)
				output.intAttribute("xfId", xfId);
			if (name != null)
				output.attribute("name", name);
			output.closeEmptyElement();
		}
	}

	public static class Row {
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
		public void writeTo(XmlWriter output) {
			output.startElement("colors");
			// Indexed colors win: when both lists are set, the MRU colors are not written. When
			// neither is set, an empty colors element is still written.
			if(this.indexedColors != null) {
				indexedColors.writeTo(output);
			} else if(this.mruColors != null) {
				this.mruColors.writeTo( output);
			}
			output.endElement();
		}

		public static class IndexedColors {
			List colors = new ArrayList();
			public void addColor(String rgbColor) {
				this.colors.add(rgbColor);
			}
			public void writeTo(XmlWriter output) {

				output.startElement("indexedColors");
				for (Iterator iter = colors.iterator(); iter.hasNext();) {
					String s = (String) iter.next();
					output.openEmptyElement("rgbColor").attribute("rgb", s).closeEmptyElement();
				}
				output.endElement();
			}
		}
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

	


	public static class SheetProperties {

		public void addStyle(TableStyle style) {
			this.styles.add(style);
		}

		public void writeTo(XmlWriter output) {
			// Optional attributes must come before endAttributes. count is taken from the list, so
			// it always matches the number of tableStyle children written.
			output.openElement("tableStyles");
			if(this.defaultPivotStyle != null)
				output.attribute("defaultPivotStyle", this.defaultPivotStyle);
			if(this.defaultTableStyle != null)
				output.attribute("defaultTableStyle", this.defaultTableStyle);
			output.intAttribute("count", this.styles.size());
			output.endAttributes();
			for (Iterator iter = styles.iterator(); iter.hasNext();) {
				
				TableStyle element = (TableStyle) iter.next();
				element.writeTo(output);
			}
			output.endElement();
		}

		public static class TableStyle {
			String name;
			int pivot = -1;
			int table = -1;
			List elements = new ArrayList();

			public void writeTo(XmlWriter output) {

				output.openElement("tableStyle");
				if (name != null)
					output.attribute("name", name);
				if (pivot != -1)
					output.intAttribute("pivot", pivot);
				if (table != -1)
					output.intAttribute("table", table);
				// count reflects elements.size() at write time, so elements added later are not
				// counted in this output.
				output.intAttribute("count", elements.size());
				output.endAttributes();

				for (Iterator iter = elements.iterator(); iter.hasNext();) {
					TableStyleElement e = (TableStyleElement) iter.next();
					e.writeTo(output);
				}
				output.endElement();
			}
			
			public static class TableStyleElement {
				int size = 1;
				String type;
				DifferentialFormat dxf;

				public void writeTo(XmlWriter output) {
					output.openEmptyElement("tableStyleElement");
					// size 1 is the default and is omitted. The dxfId comes from the referenced
					// format's id.
					if (dxf != null)
						output.intAttribute("dxfId", DifferentialFormat.getId(dxf));
					if (size != 1)
						output.intAttribute("size", size);
					if (type != null)
						output.attribute("type", type);

					output.closeEmptyElement();

				}
				
			}
		

		}
		String defaultPivotStyle;
		String defaultTableStyle;


		List styles = new ArrayList();
	}

	private static class PageMargins {

		private float header = 0.3f;
		private float footer = 0.3f;
		private float top = 0.75f;
		private float bottom = 0.75f;
		private float left = 0.7f;
		private float right = 0.7f;

		public void writeTo(XmlWriter output) {

			// Attributes are always written, in this fixed order. Unset margins take the defaults
			// above: 0.3 for header and footer, 0.75 for top and bottom, 0.7 for left and right.
			output.openEmptyElement("pageMargins").floatAttribute("header", header).floatAttribute("footer", footer).floatAttribute("top", top).floatAttribute("bottom", bottom)
					.floatAttribute("left", left).floatAttribute("right", right).closeEmptyElement();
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
}
