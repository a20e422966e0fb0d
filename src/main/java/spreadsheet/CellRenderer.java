package spreadsheet;

import android.database.Cursor;

/**
 * Callbacks of a sheet filled from a cursor row by row (FileUtils.writeSheet). column is the
 * cursor's column index, index the sheet column it goes to.
 */
public interface CellRenderer {
    /** A header cell has been written for the column. */
    void onCell(StyleSheet.Sheet sheet, Cursor cursor, int column, StyleSheet.Sheet.Cell cell, StyleSheet.Sheet.Row row);

    /** The column of the current record has been handled. */
    void onRow(StyleSheet.Sheet sheet, Cursor cursor, int column, int index, StyleSheet.Sheet.Row row);

    /** True when the renderer wrote the cell itself (or leaves it empty), so the default value is not written. */
    boolean isHidden(StyleSheet.Sheet sheet, Cursor cursor, int column, int index, StyleSheet.Sheet.Row row);
}
