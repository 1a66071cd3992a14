/*
 * Wraps the photo adapter with a single header row, building the header's holder from its own
 * layout and binding nothing into it.
 */
package co.torletro.photos;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import co.torletro.util.HeaderAdapter;

class PhotoPickerFragment$3 extends HeaderAdapter {
    final PhotoPickerFragment fragment;

    PhotoPickerFragment$3(final PhotoPickerFragment fragment, RecyclerView.Adapter adapter) {
        super(adapter);
        this.fragment = fragment;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {}

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header holder inflates its own layout, so this adapter needs no layout of its own.
        return PhotoPickerFragment$HeaderViewHolder.createHeaderViewHolder(parent);
    }
}
