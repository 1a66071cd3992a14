/*
 * Shared base for API responses, holding a numeric error code and a boolean status flag.
 */
package co.torletro.api.model;

import nl.littlerobots.squadleader.Keep;

@Keep
@SuppressWarnings("UnusedDeclaration")
public class BaseResponse {

    /** error code */
    public int error;

    /** response status */
    public boolean status;
}
