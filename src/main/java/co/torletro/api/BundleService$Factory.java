package co.torletro.api;

import android.content.Context;

import co.torletro.R;
import co.torletro.account.Accounts;
import co.torletro.gson.GsonFactory;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Builds the app's one {@link BundleService} over the API base URL setting, with the shared Gson
 * and the Authorization header of {@link AuthRequestInterceptor}.
 */
public class BundleService$Factory {

    private static String endpoint;

    private static BundleService service;

    /**
     * Keeps the API base URL of the app's settings, and the token of a signed-in account; called
     * when the app starts, before any call.
     */
    public static void init(Context context) {
        // Must run before the first getService, because the endpoint is fixed when the adapter is
        // built.
        endpoint = context.getString(R.string.api_base_url);
        // A null token, meaning no account or no stored token, sends requests without the header.
        AuthRequestInterceptor.getInstance().setAuthToken(Accounts.getAuthToken(context));
    }

    /**
     * Synchronized so that threads calling at once share one service instead of building two.
     */
    public static synchronized BundleService getService() {
        if (service == null) {
            service = new RestAdapter.Builder()
                    .setEndpoint(endpoint)
                    .setConverter(new GsonConverter(GsonFactory.getGson()))
                    .setRequestInterceptor(AuthRequestInterceptor.getInstance())
                    .build()
                    .create(BundleService.class);
        }
        return service;
    }
}
