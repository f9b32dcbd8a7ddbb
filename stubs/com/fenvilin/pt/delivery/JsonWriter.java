// Stand-in for Bugtags' internal JSON writer (android.util.JsonWriter with Bugtags' typed value methods and JsonWritable).
package com.fenvilin.pt.delivery;

import java.io.Closeable;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class JsonWriter implements Closeable {

    /**
     * An object that writes itself as one JSON value.
     */
    public interface JsonWritable {
        void writeTo(JsonWriter writer) throws IOException;
    }

    private final android.util.JsonWriter out;

    public JsonWriter(Writer writer) {
        out = new android.util.JsonWriter(writer);
    }

    public JsonWriter beginObject() throws IOException {
        out.beginObject();
        return this;
    }

    public JsonWriter endObject() throws IOException {
        out.endObject();
        return this;
    }

    public JsonWriter beginArray() throws IOException {
        out.beginArray();
        return this;
    }

    public JsonWriter endArray() throws IOException {
        out.endArray();
        return this;
    }

    public JsonWriter name(String name) throws IOException {
        out.name(name);
        return this;
    }

    public JsonWriter value(String value) throws IOException {
        out.value(value);
        return this;
    }

    public JsonWriter value(boolean value) throws IOException {
        out.value(value);
        return this;
    }

    public JsonWriter value(long value) throws IOException {
        out.value(value);
        return this;
    }

    public JsonWriter value(double value) throws IOException {
        out.value(value);
        return this;
    }

    public JsonWriter value(Number value) throws IOException {
        out.value(value);
        return this;
    }

    public JsonWriter stringValue(String value) throws IOException {
        return value(value);
    }

    public JsonWriter booleanValue(boolean value) throws IOException {
        return value(value);
    }

    public JsonWriter longValue(long value) throws IOException {
        return value(value);
    }

    public JsonWriter numberValue(Number value) throws IOException {
        return value(value);
    }

    /**
     * Writes the map as a JSON object whose values are strings; a null map is written as null.
     */
    public JsonWriter rawValue(Map<?, ?> map) throws IOException {
        if (map == null) {
            out.nullValue();
            return this;
        }
        out.beginObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            out.name(String.valueOf(entry.getKey()));
            out.value(entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        out.endObject();
        return this;
    }

    public JsonWriter mapValue(Map<?, ?> map) throws IOException {
        return rawValue(map);
    }

    /**
     * Lets the object write itself; a null object is written as null.
     */
    public JsonWriter writeValue(JsonWritable writable) throws IOException {
        if (writable == null) {
            out.nullValue();
        } else {
            writable.writeTo(this);
        }
        return this;
    }

    public JsonWriter writableValue(JsonWritable writable) throws IOException {
        return writeValue(writable);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
