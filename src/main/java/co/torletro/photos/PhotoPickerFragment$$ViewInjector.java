package co.torletro.photos;

import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

/**
 * Binds the fragment's view fields by resource id.
 */
public class PhotoPickerFragment$$ViewInjector {
  public static void inject(Finder finder, final co.torletro.photos.PhotoPickerFragment target, Object source) {
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, 2131689633, "field 'mRecyclerView'");
    target.mBottomBar = finder.findRequiredView(source, 2131689634, "field 'mBottomBar'");
    target.mAddPhotos = finder.findRequiredView(source, 2131689635, "field 'mAddPhotos'");
    target.mAddPhotosLabel = (TextView) finder.findRequiredView(source, 2131689636, "field 'mAddPhotosLabel'");
    target.mLoading = (ProgressBar) finder.findRequiredView(source, 2131689605, "field 'mLoading'");
  }

  /**
   * Nulls the view fields so destroyed views are not held.
   */
  public static void reset(co.torletro.photos.PhotoPickerFragment target) {
    target.mRecyclerView = null;
    target.mBottomBar = null;
    target.mAddPhotos = null;
    target.mAddPhotosLabel = null;
    target.mLoading = null;
  }
}
