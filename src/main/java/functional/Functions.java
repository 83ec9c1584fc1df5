package functional;

/** One-method function types that callbacks implement. */
public final class Functions {

    /** Maps a value to a result. */
    public interface Function {
        /**
         * Untyped: callers cast the value and the result themselves.
         */
        Object apply(Object value);
    }

    /** Tests a value. */
    public interface Predicate {
        boolean test(Object value);
    }
}
