/*
 * Callback for a tap on a photo tile, given the photo's index without the header row.
 */
package co.torletro.photos;

interface PhotoPickerFragment$OnPhotoClickListener {
    void onPhotoClick(int position);
}
