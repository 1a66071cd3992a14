/*
 * Observer on the wrapped adapter that passes its whole-set and range-changed notifications up to
 * the HeaderAdapter; wrapped items 2 to 4 become positions 3 to 5 there.
 */
package co.torletro.util;

import android.support.v7.widget.RecyclerView;

class HeaderAdapter$1 extends RecyclerView.AdapterDataObserver {
    final HeaderAdapter headerAdapter;

    HeaderAdapter$1(HeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
    }


    public void onChanged() {
        headerAdapter.notifyDataSetChanged();
    }

    // shifts the range by one to account for the header
    public void onItemRangeChanged(int positionStart, int itemCount) {
        headerAdapter.notifyItemRangeChanged(positionStart + 1, itemCount);
    }
}
