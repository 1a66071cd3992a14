/*
 * Binds the five registration form views by id onto the fragment's fields, and clears them again
 * with reset.
 */
package co.torletro.account;

import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;

import co.torletro.R;

public class RegistrationFragment$$ViewInjector {
  public static void inject(Finder finder, RegistrationFragment target, Object source) {
    // findRequiredView fails when the id is absent from the layout; the quoted text names the
    // field in that error.
    target.mFirstname = (EditText) finder.findRequiredView(source, R.id.signup_first_name, "field 'mFirstname'");
    target.mLastname = (EditText) finder.findRequiredView(source, R.id.signup_last_name, "field 'mLastname'");
    target.mPassword = (EditText) finder.findRequiredView(source, R.id.signup_password, "field 'mPassword'");
    target.mEmail = (EditText) finder.findRequiredView(source, R.id.signup_email, "field 'mEmail'");
    target.mNext = (Button) finder.findRequiredView(source, R.id.signup_next, "field 'mNext'");
  }

  /**
   * Drops the view references so they are not held after the fragment's view goes away.
   */
  public static void reset(RegistrationFragment target) {
    target.mFirstname = null;
    target.mLastname = null;
    target.mPassword = null;
    target.mEmail = null;
    target.mNext = null;
  }
}
