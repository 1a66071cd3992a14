/*
 * Record of a bundle short code; the unique index permits each code once.
 */
package co.torletro.model;

import nl.qbusict.cupboard.annotation.Index;

public class JoinBundle {
    public Long _id;

    @Index(unique = true)
    public String shortCode;
}
