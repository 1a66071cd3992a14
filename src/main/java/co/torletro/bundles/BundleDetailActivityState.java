/*
 * Saves and restores BundleDetailActivity's bundle and removeSnackbars flag through the
 * instance-state Bundle. Restore does nothing on first creation, when the state is null, leaving
 * the intent's bundle and the false default in place.
 */
package co.torletro.bundles;

import android.os.Bundle;

/*package*/ final class BundleDetailActivityState {

    private BundleDetailActivityState() {
    }

    static void saveState(BundleDetailActivity activity, Bundle outState) {
        outState.putParcelable("bundle", activity.bundle);
        outState.putBoolean("removeSnackbars", activity.removeSnackbars);
    }

    static void restoreState(BundleDetailActivity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            activity.bundle = savedInstanceState.getParcelable("bundle");
            activity.removeSnackbars = savedInstanceState.getBoolean("removeSnackbars");
        }
    }
}
