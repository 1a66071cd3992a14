package co.torletro.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import nl.littlerobots.squadleader.Keep;

/**
 * A comment on a photo, linked both by remote and local photo ID.
 */
@Keep
@SuppressWarnings("UnusedDeclaration")
public class Comment extends BaseModel {
    public String text;

    @SerializedName(value = "datetime")
    public Date date;

    /** the user posting the comment */
    public User user;

    /** remote photo ID */
    @SerializedName(value = "photoid")
    public Long photoId;

    /** the ID of the photo in the local database */
    public Long localPhotoId;
}
