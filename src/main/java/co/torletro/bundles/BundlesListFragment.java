/*
 * Shows the stored bundles in a vertical RecyclerView, loading them through a CursorLoader on the
 * content provider and handing each cursor to the adapter. A sticky SyncStatusEvent, posted in
 * onCreate and delivered again on resume, tracks whether a sync is running. When no rows exist,
 * that status decides between the empty view and the progress bar. Item clicks, the create button
 * and menu items reach the host activity through getContract. onViewCreated creates the adapter
 * before the loader callbacks or sync events use it.
 */
package co.torletro.bundles;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.content.CupboardContentProvider;
import co.torletro.event.ScrollEventBroadcastListener;
import co.torletro.profile.ProfileActivity;
import co.torletro.settings.SettingsActivity;
import co.torletro.sync.BundleSyncAdapter;
import co.torletro.sync.event.SyncStatusEvent;
import co.torletro.util.FontUtil;
import co.torletro.util.Network;

import de.greenrobot.event.EventBus;

public class BundlesListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

  /**
   * Latest sync status, set in onCreate and replaced by each delivered event; onLoadFinished reads
   * its syncing flag.
   */
  private SyncStatusEvent syncStatus;

  @InjectView(R.id.bundle_list) RecyclerView mRecyclerView;
  @InjectView(R.id.bundles_create_new) Button mCreateBundle;
  @InjectView(R.id.progress) ProgressBar mProgress;
  @InjectView(android.R.id.empty) View mEmpty;

  BundlesListFragment$BundlesAdapter adapter;

  public BundlesListFragment() {
    super(R.layout.fragment_bundles);
    // Required for onCreateOptionsMenu to be called.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Seeds the status from whether sync is enabled and the network is available. It is posted
    // sticky, so later registrations, including this fragment's in onResume, receive it.
    syncStatus = new SyncStatusEvent(BundleSyncAdapter.isSyncEnabled(getActivity())
        && Network.isNetworkAvailable(getActivity()));
    EventBus.getDefault().postSticky(syncStatus);
  }

  @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    CursorLoader loader = new CursorLoader(getActivity());
    loader.setUri(CupboardContentProvider.getContentUri(co.torletro.api.model.Bundle.class));
    loader.setUpdateThrottle(1000); // 1 second
    return loader;
  }

  @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    mProgress.setVisibility(View.GONE);

    // With no rows and no sync running, the empty view shows. While a sync runs, the progress bar
    // comes back, but only if the empty view is not already visible.
    if (data.getCount() == 0) {
      if (!syncStatus.syncing) {
        mEmpty.setVisibility(View.VISIBLE);
      } else if (mEmpty.getVisibility() == View.GONE) {
        mProgress.setVisibility(View.VISIBLE);
      }
    } else {
      mEmpty.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
    }

    adapter.swapCursor(data);
  }

  @Override public void onLoaderReset(Loader<Cursor> loader) {
    adapter.swapCursor(null);
  }

  @Override public void onResume() {
    super.onResume();
    // Registers for sync events only while the fragment is between these two lifecycle calls, and
    // onPause unregisters again.
    EventBus.getDefault().registerSticky(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
  }

  public void onEvent(SyncStatusEvent event) {
    syncStatus = event;
    // When a sync ends with the list still empty, restarting loader 0 queries again so whatever
    // that sync stored is shown. The id must match the one given to initLoader.
    if(!event.syncing && adapter.getItemCount() == 0) {
      getLoaderManager().restartLoader(0, null, this);
    }
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mRecyclerView.setHasFixedSize(true);

    // One third of the screen height, so 1920 px gives 640 px. It is passed to the layout manager
    // as extra layout space.
    int initialExtraSpace = getResources().getDisplayMetrics().heightPixels / 3;

    RecyclerView.LayoutManager layoutManager = new BundlesListFragment$1(this, getActivity(),
        LinearLayoutManager.VERTICAL, false, initialExtraSpace);

    mRecyclerView.setLayoutManager(layoutManager);
    adapter = new BundlesListFragment$BundlesAdapter(getActivity());
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setOnScrollListener(new ScrollEventBroadcastListener());

    adapter.setOnItemClickListener(new BundlesListFragment$2(this));

    FontUtil.applyMediumFont(mCreateBundle);
    mCreateBundle.setOnClickListener(new BundlesListFragment$3(this));
  }

  /**
   * Casts the host activity, so an activity that does not implement the contract fails with
   * ClassCastException at the first click or menu action.
   */
  final BundlesListFragment$BundlesListFragmentContract getContract() {
    return ((BundlesListFragment$BundlesListFragmentContract) getActivity());
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Started here, after onViewCreated has created the adapter that onLoadFinished fills.
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.bundles, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The four handled items return true; any other id gets the superclass result.
    switch (item.getItemId()) {
      case R.id.menu_show_activity:
        getContract().onShowActivityLog();
        break;
      case R.id.menu_create_bundle:
        getContract().onCreateBundle();
        break;
      case R.id.menu_profile:
        startActivity(new Intent(getActivity(), ProfileActivity.class));
        break;
      case R.id.menu_settings:
        startActivity(new Intent(getActivity(), SettingsActivity.class));
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }
}
