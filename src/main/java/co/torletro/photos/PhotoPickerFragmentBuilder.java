/*
 * Creates the picker fragment with its arguments and reads them back into it. The constructor
 * stores the three required arguments, showSkip optionally adds a fourth, and build attaches the
 * arguments Bundle to a new fragment. The fragment calls injectArguments from onCreate, which
 * copies each argument into its field and rejects a missing required one.
 */
package co.torletro.photos;

import android.os.Bundle;

public final class PhotoPickerFragmentBuilder {
    private final Bundle arguments = new Bundle();

    /**
     * The bundle here is the app's model object stored as a Parcelable, not an Android Bundle.
     */
    public PhotoPickerFragmentBuilder(co.torletro.api.model.Bundle bundle, boolean singleSelection, boolean suggestions) {
        arguments.putParcelable("bundle", bundle);
        arguments.putBoolean("singleSelection", singleSelection);
        arguments.putBoolean("suggestions", suggestions);
    }

    public static PhotoPickerFragment newInstance(co.torletro.api.model.Bundle bundle, boolean singleSelection, boolean suggestions) {
        return new PhotoPickerFragmentBuilder(bundle, singleSelection, suggestions).build();
    }

    /**
     * Returns the builder so it can be chained before build.
     */
    public PhotoPickerFragmentBuilder showSkip(boolean showSkip) {
        arguments.putBoolean("showSkip", showSkip);
        return this;
    }

    static final void injectArguments(PhotoPickerFragment fragment) {
        Bundle args = fragment.getArguments();
        // A fragment created without this builder has no arguments and fails here.
        if (args == null) {
            throw new IllegalStateException("No arguments set");
        }

        if (args.containsKey("bundle")) {
            fragment.bundle = (co.torletro.api.model.Bundle) args.getParcelable("bundle");
        } else {
            throw new IllegalStateException("required argument bundle is not set");
        }

        // Optional; when absent, the field keeps its false default.
        if (args.containsKey("showSkip")) {
            fragment.showSkip = args.getBoolean("showSkip");
        }

        // The other arguments are required, and a missing key throws instead of falling back to a
        // default.
        if (args.containsKey("singleSelection")) {
            fragment.singleSelection = args.getBoolean("singleSelection");
        } else {
            throw new IllegalStateException("required argument singleSelection is not set");
        }

        if (args.containsKey("suggestions")) {
            fragment.suggestions = args.getBoolean("suggestions");
        } else {
            throw new IllegalStateException("required argument suggestions is not set");
        }
    }

    public PhotoPickerFragment build() {
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        // Each call to build attaches this same arguments object.
        fragment.setArguments(arguments);
        return fragment;
    }
}
