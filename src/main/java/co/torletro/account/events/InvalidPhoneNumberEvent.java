/*
 * Event without fields; only its type carries meaning to a receiver.
 */
package co.torletro.account.events;

public class InvalidPhoneNumberEvent {

    public InvalidPhoneNumberEvent() {
        super();
    }
}
