/*
 * Has nothing but an _id, so a stored instance is itself the signal.
 */
package co.torletro.model;

import nl.littlerobots.squadleader.Keep;

@Keep
public class PendingPhotos {
    public Long _id;
}
