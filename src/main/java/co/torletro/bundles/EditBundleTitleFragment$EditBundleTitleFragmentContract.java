/*
 * Host activity callback that receives the accepted, non-empty title.
 */
package co.torletro.bundles;

public interface EditBundleTitleFragment$EditBundleTitleFragmentContract {
  void saveTitle(String title);
}
