/*
 * Binds the fragment's list and empty-state views by their ids through ButterKnife's finder, which
 * throws if either required view is missing. reset nulls both fields so the fragment no longer
 * holds torn-down views.
 */
package co.torletro.photos;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife.Finder;

public class BundlePhotoPickerFragment$$ViewInjector {
  public static void inject(Finder finder, final co.torletro.photos.BundlePhotoPickerFragment target, Object source) {
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'mRecyclerView'");
    target.mEmpty = finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
  }

  public static void reset(co.torletro.photos.BundlePhotoPickerFragment target) {
    target.mRecyclerView = null;
    target.mEmpty = null;
  }
}
