/*
 * Results a verification request reports back to its host activity.
 */
package co.torletro.account;

public interface SendVerificationFragment$SendVerificationFragmentContract {

    void onNetworkError();

    void onVerificationError(int code);

    void onCodeVerified(String code, boolean verified, boolean canGetBundles);

}
