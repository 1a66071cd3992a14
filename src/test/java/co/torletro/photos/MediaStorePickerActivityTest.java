/*
 * Runs the photo picker against DeviceImages. One test picks two of three device photos from a
 * bundle's detail screen, hands the result back and checks that the server ends up with exactly
 * those originals. The other opens the picker in suggestion mode with two stored suggestions and
 * checks that a deselection survives a recreate. Both use the server rule, a temporary folder for
 * the JPEGs, and Host.waitFor, since the grid fills asynchronously.
 */
package co.torletro.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import co.torletro.Host;
import co.torletro.R;
import co.torletro.api.BundleService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;
import co.torletro.bundles.BundleDetailActivity;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.SuggestedPhoto;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.qbusict.cupboard.CupboardFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Two of the device's photos are picked into a bundle and reach the server. */
@RunWith(RobolectricTestRunner.class)
public class MediaStorePickerActivityTest {
    @Rule public Host.Server server = new Host.Server();
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final BundleService service = BundleService$Factory.getService();

    /**
     * Counts the grid's child views, header included, not the adapter's items.
     */
    private static int gridCount(Activity activity) throws Exception {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.photo_grid);
        return grid.getChildCount();
    }

    /** The bytes of a stream, as a string that compares them. */
    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            // ISO-8859-1 maps each byte to one char, so two strings are equal exactly when their
            // bytes are.
            return new String(stream.readAllBytes(), "ISO-8859-1");
        }
    }

    @Test
    public void pickTwoDevicePhotosIntoABundle() throws Exception {
        DeviceImages images = Robolectric.setupContentProvider(DeviceImages.class, "media");
        long now = System.currentTimeMillis();
        // Three images a second apart: red oldest, then green, then blue newest, with row ids 1, 2
        // and 3.
        File red = images.add(folder.getRoot(), 0xFF0000, now - 3000);
        images.add(folder.getRoot(), 0x00FF00, now - 2000);
        File blue = images.add(folder.getRoot(), 0x0000FF, now - 1000);
        // The device is on Wi-Fi, so the originals go up (the default setting).
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Signing up, creating a bundle on the server and syncing puts the bundle in the local
        // database, where the detail screen's intent takes it from.
        Host.signUp(context, "Ann", "ann@example.com");
        long bundleId = service.createBundle("Trip").bundle.id;
        Host.sync(context);
        Bundle bundle = CupboardFactory.cupboard().withContext(context)
                .query(CupboardContentProvider.getContentUri(Bundle.class), Bundle.class).get();

        BundleDetailActivity detail = Robolectric.buildActivity(BundleDetailActivity.class,
                new Intent(context, BundleDetailActivity.class).putExtra("bundle", bundle)).setup().get();
        // The add-photos menu starts the picker; that same intent is handed back with the result
        // below.
        shadowOf(detail).clickMenuItem(R.id.menu_add_photos);
        Intent pick = shadowOf(detail).getNextStartedActivity();
        MediaStorePickerActivity picker = Robolectric.buildActivity(MediaStorePickerActivity.class, pick)
                .setup().get();
        // A header row, then the three images, newest first.
        Host.waitFor("the device's photos", () -> gridCount(picker) == 4);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.photo_grid);
        // With the header at 0 and newest first, child 1 is blue and child 3 is red; green, at 2,
        // is left out.
        grid.getChildAt(1).performClick();
        grid.getChildAt(3).performClick();
        picker.findViewById(R.id.photo_add_photos).performClick();
        // Confirming must finish the picker with RESULT_OK and a photos list of two.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        List<Photo> picked = result.getParcelableArrayListExtra("photos");
        assertEquals(2, picked.size());

        // The result goes to the detail screen, which stores the photos; the wait below polls
        // until both rows have syncStatus 1 before the sync runs.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, result);
        // Stored, and marked for the sync once the provider has copied their originals.
        Host.waitFor("two photo rows", () -> CupboardFactory.cupboard().withContext(context)
                .query(CupboardContentProvider.getContentUri(Photo.class), Photo.class)
                .withSelection("syncStatus = 1").list().size() == 2);
        Host.sync(context);
        List<Photo> onServer = service.getPhotos(bundleId).photos;
        assertEquals(2, onServer.size());
        // Newest first on the device: the blue one and the red one, with their originals.
        Set<String> originals = new HashSet<>();
        for (Photo photo : onServer) {
            // Each photo's default-size URL is fetched and its bytes compared with the files on
            // disk; sets are compared because the server's order is not checked.
            originals.add(read(new URL(photo.sizes.defaultSize.url).openStream()));
        }
        assertEquals(new HashSet<>(Arrays.asList(read(new FileInputStream(red)), read(new FileInputStream(blue)))),
                originals);
    }

    @Test
    public void suggestedPhotosComeSelected() throws Exception {
        DeviceImages images = Robolectric.setupContentProvider(DeviceImages.class, "media");
        for (int i = 1; i <= 3; i++) {
            // Colours 0x111111, 0x222222 and 0x333333 taken at 1000, 2000 and 3000 ms; ids 1 to 3,
            // so id 3 is newest.
            images.add(folder.getRoot(), 0x111111 * i, 1000L * i);
        }
        Host.signUp(context, "Ann", "ann@example.com");
        Bundle bundle = new Bundle();
        bundle.title = "Trip";
        bundle._id = ContentUris.parseId(CupboardFactory.cupboard().withContext(context)
                .put(CupboardContentProvider.getContentUri(Bundle.class), bundle));
        // Images 1 and 3 are stored as suggestions for this local bundle; with a header row, as in
        // the other test, the grid is then awaited at three children.
        for (long imageId : new long[]{1, 3}) {
            SuggestedPhoto suggestion = new SuggestedPhoto();
            suggestion.imageId = imageId;
            suggestion.localBundleId = bundle._id;
            CupboardFactory.cupboard().withContext(context)
                    .put(CupboardContentProvider.getContentUri(SuggestedPhoto.class), suggestion);
        }

        // As the detail screen's suggestion banner opens it.
        ActivityController<MediaStorePickerActivity> controller = Robolectric.buildActivity(MediaStorePickerActivity.class,
                new Intent(context, MediaStorePickerActivity.class).putExtra("suggestions", true)
                        .putExtra("bundle", bundle)).setup();
        Host.waitFor("the suggested photos", () -> gridCount(controller.get()) == 3);
        // The newest is taken out of the selection, which a recreated screen keeps.
        ((RecyclerView) controller.get().findViewById(R.id.photo_grid)).getChildAt(1).performClick();
        // Clicking child 1, the newest suggestion, deselects it; recreate destroys and rebuilds
        // the activity, and the picker must keep that choice, so only image 1 comes back.
        controller.recreate();
        MediaStorePickerActivity picker = controller.get();
        Host.waitFor("the suggested photos again", () -> gridCount(picker) == 3);
        picker.findViewById(R.id.photo_add_photos).performClick();
        List<Photo> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("photos");
        assertEquals(1, picked.size());
        // The picked photo's localUri is the item URI that DeviceImages.query resolves by id.
        assertEquals("content://media/external/images/media/1", picked.get(0).localUri.toString());
    }
}
