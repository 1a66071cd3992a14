/*
 * Shows the bundle list in a single fragment container and swaps in the activity log as a
 * back-stack entry. It keeps the toolbar title and compact mode in step with whichever fragment is
 * on top. A cursor loader counts unread, visible activity rows; the count is cached in unreadCount
 * and pushed into the menu's action view, which opens the log when tapped. List and dialog
 * callbacks open bundle details (with a shared-element cover transition on newer platforms), start
 * bundle creation, and open photos from an activity entry while marking it opened.
 */
package co.torletro.bundles;

import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import co.torletro.BaseActivity;
import co.torletro.FragmentTitleProvider;
import co.torletro.R;
import co.torletro.account.Accounts;
import co.torletro.activity.BundleActivityFragment;
import co.torletro.activity.BundleActivityFragment$BundleActivityFragmentContract;
import co.torletro.analytics.Analytics;
import co.torletro.api.model.User;
import co.torletro.content.CupboardContentProvider;
import co.torletro.sync.BundleSyncAdapter;
import co.torletro.sync.SyncHelper;
import co.torletro.util.SharedElementUtil;
import co.torletro.widget.ActivityActionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Hosting {@link BundlesListFragment}.
 */
public class BundleActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener,
        LoaderManager.LoaderCallbacks<Cursor>, BundleActivityFragment$BundleActivityFragmentContract,
        BundlesListFragment$BundlesListFragmentContract, EditBundleTitleFragment$EditBundleTitleFragmentContract {

    /**
     * Unread count capped at 99, kept between the loader callback and menu preparation, because
     * either may run first.
     */
    private int unreadCount;
    /**
     * Null until the options menu is first prepared; onLoadFinished only updates it once it is
     * set.
     */
    private ActivityActionView actionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView install the
        // content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment_toolbar_overlay);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // The fragment and analytics are set up only on first creation; after a restore the
        // fragment manager keeps the fragment.
        if (savedInstanceState == null) {
            // show our fragment; it is in place before the activity log can replace it
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, new BundlesListFragment()).commitNow();

            if (getIntent().getBooleanExtra("show_activity", false)) {
                onShowActivityLog();
            }

            Analytics.trackWithProperties("Bundle overview viewed", "Platform", "app");
        }
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, asking for a full sync only when the sync adapter reports one as
        // due.
        SyncHelper.requestSync(this, BundleSyncAdapter.isFullSyncDue(this), false);
    }

    @Override
    public void onItemClick(final co.torletro.api.model.Bundle bundle, View view) {
        Intent intent = new Intent(this, BundleDetailActivity.class);
        intent.putExtra("bundle", bundle);

        // The shared-element transition is used only when the bundle has photos to show as a cover
        // and the platform supports activity transitions; otherwise the detail screen starts
        // plainly.
        if (bundle.photos > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.putExtra("transition", true);
            final View cover = view.findViewById(R.id.bundle_cover);
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public View onCreateSnapshotView(Context context, Parcelable snapshot) {
                    return super.onCreateSnapshotView(context, snapshot);
                }

                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    super.onMapSharedElements(names, sharedElements);
                }

                @Override
                public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                    // When the cover took part in the transition, it is reset to transparent and
                    // faded in over 175 ms.
                    if (sharedElementNames.contains("bundle_cover")) {
                        cover.setAlpha(0);
                        cover.animate().alpha(1).setDuration(175);
                    }
                }
            });
            SharedElementUtil.startActivityWithSharedElement(this, intent, view, "bundle_cover");
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onCreateBundle() {
        // The title dialog reports back through saveTitle.
        new EditBundleTitleFragmentBuilder().build().show(getSupportFragmentManager(), null);
    }

    @Override
    public void onShowActivityLog() {
        // Replaces the list and records a back-stack entry, so back or home returns to the list,
        // with the reverse slide animations on pop.
        getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).
                replace(R.id.fragment, new BundleActivityFragment()).
                addToBackStack(null).commit();
        Analytics.track("Activity log viewed");
    }

    @Override
    public void onBackStackChanged() {
        // Assumes every fragment placed in R.id.fragment implements FragmentTitleProvider; a positive
        // title id switches to the compact toolbar.
        FragmentTitleProvider fragment = (FragmentTitleProvider) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment.getTitleResId() > 0) {
            setCompactToolbar(true);
            setTitle(fragment.getTitleResId());
        } else {
            setCompactToolbar(false);
            setTitle(R.string.title_activity_bundle);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean ret;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home pops the activity log back to the list when a back-stack entry exists; from
                // the list itself it falls through to the default handling.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                    ret = true;
                } else {
                    ret = super.onOptionsItemSelected(item);
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem menuItem = menu.findItem(R.id.menu_show_activity);
        if (menuItem != null) {
            // Bounces only the first time the action view is bound. Later menu rebuilds set the
            // same count quietly, while each new loader result bounces.
            boolean bounce = actionView == null;
            actionView = (ActivityActionView) MenuItemCompat.getActionView(menuItem);
            actionView.setCount(unreadCount, bounce);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowActivityLog();
                }
            });
        }

        // Returning true keeps the menu displayed.
        return true;
    }

    @Override
    public void saveTitle(String title) {
        // Builds a local bundle with no photos and the current user as its sole contributor in the
        // administrator role. It is handed to NewBundleActivity rather than written here.
        co.torletro.api.model.Bundle bundle = new co.torletro.api.model.Bundle();
        bundle.syncStatus = 1;
        bundle.title = title;
        bundle.contributors = new ArrayList<User>(1);

        User user = Accounts.getCurrentUser(this);
        user.role = "administrator";
        bundle.contributors.add(user);

        bundle.photos = 0;

        Intent intent = new Intent(this, NewBundleActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Only loader id 0 is started, so the id argument is not checked. The selection keeps rows
        // that are unread and not hidden.
        CursorLoader loader = new CursorLoader(this);
        loader.setUri(CupboardContentProvider.getContentUri(co.torletro.model.BundleActivity.class));
        loader.setSelection("unread = 1 and hidden = 0");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // For example, 150 matching rows show as 99.
        unreadCount = Math.min(99, data.getCount());
        if (actionView != null) {
            actionView.setCount(unreadCount, true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onActivityClicked(co.torletro.model.BundleActivity activity) {
        Analytics.track("Activity viewed");

        Intent intent = new Intent(this, BundlePhotoActivity.class);
        // The photos are copied into an ArrayList for the intent extra, and the comment view is
        // requested only for activity type 2.
        intent.putExtra("photos", new ArrayList(activity.photos));
        intent.putExtra("show_comment", activity.type == 2);
        startActivity(intent);

        // The entry is marked opened after the viewer starts and is written back through the
        // provider on the calling thread.
        activity.opened = true;
        CupboardFactory.cupboard().withContext(this).put(CupboardContentProvider.getContentUri(co.torletro.model.BundleActivity.class), activity);
    }
}
