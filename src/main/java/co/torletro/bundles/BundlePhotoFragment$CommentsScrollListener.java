package co.torletro.bundles;

import android.support.v7.widget.RecyclerView;

/**
 * Passes the vertical scroll of the comments list to its page.
 */
class BundlePhotoFragment$CommentsScrollListener extends RecyclerView.OnScrollListener {

    final BundlePhotoFragment fragment;

    BundlePhotoFragment$CommentsScrollListener(BundlePhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only dy is passed; it is positive while the list scrolls toward later comments.
        fragment.onCommentsScrolled(dy);
    }
}
