/*
 * Keeps a push-messaging registration token in default shared preferences and copies it into the
 * local user profile update for syncing. Callers start the service through ensureRegistered, which
 * starts it only when no token is stored, or through requestRegistration, which can force a new
 * token. On its worker thread the service checks for a signed-in account, registers when needed,
 * stores the token, writes it into the profile update row with id 1 and then asks for a sync.
 */
package co.torletro.notifications;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import co.torletro.account.Accounts;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.UserProfileUpdate;
import co.torletro.sync.SyncHelper;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import nl.qbusict.cupboard.CupboardFactory;

public class GcmIntentService extends IntentService {
    /**
     * Preference key for the token; whether a value is present here is what both ensureRegistered
     * and onHandleIntent test.
     */
    private static final String PROPERTY_GCM_TOKEN =
            "gcm_key";
    static final String PARAM_FORCE_REGISTRATION =
            "force_registration";

    public GcmIntentService() {
        super("GCMWorker");
    }

    public static void ensureRegistered(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String registrationId = prefs.getString(PROPERTY_GCM_TOKEN, null);

        // With a token already stored, starting the service would only repeat the profile write
        // and sync, so nothing is started.
        if (registrationId == null) {
            context.startService(new Intent(context, GcmIntentService.class));
        }
    }

    public static void requestRegistration(Context context, boolean forceRegistration) {
        Intent intent = new Intent(context, GcmIntentService.class);
        intent.putExtra(PARAM_FORCE_REGISTRATION, forceRegistration);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without an account nothing is registered or stored, so a later ensureRegistered call
        // starts the service again.
        if (Accounts.getAccount(this) == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String registrationId = prefs.getString(PROPERTY_GCM_TOKEN, null);

        if (registrationId == null || intent.getBooleanExtra(PARAM_FORCE_REGISTRATION, false)) {
            // The stored token is removed before registering, so if register throws, no token is
            // left in preferences and the next ensureRegistered call tries again.
            prefs.edit().remove(PROPERTY_GCM_TOKEN).apply();

            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            try {
                // register blocks on the network; IntentService runs onHandleIntent on a worker
                // thread, so the main thread is not held up.
                registrationId = gcm.register("YOUR_GCM_SENDER_ID");
                prefs.edit().putString(PROPERTY_GCM_TOKEN, registrationId).apply();
            } catch (IOException e) {
                Log.w(GcmIntentService.class.getSimpleName(), "Unable to register for GCM", e);
            }
        }

        if (registrationId != null) {
            // The profile update lives in a single row with id 1: it is read, created with that id
            // when absent, given the key and put back.
            UserProfileUpdate profileUpdate = CupboardFactory.cupboard().withContext(this).get(ContentUris.withAppendedId(CupboardContentProvider.getContentUri(UserProfileUpdate.class), 1), UserProfileUpdate.class);
            if (profileUpdate == null) {
                profileUpdate = new UserProfileUpdate();
                profileUpdate._id = 1L;
            }
            profileUpdate.gcmKey = registrationId;
            CupboardFactory.cupboard().withContext(this).put(CupboardContentProvider.getContentUri(UserProfileUpdate.class), profileUpdate);

            SyncHelper.requestSync(this, false, false);
        }
    }
}
