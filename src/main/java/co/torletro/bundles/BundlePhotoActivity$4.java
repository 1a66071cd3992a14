/*
 * Pre-draw hook that setFullscreen installs when the toolbar has no height yet. Before the next
 * draw it moves the toolbar, and the shadow view if there is one, up by the toolbar's height
 * without animation.
 */
package co.torletro.bundles;

import android.view.View;

import co.torletro.util.ViewRefOnPredrawListener;

class BundlePhotoActivity$4 extends ViewRefOnPredrawListener {
        final BundlePhotoActivity activity;

        BundlePhotoActivity$4(BundlePhotoActivity activity, View view) {
            super(view);
            this.activity = activity;
        }

        @Override
        protected boolean onPreDrawView(View view) {
            activity.mToolbar.setTranslationY(-activity.mToolbar.getHeight());
            if (activity.shadowView != null) {
                activity.shadowView.setTranslationY(-activity.mToolbar.getHeight());
            }
            return false;
        }
    }
