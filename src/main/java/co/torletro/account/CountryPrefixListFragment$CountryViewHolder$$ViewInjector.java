/*
 * Binds the row holder's text field to the view with android.R.id.text1, the platform's standard
 * text id; reset clears it so the row view can be released.
 */
package co.torletro.account;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class CountryPrefixListFragment$CountryViewHolder$$ViewInjector {
  public static void inject(Finder finder, final co.torletro.account.CountryPrefixListFragment.CountryViewHolder target, Object source) {
    target.country = (TextView) finder.findRequiredView(source, android.R.id.text1, "field 'country'");
  }

  public static void reset(co.torletro.account.CountryPrefixListFragment.CountryViewHolder target) {
    target.country = null;
  }
}
