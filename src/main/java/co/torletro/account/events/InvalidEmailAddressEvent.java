/*
 * Event with no payload; its type alone tells listeners what happened.
 */
package co.torletro.account.events;

public class InvalidEmailAddressEvent {

    public InvalidEmailAddressEvent() {
        super();
    }
}
