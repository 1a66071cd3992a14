/*
 * Runs the app's sync through Host.sync against the server rule and checks both directions: rows
 * written locally with syncStatus 1 or into the pending-update tables go up, and changes a second
 * user makes through BundleService come down as rows, activity entries and a notification. Local
 * rows are read and written through Cupboard on CupboardContentProvider URIs by get, put and
 * query, while serverBundles, serverImage and direct service calls read the server. The shared
 * AuthRequestInterceptor token decides whose view the service calls get, so tests set the other
 * user's token before acting as them. setWifi picks the network type, on which original uploads
 * depend.
 */
package co.torletro.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import co.torletro.Host;
import co.torletro.account.Accounts;
import co.torletro.api.AuthRequestInterceptor;
import co.torletro.api.BundleService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Comment;
import co.torletro.api.model.Photo;
import co.torletro.api.model.User;
import co.torletro.bundles.ManageBundleActivity;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.BundleActivity;
import co.torletro.model.BundleCoverUpdate;
import co.torletro.model.JoinBundle;
import co.torletro.model.PendingOriginalUpload;
import co.torletro.model.PhotoLikeUpdate;
import co.torletro.model.UserProfileUpdate;
import co.torletro.settings.SettingsFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import nl.qbusict.cupboard.CupboardFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import retrofit.mime.TypedByteArray;

/**
 * The sync as Android's sync manager runs it, against the stand-in server: the rows the screens
 * write go up, the changes of another user come down.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleSyncAdapterTest {
    /**
     * Public so JUnit applies it; a new server rule comes with each test instance.
     */
    @Rule
    public Host.Server server = new Host.Server();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Direct server calls made by the tests; which user they act as follows the token on
     * AuthRequestInterceptor.
     */
    private final BundleService service = BundleService$Factory.getService();

    /**
     * Returns the row at that local _id, or null once it is gone, which the deletion assertions
     * depend on.
     */
    private <T> T get(Class<T> type, long localId) {
        return CupboardFactory.cupboard().withContext(context)
                .get(ContentUris.withAppendedId(CupboardContentProvider.getContentUri(type), localId), type);
    }

    /**
     * Returns the local _id parsed from the URI the provider gives back for the stored row.
     */
    private <T> long put(Class<T> type, T row) {
        return ContentUris.parseId(CupboardFactory.cupboard().withContext(context)
                .put(CupboardContentProvider.getContentUri(type), row));
    }

    /** the bundles the server gives the current user */
    private List<Bundle> serverBundles() {
        return service.getTransactions(0).insertions.bundles;
    }


    /** a bundle as the title dialog and NewBundleActivity store it */
    private Bundle newBundle(User user, String title) {
        // syncStatus 1 marks the bundle for upload; its server id stays unset until the first
        // sync.
        Bundle bundle = new Bundle();
        bundle.syncStatus = 1;
        bundle.title = title;
        // The creating user is its only contributor, held in a mutable list so later edits can add
        // or remove members.
        bundle.contributors = new ArrayList<User>(Collections.singletonList(user));
        // The local _id is kept on the object so tests can read the row back after each sync.
        bundle._id = put(Bundle.class, bundle);
        return bundle;
    }

    /** a picked image stored as BundleDetailActivity stores it; waits for the provider's copy */
    private Photo addPhoto(Bundle bundle, User user, File image) throws Exception {
        Photo photo = new Photo();
        photo.localUri = Uri.fromFile(image);
        photo.date = new Date();
        photo.syncStatus = 1;
        // bundle.id is still null for a bundle that has not synced, so localBundleId is what ties
        // the photo to it until the sync fills in ids.
        photo.bundleId = bundle.id;
        photo.localBundleId = bundle._id;
        photo.updatedAt = new Date();
        photo.userId = user.id;
        // Final so the lambda below can capture it; the row is read back by this id each time the
        // condition is checked.
        final long localId = put(Photo.class, photo);
        Host.waitFor("the original's copy", () -> get(Photo.class, localId).syncStatus == 1);
        return get(Photo.class, localId);
    }

    private static File jpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An 8 by 8 RGB image starts all black, so every call writes the same pixels under a
        // different file name.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // true gives a connected Wi-Fi network, false a connected mobile one; both are available,
        // subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** the image the server serves for a photo, or null */
    private byte[] serverImage(long photoId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.server.getBaseUrl()
                + "/photos/" + photoId + "/default").openConnection();
        // Any status other than 200 gives null, which the Wi-Fi test uses to show that no original
        // has been uploaded yet.
        return connection.getResponseCode() == 200 ? connection.getInputStream().readAllBytes() : null;
    }

    private void addMember(long bundleId, long userId) {
        // Adds exactly one member; every other change list is empty, and the last argument is
        // null.
        service.updateMembers(bundleId, Collections.singletonList(userId), Collections.<Long>emptyList(),
                Collections.<String>emptyList(), Collections.<String>emptyList(), null);
    }

    private <T> List<T> query(Class<T> type, String selection, Object... args) {
        // Selection arguments must be strings, so each value goes through String.valueOf; a long
        // id of 7 becomes 7 as text.
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        // A null selection applies no filter, so query(type, null) returns the whole table.
        return CupboardFactory.cupboard().withContext(context).query(CupboardContentProvider.getContentUri(type), type)
                .withSelection(selection, values).list();
    }

    @Test
    public void bundleChangesReachTheServer() throws Exception {
        User bob = service.register("Bob", "Tester", "bob@example.com", "secret1").user;
        User ann = Host.signUp(context, "Ann", "ann@example.com");

        long localId = newBundle(ann, "Holiday")._id;
        Host.sync(context);

        Bundle bundle = get(Bundle.class, localId);
        // After the first sync the row carries the server's id and syncStatus is back to 0.
        assertNotNull(bundle.id);
        assertEquals(0, bundle.syncStatus);
        assertEquals("Holiday", serverBundles().get(0).title);

        // rename, Bob added and a phone contact invited, as ManageBundleActivity stores them
        bundle.title = "Summer";
        // The OR sets the upload flag while keeping any other bits already set.
        bundle.syncStatus |= 1;
        User contact = new User();
        contact.displayName = "Carol";
        contact.phone = "+31612345678";
        // One registered user and one phone-only contact: the registered user becomes a
        // contributor, making two, and the contact becomes a phone invitation.
        ManageBundleActivity.inviteUsers(bundle, Arrays.asList(bob, contact), "Join us");
        put(Bundle.class, bundle);
        Host.sync(context);

        Bundle onServer = serverBundles().get(0);
        assertEquals("Summer", onServer.title);
        assertEquals(2, onServer.contributors.size());
        assertEquals("+31612345678", onServer.invitations.get(0).phone);
        bundle = get(Bundle.class, localId);
        assertEquals(0, bundle.syncStatus);
        // The sync clears the pending additions once the server has them.
        assertNull(bundle.addedContributors);
        assertEquals(2, bundle.contributors.size());

        // the administrator removes Bob, then leaves
        bundle.removeUsers(Collections.singletonList(bob));
        put(Bundle.class, bundle);
        Host.sync(context);
        List<User> members = serverBundles().get(0).contributors;
        assertEquals(1, members.size());
        assertEquals(ann.id, members.get(0).id);

        bundle = get(Bundle.class, localId);
        // Leaving needs the delete date, the left flag and the upload flag together; afterwards
        // the local row is gone and the server lists no bundle for this user.
        bundle.deleteDate = System.currentTimeMillis();
        bundle.leftBundle = true;
        bundle.syncStatus = 1;
        put(Bundle.class, bundle);
        Host.sync(context);

        assertNull(get(Bundle.class, localId));
        assertTrue(serverBundles().isEmpty());
    }

    @Test
    public void photoChangesReachTheServer() throws Exception {
        User ann = Host.signUp(context, "Ann", "ann@example.com");
        // photos added to a new bundle before its first sync
        Bundle bundle = newBundle(ann, "Holiday");
        // The file is kept so its bytes can be compared with what the server serves.
        File image = jpeg("first.jpg");
        Photo first = addPhoto(bundle, ann, image);
        Photo second = addPhoto(bundle, ann, jpeg("second.jpg"));
        // Wi-Fi lets the originals go up in this sync, so no PendingOriginalUpload row remains for
        // the photo.
        setWifi(true);
        Host.sync(context);
        bundle = get(Bundle.class, bundle._id);

        List<Photo> onServer = service.getPhotos(bundle.id).photos;
        assertEquals(2, onServer.size());
        first = get(Photo.class, first._id);
        assertNotNull(first.id);
        assertEquals(0, first.syncStatus);
        assertArrayEquals(Files.readAllBytes(image.toPath()), serverImage(first.id));
        assertNull(get(PendingOriginalUpload.class, first._id));

        // the cover picked in ManageBundleActivity, a caption, a like and a comment
        BundleCoverUpdate cover = new BundleCoverUpdate();
        // The cover update shares the bundle's local _id, and the like update shares the photo's,
        // so each is found and removed by that id after the sync.
        cover._id = bundle._id;
        cover.photo = first;
        put(BundleCoverUpdate.class, cover);
        first.caption = "Beach";
        // Raising the upload flag again sends the changed caption.
        first.syncStatus = 1;
        put(Photo.class, first);
        PhotoLikeUpdate like = new PhotoLikeUpdate();
        like._id = first._id;
        like.photoId = first.id;
        like.like = true;
        put(PhotoLikeUpdate.class, like);
        Comment comment = new Comment();
        comment.user = ann;
        comment.photoId = first.id;
        comment.localPhotoId = first._id;
        comment.text = "Nice";
        comment.date = new Date();
        // The comment is stored without a server id; the sync fills one in.
        long commentId = put(Comment.class, comment);
        Host.sync(context);

        assertTrue(serverBundles().get(0).coverUrl.endsWith("/photos/" + first.id + "/default"));
        Photo photo = service.getPhotos(bundle.id).photos.get(0);
        assertEquals("Beach", photo.caption);
        assertEquals(1, photo.likes);
        assertEquals("Nice", service.getComments(first.id).comments.get(0).text);
        assertNotNull(get(Comment.class, commentId).id);
        assertNull(get(PhotoLikeUpdate.class, first._id));
        assertNull(get(BundleCoverUpdate.class, bundle._id));

        // deleted in the photo viewer, once the undo time has passed
        second = get(Photo.class, second._id);
        ContentValues values = new ContentValues();
        values.put("localBundleId", second.localBundleId);
        // A delete date 1 ms in the past means the undo time is already over when the sync runs,
        // so the photo is deleted on the server and then locally.
        values.put("deleteDate", System.currentTimeMillis() - 1);
        context.getContentResolver().update(ContentUris.withAppendedId(
                CupboardContentProvider.getContentUri(Photo.class), second._id), values, null, null);
        Host.sync(context);

        assertEquals(1, service.getPhotos(bundle.id).photos.size());
        assertNull(get(Photo.class, second._id));
    }

    @Test
    public void changesOfAnotherUserComeDown() throws Exception {
        User bob = service.register("Bob", "Tester", "bob@example.com", "secret1").user;
        User ann = Host.signUp(context, "Ann", "ann@example.com");
        // The other user's token is set before each batch of their service calls, so those calls
        // run under their account.
        AuthRequestInterceptor.getInstance().setAuthToken(bob.token);
        Bundle shared = service.createBundle("Shared").bundle;
        addMember(shared.id, ann.id);
        Host.sync(context);
        Bundle local = query(Bundle.class, "id = ?", shared.id).get(0);
        assertEquals("Shared", local.title);
        // A first sync of a bundle the user was already in creates no activity entries.
        assertEquals(0, query(BundleActivity.class, null).size());

        // Bob renames it, adds a photo with its original, comments and likes it, and adds Ann to another bundle
        AuthRequestInterceptor.getInstance().setAuthToken(bob.token);
        service.updateTitle(shared.id, "Shared trip");
        Photo photo = service.createPhoto(shared.id, System.currentTimeMillis(), "Dune", null, null, null).photo;
        service.uploadOriginal(photo.id, new TypedByteArray("image/jpeg", Files.readAllBytes(jpeg("dune.jpg").toPath())));
        service.addComment(photo.id, "Look");
        service.setLike(photo.id, true);
        Bundle other = service.createBundle("Other").bundle;
        addMember(other.id, ann.id);
        Host.sync(context);

        assertEquals("Shared trip", get(Bundle.class, local._id).title);
        Photo localPhoto = query(Photo.class, "id = ?", photo.id).get(0);
        assertEquals("Dune", localPhoto.caption);
        assertEquals(local._id, localPhoto.localBundleId);
        // A photo that arrives from another user is flagged as new.
        assertEquals(Boolean.TRUE, localPhoto.isNew);
        assertEquals(1, localPhoto.likes);
        assertEquals("Look", query(Comment.class, "localPhotoId = ?", localPhoto._id).get(0).text);
        assertEquals(1, query(Bundle.class, "id = ?", other.id).size());
        List<Integer> types = new ArrayList<Integer>();
        // Every unread entry names the other user; their types are collected to check which kinds
        // were created.
        for (BundleActivity activity : query(BundleActivity.class, "unread = 1")) {
            assertEquals("Bob Tester", activity.userName);
            types.add(activity.type);
        }
        // The expected order relies on the numeric values of the TYPE constants, not on the order
        // the entries were made.
        Collections.sort(types);
        assertEquals(Arrays.asList(BundleActivity.TYPE_PHOTO, BundleActivity.TYPE_COMMENT,
                BundleActivity.TYPE_ADDED_TO_BUNDLE, BundleActivity.TYPE_LIKE), types);
        // "added you" goes to the notification only; the log lists photos
        List<BundleActivity> hidden = query(BundleActivity.class, "hidden = 1");
        // Only the added-to-bundle entry is hidden, and the notification text counts just the
        // three visible kinds, one each.
        assertEquals(1, hidden.size());
        assertEquals(BundleActivity.TYPE_ADDED_TO_BUNDLE, hidden.get(0).type);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("1 photo, 1 comment and 1 like", notification.extras.getString(Notification.EXTRA_TEXT));

        // Bob deletes the photo and the other bundle
        AuthRequestInterceptor.getInstance().setAuthToken(bob.token);
        service.deletePhoto(photo.id);
        service.deleteBundle(other.id);
        Host.sync(context);

        // The photo deleted on the server is removed locally, the deleted bundle too, leaving only
        // the shared one.
        assertNull(get(Photo.class, localPhoto._id));
        assertTrue(query(Bundle.class, "id = ?", other.id).isEmpty());
        assertEquals(1, query(Bundle.class, null).size());
    }

    @Test
    public void profileAndJoinReachTheServer() throws Exception {
        User bob = service.register("Bob", "Tester", "bob@example.com", "secret1").user;
        AuthRequestInterceptor.getInstance().setAuthToken(bob.token);
        Bundle bobs = service.createBundle("Party").bundle;
        User ann = Host.signUp(context, "Ann", "ann@example.com");

        // ProfileActivity saves the name; IncomingBundleLinkActivity stores the link's code
        UserProfileUpdate update = new UserProfileUpdate();
        // A fixed _id lets the test look the update up afterwards; the sync deletes it once the
        // name is sent.
        update._id = 1L;
        ann.firstName = "Anna";
        update.user = ann;
        put(UserProfileUpdate.class, update);
        JoinBundle join = new JoinBundle();
        // The join stores only the shortlink parameter of the link, as the link test shows the
        // activity doing.
        join.shortCode = Uri.parse(bobs.shortLink).getQueryParameter("shortlink");
        put(JoinBundle.class, join);
        SyncHelper.requestJoinSync(context);
        Host.sync(context);

        Bundle joined = query(Bundle.class, "id = ?", bobs.id).get(0);
        assertEquals("Party", joined.title);
        assertTrue(query(JoinBundle.class, null).isEmpty());
        assertNull(get(UserProfileUpdate.class, 1L));
        // The server is read under the other user's token; the members come back as that user,
        // then the renamed one.
        AuthRequestInterceptor.getInstance().setAuthToken(bob.token);
        List<User> members = serverBundles().get(0).contributors;
        assertEquals(Arrays.asList("Bob", "Anna"), Arrays.asList(members.get(0).firstName, members.get(1).firstName));
    }

    @Test
    public void originalsWaitForWifiWhenTheSettingSaysSo() throws Exception {
        // apply updates the in-memory preferences at once, so the sync below already sees the wifi
        // choice.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SettingsFragment.PrefKeys.UPLOAD_ORIGINALS, "wifi").apply();
        User ann = Host.signUp(context, "Ann", "ann@example.com");
        Photo photo = addPhoto(newBundle(ann, "Holiday"), ann, jpeg("first.jpg"));
        setWifi(false);
        Host.sync(context);

        photo = get(Photo.class, photo._id);
        assertNotNull(photo.id);
        // The photo itself synced and has a server id, but its original is held back and a pending
        // row records it.
        assertNull(serverImage(photo.id));
        assertNotNull(get(PendingOriginalUpload.class, photo._id));

        // Back on Wi-Fi the held original goes up and the pending row is removed.
        setWifi(true);
        Host.sync(context);
        assertNotNull(serverImage(photo.id));
        assertNull(get(PendingOriginalUpload.class, photo._id));
    }

    @Test
    public void aTokenTheServerRejectsIsDropped() throws Exception {
        Host.signUp(context, "Ann", "ann@example.com");
        Account account = Accounts.getAccount(context);
        // Replaces the stored token with one the server does not know, under the co.torletro
        // account type.
        AccountManager.get(context).setAuthToken(account, "co.torletro", "expired");
        SyncResult result = Host.sync(context);

        // The rejection is counted once as an auth exception, and the stored token is cleared
        // rather than kept.
        assertEquals(1, result.stats.numAuthExceptions);
        assertNull(Accounts.getAuthToken(context));
    }
}
