/*
 * Assigns the activity's pager and toolbar fields from the inflated layout by view id. reset sets
 * both references back to null so the views are no longer held.
 */
package co.torletro.bundles;

import butterknife.ButterKnife;

import co.torletro.R;

public class BundlePhotoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.torletro.bundles.BundlePhotoActivity target, Object source) {
    // findRequiredView fails if the layout has no view with this id, and the string names the
    // field in that failure.
    target.mPager = (android.support.v4.view.ViewPager) finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mToolbar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
  }

  public static void reset(co.torletro.bundles.BundlePhotoActivity target) {
    target.mPager = null;
    target.mToolbar = null;
  }
}
