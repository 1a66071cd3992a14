/*
 * Tests the activity log opened from the home screen's toolbar badge. Another member's two photos
 * and a comment, synced down, must show as two unread entries under a Today header; a row then
 * opens the photos, and going back clears the badge. The data is built through the API as two
 * users by switching the token on AuthRequestInterceptor. Host.sync pulls the changes onto the
 * device before the home screen opens, and the screen is recreated once so that the title and the
 * action view are checked after a configuration change.
 */
package co.torletro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import co.torletro.Host;
import co.torletro.R;
import co.torletro.api.AuthRequestInterceptor;
import co.torletro.api.BundleService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.Photo;
import co.torletro.api.model.User;
import co.torletro.bundles.BundleActivity;
import co.torletro.bundles.BundlePhotoActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import retrofit.mime.TypedByteArray;

/** The activity log of what the other members did, from the home screen's badge. */
@RunWith(RobolectricTestRunner.class)
public class BundleActivityFragmentTest {
    @Rule public Host.Server server = new Host.Server();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * API client whose calls act as whichever user's token AuthRequestInterceptor holds at the
     * time.
     */
    private final BundleService service = BundleService$Factory.getService();

    /** The activity log's action view in the home screen's toolbar, while its menu has it. */
    private static View actionView(BundleActivity home) {
        // Returns null while the toolbar menu lacks the item, so callers poll for a non-null view
        // before they use it.
        MenuItem item = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_show_activity);
        return item != null ? MenuItemCompat.getActionView(item) : null;
    }

    @Test
    public void listsWhatOthersDidAndOpensThePhotos() throws Exception {
        // The framework's clock (day headers) reads the real one's day.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Bob registers through the API. Ann signs up on the device, so the calls that follow, up
        // to the token switch, act as Ann.
        User bob = service.register("Bob", "Tester", "bob@example.com", "secret1").user;
        Host.signUp(context, "Ann", "ann@example.com");
        // Ann creates Trip and adds Bob by id. The first sync stores the bundle locally, so Bob's
        // later changes arrive as news rather than as the initial data.
        long id = service.createBundle("Trip").bundle.id;
        service.updateMembers(id, Collections.singletonList(bob.id), null, null, null, null);
        Host.sync(context);
        // Bob adds two photos and comments on the captioned one; the next sync brings them as news.
        AuthRequestInterceptor.getInstance().setAuthToken(bob.token);
        // Two photos, only the first captioned Lanterns, each uploaded as three bytes. Only the
        // captioned one gets a comment, which gives two log entries: the additions grouped as 2
        // photos, and the comment.
        for (int i = 0; i < 2; i++) {
            long photo = service.createPhoto(id, null, i == 0 ? "Lanterns" : null, null, null, 0).photo.id;
            service.uploadOriginal(photo, new TypedByteArray("image/jpeg", new byte[]{1, 2, 3}));
            if (i == 0) {
                service.addComment(photo, "Nice");
            }
        }
        // This second sync brings Bob's changes down as unread log entries.
        Host.sync(context);

        // turned once: the title still follows the log
        ActivityController<BundleActivity> controller = Robolectric.buildActivity(BundleActivity.class).setup().recreate();
        // The controller is built, set up and recreated once, and the activity from after the
        // recreation is the one tested.
        BundleActivity home = controller.get();
        String homeTitle = context.getString(R.string.title_activity_bundle);
        assertEquals(homeTitle, home.getTitle().toString());
        Host.waitFor("the action view", () -> actionView(home) != null);
        TextView badge = (TextView) actionView(home).findViewById(R.id.badge);
        // The badge shows only once the unread count has loaded, so it is polled.
        Host.waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
        // One unread entry each for the additions and the comment.
        assertEquals("2", badge.getText().toString());

        // Clicking the action view swaps the log fragment into R.id.fragment and gives the screen
        // the log's title.
        actionView(home).performClick();
        Host.waitFor("the log", () -> home.getSupportFragmentManager().findFragmentById(R.id.fragment)
                instanceof BundleActivityFragment);
        assertEquals(context.getString(R.string.title_activity_log), home.getTitle().toString());
        RecyclerView list = (RecyclerView) home.getSupportFragmentManager().findFragmentById(R.id.fragment)
                .getView().findViewById(android.R.id.list);
        // Both entries are from today, so a single Today header sits above the first row.
        Host.waitFor("the entries", () -> list.getChildCount() == 2);
        assertEquals("Today", ((TextView) list.getChildAt(0).findViewById(R.id.activity_date_header)).getText().toString());
        View row = null;
        Set<String> texts = new HashSet<String>();
        // The rows may come in either order. The set holds both texts, and the row that mentions
        // photos is kept for the click.
        for (int i = 0; i < 2; i++) {
            String text = ((TextView) list.getChildAt(i).findViewById(R.id.activity_text)).getText().toString();
            texts.add(text);
            if (text.contains("photos")) {
                row = list.getChildAt(i);
            }
        }
        assertEquals(new HashSet<String>(Arrays.asList("Bob Tester added 2 photos to Trip",
                "Bob Tester commented on Lanterns")), texts);

        // The added-photos entry opens the photo viewer with both photos in its "photos" extra.
        row.performClick();
        Intent photos = shadowOf(home).getNextStartedActivity();
        assertEquals(BundlePhotoActivity.class.getName(), photos.getComponent().getClassName());
        List<Photo> shown = photos.getParcelableArrayListExtra("photos");
        assertEquals(2, shown.size());

        // Back to the list: the entries are read, the badge goes.
        home.onBackPressed();
        // Leaving the log marks its entries read. The badge must reach GONE, and the action view
        // is checked for null first because the menu is rebuilt.
        Host.waitFor("the badge cleared", () -> actionView(home) != null
                && actionView(home).findViewById(R.id.badge).getVisibility() == View.GONE);
        assertEquals(homeTitle, home.getTitle().toString());
    }
}
