/*
 * Drives sign-up as a series of screens in one fragment container, with blocking dialogs for the
 * network calls, and keeps the whole flow's data in one shared Registration object. The activity
 * posts that object as a sticky event so the form fragment can fill itself from it and write its
 * inputs back into the same instance. The step and code fields record which network call ran last,
 * so one retry action can repeat it. The step, code, user and registration fields are saved and
 * restored across recreation.
 */
package co.torletro.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import co.torletro.FragmentTitleProvider;
import co.torletro.R;
import co.torletro.account.events.EmailAlreadyRegisteredEvent;
import co.torletro.account.events.InvalidEmailAddressEvent;
import co.torletro.account.events.InvalidOtpEvent;
import co.torletro.account.events.InvalidPhoneNumberEvent;
import co.torletro.analytics.Analytics;
import co.torletro.api.AuthRequestInterceptor;
import co.torletro.api.model.User;
import co.torletro.intercom.Intercom;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;

import de.greenrobot.event.EventBus;

/**
 * Hosts the registration flow: {@link RegistrationFragment}, then
 * {@link CheckRegistrationFragment}, then {@link
 * co.torletro.account.EnterPhoneFragment} with {@link
 * co.torletro.account.SendVerificationFragment}, and finally the
 * OTP form ({@link co.torletro.account.EnterOtpFragment}).  Receives
 * the callbacks of all these fragments.
 *
 * @see {@link co.torletro.account.RegistrationFragment}
 * @see {@link co.torletro.account.CheckRegistrationFragment}
 * @see {@link co.torletro.account.SendVerificationFragment}
 */
public class RegistrationActivity
        extends UnAuthenticatedActivity
        implements
        CheckRegistrationFragment$CheckRegistrationFragmentContract,
        CountryPrefixListFragment.CountryPrefixListFragmentContract,
        EnterOtpFragment.EnterOtpFragmentContract,
        EnterPhoneFragment$EnterPhoneFragmentContract,
        RegistrationFragment$RegistrationFragmentContract,
        SendVerificationFragment$SendVerificationFragmentContract {

    /**
     * Which call the retry action repeats: 1 re-runs the registration check, 2 resends the
     * verification, 3 resubmits the stored code, and 0 (the start value) makes retry do nothing.
     */
    int step;
    /**
     * One instance is shared with RegistrationFragment through the sticky event, so text the
     * fragment saves lands here; on recreation it is replaced by the saved copy.
     */
    Registration registration = new Registration();
    /**
     * Set in onUserRegistered; its token authorises later API calls, and it is stored with the
     * account once verification succeeds.
     */
    User user;
    /**
     * Last OTP entered, kept so that retry after a network error resubmits the same value.
     */
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any fragment is recreated, so the fields already hold saved values when
        // fragments call back into the activity.
        RegistrationActivityState.restoreState(this, savedInstanceState);

        setContentView(R.layout.activity_single_fragment_toolbar_key_line_2);

        // The back stack listener is added to every new fragment manager. The initial fragment and
        // registration init happen only on a fresh start; after recreation the restored fields and
        // fragments are used instead.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);

                if (fragment instanceof FragmentTitleProvider) {
                    int resId = ((FragmentTitleProvider) fragment).getTitleResId();

                    // A zero or negative id leaves the current title unchanged.
                    if (resId > 0) {
                        setTitle(resId);
                    }
                }
            }
        });

        if (savedInstanceState == null) {
            Analytics.track("Onboarding started");
            Analytics.track("Create account viewed");

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment, new RegistrationFragment())
                    .commit();

            // Only on a fresh start; after recreation the registration restored from the bundle is
            // kept instead.
            registration.init(this);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sticky, so RegistrationFragment receives this instance whenever it registers, including
        // after it is re-created or returned to from the back stack.
        EventBus.getDefault().postSticky(registration);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        RegistrationActivityState.saveState(this, outState);
    }


    //
    // RegistrationFragmentContract
    //

    @Override
    public void onRegistrationSubmitted() {
        SnackbarManager.dismiss();

        // Check the entered registration first
        step = 1;
        // Shown as a dialog, not pushed on the back stack; its result comes back through the
        // CheckRegistrationFragment contract methods.
        CheckRegistrationFragmentBuilder.newInstance(registration)
                .show(getSupportFragmentManager(), null);
    }


    //
    // CheckRegistrationFragmentContract
    //

    @Override
    public void onNetworkError() {
        Snackbar snackbar = Snackbar.with(this)
                .text(R.string.error_network);

        snackbar.colorResource(R.color.snackbar_background);
        snackbar.textColorResource(R.color.snackbar_text);
        snackbar.duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE);

        snackbar.actionLabel(R.string.action_retry);
        snackbar.type(SnackbarType.MULTI_LINE);

        snackbar.actionListener(new ActionClickListener() {
            @Override
            public void onActionClicked(Snackbar snackbar) {
                // Example: a failed send from the phone screen left step at 2, so retry calls
                // showSendVerification again with the current registration.
                if (step == 1) {
                    onRegistrationSubmitted();
                } else if (step == 2) {
                    showSendVerification();
                } else if (step == 3) {
                    onCodeEntered(code);
                }
            }

        });

        SnackbarManager.show(snackbar);
    }

    @Override
    public void onVerificationError(int status) {
        // Each handled status either raises an error on a form field through an EventBus event or
        // shows a snackbar; other status values produce no feedback.
        if (status == 204) {
            // Email has already been registered
            onEmailAlreadyRegistered();
        } else if (status == 202) {
            EventBus.getDefault().post(new InvalidEmailAddressEvent());
        } else if (status == 212) {
            EventBus.getDefault().post(new InvalidPhoneNumberEvent());
        } else if (status == 227) {
            // User has already signed up with this phone number
            Snackbar snackbar = Snackbar.with(this)
                    .text(R.string.error_phone_used);

            snackbar.colorResource(R.color.snackbar_background);
            snackbar.textColorResource(R.color.snackbar_text);
            snackbar.duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE);

            snackbar.actionLabel(R.string.action_contact_support);
            snackbar.type(SnackbarType.MULTI_LINE);

            snackbar.actionListener(new ActionClickListener() {
                @Override
                public void onActionClicked(Snackbar snackbar) {
                    // Opens an email app addressed to support, with a subject naming the error.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

                    emailIntent.setData(Uri.parse("mailto:support@mail.example"));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Help: \"You already signed up with this phone number.\"");

                    startActivity(emailIntent);
                }

            });

            SnackbarManager.show(snackbar);
        }
    }

    @Override
    public void onCodeVerified(String code, boolean verified, boolean canGetBundles) {
        SnackbarManager.dismiss();

        // A null code means the request only sent a verification message, so the OTP entry screen
        // comes next and back returns to the phone screen.
        if (code == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, new EnterOtpFragment())
                    .addToBackStack(null)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();

            Analytics.track("Phone verification code viewed");
        } else if (!verified) {
            // EnterOtpFragment is expected to show the rejection; the flow stays on the OTP
            // screen.
            EventBus.getDefault().post(new InvalidOtpEvent());
        } else {
            // canGetBundles comes from the response's bundle count being above zero; for example,
            // a count of 2 records the source as "Friend invite", and 0 records it as "App Store".
            Analytics.trackWithProperties(
                    "Account created",
                    "Source",
                    canGetBundles ? "Friend invite" : "App Store");
            Analytics.track("Onboarding finished");

            // Needs both the email from the shared registration and the user stored by
            // onUserRegistered; RESULT_OK then tells the caller an account now exists.
            Accounts.addAccount(this, registration.email, user);
            setResult(RESULT_OK);

            finish();
        }
    }

    @Override
    public void onEmailAlreadyRegistered() {
        EventBus.getDefault().post(new EmailAlreadyRegisteredEvent(registration.email));
    }


    //
    // EnterPhoneFragmentContract
    //

    @Override
    public void onUserRegistered(User user) {
        // Identifies the new user to analytics and Intercom before moving on, so later events
        // belong to this user.
        this.user = user;

        Analytics.getMixpanel()
                .getPeople().identify("" + user.id);

        Analytics.getMixpanel()
                .getPeople().set("first_name", user.firstName);
        Analytics.getMixpanel()
                .getPeople().set("last_name", user.lastName);
        Analytics.getMixpanel()
                .getPeople().set("email", registration.email);

        Analytics.getMixpanel()
                .alias("" + user.id, null);

        Intercom.getInstance().updateUser(registration.email, user.id, true);

        // This will enable the Authorization header
        AuthRequestInterceptor.getInstance().setAuthToken(this.user.token);

        // Added to the back stack, so back returns to the registration form with its saved inputs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, new EnterPhoneFragment())
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();

        Analytics.track("Phone verification viewed");
    }

    @Override
    public void showSendVerification() {
        // Marks the step before the dialog starts so that a network error during this send retries
        // the send.
        step = 2;
        SendVerificationFragmentBuilder.newInstance(registration)
                .show(getSupportFragmentManager(), null);
    }

    @Override
    public void showCountryPrefixList() {
        // The keyboard is hidden first because the list screen replaces the phone entry form.
        hideKeyboard();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, new CountryPrefixListFragment())
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }


    //
    // CountryPrefixListFragmentContract
    //

    @Override
    public void onCountrySelected() {
        // Pops the list and returns to the phone screen; the chosen prefix is not passed through
        // this call.
        getSupportFragmentManager().popBackStack();
    }


    //
    // EnterOtpFragmentContract
    //

    @Override
    public void onCodeEntered(String code) {
        this.code = code;
        step = 3;
        // Unlike showSendVerification, this passes the code, so the fragment reports back with a
        // non-null code and onCodeVerified checks the verified flag.
        new SendVerificationFragmentBuilder(registration).setCode(code).build()
                .show(getSupportFragmentManager(), null);
    }

}
