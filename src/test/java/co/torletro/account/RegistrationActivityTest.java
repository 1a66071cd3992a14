/*
 * Drives the registration screen under Robolectric against the JUnit rule's local server. It
 * covers the path from the onboarding screen to the home screen, the rejections from the server
 * and the form, and the per-field errors of the first step. Each test builds a
 * RegistrationActivity, feeds it through fillIn, and then polls with Host.waitFor until the
 * fragment in R.id.fragment changes type, since that fragment tells the steps apart. Screen.settle
 * advances the main looper between steps so posted layout, menus and transitions run. Only the
 * tests that reach the code step build the activity with window focus, and typeCode asserts that
 * the code field holds focus.
 */
package co.torletro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import co.torletro.Host;
import co.torletro.MainActivity;
import co.torletro.R;
import co.torletro.api.AuthRequestInterceptor;
import co.torletro.api.BundleService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.User;
import co.torletro.bundles.BundleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new user registers from the onboarding screen through the four steps to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
    /**
     * The rule gives each test its own server; server.server.lastCode returns the code it issued
     * for a full phone number, so the tests can type the real one.
     */
    @Rule public Host.Server server = new Host.Server();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newUserRegistersThroughToTheHomeScreen() throws Exception {
        // The onboarding screen's create button starts the registration. The intent it started is
        // used twice: to build RegistrationActivity, and at the end to hand the result back to
        // MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_create).performClick();
        Intent registerIntent = shadowOf(main).getNextStartedActivity();
        // The window is reported focused before any step runs, as the code step later needs a
        // focused code field.
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, registerIntent).setup()
                .windowFocusChanged(true).get();

        // Valid first-step values. The phone step appears only after the server accepts them, so
        // the test waits for it instead of asserting at once.
        fillIn(activity, "Ann", "Smith", "ann@example.com", "secret1");
        Host.waitFor("the phone step", () -> fragment(activity) instanceof EnterPhoneFragment);

        // The country picker: letter headers over the full list, a search narrows it, a tap picks.
        activity.findViewById(R.id.signup_select_prefix).performClick();
        // The picker arrives by a fragment transition; settling runs it so country_list exists
        // before findViewById.
        Screen.settle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.country_list);
        // The full count is kept so the wait below can tell when the search has narrowed the list.
        int countries = list.getAdapter().getItemCount();
        // Draws the list once into an offscreen 480 by 800 ARGB bitmap before position 0 is read,
        // so its rows go through a draw pass as on a real screen.
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        CountryPrefixListFragment.CountryViewHolder first =
                (CountryPrefixListFragment.CountryViewHolder) list.findViewHolderForAdapterPosition(0);
        // The list is alphabetical, so the row at position 0 carries the header letter A.
        assertEquals("A", first.letterView.getText().toString());

        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        // The search field is the menu item's action view and is used only after the item is
        // expanded. setQuery with false filters without submitting.
        MenuItemCompat.expandActionView(search);
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery("nether", false);
        // Filtering may be posted, so the test waits for the count to fall below the full list
        // before it asserts the exact two matches for "nether".
        Host.waitFor("the search", () -> list.getAdapter().getItemCount() < countries);
        assertEquals(2, list.getAdapter().getItemCount());
        // Settled so the filtered rows are laid out as child views before clickRow scans them.
        Screen.settle();
        clickRow(list, "Netherlands");
        // Picking a row returns to the phone step, and the prefix field then reads +31.
        Host.waitFor("the phone step again", () -> fragment(activity) instanceof EnterPhoneFragment);
        Screen.settle();
        assertEquals("+31", ((TextView) activity.findViewById(R.id.signup_phone_prefix)).getText().toString());

        // The number goes to the server with the chosen prefix; the server texts a code.
        ((EditText) activity.findViewById(R.id.signup_phone_number)).setText("612345678");
        // The number is entered without a prefix. The server joins it to the chosen +31, and
        // +31612345678 is the key that lastCode is asked for below.
        activity.findViewById(R.id.signup_verify_phone).performClick();
        Host.waitFor("the code step", () -> fragment(activity) instanceof EnterOtpFragment);
        // A non-null code proves the server got the number with the chosen prefix.
        String code = server.server.lastCode("+31612345678");
        assertNotNull(code);

        // No submit button is pressed after the digits; the activity finishes by itself once the
        // server accepts the code.
        typeCode(activity, code);
        Host.waitFor("the end of registration", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Registration leaves the account named by the email, an auth token, and the current user
        // stored on the device.
        assertEquals("ann@example.com", Accounts.getAccount(context).name);
        assertNotNull(Accounts.getAuthToken(context));
        assertEquals("Ann", Accounts.getCurrentUser(context).firstName);

        // Handing RESULT_OK back to MainActivity for the same intent makes it start
        // BundleActivity.
        shadowOf(main).receiveResult(registerIntent, Activity.RESULT_OK, null);
        assertEquals(BundleActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRejectionShowsItsMessage() throws Exception {
        // Bob is registered through the API, not the UI, so his email and his verified number
        // already exist when the screen opens.
        BundleService service = BundleService$Factory.getService();
        User bob = service.register("Bob", "Jones", "bob@example.com", "secret1").user;
        // bob's number is already verified
        AuthRequestInterceptor.getInstance().setAuthToken(bob.token);
        // Verification takes two calls: with a null code the server issues a code, and the same
        // call with that code from lastCode confirms the number.
        service.verifyUser("phone_number", "+12025550101", null);
        service.verifyUser("phone_number", "+12025550101", server.server.lastCode("+12025550101"));

        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup()
                .windowFocusChanged(true).get();
        // Bob's email is refused at step one. The same form is then resubmitted with a new email,
        // because setText replaces the earlier input.
        fillIn(activity, "Ann", "Smith", "bob@example.com", "secret1");
        Host.waitFor("the taken email's error", () -> Screen.shows(activity, context.getString(R.string.error_email_taken)));

        fillIn(activity, "Ann", "Smith", "ann@example.com", "secret1");
        Host.waitFor("the phone step", () -> fragment(activity) instanceof EnterPhoneFragment);
        Screen.settle();
        EditText number = (EditText) activity.findViewById(R.id.signup_phone_number);
        // Two digits fail the number's validation.
        number.setText("12");
        activity.findViewById(R.id.signup_verify_phone).performClick();
        Host.waitFor("the invalid number's error", () -> Screen.shows(activity, context.getString(R.string.error_invalid_phone)));

        // With the default prefix this is Bob's verified number, so it is refused as already used.
        number.setText("2025550101");
        activity.findViewById(R.id.signup_verify_phone).performClick();
        Host.waitFor("the used number's message", () -> Screen.shows(activity, context.getString(R.string.error_phone_used)));

        // A new number reaches the code step. lastCode for +12025550102 shows that the default
        // prefix here is +1.
        number.setText("2025550102");
        activity.findViewById(R.id.signup_verify_phone).performClick();
        Host.waitFor("the code step", () -> fragment(activity) instanceof EnterOtpFragment);
        String code = server.server.lastCode("+12025550102");
        // Types a code that surely differs from the real one: 0000, or 1111 when the real code is
        // 0000.
        typeCode(activity, code.equals("0000") ? "1111" : "0000");
        Host.waitFor("the wrong code's error", () -> Screen.shows(activity, context.getString(R.string.error_wrong_code)));
        // A wrong code leaves the activity open on the code step.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void stepOneShowsTheErrorOfEachField() throws Exception {
        // No window focus here, because this test never reaches the code step.
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Spaces around the password do not count towards its six characters.
        fillIn(activity, "", "", "ann.example.com", "  abc  ");
        Screen.settle();
        // Each error text must be on a shown TextView; the assertion's message names the one that
        // is missing.
        for (int error : new int[] {R.string.error_first_name_empty, R.string.error_last_name_empty,
                R.string.error_invalid_email, R.string.error_password_short}) {
            assertTrue(context.getString(error), Screen.shows(activity, context.getString(error)));
        }
        // While there are errors, the screen stays at step one.
        assertTrue(fragment(activity) instanceof RegistrationFragment);

        // Two errors cleared, two shown: each field's background draws for that field.
        fillIn(activity, "Ann", "Smith", "ann.example.com", "  abc  ");
        // For all four fields, two now valid and two still failing, the background drawable's
        // callback must be that same field, so each field draws its own background.
        for (int id : new int[] {R.id.signup_first_name, R.id.signup_last_name, R.id.signup_email, R.id.signup_password}) {
            View field = activity.findViewById(id);
            assertSame(field, field.getBackground().getCallback());
        }
    }

    /**
     * The current step is whichever fragment sits in R.id.fragment.
     */
    private static Fragment fragment(RegistrationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * Sets all four first-step fields and then presses next. It works on any activity with these
     * ids, and calling it again overwrites earlier input.
     */
    private static void fillIn(Activity activity, String first, String last, String email, String password) {
        ((EditText) activity.findViewById(R.id.signup_first_name)).setText(first);
        ((EditText) activity.findViewById(R.id.signup_last_name)).setText(last);
        ((EditText) activity.findViewById(R.id.signup_email)).setText(email);
        ((EditText) activity.findViewById(R.id.signup_password)).setText(password);
        activity.findViewById(R.id.signup_next).performClick();
    }

    private static void clickRow(RecyclerView list, String name) {
        // Only attached child views are scanned, so the row must be laid out. Each row is itself
        // the TextView holding the country name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Fails the test when no laid-out row reads that name.
        throw new AssertionError("no row " + name);
    }

    /** Types the code one digit at a time, as the soft keyboard commits it. */
    private static void typeCode(Activity activity, String code) throws Exception {
        // Goes through the view's own InputConnection rather than setText, so each digit arrives
        // as a committed keyboard entry.
        View codeView = activity.findViewById(R.id.signup_code);
        // A view that is not focused would not stand for the field the user types into.
        assertTrue(codeView.hasFocus());
        InputConnection input = codeView.onCreateInputConnection(new EditorInfo());
        for (char digit : code.toCharArray()) {
            // Each digit is committed with the cursor after it, and the looper settles before the
            // next digit; a four-digit code gives four commits and four settles.
            input.commitText(String.valueOf(digit), 1);
            Screen.settle();
        }
    }
}
