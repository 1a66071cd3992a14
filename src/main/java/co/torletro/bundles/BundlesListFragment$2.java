/*
 * Turns a clicked list position into its Bundle through the adapter's getBundle, then hands it,
 * with the clicked view, to the host activity's contract.
 */
package co.torletro.bundles;

import android.view.View;

import co.torletro.widget.OnItemClickListener;

class BundlesListFragment$2 implements OnItemClickListener {

  final BundlesListFragment fragment;

  BundlesListFragment$2(BundlesListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(int position, View view) {
    fragment.getContract().onItemClick(fragment.adapter.getBundle(position), view);
  }
}
