/*
 * Row shape that Cupboard reads from media store image cursors; each field name matches the column
 * it is filled from.
 */
package co.torletro.photos;

import java.util.Date;

import nl.littlerobots.squadleader.Keep;

@Keep
public class PhotoPickerFragment$MediaImage {
    public Long _id;
    public Double latitude;
    public Double longitude;
    public String bucket_id;
    public String bucket_display_name;
    public int orientation;
    public Date datetaken;
}
