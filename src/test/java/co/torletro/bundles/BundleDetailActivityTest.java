/*
 * Tests the bundle detail screen. open builds the screen from a bundle passed in the "bundle"
 * extra, and bundleSyncRequested reads Robolectric's recorded sync status for the account to see
 * whether it carries BundleSyncAdapter's bundle extra. The first test checks that a joined
 * bundle's screen asks for that sync, asks again after recreation, and fills its grid once the
 * sync runs. The second checks that a fresh bundle offers an invite snackbar.
 */
package co.torletro.bundles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.torletro.Host;
import co.torletro.R;
import co.torletro.account.Accounts;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.User;
import co.torletro.sync.BundleSyncAdapter;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

/** A bundle's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class BundleDetailActivityTest {
    @Rule public Host.Server server = new Host.Server();

    private final Context context = RuntimeEnvironment.getApplication();

    private ActivityController<BundleDetailActivity> open(Bundle bundle) {
        Intent intent = new Intent(context, BundleDetailActivity.class).putExtra("bundle", bundle);
        // setup runs create, start and resume, so the screen's first requests are made before this
        // returns.
        return Robolectric.buildActivity(BundleDetailActivity.class, intent).setup();
    }

    private boolean bundleSyncRequested() {
        // The null checks cover both cases: no sync asked yet for this account and authority, and
        // a request without extras.
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(Accounts.getAccount(context), Host.AUTHORITY);
        return status != null && status.syncExtras != null && status.syncExtras.containsKey(BundleSyncAdapter.EXTRA_BUNDLE);
    }

    @Test
    public void fetchesAJoinedBundlesPhotosIntoTheGrid() throws Exception {
        Host.signUp(context, "Ann", "ann@example.com");
        // Stored the way the sync stores a server bundle with two photos, so the photos are still
        // to be fetched.
        Bundle trip = BundleFixtures.storeServerBundle(context, BundleFixtures.serverBundle("Trip", 2));

        ActivityController<BundleDetailActivity> controller = open(trip);
        Host.waitFor("the bundle's sync asked for", () -> bundleSyncRequested());
        // turned: the new screen asks again
        ShadowContentResolver.getStatus(Accounts.getAccount(context), Host.AUTHORITY).syncExtras = null;
        // The extras were cleared just before this, so a match afterwards proves the new screen
        // asked again.
        controller.recreate();
        BundleDetailActivity activity = controller.get();
        Host.waitFor("the bundle's sync asked for again", () -> bundleSyncRequested());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.bundle_grid);
        // Before the sync the grid holds only its header row. After the sync the header plus two
        // photos makes 3 children.
        Host.waitFor("the header", () -> grid.getChildCount() == 1);
        Host.sync(context);
        Host.waitFor("the photos", () -> grid.getChildCount() == 3);
        assertEquals("Trip", activity.getTitle().toString());
        // Ann is the only member, so the header's avatar group has one child.
        assertEquals(1, ((ViewGroup) grid.getChildAt(0).findViewById(R.id.avatar_group)).getChildCount());
        ImageView photo = (ImageView) grid.getChildAt(1).findViewById(R.id.bundle_photo);
        // The thumbnail loads asynchronously, so it is polled.
        Host.waitFor("a thumbnail", () -> photo.getDrawable() != null);
    }

    @Test
    public void offersToInviteFriendsIntoAFreshBundle() throws Exception {
        User ann = Host.signUp(context, "Ann", "ann@example.com");
        // A bundle stored only locally, with Ann as its single contributor and one photo.
        Bundle fresh = BundleFixtures.storeBundle(context, "Picnic", ann, 1, 1000);

        BundleDetailActivity activity = open(fresh).get();
        Host.waitFor("the invite snackbar", () -> SnackbarManager.getCurrentSnackbar() != null);
        Snackbar snackbar = SnackbarManager.getCurrentSnackbar();
        assertEquals(context.getString(R.string.invite_friends_snackbar_invites), snackbar.getText().toString());
        // The snackbar's action opens ManageBundleActivity.
        snackbar.findViewById(com.nispok.snackbar.R.id.sb__action).performClick();
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageBundleActivity.class.getName(), manage.getComponent().getClassName());
    }
}
