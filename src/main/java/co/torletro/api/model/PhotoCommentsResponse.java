package co.torletro.api.model;

import java.util.List;

/** response to a list of comments  */
public class PhotoCommentsResponse extends BaseResponse {

    /** list of comments */
    public List<Comment> comments;
}
