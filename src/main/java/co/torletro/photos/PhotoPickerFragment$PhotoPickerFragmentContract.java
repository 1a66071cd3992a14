/*
 * Callback the host activity implements to receive the chosen photos, or an empty list when the
 * user skips.
 */
package co.torletro.photos;

import co.torletro.api.model.Photo;

import java.util.List;

public interface PhotoPickerFragment$PhotoPickerFragmentContract {
    void onPhotosSelected(List<Photo> selection);
}
