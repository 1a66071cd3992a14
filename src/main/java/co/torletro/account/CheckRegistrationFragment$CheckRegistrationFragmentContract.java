package co.torletro.account;

import co.torletro.api.model.User;

/**
 * Callbacks for the outcomes of a registration: no response, a rejected status with its error code
 * (204: the email is already registered), or the registered user.
 */
public interface CheckRegistrationFragment$CheckRegistrationFragmentContract {

    void onNetworkError();

    /**
     * code is the error field of a response whose status is false.
     */
    void onVerificationError(int code);

    void onEmailAlreadyRegistered();

    void onUserRegistered(User user);

}
