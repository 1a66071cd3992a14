package co.torletro.widget;

import android.view.View;

/**
 * Receives taps on the rows of a list adapter.
 */
public interface OnItemClickListener {
    /**
     * position is the adapter position captured when the row was bound.
     */
    void onItemClick(int position, View view);
}
