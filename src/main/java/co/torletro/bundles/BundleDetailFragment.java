/*
 * Shows one bundle as a three-column photo grid under a full-width header, or as an empty view
 * with an add-photos button when the bundle has no photos. onViewCreated builds the grid and the
 * adapter from the bundle field. onActivityCreated then sets up shared-element handling on
 * Lollipop when the window has activity transitions, and starts loader 0 for the bundle's photos
 * and loader 1 for the bundle row. Photo cursors go to the adapter. Each new bundle row replaces
 * bundle, cross-fades the grid and the empty view when the photo count reaches or leaves zero, and
 * rebinds the header.
 */
package co.torletro.bundles;

import android.annotation.TargetApi;
import android.app.SharedElementCallback;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;
import co.torletro.content.CupboardContentProvider;
import co.torletro.event.ScrollEventBroadcastListener;
import co.torletro.util.FontUtil;
import co.torletro.widget.OnItemClickListener;

import nl.qbusict.cupboard.CupboardFactory;

import java.util.List;
import java.util.Map;

public class BundleDetailFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks<Cursor> {

    @InjectView(R.id.bundle_grid) RecyclerView mRecyclerView;
    @InjectView(android.R.id.empty) View mEmptyView;
    @InjectView(R.id.bundle_empty_text) TextView mEmptyText;
    @InjectView(R.id.bundle_empty_add_photos) Button mAddPhotos;

    /**
     * The bundle on screen; both loader queries read it, and bindBundle and onEvent replace it.
     */
    Bundle bundle;

    /**
     * Created in onViewCreated, which runs before onActivityCreated and the loader callbacks that
     * use it.
     */
    BundleDetailFragment$BundlePhotoAdapter photoAdapter;

    public BundleDetailFragment() {
        super(R.layout.fragment_bundle_detail);
    }

    @Override public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments and saved state are applied here, before onViewCreated reads bundle.
        BundleDetailFragmentBuilder.bindArguments(this);
        BundleDetailFragmentState.restoreState(this, savedInstanceState);
    }

    @Override public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        BundleDetailFragmentState.saveState(this, outState);
    }

    @Override public void onViewCreated(View view, @Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Three vertical columns; on a 1080 px screen each cell is about 360 px, near the
        // thumbnail size the photo holder requests.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // the header item spans the whole row
            @Override public int getSpanSize(int position) {
                return position == 0 ? manager.getSpanCount() : 1;
            }
        });
        photoAdapter = new BundleDetailFragment$BundlePhotoAdapter(this, bundle);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(photoAdapter);
        mRecyclerView.setOnScrollListener(new ScrollEventBroadcastListener());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRecyclerView.setTransitionGroup(true);
            // With zero photos the postponed enter transition is started here at once.
            if (bundle.photos == 0) getActivity().startPostponedEnterTransition();
        }

        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(int position, View view) {
                // position 0 is the header, photos start at 1
                if (position > 0) getContract().openPhoto(position - 1);
            }
        });

        // With no photos the empty view replaces the grid; bindBundle cross-fades them later if
        // the count changes.
        if (bundle.photos == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }

        mEmptyText.setText(getString(R.string.bundle_empty, bundle.title));

        mAddPhotos.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getContract().onAddPhotos();
            }
        });
        FontUtil.applyMediumFont(mAddPhotos);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rebuilds the adapter only for the same bundle id, with a changed title, while it has photos.
     * Restarting loader 0 queries the photos again for the new adapter.
     */
    public void onEvent(Bundle updated) {
        if (updated._id.equals(bundle._id) && !updated.title.equals(bundle.title) && bundle.photos > 0) {
            bundle = updated;
            photoAdapter = new BundleDetailFragment$BundlePhotoAdapter(this, updated);
            mRecyclerView.setAdapter(photoAdapter);
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * Casts the host activity, which raises ClassCastException if the activity doesn't implement
     * the contract.
     */
    final BundleDetailFragment$BundleDetailFragmentContract getContract() {
        return (BundleDetailFragment$BundleDetailFragmentContract) getActivity();
    }

    @Override @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityCreated(@Nullable android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity().getWindow().hasFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)) {
                // While this is set, the header loads its cover with a fade and skips the avatars;
                // onSharedElementEnd turns it off.
                photoAdapter.setTransitionEnabled(true);

                getActivity().setEnterSharedElementCallback(new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> list, Map<String, View> map) {
                        super.onMapSharedElements(list, map);

                        // A bundle with no photos never shares its cover.
                        if (bundle.photos == 0)map.remove("bundle_cover");

                        // Without a cover its name is dropped from the list too, and the action
                        // bar is left out when its translationY is negative.
                        if (!map.containsKey("bundle_cover")) {
                            list.remove("bundle_cover");
                            if (map.get("action_bar").getTranslationY() < 0) {
                                list.remove("action_bar");
                                 map.remove("action_bar");
                            }
                        }
                    }

                    @Override
                    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);

                        // Runs once per transition. Clearing the flag and calling setBundle
                        // rebinds the header, and the header holder picks up the flag when
                        // createHolder next runs.
                        if (photoAdapter.getTransitionEnabled()) {
                            photoAdapter.setTransitionEnabled(false);
                            photoAdapter.setBundle(bundle);
                        }
                    }
                });
            }
        }

        // Loaders start only after the adapter exists, because their queries read bundle and their
        // callbacks write to the adapter.
        initLoaders();
    }

    private void initLoaders() {
        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);
    }

    @Override public Loader<Cursor> onCreateLoader(int id, android.os.Bundle args) {
        CursorLoader loader = new CursorLoader(getActivity());
        switch (id) {
            case 0:
                loader.setUri(CupboardContentProvider.getContentUri(Photo.class));
                // Photos of this bundle that are not marked deleted; ordering by -date puts larger
                // date values first.
                loader.setSelection("localBundleId = " + bundle._id + " and deleteDate is null");
                loader.setSortOrder("-date");
                // Content changes are delivered at most once per 250 ms.
                loader.setUpdateThrottle(250l);
                break;
            case 1:
                // The single bundle row, addressed by its id.
                loader.setUri(ContentUris.withAppendedId(CupboardContentProvider.getContentUri(Bundle.class), bundle._id));
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 0:
                // An empty result is passed as null rather than as an empty cursor.
                if (cursor.getCount() > 0) photoAdapter.swapCursor(cursor);
                else photoAdapter.swapCursor(null);
                break;
            case 1:
                // The bundle is read from the first row; a null result makes bindBundle finish the
                // activity.
                cursor.moveToFirst();
                bindBundle(CupboardFactory.cupboard().withCursor(cursor).get(Bundle.class));
                break;
        }
    }

    private void bindBundle(Bundle newBundle) {
        if (newBundle == null) getActivity().finish();
        else {
            // The cross-fade runs only when the count crosses zero, in either direction; other
            // count changes only refresh the text and the header.
            if (newBundle.photos != bundle.photos) {
                if (newBundle.photos == 0) {
                    // Stops an empty-view fade still running from an earlier change, so this one
                    // starts from alpha 0.
                    mEmptyView.animate().cancel();
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setAlpha(0.0f);
                    // Both fades start after 750 ms; the grid is hidden with GONE only after its fade
                    // ends.
                    ViewCompat.animate(mEmptyView).alpha(1.0f).setStartDelay(750l).withEndAction(null);
                    ViewCompat.animate(mRecyclerView).alpha(0.0f).setStartDelay(750l).withEndAction(new Runnable() {
                        @Override public void run() {
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    });
                } else if (bundle.photos == 0) {
                    // Reverse case: the empty view fades out and is removed, while the grid
                    // becomes visible at alpha 0 and fades in.
                    ViewCompat.animate(mEmptyView).alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mEmptyView.setVisibility(View.GONE);
                        }
                    });
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerView.setAlpha(0.0f);
                    ViewCompat.animate(mRecyclerView).alpha(1.0f).withEndAction(null);

                }
            }

            // Runs for every new row, so a title change reaches the empty text and the header even
            // when the count is unchanged.
            mEmptyText.setText(getString(R.string.bundle_empty, newBundle.title));
            bundle = newBundle;
            photoAdapter.setBundle(bundle);
        }
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
        // Called for either loader id; in both cases the adapter's cursor is cleared.
        photoAdapter.swapCursor(null);
    }
}
