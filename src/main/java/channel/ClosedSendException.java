package channel;

/**
 * Thrown when sending to a channel that was closed.
 */
public final class ClosedSendException extends IllegalStateException {


  /**
   * Extends IllegalStateException, so callers catching that type also catch a send on a closed
   * channel.
   */
  public ClosedSendException() {
    super("Channel was closed");
  }
}
