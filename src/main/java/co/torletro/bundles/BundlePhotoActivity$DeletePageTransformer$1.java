/*
 * End action of the shrink-and-fade animation that DeletePageTransformer starts on the page being
 * left. It first clears the listener and end action on the view's animator. Then, if the
 * transformer holds a photo, it runs deleteWithUndo with the recorded from and to positions.
 */
package co.torletro.bundles;

import android.support.v4.view.ViewCompat;
import android.view.View;

class BundlePhotoActivity$DeletePageTransformer$1 implements Runnable {
        final BundlePhotoActivity$DeletePageTransformer transformer;
        final View view;

        BundlePhotoActivity$DeletePageTransformer$1(BundlePhotoActivity$DeletePageTransformer transformer, View view) {
            this.transformer = transformer;
            this.view = view;
        }

        @Override
        public void run() {
            ViewCompat.animate(view).setListener(null).withEndAction(null);
            if (transformer.photo != null) {
                BundlePhotoActivity.deleteWithUndoAccess(transformer.activity, transformer.photo, transformer.fromPosition, transformer.toPosition);
            }
        }
    }
