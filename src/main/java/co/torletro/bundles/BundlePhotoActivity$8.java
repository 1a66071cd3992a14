/*
 * Worker thread started by addComment. It inserts the new comment at the Comment content URI
 * through Cupboard, which keeps the provider write off the UI thread. The context it receives is
 * the application context.
 */
package co.torletro.bundles;

import android.content.Context;

import co.torletro.api.model.Comment;
import co.torletro.content.BundleContentProvider;

import nl.qbusict.cupboard.CupboardFactory;

class BundlePhotoActivity$8 extends Thread {
        final BundlePhotoActivity activity;
        final Context context;
        final Comment comment;

        BundlePhotoActivity$8(BundlePhotoActivity activity, Context context, Comment comment) {
            super();
            this.activity = activity;
            this.context = context;
            this.comment = comment;
        }

        @Override
        public void run() {
            super.run();
            CupboardFactory.cupboard().withContext(context).put(BundleContentProvider.getContentUri(Comment.class), comment);
        }
    }
