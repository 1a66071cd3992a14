/*
 * Binds the photo cell's image, progress bar and new-photo badge to the holder's fields by
 * resource id, and reset nulls them again. findRequiredView fails on any missing id.
 */
package co.torletro.bundles;

import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import co.torletro.R;

public class BundleDetailFragment$BundlePhotoViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BundleDetailFragment$BundlePhotoViewHolder target, Object source) {
    target.image = (ImageView) finder.findRequiredView(source, R.id.bundle_photo, "field 'image'");
    target.progress = (ProgressBar) finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.newPhoto = finder.findRequiredView(source, R.id.bundle_photo_new, "field 'newPhoto'");
  }

  public static void reset(BundleDetailFragment$BundlePhotoViewHolder target) {
    target.image = null;
    target.progress = null;
    target.newPhoto = null;
  }
}
