package co.torletro.bundles;

import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import co.torletro.R;

/**
 * Binds the photo row's image, progress bar and new-photo marker.
 */
public class BundleDetailFragment$BundlePhotoViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BundleDetailFragment$BundlePhotoViewHolder target, Object source) {
    target.image = (ImageView) finder.a(source, R.id.image, "field 'image'");
    target.progress = (ProgressBar) finder.a(source, R.id.progress, "field 'progress'");
    target.newPhoto = finder.a(source, R.id.new_photo, "field 'newPhoto'");
  }

  public static void reset(BundleDetailFragment$BundlePhotoViewHolder target) {
    target.image = null;
    target.progress = null;
    target.newPhoto = null;
  }
}
