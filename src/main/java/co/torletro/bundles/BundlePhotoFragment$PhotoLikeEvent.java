/*
 * Bus event holding the like box's new checked state.
 */
package co.torletro.bundles;

class BundlePhotoFragment$PhotoLikeEvent {

    public final boolean liked;

    public BundlePhotoFragment$PhotoLikeEvent(boolean liked) {
        this.liked = liked;
    }
}
