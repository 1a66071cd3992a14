/*
 * Picasso target that shows the placeholder fully opaque. On success it starts the bitmap at zero
 * alpha and fades it to full; on failure it shows the error drawable opaque.
 */
package co.torletro.animation;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that shows the placeholder and then fades the loaded image in.
 */
public class ImageAnimateInTarget implements Target {

    private final ImageView imageView;

    public ImageAnimateInTarget(ImageView imageView) {
        // Picasso holds targets weakly; the tag keeps this one reachable as long as the view.
        imageView.setTag(this);
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        imageView.setImageBitmap(bitmap);
        imageView.setAlpha(0f);
        imageView.animate().alpha(1f);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        imageView.setImageDrawable(errorDrawable);
        imageView.setAlpha(1f);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Stops a running fade so the placeholder of a new load stays fully visible.
        imageView.animate().cancel();
        imageView.setImageDrawable(placeHolderDrawable);
        imageView.setAlpha(1f);
    }
}
