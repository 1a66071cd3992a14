/*
 * Receives taps on the header's suggestions label and on the header row as a whole.
 */
package co.torletro.bundles;

interface BundleDetailFragment$BundleHeaderViewHolder$HeaderClickListener {
  void onSuggestionsClicked() ;
  void onAvatarsClicked() ;
}
