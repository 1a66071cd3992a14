/*
 * Payload-free event; receivers react to its type, not to any data.
 */
package co.torletro.account.events;

public class InvalidOtpEvent {

    public InvalidOtpEvent() {
        super();
    }
}
