/*
 * setUp fills a static list of name and number pairs and registers this provider with Robolectric
 * under the contacts authority, so later queries read those rows. query answers any URI with all
 * rows, except a phones filter URI, which keeps rows whose name starts with its last segment. It
 * builds a MatrixCursor holding only the requested columns. Ids come from each row's place in the
 * full list, and the write methods throw.
 */
package co.torletro.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;

/**
 * The phone's contacts as the host holds them: a Contacts provider with the rows a test made, each a
 * name and a phone number. The phones' filter URI matches names that start with its last segment.
 */
public class PhoneContacts extends ContentProvider {
    /**
     * Static, so the instance Robolectric creates reads the rows that setUp stored.
     */
    private static final List<String[]> rows = new ArrayList<>();

    /** Registers the provider with the given names and numbers: name, number, name, number... */
    public static void setUp(String... namesAndNumbers) {
        // Rows from an earlier setUp call are dropped first.
        rows.clear();
        // Arguments are read in pairs: ("Carol", "+31 6 87654321") makes one row. An odd count
        // throws ArrayIndexOutOfBoundsException on the missing number.
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            rows.add(new String[]{namesAndNumbers[i], namesAndNumbers[i + 1]});
        }
        // Registered after the rows are in place, so the first query already sees them.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For ".../filter/Car" the filter is "car"; any other URI gives null, and then every row
        // is returned.
        String filter = uri.toString().startsWith(Phone.CONTENT_FILTER_URI.toString())
                ? uri.getLastPathSegment().toLowerCase(Locale.US) : null;
        if (projection == null) {
            // Without a projection these five columns are returned; the thumbnail column is always
            // null.
            projection = new String[]{Phone._ID, Phone.LOOKUP_KEY, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i);
            // Only the start of the whole name is matched: "da" keeps Dave and Dana, but "bro"
            // does not match "Bob Brown".
            if (filter != null && !row[0].toLowerCase(Locale.US).startsWith(filter)) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    // Ids follow the row's place in the full list, not the filtered one: Carol,
                    // second, is _ID 2 and "lookup2" even when Bob is filtered out.
                    case Phone._ID: values[c] = i + 1; break;
                    case Phone.LOOKUP_KEY: values[c] = "lookup" + (i + 1); break;
                    case Phone.DISPLAY_NAME: values[c] = row[0]; break;
                    case Phone.NUMBER: values[c] = row[1]; break;
                    // Any column not handled above, such as the thumbnail URI, is null.
                    default: values[c] = null;
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only reads are supported; a write through this provider throws.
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
