/*
 * Shows a bundle's photos in a three-column grid and reports the one the user taps. The bundle is
 * read from the fragment arguments in onCreate. Once the activity exists, a CursorLoader queries
 * that bundle's photos that have no delete date, and each result either swaps into the adapter or
 * switches to the empty view. The adapter turns cursor rows into Photo objects through Cupboard,
 * and each holder loads a thumbnail with Picasso, either from the local content provider or from a
 * remote URL. A tap resolves that row's Photo and hands it to the hosting activity through the
 * contract.
 */
package co.torletro.photos;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.animation.ImageAnimateInTarget;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;
import co.torletro.content.BundleContentProvider;
import co.torletro.content.CupboardContentProvider;
import co.torletro.util.ImageUtil;
import co.torletro.widget.OnItemClickListener;

import com.squareup.picasso.Picasso;

import nl.qbusict.cupboard.CupboardFactory;

public class BundlePhotoPickerFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks<Cursor> {

  /**
   * Assigned by the builder's injectArguments during onCreate and read when the loader builds its
   * selection.
   */
  Bundle bundle;

  @InjectView(android.R.id.list) RecyclerView mRecyclerView;
  @InjectView(android.R.id.empty) View mEmpty;

  /**
   * Created with the fragment instance, so a recreated view reattaches the same adapter and its
   * current cursor.
   */
  PhotoAdapter adapter = new PhotoAdapter();

  public BundlePhotoPickerFragment() {
    super(R.layout.fragment_pick_bundle_photo);
  }

  @Override public void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run before onCreateLoader, which reads bundle._id. Missing arguments throw here.
    BundlePhotoPickerFragmentBuilder.injectArguments(this);
  }

  @Override public void onViewCreated(View view, @Nullable android.os.Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Three columns matches the width / 3 square size that bindPhoto uses for local thumbnails.
    final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setLayoutManager(gridLayoutManager);

    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(int position, View view) {
        // The position indexes the adapter's current cursor, which getPhoto moves to that row.
        Photo photo = adapter.getPhoto(position);
        getContract().onPhotoPicked(photo);
      }
    });
  }

  @Override public void onActivityCreated(@Nullable android.os.Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Loader id 0 is the only loader here. initLoader reuses an existing loader across
    // configuration changes instead of querying again.
    getLoaderManager().initLoader(0, null, this);
  }

  @Override public Loader<Cursor> onCreateLoader(int id, android.os.Bundle args) {
    CursorLoader loader = new CursorLoader(getActivity());

    loader.setUri(BundleContentProvider.getNotifyUri(Photo.class, false));

    // This is raw SQL built from the numeric id. For example, _id 42 gives "localBundleId = 42 and
    // deleteDate is null".
    loader.setSelection("localBundleId = " + bundle._id + " and deleteDate is null");
    loader.setSortOrder("-date");

    return loader;
  }

  @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // An empty result hides the list and fades the empty view in from transparent. The adapter
    // cursor is not swapped in this case; a later result with photos shows the list again.
    if (data.getCount() == 0) {
      mRecyclerView.setVisibility(View.GONE);
      mEmpty.setVisibility(View.VISIBLE);

      mEmpty.setAlpha(0);
      mEmpty.animate().alpha(1);
    } else {
      mRecyclerView.setVisibility(View.VISIBLE);
      mEmpty.setVisibility(View.GONE);
      adapter.swapCursor(data);
    }
  }

  @Override public void onLoaderReset(Loader<Cursor> loader) {
    // Dropping the cursor reference stops the adapter from reading a cursor the loader is about to
    // close.
    adapter.swapCursor(null);
  }

  final BundlePhotoPickerFragmentContract getContract() {
    // This throws ClassCastException if the host activity does not implement the contract.
    return (BundlePhotoPickerFragmentContract) getActivity();
  }

  static class PhotoAdapter extends co.torletro.widget.CursorAdapter<PhotoViewHolder> {

    public PhotoAdapter() {
    }

    @Override
    public void bindHolder(PhotoViewHolder viewHolder, int position, Cursor cursor) {
      // Cupboard reads the cursor's current row into a Photo.
      viewHolder.bindPhoto(CupboardFactory.cupboard().withCursor(cursor).get(Photo.class));
      // A new listener is attached on each bind, so a recycled item view reports the position it
      // is now showing.
      viewHolder.itemView.setOnClickListener(createClickListener(position));
    }

    @Override
    public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
      return PhotoViewHolder.create(parent);
    }

    public Photo getPhoto(int position) {
      // This moves the shared cursor so Cupboard reads that row. The position must lie within the
      // cursor's count.
      cursor.moveToPosition(position);

      return CupboardFactory.cupboard().withCursor(cursor).get(Photo.class);
    }
  }

  static class PhotoViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.bundle_photo) ImageView mPhoto;

    private final Context context;

    public static PhotoViewHolder create(ViewGroup parent) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_bundle_photo, parent, false);
      return new PhotoViewHolder(view);
    }

    public PhotoViewHolder(View itemView) {
      super(itemView);
      ButterKnife.inject(this, itemView);

      // The application context lets this holder and its Picasso loads avoid keeping a reference
      // to the activity.
      this.context = itemView.getContext().getApplicationContext();

      ((FrameLayout) itemView)
          .setForeground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bundle_item, null));
    }

    public void bindPhoto(Photo photo) {
      String thumbnailSrc;
      if (photo.localUri != null) {
        Uri uri = CupboardContentProvider.getContentUri(Photo.class);
        // Local photos load through the provider's content URI with the row _id appended. For
        // example, _id 7 appends "/7".
        Uri photoUri = ContentUris.withAppendedId(uri, photo._id);

        thumbnailSrc = photoUri.toString();
      } else {
        thumbnailSrc = photo.sizes.thumbnail.url;
      }

      // Image loading below happens only when updateTag returns true for this source.
      boolean changed = ImageUtil.updateTag(mPhoto, thumbnailSrc);

      if (changed) {
        // Clearing the drawable stops a recycled holder from showing the previous photo while the
        // new one loads.
        mPhoto.setImageDrawable(null);
        if (photo.localUri != null) {
          // local photos are scaled down to the width of one grid column
          int size = context.getResources().getDisplayMetrics().widthPixels / 3;

          // On a screen 1080 pixels wide the size is 360, so the image is resized to 360×360 and
          // center-cropped.
          Picasso.with(context)
              .load(thumbnailSrc)
              .noFade()
              .tag(this)
              .resize(size, size)
              .centerCrop()
              .into(new ImageAnimateInTarget(mPhoto));
        } else {
          // Remote thumbnails are loaded at the size served by their URL, with no resize.
          Picasso.with(context)
              .load(thumbnailSrc)
              .noFade()
              .tag(this)
              .into(new ImageAnimateInTarget(mPhoto));
        }
      }
    }
  }

  /**
   * The hosting activity must implement this, because getContract casts the activity to it.
   */
  public interface BundlePhotoPickerFragmentContract {

    void onPhotoPicked(Photo photo);
  }
}
