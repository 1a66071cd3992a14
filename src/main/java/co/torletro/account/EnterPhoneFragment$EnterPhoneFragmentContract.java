/*
 * The activity's two navigation steps: send the code, or pick a country.
 */
package co.torletro.account;

public interface EnterPhoneFragment$EnterPhoneFragmentContract {

    void showSendVerification();

    void showCountryPrefixList();

}
