/*
 * Undo action of the snackbar shown after a delete inside the pager. It puts the deleted photo's
 * old index back into photoPosition and flags a pending restore. It then clears the delete date
 * and restarts loader 0, so onLoadFinished rebuilds the pager and animates back to that index.
 */
package co.torletro.bundles;

import android.support.v4.app.LoaderManager;

import co.torletro.api.model.Photo;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

class BundlePhotoActivity$6 implements ActionClickListener {
        final BundlePhotoActivity activity;
        final LoaderManager manager;
        final Photo photo;
        final int position;

        BundlePhotoActivity$6(BundlePhotoActivity activity, int position, Photo photo, LoaderManager manager) {
            this.activity = activity;
            this.position = position;
            this.photo = photo;
            this.manager = manager;
        }

        @Override
        public void onActionClicked(Snackbar snackbar) {
            activity.photoPosition = position;
            activity.restorePending = true;
            BundlePhotoActivity.undeletePhoto(activity, photo);
            manager.restartLoader(0, null, activity);
        }
    }
