/*
 * Common base for the grid's row holders. The constructor injects the row's annotated views, bind
 * fills a row from a cursor, and recycle is an optional hook that does nothing here.
 */
package co.torletro.bundles;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

abstract class BundleDetailFragment$AbstractBundlePhotoViewHolder
    extends RecyclerView.ViewHolder {
  protected BundleDetailFragment$AbstractBundlePhotoViewHolder(View view) {
    super(view) ;
    ButterKnife.inject(this, view) ;
  }
  public void recycle() {
  }
  public abstract void bind(Cursor cursor) ;
}
