/*
 * Pairs a photo id with a like flag, keyed by _id.
 */
package co.torletro.model;

public class PhotoLikeUpdate {
    public Long _id;
    public long photoId;
    public boolean like;
}
