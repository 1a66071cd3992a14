/*
 * Page transformer for the single jump back after an undo restore. The page arriving at offset 0
 * grows from zero scale and alpha to full size. The page being left sits at 1 when moving back or
 * at -1 when moving forward. It is pinned over the centre and then animates out to its natural
 * offset.
 */
package co.torletro.bundles;

import android.view.View;

class BundlePhotoActivity$UndoPageTransformer implements android.support.v4.view.ViewPager.PageTransformer {

        final BundlePhotoActivity activity;
        private final int fromPosition;
        private final int toPosition;

        public BundlePhotoActivity$UndoPageTransformer(BundlePhotoActivity activity, int fromPosition, int toPosition) {
            super();
            this.activity = activity;
            this.fromPosition = fromPosition;
            this.toPosition = toPosition;
        }

        @Override
        public void transformPage(View view, float position) {
            boolean adjacent = false;
            if (position == 0f) {
                view.setTranslationX(0);
                view.setAlpha(0f);
                view.setScaleX(0f);
                view.setScaleY(0f);
                view.animate().scaleX(1f).scaleY(1f).alpha(1f);
            }
            if ((toPosition < fromPosition && position == 1f) || (toPosition > fromPosition && position == -1f)) {
                adjacent = true;
            }
            if (adjacent) {
                // Example: from 5 to 4, the old page sits at 1; direction -1 shifts it left by one
                // width onto the centre, and it then slides back out to the right.
                int direction = toPosition <= fromPosition ? -1 : 1;
                view.setTranslationX(direction * view.getWidth());
                view.setAlpha(1f);
                view.animate().translationX(0).alpha(1f);
            }
        }
    }
