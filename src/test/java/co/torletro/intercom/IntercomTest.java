package co.torletro.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.torletro.Host;
import co.torletro.MainActivity;
import co.torletro.NewProcessApplication;
import co.torletro.account.Accounts;
import co.torletro.api.model.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's Intercom client: the signed-in user at the start, and a new session after 30 idle minutes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IntercomTest.SignedInApplication.class)
public class IntercomTest {
    /** The app as it starts with Ann signed in on the device. */
    public static class SignedInApplication extends NewProcessApplication {
        /**
         * The account is added before super.onCreate(), so the app's start already finds Ann
         * signed in and sends her to Intercom.
         */
        @Override
        public void onCreate() {
            User user = new User();
            user.id = 7L;
            user.firstName = "Ann";
            user.token = "token-of-ann";
            Accounts.addAccount(this, "ann@example.com", user);
            super.onCreate();
        }
    }

    @Rule
    public Host.Server server = new Host.Server();

    @Test
    public void signedInUserAndNewSessionReachIntercom() throws Exception {
        // A start within 30 minutes of the app's start is the same session.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // 31 idle minutes on the main looper put the second start past the 30-minute window, so it
        // counts as a new session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        Robolectric.buildActivity(MainActivity.class).setup();

        // The start's user may have waited in the queue while the server came up; it goes first.
        Host.waitFor("the user and the new session at Intercom", () -> server.server.intercomUsers().size() >= 2);
        // A short extra wait lets a late third post arrive, so the size check below would catch
        // it.
        Thread.sleep(300);
        List<JsonElement> users = server.server.intercomUsers();
        assertEquals(2, users.size());
        for (JsonElement user : users) {
            assertEquals("ann@example.com", user.getAsJsonObject().get("email").getAsString());
            assertEquals(7, user.getAsJsonObject().get("user_id").getAsLong());
        }
        // The first post is the start's plain user; only the second one carries new_session.
        assertFalse(users.get(0).getAsJsonObject().has("new_session"));
        JsonObject session = users.get(1).getAsJsonObject();
        assertTrue(session.get("new_session").getAsBoolean());
        assertTrue(session.get("last_request_at").getAsLong() > 0);
    }
}
