/*
 * Binds the header row's cover image, avatar group, cover text group and suggestions label to the
 * holder's fields by resource id, and reset nulls them again. Every lookup uses findRequiredView,
 * so a layout missing any of these ids fails at inject time, inside the holder's constructor.
 */
package co.torletro.bundles;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.torletro.R;
import co.torletro.widget.CustomStateLinearLayout;

public class BundleDetailFragment$BundleHeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BundleDetailFragment$BundleHeaderViewHolder target, Object source) {
    target.cover = (ImageView) finder.findRequiredView(source, R.id.bundle_cover, "field 'cover'");
    target.mAvatars = (ViewGroup) finder.findRequiredView(source, R.id.avatar_group, "field 'mAvatars'");
    target.textGroup = (CustomStateLinearLayout) finder.findRequiredView(source, R.id.bundle_cover_text_group, "field 'textGroup'");
    target.suggestions = (TextView) finder.findRequiredView(source, R.id.bundle_add_suggestions, "field 'suggestions'");
  }

  public static void reset(BundleDetailFragment$BundleHeaderViewHolder target) {
    target.cover = null;
    target.mAvatars = null;
    target.textGroup = null;
    target.suggestions = null;
  }
}
