package co.torletro.api.model;

/**
 * Response to adding a comment; carries the error and status fields of BaseResponse.
 */
public class AddCommentResponse extends BaseResponse {

    /** the added comment */
    public Comment comment;
}
