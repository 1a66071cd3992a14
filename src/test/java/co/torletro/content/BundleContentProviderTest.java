/*
 * Calls the app's content provider directly through ContentResolver and Cupboard, using its path
 * forms. "sync/..." paths take rows as the server sends them and address them by server id, plain
 * "bundle" and "photo" paths address local rows by _id, "share/" serves image data, and
 * "meta/delete" empties the store. Helpers write bundles and photos the way the sync or the
 * screens would; tests then check list counts, merging of server copies into local rows, cascading
 * deletes, shared images, copy status, and a partial download. The tests that need the server sign
 * up and sync through Host.
 */
package co.torletro.content;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import co.torletro.Host;
import co.torletro.api.BundleService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Comment;
import co.torletro.api.model.Photo;
import co.torletro.model.BundleActivity;
import co.torletro.model.JoinBundle;
import co.torletro.model.PendingComments;
import co.torletro.model.PendingPhotos;
import co.torletro.model.PhotoActivity;
import co.torletro.model.SuggestedPhoto;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.mime.TypedByteArray;

/** The provider's own URIs, as the sync and the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class BundleContentProviderTest {
    /**
     * JUnit applies this rule around each test, giving the server that Host.signUp and Host.sync
     * use.
     */
    @Rule public Host.Server server = new Host.Server();

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private static Uri uri(String path) {
        return Uri.parse("content://" + Host.AUTHORITY + "/" + path);
    }

    /**
     * Stores the bundle through the sync path and returns the local _id parsed from the returned
     * URI; updatedAt sets the list's order.
     */
    private long serverBundle(long id, String title, long updatedAt) {
        Bundle bundle = new Bundle();
        bundle.id = id;
        bundle.title = title;
        bundle.updatedAt = new Date(updatedAt);
        return ContentUris.parseId(cupboard().withContext(context).put(uri("sync/bundle"), bundle));
    }

    /**
     * A local photo has no server id and is tied to its bundle by the local _id; a null isNew is
     * not counted as new.
     */
    private void localPhoto(long localBundleId, Boolean isNew) {
        Photo photo = new Photo();
        photo.localBundleId = localBundleId;
        photo.isNew = isNew;
        cupboard().withContext(context).put(uri("photo"), photo);
    }

    /**
     * Puts the photo by server ids, then reads it back by server id so the result holds the local
     * _id and the merged fields.
     */
    private Photo serverPhoto(long id, long bundleId, String caption, Boolean isNew) {
        Photo photo = new Photo();
        photo.id = id;
        photo.bundleId = bundleId;
        photo.caption = caption;
        photo.isNew = isNew;
        photo.date = new Date();
        cupboard().withContext(context).put(uri("sync/photo"), photo);
        return cupboard().withContext(context).query(uri("sync/photo/" + id), Photo.class).get();
    }

    /** All rows of a table (a selection, so that bundles skip the list's join). */
    private int count(Class<?> model) {
        // The always-true selection "1" returns every row; the cursor is closed in finally even if
        // getCount throws.
        Cursor cursor = resolver.query(CupboardContentProvider.getContentUri(model), null, "1", null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void bundleListCountsPhotosAndLeavesOutDeletedBundles() {
        // "Older" is updated at 1000 and "Newer" at 2000, so Newer comes first in the list.
        long older = serverBundle(10, "Older", 1000);
        serverBundle(20, "Newer", 2000);
        localPhoto(older, true);
        localPhoto(older, null);

        List<Bundle> bundles = cupboard().withContext(context).query(uri("bundle"), Bundle.class).list();
        assertEquals(2, bundles.size());
        assertEquals("Newer", bundles.get(0).title);
        assertEquals(0, bundles.get(0).photos);
        // A bundle with no photos gets a new-photo count of 0, not null.
        assertEquals(Integer.valueOf(0), bundles.get(0).newPhotos);
        assertEquals(2, bundles.get(1).photos);
        // Of Older's two photos, only the one with isNew true counts as new.
        assertEquals(Integer.valueOf(1), bundles.get(1).newPhotos);
        // A bundle that is being deleted leaves the list.
        ContentValues values = new ContentValues();
        values.put("deleteDate", System.currentTimeMillis());
        // The deleteDate is set through the plain bundle URI by local _id, and the list drops from
        // two bundles to one.
        resolver.update(ContentUris.withAppendedId(uri("bundle"), bundles.get(0)._id), values, null, null);
        assertEquals(1, cupboard().withContext(context).query(uri("bundle"), Bundle.class).list().size());
    }

    @Test
    public void syncPhotoKeepsLocalFieldsAndIsRefusedWithChangesWaitingOrNoBundle() {
        serverBundle(10, "Trip", 1000);
        Photo local = serverPhoto(100, 10, "first", true);
        ContentValues values = new ContentValues();
        values.put("hasLiked", true);
        values.put("seen", true);
        values.put("isNew", false);
        Uri item = ContentUris.withAppendedId(uri("photo"), local._id);
        // These flags are set locally, through the photo's local _id.
        resolver.update(item, values, null, null);

        // A second server copy with a new caption and a null isNew.
        Photo merged = serverPhoto(100, 10, "second", null);
        assertEquals(local._id, merged._id);
        assertEquals("second", merged.caption);
        assertTrue(merged.hasLiked);
        assertEquals(Boolean.TRUE, merged.seen);
        // The server's null does not override the local false.
        assertEquals(Boolean.FALSE, merged.isNew);
        assertEquals(local.localBundleId, merged.localBundleId);
        // The copy merged into the existing row instead of adding a second one.
        assertEquals(1, count(Photo.class));

        values = new ContentValues();
        // A syncStatus of 1 marks changes waiting to be sent, so the next server copy is refused
        // with IllegalStateException and the caption stays "second".
        values.put("syncStatus", 1);
        resolver.update(item, values, null, null);
        try {
            serverPhoto(100, 10, "third", null);
            fail("a server copy replaced a photo with local changes");
        } catch (IllegalStateException expected) {
        }
        assertEquals("second", cupboard().withContext(context).get(item, Photo.class).caption);
        try {
            // Bundle 99 was never stored, so its photo is refused.
            serverPhoto(102, 99, null, null);
            fail("a photo of an unknown bundle was stored");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void deletesCascadeAndMetaDeleteEmptiesTheDatabase() {
        serverBundle(10, "Trip", 1000);
        Photo photo = serverPhoto(100, 10, null, null);
        Comment comment = new Comment();
        comment.id = 1000L;
        comment.photoId = 100L;
        comment.text = "Nice";
        cupboard().withContext(context).put(uri("sync/comment"), comment);
        // The activity lists the photo stored above under server bundle 10.
        BundleActivity activity = new BundleActivity();
        activity.bundleId = 10;
        activity.date = new Date();
        activity.photos = new ArrayList<Photo>();
        activity.photos.add(photo);
        cupboard().withContext(context).put(uri("bundleactivity"), activity);
        // Storing the photo, comment and activity has also made one pending-photos, one
        // pending-comments and one photo-activity row.
        assertEquals(1, count(PendingPhotos.class));
        assertEquals(1, count(PendingComments.class));
        assertEquals(1, count(PhotoActivity.class));

        // Deleting the bundle by server id removes the rows that depend on it in all seven tables.
        resolver.delete(uri("sync/bundle/10"), null, null);
        for (Class<?> model : new Class<?>[]{Bundle.class, Photo.class, Comment.class, PendingPhotos.class,
                PendingComments.class, BundleActivity.class, PhotoActivity.class}) {
            assertEquals(model.getSimpleName(), 0, count(model));
        }

        serverBundle(20, "Again", 1000);
        JoinBundle join = new JoinBundle();
        join.shortCode = "abc";
        cupboard().withContext(context).put(CupboardContentProvider.getContentUri(JoinBundle.class), join);
        // meta/delete also clears JoinBundle rows, which belong to no bundle.
        resolver.delete(uri("meta/delete"), null, null);
        assertEquals(0, count(Bundle.class));
        assertEquals(0, count(JoinBundle.class));
        assertEquals(0, count(PendingPhotos.class));
    }

    @Test
    public void shareRowOpensTheDefaultSizeFromTheServer() throws Exception {
        Host.signUp(context, "Ann", "ann@example.com");
        BundleService service = BundleService$Factory.getService();
        long bundleId = service.createBundle("Trip").bundle.id;
        long photoId = service.createPhoto(bundleId, 1000L, null, null, null, null).photo.id;
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        // These seven bytes are uploaded as the photo's original and should be served back
        // unchanged.
        service.uploadOriginal(photoId, new TypedByteArray("image/jpeg", image));
        Host.sync(context);

        Photo photo = cupboard().withContext(context).query(uri("sync/photo/" + photoId), Photo.class).get();
        // The share path takes the local _id, not the server id.
        Uri share = uri("share/" + photo._id);
        assertEquals("image/jpeg", resolver.getType(share));
        Cursor cursor = resolver.query(share, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The display name is the server id plus ".jpg", for example 100 gives "100.jpg".
        assertEquals(photoId + ".jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        assertEquals(share.toString(), cursor.getString(cursor.getColumnIndex("_data")));
        cursor.close();
        InputStream in = resolver.openInputStream(share);
        // One spare byte lets the read show that the stream holds exactly the uploaded bytes and
        // no more.
        byte[] read = new byte[image.length + 1];
        assertEquals(image.length, in.read(read));
        in.close();
        assertArrayEquals(image, Arrays.copyOf(read, image.length));
        // An unknown _id gives a null cursor instead of an empty one.
        assertNull(resolver.query(uri("share/999"), null, null, null, null));
    }

    @Test
    public void aCopiedOriginalSetsItsSyncStatusAfterAnOpenOrALostSource() throws Exception {
        long bundle = serverBundle(10, "Trip", 1000);
        // A three-byte file to copy; deleted.jpg below is never created.
        File picked = new File(context.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        // The provider's own instance is taken so copyOriginal can be called directly.
        BundleContentProvider provider = (BundleContentProvider) resolver.acquireContentProviderClient(Host.AUTHORITY)
                .getLocalContentProvider();
        for (File source : new File[] {picked, new File(context.getCacheDir(), "deleted.jpg")}) {
            Photo photo = new Photo();
            photo.localBundleId = bundle;
            Uri item = cupboard().withContext(context).put(uri("photo"), photo);
            ContentValues values = new ContentValues();
            values.put("localUri", Uri.fromFile(source).toString());
            // The row's localUri points at the source file to copy.
            resolver.update(item, values, null, null);
            try {
                if (source == picked) {
                    // the photo is shown before the queued copy runs
                    resolver.openInputStream(item).close();
                }
                // For the missing file this throws FileNotFoundException, which is caught, so both
                // sources reach the status check.
                provider.copyOriginal(Uri.fromFile(source), ContentUris.parseId(item), 1);
            } catch (FileNotFoundException gone) {
            }
            // Whether the copy ran after an open or its source was gone, the row ends with the
            // status 1 passed to copyOriginal.
            assertEquals(source.getName(), 1, cupboard().withContext(context).get(item, Photo.class).syncStatus);
        }
    }

    @Test
    public void aSuggestionMarkedReadAloneIsUpdated() {
        SuggestedPhoto suggestion = new SuggestedPhoto();
        suggestion.localBundleId = serverBundle(10, "Trip", 1000);
        suggestion.imageId = 1L;
        Uri item = cupboard().withContext(context).put(CupboardContentProvider.getContentUri(SuggestedPhoto.class), suggestion);
        ContentValues values = new ContentValues();
        // Only the read time is changed, and the update reports one row.
        values.put("read", System.currentTimeMillis());
        assertEquals(1, resolver.update(item, values, null, null));
    }

    @Test
    public void aShareDownloadCutShortIsNotServedLater() throws Exception {
        // Binds a loopback HTTP server to a free port chosen by the system.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            // The response promises 100 bytes but sends only 10 before closing, so each download
            // ends early.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        });
        images.start();
        try {
            serverBundle(10, "Trip", 1000);
            Photo photo = new Photo();
            photo.id = 100L;
            photo.bundleId = 10L;
            photo.date = new Date();
            photo.sizes = new Photo.Sources();
            photo.sizes.defaultSize = new Photo.Source();
            // The photo's default size points at that server.
            photo.sizes.defaultSize.url = "http://127.0.0.1:" + images.getAddress().getPort() + "/100.jpg";
            cupboard().withContext(context).put(uri("sync/photo"), photo);
            Uri share = uri("share/" + cupboard().withContext(context).query(uri("sync/photo/100"), Photo.class).get()._id);
            // The second open must fail too, so the partial first download is not kept and served.
            for (int open = 0; open < 2; open++) {
                try {
                    resolver.openInputStream(share).close();
                    fail("a photo cut short was served");
                } catch (FileNotFoundException expected) {
                }
            }
        } finally {
            // Stopped in finally, so the server stops even when an assertion fails.
            images.stop(0);
        }
    }
}
