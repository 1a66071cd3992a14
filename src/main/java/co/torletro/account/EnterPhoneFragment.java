/*
 * Shows the country, prefix and typed number of the shared Registration. On the button or any
 * keyboard action it writes the number into the registration and asks the activity to send the
 * verification. The registration arrives only as a sticky bus event while the fragment is resumed.
 * An InvalidPhoneNumberEvent puts an error on the number field, and the country row opens the
 * country list through the activity.
 */
package co.torletro.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.account.events.InvalidPhoneNumberEvent;
import co.torletro.util.EditErrorTextUtil;
import co.torletro.util.FontUtil;

import de.greenrobot.event.EventBus;

/**
 * Asks for the phone number to verify and its country; the number is written into the
 * registration before the activity sends the verification.
 */
public class EnterPhoneFragment extends BaseFragment {

    @InjectView(R.id.signup_select_prefix) TextView mCountry;
    @InjectView(R.id.signup_phone_prefix) TextView mPrefix;
    @InjectView(R.id.signup_phone_number) EditText mPhoneNumber;
    @InjectView(R.id.signup_verify_phone) Button mVerify;

    /**
     * Null until the sticky event arrives in onResume; submitNumber and onPause write into it.
     */
    private Registration registration;

    public EnterPhoneFragment() {
        super(R.layout.fragment_verify_phone);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContract().showCountryPrefixList();
            }

        });

        mVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitNumber();
            }

        });

        mPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                submitNumber();

                // Returning true consumes every editor action, so Enter, Done or any other action
                // key submits.
                return true;
            }

        });

        FontUtil.applyMediumFont(mVerify);
    }

    final void submitNumber() {
        // Clears the previous error first; if the number is rejected, an InvalidPhoneNumberEvent
        // sets it again.
        EditErrorTextUtil.getInstance(getActivity()).setError(mPhoneNumber, null);

        registration.phoneNumber = mPhoneNumber.getText().toString();

        getContract().showSendVerification();
    }

    private EnterPhoneFragment$EnterPhoneFragmentContract getContract() {
        return (EnterPhoneFragment$EnterPhoneFragmentContract) getActivity();
    }

    /**
     * Receives the sticky registration posted by the activity, also when coming back from the
     * country list with a new prefix.
     */
    @SuppressWarnings("unused")
    public void onEvent(Registration registration) {
        this.registration = registration;

        // Needs countryPrefix set, as Registration.init does.
        mCountry.setText(registration.countryPrefix.name);
        mPrefix.setText(registration.countryPrefix.prefix);
        mPhoneNumber.setText(registration.phoneNumber);
        mPhoneNumber.requestFocus();
    }

    @SuppressWarnings("unused")
    public void onEvent(InvalidPhoneNumberEvent ignore) {
        EditErrorTextUtil.getInstance(getActivity()).setError(mPhoneNumber, getString(R.string.error_invalid_phone));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sticky registration delivers the last posted Registration at once, so the fields refill
        // on every resume, including the return from the country list with a new prefix.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Keeps the typed number while the country list is shown.
        registration.phoneNumber = mPhoneNumber.getText().toString();

        // Unregistered while paused, so the views are not updated when the fragment is off screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_verify_phone;
    }

}
