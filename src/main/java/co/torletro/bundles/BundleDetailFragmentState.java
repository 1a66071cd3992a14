/*
 * Copies the fragment's bundle field into a saved-state Bundle under "bundle" and back; a null
 * state, as on first creation, leaves the field unchanged.
 */
package co.torletro.bundles;

import android.os.Bundle;

final class BundleDetailFragmentState {
  private BundleDetailFragmentState() {}

  static void saveState(final BundleDetailFragment target, final Bundle state) {
    state.putParcelable("bundle", target.bundle);
  }

  static void restoreState(final BundleDetailFragment target, final Bundle state) {
    if (state == null) {
      return;
    }
    target.bundle = state.getParcelable("bundle");
  }
}
