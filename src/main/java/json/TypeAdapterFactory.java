package json;

import app.typeref.TypeToken;

import com.google.gson.Gson;

/**
 * create() takes a Gson and a TypeToken and returns an adapter for that type.
 */
public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> tp);
}
