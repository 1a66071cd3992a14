package co.torletro.api.model;

import com.google.gson.annotations.SerializedName;

/** response to a single photo  */
public class PhotoResponse extends BaseResponse {

    /** the photo */
    public Photo photo;

    /**
     * Upload address returned with the photo.
     */
    @SerializedName(value = "upload_url")
    public String uploadUrl;
}
