package co.torletro.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Images shared from another app land in a bundle and the sync uploads them. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Rule public Host.Server server = new Host.Server();

    private final Context context = RuntimeEnvironment.getApplication();
    private final BundleService service = BundleService$Factory.getService();

    /** The device's MediaStore, holding two images the test made. */
    public static class MediaImages extends ContentProvider {
        static final String[] IMAGES = {"first image", "second image"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            long id = ContentUris.parseId(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "datetaken", "latitude", "longitude",
                    "orientation", "bucket_id"});
            cursor.addRow(new Object[]{id, 1400000000000L + id, 52.0 + id, 4.5, 90, "camera"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(IMAGES[(int) ContentUris.parseId(uri) - 1].getBytes());
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUpDevice() {
        Robolectric.setupContentProvider(MediaImages.class, "media");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static Uri image(int id) {
        return Uri.parse("content://media/external/images/media/" + id);
    }

    /** The bundle dialog's list, once it shows the given number of rows. */
    private static ListView bundleList(int rows) throws Exception {
        Host.waitFor("the bundle list", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == rows);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** The provider copies the originals in the background, then marks the photos for the sync. */
    private void waitForCopies(int photos) throws Exception {
        Host.waitFor("the originals copied", () -> CupboardFactory.cupboard().withContext(context)
                .query(CupboardContentProvider.getContentUri(Photo.class), Photo.class)
                .withSelection("syncStatus = 1").list().size() == photos);
    }

    private static String read(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString();
    }

    @Test
    public void twoSharedImagesLandInAChosenBundle() throws Exception {
        Host.signUp(context, "Ann", "ann@example.com");
        long bundleId = service.createBundle("Trip").bundle.id;
        Host.sync(context);

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(image(1), image(2))));
        assertEquals(ShareActivity.class.getName(), context.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ListView list = bundleList(2);
        assertEquals("Trip", ((Bundle) list.getAdapter().getItem(0)).title);
        click(list, 0);
        Host.waitFor("the photos stored", activity::isFinishing);
        waitForCopies(2);
        Host.sync(context);

        List<Photo> photos = service.getPhotos(bundleId).photos;
        assertEquals(2, photos.size());
        Set<String> originals = new HashSet<String>();
        for (Photo photo : photos) {
            originals.add(read(photo.sizes.defaultSize.url));
            assertEquals(Integer.valueOf(90), photo.orientation);
            assertTrue(photo.latitude == 53.0 || photo.latitude == 54.0);
        }
        assertEquals(new HashSet<String>(Arrays.asList(MediaImages.IMAGES)), originals);
    }

    @Test
    public void aSharedImageCanStartANewBundle() throws Exception {
        Host.signUp(context, "Ann", "ann@example.com");
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, image(1));
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        click(bundleList(1), 0);
        Host.waitFor("the title dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.title) != null
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText("Beach");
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
