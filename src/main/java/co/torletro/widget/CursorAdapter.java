/*
 * Item count and row ids come from the current cursor, and swapping cursors redraws the whole
 * list. Each click listener forwards its row's position to one shared item-click listener.
 */
package co.torletro.widget;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter over a cursor. Subclasses create and bind their holders; the cursor is
 * moved to the row before each bind. The adapter never closes a cursor, its loader owns it.
 */
public abstract class CursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Null until the first swap; a null cursor gives a count of zero.
     */
    protected Cursor cursor;

    private OnItemClickListener onItemClickListener;

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * The position is captured when the listener is made, so it is rebuilt on each bind;
     * setOnItemClickListener must be called before any click.
     */
    protected View.OnClickListener createClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position, v);
            }
        };
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        // This moves the shared cursor, and it throws if the rows lack an _id column.
        cursor.moveToPosition(position);
        return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Once the cursor is positioned here, bindHolder reads the current row without moving the
        // cursor.
        cursor.moveToPosition(position);
        bindHolder(holder, position, cursor);
    }

    @Override
    public void onViewRecycled(VH holder) {
        recycleHolder(holder);
    }

    public abstract VH createHolder(ViewGroup parent, int viewType);

    public abstract void bindHolder(VH holder, int position, Cursor cursor);

    public void recycleHolder(VH holder) {
    }
}
