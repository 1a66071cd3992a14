/*
 * Carries a prompt's settings from the caller to PromptDialogFragment in its arguments Bundle. The
 * constructor and setDialogType fill the Bundle, build attaches it to a new fragment, and the
 * fragment's onCreate calls injectArguments to copy the values into its fields. Because the values
 * live in the fragment's arguments, they come back with the fragment when it is recreated.
 */
package co.torletro.bundles;

import android.os.Bundle;

/**
 * Builds the prompt with its title and message resources; the dialog type is optional and 0 when
 * not set.
 */
public final class PromptDialogFragmentBuilder {
  private final Bundle mArguments;

  public PromptDialogFragmentBuilder(int title, int message) {
    mArguments = new Bundle();
    mArguments.putInt("title", title);
    mArguments.putInt("message", message);
  }

  public PromptDialogFragmentBuilder setDialogType(int dialogType) {
    mArguments.putInt("dialogType", dialogType);
    return this;
  }

  /**
   * Throws IllegalStateException when the arguments or a required key are missing. A missing
   * dialogType leaves the field at its Java default, 0.
   */
  static final void injectArguments(PromptDialogFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set");
    }
    if (!args.containsKey("title")) {
      throw new IllegalStateException("required argument title is not set");
    }
    fragment.title = args.getInt("title");
    if (!args.containsKey("message")) {
      throw new IllegalStateException("required argument message is not set");
    }
    fragment.message = args.getInt("message");
    if (args.containsKey("dialogType")) {
      fragment.dialogType = args.getInt("dialogType");
    }
  }

  public PromptDialogFragment build() {
    PromptDialogFragment fragment = new PromptDialogFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
