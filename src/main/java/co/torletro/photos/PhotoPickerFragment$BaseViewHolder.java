/*
 * Common holder type for the grid's header and photo tiles, so the photo adapter works with one
 * holder type.
 */
package co.torletro.photos;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class PhotoPickerFragment$BaseViewHolder extends RecyclerView.ViewHolder {

    public PhotoPickerFragment$BaseViewHolder(View itemView) {
        super(itemView);
    }
}
