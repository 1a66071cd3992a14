/*
 * Builds SendVerificationFragment instances whose argument bundle carries a required registration
 * and an optional code. The fragment's onCreate calls bindArguments to copy them into its fields.
 */
package co.torletro.account;

import android.os.Bundle;

public final class SendVerificationFragmentBuilder {

    private final Bundle arguments = new Bundle();

    public SendVerificationFragmentBuilder(Registration registration) {
        arguments.putParcelable("registration", registration);
    }

    public static SendVerificationFragment newInstance(Registration registration) {
        return new SendVerificationFragmentBuilder(registration).build();
    }

    public SendVerificationFragmentBuilder setCode(java.lang.String code) {
        arguments.putString("code", code);
        return this;
    }

    /**
     * Throws when there are no arguments or no registration. The code is copied only when its key
     * is present, so setCode(null) still binds null.
     */
    static final void bindArguments(SendVerificationFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set");
        }
        if (args.containsKey("code")) {
            fragment.code = args.getString("code");
        }
        if (!args.containsKey("registration")) {
            throw new IllegalStateException("required argument registration is not set");
        }
        fragment.registration = (Registration) args.getParcelable("registration");
    }

    /**
     * Each fragment gets this builder's bundle, so anything set before build is visible when the
     * fragment binds.
     */
    public SendVerificationFragment build() {
        SendVerificationFragment fragment = new SendVerificationFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

}
