package coroutines.support;

/**
 * Wraps a list node to mark it as removed; toString shows the wrapped node.
 */
public final class Removed {
    public final LinkedListNode value;

    public Removed(LinkedListNode value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return "Removed[" + value + ']';
    }
}
