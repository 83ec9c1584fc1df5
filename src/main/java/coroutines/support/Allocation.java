package coroutines.support;

import l5.c1_2;

/**
 * Per-context storage with one value slot and one continuation slot for each suspended item.
 */
public final class Allocation {
    public int count;
    public final w4.f_2 context;
    public final Object[] values;
    public final c1_2<Object>[] continuations;

    public Allocation(w4.f_2 context, int suspendedSize) {
        this.context = context;
        values = new Object[suspendedSize];
        continuations = new c1_2[suspendedSize];
    }
}
