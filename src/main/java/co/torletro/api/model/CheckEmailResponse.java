/*
 * API response reporting through exists whether the checked email is already registered.
 */
package co.torletro.api.model;

import nl.littlerobots.squadleader.Keep;

@Keep
public class CheckEmailResponse extends BaseResponse {
    public boolean exists;
}
