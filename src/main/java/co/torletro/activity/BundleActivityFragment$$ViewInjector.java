package co.torletro.activity;

import butterknife.ButterKnife;

public class BundleActivityFragment$$ViewInjector {
  /**
   * Both views are required, so a missing id makes finder.findRequiredView fail, naming the field in its message.
   */
  public static void inject(ButterKnife.Finder finder, final co.torletro.activity.BundleActivityFragment target, Object source) {
    target.mRecyclerView = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'mRecyclerView'");
    target.mEmptyView = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
  }

  /**
   * Clears the view references when views are torn down, so destroyed views are not kept alive.
   */
  public static void reset(co.torletro.activity.BundleActivityFragment target) {
    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
