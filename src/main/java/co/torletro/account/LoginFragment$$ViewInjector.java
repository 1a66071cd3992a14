/*
 * Binds the sign-in form's views by id from the source into LoginFragment's fields: the user and
 * password fields, the login button, the title and the forgot-password view, kept as a plain View.
 * Each id is required, so a layout without one fails when binding. Reset nulls all five.
 */
package co.torletro.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class LoginFragment$$ViewInjector {
  public static void inject(Finder finder, LoginFragment target, Object source) {
    target.mUser = (EditText) finder.findRequiredView(source, co.torletro.R.id.login_user, "field 'mUser'");
    target.mPassword = (EditText) finder.findRequiredView(source, co.torletro.R.id.login_password, "field 'mPassword'");
    target.mLogin = (Button) finder.findRequiredView(source, co.torletro.R.id.login_button, "field 'mLogin'");
    target.mTitle = (TextView) finder.findRequiredView(source, co.torletro.R.id.login_title, "field 'mTitle'");
    target.mForgotPassword = finder.findRequiredView(source, co.torletro.R.id.login_forgot_password, "field 'mForgotPassword'");
  }

  public static void reset(LoginFragment target) {
    target.mUser = null;
    target.mPassword = null;
    target.mLogin = null;
    target.mTitle = null;
    target.mForgotPassword = null;
  }
}
