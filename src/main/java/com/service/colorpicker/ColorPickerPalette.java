/*
 * Lays out ColorCells in a table with a fixed number of columns. setup stores the column count and
 * the click listener and must come before setColors. setColors throws away all rows and rebuilds
 * them from the color array, checking the cell whose color exactly equals the selection.
 */
package com.service.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ColorPickerPalette extends TableLayout {

   private int columns;
    public ColorCell.OnColorSelectedListener colorListener;

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(int size, int columns,
                      ColorCell.OnColorSelectedListener listener) {

        setStretchAllColumns(true);

        this.columns = columns;

        getResources();

        colorListener = listener;
    }

    private static void addCell(TableRow row, View cell, int tableRowIndex) {
        row.addView(cell);
    }

    public void setColors(int[] colors, int selectedColor) {
        if (colors == null) {
            return;
        }
        // Every call rebuilds from scratch, so moving the check mark means recreating every cell.
        removeAllViews();
        TableRow row = createRow();
        int tableRowIndex = 0;
        int cellCount =  0;
        for (int color : colors) {

            addCell(row, createColorCell(color, selectedColor), tableRowIndex);
            // When a row is full, it is added and a fresh one is started: with 10 colors and 6
            // columns, the first row takes colors 1 to 6.
            if (++cellCount == columns) {
                addView(row);
                row = createRow();
                cellCount = 0;
                tableRowIndex++;
            }
        }
        // The last row is padded with empty image views so the stretched columns line up: 4
        // leftover colors get 2 blanks.
        if (cellCount > 0) {
            // Finish off the row, adding some empty columns.
            while (cellCount != columns) {
                addCell(row, createEmptyCell(), tableRowIndex);
                cellCount++;
            }
            addView(row);
        }
    }

    private TableRow createRow() {
        TableRow row = new TableRow(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(params);

        row.setGravity(Gravity.CENTER_HORIZONTAL);
        return row;
    }

    private ColorCell createColorCell(int color, int selectedColor) {
        return new ColorCell(getContext(), color, color == selectedColor, colorListener);
    }

    private ImageView createEmptyCell() {
        ImageView colorCell = new ImageView(getContext());
        return colorCell;
    }
}
