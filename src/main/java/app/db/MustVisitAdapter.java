package app.db;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * A SimpleCursorAdapter with two row layouts: rows whose _id is 0 or less are group headers and
 * use the header layout; the other rows use the item layout. Both bind the same columns; a view
 * missing from a layout is skipped.
 */
public class MustVisitAdapter extends SimpleCursorAdapter {
	private final int headerLayout;

	public MustVisitAdapter(Context context, int itemLayout, int headerLayout, Cursor c, String[] from, int[] to) {
		super(context, itemLayout, c, from, to, 0);
		this.headerLayout = headerLayout;
	}

	public static boolean isHeaderId(long id) {
		return id <= 0;
	}

	private boolean isHeader(Cursor cursor) {
		return isHeaderId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Cursor cursor = (Cursor) getItem(position);
		return cursor != null && isHeader(cursor) ? 1 : 0;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		if (isHeader(cursor))
			return LayoutInflater.from(context).inflate(headerLayout, parent, false);
		return super.newView(context, cursor, parent);
	}
}
