/*
 * Grid adapter over a media store image cursor that shows each image as a square thumbnail and
 * tracks which cursor positions are selected. Binding reads the row into a MediaImage, caches it
 * by position and starts a thumbnail load; recycling drops the cache entry. setSelected turns the
 * cached or freshly read row into a Photo kept in a position-keyed sparse array.
 * getSelectedPhotos, getSelectedPositions and restoreSelection move that selection out and back in
 * as parallel lists in ascending position order.
 */
package co.torletro.photos;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Checkable;

import co.torletro.R;
import co.torletro.api.model.Photo;
import co.torletro.util.MediaStoreUtil;
import co.torletro.widget.CursorAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;

class PhotoPickerFragment$PhotoAdapter extends CursorAdapter<PhotoPickerFragment$BaseViewHolder> {
    private Cupboard cupboard = new Cupboard();
    /**
     * Selected photos keyed by cursor position; SparseArrayCompat keeps its keys sorted, which
     * gives the two getters below the same order.
     */
    private SparseArrayCompat<Photo> selectedPhotos = new SparseArrayCompat(256);
    /**
     * Rows read during binding, keyed by position, so selecting a tile that is on screen needs no
     * second cursor read.
     */
    private SparseArrayCompat<PhotoPickerFragment$MediaImage> mediaImages = new SparseArrayCompat(32);
    private final PhotoPickerFragment$OnPhotoClickListener clickListener;
    final PhotoPickerFragment fragment;
    private Context context;

    public PhotoPickerFragment$PhotoAdapter(PhotoPickerFragment fragment, Context context, PhotoPickerFragment$OnPhotoClickListener clickListener) {
        this.fragment = fragment;
        // Keeps the application context rather than the activity passed in.
        this.context = context.getApplicationContext();
        this.cupboard.register(PhotoPickerFragment$MediaImage.class);
        this.clickListener = clickListener;
    }

    @Override
    public void bindHolder(PhotoPickerFragment$BaseViewHolder holder, int position, Cursor cursor) {
        // The thumbnail edge is a third of the screen width to fit the three columns; on a
        // 1080-pixel-wide screen each image is decoded at 360 by 360.
        int size = this.context.getResources().getDisplayMetrics().widthPixels / 3;
        // The tile view must implement Checkable; its checked state mirrors whether this position
        // is in the selection.
        boolean selected = this.selectedPhotos.get(position) != null;
        ((Checkable)holder.itemView).setChecked(selected);
        PhotoPickerFragment$MediaImage image = this.cupboard.withCursor(cursor).get(PhotoPickerFragment$MediaImage.class);
        // Cached so setSelected can build a Photo without moving the cursor.
        this.mediaImages.put(position, image);
        // Loads the image by its media store content URI, center-cropped to the square size, into
        // the tile's image view.
        Picasso.with(this.context).load(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image._id.longValue())).resize(size, size).centerCrop().into(((PhotoPickerFragment$ImageViewHolder)holder).image);
    }

    @Override
    public PhotoPickerFragment$ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PhotoPickerFragment$ImageViewHolder(this.clickListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bundle_photo, parent, false));
    }

    private PhotoPickerFragment$MediaImage loadMediaImage(int position) {
        // Moves the shared adapter cursor to the position before reading; used only when
        // setSelected finds no cached row.
        this.cursor.moveToPosition(position);
        return this.cupboard.withCursor(this.cursor).get(PhotoPickerFragment$MediaImage.class);
    }

    @Override
    public void recycleHolder(PhotoPickerFragment$BaseViewHolder holder) {
        super.recycleHolder(holder);
        // Removing an absent key does nothing, so recycling a tile whose row was never cached is
        // harmless.
        this.mediaImages.remove(holder.getAdapterPosition());
    }

    public void setSelected(int position, boolean selected) {
        // Selecting builds a full Photo from the row so the selection can go to the host without
        // the cursor; deselecting just removes the entry.
        if(selected) {
            PhotoPickerFragment$MediaImage image = this.mediaImages.get(position);
            if(image == null) {
                image = this.loadMediaImage(position);
            }

            Photo photo = new Photo();
            photo.localUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image._id);
            photo.latitude = image.latitude;
            photo.longitude = image.longitude;
            photo.date = image.datetaken;
            photo.orientation = image.orientation;
            photo.localIdentifier = MediaStoreUtil.encodeKey(image._id, image.datetaken, image.bucket_id);
            // Selecting an already selected position replaces its entry, so a position is never
            // counted twice.
            this.selectedPhotos.put(position, photo);
        } else {
            this.selectedPhotos.remove(position);
        }

        // Rebinds the tile so its checked state updates.
        this.notifyItemChanged(position);
    }

    public boolean isSelected(int position) {
        return this.selectedPhotos.get(position, null) != null;
    }

    public List<Photo> getSelectedPhotos() {
        // Values in ascending key order, matching getSelectedPositions index by index; the list is
        // empty when nothing is selected.
        ArrayList photos = new ArrayList(this.selectedPhotos.size());

        for(int i = 0; i < this.selectedPhotos.size(); ++i) {
            photos.add(this.selectedPhotos.valueAt(i));
        }

        return photos;
    }

    /**
     * Keys in ascending order; callers compare the length with zero to test for any selection.
     */
    public int[] getSelectedPositions() {
        int[] positions = new int[this.selectedPhotos.size()];

        for(int i = 0; i < this.selectedPhotos.size(); ++i) {
            positions[i] = this.selectedPhotos.keyAt(i);
        }

        return positions;
    }

    /**
     * Replaces the whole selection, pairing positions[i] with selectedPhotos.get(i), so the list
     * needs at least as many entries as the array, and an empty array clears the selection. For
     * example, positions {2, 7} with photos [a, b] selects a at 2 and b at 7.
     */
    public void restoreSelection(List<Photo> selectedPhotos, int[] positions) {
        this.selectedPhotos.clear();

        for(int i = 0; i < positions.length; ++i) {
            this.selectedPhotos.put(positions[i], selectedPhotos.get(i));
        }

        // Before a cursor arrives there is nothing bound to refresh; later binding reads the
        // restored selection anyway.
        if(this.cursor != null) {
            this.notifyItemRangeChanged(0, this.cursor.getCount());
        }

    }
}
