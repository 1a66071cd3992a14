/*
 * Background job behind savePhoto. It re-reads the stored photo by its local id, copies only the
 * edited caption onto it, sets syncStatus to 1, writes the whole row back and requests a sync.
 */
package co.torletro.bundles;

import android.content.ContentUris;

import co.torletro.api.model.Photo;
import co.torletro.content.BundleContentProvider;
import co.torletro.sync.SyncHelper;

import nl.qbusict.cupboard.CupboardFactory;

class BundlePhotoActivity$11 implements Runnable {
        final BundlePhotoActivity activity;
        final Photo photo;

        BundlePhotoActivity$11(BundlePhotoActivity activity, Photo photo) {
            this.activity = activity;
            this.photo = photo;
        }

        @Override
        public void run() {
            // Starting from the stored row keeps every other column as the provider has it; only
            // the caption comes from the photo that was passed in.
            Photo dbPhoto = CupboardFactory.cupboard().withContext(activity).get(ContentUris.withAppendedId(BundleContentProvider.getContentUri(Photo.class), photo._id.longValue()), Photo.class);
            dbPhoto.caption = photo.caption;
            dbPhoto.syncStatus = 1;
            CupboardFactory.cupboard().withContext(activity).put(BundleContentProvider.getContentUri(Photo.class), dbPhoto);
            SyncHelper.requestSync(activity, false, false);
        }
    }
