package coroutines.support;

/**
 * A list node queued in a channel; the same kotlinx LockFreeLinkedListNode as LinkedListNode.
 */
public class QueueNode extends LinkedListNode {
}
