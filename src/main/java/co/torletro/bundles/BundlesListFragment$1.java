package co.torletro.bundles;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that always reserves extra layout space. When the default is 0 it uses
 * extraSpace instead, which prelays rows beyond the screen.
 */
class BundlesListFragment$1 extends LinearLayoutManager {

  final BundlesListFragment fragment;
  final int extraSpace;

  BundlesListFragment$1(BundlesListFragment fragment, Context context, int orientation,
      boolean reverseLayout, int extraSpace) {
    super(context, orientation, reverseLayout);
    this.fragment = fragment;
    this.extraSpace = extraSpace;
  }

  @Override
  protected int getExtraLayoutSpace(RecyclerView.State state) {
    int space = super.getExtraLayoutSpace(state);
    if (space == 0) {
      return extraSpace;
    }
    return space;
  }
}
