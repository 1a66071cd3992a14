/*
 * Shows one bundle, passed as the required "bundle" extra, in a detail fragment and routes its
 * actions to the photo viewer, the photo picker and bundle management. Three cursor loaders react
 * to local data: pending photos trigger a bundle sync, unseen suggestions are marked shown, and an
 * invite marker leads to a delayed invite snackbar whose dismissal deletes the marker. Photos
 * returned from the picker are stored, together with an updated bundle row, in one background
 * batch before a sync is requested. The bundle field is refreshed from event-bus posts and carried
 * across recreation by BundleDetailActivityState.
 */
package co.torletro.bundles;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import co.torletro.BaseActivity;
import co.torletro.R;
import co.torletro.account.Accounts;
import co.torletro.analytics.Analytics;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;
import co.torletro.api.model.User;
import co.torletro.content.BundleContentProvider;
import co.torletro.model.InviteFriendsMarker;
import co.torletro.model.PendingPhotos;
import co.torletro.model.SuggestedPhoto;
import co.torletro.photos.MediaStorePickerActivity;
import co.torletro.sync.SyncHelper;
import co.torletro.util.SharedElementUtil;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Hosting {@link BundleDetailFragment}.
 */
public class BundleDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
                                                                  BundleDetailFragment$BundleDetailFragmentContract {

    /**
     * This is the model Bundle, not android.os.Bundle, which is written out in full in this class.
     * The field is package-private so the state helper can read and replace it. onEvent and
     * restoreState swap in new instances, so readers see whichever instance is current when they
     * run.
     */
    Bundle bundle;
    /**
     * Set when photos were added to a bundle that had none and at most one contributor; onResume
     * consumes it to schedule the invite snackbar.
     */
    private boolean showInviteOnResume;
    /**
     * Saved and restored with the instance state, and set once the manage screen is opened from
     * the invite snackbar.
     */
    boolean removeSnackbars = false;
    /**
     * Carries the delayed invite snackbar. All its pending posts are dropped in onPause, so a
     * snackbar scheduled just before leaving never appears on a paused screen.
     */
    private android.os.Handler handler = new android.os.Handler();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // The transition feature is requested only when the caller asked for a shared-element
        // start, and before super.onCreate, as window features require.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                getIntent().getBooleanExtra("transition", false)) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }
        SharedElementUtil.postponeTransition(this);
        super.onCreate(savedInstanceState);
        bundle = getIntent().getParcelableExtra("bundle");
        // Neither the loaders nor the fragment can be built without a bundle, so the activity
        // fails at once.
        if (bundle == null) {
            throw new IllegalArgumentException("Bundle is required");
        }
        // Runs after the intent read, so a saved bundle, which may hold updates received through
        // onEvent, replaces the intent's copy. On first creation it leaves the intent's bundle in
        // place.
        BundleDetailActivityState.restoreState(this, savedInstanceState);
        setContentView(R.layout.activity_single_fragment_toolbar_overlay);
        setTitle(bundle.title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loader 0 watches pending photos, loader 1 unseen suggestions.
        getSupportLoaderManager().initLoader(0, getIntent().getExtras(), this);
        getSupportLoaderManager().initLoader(1, getIntent().getExtras(), this);
        if (savedInstanceState == null) {

            // The extra is removed so later reads of the intent no longer see it. The invite check
            // is skipped when invites were just sent.
            if (getIntent().getBooleanExtra("invites_sent", false)) {
                getIntent().removeExtra("invites_sent");
                showInvitesSentSnackbar();
            } else {
                maybeLoadInvites();
            }

            // show our fragment
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, BundleDetailFragmentBuilder.newInstance(bundle)).commit();

            Analytics.trackWithProperties("Bundle detail viewed", "Origin", "bundle overview");
        }

        // Registers for onEvent; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    private void showInvitesSentSnackbar() {
        SnackbarManager.show(Snackbar.with(this).colorResource(R.color.snackbar_invite_background).textColor(Color.WHITE).text(R.string.invite_friends_snackbar_invites_sent).duration(Snackbar.SnackbarDuration.LENGTH_LONG));
    }

    private void maybeLoadInvites() {
        // Looks for an invite marker only for a bundle that has photos, exactly one contributor
        // and no pending invites. restartLoader makes a repeated call run a fresh query.
        if (bundle.photos > 0 && bundle.contributors != null && bundle.contributors.size() == 1
                && !bundle.hasPendingInvites()) {
            getSupportLoaderManager().restartLoader(2, getIntent().getExtras(), this);
        }
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);

        BundleDetailActivityState.saveState(this, outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, android.os.Bundle args) {
        CursorLoader loader = new CursorLoader(this);
        // Loaders 0 and 1 need only row counts, so they project just _id; loader 2 uses the
        // default projection. An unknown id gets a loader without a URI.
        switch (id) {
            case 0:
                loader.setProjection(new String[] {"_id"});
                loader.setUri(
                        ContentUris.withAppendedId(BundleContentProvider.getContentUri(PendingPhotos.class), bundle._id));
                break;
            case 1:
                loader.setProjection(new String[] {"_id"});
                loader.setUri(BundleContentProvider.getContentUri(SuggestedPhoto.class));
                // The bundle id is concatenated into the selection, and onLoadFinished reuses the
                // same text when marking these rows shown.
                loader.setSelection("localBundleId = " + bundle._id + " and shown = 0");
                break;
            case 2:
                loader.setUri(
                        ContentUris.withAppendedId(BundleContentProvider.getNotifyUri(InviteFriendsMarker.class, false), bundle._id));
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 0:
                // Any pending photo for this bundle asks the sync layer to sync just this bundle.
                if (data.getCount() > 0) {
                    SyncHelper.requestBundleSync(this, bundle._id);
                }
                break;
            case 1:
                if (data.getCount() > 0) {
                    Analytics.track("Suggestion found");
                    // Marks every unseen suggestion of this bundle, matched with loader 1's
                    // selection, as shown; localBundleId is written back with its own value.
                    ContentValues values = new ContentValues(1);
                    values.put("shown", 1);
                    values.put("localBundleId", bundle._id);
                    CupboardFactory.cupboard().withContext(this).update(BundleContentProvider.getContentUri(SuggestedPhoto.class), values,
                            "localBundleId = " + bundle._id + " and shown = 0");
                }
                break;
            case 2:
                if (data.getCount() > 0) {
                    // The snackbar is delayed by 500 ms through the handler, so pausing within
                    // that time cancels it.
                    scheduleInviteSnackbar();
                }
                break;
        }
    }

    private void scheduleInviteSnackbar() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInviteSnackbar();
            }
        }, 500);
    }

    final void showInviteSnackbar() {
        // Loader 2 is destroyed first, so further marker changes cannot schedule the snackbar
        // again while it is up.
        getSupportLoaderManager().destroyLoader(2);
        // The snackbar stays until dismissed and does not close on its action, so openManageBundle
        // dismisses it explicitly.
        SnackbarManager.show(Snackbar.with(this).colorResource(R.color.snackbar_invite_background).textColor(Color.WHITE).text(R.string.invite_friends_snackbar_invites).actionLabel(
                R.string.invite_friends_snackbar_action).actionListener(new ActionClickListener() {
            @Override
            public void onActionClicked(Snackbar snackbar) {
                openManageBundle();
            }
        }).eventListener(new EventListener() {
            @Override
            public void onShown(Snackbar snackbar) {
            }

            @Override
            public void onDismiss(Snackbar snackbar) {
            }

            @Override
            public void onShow(Snackbar snackbar) {
            }

            @Override
            public void onShowByReplace(Snackbar snackbar) {
            }

            @Override
            public void onDismissByReplace(Snackbar snackbar) {
            }

            @Override
            public void onDismissed(Snackbar snackbar) {
                // Any dismissal deletes this bundle's invite marker row through the provider.
                CupboardFactory.cupboard().withContext(BundleDetailActivity.this).delete(
                        ContentUris.withAppendedId(BundleContentProvider.getContentUri(InviteFriendsMarker.class), bundle._id),
                        null, null);
            }
        }).duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE).dismissOnActionClicked(false));
    }

    final void openManageBundle() {
        // Dismisses the current snackbar itself, since the invite snackbar was built not to close
        // on action click.
        SnackbarManager.dismiss();
        Analytics.track("Manage bundle viewed");
        Intent intent = new Intent(this, ManageBundleActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        removeSnackbars = true;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before scheduling, so one picker result yields at most one invite
        // snackbar.
        if (showInviteOnResume) {
            showInviteOnResume = false;
            scheduleInviteSnackbar();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Each resume sets isNew to null for every photo of this bundle, on the main thread.
        ContentValues values = new ContentValues(1);
        values.putNull("isNew");
        CupboardFactory.cupboard().withContext(this).update(BundleContentProvider.getContentUri(Photo.class), values,
                "localBundleId = " + bundle._id);

    }

    @Override
    public void openPhoto(int position) {
        Intent intent = new Intent(this, BundlePhotoActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("photo_position", position);
        // Request code 2000. An OK result carries the data for the undo snackbar handled in
        // onActivityResult.
        startActivityForResult(intent, 2000);
    }

    @Override
    public void onAddPhotos() {
        Analytics.trackWithProperties("Adding content", "Origin", "Bundle options", "type", "photos");
        Intent intent = new Intent(this, MediaStorePickerActivity.class);
        intent.putExtra("bundle", bundle);
        // Request code 1000. Code 3000 is used for the suggestions variant, and both return picked
        // photos to onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onSuggestionsClicked() {
        Analytics.trackWithProperties("Suggestion viewed", "Origin", "Bundle detail top banner");
        Intent intent = new Intent(this, MediaStorePickerActivity.class);
        intent.putExtra("suggestions", true);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 3000);
    }

    @Override
    public void onAvatarsClicked() {
        // Same navigation as the manage-bundle menu item.
        Analytics.track("Manage bundle viewed");
        Intent intent = new Intent(this, ManageBundleActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bundle_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean ret;
        switch (item.getItemId()) {
            case R.id.menu_add_photos:
                onAddPhotos();
                ret = true;
                break;

            case R.id.menu_manage_bundle:
                Analytics.track("Manage bundle viewed");
                Intent intent = new Intent(this, ManageBundleActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @SuppressWarnings("unused")
    public void onEvent(Bundle bundle) {
        // Posts for other bundles are ignored. A matching post replaces the field wholesale and
        // updates the title; the parameter shadows the field.
        if (this.bundle._id.equals(bundle._id)) {
            setTitle(bundle.title);
            this.bundle = bundle;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000 || requestCode == 3000) {

            if (resultCode == RESULT_OK) {
                // Picked photos come back in the "photos" extra, and the count is sent as a string
                // property.
                ArrayList<Photo> list = data.getParcelableArrayListExtra("photos");
                Analytics.trackWithProperties("Content added", "Origin", "Bundle options", "Type", "photos", "Count", ""+list.size());
                addPhotos(list, requestCode == 3000);

                // Checked against the in-memory bundle, whose photo count the background batch
                // does not change, so it reflects the state before this add. For example, adding
                // the first photos to a single-contributor bundle schedules the invite on resume.
                if (bundle.photos == 0 && (bundle.contributors == null || bundle.contributors.size() == 1)) {
                    showInviteOnResume = true;
                }
            }

            // Whether or not photos were picked, returning from the suggestions picker stamps
            // every suggestion of this bundle as read with the current time, off the main thread.
            if (requestCode == 3000) {
                if (resultCode == RESULT_OK) {
                    Analytics.trackWithProperties("Suggestion added", "Origin", "Bundle detail top banner");
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        ContentValues values = new ContentValues(2);
                        values.put("read", System.currentTimeMillis());
                        values.put("localBundleId", bundle._id);
                        CupboardFactory.cupboard().withContext(BundleDetailActivity.this).update(
                                BundleContentProvider.getContentUri(SuggestedPhoto.class), values,
                                "localBundleId = " + bundle._id);
                    }
                }).start();
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK) {
            // Hands the viewer's result to its own snackbar helper.
            BundlePhotoActivity.showUndoSnackbar(data, this);
        }
    }

    private void addPhotos(final ArrayList<Photo> list, final boolean fromSuggestions) {
        // Resolver, application context and user are taken on the calling thread and then used by
        // the worker, which also uses the activity.
        final ContentResolver contentResolver = getContentResolver();
        final Context applicationContext = getApplicationContext();
        final User user = Accounts.getCurrentUser(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(list.size());
                // Each photo is queued as a put with a sync status, server and local bundle ids, a
                // timestamp and the current user's id. Here bundle still refers to the field,
                // because the local bundle is declared later.
                for (Photo photo : list) {
                    photo.syncStatus = 1;
                    photo.bundleId = bundle.id;
                    photo.localBundleId = bundle._id;
                    photo.updatedAt = new Date();
                    photo.userId = user.id;

                    CupboardFactory.cupboard().withOperations(operations).put(BundleContentProvider.getContentUri(Photo.class), photo);
                }

                // The bundle row is read fresh from the provider rather than from the field, and
                // its photo count grows by the batch size: 3 stored photos plus 2 picked gives 5.
                Bundle bundle = CupboardFactory.cupboard().withContext(BundleDetailActivity.this).get(
                        ContentUris.withAppendedId(BundleContentProvider.getContentUri(Bundle.class), BundleDetailActivity.this.bundle._id),
                        Bundle.class);
                bundle.photos += list.size();
                // Photos from the suggestions picker reset the suggestion count to 0.
                if (fromSuggestions) {
                    bundle.suggestions = 0;
                }
                CupboardFactory.cupboard().withOperations(operations).put(BundleContentProvider.getContentUri(Bundle.class), bundle);

                try {
                    // The photo rows and the bundle row go to the provider in one batch, and a
                    // sync is requested only after the batch succeeds. Any failure is rethrown
                    // unchecked on this worker thread.
                    contentResolver.applyBatch("co.torletro.provider", operations);
                    SyncHelper.requestSync(applicationContext, true, true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
