/*
 * Tests the home list of bundles and creating a bundle from it. The first test stores two bundles
 * through the app's provider and waits for the list. It checks the order by update time and each
 * row's photo text, then the row click and each toolbar menu item. The second follows a new user
 * from the first load's spinner through the empty view's button, the title dialog's validation,
 * NewBundleActivity and the detail screen. It ends by syncing and checking that the server has the
 * bundle.
 */
package co.torletro.bundles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.torletro.Host;
import co.torletro.R;
import co.torletro.activity.BundleActivityFragment;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.TransactionsResponse;
import co.torletro.api.model.User;
import co.torletro.content.CupboardContentProvider;
import co.torletro.profile.ProfileActivity;
import co.torletro.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import nl.qbusict.cupboard.CupboardFactory;

/** The home list, and creating a bundle from it. */
@RunWith(RobolectricTestRunner.class)
public class BundleActivityTest {
    @Rule public Host.Server server = new Host.Server();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheBundlesNewestFirstAndOpensOne() throws Exception {
        // Ann must be signed up, because she becomes the contributor of both stored bundles.
        User ann = Host.signUp(context, "Ann", "ann@example.com");
        // Older has three photos and an update time of 1000 ms; Newer, below, has one photo and
        // 2000 ms, so Newer lists first.
        BundleFixtures.storeBundle(context, "Older", ann, 3, 1000);
        Bundle newer = BundleFixtures.storeBundle(context, "Newer", ann, 1, 2000);
        // One stored new photo in Newer makes its row show a new-photo count instead of the total.
        BundleFixtures.storePhoto(context, newer, true);

        BundleActivity activity = Robolectric.buildActivity(BundleActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.bundle_list);
        // Waits for both the adapter's count and the laid-out children, because the rows are read
        // by child index.
        Host.waitFor("the bundles", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        View first = list.getChildAt(0);
        assertEquals("Newer", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("1 new photo", ((TextView) first.findViewById(R.id.bundle_new_photos)).getText().toString());
        View second = list.getChildAt(1);
        assertEquals("Older", ((TextView) second.findViewById(R.id.title)).getText().toString());
        assertEquals("3 photos", ((TextView) second.findViewById(R.id.bundle_summary_photos)).getText().toString());

        // The row passes the bundle itself to the detail screen in the "bundle" extra.
        first.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BundleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Newer", opened.<Bundle>getParcelableExtra("bundle").title);

        // Profile and settings each start their own activity.
        shadowOf(activity).clickMenuItem(R.id.menu_profile);
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The activity log opens in place as a fragment, not as an activity.
        shadowOf(activity).clickMenuItem(R.id.menu_show_activity);
        Host.waitFor("the activity log", () -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof BundleActivityFragment);
    }

    @Test
    public void createsABundleFromTheTitleDialog() throws Exception {
        Host.signUp(context, "Ann", "ann@example.com");
        BundleActivity activity = Robolectric.buildActivity(BundleActivity.class).setup().get();
        // The spinner shows while the first sync runs, then the empty view with its button.
        View empty = activity.findViewById(android.R.id.empty);
        // The adapter is set on the first load. The spinner still shows at that point because no
        // sync has run yet.
        Host.waitFor("the list's first load", () -> ((RecyclerView) activity.findViewById(R.id.bundle_list)).getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        // After the sync the list is empty, so the empty view replaces the spinner.
        Host.sync(context);
        Host.waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        empty.findViewById(R.id.bundles_create_new).performClick();
        Host.waitFor("the title dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming a blank title shows the error text in the dialog and keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Enter a title", ((TextView) dialog.findViewById(R.id.input_error)).getText().toString());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.title)).setText("Holiday");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid title starts NewBundleActivity. That activity is built from the started intent,
        // and it starts the detail screen with the stored bundle.
        Intent create = shadowOf(activity).getNextStartedActivity();
        NewBundleActivity newBundle = Robolectric.buildActivity(NewBundleActivity.class, create).setup().get();
        Intent opened = shadowOf(newBundle).getNextStartedActivity();
        assertEquals(BundleDetailActivity.class.getName(), opened.getComponent().getClassName());
        Bundle stored = opened.getParcelableExtra("bundle");
        assertEquals("Holiday", stored.title);
        BundleDetailActivity detail = Robolectric.buildActivity(BundleDetailActivity.class, opened).setup().get();
        assertEquals("Holiday", detail.getTitle().toString());
        // A new bundle has no photos, so the detail screen shows its empty view.
        assertEquals(View.VISIBLE, detail.findViewById(android.R.id.empty).getVisibility());

        // After the sync, the local row, re-read by its _id, has syncStatus 0 and a server id.
        Host.sync(context);
        Bundle synced = CupboardFactory.cupboard().withContext(context).get(
                ContentUris.withAppendedId(CupboardContentProvider.getContentUri(Bundle.class), stored._id), Bundle.class);
        assertEquals(0, synced.syncStatus);
        // The server's transactions from 0 list the new bundle first, with the same id and title.
        TransactionsResponse server = BundleService$Factory.getService().getTransactions(0);
        assertEquals(synced.id, server.insertions.bundles.get(0).id);
        assertEquals("Holiday", server.insertions.bundles.get(0).title);
    }
}
