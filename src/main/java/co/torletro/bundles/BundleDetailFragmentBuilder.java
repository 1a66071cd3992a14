/*
 * Creates a BundleDetailFragment whose arguments hold one parcelable under the key "bundle", and
 * reads it back into the fragment's bundle field. Callers use newInstance, or the constructor
 * followed by build. The fragment later calls bindArguments, which expects that same key.
 */
package co.torletro.bundles;

import android.os.Bundle;

public final class BundleDetailFragmentBuilder {
  private final Bundle mArguments;
  
  public BundleDetailFragmentBuilder(co.torletro.api.model.Bundle bundle) {
    mArguments = new Bundle();
    mArguments.putParcelable("bundle", bundle);
  }

  public static BundleDetailFragment newInstance(co.torletro.api.model.Bundle bundle) {
    return new BundleDetailFragmentBuilder(bundle).build();
  }

  /**
   * Throws rather than leaving bundle unset when the arguments or the key are missing.
   */
  static final void bindArguments(final BundleDetailFragment target) {
    final Bundle args = target.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set");
    }
    if (!args.containsKey("bundle")) {
      throw new IllegalStateException("required argument bundle is not set");
    }
    target.bundle = args.getParcelable("bundle");
  }
  
  public BundleDetailFragment build() {
    final BundleDetailFragment fragment = new BundleDetailFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
