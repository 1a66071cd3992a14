/*
 * Drives AddAccountActivity against the test server. The first test covers a failed and then a
 * successful sign-in that stores the account, the first name and the token. The second covers the
 * message shown for empty fields, for each error the server returns and for an unreachable server.
 * The third follows a screen whose token is gone back through MainActivity to a sign-in with the
 * email already filled in. Server replies reach the screen through the main looper, so each check
 * that depends on one goes through Host.waitFor, which runs the looper until the condition holds.
 */
package co.torletro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import co.torletro.Host;
import co.torletro.MainActivity;
import co.torletro.R;
import co.torletro.api.BundleService$Factory;
import co.torletro.bundles.BundleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing in, its errors, and signing in again once the token is gone. */
@RunWith(RobolectricTestRunner.class)
public class AddAccountActivityTest {
    @Rule public Host.Server server = new Host.Server();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void userSignsInAfterAWrongPassword() throws Exception {
        // Registering straight through the service gives the server a user while the app still
        // holds no account, unlike Host.signUp.
        BundleService$Factory.getService().register("Ann", "Smith", "ann@example.com", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_sign_in).performClick();
        // The sign-in intent is kept because it both starts AddAccountActivity and is handed back
        // to main as the request that the result answers.
        Intent signInIntent = shadowOf(main).getNextStartedActivity();
        AddAccountActivity activity = Robolectric.buildActivity(AddAccountActivity.class, signInIntent).setup().get();

        signIn(activity, "ann@example.com", "wrong12");
        Host.waitFor("the wrong password's error",
                () -> Screen.shows(activity, context.getString(R.string.intro_email_dialog_error_code_loginfailed)));
        // A rejected password must leave no account behind.
        assertNull(Accounts.getAccount(context));

        signIn(activity, "ann@example.com", "secret1");
        // The activity finishing marks the end of a successful sign-in.
        Host.waitFor("the end of sign-in", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ann@example.com", Accounts.getAccount(context).name);
        assertEquals("Ann", Accounts.getCurrentUser(context).firstName);
        assertNotNull(Accounts.getAuthToken(context));

        // RESULT_OK is delivered to main as if the sign-in screen had returned. Main then starts
        // BundleActivity.
        shadowOf(main).receiveResult(signInIntent, Activity.RESULT_OK, null);
        assertEquals(BundleActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachErrorShowsItsMessage() throws Exception {
        AddAccountActivity activity = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        // Both empty-field messages are asserted at once, with no wait, so they must appear
        // without a server reply.
        signIn(activity, "", "");
        assertTrue(Screen.shows(activity, context.getString(R.string.intro_signin_error_empty_user)));
        assertTrue(Screen.shows(activity, context.getString(R.string.intro_signin_error_empty_password)));

        // An email of a single space goes to the server; the waits below expect the message tied
        // to the code named in each label.
        signIn(activity, " ", "secret1");
        Host.waitFor("no email's error (215)",
                () -> Screen.shows(activity, context.getString(R.string.intro_signin_error_even_email_needs_to_be_provided)));
        signIn(activity, "nobody@example.com", "secret1");
        Host.waitFor("unknown email's error (202)",
                () -> Screen.shows(activity, context.getString(R.string.intro_signin_error_you_dont_have_account)));

        // With the server stopped, the next sign-in cannot connect. It must show the network
        // message and keep the activity open.
        server.server.stop();
        signIn(activity, "nobody@example.com", "secret1");
        Host.waitFor("the network error", () -> Screen.shows(activity, context.getString(R.string.error_network)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void screenWithoutTokenLeadsToSigningInAgain() throws Exception {
        Host.signUp(context, "Ann", "ann@example.com");
        // Invalidating the token keeps the account but leaves it without a token.
        AccountManager.get(context).invalidateAuthToken(Accounts.ACCOUNT_TYPE, Accounts.getAuthToken(context));

        BundleActivity home = Robolectric.buildActivity(BundleActivity.class).setup().get();
        assertTrue(home.isFinishing());
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The flags are compared for equality, so any flag besides FLAG_ACTIVITY_CLEAR_TOP fails
        // the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // MainActivity built from that intent starts AddAccountActivity at once, and that intent
        // is kept as the request for its result.
        Intent reauth = shadowOf(main).getNextStartedActivity();
        AddAccountActivity activity = Robolectric.buildActivity(AddAccountActivity.class, reauth).setup().get();
        EditText user = (EditText) activity.findViewById(R.id.login_user);
        assertEquals("ann@example.com", user.getText().toString());
        // The email is filled in from the account and locked, so only the password can be entered
        // again.
        assertFalse(user.isEnabled());

        ((EditText) activity.findViewById(R.id.login_password)).setText("secret1");
        activity.findViewById(R.id.login_button).performClick();
        Host.waitFor("the end of sign-in", activity::isFinishing);
        assertNotNull(Accounts.getAuthToken(context));

        shadowOf(main).receiveResult(reauth, Activity.RESULT_OK, null);
        // On RESULT_OK, main both finishes and starts BundleActivity.
        assertTrue(main.isFinishing());
        assertEquals(BundleActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills both fields and clicks without waiting. Callers check the outcome themselves, waiting
     * where it depends on a server reply.
     */
    private static void signIn(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.login_user)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }
}
