package co.torletro.api.model;

import nl.littlerobots.squadleader.Keep;

/** response to a user request */
@Keep
public class UserResponse extends BaseResponse {

    /** the current user */
    public User user;

}
