package co.torletro.gson;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The one Gson instance of the app: it reads and writes the API's JSON and the JSON stored in the
 * database's columns (lists, users, photo sources).
 */
public class GsonFactory {
    /**
     * Dates travel as ISO 8601 text to the second with the zone offset, e.g.
     * 2015-06-01T14:30:00+0200.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static Gson gson;

    public static synchronized Gson getGson() {
        // Built at most once, since the method is synchronized on the class.
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat(DATE_FORMAT)
                    .registerTypeHierarchyAdapter(Uri.class, new UriTypeAdapter().nullSafe())
                    .create();
        }
        return gson;
    }

    /**
     * Writes a Uri as its string form, e.g. a photo's localUri.
     */
    static class UriTypeAdapter extends TypeAdapter<Uri> {
        @Override
        public void write(JsonWriter out, Uri value) throws IOException {
            out.value(value.toString());
        }

        @Override
        public Uri read(JsonReader in) throws IOException {
            return Uri.parse(in.nextString());
        }
    }
}
