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

import co.torletro.animation.ImageAnimateInTarget;
import co.torletro.api.model.Photo;
import co.torletro.content.CupboardContentProvider;

import com.squareup.picasso.Picasso;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * One photo cell; the image is reloaded only when the row shows a different photo id.
 */
class BundleDetailFragment$BundlePhotoViewHolder
    extends BundleDetailFragment$AbstractBundlePhotoViewHolder {
  @InjectView ImageView image ;
  @InjectView ProgressBar progress ;
  @InjectView View newPhoto ;

  public Photo photo ;
  private final Context context ;

  public BundleDetailFragment$BundlePhotoViewHolder(View view) {
    super(view) ;
    ((FrameLayout) view).setForeground(view.getContext().getResources().getDrawable(2130837571)) ;
    context = view.getContext();
  }

  public static BundleDetailFragment$BundlePhotoViewHolder create(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(2130968640, parent, false);
    return new BundleDetailFragment$BundlePhotoViewHolder(view);
  }

  @Override
  public void bind(Cursor cursor) {
    Photo newPhotoData = CupboardFactory.a().a(cursor).c(Photo.class);

    // only reload the image when the row shows a different photo
    if (photo == null || !photo._id.equals(newPhotoData._id)) {
      image.setImageDrawable(null);
      if (newPhotoData.localUri != null) {
        // Local photos load as a square of a third of the screen width, for example 360 px on a
        // 1080 px screen.
        int thumbnailSize = context.getResources().getDisplayMetrics().widthPixels / 3;
        Picasso.a(context)
            .a(ContentUris.withAppendedId(CupboardContentProvider.getUri(Photo.class),
                newPhotoData._id)).d().a(this).b(thumbnailSize, thumbnailSize)
            .b().a(new ImageAnimateInTarget(image));
      } else {
        Picasso.a(context)
            .a(newPhotoData.sizes.thumbnail.url).d().a(this).a(new ImageAnimateInTarget(image));
      }
    }
    // Bit 0x800 of syncStatus shows the progress spinner.
    if ((newPhotoData.syncStatus & 0x800) == 2048)
      progress.setVisibility(View.VISIBLE);
    else progress.setVisibility(View.GONE);
    // The marker appears only when seen is explicitly false; null counts as seen.
    newPhoto.setVisibility(newPhotoData.seen == null || newPhotoData.seen ? View.GONE : View.VISIBLE);
    photo = newPhotoData;
  }

  @Override
  public void recycle() {
    // Cancels the pending loads tagged with this holder and forces a reload on the next bind.
    photo = null;
    Picasso.a(context).a(this);
  }
}
