/*
 * API response returning the user created by a registration request.
 */
package co.torletro.api.model;

import nl.littlerobots.squadleader.Keep;

@Keep
public class RegistrationResponse extends BaseResponse {

    /** the registered user */
    public User user;
}
