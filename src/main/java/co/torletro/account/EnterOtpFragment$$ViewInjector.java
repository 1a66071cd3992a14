/*
 * Looks up the code entry, the error text and the group around the code by id in the source view
 * and stores them in the fragment's fields. Each is required, so a layout missing one fails at
 * binding. Reset nulls all three.
 */
package co.torletro.account;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import co.torletro.widget.VerificationCodeView;

public class EnterOtpFragment$$ViewInjector {
  public static void inject(Finder finder, EnterOtpFragment target, Object source) {
    target.mCodeView = (VerificationCodeView) finder.findRequiredView(source, co.torletro.R.id.signup_code, "field 'mCodeView'");
    target.mInputError = (TextView) finder.findRequiredView(source, co.torletro.R.id.input_error, "field 'mInputError'");
    target.mCodeGroup = finder.findRequiredView(source, co.torletro.R.id.code_group, "field 'mCodeGroup'");
  }

  public static void reset(EnterOtpFragment target) {
    target.mCodeView = null;
    target.mInputError = null;
    target.mCodeGroup = null;
  }
}
