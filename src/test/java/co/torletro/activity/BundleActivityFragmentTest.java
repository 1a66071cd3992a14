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

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.mime.TypedByteArray;

/** Job 11: the activity log of what the other members did, from the home screen's badge. */
@RunWith(RobolectricTestRunner.class)
public class BundleActivityFragmentTest {
    @Rule public Host.Server server = new Host.Server();

    private final Context context = RuntimeEnvironment.getApplication();
    private final BundleService service = BundleService$Factory.getService();

    /** The activity log's action view in the home screen's toolbar, while its menu has it. */
    private static View actionView(BundleActivity home) {
        MenuItem item = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_show_activity);
        return item != null ? MenuItemCompat.getActionView(item) : null;
    }

    @Test
    public void listsWhatOthersDidAndOpensThePhotos() throws Exception {
        // The framework's clock (day headers) reads the real one's day.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        User bob = service.register("Bob", "Tester", "bob@example.com", "secret1").user;
        Host.signUp(context, "Ann", "ann@example.com");
        long id = service.createBundle("Trip").bundle.id;
        service.updateMembers(id, Collections.singletonList(bob.id), null, null, null, null);
        Host.sync(context);
        // Bob adds two photos; the next sync brings them as news.
        AuthRequestInterceptor.getInstance().setAuthToken(bob.token);
        for (int i = 0; i < 2; i++) {
            long photo = service.createPhoto(id, null, null, null, null, 0).photo.id;
            service.uploadOriginal(photo, new TypedByteArray("image/jpeg", new byte[]{1, 2, 3}));
        }
        Host.sync(context);

        BundleActivity home = Robolectric.buildActivity(BundleActivity.class).setup().get();
        Host.waitFor("the action view", () -> actionView(home) != null);
        TextView badge = (TextView) actionView(home).findViewById(R.id.badge);
        Host.waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        actionView(home).performClick();
        Host.waitFor("the log", () -> home.getSupportFragmentManager().findFragmentById(R.id.fragment)
                instanceof BundleActivityFragment);
        RecyclerView list = (RecyclerView) home.getSupportFragmentManager().findFragmentById(R.id.fragment)
                .getView().findViewById(android.R.id.list);
        Host.waitFor("the entry", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Today", ((TextView) row.findViewById(R.id.activity_date_header)).getText().toString());
        assertEquals("Bob Tester added 2 photos to Trip",
                ((TextView) row.findViewById(R.id.activity_text)).getText().toString());

        row.performClick();
        Intent photos = shadowOf(home).getNextStartedActivity();
        assertEquals(BundlePhotoActivity.class.getName(), photos.getComponent().getClassName());
        List<Photo> shown = photos.getParcelableArrayListExtra("photos");
        assertEquals(2, shown.size());

        // Back to the list: the entries are read, the badge goes.
        home.onBackPressed();
        Host.waitFor("the badge cleared", () -> actionView(home) != null
                && actionView(home).findViewById(R.id.badge).getVisibility() == View.GONE);
    }
}
