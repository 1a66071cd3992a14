/*
 * Builds a single-line Base64 key from a media store id, a date and a bucket id.
 */
package co.torletro.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class MediaStoreUtil {

    /**
     * Key is Base64 of "id/millis/bucketId" in UTF-8, e.g. 5, 1000, 42 becomes "5/1000/42".
     */
    public static String encodeKey(long mediaStoreId, Date date, String bucketId) {
        try {
            if (date == null) {
                // A missing date takes a fixed timestamp, so such items still get a stable key.
                date = new Date(221356800000L);
            }
            return Base64.encodeToString((mediaStoreId + "/" + date.getTime() + "/" + bucketId).getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
