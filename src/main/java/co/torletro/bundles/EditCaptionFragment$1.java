/*
 * Handles the caption dialog's save button by writing the edited text into the fragment's photo
 * and passing that same photo to the host's savePhoto.
 */
package co.torletro.bundles;

import android.content.DialogInterface;

class EditCaptionFragment$1
   implements DialogInterface.OnClickListener
{
   final EditCaptionFragment fragment;

   EditCaptionFragment$1(EditCaptionFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      fragment.photo.caption = fragment.mTitle.getText().toString();
      fragment.getContract().savePhoto(fragment.photo);
   }
}
