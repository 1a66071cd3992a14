/*
 * Forwards a click on the create button to the host activity's onCreateBundle callback.
 */
package co.torletro.bundles;

import android.view.View;

class BundlesListFragment$3 implements View.OnClickListener {

  final BundlesListFragment fragment;

  BundlesListFragment$3(BundlesListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.getContract().onCreateBundle();
  }
}
