/*
 * Checks that viewing an onboarding page is reported to Mixpanel when the screen is torn down. The
 * pager moves to page 2 and then the activity is paused, stopped and destroyed. The test polls the
 * rule's server, where events() keys what arrived by event name, and checks that the event carries
 * the app's token.
 */
package co.torletro.analytics;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import co.torletro.Host;
import co.torletro.MainActivity;
import co.torletro.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A screen's event reaches Mixpanel (the stand-in server) when the screen is left. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Rule
    public Host.Server server = new Host.Server();

    @Test
    public void onboardingPageViewReachesMixpanel() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        // Runs the work that the page change posted before the lifecycle ends.
        ShadowLooper.idleMainLooper();
        // The full teardown order matters, because the destroy step is what sends the queued
        // event.
        controller.pause().stop().destroy();

        // Mixpanel's own worker thread posts the events when the screen's onDestroy flushes.
        Host.waitFor("the page view at Mixpanel", () -> events().containsKey("USP 2 viewed"));
        // The token in the event's properties must match the app's own Mixpanel token string.
        assertEquals(controller.get().getString(R.string.mixpanel_token),
                events().get("USP 2 viewed").getAsJsonObject("properties").get("token").getAsString());
    }

    /**
     * Rebuilt on each call from everything received so far. A later event with the same name
     * replaces an earlier one in the map.
     */
    private Map<String, JsonObject> events() {
        Map<String, JsonObject> events = new HashMap<>();
        for (JsonElement element : server.server.mixpanelEvents()) {
            events.put(element.getAsJsonObject().get("event").getAsString(), element.getAsJsonObject());
        }
        return events;
    }
}
