package co.torletro;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * BundleApplication as a new process starts it. Robolectric runs every test's application in one
 * process, so the once-per-process singletons an earlier test's application set (the default
 * EventBus, Picasso's singleton) are cleared first; a real start never finds them set. Android also
 * creates the manifest's providers before the application, where Robolectric waits for their first use,
 * and plays the onboarding video, where Robolectric's media player must be told its length.
 * robolectric.properties makes it every test's application.
 */
public class NewProcessApplication extends BundleApplication {
    @Override
    public void onCreate() {
        clear(EventBus.class, "defaultInstance");
        clear(Picasso.class, "singleton");
        // Creates the provider before BundleApplication.onCreate runs, as a device does.
        getContentResolver().acquireContentProviderClient(Host.AUTHORITY).release();
        // A video 1000 ms long with no preparation delay, so the player reaches prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Runs last, so the app starts with nothing left from an earlier test.
        super.onCreate();
    }

    /**
     * Sets a static field to null. A missing field fails the test rather than leaving a stale
     * value.
     */
    private static void clear(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
