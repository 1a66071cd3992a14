/*
 * Runnable that onLoadFinished posts after an undo restore. It installs an UndoPageTransformer
 * from the current page to the restored position, jumps there without smooth scrolling, then
 * removes the transformer.
 */
package co.torletro.bundles;

class BundlePhotoActivity$5 implements Runnable {
        final BundlePhotoActivity activity;
        final int position;

        BundlePhotoActivity$5(BundlePhotoActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void run() {
            activity.mPager.setPageTransformer(false, new BundlePhotoActivity$UndoPageTransformer(activity, activity.mPager.getCurrentItem(), position));
            activity.mPager.setCurrentItem(position, false);
            activity.mPager.setPageTransformer(false, null);
        }
    }
