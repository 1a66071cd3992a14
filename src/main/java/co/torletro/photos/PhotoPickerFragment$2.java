/*
 * Sizes grid cells so the header row at adapter position 0 fills the whole row while every photo
 * takes one column.
 */
package co.torletro.photos;

import android.support.v7.widget.GridLayoutManager;

class PhotoPickerFragment$2 extends GridLayoutManager.SpanSizeLookup {
    final PhotoPickerFragment fragment;
    final GridLayoutManager manager;

    PhotoPickerFragment$2(final PhotoPickerFragment fragment, GridLayoutManager manager) {
        super();
        this.fragment = fragment;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        // With the three-column manager, position 0 returns 3 and any other position returns 1.
        return position == 0?this.manager.getSpanCount():1;
    }
}
