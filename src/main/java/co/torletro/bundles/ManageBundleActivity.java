/*
 * Screen for editing one bundle passed in the "bundle" intent extra. It hosts the manage fragment,
 * watches the bundle's row through a cursor loader, and reposts each fresh copy as a sticky
 * EventBus event. Title, cover, contributor, invite, leave and delete actions each change the held
 * bundle, write it through Cupboard to the content provider, and request a sync, either right away
 * or, for title edits, when the screen pauses. Invite and cover results come back through
 * onActivityResult under request codes 1000 and 1001.
 */
package co.torletro.bundles;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import co.torletro.BaseActivity;
import co.torletro.R;
import co.torletro.analytics.Analytics;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;
import co.torletro.api.model.User;
import co.torletro.contacts.InviteContactsActivity;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.BundleCoverUpdate;
import co.torletro.photos.BundlePhotoPickerActivity;
import co.torletro.sync.SyncHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

public class ManageBundleActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        EditBundleTitleFragment$EditBundleTitleFragmentContract,
        ManageBundleFragment.ManageBundleFragmentContract,
        PromptDialogFragment$PromptDialogFragmentContract {

    /**
     * Replaced each time the loader delivers a row, so every action below works on the latest
     * stored copy, or on null if none was found.
     */
    Bundle bundle;
    /**
     * Set by saveTitle and cleared in onPause, so several title edits lead to a single sync
     * request.
     */
    private boolean syncPending = false;

    /**
     * Adds the selected users through addUsers, then keeps only users without an id as
     * invitations. For example, with three selected users where two have ids, invitations holds
     * one user and the method returns true. The result is also true when addUsers reports any
     * added user.
     */
    public static boolean inviteUsers(Bundle bundle, List<User> selectedUsers, String inviteText) {
        boolean addedUsers = false;
        List<User> newlyAddedUsers = bundle.addUsers(selectedUsers);
        // Filters a copy, so the caller's list is not changed by the removals below.
        List<User> newInvitees = new ArrayList<User>(selectedUsers);
        Iterator<User> i = newInvitees.iterator();
        while (i.hasNext()) {
            User invitee = i.next();
            // A user that already has an id is an existing account, so it is dropped here; only
            // users without an id stay in invitations.
            if (invitee.id != null) {
                i.remove();
            }
        }
        if (!newInvitees.isEmpty()) {
            // Attach the invite message to the first new invitee only.
            newInvitees.get(0).inviteMessage = inviteText;
        }
        // Replaces any earlier invitations list rather than appending to it.
        bundle.invitations = newInvitees;

        if ((newlyAddedUsers != null && !newlyAddedUsers.isEmpty()) || !newInvitees.isEmpty()) {
            addedUsers = true;
            // OR keeps flags already set: a syncStatus of 1 becomes 3.
            bundle.syncStatus |= 2;
        }

        return addedUsers;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrieve bundle from intent.
        bundle = getIntent().getParcelableExtra("bundle");
        // Fails before any layout is set, since every later step reads the bundle's _id.
        if (bundle == null) {
            throw new IllegalArgumentException("Bundle is null");
        }

        setContentView(R.layout.activity_single_fragment_toolbar);
        setCompactToolbar(true);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment, ManageBundleFragmentBuilder.newInstance(bundle))
                    .commit();
        }
        // Single loader with id 0; its callbacks below keep the bundle field current.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void removeContributor(User user) {
        bundle.removeUsers(Collections.singletonList(user));
        // Posts the changed bundle at once so views update before the provider write finishes.
        EventBus.getDefault().post(bundle);

        // The write and sync run off the main thread and save whatever object the bundle field
        // holds when run executes.
        new Thread() {
            @Override
            public void run() {
                CupboardFactory.cupboard().withContext(ManageBundleActivity.this)
                        .put(CupboardContentProvider.getContentUri(Bundle.class), bundle);
                SyncHelper.requestSync(ManageBundleActivity.this, true, false);
            }
        }.start();
        Analytics.track("Removed friend from bundle");
    }

    @Override
    public void leaveBundle() {
        // onPromptAction treats action id 0 as leaving and 1 as deleting, matching the dialog
        // types set here and in deleteBundle.
        new PromptDialogFragmentBuilder(R.string.prompt_leave_title, R.string.prompt_leave_message)
                .setDialogType(0)
                .build().show(getSupportFragmentManager(), null);
    }

    @Override
    public void deleteBundle() {
        new PromptDialogFragmentBuilder(R.string.prompt_delete_title, R.string.prompt_delete_message)
                .setDialogType(1)
                .build().show(getSupportFragmentManager(), null);
    }

    @Override
    public void inviteFriends() {
        Intent invite = new Intent(ManageBundleActivity.this, InviteContactsActivity.class);
        invite.putExtra("bundle", bundle);
        // Request code 1000 routes the result to the invite branch of onActivityResult.
        startActivityForResult(invite, 1000);
    }

    @Override
    public void changeTitle(CharSequence title) {
        new EditBundleTitleFragmentBuilder()
                .setTitleText(title.toString())
                .build().show(getSupportFragmentManager(), null);
    }

    @Override
    public void changeCover() {
        Intent intent = new Intent(this, BundlePhotoPickerActivity.class);
        intent.putExtra("bundle", bundle);
        // Request code 1001 routes the chosen photo to the cover branch of onActivityResult.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void shareLink() {
        Intent shareIntent = new Intent(this, ShareBundleLinkActivity.class);
        shareIntent.putExtra("bundle", bundle);
        startActivity(shareIntent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // Result returned after friends have been invited.
            if (resultCode == RESULT_OK) {
                // Re-query for current bundle data.
                if (bundle != null) {
                    // Reads the stored row by _id rather than using the field, so the invite is
                    // applied to what the provider currently holds; this query runs on the main
                    // thread.
                    final Bundle current = CupboardFactory.cupboard().withContext(ManageBundleActivity.this)
                            .query(ContentUris.withAppendedId(
                                    CupboardContentProvider.getContentUri(Bundle.class), bundle._id), Bundle.class)
                            .get();

                    if (current != null) {
                        // Writes and syncs only when inviteUsers reports a change; the analytics
                        // below run either way.
                        if (inviteUsers(current,
                                data.<User>getParcelableArrayListExtra("contacts"),
                                data.getStringExtra("message"))) {
                            CupboardFactory.cupboard().withContext(ManageBundleActivity.this)
                                    .put(CupboardContentProvider.getContentUri(Bundle.class), current);
                            SyncHelper.requestSync(ManageBundleActivity.this, true, false);
                        }
                        // Track current bundle user count as with friends previous to invite.
                        if (current.invitedContributors != null && !current.invitedContributors.isEmpty()) {
                            Analytics.trackWithProperties(
                                    "Invited existing user",
                                    "Origin",
                                    "Manage bundle",
                                    "Count",
                                    String.valueOf(current.invitedContributors.size()));
                        }
                        if (current.invitations != null && !current.invitations.isEmpty()) {
                            Analytics.trackWithProperties(
                                    "Invited new user",
                                    "Origin",
                                    "Manage bundle",
                                    "Count",
                                    String.valueOf(current.invitations.size()));
                        }
                    }
                }
            }
        } else if (requestCode == 1001) {
            // Result returned after choosing photo.
            if (resultCode == RESULT_OK) {
                Analytics.trackWithProperties("Set bundle cover photo",
                        "Origin", "Manage bundle");
                // A local URI is preferred so a photo that has no remote copy yet still shows
                // immediately; otherwise the default size URL is used.
                final Photo photo = data.getParcelableExtra("photo");
                // Show image straight away.
                if (photo.localUri != null) {
                    bundle.coverUrl = photo.localUri.toString();
                } else {
                    bundle.coverUrl = photo.sizes.defaultSize.url;
                }
                EventBus.getDefault().post(bundle);

                // Do update in background thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The cover change is stored as its own row keyed by the bundle's _id,
                        // alongside the updated bundle.
                        final BundleCoverUpdate u = new BundleCoverUpdate();
                        u.photo = photo;
                        u._id = bundle._id;
                        CupboardFactory.cupboard().withContext(ManageBundleActivity.this)
                                .put(CupboardContentProvider.getContentUri(Bundle.class), bundle);
                        CupboardFactory.cupboard().withContext(ManageBundleActivity.this)
                                .put(CupboardContentProvider.getContentUri(BundleCoverUpdate.class), u);
                        SyncHelper.requestSync(ManageBundleActivity.this, false, false);
                    }
                }).start();
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, android.os.Bundle args) {
        CursorLoader loader = new CursorLoader(this);
        // Watches one row; the 500 ms throttle limits reloads to at most one every half second
        // when the row changes often.
        loader.setUri(ContentUris.withAppendedId(CupboardContentProvider.getContentUri(Bundle.class), bundle._id));
        loader.setUpdateThrottle(500);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The field is replaced even when the result is null, but only a non-null bundle is
        // posted.
        bundle = CupboardFactory.cupboard().withCursor(cursor).get(Bundle.class);
        if (bundle != null) {
            // Sticky, so subscribers that register later, such as the fragment, still receive the
            // latest copy.
            EventBus.getDefault().postSticky(bundle);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the sync deferred by saveTitle once the user leaves the screen.
        if (syncPending) {
            SyncHelper.requestSync(this, false, false);
            syncPending = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the sticky bundle so later screens do not receive this one.
        EventBus.getDefault().removeStickyEvent(Bundle.class);
    }

    @Override
    public void saveTitle(String newTitle) {
        bundle.title = newTitle;
        // Sets flag 1 and keeps the others, so 2 becomes 3; the sync waits for onPause.
        bundle.syncStatus |= 1;
        CupboardFactory.cupboard().withContext(this)
                .put(CupboardContentProvider.getContentUri(Bundle.class), bundle);
        syncPending = true;
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        Intent i = super.getSupportParentActivityIntent();
        // Passes the current bundle back to the parent screen.
        i.putExtra("bundle", bundle);
        return i;
    }

    @Override
    public void onPromptAction(int actionId) {
        if (actionId == 1) {
            Analytics.track("Deleted bundle");
        } else if (actionId == 0) {
            Analytics.trackWithProperties("Leave bundle",
                    "User", bundle.isAdmin(this) ? "Admin" : "Contributor");
        }

        // Leaving and deleting both mark the bundle with a delete time; leftBundle records which
        // of the two happened.
        bundle.deleteDate = System.currentTimeMillis();
        bundle.leftBundle = actionId == 0;
        // Plain assignment, not OR, so any other flags are cleared: a status of 3 becomes 1.
        bundle.syncStatus = 1;
        CupboardFactory.cupboard().withContext(this)
                .put(CupboardContentProvider.getContentUri(Bundle.class), bundle);

        // Send user back to all bundles.
        Intent intent = new Intent(this, BundleActivity.class);
        // Returns to an existing BundleActivity in the back stack and removes the activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

        // The context is still usable after finish, so the sync request goes out after the
        // navigation.
        SyncHelper.requestSync(this, false, false);
    }
}
