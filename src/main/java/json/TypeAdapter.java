package json;

/**
 * Subclasses convert one value type to and from the h4 reader and writer.
 */
public abstract class TypeAdapter<T> {

    public abstract T read(h4.a_2 t);

    public abstract void write(h4.b writer, T value);
}
