package co.torletro.bundles;

import android.support.v4.app.Fragment;

import co.torletro.api.model.Photo;

/**
 * Implemented by the activity hosting the photo pages; receives each page's photo actions.
 */
public interface BundlePhotoFragment$BundlePhotoFragmentContract {
    void deletePhoto(Photo photo);

    /**
     * scrollY is how far the page's comments have been scrolled up, in pixels.
     */
    void onFragmentScroll(Fragment fragment, int scrollY);

    /**
     * The fragment passes the text trimmed and never empty.
     */
    void addComment(Photo photo, String text);

    void editCaption(Photo photo);

    void markSeen(Photo photo);

    void toggleFullscreen();

    /**
     * like is the new state, true to like and false to unlike.
     */
    void likePhoto(Photo photo, boolean like);
}
