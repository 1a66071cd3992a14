/*
 * Runs once, just before the bottom bar is first drawn, to move it off-screen when nothing is
 * selected.
 */
package co.torletro.photos;

import android.view.ViewTreeObserver;

class PhotoPickerFragment$4 implements ViewTreeObserver.OnPreDrawListener {
    final PhotoPickerFragment fragment;

    PhotoPickerFragment$4(final PhotoPickerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        // Unregisters itself so later frames are unaffected; the bar's height is measured by this
        // point, which is why the hiding waits for pre-draw.
        this.fragment.mBottomBar.getViewTreeObserver().removeOnPreDrawListener(this);
        if(this.fragment.selectedPhotos.isEmpty()) {
            this.fragment.mBottomBar.setTranslationY(this.fragment.mBottomBar.getHeight());
        }

        // Returning true lets the current frame draw.
        return true;
    }
}
