/*
 * Saves and restores the activity's photo position and fullscreen flag under "position" and
 * "fullscreen". Restore does nothing on a null state, and a key absent from a non-null state reads
 * as 0 or false.
 */
package co.torletro.bundles;

import android.os.Bundle;

final class BundlePhotoActivityState {
  private BundlePhotoActivityState() {}

  static void saveState(final BundlePhotoActivity target, final Bundle state) {
    state.putInt("position", target.photoPosition);
    state.putBoolean("fullscreen", target.fullscreen);
  }

  static void restoreState(final BundlePhotoActivity target, final Bundle state) {
    if (state == null) {
      return;
    }
    target.photoPosition = state.getInt("position");
    target.fullscreen = state.getBoolean("fullscreen");
  }
}
