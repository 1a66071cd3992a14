package co.torletro.api;

import retrofit.RequestInterceptor;

/**
 * Adds the signed-in user's auth token to every request of {@link BundleService}. Without a token
 * the requests go out without the Authorization header.
 */
public class AuthRequestInterceptor implements RequestInterceptor {

    private static final AuthRequestInterceptor instance = new AuthRequestInterceptor();

    /**
     * volatile, because the token is set on the UI thread and read on request threads.
     */
    private volatile String authToken;

    public static AuthRequestInterceptor getInstance() {
        return instance;
    }

    /**
     * @param authToken the token of the signed-in user, null to stop sending one
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public void intercept(RequestFacade request) {
        // Read once, as the token may be changed from another thread.
        final String token = authToken;
        if (token != null) {
            // With token "abc" the header reads "Authorization: Bearer abc".
            request.addHeader("Authorization", "Bearer " + token);
        }
    }
}
