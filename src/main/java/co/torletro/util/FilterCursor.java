/*
 * Presents a cursor with some underlying rows hidden. The keys of skippedPositions are underlying
 * positions to skip, and the count drops by their number. Each move method steps past those rows,
 * and position arguments are mapped from filtered to underlying numbering.
 */
package co.torletro.util;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.SparseIntArray;

public class FilterCursor extends CursorWrapper {

    private SparseIntArray skippedPositions;

    protected FilterCursor(Cursor cursor, SparseIntArray skippedPositions) {
        super(cursor);
        this.skippedPositions = skippedPositions;
    }


    @Override
    public int getCount() {
        return super.getCount() - skippedPositions.size();
    }

    @Override
    public boolean moveToNext() {
        boolean moved = super.moveToNext();
        // A row counts as skipped here only when its stored value is zero or more.
        while (moved && skippedPositions.get(super.getPosition(), -1) > -1) {
            moved = super.moveToNext();
        }
        return moved;
    }

    @Override
    public boolean moveToPosition(int position) {
        int offset = 0;
        // Keys are kept in ascending order, so each skipped key at or before the shifted target
        // pushes it one row further; with keys 1 and 3, filtered position 2 maps to underlying 4.
        for (int i = 0; i < skippedPositions.size() && skippedPositions.keyAt(i) <= position + offset; i++) {
            offset++;
        }
        return super.moveToPosition(position + offset);
    }

    @Override
    public boolean moveToPrevious() {
        boolean moved = super.moveToPrevious();
        while (moved && skippedPositions.get(super.getPosition(), -1) > -1) {
            moved = super.moveToPrevious();
        }
        return moved;
    }

    @Override
    public boolean moveToLast() {
        boolean moved = super.moveToLast();
        while (moved && skippedPositions.get(super.getPosition(), -1) > -1) {
            moved = moveToPrevious();
        }
        return moved;
    }

    @Override
    public boolean moveToFirst() {
        boolean moved = super.moveToFirst();
        while (moved && skippedPositions.get(super.getPosition(), -1) > -1) {
            moved = super.moveToNext();
        }
        return moved;
    }

}
