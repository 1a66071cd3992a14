package co.torletro.share;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import co.torletro.BaseActivity;
import co.torletro.account.Accounts;
import co.torletro.api.model.Photo;
import co.torletro.api.model.User;
import co.torletro.bundles.EditBundleTitleFragment$EditBundleTitleFragmentContract;
import co.torletro.bundles.EditBundleTitleFragmentBuilder;
import co.torletro.content.CupboardContentProvider;
import co.torletro.sync.SyncHelper;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Receives images shared from other apps (SEND and SEND_MULTIPLE of image/*). The user picks a
 * bundle, or names a new one, and the images are stored in it as new photos for the sync to
 * upload.
 */
public class ShareActivity extends BaseActivity implements BundleListDialogFragment.BundleListDialogFragmentContract,
		ProcessSharedImagesFragment.ProcessSharedImagesFragmentContract, EditBundleTitleFragment$EditBundleTitleFragmentContract,
		FragmentManager.OnBackStackChangedListener {
	ArrayList<Uri> imageUris;
	/**
	 * Set once the images are on their way into a bundle.
	 */
	boolean processing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageUris = getImageUris(getIntent());
		// The listener goes on before any dialog is shown, so the title dialog's closing is always
		// seen in onBackStackChanged.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		// After a restore the fragment manager brings back whichever dialog was showing.
		if (savedInstanceState == null) {
			new BundleListDialogFragment().show(getSupportFragmentManager(), null);
		}
	}

	/**
	 * SEND_MULTIPLE carries a list under EXTRA_STREAM and SEND a single Uri. The single one is
	 * wrapped in a one-element list, so both reach the processing fragment in the same form.
	 */
	static ArrayList<Uri> getImageUris(Intent intent) {
		if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
			return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		}
		ArrayList<Uri> uris = new ArrayList<Uri>(1);
		uris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
		return uris;
	}

	@Override
	public void onBundleSelected(co.torletro.api.model.Bundle bundle) {
		processImages(bundle);
	}

	@Override
	public void onNewBundleRequested() {
		// The title dialog goes on the back stack, so its closing shows in onBackStackChanged.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack(null);
		new EditBundleTitleFragmentBuilder().build().show(transaction, null);
	}

	@Override
	public void onDismissed() {
		finish();
	}

	@Override
	public void onBackStackChanged() {
		// The title dialog closed without a title: there is no bundle for the images.
		if (!processing && getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		}
	}

	@Override
	public void saveTitle(String title) {
		co.torletro.api.model.Bundle bundle = new co.torletro.api.model.Bundle();
		// A new bundle as the bundle list makes one: marked for sync, with the current user as its
		// only contributor and administrator, and no photos yet. It is stored here, so that the
		// photos have a local bundle to go in.
		bundle.syncStatus = 1;
		bundle.title = title;
		bundle.contributors = new ArrayList<User>(1);

		User user = Accounts.getCurrentUser(this);
		user.role = "administrator";
		bundle.contributors.add(user);

		bundle.photos = 0;

		Uri uri = CupboardFactory.cupboard().withContext(this).put(CupboardContentProvider.getContentUri(co.torletro.api.model.Bundle.class), bundle);
		// The provider's insert URI ends in the new row's local id. The photos are stored against
		// that id.
		bundle._id = ContentUris.parseId(uri);
		processImages(bundle);
	}

	private void processImages(co.torletro.api.model.Bundle bundle) {
		// This is set before the processing fragment is added. The back stack empties as the title
		// dialog closes after a save, and the flag keeps that from finishing the activity.
		processing = true;
		getSupportFragmentManager().beginTransaction()
				.add(ProcessSharedImagesFragmentBuilder.newInstance(bundle, imageUris), null)
				.commit();
	}

	@Override
	public void onPhotosProcessed(co.torletro.api.model.Bundle bundle, List<Photo> photos) {
		// The photos are stored; the sync uploads them and their originals.
		SyncHelper.requestSync(this, true, true);
		finish();
	}
}
