/*
 * Event object that carries one email string in a public final field.
 */
package co.torletro.account.events;

public class EmailAlreadyRegisteredEvent {

    public final String email;

    public EmailAlreadyRegisteredEvent(final String email) {
        super();
        this.email = email;
    }
}
