/*
 * Title update that the page-change listener posts to the pager's queue. When it runs, it sets the
 * action bar title to the caption of the photo at the captured position.
 */
package co.torletro.bundles;

class BundlePhotoActivity$2$1 implements Runnable {
        final BundlePhotoActivity$PhotoPagerAdapter adapter;
        final int position;
        final BundlePhotoActivity$2 listener;

        BundlePhotoActivity$2$1(BundlePhotoActivity$2 listener, BundlePhotoActivity$PhotoPagerAdapter adapter, int position) {
            this.listener = listener;
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void run() {
            listener.activity.getSupportActionBar().setTitle(adapter.getPhotoAt(position).caption);
        }
    }
