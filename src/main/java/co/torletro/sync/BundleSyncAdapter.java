/*
 * Reconciles the local content provider with the server while Android's sync manager runs it.
 * onPerformSync sets the auth token and takes the service and current user into fields that every
 * later step reads. Then it either fetches one bundle's pending photos and their comments, or
 * sends the local changes in a fixed order and, when asked, pulls the transaction log, pending
 * photos and comments, and contact matches. Rows go through item URIs keyed by local _id and
 * through sync/ URIs keyed by server id. The "sync" preferences keep the last transaction id and
 * the times of the last download and the last contacts check.
 */
package co.torletro.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import co.torletro.account.Accounts;
import co.torletro.api.AuthRequestInterceptor;
import co.torletro.api.BundleService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.AddCommentResponse;
import co.torletro.api.model.BaseModel;
import co.torletro.api.model.BaseResponse;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.BundlePhotosResponse;
import co.torletro.api.model.BundleResponse;
import co.torletro.api.model.Comment;
import co.torletro.api.model.ContactsResponse;
import co.torletro.api.model.Like;
import co.torletro.api.model.Photo;
import co.torletro.api.model.PhotoCommentsResponse;
import co.torletro.api.model.PhotoResponse;
import co.torletro.api.model.TransactionsResponse;
import co.torletro.api.model.User;
import co.torletro.api.model.UserResponse;
import co.torletro.content.BundleContentProvider;
import co.torletro.model.BundleActivity;
import co.torletro.model.BundleContact;
import co.torletro.model.BundleCoverUpdate;
import co.torletro.model.JoinBundle;
import co.torletro.model.PendingComments;
import co.torletro.model.PendingOriginalUpload;
import co.torletro.model.PendingPhotos;
import co.torletro.model.PhotoLikeUpdate;
import co.torletro.model.UserProfileUpdate;
import co.torletro.notifications.NotificationReceiver;
import co.torletro.settings.SettingsActivity;
import co.torletro.sync.event.SyncStatusEvent;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;

import nl.qbusict.cupboard.CupboardFactory;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * Syncs the local database with the server, as Android's sync manager runs it. First every local
 * change goes up, found by the markers the screens write; then (when asked) the server's changes
 * since the last transaction come down through the provider's sync/ URIs, pending bundle photos
 * and comments are fetched, contacts are matched to users and new activity is notified.
 */
public class BundleSyncAdapter extends AbstractThreadedSyncAdapter {

    /** boolean extra: also bring the server's changes down */
    public static final String EXTRA_DOWNLOAD = "download";

    /** long extra: only fetch the photos of this local bundle (it has a PendingPhotos marker) */
    public static final String EXTRA_BUNDLE = "bundle";

    private static final String TAG = "BundleSyncAdapter";

    /**
     * Preferences file shared by isFullSyncDue, download and matchContacts; it is emptied the
     * first time an account syncs.
     */
    private static final String PREFS = "sync";
    /**
     * Server transaction id to ask for changes after; 0, the default, means nothing has been
     * downloaded yet.
     */
    private static final String PREF_LAST_TRANSACTION_ID = "last_transaction_id";
    /**
     * Wall-clock millis of the last finished download, read by isFullSyncDue.
     */
    private static final String PREF_LAST_DOWNLOAD = "last_download";
    /**
     * Wall-clock millis of the last finished contacts match, read by matchContacts.
     */
    private static final String PREF_LAST_CONTACTS_CHECK = "last_contacts_check";

    /** account user data set once the account's sync has started */
    private static final String KEY_SYNCED = "synced";

    /** a download is due when the last one is older than this */
    private static final long DOWNLOAD_INTERVAL = 5 * 60 * 1000L;

    /** the phone's contacts are matched to users at most this often */
    private static final long CONTACTS_INTERVAL = 24 * 60 * 60 * 1000L;

    /**
     * Set at the start of each onPerformSync, after the token is known; every upload and download
     * helper calls through it.
     */
    private BundleService service;

    /**
     * Read by isOther; while it or its id is null, every user counts as another user.
     */
    private User currentUser;

    public BundleSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * @return true while there is an account whose sync is not switched off
     */
    public static boolean isSyncEnabled(Context context) {
        // No account means no sync, whatever the provider's syncable state.
        Account account = Accounts.getAccount(context);
        // getIsSyncable gives a positive value for syncable, 0 for not syncable and a negative one
        // for not yet decided, so an undecided account also counts as enabled here.
        return account != null && ContentResolver.getIsSyncable(account, "co.torletro.provider") != 0;
    }

    /**
     * @return true when the server's changes have not been brought down for a while
     */
    public static boolean isFullSyncDue(Context context) {
        // A missing value reads as 0, so before the first download the difference is huge and a
        // download is due at once.
        long lastDownload = context.getSharedPreferences(PREFS, 0).getLong(PREF_LAST_DOWNLOAD, 0);
        // The test is strictly greater: a download 6 minutes ago gives 360000 > 300000 and is due,
        // while exactly 5 minutes is not.
        return System.currentTimeMillis() - lastDownload > DOWNLOAD_INTERVAL;
    }

    @Override
    public void onPerformSync(Account account, android.os.Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        Context context = getContext();
        String token = Accounts.getAuthToken(context);
        // Sticky, so a screen that registers later still sees that a sync is running; the finally
        // block always posts the matching false, even on the signed-out return.
        EventBus.getDefault().postSticky(new SyncStatusEvent(true));
        try {
            // Without a token no request is sent and the sync stops before any upload.
            if (token == null) {
                // Signed out: the screens ask for the password again.
                syncResult.stats.numAuthExceptions++;
                return;
            }
            // The token goes on the shared interceptor before the service is obtained for this
            // run.
            AuthRequestInterceptor.getInstance().setAuthToken(token);
            service = BundleService$Factory.getService();
            currentUser = Accounts.getCurrentUser(context);

            // The transaction log starts anew with each account added (signing out wipes the database).
            SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
            AccountManager accountManager = AccountManager.get(context);
            // The marker lives in the account's user data, so it disappears with the account and
            // the next account starts with empty preferences.
            if (accountManager.getUserData(account, KEY_SYNCED) == null) {
                // Clearing sets the last transaction id back to 0, so the next download fetches
                // everything and raises no news, and the contacts check becomes due at once.
                prefs.edit().clear().apply();
                accountManager.setUserData(account, KEY_SYNCED, "true");
            }

            // A sync for one bundle sends nothing up; it only fetches that bundle's photos and
            // then comments of those photos.
            if (extras.containsKey(EXTRA_BUNDLE)) {
                Set<Long> photoIds = fetchPendingPhotos(extras.getLong(EXTRA_BUNDLE));
                // Only PendingComments markers of the photos just stored are served; an empty set
                // serves none, unlike null, which serves all.
                fetchPendingComments(photoIds);
            } else {
                // Order matters: joins store bundles first, bundles must have server ids before
                // their photos are created, and covers, likes, comments and originals all wait for
                // photo server ids.
                uploadJoins();
                uploadBundles();
                uploadPhotos();
                uploadCovers();
                uploadLikes();
                uploadComments();
                uploadProfile();
                // Originals come last, as they need photo server ids that uploadPhotos may have
                // just obtained.
                uploadOriginals(syncResult);

                // The download runs only after every upload, so the server's copies include what
                // was just sent.
                if (extras.getBoolean(EXTRA_DOWNLOAD, false)) {
                    download(prefs);
                    // Called with null, so the PendingPhotos markers of every bundle are served,
                    // not one.
                    fetchPendingPhotos(null);
                    fetchPendingComments(null);
                    matchContacts(prefs);
                }
            }
        } catch (RetrofitError e) {
            // A RetrofitError from any call stops the remaining steps; rows already handled stay
            // done and the rest are tried on the next sync.
            Log.w(TAG, "Sync failed", e);
            // Errors without a response, such as network failures, fall through to the I/O count.
            if (e.getResponse() != null && e.getResponse().getStatus() == 401) {
                // The token is no longer valid: drop it, so the screens ask for the password.
                AccountManager.get(context).invalidateAuthToken(Accounts.ACCOUNT_TYPE, token);
                // Counting an auth exception reports the failure to the sync manager as an
                // authentication problem, not a passing I/O error.
                syncResult.stats.numAuthExceptions++;
            } else {
                // An I/O exception is a soft error, so the sync manager retries later with
                // backoff.
                syncResult.stats.numIoExceptions++;
            }
        } finally {
            EventBus.getDefault().postSticky(new SyncStatusEvent(false));
        }
    }

    // Uploads

    /**
     * Joins the bundles of stored short link codes (JoinBundle rows).
     */
    private void uploadJoins() {
        // Each stored short code is tried once, in the order the query returns them.
        for (JoinBundle join : list(JoinBundle.class, null)) {
            BundleResponse response = service.joinBundle(join.shortCode);
            // A joined bundle is stored at once through storeBundle, so the uploads that follow
            // can see it.
            if (response.status && response.bundle != null) {
                storeBundle(response.bundle);
            } else {
                Log.w(TAG, "Could not join bundle " + join.shortCode + ": " + response.error);
            }
            // The row goes on success and on a refused join alike; only a RetrofitError before
            // this line keeps it for the next sync.
            delete(JoinBundle.class, join._id);
        }
    }

    /**
     * New bundles (no id, bit 1), titles (bit 1), members and invitations (bit 2), and bundles left
     * or deleted (deleteDate).
     */
    private void uploadBundles() {
        // Any set sync bit selects the row; a deleted bundle is expected to have bits set too, or
        // it is not seen here.
        for (Bundle bundle : list(Bundle.class, "syncStatus != 0")) {
            if (bundle.deleteDate != null) {
                // A bundle never created on the server needs no call; its row is simply removed.
                if (bundle.id != null) {
                    // leftBundle picks leave over delete; null counts as delete.
                    BaseResponse response = Boolean.TRUE.equals(bundle.leftBundle)
                            ? service.leaveBundle(bundle.id) : service.deleteBundle(bundle.id);
                    if (!response.status) {
                        Log.w(TAG, "Could not leave or delete bundle " + bundle.id + ": " + response.error);
                    }
                }
                // The local row is removed even when the server refused, so the request is not
                // repeated.
                delete(Bundle.class, bundle._id);
                continue;
            }

            // Local copy of the pending bits, narrowed step by step as parts are sent; the row's
            // own status is written only through storeServerCopy or updateSyncStatus.
            int pending = bundle.syncStatus;
            if (bundle.id == null) {
                BundleResponse response = service.createBundle(bundle.title);
                // On failure the row keeps its status and the bundle, with its photos and members,
                // waits for the next sync.
                if (!response.status || response.bundle == null) {
                    Log.w(TAG, "Could not create bundle: " + response.error);
                    continue;
                }
                bundle.id = response.bundle.id;
                // The members still to send stay with the row until they are sent.
                pending &= Bundle.SYNC_STATUS_USERS;
                // With members still pending, bundleLocalColumns also keeps the added, removed and
                // invitation columns out of the write, so the server copy does not wipe the lists
                // still to be sent.
                storeServerCopy(Bundle.class, bundle._id, response.bundle, pending, bundleLocalColumns(pending));
            } else if ((pending & 1) != 0) {
                BundleResponse response = service.updateTitle(bundle.id, bundle.title);
                // The title bit is cleared whether or not the rename succeeds, so a refused rename
                // is not sent again.
                pending &= Bundle.SYNC_STATUS_USERS;
                if (response.status && response.bundle != null) {
                    storeServerCopy(Bundle.class, bundle._id, response.bundle, pending, bundleLocalColumns(pending));
                } else {
                    Log.w(TAG, "Could not rename bundle " + bundle.id + ": " + response.error);
                    // Keeps only the members bit, so the member step below still runs for this
                    // row.
                    updateSyncStatus(Bundle.class, bundle._id, pending);
                }
            }

            // Runs for new and existing bundles alike, once the bundle has a server id.
            if ((pending & Bundle.SYNC_STATUS_USERS) != 0) {
                List<String> invitePhones = new ArrayList<String>();
                List<String> inviteNames = new ArrayList<String>();
                String inviteMessage = null;
                // Invitations go by phone; phones and names are added together so both lists stay
                // index-aligned.
                if (bundle.invitations != null && !bundle.invitations.isEmpty()) {
                    for (User invitee : bundle.invitations) {
                        // An invitee without a phone cannot be invited and is left out of both
                        // lists.
                        if (invitee.phone == null) {
                            continue;
                        }
                        invitePhones.add(invitee.phone);
                        inviteNames.add(invitee.getFullName());
                    }
                    // One message is sent for the whole batch, taken from the first invitation
                    // even when that invitee had no phone.
                    inviteMessage = bundle.invitations.get(0).inviteMessage;
                }
                // userIds drops users without a server id and turns null lists into empty ones.
                BundleResponse response = service.updateMembers(bundle.id, userIds(bundle.addedContributors),
                        userIds(bundle.removedContributors), invitePhones, inviteNames, inviteMessage);
                if (response.status && response.bundle != null) {
                    // Status 0 and no kept member columns: the server's copy replaces the local
                    // added, removed and invitation lists.
                    storeServerCopy(Bundle.class, bundle._id, response.bundle, 0, bundleLocalColumns(0));
                } else {
                    Log.w(TAG, "Could not change the members of bundle " + bundle.id + ": " + response.error);
                    // The members bit is cleared on failure as well, so the same member change is
                    // not sent again.
                    updateSyncStatus(Bundle.class, bundle._id, 0);
                }
            }
        }
    }

    /**
     * New photos (no id, bit 1), captions (bit 1) and deletions (deleteDate passed; a later one is
     * still within its undo time).
     */
    private void uploadPhotos() {
        // A photo just added gets its sync status once the provider has copied its original.
        for (int i = 0; i < 40 && !list(Photo.class, "id is null and syncStatus = 0 and deleteDate is null").isEmpty(); i++) {
            // Polls every 250 ms, up to 40 times (about 10 seconds), while a photo added locally
            // still has status 0 and no server id.
            SystemClock.sleep(250);
        }
        // Taken once after the wait, so every deletion in this pass is measured against the same
        // moment.
        long now = System.currentTimeMillis();
        // The SQL bitwise test picks rows with bit 1 set; rows with a deleteDate are selected
        // whatever their status.
        for (Photo photo : list(Photo.class, "(syncStatus & 1) != 0 or deleteDate is not null")) {
            if (photo.deleteDate != null) {
                // A deleteDate still in the future is within its undo time: the row is skipped and
                // looked at again on a later sync.
                if (photo.deleteDate <= now) {
                    if (photo.id != null) {
                        BaseResponse response = service.deletePhoto(photo.id);
                        if (!response.status) {
                            Log.w(TAG, "Could not delete photo " + photo.id + ": " + response.error);
                        }
                    }
                    // The row is removed even if the server refused, and a photo never on the
                    // server is just removed.
                    delete(Photo.class, photo._id);
                }
                continue;
            }

            PhotoResponse response;
            if (photo.id == null) {
                // Prefers the server bundle id on the photo and falls back to the server id of its
                // local bundle; both null means the bundle has not been created yet.
                Long bundleId = photo.bundleId != null ? photo.bundleId : remoteId(Bundle.class, photo.localBundleId);
                if (bundleId == null) {
                    // Its bundle is not on the server yet.
                    continue;
                }
                // The date goes as epoch millis, or null when the photo has none.
                response = service.createPhoto(bundleId, photo.date != null ? photo.date.getTime() : null,
                        photo.caption, photo.latitude, photo.longitude, photo.orientation);
            } else {
                response = service.updateCaption(photo.id, photo.caption);
            }
            if (response.status && response.photo != null) {
                // Status 0 clears all bits; PHOTO_LOCAL_COLUMNS keeps the device-only fields such
                // as the local uri and the undo deleteDate.
                storeServerCopy(Photo.class, photo._id, response.photo, 0, PHOTO_LOCAL_COLUMNS);
            } else {
                Log.w(TAG, "Could not send photo " + photo._id + ": " + response.error);
                // A refused caption change is cleared and not retried, while a refused new photo
                // keeps its status and is created again next sync.
                if (photo.id != null) {
                    updateSyncStatus(Photo.class, photo._id, 0);
                }
            }
        }
    }

    /**
     * Cover changes (BundleCoverUpdate rows, keyed by the bundle's local id).
     */
    private void uploadCovers() {
        // Each row is keyed by the local _id of its bundle, so update._id is the bundle's local
        // id.
        for (BundleCoverUpdate update : list(BundleCoverUpdate.class, null)) {
            Bundle bundle = get(Bundle.class, update._id);
            Photo photo = update.photo != null ? get(Photo.class, update.photo._id) : null;
            // A cover whose bundle or photo is gone can never be sent, so its row is dropped.
            if (bundle == null || photo == null) {
                delete(BundleCoverUpdate.class, update._id);
                continue;
            }
            // The row stays and is retried next sync, after uploadBundles and uploadPhotos have
            // given them ids.
            if (bundle.id == null || photo.id == null) {
                // Waits until both are on the server.
                continue;
            }
            BundleResponse response = service.setCover(bundle.id, photo.id);
            if (response.status && response.bundle != null) {
                // Only coverUrl is written, so other local columns of the bundle, including its
                // pending bits, are left as they are.
                ContentValues values = new ContentValues(1);
                values.put("coverUrl", response.bundle.coverUrl);
                CupboardFactory.cupboard().withContext(getContext()).update(itemUri(Bundle.class, bundle._id), values);
            } else {
                Log.w(TAG, "Could not set the cover of bundle " + bundle.id + ": " + response.error);
            }
            // Dropped after a refused call as well, so a rejected cover is not retried.
            delete(BundleCoverUpdate.class, update._id);
        }
    }

    /**
     * Likes and unlikes (PhotoLikeUpdate rows, keyed by the photo's local id).
     */
    private void uploadLikes() {
        for (PhotoLikeUpdate update : list(PhotoLikeUpdate.class, null)) {
            // A server photo id stored on the row is used as is; 0 means none was stored and the
            // local photo, keyed by update._id, must give it.
            long photoId = update.photoId;
            if (photoId == 0) {
                Photo photo = get(Photo.class, update._id);
                if (photo == null) {
                    delete(PhotoLikeUpdate.class, update._id);
                    continue;
                }
                // A photo not yet on the server keeps its like row until a later sync.
                if (photo.id == null) {
                    continue;
                }
                photoId = photo.id;
            }
            // The call carries the final state (like or unlike), so several taps between syncs
            // send one request.
            BaseResponse response = service.setLike(photoId, update.like);
            if (!response.status) {
                Log.w(TAG, "Could not send like of photo " + photoId + ": " + response.error);
            }
            // A newer like state stored meanwhile stays for the next sync.
            CupboardFactory.cupboard().withContext(getContext()).delete(itemUri(PhotoLikeUpdate.class, update._id),
                    "\"like\" = ?", update.like ? "1" : "0");
        }
    }

    /**
     * New comments (no id).
     */
    private void uploadComments() {
        // A comment without a server id has not been sent; sent comments have one.
        for (Comment comment : list(Comment.class, "id is null")) {
            Long photoId = comment.photoId != null ? comment.photoId : remoteId(Photo.class, comment.localPhotoId);
            // The comment waits for a later sync until its photo has a server id.
            if (photoId == null) {
                // Its photo is not on the server yet.
                continue;
            }
            AddCommentResponse response = service.addComment(photoId, comment.text);
            if (response.status && response.comment != null) {
                // Keeps localPhotoId, so the comment stays tied to its local photo after the
                // server's copy is written.
                storeServerCopy(Comment.class, comment._id, response.comment, 0, "localPhotoId");
            } else {
                Log.w(TAG, "Could not add comment to photo " + photoId + ": " + response.error);
                // A refused comment is removed locally, not retried.
                delete(Comment.class, comment._id);
            }
        }
    }

    /**
     * The profile's name and the push registration id (the UserProfileUpdate row with _id 1).
     */
    private void uploadProfile() {
        // A single profile row, always under local id 1, holds the latest pending changes.
        UserProfileUpdate update = get(UserProfileUpdate.class, 1L);
        if (update == null) {
            return;
        }
        // Without a user on the row, the names go as null and only the push key is sent.
        UserResponse response = service.updateProfile(update.user != null ? update.user.firstName : null,
                update.user != null ? update.user.lastName : null, update.gcmKey);
        if (!response.status) {
            Log.w(TAG, "Could not update the profile: " + response.error);
        }
        // The row goes after a refused update too; a RetrofitError before this line keeps it for
        // the next sync.
        delete(UserProfileUpdate.class, 1L);
    }

    /**
     * The originals of photos already on the server (PendingOriginalUpload rows), as the "upload
     * originals" setting allows. The photos show their progress meanwhile.
     */
    private void uploadOriginals(SyncResult syncResult) {
        List<PendingOriginalUpload> uploads = list(PendingOriginalUpload.class, null);
        // When the setting forbids uploads, the rows are kept and the progress signal is never
        // raised.
        if (uploads.isEmpty() || !SettingsActivity.canUploadOriginals(getContext())) {
            return;
        }
        ContentResolver resolver = getContext().getContentResolver();
        // The empty insert on the progress URI starts the progress display; the finally block
        // deletes it again, even if a call throws.
        resolver.insert(BundleContentProvider.progressUri, new ContentValues());
        try {
            for (PendingOriginalUpload upload : uploads) {
                Photo photo = get(Photo.class, upload._id);
                if (photo == null) {
                    delete(PendingOriginalUpload.class, upload._id);
                    continue;
                }
                // An original waits until its photo has a server id.
                if (photo.id == null) {
                    continue;
                }
                byte[] original;
                try {
                    // The whole file is read into memory before the call; a missing or unreadable
                    // file drops the row and counts as a skipped entry.
                    original = readAll(resolver.openInputStream(upload.localUri));
                } catch (IOException e) {
                    Log.w(TAG, "Original of photo " + photo._id + " is gone", e);
                    syncResult.stats.numSkippedEntries++;
                    delete(PendingOriginalUpload.class, upload._id);
                    continue;
                }
                // Every original is sent as JPEG bytes.
                PhotoResponse response = service.uploadOriginal(photo.id, new TypedByteArray("image/jpeg", original));
                // Only a successful upload drops the row; a refused one stays for the next sync.
                if (response.status) {
                    delete(PendingOriginalUpload.class, upload._id);
                    if (response.photo != null) {
                        // Writes the server copy so the photo's server fields reflect the upload,
                        // keeping the device-only columns.
                        storeServerCopy(Photo.class, photo._id, response.photo, 0, PHOTO_LOCAL_COLUMNS);
                    }
                } else {
                    Log.w(TAG, "Could not upload the original of photo " + photo.id + ": " + response.error);
                }
            }
        } finally {
            resolver.delete(BundleContentProvider.progressUri, null, null);
        }
    }

    // Downloads

    /**
     * Brings down the server's changes since the last transaction: bundles, then photos, then
     * comments and likes (each needs the one before), then the deletions.
     */
    private void download(SharedPreferences prefs) {
        // With no saved id the request asks for everything after transaction 0.
        long lastTransactionId = prefs.getLong(PREF_LAST_TRANSACTION_ID, 0);
        TransactionsResponse response = service.getTransactions(lastTransactionId);
        // A refused request leaves the saved id and time unchanged, so the next download asks for
        // the same range.
        if (!response.status) {
            Log.w(TAG, "Could not get transactions: " + response.error);
            return;
        }
        // The first download brings everything; only later ones are news.
        boolean news = lastTransactionId > 0;
        List<BundleActivity> activities = new ArrayList<BundleActivity>();
        // Groups photo activities by "localBundleId/userId", e.g. "12/7"; insertion order keeps
        // the groups in the order their first photo arrived.
        Map<String, BundleActivity> photoActivities = new LinkedHashMap<String, BundleActivity>();

        TransactionsResponse.TransactionObjectCollection insertions = response.insertions;
        TransactionsResponse.TransactionObjectCollection updates = response.updates;

        // Inserts come before updates; bundles are stored first because storePhoto skips photos
        // whose bundle is not here.
        for (Bundle bundle : concat(insertions.bundles, updates.bundles)) {
            // storeBundle returns an id only for a bundle new on this device, so updates to known
            // bundles make no activity.
            Long localId = storeBundle(bundle);
            // Only bundles created by another user count as being added to a bundle.
            if (news && localId != null && isOther(bundle.userId)) {
                Bundle local = get(Bundle.class, localId);
                // The user comes from the stored bundle's contributors and may be null if the
                // creator is not listed.
                BundleActivity activity = newActivity(BundleActivity.TYPE_ADDED_TO_BUNDLE, local,
                        findUser(local, bundle.userId), bundle.createdAt);
                // The log lists photos; this entry reaches only the notification.
                activity.hidden = true;
                activities.add(activity);
            }
        }

        for (Photo photo : concat(insertions.photos, updates.photos)) {
            // Returns an id only for photos new here; updates and photos of unknown bundles give
            // null.
            Long localId = storePhoto(photo, news);
            if (news && localId != null && isOther(photo.userId)) {
                Photo local = get(Photo.class, localId);
                Bundle bundle = get(Bundle.class, local.localBundleId);
                // Photos of one uploader in one bundle share one activity: three new photos of
                // user 7 in bundle 12 give one entry with photoCount 3, dated by the first.
                String key = bundle._id + "/" + photo.userId;
                BundleActivity activity = photoActivities.get(key);
                if (activity == null) {
                    // The photo's embedded user is preferred; else the bundle's contributor with
                    // that id, which may be null.
                    User user = photo.user != null ? photo.user : findUser(bundle, photo.userId);
                    activity = newActivity(BundleActivity.TYPE_PHOTO, bundle, user, photo.createdAt);
                    photoActivities.put(key, activity);
                }
                activity.photos.add(local);
                activity.photoCount = activity.photos.size();
            }
        }
        // Photo groups go after the bundle entries, in their first-seen order.
        activities.addAll(photoActivities.values());

        for (Comment comment : concat(insertions.comments, updates.comments)) {
            // Stored only if its photo is here; an id comes back only for a comment new on this
            // device.
            Long localId = storeComment(comment);
            // A comment without an embedded user raises no activity.
            if (news && localId != null && comment.user != null && isOther(comment.user.id)) {
                Comment local = get(Comment.class, localId);
                Photo photo = get(Photo.class, local.localPhotoId);
                Bundle bundle = get(Bundle.class, photo.localBundleId);
                // The comment's own date is preferred over the row's creation time.
                BundleActivity activity = newActivity(BundleActivity.TYPE_COMMENT, bundle, comment.user,
                        comment.date != null ? comment.date : comment.createdAt);
                activity.photos.add(photo);
                activity.photoCount = 1;
                activity.comment = comment.text;
                activity.refId = comment.id;
                activities.add(activity);
            }
        }

        // Only inserted likes are read; a like on a photo not stored here is skipped.
        for (Like like : insertions.likes) {
            Photo photo = findByRemoteId(Photo.class, like.photoId);
            if (photo == null) {
                continue;
            }
            // The current user's own like, made on another device, just marks the photo as liked
            // here.
            if (!isOther(like.user.id)) {
                // Liked on another device.
                ContentValues values = new ContentValues(1);
                values.put("hasLiked", true);
                CupboardFactory.cupboard().withContext(getContext()).update(itemUri(Photo.class, photo._id), values);
            } else if (news) {
                Bundle bundle = get(Bundle.class, photo.localBundleId);
                BundleActivity activity = newActivity(BundleActivity.TYPE_LIKE, bundle, like.user, like.createdAt);
                activity.photos.add(photo);
                activity.photoCount = 1;
                activity.refId = like.id;
                activities.add(activity);
            }
        }

        // Likes are not stored on their own: a photo's count comes with its updates.
        deleteByRemoteId(Comment.class, response.deletions.comments);
        // Each id is deleted through the sync/ URI, keyed by the server id.
        deleteByRemoteId(Photo.class, response.deletions.photos);
        deleteByRemoteId(Bundle.class, response.deletions.bundles);

        // Saved only after every write, so a RetrofitError earlier leaves the old id and the same
        // transactions are fetched again.
        prefs.edit()
                .putLong(PREF_LAST_TRANSACTION_ID, response.lastTransactionId)
                .putLong(PREF_LAST_DOWNLOAD, System.currentTimeMillis())
                .apply();

        // Activities are stored only after all rows, so each refers to photos and bundles already
        // present.
        for (BundleActivity activity : activities) {
            Uri uri = CupboardFactory.cupboard().withContext(getContext())
                    .put(BundleContentProvider.getContentUri(BundleActivity.class), activity);
            // The local id from the insert is set on the object before it goes to the
            // notification.
            activity._id = ContentUris.parseId(uri);
        }
        // The notification receives the same objects that were just stored.
        NotificationReceiver.sendShowNotification(getContext(), activities);
    }

    /**
     * Fetches the photos of bundles with a PendingPhotos marker (of one bundle, or all), and drops
     * the markers.
     *
     * @return the local ids of the photos fetched
     */
    private Set<Long> fetchPendingPhotos(Long localBundleId) {
        Set<Long> photoIds = new HashSet<Long>();
        // A given bundle id selects only its marker, whose _id is the bundle's local id; null
        // selects every marker.
        List<PendingPhotos> markers = localBundleId != null
                ? list(PendingPhotos.class, "_id = ?", String.valueOf(localBundleId)) : list(PendingPhotos.class, null);
        for (PendingPhotos marker : markers) {
            Bundle bundle = get(Bundle.class, marker._id);
            // A bundle gone or not yet on the server has nothing to fetch; its marker is still
            // dropped below.
            if (bundle != null && bundle.id != null) {
                BundlePhotosResponse response = service.getPhotos(bundle.id);
                if (!response.status) {
                    Log.w(TAG, "Could not get the photos of bundle " + bundle.id + ": " + response.error);
                    // A refused fetch keeps the marker, so the photos are asked for again next
                    // sync.
                    continue;
                }
                if (response.photos != null) {
                    for (Photo photo : response.photos) {
                        // news is false, so photos fetched here are never marked new.
                        Long localId = storePhoto(photo, false);
                        // storePhoto returns ids only for photos new on this device, so the set
                        // holds those alone.
                        if (localId != null) {
                            photoIds.add(localId);
                        }
                    }
                }
            }
            // The marker goes after the fetch, or when there is nothing to fetch.
            delete(PendingPhotos.class, marker._id);
        }
        return photoIds;
    }

    /**
     * Fetches the comments of photos with a PendingComments marker (of the given photos, or all),
     * and drops the markers.
     */
    private void fetchPendingComments(Set<Long> localPhotoIds) {
        for (PendingComments marker : list(PendingComments.class, null)) {
            // Markers are keyed by the photo's local id; with a set, markers of other photos stay
            // for a later sync.
            if (localPhotoIds != null && !localPhotoIds.contains(marker._id)) {
                continue;
            }
            Photo photo = get(Photo.class, marker._id);
            if (photo != null && photo.id != null) {
                PhotoCommentsResponse response = service.getComments(photo.id);
                if (!response.status) {
                    Log.w(TAG, "Could not get the comments of photo " + photo.id + ": " + response.error);
                    // A refused fetch keeps the marker for the next sync.
                    continue;
                }
                if (response.comments != null) {
                    for (Comment comment : response.comments) {
                        // storeComment skips comments whose photo is not stored here.
                        storeComment(comment);
                    }
                }
            }
            // Dropped after a successful fetch or when the photo is gone or has no server id.
            delete(PendingComments.class, marker._id);
        }
    }

    /**
     * Matches the phone numbers of the phone's contacts to users (BundleContact rows, one for each
     * user found); once a day.
     */
    private void matchContacts(SharedPreferences prefs) {
        long now = System.currentTimeMillis();
        // Runs at most once a day: a check 23 hours ago returns here, one 25 hours ago goes on.
        if (now - prefs.getLong(PREF_LAST_CONTACTS_CHECK, 0) < CONTACTS_INTERVAL) {
            return;
        }

        // normalized number -> lookup key and name
        Map<String, String[]> contacts = new HashMap<String, String[]>();
        // Every phone row of the contacts provider; column 0 is the lookup key, 1 the name, 2 the
        // number.
        Cursor cursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        // A null cursor returns before the time is saved, so the match is tried on the next
        // download.
        if (cursor == null) {
            return;
        }
        // Region used to read numbers written without a country code.
        String countryIso = getCountryIso();
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            while (cursor.moveToNext()) {
                try {
                    // Numbers are keyed in E.164 form, so the same phone written differently meets
                    // one key; when two contacts share a number, the later row wins.
                    String normalized = phoneNumberUtil.format(phoneNumberUtil.parse(cursor.getString(2), countryIso),
                            PhoneNumberUtil.PhoneNumberFormat.E164);
                    contacts.put(normalized, new String[]{cursor.getString(0), cursor.getString(1)});
                } catch (NumberParseException e) {
                    // not a number that can be matched
                }
            }
        } finally {
            cursor.close();
        }

        // Every normalized number goes in one request.
        ContactsResponse response = service.matchContacts(new ArrayList<String>(contacts.keySet()));
        if (!response.status) {
            Log.w(TAG, "Could not match contacts: " + response.error);
            // The time is not saved on failure, so the next download tries again.
            return;
        }

        // existing rows by user id, so each user keeps one row
        Map<Long, Long> existing = new HashMap<Long, Long>();
        // Rows with no user id cannot be matched to an answer and are deleted now.
        for (BundleContact contact : list(BundleContact.class, null)) {
            if (contact.user != null && contact.user.id != null) {
                existing.put(contact.user.id, contact._id);
            } else {
                delete(BundleContact.class, contact._id);
            }
        }
        if (response.users != null) {
            for (User user : response.users) {
                // The answer's phone must equal one of the E.164 keys sent, or no contact is found
                // for that user.
                String[] contact = contacts.get(user.phone);
                // Users without an id, the current user and users with no matching contact are
                // skipped.
                if (user.id == null || !isOther(user.id) || contact == null) {
                    continue;
                }
                BundleContact bundleContact = new BundleContact();
                // Reusing the old row's _id makes put update it; a user without a row gets null
                // and a new row.
                bundleContact._id = existing.remove(user.id);
                bundleContact.lookupKey = contact[0];
                bundleContact.name = contact[1];
                bundleContact.user = user;
                // Every row written in this pass gets the same check time.
                bundleContact.lastChecked = now;
                CupboardFactory.cupboard().withContext(getContext())
                        .put(BundleContentProvider.getContentUri(BundleContact.class), bundleContact);
            }
        }
        // users no longer among the contacts
        for (Long localId : existing.values()) {
            // Rows left in the map belong to users the server no longer matched.
            delete(BundleContact.class, localId);
        }
        // Saved only after a successful match, starting the next 24-hour wait.
        prefs.edit().putLong(PREF_LAST_CONTACTS_CHECK, now).apply();
    }

    // Storing the server's rows

    /** Photo fields that only this device knows; the server's copy leaves them alone */
    private static final String[] PHOTO_LOCAL_COLUMNS = {"localBundleId", "localUri", "localIdentifier",
            "hasLiked", "isNew", "seen", "deleteDate"};

    /**
     * While member changes are pending, their columns are kept as well, so the server copy does
     * not replace lists still to be sent.
     */
    private static String[] bundleLocalColumns(int pending) {
        if ((pending & Bundle.SYNC_STATUS_USERS) != 0) {
            return new String[]{"suggestions", "deleteDate", "leftBundle",
                    "addedContributors", "removedContributors", "invitations"};
        }
        return new String[]{"suggestions", "deleteDate", "leftBundle"};
    }

    /**
     * Writes the server's copy of a row sent from here over the local row, keeping the local-only
     * columns.
     */
    private <T> void storeServerCopy(Class<T> type, long localId, T serverCopy, int syncStatus, String... localColumns) {
        // Cupboard turns the server object into column values, one for each field.
        ContentValues values = CupboardFactory.cupboard().withEntity(type).toContentValues(serverCopy);
        // _id is removed so the local row keeps its own key.
        values.remove("_id");
        for (String column : localColumns) {
            values.remove(column);
        }
        // The given status replaces whatever the server copy held.
        values.put("syncStatus", syncStatus);
        // The update goes to the item URI of the local id.
        CupboardFactory.cupboard().withContext(getContext()).update(itemUri(type, localId), values);
    }

    /**
     * Writes only the status column, leaving every other column as it is.
     */
    private void updateSyncStatus(Class<?> type, long localId, int syncStatus) {
        ContentValues values = new ContentValues(1);
        values.put("syncStatus", syncStatus);
        CupboardFactory.cupboard().withContext(getContext()).update(itemUri(type, localId), values);
    }

    /**
     * Stores a bundle of the server through sync/bundle, unless its local row has changes to send.
     *
     * @return the local id of a bundle new here, else null
     */
    private Long storeBundle(Bundle bundle) {
        // The server id is looked up through the sync/ URI to find any local row.
        Bundle local = findByRemoteId(Bundle.class, bundle.id);
        // A local row with pending changes is not overwritten, so unsent edits survive until
        // uploaded.
        if (local != null && local.syncStatus != 0) {
            return null;
        }
        // _id is cleared and status set to 0; the row is written through the sync/ URI, not by
        // local id.
        bundle._id = null;
        bundle.syncStatus = 0;
        Uri uri = CupboardFactory.cupboard().withContext(getContext()).put(BundleContentProvider.getUri(Bundle.class), bundle);
        // Null for a known bundle, so callers treat only new bundles as news.
        return local == null ? ContentUris.parseId(uri) : null;
    }

    /**
     * Stores a photo of the server through sync/photo, unless its bundle is not here or its local
     * row has changes to send. A new photo of another user is marked new when news is true.
     *
     * @return the local id of the photo, or null if it was not stored
     */
    private Long storePhoto(Photo photo, boolean news) {
        // A photo whose bundle is not stored here is not kept.
        if (photo.bundleId == null || findByRemoteId(Bundle.class, photo.bundleId) == null) {
            return null;
        }
        Photo local = findByRemoteId(Photo.class, photo.id);
        // Pending local edits win over the server copy until uploaded.
        if (local != null && local.syncStatus != 0) {
            return null;
        }
        photo._id = null;
        photo.syncStatus = 0;
        // Cleared before the write through the sync/ URI.
        photo.localBundleId = null;
        // Only a photo new here, from another user, during a news download is flagged new and
        // unseen; otherwise both fields are set to null.
        if (local == null && news && isOther(photo.userId)) {
            photo.isNew = true;
            photo.seen = false;
        } else {
            photo.isNew = null;
            photo.seen = null;
        }
        Uri uri = CupboardFactory.cupboard().withContext(getContext()).put(BundleContentProvider.getUri(Photo.class), photo);
        // Null for a photo already stored, so callers count only new photos.
        return local == null ? ContentUris.parseId(uri) : null;
    }

    /**
     * Stores a comment of the server through sync/comment, if its photo is here.
     *
     * @return the local id of a comment new here, else null
     */
    private Long storeComment(Comment comment) {
        // A comment on a photo not stored here is dropped.
        if (comment.photoId == null || findByRemoteId(Photo.class, comment.photoId) == null) {
            return null;
        }
        Comment local = findByRemoteId(Comment.class, comment.id);
        // Unlike bundles and photos, a local comment row is written over whatever its state.
        comment._id = null;
        comment.syncStatus = 0;
        comment.localPhotoId = null;
        Uri uri = CupboardFactory.cupboard().withContext(getContext()).put(BundleContentProvider.getUri(Comment.class), comment);
        // Null for a comment already stored here.
        return local == null ? ContentUris.parseId(uri) : null;
    }

    // Activity

    private BundleActivity newActivity(int type, Bundle bundle, User user, Date date) {
        BundleActivity activity = new BundleActivity();
        activity.type = type;
        // A missing date falls back to the time of the sync.
        activity.date = date != null ? date : new Date();
        // Both the server and the local bundle id are kept on the activity.
        activity.bundleId = bundle.id;
        activity.localBundleId = bundle._id;
        activity.bundleTitle = bundle.title;
        // A null user leaves the user fields empty.
        if (user != null) {
            if (user.id != null) {
                activity.userId = user.id;
            }
            activity.userName = user.getFullName();
            activity.userAvatar = user.avatar;
        }
        // Callers fill the list and set photoCount themselves.
        activity.photos = new ArrayList<Photo>();
        // Every new activity starts unread.
        activity.unread = true;
        return activity;
    }

    private static User findUser(Bundle bundle, long userId) {
        if (bundle.contributors != null) {
            for (User user : bundle.contributors) {
                // The Long is compared by value against the long; a null id is skipped first so
                // unboxing cannot fail.
                if (user.id != null && user.id == userId) {
                    return user;
                }
            }
        }
        return null;
    }

    private boolean isOther(Long userId) {
        // True when the current user is unknown; a null userId also counts as another user, since
        // equals(null) is false.
        return currentUser == null || currentUser.id == null || !currentUser.id.equals(userId);
    }

    // Helpers

    private static Uri itemUri(Class<?> type, long localId) {
        // Item URI of a row by its local _id, as opposed to the sync/ URIs keyed by server id.
        return ContentUris.withAppendedId(BundleContentProvider.getContentUri(type), localId);
    }

    private <T> T get(Class<T> type, Long localId) {
        // A null local id gives null without a query.
        return localId == null ? null
                : CupboardFactory.cupboard().withContext(getContext()).get(itemUri(type, localId), type);
    }

    /** the server's id of a local row, or null while it is not on the server */
    private Long remoteId(Class<? extends BaseModel> type, Long localId) {
        BaseModel row = get(type, localId);
        // Null both when the row is missing and when it has no server id yet.
        return row != null ? row.id : null;
    }

    /** a row by the server's id, through the provider's sync/ URI */
    private <T> T findByRemoteId(Class<T> type, Long id) {
        // A null server id gives null without a query.
        return id == null ? null : CupboardFactory.cupboard().withContext(getContext())
                .get(ContentUris.withAppendedId(BundleContentProvider.getUri(type), id), type);
    }

    private <T> List<T> list(Class<T> type, String selection, String... args) {
        // A null selection lists every row of the type.
        return CupboardFactory.cupboard().withContext(getContext())
                .query(BundleContentProvider.getContentUri(type), type)
                .withSelection(selection, args).list();
    }

    private void delete(Class<?> type, long localId) {
        // Deletes by local id through the item URI.
        getContext().getContentResolver().delete(itemUri(type, localId), null, null);
    }

    /** deletes the rows of these server ids through the provider's sync/ URI */
    private void deleteByRemoteId(Class<?> type, List<Long> ids) {
        // The list must not be null; ids missing locally delete nothing.
        for (Long id : ids) {
            getContext().getContentResolver().delete(ContentUris.withAppendedId(BundleContentProvider.getUri(type), id), null, null);
        }
    }

    private static List<Long> userIds(List<User> users) {
        // A null list gives an empty one; users without an id are left out.
        List<Long> ids = new ArrayList<Long>();
        if (users != null) {
            for (User user : users) {
                if (user.id != null) {
                    ids.add(user.id);
                }
            }
        }
        return ids;
    }

    private static <T> List<T> concat(List<T> first, List<T> second) {
        // Neither list may be null, or the copy throws; the result holds the first list's items,
        // then the second's.
        List<T> result = new ArrayList<T>(first);
        result.addAll(second);
        return result;
    }

    private String getCountryIso() {
        // The SIM's country comes first, as it reflects where the phone number was issued.
        String countryIso = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE))
                .getSimCountryIso();
        // With no SIM country, the device locale's country is used.
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = Locale.getDefault().getCountry();
        }
        // Uppercased with a fixed locale, so locale-specific casing rules cannot change the region
        // code.
        return countryIso.toUpperCase(Locale.US);
    }

    private static byte[] readAll(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Reads in 80 KB chunks until the stream ends.
            byte[] buf = new byte[80 * 1024];
            int n;
            while ((n = input.read(buf)) != -1) {
                output.write(buf, 0, n);
            }
            return output.toByteArray();
        } finally {
            // The stream is closed in every case, also when a read fails.
            input.close();
        }
    }
}
