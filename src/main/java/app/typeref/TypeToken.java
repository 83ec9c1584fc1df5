/*
 * Captures a generic Java type at runtime, taken either from an anonymous subclass's type argument
 * or from an explicit Type. It stores Gson's canonical form of the type with its raw class and a
 * precomputed hash. Equality compares the canonical types, so tokens for the same type are equal
 * however they were built.
 */
package app.typeref;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
    public final Type type;
    public final Class<? super T> rawType;
    private final int hash;

    @SuppressWarnings("unchecked")
    public TypeToken() {
        // The type argument is read from the anonymous subclass's generic superclass.
        Type superclass = getClass().getGenericSuperclass();
        // Direct instantiation or a raw subclass leaves no type argument to read, so construction
        // fails here.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        type = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        hash = type.hashCode();
    }

    @SuppressWarnings("unchecked")
    public TypeToken(Type type) {
        Objects.requireNonNull(type);
        this.type = $Gson$Types.canonicalize(type);
        rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        hash = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TypeToken && $Gson$Types.equals(type, ((TypeToken<?>) obj).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
