/*
 * Job that deleteWithUndo posts to run 10000 ms after a delete, the same span it adds to the
 * delete date. It requests a sync with the application context.
 */
package co.torletro.bundles;

import android.content.Context;

import co.torletro.sync.SyncHelper;

class BundlePhotoActivity$7 implements Runnable {
        final BundlePhotoActivity activity;
        final Context context;
        BundlePhotoActivity$7(BundlePhotoActivity activity, Context context) {
            this.activity = activity;
            this.context = context;
        }

        @Override
        public void run() {
            SyncHelper.requestSync(context, true, false);
        }
    }
