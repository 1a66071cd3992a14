package co.torletro.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import co.torletro.Host;
import co.torletro.R;
import co.torletro.api.BundleService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;
import co.torletro.content.CupboardContentProvider;
import co.torletro.photos.DeviceImages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.qbusict.cupboard.CupboardFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Images shared from another app land in a bundle and the sync uploads them. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Public so JUnit applies it; each test instance gets its own server rule.
     */
    @Rule public Host.Server server = new Host.Server();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Calls to the server made directly by the tests, separate from the sync's own uploads.
     */
    private final BundleService service = BundleService$Factory.getService();
    private DeviceImages images;

    @Before
    public void setUpDevice() {
        // @Before runs before each test, so every test starts with a new media provider and a
        // Wi-Fi connection.
        images = Robolectric.setupContentProvider(DeviceImages.class, "media");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi means the default setting, which the settings screen shows as Only on Wi-Fi, lets
        // the sync upload originals.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds the media URI for an id, under the authority DeviceImages was registered with.
     */
    private static Uri image(int id) {
        return Uri.parse("content://media/external/images/media/" + id);
    }

    /** The bundle dialog's list, once it shows the given number of rows. */
    private static ListView bundleList(int rows) throws Exception {
        // Matches only once the newest dialog is the support AlertDialog and its list holds
        // exactly rows entries, so the test never reads a list that is still empty or stale.
        Host.waitFor("the bundle list", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == rows);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void click(ListView list, int position) {
        // The row view is built from the adapter so that listeners reading the clicked view get a
        // real one, and the adapter's id is passed for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** The provider copies the originals in the background, then marks the photos for the sync. */
    private void waitForCopies(int photos) throws Exception {
        // Counts Photo rows whose syncStatus is 1 and needs exactly photos of them; a raw SQL
        // selection on the Photo table.
        Host.waitFor("the originals copied", () -> CupboardFactory.cupboard().withContext(context)
                .query(CupboardContentProvider.getContentUri(Photo.class), Photo.class)
                .withSelection("syncStatus = 1").list().size() == photos);
    }

    /** The bytes at a URL, as a string that compares them. */
    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            // ISO-8859-1 maps each byte to one char, so two strings are equal only when the bytes
            // are equal, and the results can be kept in a HashSet.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void twoSharedImagesLandInAChosenBundle() throws Exception {
        // Two images with different contents, so the uploaded originals can be told apart by their
        // bytes.
        File first = images.add(context.getCacheDir(), 0xFF0000, 1000);
        File second = images.add(context.getCacheDir(), 0x0000FF, 2000);
        Host.signUp(context, "Ann", "ann@example.com");
        long bundleId = service.createBundle("Trip").bundle.id;
        // This sync brings the bundle just created on the server down to the device, so the share
        // dialog can list it.
        Host.sync(context);

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(image(1), image(2))));
        // MATCH_DEFAULT_ONLY resolves the way an app chooser would, checking the manifest sends
        // multi-image shares here.
        assertEquals(ShareActivity.class.getName(), context.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        // Two rows: the synced bundle at 0 and one more; the next test shows that with no bundles
        // a single row remains, and it starts a new bundle.
        ListView list = bundleList(2);
        assertEquals("Trip", ((Bundle) list.getAdapter().getItem(0)).title);
        click(list, 0);
        // turned while the images are processed: each is stored once
        controller.recreate();
        // After recreate, controller.get() returns the new instance, and that is the one that must
        // finish.
        Host.waitFor("the photos stored", controller.get()::isFinishing);
        waitForCopies(2);
        // Exactly two local photos after the recreation shows each shared image was stored once,
        // not once per activity instance.
        assertEquals(2, CupboardFactory.cupboard().withContext(context)
                .query(CupboardContentProvider.getContentUri(Photo.class), Photo.class).list().size());
        Host.sync(context);

        List<Photo> photos = service.getPhotos(bundleId).photos;
        assertEquals(2, photos.size());
        Set<String> originals = new HashSet<String>();
        for (Photo photo : photos) {
            // Each photo's default-size URL is read as bytes and collected, so the comparison
            // below does not depend on upload order.
            originals.add(read(new URL(photo.sizes.defaultSize.url)));
            assertEquals(Integer.valueOf(90), photo.orientation);
            assertEquals(52.0, photo.latitude, 0);
        }
        // Set equality matches the uploaded originals to the two source files in either order.
        assertEquals(new HashSet<String>(Arrays.asList(read(first.toURI().toURL()), read(second.toURI().toURL()))),
                originals);
    }

    @Test
    public void aSharedImageCanStartANewBundle() throws Exception {
        images.add(context.getCacheDir(), 0xFF0000, 1000);
        Host.signUp(context, "Ann", "ann@example.com");
        // A single share sends one URI as EXTRA_STREAM, not a list.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, image(1));
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // With no bundles synced yet the dialog has one row, and clicking it opens the title
        // dialog.
        click(bundleList(1), 0);
        // The field check and isShowing together keep the test from acting on the earlier bundle
        // dialog while it is still the latest one.
        Host.waitFor("the title dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.title) != null
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText("Beach");
        // The positive button takes the typed title; the asserts after the sync find a bundle
        // named Beach holding the one photo.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("the photo stored", activity::isFinishing);
        waitForCopies(1);
        Host.sync(context);

        List<Bundle> bundles = service.getTransactions(0).insertions.bundles;
        assertEquals(1, bundles.size());
        assertEquals("Beach", bundles.get(0).title);
        assertEquals(1, service.getPhotos(bundles.get(0).id).photos.size());
    }
}
