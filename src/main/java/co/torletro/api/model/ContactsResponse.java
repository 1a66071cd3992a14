/*
 * API response carrying a list of users on top of the base status fields.
 */
package co.torletro.api.model;

import java.util.List;

import nl.littlerobots.squadleader.Keep;

@Keep
public class ContactsResponse extends BaseResponse {

    public List<User> users;
}
