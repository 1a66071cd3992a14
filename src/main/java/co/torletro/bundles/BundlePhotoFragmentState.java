/*
 * Saves and restores the fragment's scroll offset, comment count and comment translation. A null
 * state leaves the fields as they are. Restore reads the same three keys that saveState writes,
 * and a missing key reads as 0 or 0f.
 */
package co.torletro.bundles;

import android.os.Bundle;

final class BundlePhotoFragmentState {
  private BundlePhotoFragmentState() {}

  static void saveState(final BundlePhotoFragment target, final Bundle state) {
    state.putInt("scrollOffset", target.scrollOffset);
    state.putInt("commentCount", target.commentCount);
    state.putFloat("commentTranslation", target.commentTranslation);
  }

  static void restoreState(final BundlePhotoFragment target, final Bundle state) {
    if (state == null) {
      return;
    }
    target.scrollOffset = state.getInt("scrollOffset");
    target.commentCount = state.getInt("commentCount");
    target.commentTranslation = state.getFloat("commentTranslation");
  }
}
