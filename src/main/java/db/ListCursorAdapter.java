/*
 * Adds fast-scroll sections to a SimpleCursorAdapter by passing each section query to a
 * SortableAlphabetIndexer that follows the adapter's cursor.
 */
package db;

import android.content.Context;
import android.database.Cursor;
import android.widget.SectionIndexer;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import app.list.SortableAlphabetIndexer;

/**
 * A SimpleCursorAdapter whose rows are indexed by the first letter of one column, for the fast
 * scroll of the publisher lists.
 */
public class ListCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {
	private final SortableAlphabetIndexer indexer;

	public ListCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags,
			String indexColumn) {
		super(context, layout, c, from, to, flags);
		// The alphabet gives 27 sections: a space, then A to Z.
		indexer = new SortableAlphabetIndexer(c, indexColumn, " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}

	@Override
	public Cursor swapCursor(Cursor c) {
		// The indexer moves to the new cursor first, so its sections match the rows the adapter
		// shows; the old cursor is returned, not closed.
		indexer.setCursor(c);
		return super.swapCursor(c);
	}

	public void setFilterText(String column) {
		// Despite its name, this only changes the column the indexer sorts by.
		indexer.setSortColumn(column);
	}

	@Override
	public Object[] getSections() {
		return indexer.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return indexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return indexer.getSectionForPosition(position);
	}
}
