/*
 * Operations a send-side node exposes: try to resume with a token, report an offer result, and
 * accept an element.
 */
package channel;

import coroutines.support.Label;

public interface SendChannel<E> {

 Label tryResumeSend(Object idempotent);

 Object getOfferResult();

 void send(E element);

}
