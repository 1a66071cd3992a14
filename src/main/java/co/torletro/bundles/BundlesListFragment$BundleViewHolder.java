/*
 * Holds the views of one bundle cover row plus the bundle last bound to it. The constructor binds
 * the views, then sets a medium font on the two summary texts and the two badge texts. The adapter
 * fills the views in bindHolder and calls setEmptyState depending on whether a cover URL exists.
 */
package co.torletro.bundles;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.torletro.R;
import co.torletro.util.FontUtil;
import co.torletro.widget.CustomStateLinearLayout;

class BundlesListFragment$BundleViewHolder extends RecyclerView.ViewHolder {

  @InjectView(R.id.bundle_cover) public ImageView cover;
  @InjectView(R.id.title) public TextView title;
  @InjectView(R.id.bundle_summary_photos) public TextView summaryPhotos;
  @InjectView(R.id.bundle_summary_people) public TextView summaryPeople;
  @InjectView(R.id.bundle_new_photos) public TextView newPhotos;
  @InjectView(R.id.bundle_new_suggestions) public TextView newSuggestions;
  @InjectView(R.id.bundle_cover_text_group) public CustomStateLinearLayout textGroup;

  /**
   * Set at the end of each bind. The adapter compares its _id with the next bundle so that badges
   * animate only when the holder shows a different bundle.
   */
  public co.torletro.api.model.Bundle bundle;

  public BundlesListFragment$BundleViewHolder(View itemView) {
    super(itemView);
    ButterKnife.inject(this, itemView);

    FontUtil.applyMediumFont(summaryPhotos);
    FontUtil.applyMediumFont(summaryPeople);
    FontUtil.applyMediumFont(newPhotos);
    FontUtil.applyMediumFont(newSuggestions);

    // Groups the whole row for activity transitions; the cast needs the root of the inflated item
    // layout to be a ViewGroup.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ((ViewGroup) itemView).setTransitionGroup(true);
    }
  }

  public void setEmptyState(boolean empty) {
    if (empty) {
      textGroup.setExtraState(new int[]{R.attr.state_no_cover});
    } else {
      textGroup.setExtraState(new int[0]);
    }
  }
}
