package co.torletro.api.model;

/** response to a photo deletion */
public class DeletePhotoResponse extends BaseResponse {


}
