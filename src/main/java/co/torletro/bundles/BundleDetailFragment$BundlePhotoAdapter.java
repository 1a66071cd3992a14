/*
 * Feeds the bundle grid. Position 0 is a single header holder that is built once and reused, and
 * each later position shows the cursor row one before it in a photo holder. The current Bundle is
 * kept here, has its contributors sorted on every assignment, and is pushed into the header each
 * time the header is bound. The transition flag is stored here and copied into the header holder
 * whenever createHolder returns it.
 */
package co.torletro.bundles;

import android.database.Cursor;
import android.view.ViewGroup;

import co.torletro.api.model.Bundle;
import co.torletro.widget.CursorAdapter;

class BundleDetailFragment$BundlePhotoAdapter
    extends CursorAdapter<BundleDetailFragment$AbstractBundlePhotoViewHolder>{

  /**
   * Used to reach the activity contract from header clicks.
   */
  final BundleDetailFragment fragment ;

  private Bundle bundle ;
  private BundleDetailFragment$BundleHeaderViewHolder headerHolder ;
  private boolean transitionEnabled = false ;

  public BundleDetailFragment$BundlePhotoAdapter(BundleDetailFragment fragment, Bundle bundle) {
    this.fragment = fragment ;
    this.bundle = bundle ;
    this.bundle.sortContributors() ;
  }

  /**
   * The header always has id 0.
   */
  @Override public long getItemId(int position) {
    if (position == 0) return 0 ;
    return super.getItemId(position) ;
  }

  // position 0 is the header, cursor rows are shifted by one
  @Override
  public void onBindViewHolder(BundleDetailFragment$AbstractBundlePhotoViewHolder viewHolder, int position) {
    if (position >= 1) {
      super.onBindViewHolder(viewHolder, position - 1);
      // The listener gets the adapter position, so the fragment's handler subtracts one to get the
      // photo index.
      viewHolder.itemView.setOnClickListener(createClickListener(position));
    } else bindHolder(viewHolder, 0, null);
  }

  @Override public void bindHolder(BundleDetailFragment$AbstractBundlePhotoViewHolder viewHolder, int position, Cursor cursor) {
    // Passing the bundle marks the header for update, so its bind does real work.
    if (viewHolder instanceof BundleDetailFragment$BundleHeaderViewHolder) ((BundleDetailFragment$BundleHeaderViewHolder)viewHolder).setBundle(bundle);
    viewHolder.bind(cursor);
  }

  @Override
  public BundleDetailFragment$AbstractBundlePhotoViewHolder createHolder(ViewGroup viewGroup, int viewType) {

    switch (viewType) {
      case 0:
        // Only one header holder is ever created; later requests get the same instance.
        if (headerHolder == null) {
          headerHolder = BundleDetailFragment$BundleHeaderViewHolder.create(bundle, new BundleDetailFragment$BundleHeaderViewHolder$HeaderClickListener() {
            @Override
            public void onSuggestionsClicked() {
              fragment.getContract().onSuggestionsClicked();
            }

            @Override
            public void onAvatarsClicked() {
              fragment.getContract().onAvatarsClicked();
            }
          }, viewGroup);
        }
        headerHolder.setTransitionEnabled(transitionEnabled) ;
        return  headerHolder ;
      case 1: return BundleDetailFragment$BundlePhotoViewHolder.create(viewGroup) ;
    }
    // Any type other than the two that getItemViewType returns is rejected.
    throw new IllegalArgumentException("invalid view type") ;
  }

  public boolean getTransitionEnabled() {
    return transitionEnabled ;
  }

  public void setTransitionEnabled(boolean enabled) {
    transitionEnabled = enabled ;
  }

  @Override
  public int getItemViewType(int position) {
    return position == 0? 0 : 1 ;
  }

  @Override
  public int getItemCount() {
    return super.getItemCount() + 1 ;
  }

  @Override public void recycleHolder(BundleDetailFragment$AbstractBundlePhotoViewHolder holder) {
    super.recycleHolder(holder);
    holder.recycle();
  }

  /**
   * Sorts the contributors, then notifyItemChanged(0) rebinds only the header.
   */
  public void setBundle(Bundle bundle) {
    this.bundle = bundle ;
    this.bundle.sortContributors();
    notifyItemChanged(0);
  }
}
