/*
 * Runs one phone verification request in the background behind a progress dialog and passes the
 * outcome to the host activity. The instance is retained, so onCreate, which binds the arguments
 * and starts the task, runs once even when the activity is recreated. When the task ends, it calls
 * exactly one contract method and dismisses itself. A null code sends a verification message, and
 * a non-null code asks the server to check it.
 */
package co.torletro.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import co.torletro.R;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.VerifyUserResponse;
import co.torletro.util.PhoneNumberUtil;

import com.google.i18n.phonenumbers.NumberParseException;

import retrofit.RetrofitError;

/**
 * Sends the phone number (and the entered code, if any) to the verification API and reports
 * the result to the activity.
 */
public class SendVerificationFragment extends DialogFragment {

    /**
     * Started in onCreate and cancelled in onDestroy; a cancelled AsyncTask skips onPostExecute,
     * so no callback reaches the activity afterwards.
     */
    private AsyncTask<Void, Void, VerifyUserResponse> task;

    Registration registration;

    /**
     * Null unless the builder set it; passed unchanged to the API and back to onCodeVerified.
     */
    String code;

    /**
     * setRetainInstance(true) is called on construction, before any arguments are bound.
     */
    public SendVerificationFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SendVerificationFragmentBuilder.bindArguments(this);

        task = new AsyncTask<Void, Void, VerifyUserResponse>() {
            @Override
            protected VerifyUserResponse doInBackground(Void... ignored) {
                // Plain concatenation is the fallback when normalizing throws, so the request
                // still goes out with the raw prefix and number.
                String internationalNumber = registration.countryPrefix.prefix + registration.phoneNumber;
                try {
                    internationalNumber = PhoneNumberUtil.getInstance(getActivity())
                            .normalize(registration.countryPrefix.prefix, registration.phoneNumber);
                } catch (NumberParseException e) {
                    Log.w("SendVerificationFragmen", "Could not normalize number", e);
                }

                VerifyUserResponse response = null;

                // A RetrofitError leaves the response null, which onPostExecute reports as a
                // network error.
                try {
                    response = BundleService$Factory.getService()
                            .verifyUser("phone_number", internationalNumber, code);
                } catch (RetrofitError e) {

                }

                return response;
            }

            @Override
            protected void onPostExecute(VerifyUserResponse response) {
                super.onPostExecute(response);

                // A null response calls onNetworkError, a false status calls onVerificationError
                // with the server's error value, and any other response calls onCodeVerified.
                if (response == null) {
                    getContract().onNetworkError();
                } else if (!response.status) {
                    getContract().onVerificationError(response.error);
                } else {
                    getContract().onCodeVerified(code, response.verified, response.bundles > 0);
                }

                // Dismissed on every outcome, so the progress dialog never outlives the request.
                dismiss();
            }

        };

        task.execute();
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstance) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.progress_sending_code));

        return dialog;
    }

    final SendVerificationFragment$SendVerificationFragmentContract getContract() {
        return (SendVerificationFragment$SendVerificationFragmentContract) getActivity();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        task.cancel(true);
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // Clearing the dismiss message keeps the retained dialog from being dismissed when its
            // view is torn down during recreation.
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

}
