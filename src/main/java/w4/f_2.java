package w4;

/**
 * Kotlin's CoroutineContext under the name the copied coroutine code uses.
 */
public interface f_2 extends kotlin.coroutines.CoroutineContext {
}
