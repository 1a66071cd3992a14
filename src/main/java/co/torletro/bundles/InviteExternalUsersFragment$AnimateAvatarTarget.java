/*
 * Picasso target that puts the loaded, failed or placeholder image into one avatar ImageView; for
 * loaded and failed results it also asks the fragment to run its pop-in animation.
 */
package co.torletro.bundles;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class InviteExternalUsersFragment$AnimateAvatarTarget
   implements Target
{
   final InviteExternalUsersFragment fragment;

   private ImageView imageView;

   public InviteExternalUsersFragment$AnimateAvatarTarget(InviteExternalUsersFragment fragment, ImageView imageView)
   {
      this.fragment = fragment;
      // Picasso keeps only a weak reference to a Target, so tagging the view with this target
      // keeps it reachable until the load finishes.
      imageView.setTag(this);
      this.imageView = imageView;
   }

   @Override
   public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
      imageView.setImageBitmap(bitmap);
      fragment.animateAvatar(imageView);
   }

   @Override
   public void onBitmapFailed(Drawable drawable) {
      imageView.setImageDrawable(drawable);
      fragment.animateAvatar(imageView);
   }

   @Override
   public void onPrepareLoad(Drawable drawable) {
      imageView.setImageDrawable(drawable);
   }
}
