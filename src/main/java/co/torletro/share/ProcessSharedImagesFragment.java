/*
 * Turns a list of shared image URIs into Photo records on a background task and hands them to the
 * host activity. onCreate reads the arguments set by ProcessSharedImagesFragmentBuilder and starts
 * the task at once. For media-store URIs the task reads date, location, orientation and bucket
 * from the store; for any other URI it fills defaults. When a target bundle is given, the photos
 * are also inserted through the content provider in one batch before delivery. The host must
 * implement ProcessSharedImagesFragmentContract.
 */
package co.torletro.share;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import co.torletro.account.Accounts;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;
import co.torletro.content.CupboardContentProvider;
import co.torletro.util.MediaStoreUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.littlerobots.squadleader.Keep;
import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.annotation.Column;

/**
 * Handles the processing of shared images in the background and delivers the resulting photos
 * to the hosting activity.
 */
public class ProcessSharedImagesFragment extends Fragment {

	/**
	 * Target bundle; may be null, in which case the photos are built but not stored.
	 */
	Bundle bundle;
	ArrayList<Uri> imageUris;

	private ProcessTask task;

	public ProcessSharedImagesFragment() {
		// Keeps the instance across configuration changes so the running task can still deliver
		// its result.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before startProcessing, which reads bundle and imageUris.
		ProcessSharedImagesFragmentBuilder.injectArguments(this);
		startProcessing();
	}

	private void startProcessing() {
		// The task keeps only the application context, so it holds no reference to an activity
		// that may be recreated.
		task = new ProcessTask(getActivity().getApplicationContext(), bundle != null ? bundle._id : null) {
			@Override
			protected void onPostExecute(List<Photo> photos) {
				super.onPostExecute(photos);
				ProcessSharedImagesFragment.this.deliverPhotos(photos);
			}
		};
		task.execute(imageUris);
	}

	private void deliverPhotos(List<Photo> processedImages) {
		FragmentActivity activity = getActivity();
		// The result is dropped if the fragment is detached when the task finishes.
		if (activity != null) ((ProcessSharedImagesFragmentContract) activity).onPhotosProcessed(bundle, processedImages);
	}

	public interface ProcessSharedImagesFragmentContract {
		void onPhotosProcessed(Bundle bundle, List<Photo> photos);
	}


	/**
	 * Takes the URI lists as varargs but processes only the first list.
	 */
	static class ProcessTask extends AsyncTask<List<Uri>, Void, List<Photo>> {
		private final Context context;
		private final Long bundleId;

		public ProcessTask(Context context, Long bundleId) {
			this.context = context.getApplicationContext();
			this.bundleId = bundleId;
		}

		@Override
		protected List<Photo> doInBackground(List<Uri>... imageLists) {
			long currentUserId = Accounts.getCurrentUser(context).id;
			// A separate annotation-aware Cupboard instance, so SharedImage maps through its
			// @Column names to media-store columns; the global instance is still used for Photo.
			final Cupboard cupboard = new CupboardBuilder().useAnnotations().build();
			cupboard.register(SharedImage.class);
			final List<Uri> imageUris = imageLists[0];
			final List<Photo> processedImages = new ArrayList<Photo>(imageUris.size());
			for (Uri imageUri : imageUris) {
				context.grantUriPermission(context.getPackageName(), imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
				SharedImage queryResult = null;
				// Only URIs under the media store's external or internal image tables are queried;
				// other URIs get an empty SharedImage whose fields are all null.
				if (imageUri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) ||
						imageUri.toString().startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString())) {
					queryResult = cupboard.withContext(context)
							.query(imageUri, SharedImage.class)
							.get();
				}
				if (queryResult == null) {
					queryResult = new SharedImage();
				}

				// round down to nearest second
				if (queryResult.date == null) {
					// Drops the milliseconds: for example, 1234567 ms becomes 1234 s and then
					// 1234000 ms.
					queryResult.date = new Date((System.currentTimeMillis() / 1000) * 1000);
				}

				final Photo photo = new Photo();
				photo.localBundleId = bundleId;
				photo.localUri = imageUri;
				photo.latitude = queryResult.latitude;
				photo.longitude = queryResult.longitude;
				photo.orientation = queryResult.orientation;
				photo.userId = currentUserId;
				photo.syncStatus = 1;
				photo.date = queryResult.date;
				// The local identifier needs both the row id and the bucket, so it is set only for
				// media-store rows that returned both.
				if (queryResult._id != null && queryResult.bucketId != null) {
					photo.localIdentifier = MediaStoreUtil.encodeKey(queryResult._id, queryResult.date, queryResult.bucketId);
				}
				processedImages.add(photo);
			}

			if (bundleId != null) {
				// All inserts are collected as operations and applied in one batch; any failure is
				// rethrown unchecked, so the task delivers no result.
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(processedImages.size());
				for (Photo photo : processedImages) {
					CupboardFactory.cupboard().withOperations(operations).put(CupboardContentProvider.getContentUri(Photo.class), Photo.class, photo);
				}
				try {
					context.getContentResolver().applyBatch("co.torletro.provider", operations);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			return processedImages;
		}
	}


	@Keep
	public static class SharedImage {
		@Column("datetaken")
		public Date date;
		@Column("longitude")
		public Double longitude;
		@Column("latitude")
		public Double latitude;
		@Column("orientation")
		public Integer orientation;
		@Column("bucket_id")
		public String bucketId;
		Long _id;
	}
}
