package co.torletro.activity;

import butterknife.ButterKnife;

import co.torletro.R;

public class BundleActivityFragment$BundleActivityViewHolder$$ViewInjector {
  /**
   * Every field is required except image4, which is looked up without a name and may stay null on
   * layouts that lack it.
   */
  public static void inject(ButterKnife.Finder finder, final co.torletro.activity.BundleActivityFragment$BundleActivityViewHolder target, Object source) {
    target.dateHeader = (android.widget.TextView) finder.a(source, R.id.dateHeader, "field 'dateHeader'");
    target.avatar = (android.widget.ImageView) finder.a(source, R.id.avatar, "field 'avatar'");
    target.text = (android.widget.TextView) finder.a(source, R.id.text, "field 'text'");
    target.photoGroup = finder.a(source, R.id.photo_group, "field 'photoGroup'");
    target.image1 = (android.widget.ImageView) finder.a(source, R.id.image1, "field 'image1'");
    target.image2 = (android.widget.ImageView) finder.a(source, R.id.image2, "field 'image2'");
    target.image3 = (android.widget.ImageView) finder.a(source, R.id.image3, "field 'image3'");
    target.image4 = (android.widget.ImageView) finder.a(source, R.id.image4);
    target.additionalImages = (android.widget.TextView) finder.a(source, R.id.additionalImages, "field 'additionalImages'");
    target.separator = finder.a(source, R.id.separator, "field 'separator'");
    target.bottomPadding = finder.a(source, R.id.bottom_padding, "field 'bottomPadding'");
    target.dateTime = (android.widget.TextView) finder.a(source, R.id.dateTime, "field 'dateTime'");
    target.activityGroup = finder.a(source, R.id.activity_group, "field 'activityGroup'");
  }

  /**
   * Drops all view references, after which the holder must not be bound until inject runs again.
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
