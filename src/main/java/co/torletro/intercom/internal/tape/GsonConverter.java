/*
 * Adapts one Gson instance to the queue's converter interface, so entries of a single fixed class
 * are stored as JSON bytes and turned back into objects.
 */
package co.torletro.intercom.internal.tape;

import com.google.gson.Gson;
import com.squareup.tape.FileObjectQueue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class GsonConverter<T> implements FileObjectQueue.Converter<T> {
    private final Gson gson;
    private final Class<T> type;

    public GsonConverter(Gson gson, Class<T> type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T from(byte[] bytes) {
        // No charset is given, so the platform default is used here and by the writer in toStream;
        // both sides must agree.
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(bytes));
        return gson.fromJson(reader, type);
    }

    @Override
    public void toStream(T entry, OutputStream out) throws IOException {
        Writer writer = new OutputStreamWriter(out);
        gson.toJson(entry, writer);
        // Closing the writer flushes its buffered characters into out, and also closes out.
        writer.close();
    }
}
