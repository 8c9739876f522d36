/*
 * Holds one shared Gson whose factory wraps the adapter of every GsonCallBack type. After the
 * usual reading, each such object's afterDeserialize runs before the object is returned. Other
 * types get Gson's ordinary adapters.
 */
package com.ss.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class GsonProvider {
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new AfterDeserializeFactory()).create();

    /** Lets each GsonCallBack finish itself once it has been read. */
    private static final class AfterDeserializeFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null tells Gson that this factory skips the type, so the next factory
            // handles it.
            if (!GsonCallBack.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            // getDelegateAdapter skips this factory, so the wrapper does not end up wrapping
            // itself in endless recursion.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    T value = delegate.read(in);
                    // A JSON null is read as null and gets no callback.
                    if (value != null) {
                        ((GsonCallBack) value).afterDeserialize();
                    }
                    return value;
                }
            };
        }
    }

    private GsonProvider() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * Returns the same instance as getGson.
     */
    public static Gson getDefaultGson() {
        return GSON;
    }
}
