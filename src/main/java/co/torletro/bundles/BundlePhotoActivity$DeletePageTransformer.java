/*
 * Page transformer that deletePhoto installs for one jump to a neighbouring page. The page being
 * left sits at offset -1 when moving forward or at 1 when moving back. It is pinned over the
 * centre and shrinks and fades out once, and that animation's end action performs the delete. The
 * page arriving at offset 0 slides in from the side of travel and fades up from 0.2 alpha.
 */
package co.torletro.bundles;

import android.support.v4.view.ViewCompat;
import android.view.View;

import co.torletro.api.model.Photo;

class BundlePhotoActivity$DeletePageTransformer implements android.support.v4.view.ViewPager.PageTransformer {

        final BundlePhotoActivity activity;
        /**
         * Repeated transformPage calls for the old page start the shrink animation only once.
         */
        private boolean animationStarted;
        final int fromPosition;
        final Photo photo;
        final int toPosition;

        public BundlePhotoActivity$DeletePageTransformer(BundlePhotoActivity activity, Photo photo, int fromPosition, int toPosition) {
            super();
            this.activity = activity;
            animationStarted = false;
            this.fromPosition = fromPosition;
            this.toPosition = toPosition;
            this.photo = photo;
        }

        @Override
        public void transformPage(View view, float position) {
            // Example: moving from 3 to 4, the old page is at -1; direction 1 shifts it right by
            // one width, back onto the centre.
            if ((fromPosition < toPosition && position == -1f) || (fromPosition > toPosition && position == 1f)) {
                int direction = fromPosition > toPosition ? -1 : 1;
                view.setTranslationX(direction * view.getWidth());
                if (!animationStarted) {
                    animationStarted = true;
                    ViewCompat.animate(view).setListener(null).withEndAction(new BundlePhotoActivity$DeletePageTransformer$1(this, view)).scaleX(0f).scaleY(0f).alpha(0f);
                }
            }
            if (position == 0f) {
                int direction = this.fromPosition > this.toPosition ? -1 : 1;
                view.animate().cancel();
                view.setTranslationX(view.getWidth() * direction);
                view.setAlpha(0.2f);
                view.animate().translationX(0).alpha(1f);
            }
        }


    }
