/*
 * Binds the picker fragment's five view fields to views looked up by id in the given source, and
 * clears them again. inject casts the grid, label and progress views to their types and leaves the
 * bar and add button as plain views. Each lookup is required, so a missing id fails with the
 * quoted field name in the message.
 */
package co.torletro.photos;

import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import co.torletro.R;

public class PhotoPickerFragment$$ViewInjector {
  public static void inject(Finder finder, final co.torletro.photos.PhotoPickerFragment target, Object source) {
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.photo_grid, "field 'mRecyclerView'");
    target.mBottomBar = finder.findRequiredView(source, R.id.photo_select_bar, "field 'mBottomBar'");
    target.mAddPhotos = finder.findRequiredView(source, R.id.photo_add_photos, "field 'mAddPhotos'");
    target.mAddPhotosLabel = (TextView) finder.findRequiredView(source, R.id.photo_add_photos_label, "field 'mAddPhotosLabel'");
    target.mLoading = (ProgressBar) finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
  }

  /**
   * Nulls every bound field so the fragment holds no references to a discarded view hierarchy.
   */
  public static void reset(co.torletro.photos.PhotoPickerFragment target) {
    target.mRecyclerView = null;
    target.mBottomBar = null;
    target.mAddPhotos = null;
    target.mAddPhotosLabel = null;
    target.mLoading = null;
  }
}
