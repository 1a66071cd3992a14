package co.torletro.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A vote on a photo; photoId is the remote photo ID.
 */
@SuppressWarnings("UnusedDeclaration")
public class Like extends BaseModel {

    /** the user that registered the vote */
    public User user;

    /** the photo that was voted on */
    @SerializedName(value = "photoid")
    public long photoId;
}
