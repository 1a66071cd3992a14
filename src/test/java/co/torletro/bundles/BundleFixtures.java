/*
 * Builds starting data for the bundle tests. storeBundle and storePhoto write rows straight
 * through Cupboard into CupboardContentProvider and return them with their local _id set.
 * serverBundle creates a bundle with uploaded photos through the API as the signed-in user, so it
 * runs after Host.signUp. storeServerBundle writes that server copy through BundleContentProvider
 * and reads it back from CupboardContentProvider.
 */
package co.torletro.bundles;

import android.content.ContentUris;
import android.content.Context;

import co.torletro.api.BundleService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;
import co.torletro.api.model.User;
import co.torletro.content.BundleContentProvider;
import co.torletro.content.CupboardContentProvider;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.imageio.ImageIO;

import nl.qbusict.cupboard.CupboardFactory;

import retrofit.mime.TypedByteArray;

/** Rows the bundle screens' tests start from, stored through the app's provider. */
final class BundleFixtures {
    private BundleFixtures() {
    }

    /**
     * Changes the passed user in place to the administrator role and makes that user the sole
     * contributor. No server id is set here, so the row exists only on the device.
     */
    static Bundle storeBundle(Context context, String title, User user, int photos, long updatedAt) {
        Bundle bundle = new Bundle();
        bundle.title = title;
        bundle.photos = photos;
        bundle.updatedAt = new Date(updatedAt);
        bundle.contributors = new ArrayList<User>();
        user.role = "administrator";
        bundle.contributors.add(user);
        // The insert returns the new row's uri, and parseId takes its last segment as the _id.
        bundle._id = ContentUris.parseId(CupboardFactory.cupboard().withContext(context)
                .put(CupboardContentProvider.getContentUri(Bundle.class), bundle));
        return bundle;
    }

    static Photo storePhoto(Context context, Bundle bundle, boolean isNew) {
        Photo photo = new Photo();
        // The photo is tied to the bundle by both the local _id and the bundle's server id.
        photo.localBundleId = bundle._id;
        photo.bundleId = bundle.id;
        photo.date = new Date();
        photo.isNew = isNew;
        photo._id = ContentUris.parseId(CupboardFactory.cupboard().withContext(context)
                .put(CupboardContentProvider.getContentUri(Photo.class), photo));
        return photo;
    }

    /**
     * A bundle made on the server by the signed-in user (as on another device), with photos of
     * uploaded originals; the server's copy of it.
     */
    static Bundle serverBundle(String title, int photos) throws IOException {
        BundleService service = BundleService$Factory.getService();
        long id = service.createBundle(title).bundle.id;
        // An 8 by 8 RGB image, all black since a new BufferedImage is zeroed, is encoded once as
        // PNG; every photo uploads the same bytes.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        for (int i = 0; i < photos; i++) {
            // Taken times step back one minute per photo, so Photo 0 is the newest and Photo 1 is
            // one minute older.
            Photo photo = service.createPhoto(id, System.currentTimeMillis() - i * 60000L, "Photo " + i, null, null, null).photo;
            service.uploadOriginal(photo.id, new TypedByteArray("image/png", png.toByteArray()));
        }
        // Returns the first bundle inserted since transaction 0, which is this one when it is the
        // account's only bundle.
        return service.getTransactions(0).insertions.bundles.get(0);
    }

    /** Stores the server's copy of a bundle as the sync does (sync/bundle), which marks its photos pending. */
    static Bundle storeServerBundle(Context context, Bundle bundle) {
        // The write goes through BundleContentProvider's uri, the path the sync uses. The row is
        // read back through CupboardContentProvider by its new id, so the caller gets the fields
        // as stored.
        long localId = ContentUris.parseId(CupboardFactory.cupboard().withContext(context)
                .put(BundleContentProvider.getUri(Bundle.class), bundle));
        return CupboardFactory.cupboard().withContext(context)
                .get(ContentUris.withAppendedId(CupboardContentProvider.getContentUri(Bundle.class), localId), Bundle.class);
    }
}
