/*
 * Binds the view holder's photo ImageView from the bundle_photo id with ButterKnife's
 * required-view lookup, which throws when the id is absent. reset clears the reference.
 */
package co.torletro.photos;

import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import co.torletro.R;

public class BundlePhotoPickerFragment$PhotoViewHolder$$ViewInjector {
  public static void inject(Finder finder, final co.torletro.photos.BundlePhotoPickerFragment.PhotoViewHolder target, Object source) {
    target.mPhoto = (ImageView) finder.findRequiredView(source, R.id.bundle_photo, "field 'mPhoto'");
  }

  public static void reset(co.torletro.photos.BundlePhotoPickerFragment.PhotoViewHolder target) {
    target.mPhoto = null;
  }
}
