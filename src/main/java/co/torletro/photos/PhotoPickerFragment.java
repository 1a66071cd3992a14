/*
 * Lets the user pick photos from the device's media store in a three-column grid with a header
 * row, and a bottom bar that slides in while anything is selected. In suggestion mode it first
 * loads the bundle's unread suggested image ids and turns them into a selection clause. It then
 * reloads the media store filtered by that clause and selects every result. The selection lives in
 * the photo adapter; the selectedPhotos and selectedPositions fields copy it for state saving,
 * restoring and reporting. Results go to the host activity, which must implement the picker
 * contract.
 */
package co.torletro.photos;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;
import co.torletro.content.BundleContentProvider;
import co.torletro.event.ScrollEventBroadcastListener;
import co.torletro.model.SuggestedPhoto;
import co.torletro.util.FontUtil;
import co.torletro.util.MediaStoreUtil;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;

public class PhotoPickerFragment extends BaseFragment
        implements LoaderCallbacks<Cursor> {

    @InjectView(R.id.photo_grid) RecyclerView mRecyclerView;
    @InjectView(R.id.photo_select_bar) View mBottomBar;
    @InjectView(R.id.photo_add_photos) View mAddPhotos;
    @InjectView(R.id.photo_add_photos_label) TextView mAddPhotosLabel;
    @InjectView(R.id.loading) ProgressBar mLoading;

    /**
     * Required argument; its _id scopes the suggested-photo query.
     */
    Bundle bundle;

    /**
     * When set, each tap reports immediately instead of building a multi-selection.
     */
    boolean singleSelection;
    boolean suggestions = false;
    /**
     * Decides whether the options menu with the skip item is created at all.
     */
    boolean showSkip = false;

    /**
     * Parallel to selectedPhotos: restored from saved state and handed to the adapter in onCreate,
     * refreshed from the adapter before saving.
     */
    int[] selectedPositions = new int[0];
    ArrayList<Photo> selectedPhotos = new ArrayList<>(0);
    /**
     * Selection clause built from the suggested ids; it is null until loader 1 delivers, and it is
     * saved so a recreated fragment goes straight to loader 0.
     */
    String suggestedSelection;
    /**
     * Set once the suggestions are known, and cleared after the next media store load selects all
     * of its rows.
     */
    boolean selectAllPhotos;

    PhotoPickerFragment$PhotoAdapter photoAdapter;

    /**
     * Found in onCreateOptionsMenu; onPrepareOptionsMenu relies on it being set first.
     */
    private MenuItem skipItem;

    public PhotoPickerFragment() {
        super(R.layout.fragment_pick_photos);
    }

    @Override
    public void onCreate(android.os.Bundle state) {
        super.onCreate(state);
        // Reads the arguments, throwing if a required one is missing, then any saved selection
        // state.
        PhotoPickerFragmentBuilder.injectArguments(this);
        PhotoPickerFragmentState.restoreState(this, state);

        // The menu exists only to offer skip.
        setHasOptionsMenu(showSkip);
        // The adapter is created with the fragment rather than with its view, so the selection
        // survives view recreation.
        photoAdapter = new PhotoPickerFragment$PhotoAdapter(this, getActivity(), new PhotoPickerFragment$1(this));
        // On a fresh start both lists are empty, so this only clears the selection.
        photoAdapter.restoreSelection(selectedPhotos, selectedPositions);
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the adapter's selection into the fields that the state helper writes, so it must
        // run before saveState.
        selectedPhotos = new ArrayList<>(photoAdapter.getSelectedPhotos());
        selectedPositions = photoAdapter.getSelectedPositions();
        PhotoPickerFragmentState.saveState(this, outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Three columns, matching the one-third thumbnail size in the adapter.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new PhotoPickerFragment$2(this, manager));
        mRecyclerView.setLayoutManager(manager);

        // The header wrapper shifts every photo down one position, which is why taps subtract one.
        PhotoPickerFragment$3 adapter = new PhotoPickerFragment$3(this, photoAdapter);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnScrollListener(new ScrollEventBroadcastListener());
        // Hides the bar on first layout when nothing was selected.
        mBottomBar.getViewTreeObserver().addOnPreDrawListener(new PhotoPickerFragment$4(this));
        mAddPhotos.setOnClickListener(new PhotoPickerFragment$5(this));
        FontUtil.applyMediumFont(mAddPhotosLabel);
    }

    @Override
    public void onActivityCreated(@Nullable android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Suggestion mode starts with loader 1 (suggested ids) until their selection clause is
        // known; otherwise loader 0 queries all images directly.
        getLoaderManager().initLoader(suggestions && suggestedSelection == null ? 1 : 0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, android.os.Bundle args) {
        // Each id builds a different query; onLoadFinished tells them apart by loader id.
        CursorLoader cursorLoader = new CursorLoader(getActivity());
        switch (id) {
            case 0:
                cursorLoader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (suggestions) {
                    // Reads suggestedSelection at creation time, which is why loader 0 is
                    // restarted rather than reused once the clause is built.
                    cursorLoader.setSelection(suggestedSelection);
                }
                // Sorts by the negated date_added column, so larger values come first.
                cursorLoader.setSortOrder("-date_added");
                break;
            case 1:
                // Queries the suggested-photo table, projecting only the imageId column.
                cursorLoader.setUri(BundleContentProvider.getNotifyUri(SuggestedPhoto.class, false));
                cursorLoader.setProjection(new String[]{"imageId"});
                // Limits the rows to unread suggestions of this bundle.
                cursorLoader.setSelection("localBundleId = " + bundle._id + " and read is null");
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 0) {
            // Confusing yes, but we actually already have the selected photos for this suggestion set at this moment
            // so we run through the media store this second time to fetch media images for those photos
            // and select all the pictures in the grid
            if (mLoading.getVisibility() == View.VISIBLE) {
                // Fades the spinner only while it is visible; the listener then removes it, so
                // later reloads skip the fade.
                ViewCompat.animate(mLoading).alpha(0).setListener(new PhotoPickerFragment$6(this));
            }
            // Hands the new cursor to the adapter before any selection work, so selected positions
            // refer to these rows.
            photoAdapter.swapCursor(data);
            if (selectAllPhotos) {
                // Rewinds before listing because the cursor may already have been moved, so the
                // list starts at row 0 and index i matches cursor position i.
                data.moveToPosition(-1);
                ArrayList<Photo> selectedPhotos;
                int[] selections;
                Cupboard cupboard = new Cupboard();
                cupboard.register(PhotoPickerFragment$MediaImage.class);
                List<PhotoPickerFragment$MediaImage> mediaImages = cupboard.withCursor(data).list(PhotoPickerFragment$MediaImage.class);
                selectedPhotos = new ArrayList<>(mediaImages.size());
                // Every row is selected, so selections is simply 0 to n-1; with three matching
                // images it is {0, 1, 2}.
                selections = new int[mediaImages.size()];
                for (int i = 0; i < mediaImages.size(); i++) {
                    PhotoPickerFragment$MediaImage image = mediaImages.get(i);
                    selections[i] = i;
                    Photo photo = new Photo();
                    photo.localUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image._id);
                    photo.latitude = image.latitude;
                    photo.longitude = image.longitude;
                    photo.date = image.datetaken;
                    photo.orientation = image.orientation;
                    photo.localIdentifier = MediaStoreUtil.encodeKey(image._id, image.datetaken, image.bucket_id);
                    selectedPhotos.add(photo);
                }

                photoAdapter.restoreSelection(selectedPhotos, selections);
                // Mirrors the selection into the field that the bottom bar's pre-draw check reads.
                this.selectedPhotos = new ArrayList<>(selectedPhotos);
                // Cleared so later deliveries of loader 0, such as after the media store changes,
                // keep the user's edits.
                selectAllPhotos = false;
                mBottomBar.animate().cancel();
                mBottomBar.animate().setDuration(75).translationY(0);
            }
        } else if (loader.getId() == 1) {
            // Rewinds so the iteration covers every suggested row.
            data.moveToPosition(-1);
            StringBuilder sb = new StringBuilder("_id in (");
            Cupboard cupboard = CupboardFactory.cupboard();
            Iterable<SuggestedPhoto> suggestions = cupboard.withCursor(data).iterate(SuggestedPhoto.class);
            for (SuggestedPhoto suggestion : suggestions) {
                // Each id is followed by a comma: ids 5 and 9 give "_id in (5,9,".
                sb.append(suggestion.imageId).append(",");
            }
            // Drops the trailing comma, giving "_id in (5,9)".
            sb.setLength(sb.length() - 1);
            suggestedSelection = sb.append(")").toString();
            // With no rows the trim removed the opening parenthesis instead, so the clause is
            // replaced by one that matches no image.
            if (data.getCount() == 0) {
                Log.w("PhotoPickerFragment", "No suggestions");
                suggestedSelection = "1=0";
            }
            // The next media store load will select every matching image.
            selectAllPhotos = true;
            // Restarts rather than inits so loader 0 is recreated with the new clause, then drops
            // loader 1 so it delivers no more results.
            getLoaderManager().restartLoader(0, null, this);
            getLoaderManager().destroyLoader(1);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // no-op
    }

    final void confirmSelection() {
        // Takes a snapshot of the current adapter selection and also keeps it in the field.
        selectedPhotos = new ArrayList<>(photoAdapter.getSelectedPhotos());
        getContract().onPhotosSelected(selectedPhotos);
    }

    final PhotoPickerFragment$PhotoPickerFragmentContract getContract() {
        // Throws ClassCastException if the host activity does not implement the contract.
        return (PhotoPickerFragment$PhotoPickerFragmentContract) getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.photo_picker, menu);
        skipItem = menu.findItem(R.id.menu_skip);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Skip is offered only while nothing is selected; tap handling invalidates the menu
        // whenever that flips.
        skipItem.setVisible(photoAdapter.getSelectedPhotos().isEmpty());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean couldHandle = true;
        switch (item.getItemId()) {
            case R.id.menu_skip:
                // The skip item reports an empty selection to the host.
                getContract().onPhotosSelected(new ArrayList<Photo>());
                break;
            default:
                // Other items fall through to the parent's handling.
                couldHandle = super.onOptionsItemSelected(item);
        }
        return couldHandle;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_pick_photos;
    }

}
