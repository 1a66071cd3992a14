/*
 * Checks that the push registration id obtained at start is saved in the default preferences under
 * gcm_key and then reaches the server with the user's profile on the next sync. The test signs up
 * a user, runs the registration service itself, reads the saved key and compares it with what the
 * server holds for that user's id.
 */
package co.torletro.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import co.torletro.Host;
import co.torletro.api.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registration with GCM (its stand-in): the id goes up with the profile. */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
    @Rule
    public Host.Server server = new Host.Server();

    @Test
    public void theRegistrationIdReachesTheServersProfile() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        User ann = Host.signUp(context, "Ann", "ann@example.com");

        // as MainActivity asks for it on start
        GcmIntentService.ensureRegistered(context);
        // Robolectric only records the service start, so the test takes that intent and runs the
        // service at once; the key is therefore saved before the sync reads it.
        Intent started = shadowOf(context).getNextStartedService();
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        String key = PreferenceManager.getDefaultSharedPreferences(context).getString("gcm_key", null);
        assertNotNull(key);

        Host.sync(context);
        assertEquals(key, server.server.gcmKey(ann.id));
    }
}
