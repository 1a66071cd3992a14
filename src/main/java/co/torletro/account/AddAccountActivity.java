/*
 * Signs the user in on a background task. On success it stores the account and token, turns on the
 * auth header and finishes with RESULT_OK. When the account manager opened the screen, the
 * response from the intent is held and answered once in finish: with the bundle built in
 * onLoggedIn, or as cancelled if the screen closes without signing in.
 */
package co.torletro.account;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.AsyncTask;
import android.os.Bundle;

import co.torletro.R;
import co.torletro.account.events.LoginErrorEvent;
import co.torletro.api.AuthRequestInterceptor;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.UserResponse;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

/**
 * Signs in with {@link LoginFragment}: a new account, or the existing one that has lost its token
 * ({@link #EXTRA_EXISTING_ACCOUNT}). Also opened by the account manager through the
 * {@link Authenticator}, which then gets the result.
 */
public class AddAccountActivity
        extends UnAuthenticatedActivity
        implements LoginFragment.LoginFragmentContract {

    /**
     * Boolean extra: the account exists and only needs a new token.
     */
    public static final String EXTRA_EXISTING_ACCOUNT = "existing_account";

    /**
     * The account manager's callback, null when the app opened the screen itself; it is cleared
     * once answered, so later finish calls send nothing.
     */
    private AccountAuthenticatorResponse authenticatorResponse;
    /**
     * Set only by a successful sign-in; whether it is null decides between onResult and onError in
     * finish.
     */
    private Bundle authenticatorResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (authenticatorResponse != null) {
            // Tells the account manager the request is still being worked on while the user fills
            // in the form.
            authenticatorResponse.onRequestContinued();
        }

        setContentView(R.layout.activity_single_fragment_toolbar);

        // Only on first creation; after a configuration change the fragment manager restores the
        // LoginFragment, and adding one here would stack a second.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment, new LoginFragment())
                    .commit();
        }
    }

    //
    // LoginFragmentContract
    //

    @Override
    public void login(final String email, final String password) {
        new AsyncTask<Void, Void, UserResponse>() {
            @Override
            protected UserResponse doInBackground(Void... ignored) {
                UserResponse response = null;

                try {
                    // A RetrofitError from a network or HTTP failure leaves response null, which
                    // onPostExecute shows as the network error snackbar.
                    response = BundleService$Factory.getService().login(email, password);
                } catch (RetrofitError e) {

                }

                return response;
            }

            @Override
            protected void onPostExecute(UserResponse response) {
                if (response == null) {
                    SnackbarManager.show(Snackbar.with(AddAccountActivity.this)
                            .text(R.string.error_network)
                            .colorResource(R.color.snackbar_background)
                            .textColorResource(R.color.snackbar_text));
                } else if (!response.status) {
                    // The server rejected the credentials; the error code goes out on the bus for
                    // the login form to show.
                    EventBus.getDefault().post(new LoginErrorEvent(response.error));
                } else {
                    onLoggedIn(email, response);
                }
            }

        }.execute();
    }

    final void onLoggedIn(String email, UserResponse response) {
        // Runs first so getAccount below finds an account. An existing account is not renamed, so
        // the result's name can differ from the email just typed.
        Accounts.addAccount(this, email, response.user);

        // This will enable the Authorization header
        AuthRequestInterceptor.getInstance().setAuthToken(response.user.token);

        authenticatorResult = new Bundle();
        // The three keys the account manager expects back from a sign-in request.
        authenticatorResult.putString(AccountManager.KEY_ACCOUNT_NAME, Accounts.getAccount(this).name);
        authenticatorResult.putString(AccountManager.KEY_ACCOUNT_TYPE, Accounts.ACCOUNT_TYPE);
        authenticatorResult.putString(AccountManager.KEY_AUTHTOKEN, response.user.token);

        setResult(RESULT_OK);
        // finish is what delivers authenticatorResult, so it must be set before this call.
        finish();
    }

    /**
     * Answers the account manager's request, if it opened this screen: the account, or
     * cancelled when the user left without signing in.
     */
    @Override
    public void finish() {
        if (authenticatorResponse != null) {
            if (authenticatorResult != null) {
                authenticatorResponse.onResult(authenticatorResult);
            } else {
                authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            authenticatorResponse = null;
        }
        super.finish();
    }

}
