package spreadsheet;

import android.app.Activity;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns a cursor is written to a sheet with (FileUtils.writeSheet): the cursor field, the
 * column title and its width. The title row, the header row and the sheet name are set through
 * the public fields.
 */
public class Alignment {
    /** A column width of 1 stands for this many characters. */
    private static final float CHARACTERS_PER_WIDTH = 5f;

    public boolean showHeader;
    public boolean forImport;
    public String title;
    public String sheetName;

    private final List<String> fields = new ArrayList<>();
    private final List<Object> titles = new ArrayList<>();
    private final List<Float> widths = new ArrayList<>();

    public Alignment(Activity activity, Cursor cursor) {
    }

    public void addColumn(String field, int titleRes, float width) {
        add(field, titleRes, width);
    }

    public void addColumn(String field, String title, float width) {
        add(field, title, width);
    }

    /** A column with no title. */
    public void addColumn(String field, float width) {
        add(field, null, width);
    }

    private void add(String field, Object title, float width) {
        fields.add(field);
        titles.add(title);
        widths.add(width);
    }

    public int getColumnCount() {
        return fields.size();
    }

    public String getField(int index) {
        return fields.get(index);
    }

    /** The title given as text or as a string resource; "" for none. */
    public String getTitle(Activity activity, int index) {
        Object title = titles.get(index);
        if (title instanceof Integer) {
            return activity.getString((Integer) title);
        }
        return title == null ? "" : (String) title;
    }

    /** The width in characters, as the sheet's cols element takes it. */
    public float getWidth(int index) {
        return widths.get(index) * CHARACTERS_PER_WIDTH;
    }
}
