/*
 * Base for linked-list nodes on the receive side, declaring the result and resume hooks that
 * ClosedChannel implements as no-ops.
 */
package channel;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public abstract class ReceiveOrClosed extends LockFreeLinkedListNode {

    public abstract Object getReceiveResult();
    public abstract void resumeReceiveClosed();
    public abstract void completeResumeReceive();
}
