package l5;

/**
 * kotlinx ThreadContextElement under the name the copied coroutine code uses.
 */
public interface c1_2<S> extends kotlinx.coroutines.ThreadContextElement<S> {
}
