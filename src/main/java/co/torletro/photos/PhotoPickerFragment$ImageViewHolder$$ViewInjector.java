/*
 * Binds a photo tile holder's image field to its view by id and clears it again; the lookup is
 * required, so a tile layout without that id fails.
 */
package co.torletro.photos;

import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import co.torletro.R;

public class PhotoPickerFragment$ImageViewHolder$$ViewInjector {
  public static void inject(Finder finder, final co.torletro.photos.PhotoPickerFragment$ImageViewHolder target, Object source) {
    target.image = (ImageView) finder.findRequiredView(source, R.id.bundle_photo, "field 'image'");
  }

  public static void reset(co.torletro.photos.PhotoPickerFragment$ImageViewHolder target) {
    target.image = null;
  }
}
