/*
 * Serves a MediaStore-shaped images table from an in-memory SQLite database, so the picker can
 * query rows and open files through a content resolver. add writes a real one-colour JPEG and
 * inserts its row; query maps the collection URI and single-item URIs onto that table; openFile
 * resolves a row's _data path to a read-only descriptor. Writes through the resolver throw.
 */
package co.torletro.photos;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The device's MediaStore images, as a test holds them: rows in a database of its own and small
 * JPEG files made for them. Register with {@code Robolectric.setupContentProvider(DeviceImages.class, "media")}.
 */
public class DeviceImages extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so each provider instance starts empty and its
        // ids start again at 1.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key, _data text, bucket_id text,"
                + " bucket_display_name text, latitude real, longitude real, orientation integer,"
                + " datetaken integer, date_added integer)");
        return true;
    }

    /**
     * Makes a JPEG of one colour in dir and adds its row (ids count from 1; turned 90 degrees, at 52.0, 4.5),
     * taken at the given time; returns the file.
     */
    public File add(File dir, int rgb, long takenAt) throws IOException {
        // Every pixel of the 64 by 48 image gets the one colour.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        // createTempFile gives each call its own file name in dir.
        File file = File.createTempFile("image", ".jpg", dir);
        ImageIO.write(image, "jpg", file);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("bucket_id", "1");
        values.put("bucket_display_name", "Camera");
        values.put("latitude", 52.0);
        values.put("longitude", 4.5);
        values.put("orientation", 90);
        values.put("datetaken", takenAt);
        // datetaken holds milliseconds and date_added seconds; a takenAt of 3000 stores date_added
        // 3.
        values.put("date_added", takenAt / 1000);
        db.insert("images", null, values);
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any URI outside external images gives null, which openFile treats as not found.
        if (!uri.getPath().startsWith("/external/images/media")) {
            return null;
        }
        // A path ending in /media is the whole collection and keeps the caller's selection; any
        // other path is one item, and its trailing id replaces the selection, so .../media/3
        // selects _id = 3.
        if (!uri.getPath().endsWith("/media")) {
            selection = "_id = " + ContentUris.parseId(uri);
        }
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the first matching row is used; an unknown id or a foreign URI throws
        // FileNotFoundException. The cursor is closed once the descriptor is open.
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows come only from add.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
