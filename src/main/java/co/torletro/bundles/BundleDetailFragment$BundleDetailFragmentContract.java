/*
 * Actions the host activity handles for the grid, the empty view and the header.
 */
package co.torletro.bundles;

public interface BundleDetailFragment$BundleDetailFragmentContract {
  void openPhoto(int position) ;
  void onAddPhotos() ;
  void onSuggestionsClicked() ;
  void onAvatarsClicked() ;
}
