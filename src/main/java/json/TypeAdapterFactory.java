package json;

import app.typeref.TypeToken;

/**
 * create() takes an a4.h_2 and a TypeToken and returns an adapter for that type.
 */
public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(a4.h_2 gson, TypeToken<T> tp);
}
