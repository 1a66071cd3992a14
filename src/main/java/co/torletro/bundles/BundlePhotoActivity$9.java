/*
 * Worker thread that markSeen starts only for a photo whose seen flag is false. It sets both the
 * seen and isNew columns of that photo's row to null, addressed by local _id.
 */
package co.torletro.bundles;

import android.content.ContentUris;
import android.content.ContentValues;

import co.torletro.api.model.Photo;
import co.torletro.content.BundleContentProvider;

import nl.qbusict.cupboard.CupboardFactory;

class BundlePhotoActivity$9 extends Thread {
        final BundlePhotoActivity activity;
        final Photo photo;

        BundlePhotoActivity$9(BundlePhotoActivity activity, Photo photo) {
            super();
            this.activity = activity;
            this.photo = photo;
        }

        @Override
        public void run() {
            // The 1 is only an initial capacity; the map grows to hold both columns.
            ContentValues values = new ContentValues(1);
            values.putNull("seen");
            values.putNull("isNew");
            CupboardFactory.cupboard().withContext(activity).update(ContentUris.withAppendedId(BundleContentProvider.getContentUri(Photo.class), photo._id.longValue()), values);
        }
    }
