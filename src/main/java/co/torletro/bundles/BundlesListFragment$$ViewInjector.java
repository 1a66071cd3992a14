/*
 * Binds the BundlesListFragment's progress bar, empty view, list and create button from a source
 * by view id, and clears them again in reset. Each lookup uses findRequiredView, which fails on a
 * missing id. Each cast needs the layout's view to be of the field's type, so changing a view's
 * class in the layout breaks binding.
 */
package co.torletro.bundles;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import co.torletro.R;

public class BundlesListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.torletro.bundles.BundlesListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
    target.mEmpty = view;
    view = finder.findRequiredView(source, R.id.bundle_list, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.bundles_create_new, "field 'mCreateBundle'");
    target.mCreateBundle = (Button) view;
  }

  public static void reset(co.torletro.bundles.BundlesListFragment target) {
    target.mProgress = null;
    target.mEmpty = null;
    target.mRecyclerView = null;
    target.mCreateBundle = null;
  }
}
