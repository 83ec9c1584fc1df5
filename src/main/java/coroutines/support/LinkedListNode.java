package coroutines.support;

/**
 * kotlinx LockFreeLinkedListNode under the name the copied coroutine code uses.
 */
public class LinkedListNode extends kotlinx.coroutines.internal.LockFreeLinkedListNode {
}
