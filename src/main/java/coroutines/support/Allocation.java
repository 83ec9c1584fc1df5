/*
 * Holds a coroutine context together with two arrays of the same length, pairing each stored value
 * with a thread context element, plus a public count starting at zero.
 */
package coroutines.support;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

public final class Allocation {
    public int count;
    public final CoroutineContext context;
    public final Object[] values;
    public final ThreadContextElement<Object>[] continuations;

    public Allocation(CoroutineContext context, int suspendedSize) {
        this.context = context;
        values = new Object[suspendedSize];
        continuations = new ThreadContextElement[suspendedSize];
    }
}
