/*
 * Holder for the grid's header row, created by a factory that inflates the header layout.
 */
package co.torletro.photos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.torletro.R;

class PhotoPickerFragment$HeaderViewHolder extends PhotoPickerFragment$BaseViewHolder {

    public PhotoPickerFragment$HeaderViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates against the parent so the view gets the parent's layout params, with attachToRoot
     * false because the RecyclerView attaches the view itself.
     */
    public static PhotoPickerFragment$HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PhotoPickerFragment$HeaderViewHolder(inflater.inflate(R.layout.item_pick_photo_header, parent, false));
    }
}
