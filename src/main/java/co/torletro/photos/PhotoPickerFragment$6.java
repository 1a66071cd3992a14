/*
 * Listens to the fade-out of the loading spinner and removes it from the layout once the fade
 * ends. Start and cancel are ignored, so a cancelled fade leaves the spinner's visibility
 * unchanged.
 */
package co.torletro.photos;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

class PhotoPickerFragment$6 implements ViewPropertyAnimatorListener {
    final PhotoPickerFragment fragment;

    PhotoPickerFragment$6(final PhotoPickerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(View view) {}

    @Override
    public void onAnimationEnd(View view) {
        this.fragment.mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(View view) {}
}
