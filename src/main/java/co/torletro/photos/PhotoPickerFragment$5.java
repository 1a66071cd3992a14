/*
 * Forwards clicks on the add-photos button to the fragment's confirmSelection, which reports the
 * current selection to the host.
 */
package co.torletro.photos;

import android.view.View;

class PhotoPickerFragment$5 implements View.OnClickListener {
    final PhotoPickerFragment fragment;

    PhotoPickerFragment$5(final PhotoPickerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.confirmSelection();
    }
}
