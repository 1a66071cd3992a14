/*
 * Reads EXIF metadata from an image stream into ContentValues. Latitude and longitude are put only
 * when both GPS tags are present. The date is stored in epoch milliseconds, taken from the first
 * of the original and plain date-time tags that parses.
 */
package co.torletro.util;

import android.content.ContentValues;

import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PhotoExifUtil {
    /**
     * Checked in this order, so the original capture time wins over the plain date-time tag.
     */
    private static final int[] dateTags = new int[]{
            ExifInterface.TAG_DATE_TIME_ORIGINAL,
            ExifInterface.TAG_DATE_TIME };

    public static void extractExifValues(InputStream inputStream, ContentValues values) {
        ExifInterface exif = new ExifInterface();
        try {
            exif.readExif(inputStream, ExifInterface.Options.OPTION_ALL);

            // get location
            Object latitudeTag = exif.getTagValue(ExifInterface.TAG_GPS_LATITUDE);
            Object longitudeTag = exif.getTagValue(ExifInterface.TAG_GPS_LONGITUDE);
            if (latitudeTag != null && longitudeTag != null) {
                double[] latLong = exif.getLatLongAsDoubles();

                double latitude = latLong[0];
                double longitude = latLong[1];

                values.put("latitude", latitude);
                values.put("longitude", longitude);
            }

            // EXIF dates use colons in the date part and carry no zone, so parsing uses the
            // device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            for (int tag : dateTags) {
                String dateString = exif.getTagStringValue(tag);
                if (dateString != null) {
                    try {
                        values.put("date", sdf.parse(dateString).getTime());
                        break;
                    } catch (ParseException e) {
                        // this tag didn't have a valid date string. try the next one
                    }
                }
            }
        } catch (IOException e) {
            // unreadable exif data; leave the values as they are
        }
    }
}
