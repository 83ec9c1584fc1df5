package channel;

import coroutines.support.QueueNode;

/**
 * A queue node on the receive side; ClosedChannel is one implementation.
 */
public abstract class ReceiveOrClosed extends QueueNode {

    public abstract Object getReceiveResult();
    public abstract void resumeReceiveClosed();
    public abstract void completeResumeReceive();
}
