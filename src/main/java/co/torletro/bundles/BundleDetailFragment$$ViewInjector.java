/*
 * Binds the four views of the bundle detail layout to the fragment's fields, and clears them
 * again. inject looks up each view by resource id through the ButterKnife finder; findRequiredView
 * fails when the id is absent, so the layout must contain all four. reset nulls the same fields so
 * the fragment keeps no views.
 */
package co.torletro.bundles;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.torletro.R;

public class BundleDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.torletro.bundles.BundleDetailFragment target, Object source) {
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.bundle_grid, "field 'mRecyclerView'");
    target.mEmptyView = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.mEmptyText = (TextView) finder.findRequiredView(source, R.id.bundle_empty_text, "field 'mEmptyText'");
    target.mAddPhotos = (Button) finder.findRequiredView(source, R.id.bundle_empty_add_photos, "field 'mAddPhotos'");
  }

  public static void reset(co.torletro.bundles.BundleDetailFragment target) {
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mEmptyText = null;
    target.mAddPhotos = null;
  }
}
