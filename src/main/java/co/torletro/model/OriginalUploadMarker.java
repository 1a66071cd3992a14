/*
 * Has only an _id, so its presence alone carries the meaning.
 */
package co.torletro.model;

public class OriginalUploadMarker {
    public Long _id;
}
