/*
 * Shows one photo cell of the bundle grid. bind reads a Photo from the current cursor row, loads
 * its image with Picasso only when the photo id changes, and sets the progress bar and new-photo
 * badge from the Photo's fields. Requests are tagged with the holder so recycle can cancel them.
 */
package co.torletro.bundles;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.InjectView;

import co.torletro.R;
import co.torletro.animation.ImageAnimateInTarget;
import co.torletro.api.model.Photo;
import co.torletro.content.CupboardContentProvider;

import com.squareup.picasso.Picasso;

import nl.qbusict.cupboard.CupboardFactory;

class BundleDetailFragment$BundlePhotoViewHolder
    extends BundleDetailFragment$AbstractBundlePhotoViewHolder {
  @InjectView(R.id.bundle_photo) ImageView image ;
  @InjectView(R.id.progress) ProgressBar progress ;
  @InjectView(R.id.bundle_photo_new) View newPhoto ;

  public Photo photo ;
  private final Context context ;

  public BundleDetailFragment$BundlePhotoViewHolder(View view) {
    super(view) ;
    ((FrameLayout) view).setForeground(view.getContext().getResources().getDrawable(R.drawable.bundle_item)) ;
    context = view.getContext();
  }

  public static BundleDetailFragment$BundlePhotoViewHolder create(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bundle_photo, parent, false);
    return new BundleDetailFragment$BundlePhotoViewHolder(view);
  }

  @Override
  public void bind(Cursor cursor) {
    Photo newPhotoData = CupboardFactory.cupboard().withCursor(cursor).get(Photo.class);

    // only reload the image when the row shows a different photo
    if (photo == null || !photo._id.equals(newPhotoData._id)) {
      // Cleared first so the previous row's image doesn't show while the new one loads.
      image.setImageDrawable(null);
      if (newPhotoData.localUri != null) {
        // A square thumbnail a third of the screen wide, for example 360 x 360 on a 1080 px
        // screen, loaded from the content provider by photo id.
        int thumbnailSize = context.getResources().getDisplayMetrics().widthPixels / 3;
        Picasso.with(context)
            .load(ContentUris.withAppendedId(CupboardContentProvider.getContentUri(Photo.class),
                newPhotoData._id)).noFade().tag(this).resize(thumbnailSize, thumbnailSize)
            .centerCrop().into(new ImageAnimateInTarget(image));
      } else {
        // A photo with no local URI loads the server thumbnail URL, which is not resized.
        Picasso.with(context)
            .load(newPhotoData.sizes.thumbnail.url).noFade().tag(this).into(new ImageAnimateInTarget(image));
      }
    }
    // The progress bar shows only when bit 0x800 of syncStatus is set.
    if ((newPhotoData.syncStatus & 0x800) == 2048)
      progress.setVisibility(View.VISIBLE);
    else progress.setVisibility(View.GONE);
    // The badge shows only when seen is false; null counts as seen.
    newPhoto.setVisibility(newPhotoData.seen == null || newPhotoData.seen ? View.GONE : View.VISIBLE);
    // Kept so the next bind can compare ids.
    photo = newPhotoData;
  }

  @Override
  public void recycle() {
    // Nulling photo makes the next bind reload the image.
    photo = null;
    Picasso.with(context).cancelTag(this);
  }
}
