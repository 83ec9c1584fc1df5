/*
 * A channel node that stands for closure. Sending to it and its receive hooks do nothing,
 * tryResumeSend always returns RESUME_TOKEN, and both offer and receive results are the node
 * itself, so a caller can tell closure by the returned object. Each call to getReceiveException
 * makes a new ClosedReceiveException.
 */
package channel;

import coroutines.support.Label;

import helpers.ChannelHelpers;

public final class ClosedChannel<E> extends ReceiveOrClosed implements SendChannel<E> {

    @Override
    public final Label tryResumeSend(Object idempotent) {
        return ChannelHelpers.RESUME_TOKEN;
    }

    @Override
    public final Object getOfferResult() {
        return this;
    }

    @Override
    public final void send(E element){
        // Do nothing
    }

    @Override
    public final void resumeReceiveClosed() {
        //Do nothing
    }

    @Override
    public final Object getReceiveResult() {
        return this;
    }

    @Override
    public final void completeResumeReceive(){
        // Do nothing
    }


    @Override
    public final String toString() {
        // No cause is stored, so the bracketed part always prints "null".
        return "Closed@" + ChannelHelpers.hexAddress(this) + "[" + null + "]";
    }

    public final Throwable getReceiveException() {
        return new ClosedReceiveException();
    }
}
