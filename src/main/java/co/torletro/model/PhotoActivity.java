/*
 * Join record linking an activity id to a photo id, with both indexed.
 */
package co.torletro.model;

import nl.qbusict.cupboard.annotation.Index;

public class PhotoActivity {
    public Long _id;

    @Index
    public long activityId;

    @Index
    public long photoId;
}
