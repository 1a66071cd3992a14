package co.torletro.analytics;

import android.content.Context;

import co.torletro.R;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the screens' events to Mixpanel. The token is the string resource mixpanel_token; the
 * endpoints are Mixpanel's own manifest settings (com.mixpanel.android.MPConfig.*).
 */
public class Analytics {
    private static MixpanelAPI mixpanel;

    /**
     * Called once from BundleApplication.onCreate, before any screen tracks an event.
     */
    public static void init(Context context) {
        // MixpanelAPI keeps one instance per token, so a second call returns the same one.
        mixpanel = MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token));
    }

    public static void track(String event) {
        // Throws NullPointerException if init has not run yet.
        mixpanel.track(event);
    }

    /**
     * Properties come as key, value pairs: ("Origin", "Photo options", "Platform", "app").
     */
    public static void trackWithProperties(String event, String... keyValuePairs) {
        // Sized for the pair count: six strings give three properties.
        Map<String, Object> properties = new HashMap<>(keyValuePairs.length / 2);
        // With an odd count the last key has no value and is dropped: five strings give two
        // properties.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            properties.put(keyValuePairs[i], keyValuePairs[i + 1]);
        }
        mixpanel.trackMap(event, properties);
    }

    public static MixpanelAPI getMixpanel() {
        return mixpanel;
    }
}
