/*
 * Builds a Gson that stores every IntercomCommand with its concrete class name, so a queue typed
 * to the base type gets the right subtype back. createGson registers a factory, and that factory
 * hands any IntercomCommand type to a wrapping adapter. The adapter converts the command to a JSON
 * tree with the adapter Gson would otherwise use, adds a "_class" property, and writes the tree.
 * On reading, it parses the tree, loads the class named in "_class", and decodes the tree with
 * that class's own adapter. IntercomCommandSerializer expresses the same tagging through Gson's
 * serializer and deserializer callbacks.
 */
package co.torletro.intercom.internal.tape;

import co.torletro.intercom.internal.IntercomCommand;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class GsonFactory {
    public static Gson createGson() {
        return new GsonBuilder().registerTypeAdapterFactory(new IntercomCommandTypeAdapterFactory()).create();
    }

    private static class IntercomCommandTypeAdapterFactory implements TypeAdapterFactory {

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<?> rawType = type.getRawType();
            // isAssignableFrom matches IntercomCommand and all its subtypes; returning null for
            // other types tells Gson to try the next factory.
            if (IntercomCommand.class.isAssignableFrom(rawType)) {
                // Working through JsonElement trees lets "_class" be added before writing and read
                // before choosing a class.
                TypeAdapter<JsonElement> jsonElementAdapter = gson.getAdapter(JsonElement.class);
                return (TypeAdapter<T>) new IntercomCommandTypeAdapter(this, gson, jsonElementAdapter);
            }
            return null;
        }
    }

    private static class IntercomCommandTypeAdapter extends TypeAdapter<Object> {
        private final TypeAdapter<JsonElement> jsonElementAdapter;
        private final TypeAdapterFactory factory;
        private final Gson gson;

        public IntercomCommandTypeAdapter(TypeAdapterFactory factory, Gson gson, TypeAdapter<JsonElement> jsonElementAdapter) {
            this.jsonElementAdapter = jsonElementAdapter;
            this.factory = factory;
            this.gson = gson;
        }

        public void writeCommand(JsonWriter out, IntercomCommand command) throws IOException {
            // getDelegateAdapter skips this factory and returns the adapter Gson would otherwise
            // use for the runtime class, so subclass fields are included. Calling gson.getAdapter
            // instead would come back to this adapter.
            TypeAdapter typeAdapter = gson.getDelegateAdapter(factory, TypeToken.get(command.getClass()));
            JsonElement result = typeAdapter.toJsonTree(command);
            // readCommand depends on this tag. getAsJsonObject throws if the command did not
            // serialize to a JSON object.
            result.getAsJsonObject().addProperty("_class", command.getClass().getName());
            jsonElementAdapter.write(out, result);
            out.close();
        }

        public IntercomCommand readCommand(JsonReader in) throws IOException {
            JsonElement result = jsonElementAdapter.read(in);
            // If "_class" is absent, get returns null and getAsString throws a
            // NullPointerException.
            String className = result.getAsJsonObject().get("_class").getAsString();
            try {
                // The delegate is chosen by the recorded class, not by the requested type. A name
                // Class.forName cannot resolve is rethrown as an unchecked RuntimeException.
                TypeAdapter intercomCommandTypeAdapter = gson.getDelegateAdapter(factory, TypeToken.get(Class.forName(className)));
                return (IntercomCommand) intercomCommandTypeAdapter.fromJsonTree(result);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeCommand(out, (IntercomCommand) value);
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            return readCommand(in);
        }
    }

    /**
     * Applies the same "_class" scheme through callbacks, and the context does the nested
     * serialization.
     */
    private static class IntercomCommandSerializer implements JsonDeserializer, JsonSerializer<IntercomCommand> {

        private IntercomCommandSerializer() {
        }

        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
            return readCommand(jsonElement, type, context);
        }

        @Override
        public JsonElement serialize(IntercomCommand src, Type typeOfSrc, JsonSerializationContext context) {
            // Passing src.getClass() makes the context serialize the concrete type, not the
            // declared IntercomCommand.
            JsonElement result = context.serialize(src, src.getClass());
            result.getAsJsonObject().addProperty("_class", src.getClass().getName());
            return result;
        }

        public IntercomCommand readCommand(JsonElement json, Type type, JsonDeserializationContext context) {
            final JsonObject jsonObject = json.getAsJsonObject();
            final String className = jsonObject.get("_class").getAsString();
            try {
                // The tree is decoded again as the named class; the type argument is not
                // consulted.
                return (IntercomCommand) context.deserialize(json, Class.forName(className));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
