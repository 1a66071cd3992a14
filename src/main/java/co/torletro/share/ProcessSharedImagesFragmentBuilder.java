/*
 * Packs a target bundle and a list of image URIs into fragment arguments and unpacks them again.
 * newInstance or build attaches the arguments to a new ProcessSharedImagesFragment.
 * injectArguments, called from that fragment's onCreate, copies them back into its fields.
 */
package co.torletro.share;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public final class ProcessSharedImagesFragmentBuilder {
	private final Bundle args = new Bundle();

	public ProcessSharedImagesFragmentBuilder(co.torletro.api.model.Bundle bundle, ArrayList<Uri> imageUris) {
		args.putParcelable("bundle", bundle);
		args.putParcelableArrayList("imageUris", imageUris);
	}

	public static ProcessSharedImagesFragment newInstance(co.torletro.api.model.Bundle bundle, ArrayList<Uri> imageUris) {
		return new ProcessSharedImagesFragmentBuilder(bundle, imageUris).build();
	}

	static final void injectArguments(ProcessSharedImagesFragment f) {
		Bundle args = f.getArguments();
		if (args == null) {
			throw new IllegalStateException("No arguments set");
		}
		// Both keys must be present, but their values may be null: a null bundle passes this check
		// and leaves the fragment's bundle null.
		if (!args.containsKey("bundle")) {
			throw new IllegalStateException("required argument bundle is not set");
		}
		f.bundle = (co.torletro.api.model.Bundle) args.getParcelable("bundle");
		if (!args.containsKey("imageUris")) {
			throw new IllegalStateException("required argument imageUris is not set");
		}
		f.imageUris = args.getParcelableArrayList("imageUris");
	}

	public ProcessSharedImagesFragment build() {
		ProcessSharedImagesFragment fragment = new ProcessSharedImagesFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
