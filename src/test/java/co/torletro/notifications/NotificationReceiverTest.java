/*
 * Follows pushes and new activity through to notifications. A push broadcast must ask for a
 * download sync, and the sync's new photo must show as notification 1000, whose tap stack leads
 * through the bundle to the photo. Entries posted straight to the receiver show alone or add up
 * into a summary. Sending the delete intent resets that summary. A screen in front removes the
 * notification and disables the receiver until the screen pauses. Both tests share the server rule
 * and a signed-up device account.
 */
package co.torletro.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import co.torletro.Host;
import co.torletro.R;
import co.torletro.activity.BundleActivityFragment;
import co.torletro.account.Accounts;
import co.torletro.api.AuthRequestInterceptor;
import co.torletro.api.BundleService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;
import co.torletro.api.model.User;
import co.torletro.bundles.BundleDetailActivity;
import co.torletro.bundles.BundlePhotoActivity;
import co.torletro.bundles.BundlesListFragment;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.BundleActivity;
import co.torletro.settings.SettingsActivity;
import co.torletro.sync.BundleSyncAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import nl.qbusict.cupboard.CupboardFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

/** Pushes become syncs, new activity becomes a notification that opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    @Rule
    public Host.Server server = new Host.Server();

    private final Application context = RuntimeEnvironment.getApplication();
    private final BundleService service = BundleService$Factory.getService();

    /**
     * Every notification here is posted under id 1000; the shadow gives null when none is held,
     * which the screen-in-front check relies on.
     */
    private Notification shown() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1000);
    }

    /**
     * Assumes EXTRA_TEXT is set; a notification without it throws here.
     */
    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void aPushSyncsAndItsNotificationOpensThePhoto() throws Exception {
        // The interceptor token decides whose API calls these are, so bundle creation and
        // membership run as the other user, with the device user added as a member.
        User bob = service.register("Bob", "Tester", "bob@example.com", "secret1").user;
        User ann = Host.signUp(context, "Ann", "ann@example.com");
        AuthRequestInterceptor.getInstance().setAuthToken(bob.token);
        Bundle shared = service.createBundle("Shared").bundle;
        service.updateMembers(shared.id, Collections.singletonList(ann.id), Collections.<Long>emptyList(),
                Collections.<String>emptyList(), Collections.<String>emptyList(), null);
        // The first sync brings the shared bundle down; the token is set again before the photo is
        // created as the other user.
        Host.sync(context);
        AuthRequestInterceptor.getInstance().setAuthToken(bob.token);
        // Created after that sync, so the photo is new activity for the next one.
        service.createPhoto(shared.id, System.currentTimeMillis(), "Dune", null, null, null);

        // the push, as GCM delivers it
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("co.torletro"));
        // Idling lets the receiver handle the broadcast; it must request a sync on the device
        // account with the download extra, which the shadow resolver only records.
        shadowOf(Looper.getMainLooper()).idle();
        android.os.Bundle request = ShadowContentResolver.getStatus(Accounts.getAccount(context), Host.AUTHORITY).syncExtras;
        assertTrue(request.getBoolean(BundleSyncAdapter.EXTRA_DOWNLOAD));
        // Running that sync here is what turns the new photo into the notification.
        Host.sync(context);

        Notification notification = shown();
        assertEquals("Bob Tester added 1 photo to Shared", text(notification));
        // The content intent holds a back stack: the last intent opens the photo, the one before
        // it opens the bundle's detail screen with the bundle as a parcelable, so Back from the
        // photo leads to the bundle.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(BundleDetailActivity.class.getName(), stack[stack.length - 2].getComponent().getClassName());
        assertEquals("Shared", ((Bundle) stack[stack.length - 2].getParcelableExtra("bundle")).title);
        Intent tap = stack[stack.length - 1];
        // The photo screen opened from the tap must show the photo's title, and later leave no
        // activity entry unread; waitFor polls until no row has unread = 1.
        BundlePhotoActivity photoScreen = Robolectric.buildActivity(BundlePhotoActivity.class, tap).setup().get();
        assertEquals("Dune", photoScreen.getSupportActionBar().getTitle());
        Host.waitFor("the entry marked read", () -> CupboardFactory.cupboard().withContext(context)
                .query(CupboardContentProvider.getContentUri(BundleActivity.class), BundleActivity.class)
                .withSelection("unread = 1").list().isEmpty());
    }

    /** one entry of new activity, as the sync hands it over */
    private void post(Bundle bundle, int type) {
        // Builds one entry with one empty Photo and photoCount 1, hands it to the receiver as the
        // sync would, then idles the main looper so the notification is up to date before the
        // caller checks it.
        BundleActivity activity = new BundleActivity();
        activity.type = type;
        activity.date = new Date();
        activity.localBundleId = bundle._id;
        activity.bundleTitle = bundle.title;
        activity.userName = "Bob";
        activity.photos = new ArrayList<Photo>(Collections.singletonList(new Photo()));
        activity.photoCount = 1;
        NotificationReceiver.sendShowNotification(context, Collections.singletonList(activity));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneEntryOrASummaryQuietBehindAScreenClearedWhenDismissed() throws Exception {
        Host.signUp(context, "Ann", "ann@example.com");
        Bundle bundle = new Bundle();
        bundle.title = "Shared";
        bundle.contributors = new ArrayList<User>();
        // The bundle is stored locally first so each entry can point at its row id through
        // localBundleId.
        bundle._id = ContentUris.parseId(CupboardFactory.cupboard().withContext(context)
                .put(CupboardContentProvider.getContentUri(Bundle.class), bundle));

        // new bundles alone have nothing to count: the summary is its title
        post(bundle, BundleActivity.TYPE_ADDED_TO_BUNDLE);
        // Two added-to-bundle entries give a summary whose title is the ticker string.
        post(bundle, BundleActivity.TYPE_ADDED_TO_BUNDLE);
        assertEquals(context.getString(R.string.notification_summary_ticker),
                shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Sending the delete intent and idling lets the receiver drop what it had counted, so the
        // like that follows shows alone.
        shown().deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        post(bundle, BundleActivity.TYPE_LIKE);
        assertEquals("Bob liked a photo", text(shown()));
        // while one is shown, the next adds up into the summary
        post(bundle, BundleActivity.TYPE_COMMENT);
        // A like, then a comment while it is shown: the summary counts each type, one of each
        // here.
        assertEquals("1 comment and 1 like", text(shown()));
        // The summary's tap intent opens the bundles screen; it is kept and launched at the end of
        // the test.
        Intent summaryTap = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals(co.torletro.bundles.BundleActivity.class.getName(), summaryTap.getComponent().getClassName());

        // dismissed: the next one stands alone
        shown().deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        post(bundle, BundleActivity.TYPE_COMMENT);
        assertEquals("Bob commented on a photo", text(shown()));

        // a screen in front takes the notification away and switches the receiver off until it goes
        ComponentName receiver = new ComponentName(context, NotificationReceiver.class);
        // Setting up an app screen, the settings screen here, must cancel the notification and
        // disable the receiver component; pausing it must enable the receiver again.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertNull(shown());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                context.getPackageManager().getComponentEnabledSetting(receiver));
        screen.pause();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                context.getPackageManager().getComponentEnabledSetting(receiver));

        // the summary's tap opens the log above the bundle list
        co.torletro.bundles.BundleActivity home = Robolectric.buildActivity(
                co.torletro.bundles.BundleActivity.class, summaryTap).setup().get();
        // Opened from the summary, the home screen shows the activity log with its title; Back
        // pops it and leaves the bundle list with its own title, so the log sits above the list.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof BundleActivityFragment);
        assertEquals(context.getString(R.string.title_activity_log), home.getTitle().toString());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof BundlesListFragment);
        assertEquals(context.getString(R.string.title_activity_bundle), home.getTitle().toString());
    }
}
