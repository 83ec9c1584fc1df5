/*
 * Linked-list node for a pending sender whose offer result is always Common.OFFER_RESULT;
 * subclasses decide how to react to a ClosedChannel.
 */
package channel;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

import util.Common;

public abstract class Send<E> extends LockFreeLinkedListNode implements SendChannel<E> {

    public abstract void resumeSendClosed(ClosedChannel<?> closed);

    @Override
    public final Object getOfferResult() {
        return Common.OFFER_RESULT;
    }

}
