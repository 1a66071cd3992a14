/*
 * Undo action for the snackbar that showUndoSnackbar shows. A click clears the photo's delete date
 * through undeletePhoto, using the activity this listener was built with as the context.
 */
package co.torletro.bundles;

import android.app.Activity;

import co.torletro.api.model.Photo;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

final class BundlePhotoActivity$1 implements ActionClickListener {
        final Activity activity;
        final Photo photo;

        BundlePhotoActivity$1(Activity activity, Photo photo) {
            this.activity = activity;
            this.photo = photo;
        }

        @Override
        public void onActionClicked(Snackbar snackbar) {
            BundlePhotoActivity.undeletePhoto(activity, photo);
        }
    }
