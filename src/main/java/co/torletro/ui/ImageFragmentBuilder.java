/*
 * Packs the title and subtitle string resource ids into the arguments bundle of a new
 * ImageFragment, and copies them back into the fragment's fields in restoreArguments, which
 * ImageFragment calls from onCreate.
 */
package co.torletro.ui;

public final class ImageFragmentBuilder {
  private final android.os.Bundle mArguments;

  /**
   * Subtitle comes before title, both here and in newInstance.
   */
  public ImageFragmentBuilder(int subtitleResource, int titleResource) {
    mArguments = new android.os.Bundle();
    mArguments.putInt("subtitleResource", subtitleResource);
    mArguments.putInt("titleResource", titleResource);
  }

  public static co.torletro.ui.ImageFragment newInstance(int subtitleResource, int titleResource) {
    return new ImageFragmentBuilder(subtitleResource, titleResource).build();
  }

  public co.torletro.ui.ImageFragment build() {
    co.torletro.ui.ImageFragment fragment = new co.torletro.ui.ImageFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  static final void restoreArguments(co.torletro.ui.ImageFragment target) {
    android.os.Bundle args = target.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set");
    }
    // The key is checked first because getInt answers 0 for a missing key, which would pass
    // unnoticed as a resource id.
    if (!args.containsKey("subtitleResource")) {
      throw new IllegalStateException("required argument subtitleResource is not set");
    }
    target.subtitleResId = args.getInt("subtitleResource");
    if (!args.containsKey("titleResource")) {
      throw new IllegalStateException("required argument titleResource is not set");
    }
    target.titleResId = args.getInt("titleResource");
  }
}
