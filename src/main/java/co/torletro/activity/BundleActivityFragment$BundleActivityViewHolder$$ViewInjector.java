/*
 * Looks up each view field of the activity row holder by id inside source and assigns it, casting
 * to TextView or ImageView where the field needs it. reset sets each of those fields back to null.
 * Only image4 is optional.
 */
package co.torletro.activity;

import butterknife.ButterKnife;

import co.torletro.R;

public class BundleActivityFragment$BundleActivityViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.torletro.activity.BundleActivityFragment$BundleActivityViewHolder target, Object source) {
    // A missing required id makes findRequiredView fail, with the quoted field name in its
    // message.
    target.dateHeader = (android.widget.TextView) finder.findRequiredView(source, R.id.activity_date_header, "field 'dateHeader'");
    target.avatar = (android.widget.ImageView) finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.text = (android.widget.TextView) finder.findRequiredView(source, R.id.activity_text, "field 'text'");
    target.photoGroup = finder.findRequiredView(source, R.id.activity_photo_preview, "field 'photoGroup'");
    target.image1 = (android.widget.ImageView) finder.findRequiredView(source, R.id.activity_image_preview1, "field 'image1'");
    target.image2 = (android.widget.ImageView) finder.findRequiredView(source, R.id.activity_image_preview2, "field 'image2'");
    target.image3 = (android.widget.ImageView) finder.findRequiredView(source, R.id.activity_image_preview3, "field 'image3'");
    // findOptionalView lets the fourth preview be absent, which leaves image4 null; the adapter
    // checks for that before using it.
    target.image4 = (android.widget.ImageView) finder.findOptionalView(source, R.id.activity_image_preview4);
    target.additionalImages = (android.widget.TextView) finder.findRequiredView(source, R.id.activity_more_images, "field 'additionalImages'");
    target.separator = finder.findRequiredView(source, R.id.separator, "field 'separator'");
    target.bottomPadding = finder.findRequiredView(source, R.id.list_bottom_padding, "field 'bottomPadding'");
    target.dateTime = (android.widget.TextView) finder.findRequiredView(source, R.id.activity_timestamp, "field 'dateTime'");
    target.activityGroup = finder.findRequiredView(source, R.id.activity_group, "field 'activityGroup'");
  }

  /**
   * Clears all thirteen fields set by inject, so the holder no longer refers to the views.
   */
  public static void reset(co.torletro.activity.BundleActivityFragment$BundleActivityViewHolder target) {
    target.dateHeader = null;
    target.avatar = null;
    target.text = null;
    target.photoGroup = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.image4 = null;
    target.additionalImages = null;
    target.separator = null;
    target.bottomPadding = null;
    target.dateTime = null;
    target.activityGroup = null;
  }
}
