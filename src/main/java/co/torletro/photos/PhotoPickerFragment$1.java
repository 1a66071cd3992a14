/*
 * Handles a tap on a photo tile, either reporting the photo to the host at once or toggling it in
 * a multi-selection and moving the bottom bar when the selection turns empty or non-empty.
 */
package co.torletro.photos;

class PhotoPickerFragment$1 implements PhotoPickerFragment$OnPhotoClickListener {
    final PhotoPickerFragment fragment;

    PhotoPickerFragment$1(final PhotoPickerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPhotoClick(int position) {
        // The selection state before the tap is compared with the state after it, so the menu and
        // bottom bar change only on that transition.
        boolean hasHadSelection = this.fragment.photoAdapter.getSelectedPositions().length > 0;
        if (this.fragment.singleSelection) {
            // In single-selection mode the tap selects the photo and immediately reports every
            // selected photo to the host.
            this.fragment.photoAdapter.setSelected(position, true);
            this.fragment.getContract().onPhotosSelected(this.fragment.photoAdapter.getSelectedPhotos());
        } else {
            this.fragment.photoAdapter.setSelected(position, !this.fragment.photoAdapter.isSelected(position));
            boolean hasSelection = this.fragment.photoAdapter.getSelectedPositions().length > 0;
            // When the last photo is deselected, the menu is refreshed so skip can reappear, and
            // the bar slides down by its own height in 75 ms; the cancel stops a slide still
            // running.
            if (hasHadSelection && !hasSelection) {
                this.fragment.getActivity().supportInvalidateOptionsMenu();
                this.fragment.mBottomBar.animate().cancel();
                this.fragment.mBottomBar.animate().setDuration(75).translationY(this.fragment.mBottomBar.getHeight());
            } else if (hasSelection && !hasHadSelection) {
                this.fragment.getActivity().supportInvalidateOptionsMenu();
                this.fragment.mBottomBar.animate().cancel();
                this.fragment.mBottomBar.animate().setDuration(75).translationY(0);
            }
        }
    }
}
