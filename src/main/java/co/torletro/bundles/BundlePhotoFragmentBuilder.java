/*
 * Creates a BundlePhotoFragment with three arguments, openComments, photo and userIsAdmin, each
 * stored under a key of the same name. bindArguments copies them back into the fragment's fields,
 * and newInstance is the constructor plus build. Each key written in the constructor must match
 * the one bindArguments checks, or binding throws.
 */
package co.torletro.bundles;

import android.os.Bundle;

import co.torletro.api.model.Photo;

public final class BundlePhotoFragmentBuilder {
  private final Bundle mArguments;
  
  public BundlePhotoFragmentBuilder(boolean openComments, Photo photo, boolean userIsAdmin) {
    mArguments = new Bundle();
    mArguments.putBoolean("openComments", openComments);
    mArguments.putParcelable("photo", photo);
    mArguments.putBoolean("userIsAdmin", userIsAdmin);
  }

  public static BundlePhotoFragment newInstance(boolean openComments, Photo photo,
      boolean userIsAdmin) {
    return new BundlePhotoFragmentBuilder(openComments, photo, userIsAdmin).build();
  }

  /**
   * Checks and assigns one argument at a time, so when photo is missing, openComments is already
   * set before the exception is thrown.
   */
  static final void bindArguments(final BundlePhotoFragment target) {
    final Bundle args = target.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set");
    }
    if (!args.containsKey("openComments")) {
      throw new IllegalStateException("required argument openComments is not set");
    }
    target.openComments = args.getBoolean("openComments");
    if (!args.containsKey("photo")) {
      throw new IllegalStateException("required argument photo is not set");
    }
    target.photo = args.getParcelable("photo");
    if (!args.containsKey("userIsAdmin")) {
      throw new IllegalStateException("required argument userIsAdmin is not set");
    }
    target.userIsAdmin = args.getBoolean("userIsAdmin");
  }
  
  public BundlePhotoFragment build() {
    final BundlePhotoFragment fragment = new BundlePhotoFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
