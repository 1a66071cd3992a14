/*
 * Background job behind likePhoto. It writes the like flag and like count into the photo's row,
 * stores a PhotoLikeUpdate record carrying the local and server ids and the flag, and then
 * requests a sync.
 */
package co.torletro.bundles;

import android.content.ContentUris;
import android.content.ContentValues;

import co.torletro.api.model.Photo;
import co.torletro.content.BundleContentProvider;
import co.torletro.model.PhotoLikeUpdate;
import co.torletro.sync.SyncHelper;

import nl.qbusict.cupboard.CupboardFactory;

class BundlePhotoActivity$10 implements Runnable {
        final BundlePhotoActivity activity;
        final boolean like;
        final Photo photo;
        final ContentValues values;

        BundlePhotoActivity$10(BundlePhotoActivity activity, Photo photo, ContentValues values, boolean like) {
            this.activity = activity;
            this.photo = photo;
            this.values = values;
            this.like = like;
        }

        @Override
        public void run() {
            // The row is addressed by the photo's local _id appended to the Photo content URI. The
            // values hold hasLiked and likes as likePhoto prepared them.
            CupboardFactory.cupboard().withContext(activity).update(ContentUris.withAppendedId(BundleContentProvider.getContentUri(Photo.class), photo._id.longValue()), values);
            PhotoLikeUpdate likeUpdate = new PhotoLikeUpdate();
            likeUpdate._id = photo._id;
            // A photo with no server id yet is recorded with photoId 0 rather than null.
            likeUpdate.photoId = photo.id != null ? photo.id : 0;
            likeUpdate.like = like;
            CupboardFactory.cupboard().withContext(activity).put(BundleContentProvider.getContentUri(PhotoLikeUpdate.class), likeUpdate);
            SyncHelper.requestSync(activity, false, false);
        }
    }
