package results;

/**
 * Marker interface for a result of type R.
 */
public interface ResultBase<R> {
}
