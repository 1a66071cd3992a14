/*
 * Shows the feed of BundleActivity entries from the content provider in a vertical RecyclerView,
 * through a CursorLoader that feeds the adapter and toggles an empty view. The adapter is built in
 * onViewCreated and the loader started in onActivityCreated, so the adapter exists before
 * onLoadFinished swaps a cursor in. Row clicks are mapped back to a BundleActivity and passed to
 * the host through the contract interface. On every stop the unread column is set to 0 through
 * Cupboard.
 */
package co.torletro.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.BundleActivity;
import co.torletro.widget.OnItemClickListener;

import nl.qbusict.cupboard.CupboardFactory;

public class BundleActivityFragment extends BaseFragment implements LoaderCallbacks<Cursor> {

    @InjectView(android.R.id.list) RecyclerView mRecyclerView;
    @InjectView(android.R.id.empty) View mEmptyView;

    BundleActivityFragment$ActivityAdapter adapter;

    public BundleActivityFragment() {
        // The base class receives the layout id to inflate for this fragment.
        super(R.layout.fragment_activity);
    }

    /**
     * The adapter uses the host from getActivity(), so this must run after the fragment is attached.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new BundleActivityFragment$ActivityAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The position is mapped through the adapter's cursor, then the entry is handed to
                // the host activity.
                final BundleActivity activity = adapter.getActivity(position);
                getContract().onActivityClicked(activity);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the only one here; initLoader reuses an existing loader with that id, so
        // a recreated view gets the last result again instead of a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final CursorLoader loader = new CursorLoader(getActivity());
        loader.setUri(CupboardContentProvider.getContentUri(BundleActivity.class));
        // Rows are ordered by the expression -date and limited to those whose hidden column is 0.
        loader.setSortOrder("-date");
        loader.setSelection("hidden = 0");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty result is still swapped in; only the visibility of the list and the empty view
        // changes.
        if (data.getCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter stops reading it once the loader releases it.
        adapter.swapCursor(null);
    }

    @Override
    public void onStop() {
        super.onStop();

        // mark every activity entry as read
        final ContentValues values = new ContentValues(1);
        // Single-entry ContentValues; the update passes only the URI and these values, with no
        // selection.
        values.put("unread", 0);
        CupboardFactory.cupboard().withContext(getActivity()).update(CupboardContentProvider.getContentUri(BundleActivity.class), values);
    }

    final BundleActivityFragment$BundleActivityFragmentContract getContract() {
        // The host activity must implement the contract, or this cast throws ClassCastException
        // when a row is clicked.
        return (BundleActivityFragment$BundleActivityFragmentContract) getActivity();
    }

    @Override
    public int getTitleResId() {
        return R.string.title_activity_log;
    }
}
