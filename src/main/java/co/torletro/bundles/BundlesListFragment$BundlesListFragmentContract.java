/*
 * Host activity callbacks; BundlesListFragment casts its activity to this type and forwards list
 * and menu actions to it.
 */
package co.torletro.bundles;

import android.view.View;

import co.torletro.api.model.Bundle;

public interface BundlesListFragment$BundlesListFragmentContract {
  void onItemClick(Bundle bundle, View view);
  void onCreateBundle();
  void onShowActivityLog();
}
