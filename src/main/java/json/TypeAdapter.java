package json;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Subclasses convert one value type to and from Gson's JsonReader and JsonWriter.
 */
public abstract class TypeAdapter<T> {

    public abstract T read(JsonReader t) throws IOException;

    public abstract void write(JsonWriter writer, T value) throws IOException;
}
