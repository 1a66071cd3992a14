/*
 * Holder for a photo tile: it binds its image view by id and makes the whole tile clickable,
 * forwarding clicks with the header-adjusted index.
 */
package co.torletro.photos;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.torletro.R;

class PhotoPickerFragment$ImageViewHolder extends PhotoPickerFragment$BaseViewHolder {
    @InjectView(R.id.bundle_photo) public ImageView image;

    public PhotoPickerFragment$ImageViewHolder(PhotoPickerFragment$OnPhotoClickListener listener, View itemView) {
        super(itemView);
        // Binding must come before any use of image, which the adapter reads when loading the
        // thumbnail.
        ButterKnife.inject(this, itemView);
        itemView.setOnClickListener(new PhotoPickerFragment$ImageViewHolder$1(this, listener));
    }
}
