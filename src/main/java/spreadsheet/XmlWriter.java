package spreadsheet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Writes one XML part of the workbook package into memory. Every call returns this writer, so
 * calls can be chained. A start tag stays open after startElement or startEmptyElement, so the
 * attribute calls that follow go into it; the next element, text or end call closes it (with ">"
 * for an element that gets content, "/>" for an empty one).
 */
public class XmlWriter {
    private static final int NONE = 0;
    private static final int OPEN_START = 1;
    private static final int OPEN_EMPTY = 2;

    private final StringBuilder out = new StringBuilder();
    private final List<String> names = new ArrayList<>();
    private int pending = NONE;
    private int indent = 0;
    private boolean escaping = true;
    private boolean savedEscaping = true;

    public XmlWriter() {
        this(true);
    }

    /**
     * Starts the part with the XML declaration; standalone adds standalone="yes" to it.
     */
    public XmlWriter(boolean standalone) {
        out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"");
        if (standalone) {
            out.append(" standalone=\"yes\"");
        }
        out.append("?>\n");
    }

    private void closePending() {
        if (pending == OPEN_START) {
            out.append('>');
        } else if (pending == OPEN_EMPTY) {
            out.append("/>");
        }
        pending = NONE;
    }

    private String escape(String text) {
        if (text == null) {
            return "";
        }
        if (!escaping) {
            return text;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Writes the root element with its default namespace; the root is closed by endElement. */
    public XmlWriter startDocument(String root, String namespace) {
        return startElement(root).attribute("xmlns", namespace);
    }

    public XmlWriter startElement(String name) {
        closePending();
        out.append('<').append(name);
        names.add(name);
        pending = OPEN_START;
        return this;
    }

    /** An element without content; attributes may follow, and the next call closes it. */
    public XmlWriter startEmptyElement(String name) {
        closePending();
        out.append('<').append(name);
        pending = OPEN_EMPTY;
        return this;
    }

    public XmlWriter closeStartTag() {
        closePending();
        return this;
    }

    public XmlWriter endEmptyElement() {
        if (pending == OPEN_START) {
            names.remove(names.size() - 1);
        }
        out.append("/>");
        pending = NONE;
        return this;
    }

    /** Ends the innermost open element; one that got no content is written as an empty tag. */
    public XmlWriter endElement() {
        String name = names.remove(names.size() - 1);
        if (pending == OPEN_START) {
            out.append("/>");
            pending = NONE;
        } else {
            closePending();
            out.append("</").append(name).append('>');
        }
        return this;
    }

    /** While indented, each attribute goes on its own line. */
    public XmlWriter indent() {
        indent++;
        return this;
    }

    public XmlWriter unindent() {
        indent--;
        return this;
    }

    public XmlWriter attribute(String name, String value) {
        out.append(indent > 0 ? "\n    " : " ").append(name).append("=\"").append(escape(value)).append('"');
        return this;
    }

    public XmlWriter attribute(String name, int value) {
        return attribute(name, String.valueOf(value));
    }

    public XmlWriter floatAttribute(String name, float value) {
        return attribute(name, String.valueOf(value));
    }

    public XmlWriter writeText(String text) {
        closePending();
        out.append(escape(text));
        return this;
    }

    public XmlWriter textElement(String name, String text) {
        return startElement(name).closeStartTag().writeText(text).endElement();
    }

    public XmlWriter textElement(String name, int value) {
        return textElement(name, String.valueOf(value));
    }

    public XmlWriter textElement(String name, double value) {
        return textElement(name, String.valueOf(value));
    }

    public XmlWriter textElementWithAttribute(String name, String attribute, String value, String text) {
        return startElement(name).attribute(attribute, value).closeStartTag().writeText(text).endElement();
    }

    /** An empty element with one attribute, such as sz val="10". */
    public XmlWriter valueElement(String name, String attribute, String value) {
        return startEmptyElement(name).attribute(attribute, value).endEmptyElement();
    }

    public XmlWriter valueElement(String name, String attribute, int value) {
        return valueElement(name, attribute, String.valueOf(value));
    }

    public XmlWriter valueElement(String name, String attribute, float value) {
        return valueElement(name, attribute, String.valueOf(value));
    }

    /** Text written while escaping is off goes out as given (it was escaped before). */
    public XmlWriter setEscaping(boolean escaping) {
        this.savedEscaping = this.escaping;
        this.escaping = escaping;
        return this;
    }

    /** Gives back the escaping setEscaping replaced; force turns escaping on whatever it was. */
    public XmlWriter restoreEscaping(boolean force) {
        this.escaping = force || savedEscaping;
        return this;
    }

    /** Ends any element still open and stores the part in the zip under partName. */
    public void writeEntry(ZipOutputStream zip, String partName) throws IOException {
        while (!names.isEmpty()) {
            endElement();
        }
        closePending();
        writeBytesEntry(zip, partName, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void writeBytesEntry(ZipOutputStream zip, String partName, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(partName));
        if (data != null) {
            zip.write(data);
        }
        zip.closeEntry();
    }

    /**
     * A parser over the current zip entry, standing on the root start tag. Namespaces are not
     * processed, so names keep their prefixes ("xdr:wsDr"). The zip stream is left open for the
     * next entry.
     */
    public static XmlPullParser createParser(ZipInputStream zip) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new EntryStream(zip), null);
        parser.nextTag();
        return parser;
    }

    /**
     * Reads the element the parser stands on, with its attributes, text and children, and leaves
     * the parser on its end tag.
     */
    public static DrawingGroup readElement(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, name);
        DrawingGroup group = new DrawingGroup(name);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            group.elements.add(new DrawingGroup.DrawingElement(parser.getAttributeName(i), parser.getAttributeValue(i)));
        }
        StringBuilder text = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (group.children == null) {
                    group.children = new ArrayList();
                }
                group.children.add(readElement(parser, parser.getName()));
            } else if (parser.getEventType() == XmlPullParser.TEXT && !parser.isWhitespace()) {
                if (text == null) {
                    text = new StringBuilder();
                }
                text.append(parser.getText());
            }
        }
        if (text != null) {
            group.text = text.toString();
        }
        return group;
    }

    /** Keeps the parser from closing the zip stream. */
    private static class EntryStream extends InputStream {
        private final InputStream in;

        EntryStream(InputStream in) {
            this.in = in;
        }

        @Override
        public int read() throws IOException {
            return in.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return in.read(b, off, len);
        }

        @Override
        public void close() {
        }
    }

    /** An element kept as read: its attributes (elements), text and child elements. */
    public static class DrawingGroup {
        final String name;
        private String text;
        public List elements = new ArrayList();
        public List children;

        public DrawingGroup(String name) {
            this.name = name;
        }

        public DrawingGroup copy() {
            DrawingGroup group = new DrawingGroup(name);
            group.text = text;
            group.elements.addAll(elements);
            if (children != null) {
                group.children = new ArrayList();
                for (Object child : children) {
                    group.children.add(((DrawingGroup) child).copy());
                }
            }
            return group;
        }

        public void write(XmlWriter writer) {
            writer.startElement(name);
            for (Object element : elements) {
                ((DrawingElement) element).write(writer);
            }
            if (text != null) {
                writer.writeText(text);
            }
            if (children != null) {
                for (Object child : children) {
                    ((DrawingGroup) child).write(writer);
                }
            }
            writer.endElement();
        }

        /** One attribute of a kept element. */
        public static class DrawingElement {
            private final String name;
            private final String value;

            public DrawingElement(String name, String value) {
                this.name = name;
                this.value = value;
            }

            public void write(XmlWriter writer) {
                writer.attribute(name, value);
            }
        }
    }
}
