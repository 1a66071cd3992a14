/*
 * Event object that carries one integer error code in a public final field.
 */
package co.torletro.account.events;

public class LoginErrorEvent {

    public final int errorCode;

    public LoginErrorEvent(final int errorCode) {
        super();
        this.errorCode = errorCode;
    }
}
