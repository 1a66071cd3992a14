package co.torletro;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import co.torletro.account.Accounts;
import co.torletro.api.AuthRequestInterceptor;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.RegistrationResponse;
import co.torletro.api.model.User;
import co.torletro.sync.BundleSyncAdapter;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import server.BundleServer;

/**
 * The host's part in the tests: the stand-in server on the port of the app's own setting, the main
 * looper while the app works in the background, and Android's sync manager.
 */
public final class Host {
    public static final String AUTHORITY = "co.torletro.provider";

    private Host() {
    }

    /** Starts the stand-in server, empty, for each test, on the port that api_base_url names. */
    public static class Server extends ExternalResource {
        public BundleServer server;

        @Override
        protected void before() throws Throwable {
            Context context = RuntimeEnvironment.getApplication();
            // getPort gives -1 when api_base_url names no port.
            int port = Uri.parse(context.getString(R.string.api_base_url)).getPort();
            server = new BundleServer(port);
            server.start();
        }

        @Override
        protected void after() {
            // Stopped after every test, so the port is free for the next test's server.
            server.stop();
        }
    }

    /**
     * Runs the main looper, and Robolectric's clock with it (for throttled loaders, delayed posts),
     * until the condition holds, for at most twenty seconds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The sleep gives background threads real time to finish; idleFor only advances the
            // main looper and Robolectric's clock.
            Thread.sleep(20);
        }
        // One more idle runs whatever was posted while the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a user on the server and signs the app in as that user, as registration ends. */
    public static User signUp(Context context, String firstName, String email) {
        // Goes through the app's own service client, so the Server rule must be running.
        RegistrationResponse response = BundleService$Factory.getService()
                .register(firstName, "Tester", email, "secret1");
        Accounts.addAccount(context, email, response.user);
        // Registering does not set the token on AuthRequestInterceptor, so it is set here.
        AuthRequestInterceptor.getInstance().setAuthToken(response.user.token);
        return response.user;
    }

    /**
     * Runs the sync the app last asked for (or a full one), as Android's sync manager would: the
     * adapter's onPerformSync with the request's extras and a client of the provider.
     */
    public static SyncResult sync(Context context) {
        Account account = Accounts.getAccount(context);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, AUTHORITY);
        // syncExtras holds the extras of the last requested sync. Without them a full download is
        // run.
        Bundle extras = status != null && status.syncExtras != null ? status.syncExtras : new Bundle();
        if (status == null || status.syncExtras == null) {
            extras.putBoolean(BundleSyncAdapter.EXTRA_DOWNLOAD, true);
        }
        SyncResult result = new SyncResult();
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(AUTHORITY);
        try {
            new BundleSyncAdapter(context, true).onPerformSync(account, extras, AUTHORITY, client, result);
        } finally {
            // Released in finally, so a sync that throws still frees the provider client.
            client.release();
            if (status != null) {
                // Cleared, so a second call without a new request runs a full sync instead of
                // repeating this one.
                status.syncExtras = null;
            }
        }
        // Runs what the sync posted to the main thread before the result is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }
}
