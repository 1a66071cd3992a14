/*
 * Puts the Registration into the fragment's arguments under one key and reads it back into the
 * field; bindArguments needs a fragment made by newInstance.
 */
package co.torletro.account;

import android.os.Bundle;

public final class CheckRegistrationFragmentBuilder {

    public static CheckRegistrationFragment newInstance(Registration registration) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("registration", registration);
        CheckRegistrationFragment fragment = new CheckRegistrationFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    static final void bindArguments(CheckRegistrationFragment fragment) {
        fragment.registration = (Registration) fragment.getArguments().getParcelable("registration");
    }

}
