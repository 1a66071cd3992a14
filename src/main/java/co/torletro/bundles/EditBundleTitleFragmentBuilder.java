/*
 * Collects the launch arguments of an EditBundleTitleFragment in a Bundle and reads them back:
 * build attaches the Bundle as the fragment's arguments, and injectArguments later copies the
 * optional title into initialTitle.
 */
package co.torletro.bundles;

import android.os.Bundle;

public final class EditBundleTitleFragmentBuilder {
  private final Bundle mArguments;

  public EditBundleTitleFragmentBuilder() {
    mArguments = new Bundle();
  }

  public EditBundleTitleFragmentBuilder setTitleText(CharSequence titleText) {
    mArguments.putCharSequence("titleText", titleText);
    return this;
  }

  /**
   * Throws only when the fragment has no arguments at all. A fragment made by build without
   * setTitleText has an empty Bundle, so this returns early and leaves initialTitle unchanged.
   */
  static final void injectArguments(EditBundleTitleFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set");
    }
    if (!args.containsKey("titleText")) {
      return;
    }
    fragment.initialTitle = args.getCharSequence("titleText");
  }

  public EditBundleTitleFragment build() {
    EditBundleTitleFragment fragment = new EditBundleTitleFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
