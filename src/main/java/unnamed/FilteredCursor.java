/*
 * Builds, at construction, an index array that maps filtered positions to rows of the wrapped
 * cursor. Every move method converts its filtered position through that array, so getCount and
 * getPosition report filtered values.
 */
package unnamed;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Cursor wrapper that exposes only the rows whose first column contains the filter text.
 */
public final class FilteredCursor extends CursorWrapper
{
  /**
   * rowIndexes[k] is the wrapped row for filtered position k; only the first filteredCount entries
   * are meaningful.
   */
  private int[] rowIndexes;
  private int position = 0;
  private int filteredCount = 0;
  private String filter;
  private int columnIndex = 0;

  public FilteredCursor(Cursor cursor, String filter)
  {
    super(cursor);
    // Both the filter and each first-column value are lowercased, so "Star" matches a row reading
    // "star trek".
    this.filter = filter.toLowerCase();
    if (this.filter != "")
    {
      filteredCount = cursor.getCount();
      rowIndexes = new int[filteredCount];
      for (int i = 0; i < filteredCount; i++)
      {
        cursor.moveToPosition(i);
        if (cursor.getString(columnIndex).toLowerCase().contains(this.filter))
        {
          // position serves as the write index here, e.g. matches at rows 0 and 3 of 5 give
          // rowIndexes {0, 3, 0, 0, 0} and a count of 2.
          rowIndexes[position++] = i;
        }
      }
      filteredCount = position; // actual new count
      // position was the write index during the scan. Resetting it to -1 starts this cursor before
      // the first match, so that moveToNext reads it.
      position = -1;
      cursor.moveToFirst();
    }
    else
    {
      // Without filtering, each position maps to the row with the same index.
      filteredCount = cursor.getCount();
      rowIndexes = new int[filteredCount];
      for (int i = 0; i < filteredCount; i++)
      {
        rowIndexes[i] = i;
      }
      position = -1;
    }
  }

  @Override
  public final int getCount()
  {
    return filteredCount;
  }

  @Override
  public final int getPosition()
  {
    return position;
  }

  @Override
  public final boolean move(final int offset)
  {
    return this.moveToPosition(position + offset);
  }

  @Override
  public final boolean moveToFirst()
  {
    return this.moveToPosition(0);
  }

  @Override
  public final boolean moveToLast()
  {
    return this.moveToPosition(filteredCount - 1);
  }

  @Override
  public final boolean moveToNext()
  {
    return this.moveToPosition(position + 1);
  }

  @Override
  public final boolean moveToPosition(final int position)
  {
    // Out-of-range targets return false and leave position unchanged, so moveToNext past the last
    // match fails without moving.
    if (position >= filteredCount || position < 0)
    {
      return false;
    }
    boolean moved = super.moveToPosition(rowIndexes[position]);
    if (moved)
    {
      this.position = position;
    }
    return moved;
  }

  @Override
  public final boolean moveToPrevious()
  {
    return this.moveToPosition(position - 1);
  }
}
