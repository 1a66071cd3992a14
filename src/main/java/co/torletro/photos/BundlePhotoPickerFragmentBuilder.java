/*
 * Creates BundlePhotoPickerFragment with its required bundle stored in the arguments under
 * "bundle", and reads it back into the fragment. newInstance and build set the arguments before
 * the fragment is attached. injectArguments, called from the fragment's onCreate, restores the
 * field from those arguments, which also covers a fragment the system recreates.
 */
package co.torletro.photos;

import android.os.Bundle;

public final class BundlePhotoPickerFragmentBuilder {

  private final Bundle arguments = new Bundle();

  /**
   * Create the builder with required arguments.
   */
  public BundlePhotoPickerFragmentBuilder(co.torletro.api.model.Bundle bundle) {
    arguments.putParcelable("bundle", bundle);
  }

  public static BundlePhotoPickerFragment newInstance(co.torletro.api.model.Bundle bundle) {
    return new BundlePhotoPickerFragmentBuilder(bundle).build();
  }

  static final void injectArguments(BundlePhotoPickerFragment f) {
    final Bundle args = f.getArguments();
    // Either exception means the fragment was created without going through this builder.
    if (args == null) {
      throw new IllegalStateException("No arguments set");
    } else {
      if (!args.containsKey("bundle")) {
        throw new IllegalStateException("required argument bundle is not set");
      } else {
        f.bundle = (co.torletro.api.model.Bundle) args.getParcelable("bundle");
      }
    }
  }

  /**
   * Return new instance of {@link co.torletro.photos.BundlePhotoPickerFragment} built with the provided
   * arguments.
   */
  public BundlePhotoPickerFragment build() {
    BundlePhotoPickerFragment fragment = new BundlePhotoPickerFragment();
    fragment.setArguments(arguments);
    return fragment;
  }


}
