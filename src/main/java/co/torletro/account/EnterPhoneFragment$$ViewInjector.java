/*
 * Binds the phone step's four views from the source into EnterPhoneFragment's fields: the country
 * chooser, the shown prefix, the number field and the verify button. Its listeners and onEvent use
 * them. Each id is required. Reset nulls every field so the destroyed view is not held.
 */
package co.torletro.account;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class EnterPhoneFragment$$ViewInjector {
  public static void inject(Finder finder, EnterPhoneFragment target, Object source) {
    target.mCountry = (TextView) finder.findRequiredView(source, co.torletro.R.id.signup_select_prefix, "field 'mCountry'");
    target.mPrefix = (TextView) finder.findRequiredView(source, co.torletro.R.id.signup_phone_prefix, "field 'mPrefix'");
    target.mPhoneNumber = (EditText) finder.findRequiredView(source, co.torletro.R.id.signup_phone_number, "field 'mPhoneNumber'");
    target.mVerify = (Button) finder.findRequiredView(source, co.torletro.R.id.signup_verify_phone, "field 'mVerify'");
  }

  public static void reset(EnterPhoneFragment target) {
    target.mCountry = null;
    target.mPrefix = null;
    target.mPhoneNumber = null;
    target.mVerify = null;
  }
}
