package co.torletro.api.model;

import nl.littlerobots.squadleader.Keep;

/**
 * Response to user verification, with the user's bundle count.
 */
@Keep
public class VerifyUserResponse extends BaseResponse {
    /** user valid */
    public boolean verified;

    /** the number of bundles the user has */
    public int bundles;
}
