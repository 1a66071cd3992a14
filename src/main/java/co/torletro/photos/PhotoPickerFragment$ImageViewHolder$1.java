/*
 * Turns a click on a photo tile into a photo click for the listener.
 */
package co.torletro.photos;

import android.view.View;

class PhotoPickerFragment$ImageViewHolder$1 implements View.OnClickListener {
    final PhotoPickerFragment$ImageViewHolder holder;
    final PhotoPickerFragment$OnPhotoClickListener listener;

    PhotoPickerFragment$ImageViewHolder$1(final PhotoPickerFragment$ImageViewHolder holder, PhotoPickerFragment$OnPhotoClickListener listener) {
        super();
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Subtracts one for the header row, so the tile at adapter position 1 reports photo index
        // 0, matching the cursor positions the photo adapter uses.
        this.listener.onPhotoClick(this.holder.getPosition() - 1);
    }
}
