/*
 * Shows a progress dialog while the registration from its arguments is sent to the API on a task
 * started in onCreate. It then reports one of three outcomes to the hosting activity, which must
 * implement the contract, and dismisses itself. Retaining the instance keeps the task across
 * configuration changes, so the request is made once.
 */
package co.torletro.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import co.torletro.R;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.RegistrationResponse;

import retrofit.RetrofitError;

/**
 * Registers the entered name, email and password with the API and reports the result to the
 * activity.
 */
public class CheckRegistrationFragment extends DialogFragment {

    private AsyncTask<Void, Void, RegistrationResponse> task;

    Registration registration;

    public CheckRegistrationFragment() {
        // With a retained instance, onCreate runs once in the fragment's life, so a rotation does
        // not start a second registration.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the task starts, since doInBackground reads registration.
        CheckRegistrationFragmentBuilder.bindArguments(this);

        task = new AsyncTask<Void, Void, RegistrationResponse>() {
            @Override
            protected RegistrationResponse doInBackground(Void... ignored) {
                RegistrationResponse response = null;

                try {
                    // A RetrofitError leaves response null, which is reported as onNetworkError.
                    response = BundleService$Factory.getService().register(registration.firstName,
                            registration.lastName, registration.email, registration.password);
                } catch (RetrofitError e) {

                }

                return response;
            }

            @Override
            protected void onPostExecute(RegistrationResponse response) {
                super.onPostExecute(response);

                if (response == null) {
                    getContract().onNetworkError();
                } else if (!response.status) {
                    getContract().onVerificationError(response.error);
                } else {
                    getContract().onUserRegistered(response.user);
                }

                dismiss();
            }

        };

        task.execute();
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstance) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.progress_creating_account));

        return dialog;
    }

    final CheckRegistrationFragment$CheckRegistrationFragmentContract getContract() {
        // Looked up when the result arrives, so after a rotation it is the new activity.
        return (CheckRegistrationFragment$CheckRegistrationFragmentContract) getActivity();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no callback reaches
        // a gone activity.
        task.cancel(true);
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // Clearing the dismiss message keeps the dialog's teardown on a configuration change
            // from dismissing this retained fragment.
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

}
