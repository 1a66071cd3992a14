/*
 * Saves and restores the picker fragment's selection and suggestion progress through its instance
 * state Bundle, keyed by field name. saveState writes the fields as they stand, so the fragment
 * refreshes the selection fields from its adapter first.
 */
package co.torletro.photos;

import android.os.Bundle;

final class PhotoPickerFragmentState {

    private PhotoPickerFragmentState() {
    }

    static void saveState(PhotoPickerFragment fragment, Bundle outState) {

        outState.putIntArray("selectedPositions", fragment.selectedPositions);
        outState.putParcelableArrayList("selectedPhotos", fragment.selectedPhotos);
        outState.putString("suggestedSelection", fragment.suggestedSelection);
        // Saved so a select-all still pending when the fragment is recreated happens after the
        // reload.
        outState.putBoolean("selectAllPhotos", fragment.selectAllPhotos);
    }

    static void restoreState(PhotoPickerFragment fragment, Bundle savedInstanceState) {
        // Without saved state the fields keep their initial values: empty selection, no clause and
        // select-all off.
        if (savedInstanceState != null) {

            fragment.selectedPositions = savedInstanceState.getIntArray("selectedPositions");
            fragment.selectedPhotos = savedInstanceState.getParcelableArrayList("selectedPhotos");
            fragment.suggestedSelection = savedInstanceState.getString("suggestedSelection");
            fragment.selectAllPhotos = savedInstanceState.getBoolean("selectAllPhotos");
        }
    }
}
