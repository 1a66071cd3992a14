/*
 * Sign-in screen that checks both fields are filled and then hands the user name and password to
 * the host activity through LoginFragmentContract. The login button and any editor action on the
 * password field both go through attemptLogin. While resumed, the fragment receives
 * LoginErrorEvent from EventBus and shows a matching message on the user field. If
 * Accounts.getAccount returns an account, its name is filled in and locked, and a forgot-password
 * link opens a reset page in the browser.
 */
package co.torletro.account;

import android.accounts.Account;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.account.events.LoginErrorEvent;
import co.torletro.analytics.Analytics;
import co.torletro.util.EditErrorTextUtil;
import co.torletro.util.FontUtil;

import de.greenrobot.event.EventBus;

public class LoginFragment extends BaseFragment {
	@InjectView(R.id.login_user) EditText mUser;
	@InjectView(R.id.login_password) EditText mPassword;
	@InjectView(R.id.login_button) Button mLogin;
	@InjectView(R.id.login_title) TextView mTitle;
	@InjectView(R.id.login_forgot_password) View mForgotPassword;

	public LoginFragment() {
		super(R.layout.fragment_login);
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FontUtil.applyMediumFont(mTitle);
		FontUtil.applyMediumFont(mLogin);
		mLogin.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				attemptLogin();
			}
		});
		mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Any editor action, not only Done, triggers a login attempt; returning true
				// consumes it.
				attemptLogin();
				return true;
			}
		});
		mForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Analytics.trackWithProperties("Forgot password", "Platform", "app");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://app-accounts.example/password-reset"));
				// The reset page opens as a new task, separate from this app's back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		Account account = Accounts.getAccount(getActivity());
		if (account != null) {
			mUser.setText(account.name);
			// Locking the name leaves only the password to enter, so focus moves there.
			mUser.setEnabled(false);
			mPassword.requestFocus();
		}
	}

	final void attemptLogin() {
		boolean isValid = true;
		// Old errors are cleared first. Both fields are checked before deciding, so an empty user
		// and an empty password show their errors together, and login runs only when neither is
		// empty.
		EditErrorTextUtil.getInstance(getActivity()).setError(mUser, null);
		EditErrorTextUtil.getInstance(getActivity()).setError(mPassword, null);
		if (TextUtils.isEmpty(mUser.getText())) {
			EditErrorTextUtil.getInstance(getActivity()).setError(
					mUser,
					getString(R.string.intro_signin_error_empty_user));
			isValid = false;
		}
		if (TextUtils.isEmpty(mPassword.getText())) {
			EditErrorTextUtil.getInstance(getActivity()).setError(
					mPassword,
					getString(R.string.intro_signin_error_empty_password));
			isValid = false;
		}

		if (isValid) {
			getContract().login(mUser.getText().toString(), mPassword.getText().toString());
		}
	}


	@Override public void onResume() {
		super.onResume();
		// Registers through a different EventBus call than the other screens; onPause unregisters
		// it.
		EventBus.getDefault().register(this);
	}

	public void onEvent(LoginErrorEvent loginErrorEvent) {
		// Every code puts its message on the user field, and codes 205 and 206 share one message.
		// Any unlisted code is shown verbatim; for example, 500 gives "Error 500 happened. Sorry."
		switch (loginErrorEvent.errorCode) {
			case 202:
				EditErrorTextUtil.getInstance(getActivity()).setError(
						mUser,
						getString(R.string.intro_signin_error_you_dont_have_account));
				break;
			case 205:
			case 206:
				EditErrorTextUtil.getInstance(getActivity()).setError(
						mUser,
						getString(R.string.intro_email_dialog_error_code_loginfailed));
				break;
			case 215:
				EditErrorTextUtil.getInstance(getActivity()).setError(
						mUser,
						getString(R.string.intro_signin_error_even_email_needs_to_be_provided));
				break;
			default:
				EditErrorTextUtil.getInstance(getActivity()).setError(
						mUser,
						"Error " + loginErrorEvent.errorCode + " happened. Sorry.");
		}
	}

	@Override public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The host activity must implement LoginFragmentContract, or this cast throws
	 * ClassCastException.
	 */
	private LoginFragmentContract getContract() {
		return ((LoginFragmentContract) getActivity());
	}

	public interface LoginFragmentContract {
		void login(String email, String password);
	}
}
