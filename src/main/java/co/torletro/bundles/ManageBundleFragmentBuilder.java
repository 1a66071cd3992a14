/*
 * Creates ManageBundleFragment instances with the model Bundle stored as a parcelable under the
 * key "bundle" in an android.os.Bundle of arguments, and copies it back into the fragment's field.
 * newInstance and build attach the arguments. injectArguments, called from the fragment's
 * onCreate, throws IllegalStateException when the arguments or the key are missing.
 */
package co.torletro.bundles;

import android.os.Bundle;

public final class ManageBundleFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public ManageBundleFragmentBuilder(co.torletro.api.model.Bundle bundle) {
    mArguments.putParcelable("bundle", bundle);
  }

  public static ManageBundleFragment newInstance(co.torletro.api.model.Bundle bundle) {
    return new ManageBundleFragmentBuilder(bundle).build();
  }

  static final void injectArguments(ManageBundleFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set");
    }
    if (!args.containsKey("bundle")) {
      throw new IllegalStateException("required argument bundle is not set");
    }
    fragment.bundle = args.getParcelable("bundle");
  }

  public  ManageBundleFragment build() {
    ManageBundleFragment fragment = new ManageBundleFragment();
    // Every call to build on this builder hands the same mArguments object to its fragment.
    fragment.setArguments(mArguments);
    return fragment;
  }
}
