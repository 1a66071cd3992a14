/*
 * Binds the RecyclerView with id country_list to the fragment's field; the view is required. Reset
 * drops the reference when the view goes.
 */
package co.torletro.account;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife.Finder;

public class CountryPrefixListFragment$$ViewInjector {
  public static void inject(Finder finder, CountryPrefixListFragment target, Object source) {
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, co.torletro.R.id.country_list, "field 'mRecyclerView'");
  }

  public static void reset(CountryPrefixListFragment target) {
    target.mRecyclerView = null;
  }
}
