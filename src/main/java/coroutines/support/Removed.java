/*
 * Wraps a linked-list node to tag it as removed; toString shows it as Removed[node].
 */
package coroutines.support;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public final class Removed {
    public final LockFreeLinkedListNode value;

    public Removed(LockFreeLinkedListNode value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return "Removed[" + value + ']';
    }
}
