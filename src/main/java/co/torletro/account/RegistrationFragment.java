/*
 * Shows the sign-up form, fills it from the shared Registration received as a sticky EventBus
 * event, and writes the field text back into that object. Submitting checks every field locally
 * first, then hands over to the host activity, which runs the server check. Server-side email
 * errors come back as EventBus events that mark the email field. The fragment is registered on the
 * bus only while resumed, so inputs are saved on pause before it stops receiving events.
 */
package co.torletro.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.account.events.EmailAlreadyRegisteredEvent;
import co.torletro.account.events.InvalidEmailAddressEvent;
import co.torletro.util.EditErrorTextUtil;
import co.torletro.util.FontUtil;

import de.greenrobot.event.EventBus;

/**
 * Collects first name, last name, email and password for a new account and validates them
 * before handing over to the activity.
 */
public class RegistrationFragment extends BaseFragment {

    @InjectView(R.id.signup_first_name) EditText mFirstname;
    @InjectView(R.id.signup_last_name) EditText mLastname;
    @InjectView(R.id.signup_password) EditText mPassword;
    @InjectView(R.id.signup_email) EditText mEmail;
    @InjectView(R.id.signup_next) Button mNext;

    /**
     * Null until the sticky Registration event arrives after onResume; saveInputs writes into it.
     */
    private Registration registration;

    public RegistrationFragment() {
        super(R.layout.fragment_signup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }

        });

        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The password field's next action submits the form, as the Next button does.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    submitForm();

                    return true;
                }

                return false;
            }

        });

        FontUtil.applyMediumFont(mNext);
    }

    /**
     * Validates, then stores the inputs in the shared registration before the activity reads it to
     * start the check.
     */
    final void submitForm() {
        if (!validateInputs()) {
            return;
        }

        saveInputs();

        getContract().onRegistrationSubmitted();
    }

    private RegistrationFragment$RegistrationFragmentContract getContract() {
        // The host activity must implement the contract; any other host fails this cast.
        return (RegistrationFragment$RegistrationFragmentContract) getActivity();
    }

    /**
     * Every field is checked without stopping at the first failure, so all errors show at once,
     * and a valid field has its old error cleared.
     */
    private boolean validateInputs() {
        boolean hasError = false;

        if (TextUtils.isEmpty(mFirstname.getText())) {
            EditErrorTextUtil.getInstance(getActivity()).setError(mFirstname, getString(R.string.error_first_name_empty));

            hasError = true;
        } else {
            EditErrorTextUtil.getInstance(getActivity()).setError(mFirstname, null);
        }

        if (TextUtils.isEmpty(mLastname.getText())) {
            EditErrorTextUtil.getInstance(getActivity()).setError(mLastname, getString(R.string.error_last_name_empty));

            hasError = true;
        } else {
            EditErrorTextUtil.getInstance(getActivity()).setError(mLastname, null);
        }

        // The email check only requires non-empty text containing an "@".
        if (TextUtils.isEmpty(mEmail.getText()) ||
                !mEmail.getText().toString().contains("@")) {
            EditErrorTextUtil.getInstance(getActivity()).setError(mEmail, getString(R.string.error_invalid_email));

            hasError = true;
        } else {
            EditErrorTextUtil.getInstance(getActivity()).setError(mEmail, null);
        }

        if (TextUtils.isEmpty(mPassword.getText())) {
            EditErrorTextUtil.getInstance(getActivity()).setError(mPassword, getString(R.string.error_password_empty));

            hasError = true;
        }

        // The length is counted after trimming; for example, "  abc  " has 3 characters and gets
        // the too-short error.
        if (mPassword.getText().toString().trim().length() < 6) {
            EditErrorTextUtil.getInstance(getActivity()).setError(mPassword, getString(R.string.error_password_short));

            hasError = true;
        } else {
            EditErrorTextUtil.getInstance(getActivity()).setError(mPassword, null);
        }

        return !hasError;
    }

    @SuppressWarnings("unused")
    public void onEvent(Registration registration) {
        this.registration = registration;

        mFirstname.setText(this.registration.firstName);
        mLastname.setText(this.registration.lastName);
        mPassword.setText(this.registration.password);
        mEmail.setText(this.registration.email);

        // Move cursor to the first empty field
        if (TextUtils.isEmpty(this.registration.firstName)) {
            // Focus goes to the first empty field in form order; when all four are filled, focus
            // is left as it is.
            mFirstname.requestFocus();
        } else if (TextUtils.isEmpty(this.registration.lastName)) {
            mLastname.requestFocus();
        } else if (TextUtils.isEmpty(this.registration.email)) {
            mEmail.requestFocus();
        } else if (TextUtils.isEmpty(this.registration.password)) {
            mPassword.requestFocus();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(EmailAlreadyRegisteredEvent ignore) {
        EditErrorTextUtil.getInstance(getActivity()).setError(mEmail, getString(R.string.error_email_taken));
    }

    @SuppressWarnings("unused")
    public void onEvent(InvalidEmailAddressEvent ignore) {
        EditErrorTextUtil.getInstance(getActivity()).setError(mEmail, getString(R.string.error_invalid_email));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sticky registration delivers the activity's Registration at once, filling the form.
        EventBus.getDefault().registerSticky(this);
    }

    private void saveInputs() {
        registration.firstName = mFirstname.getText().toString();
        registration.lastName = mLastname.getText().toString();
        registration.password = mPassword.getText().toString();
        registration.email = mEmail.getText().toString();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved before unregistering so that text typed on this screen survives leaving it and is
        // present when the form is refilled.
        saveInputs();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_create_account;
    }

}
