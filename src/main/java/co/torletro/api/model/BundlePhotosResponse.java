package co.torletro.api.model;

import java.util.List;

/** response to a list of photos  */
public class BundlePhotosResponse extends BaseResponse {

    /** list of photos */
    public List<Photo> photos;
}
