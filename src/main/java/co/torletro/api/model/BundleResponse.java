package co.torletro.api.model;

/** response to a single bundle  */
public class BundleResponse extends BaseResponse {

    /** the bundle */
    public Bundle bundle;
}
