/*
 * Callback the caption dialog's host implements to receive the edited photo.
 */
package co.torletro.bundles;

import co.torletro.api.model.Photo;

public interface EditCaptionFragment$EditCaptionFragmentContract
{
   public abstract void savePhoto(Photo photo);
}
