/*
 * Stores a Photo as the parcelable "photo" argument of a new EditCaptionFragment, and
 * injectArguments reads it back into the fragment's photo field. create is the one-call form of
 * the constructor followed by build.
 */
package co.torletro.bundles;

import android.os.Bundle;

import co.torletro.api.model.Photo;

public final class EditCaptionFragmentBuilder {
  private final Bundle mArguments;

  public EditCaptionFragmentBuilder(Photo photo) {
    mArguments = new Bundle();

    mArguments.putParcelable("photo", photo);
  }

  public static EditCaptionFragment create(Photo photo) {
    return new EditCaptionFragmentBuilder(photo).build();}

  /**
   * Both failures throw IllegalStateException: either there is no arguments Bundle at all, or the
   * Bundle lacks the photo key.
   */
  static final void injectArguments(EditCaptionFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set");
    }
    if (!args.containsKey("photo")) {
      throw new IllegalStateException("required argument photo is not set");
    }
    fragment.photo = args.getParcelable("photo");
  }

  public EditCaptionFragment build() {
    EditCaptionFragment fragment = new EditCaptionFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
