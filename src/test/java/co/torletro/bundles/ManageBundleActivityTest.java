/*
 * Drives ManageBundleActivity under Robolectric against the server from the Host.Server rule. Each
 * test makes users and a bundle through BundleService, copies them into the local Cupboard store
 * with Host.sync, starts the activity with the stored bundle as its "bundle" extra, then clicks
 * views, dialogs and menus and checks both the screen and what the server returns afterwards. The
 * token on AuthRequestInterceptor is shared by every service call, so helpers set it before acting
 * as a given user. Host.waitFor polls for results the activity produces after the click returns.
 */
package co.torletro.bundles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.torletro.Host;
import co.torletro.R;
import co.torletro.api.AuthRequestInterceptor;
import co.torletro.api.BundleService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.User;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.BundleCoverUpdate;
import co.torletro.photos.BundlePhotoPickerActivity;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import retrofit.mime.TypedByteArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Managing a bundle, as its administrator. */
@RunWith(RobolectricTestRunner.class)
public class ManageBundleActivityTest {
    /**
     * JUnit applies this rule around each test method, so every test gets the server it provides.
     */
    @Rule public Host.Server server = new Host.Server();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so the service is fetched once per test.
     */
    private final BundleService service = BundleService$Factory.getService();

    private User register(String name) {
        return service.register(name, "Tester", name.toLowerCase() + "@example.com", "secret1").user;
    }

    /** Ann's bundle "Trip" with the others in it, as the signed-in user's device has it after a sync. */
    private Bundle syncedBundle(User ann, User... others) throws Exception {
        // Setting Ann's token before createBundle makes her the bundle's creator, whichever user
        // the device signed in.
        AuthRequestInterceptor.getInstance().setAuthToken(ann.token);
        long id = service.createBundle("Trip").bundle.id;
        // Ids are collected in the order the users are passed; with no others the member list sent
        // is empty.
        List<Long> ids = new ArrayList<>();
        for (User other : others) {
            ids.add(other.id);
        }
        service.updateMembers(id, ids, null, null, null, null);
        // The sync copies the server's bundle into the local store, from which stored() then reads
        // it.
        Host.sync(context);
        return stored();
    }

    private Bundle stored() {
        // Takes the first Bundle row; each test here has a single bundle, so that row is the one
        // just synced.
        return CupboardFactory.cupboard().withContext(context)
                .query(CupboardContentProvider.getContentUri(Bundle.class), Bundle.class).get();
    }

    private ActivityController<ManageBundleActivity> start(Bundle bundle) {
        // setup() runs the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(ManageBundleActivity.class,
                new Intent(context, ManageBundleActivity.class).putExtra("bundle", bundle)).setup();
    }

    /** The bundle as the given member sees it on the server. */
    private Bundle serverBundle(User member) {
        // This leaves the member's token set for any later service call.
        AuthRequestInterceptor.getInstance().setAuthToken(member.token);
        List<Bundle> bundles = service.getTransactions(0).insertions.bundles;
        // Relies on the bundle under test being the last one listed for this member; in these
        // tests each member is in one bundle.
        return bundles.get(bundles.size() - 1);
    }

    /**
     * Casts to the support AlertDialog to reach its buttons by DialogInterface constant.
     */
    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Runs the work the click posted to the main looper, so its effects are in place before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renameRemoveAMemberAndLeave() throws Exception {
        User bob = register("Bob");
        User cid = register("Cid");
        Bundle bundle = syncedBundle(Host.signUp(context, "Ann", "ann@example.com"), bob, cid);
        ActivityController<ManageBundleActivity> controller = start(bundle);
        ManageBundleActivity activity = controller.get();
        ViewGroup friends = (ViewGroup) activity.findViewById(R.id.manage_bundle_friends_group);
        // Three rows: Ann the admin plus Bob and Cid.
        assertEquals(3, friends.getChildCount());

        // Rename through the title dialog.
        TextView title = (TextView) activity.findViewById(R.id.bundle_title);
        assertEquals("Trip", title.getText().toString());
        title.performClick();
        // The dialog may appear after performClick returns, hence the wait before reading it.
        Host.waitFor("the title dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText("Road trip");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The title view changes only after the dialog's positive button has run its handler.
        Host.waitFor("the new title", () -> "Road trip".equals(title.getText().toString()));

        // Remove Bob through his row's menu; the title's sync waits for the screen to pause.
        View bobRow = null;
        // Rows are matched by name prefix because the shown name is "Bob Tester"; the loop keeps
        // the last match.
        for (int i = 0; i < friends.getChildCount(); i++) {
            if (((TextView) friends.getChildAt(i).findViewById(R.id.friend_name)).getText().toString().startsWith("Bob")) {
                bobRow = friends.getChildAt(i);
            }
        }
        bobRow.findViewById(R.id.friend_options).performClick();
        // The options button opens a popup whose content is a ListView; item 0 removes the member.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(menu).performItemClick(0);
        // Waits for both the screen row to go and the stored bundle to drop to two contributors.
        Host.waitFor("Bob gone", () -> friends.getChildCount() == 2 && stored().contributors.size() == 2);
        controller.pause().resume();
        // The sync pushes the rename and the removal; the server is then read as Cid, who stays a
        // member.
        Host.sync(context);
        Bundle onServer = serverBundle(cid);
        assertEquals("Road trip", onServer.title);
        assertEquals(2, onServer.contributors.size());

        // Leave: the prompt, then the server.
        activity.findViewById(R.id.bundle_leave).performClick();
        // The rename dialog is still the latest dialog until the leave prompt replaces it.
        Host.waitFor("the prompt", () -> ShadowDialog.getLatestDialog() != dialog);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // The leaving admin is sent on to BundleActivity of this package while this screen
        // finishes.
        assertEquals(BundleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Host.sync(context);
        onServer = serverBundle(cid);
        // Three members less Bob and Ann leaves Cid alone.
        assertEquals(1, onServer.contributors.size());
        assertEquals(cid.id, onServer.contributors.get(0).id);
    }

    @Test
    public void pickACoverAndShareTheLink() throws Exception {
        // The sign-up's user creates the bundle and photos below.
        Host.signUp(context, "Ann", "ann@example.com");
        long id = service.createBundle("Trip").bundle.id;
        // The older photo, dated 1000, gets an uploaded original; the newer one, dated 2000, does
        // not.
        long older = service.createPhoto(id, 1000L, "first", null, null, 0).photo.id;
        service.uploadOriginal(older, new TypedByteArray("image/jpeg", new byte[]{1, 2, 3}));
        service.createPhoto(id, 2000L, "second", null, null, 0);
        Host.sync(context);
        ManageBundleActivity activity = start(stored()).get();

        // The cover: the bundle's photos, newest first; the older one is picked.
        activity.findViewById(R.id.manage_bundle_cover).performClick();
        // Robolectric only records the started intent, so the picker is built by hand from it.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        BundlePhotoPickerActivity picker = Robolectric.buildActivity(BundlePhotoPickerActivity.class, pick)
                .setup().get();
        RecyclerView grid = (RecyclerView) picker.findViewById(android.R.id.list);
        Host.waitFor("the bundle's photos", () -> grid.getChildCount() == 2);
        // Sorted newest first, the child at index 1 is the photo dated 1000.
        grid.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result back as if it had returned to the activity.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The activity stores a BundleCoverUpdate row; waiting for it lets the following sync
        // carry the change.
        Host.waitFor("the cover update", () -> CupboardFactory.cupboard().withContext(context)
                .query(CupboardContentProvider.getContentUri(BundleCoverUpdate.class), BundleCoverUpdate.class)
                .get() != null);
        Host.sync(context);
        // Index 0 is Ann's only bundle; its cover now points at the older photo's default size.
        assertTrue(service.getTransactions(0).insertions.bundles.get(0).coverUrl.endsWith("/photos/" + older + "/default"));

        // The link: shown, and sent as text.
        activity.findViewById(R.id.manage_share_link).performClick();
        // The share link screen is built from the intent the button started.
        ShareBundleLinkActivity share = Robolectric.buildActivity(ShareBundleLinkActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        String link = ((TextView) share.findViewById(R.id.link)).getText().toString();
        assertTrue(link.contains("shortlink="));
        share.findViewById(R.id.share_bundle_link_button).performClick();
        // The share button starts a chooser, whose EXTRA_INTENT holds the ACTION_SEND intent
        // carrying the link.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aContributorCanOnlyLeave() throws Exception {
        // Ann is only registered, so the device's signed-in user is Bob, a contributor in Ann's
        // bundle.
        User ann = register("Ann");
        Bundle bundle = syncedBundle(ann, Host.signUp(context, "Bob", "bob@example.com"));
        ManageBundleActivity activity = start(bundle).get();
        // Inviting, sharing the link and deleting are all hidden from a contributor.
        for (int id : new int[]{R.id.manage_invite_friends, R.id.manage_share_link, R.id.bundle_delete}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bundle_leave).getVisibility());
        ViewGroup friends = (ViewGroup) activity.findViewById(R.id.manage_bundle_friends_group);
        // The first row is the admin, Ann, shown with the admin badge and without the options
        // button.
        View annRow = friends.getChildAt(0);
        assertEquals("Ann Tester", ((TextView) annRow.findViewById(R.id.friend_name)).getText().toString());
        assertEquals(View.VISIBLE, annRow.findViewById(R.id.friend_admin).getVisibility());
        assertEquals(View.GONE, annRow.findViewById(R.id.friend_options).getVisibility());
    }
}
