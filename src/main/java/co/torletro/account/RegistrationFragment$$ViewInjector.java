package co.torletro.account;

import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;

public class RegistrationFragment$$ViewInjector {
  public static void inject(Finder finder, RegistrationFragment target, Object source) {
    target.mFirstname = (EditText) finder.findRequiredView(source, 2131689643, "field 'mFirstname'");
    target.mLastname = (EditText) finder.findRequiredView(source, 2131689644, "field 'mLastname'");
    target.mPassword = (EditText) finder.findRequiredView(source, 2131689646, "field 'mPassword'");
    target.mEmail = (EditText) finder.findRequiredView(source, 2131689645, "field 'mEmail'");
    target.mNext = (Button) finder.findRequiredView(source, 2131689647, "field 'mNext'");
  }

  public static void reset(RegistrationFragment target) {
    target.mFirstname = null;
    target.mLastname = null;
    target.mPassword = null;
    target.mEmail = null;
    target.mNext = null;
  }
}
