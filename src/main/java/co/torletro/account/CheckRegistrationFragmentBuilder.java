package co.torletro.account;

import android.os.Bundle;

/**
 * Keys must match those read in bindArguments.
 */
public final class CheckRegistrationFragmentBuilder {

    private final Bundle arguments = new Bundle();

    public CheckRegistrationFragmentBuilder(Registration registration) {
        arguments.putParcelable("registration", registration);
    }

    public static CheckRegistrationFragment newInstance(Registration registration) {
        return new CheckRegistrationFragmentBuilder(registration).build();
    }

    /**
     * A missing arguments bundle or registration throws, because the request cannot be built
     * without them.
     */
    static final void bindArguments(CheckRegistrationFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set");
        }
        if (!args.containsKey("registration")) {
            throw new IllegalStateException("required argument registration is not set");
        }
        fragment.registration = (Registration) args.getParcelable("registration");
    }

    public CheckRegistrationFragment build() {
        CheckRegistrationFragment fragment = new CheckRegistrationFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

}
