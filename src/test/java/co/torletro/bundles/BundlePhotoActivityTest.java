/*
 * Tests the photo viewer against the server. bringDownTrip signs Ann up, creates a two-photo
 * bundle on the server and syncs it down, and openTrip then opens the viewer at position 0 and
 * waits for both pages. The fields service, trip, activity and pager are set only by these two
 * helpers, so they must be called in that order. Each change is first checked in the local store,
 * through stored or a direct get, and only then synced, after which the server's copy is queried.
 */
package co.torletro.bundles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import co.torletro.Host;
import co.torletro.R;
import co.torletro.api.BundleService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.PhotoLikeUpdate;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import java.time.Duration;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The photo viewer: each change reaches the server after a sync. */
@RunWith(RobolectricTestRunner.class)
public class BundlePhotoActivityTest {
    @Rule public Host.Server server = new Host.Server();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null until bringDownTrip sets it.
     */
    private BundleService service;
    private Bundle trip;
    private BundlePhotoActivity activity;
    private ViewPager pager;

    /** A bundle of two photos on the server, brought down by a full sync. */
    private void bringDownTrip() throws Exception {
        Host.signUp(context, "Ann", "ann@example.com");
        service = BundleService$Factory.getService();
        BundleFixtures.serverBundle("Trip", 2);
        Host.sync(context);
        // Trip is the only stored bundle, so the query's first row is Trip.
        trip = CupboardFactory.cupboard().withContext(context)
                .query(CupboardContentProvider.getContentUri(Bundle.class), Bundle.class).get();
    }

    /** The viewer, open at the first (newest) photo. */
    private void openTrip() throws Exception {
        // The bundle and the start position go in as extras; position 0 is Photo 0, the newest.
        Intent intent = new Intent(context, BundlePhotoActivity.class).putExtra("bundle", trip).putExtra("photo_position", 0);
        activity = Robolectric.buildActivity(BundlePhotoActivity.class, intent).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.pager);
        // The adapter is set once the photos load, so two pages mean both have arrived.
        Host.waitFor("the pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
    }

    private BundlePhotoFragment currentPage() {
        // A FragmentStatePagerAdapter's instantiateItem returns the fragment it already made for
        // that position, so this reads the page on screen rather than building a new one.
        return (BundlePhotoFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
    }

    private <T> List<T> stored(Class<T> type) {
        // Every row of the given type in the local store.
        return CupboardFactory.cupboard().withContext(context).query(CupboardContentProvider.getContentUri(type), type).list();
    }

    @Test
    public void likesCommentsAndCaptionsReachTheServer() throws Exception {
        bringDownTrip();
        openTrip();
        // The action bar title is the current photo's caption.
        assertEquals("Photo 0", activity.getSupportActionBar().getTitle().toString());
        BundlePhotoFragment page = currentPage();
        Photo photo = page.photo;
        RecyclerView comments = (RecyclerView) page.getView().findViewById(android.R.id.list);
        // With no comments, the list holds only the header row, which carries the like box and the
        // count.
        Host.waitFor("the header", () -> comments.getChildCount() == 1);

        CheckBox like = (CheckBox) comments.getChildAt(0).findViewById(R.id.like);
        // the box shows on the scrim, liked or not
        assertEquals(R.drawable.ic_like_clear, shadowOf(like.getButtonDrawable().getCurrent()).getCreatedFromResId());
        // The click swaps ic_like_clear for ic_like_filled at once; the count text below updates
        // later, so it is polled.
        like.performClick();
        assertEquals(R.drawable.ic_like_filled, shadowOf(like.getButtonDrawable().getCurrent()).getCreatedFromResId());
        Host.waitFor("the like", () -> "1 like".equals(((TextView) comments.getChildAt(0).findViewById(R.id.likes)).getText().toString()));

        ((EditText) page.getView().findViewById(R.id.add_comment_group).findViewById(R.id.comment_text)).setText("Nice light");
        // The sent comment appears as a second row under the header.
        page.getView().findViewById(R.id.comment_send).performClick();
        Host.waitFor("the comment", () -> comments.getChildCount() == 2);
        assertEquals("Nice light", ((TextView) comments.getChildAt(1).findViewById(R.id.comment_text)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_set_caption);
        Host.waitFor("the caption dialog", () -> ShadowDialog.getLatestDialog() != null);
        // This dialog is the platform's AlertDialog, the title dialog appcompat's.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.photo_title)).setText("Sunset");
        // Confirming the dialog turns the new caption into the title.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("the caption", () -> "Sunset".equals(activity.getSupportActionBar().getTitle().toString()));

        // Syncing before both changes are stored would send neither, so the wait needs a pending
        // PhotoLikeUpdate row and the stored caption Sunset.
        Host.waitFor("the changes stored", () -> !stored(PhotoLikeUpdate.class).isEmpty()
                && "Sunset".equals(CupboardFactory.cupboard().withContext(context).get(
                        ContentUris.withAppendedId(CupboardContentProvider.getContentUri(Photo.class), photo._id), Photo.class).caption));
        Host.sync(context);
        // The server's copy of this photo, found by its server id.
        Photo onServer = service.getPhotos(trip.id).photos.stream().filter(p -> p.id.equals(photo.id)).findFirst().get();
        assertEquals("Sunset", onServer.caption);
        assertEquals(1, onServer.likes);
        assertTrue(onServer.hasLiked);
        assertEquals("Nice light", service.getComments(photo.id).comments.get(0).text);
        // The sync that sent the like also removed its pending update.
        assertTrue(stored(PhotoLikeUpdate.class).isEmpty());

        // A second click unlikes. It leaves a pending update again, and after the sync the server
        // counts 0 likes.
        comments.getChildAt(0).findViewById(R.id.like).performClick();
        Host.waitFor("the unlike", () -> !stored(PhotoLikeUpdate.class).isEmpty());
        Host.sync(context);
        assertEquals(0, service.getPhotos(trip.id).photos.stream().filter(p -> p.id.equals(photo.id)).findFirst().get().likes);
    }

    @Test
    public void swipesMarksSeenAndDeletesWithUndo() throws Exception {
        bringDownTrip();
        // Photo 1 is the older photo, on the second page. Marking it unseen and new through the
        // resolver gives the viewer flags to clear.
        Photo second = stored(Photo.class).stream().filter(p -> "Photo 1".equals(p.caption)).findFirst().get();
        ContentValues unseen = new ContentValues();
        unseen.put("seen", false);
        unseen.put("isNew", true);
        context.getContentResolver().update(ContentUris.withAppendedId(CupboardContentProvider.getContentUri(Photo.class), second._id), unseen, null, null);
        openTrip();

        // Jumps to page 1 without animation.
        pager.setCurrentItem(1, false);
        Host.waitFor("the second photo", () -> "Photo 1".equals(activity.getSupportActionBar().getTitle().toString()));
        // Viewing clears both flags on every stored photo, leaving them null rather than false.
        Host.waitFor("the photo seen", () -> stored(Photo.class).stream().allMatch(p -> p.seen == null && p.isNew == null));

        // Delete drops the page at once and offers an undo snackbar.
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        Host.waitFor("the photo gone", () -> pager.getAdapter().getCount() == 1);
        Snackbar undo = SnackbarManager.getCurrentSnackbar();
        assertEquals("Photo deleted", undo.getText().toString());
        undo.findViewById(com.nispok.snackbar.R.id.sb__action).performClick();
        // Undo puts the page back and returns to position 1.
        Host.waitFor("the photo back", () -> pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 1);

        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        // Deleted again, this time without undo.
        Host.waitFor("the photo gone again", () -> pager.getAdapter().getCount() == 1);
        // The deletion goes up once the undo time is over, on both clocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The deleted row keeps a deleteDate in milliseconds. The test sleeps on the real clock
        // until that moment, and Math.max makes the sleep 0 when the moment has already passed.
        long deleteDate = stored(Photo.class).stream().filter(p -> p.deleteDate != null).findFirst().get().deleteDate;
        Thread.sleep(Math.max(0, deleteDate - System.currentTimeMillis()));
        Host.sync(context);
        // After the sync the server keeps one photo, and the deleted photo's local row is gone
        // too.
        assertEquals(1, service.getPhotos(trip.id).photos.size());
        assertEquals(1, stored(Photo.class).size());
    }
}
