/*
 * Records a photo whose original still needs uploading, keeping the photo's content Uri and
 * orientation.
 */
package co.torletro.model;

import android.content.ContentUris;
import android.net.Uri;

import co.torletro.api.model.Photo;
import co.torletro.content.CupboardContentProvider;

public class PendingOriginalUpload {
    public Long _id;
    public Uri localUri;
    public Integer orientation;

    public PendingOriginalUpload() {
    }

    public PendingOriginalUpload(Photo photo) {
        // Only a persisted photo has an _id, and both this record's _id and the Uri need it.
        if (photo._id == null) throw new IllegalStateException("Photo is not persisted");
        // reuse the photo's _id as _id
        this._id = photo._id;
        // Appends the photo's _id to the Photo content Uri, so _id 42 gives a Uri ending in /42.
        localUri = ContentUris.withAppendedId(CupboardContentProvider.getContentUri(Photo.class), photo._id);
        orientation = photo.orientation;
    }
}
