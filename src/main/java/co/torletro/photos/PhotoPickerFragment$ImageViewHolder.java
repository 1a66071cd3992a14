package co.torletro.photos;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

/**
 * Grid cell holding one thumbnail.
 */
class PhotoPickerFragment$ImageViewHolder extends PhotoPickerFragment$BaseViewHolder {
    @InjectView(2131689677) public ImageView image;

    public PhotoPickerFragment$ImageViewHolder(PhotoPickerFragment$OnPhotoClickListener listener, View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        itemView.setOnClickListener(new PhotoPickerFragment$ImageViewHolder$1(this, listener));
    }
}
