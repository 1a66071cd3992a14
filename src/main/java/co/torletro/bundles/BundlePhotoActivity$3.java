/*
 * Brings the activity's fullscreen state back to false when the system UI visibility loses the
 * low-profile flag. Nothing is done while the activity is finishing.
 */
package co.torletro.bundles;

import android.view.View;

class BundlePhotoActivity$3 implements View.OnSystemUiVisibilityChangeListener {
        final BundlePhotoActivity activity;
        BundlePhotoActivity$3(BundlePhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0 && !activity.isFinishing()) {
                BundlePhotoActivity.setFullscreenAccess(activity, false);
            }
        }
    }
