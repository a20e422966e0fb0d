/*
 * An AlphabetIndexer that can find its column by name and handles columns sorted either way. On
 * each setCursor it resolves the named column again and compares the first and last values. When
 * the order is descending, it negates comparisons and reverses its alphabet and its section list.
 * Section queries return 0 or null while the cursor is missing or closed, or while no column name
 * is set.
 */
package app.list;

import android.database.Cursor;
import android.widget.AlphabetIndexer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SortableAlphabetIndexer extends AlphabetIndexer
{
	private String columnName = null;
	boolean descending;

	public SortableAlphabetIndexer(Cursor cursor, int sortedColumnIndex, CharSequence alphabet)
	{
		super(cursor, sortedColumnIndex, alphabet);
		// An alphabet whose first character sorts after its last, such as Z to A, starts in
		// descending mode.
		descending = alphabet.length() > 0 && alphabet.charAt(0) > alphabet.charAt(alphabet.length() - 1);
	}

	public SortableAlphabetIndexer(Cursor cursor, String sortedColumnName, CharSequence alphabet)
	{
		// Starts with column 0, then switches to the named column. The index becomes -1 when the
		// name is absent or the cursor is missing or closed.
		this(cursor, 0, alphabet);
		setSortColumn(sortedColumnName);
	}

	private int getSortColumnIndex()
	{
		return mDataCursor != null && !mDataCursor.isClosed() && columnName != null ? mDataCursor.getColumnIndex(columnName) : -1;
	}

	public void setColumnIndex(int index)
	{
		mColumnIndex = index;
	}

	public void setSortColumn(String s)
	{
		columnName = s;
		setColumnIndex(getSortColumnIndex());
	}

	@Override
	protected int compare(String first, String second)
	{
		// Nulls sort last when ascending and first when descending. Other results are negated when
		// descending, so the base class's search follows reversed data.
		if (first == null)
			return descending ? -1 : 1;
		else if (second == null)
			return descending ? 1 : -1;
		else
			return super.compare(first, second) * (descending ? -1 : 1);
	}

	@Override
	public int getPositionForSection(int section)
	{
		if (mDataCursor == null || mDataCursor.isClosed() || columnName == null)
			return 0;
		return super.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position)
	{
		if (mDataCursor == null || mDataCursor.isClosed() || columnName == null)
			return 0;
		return super.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections()
	{
		if (mDataCursor == null || mDataCursor.isClosed() || columnName == null)
			return null;
		return super.getSections();
	}

	@Override
	public void setCursor(Cursor cursor)
	{
		super.setCursor(cursor);
		if (cursor != null)
		{
			// The column index is refreshed only when a name was set; an index-only indexer keeps
			// its index.
			if (columnName != null)
				setColumnIndex(getSortColumnIndex());
			if (mColumnIndex >= 0)
			{
				// Only the first and last values decide. A null last value, or a first value
				// greater than the last ignoring case, means descending; an empty cursor or a null
				// first value means ascending. The original position is restored afterwards.
				boolean descending = false;
				if (cursor.getCount() > 0)
				{
					int originalPosition = cursor.getPosition();
					cursor.moveToFirst();
					String s = cursor.getString(mColumnIndex);
					if (s != null)
					{
						cursor.moveToLast();
						String last = cursor.getString(mColumnIndex);
						descending = last == null || s.compareToIgnoreCase(last) > 0;
					}
					cursor.moveToPosition(originalPosition);
				}
				if (this.descending != descending)
				{
					this.descending = descending;
					// Arrays.asList writes through, so reversing the list reverses the base
					// class's section array in place.
					mAlphabet = new StringBuilder(mAlphabet).reverse().toString();
					Object[] sections = super.getSections();
					List l = Arrays.asList(sections);
					Collections.reverse(l);
					l.toArray(sections);
				}
			}
		}
	}
}
