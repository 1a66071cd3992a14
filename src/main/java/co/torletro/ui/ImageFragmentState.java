/*
 * Saves the fragment's didAnimate flag into the instance-state bundle and restores it; a null
 * bundle, as on first creation, leaves the flag unchanged.
 */
package co.torletro.ui;

final class ImageFragmentState {
  private ImageFragmentState() {
  }
  static void saveState(co.torletro.ui.ImageFragment target, android.os.Bundle state) {
    state.putBoolean("didAnimate", target.didAnimate);
  }

  static void restoreState(co.torletro.ui.ImageFragment target, android.os.Bundle state) {
    if (state == null) {
      return;
    }
    target.didAnimate = state.getBoolean("didAnimate");
  }
}
