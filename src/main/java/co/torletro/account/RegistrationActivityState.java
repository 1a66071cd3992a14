/*
 * Copies the activity's four flow fields into an instance-state bundle and back. This is called
 * from onSaveInstanceState and onCreate.
 */
package co.torletro.account;

import android.os.Bundle;

import co.torletro.api.model.User;

final class RegistrationActivityState {

    private RegistrationActivityState() {}

    static void saveState(RegistrationActivity activity, Bundle outState) {
        outState.putParcelable("registration", activity.registration);
        outState.putParcelable("user", activity.user);

        outState.putInt("step", activity.step);
        outState.putString("code", activity.code);
    }

    static void restoreState(RegistrationActivity activity, Bundle savedInstanceState) {
        // On a fresh start the bundle is null and the field defaults stay; a missing step key
        // reads as 0.
        if (savedInstanceState != null) {
            activity.registration = savedInstanceState.getParcelable("registration");
            activity.user = savedInstanceState.getParcelable("user");

            activity.step = savedInstanceState.getInt("step");
            activity.code = savedInstanceState.getString("code");
        }
    }

}
