package touch;

/** Decides whether a touch event is consumed. */
public interface TouchFilter {
    /**
     * true consumes the event. The event is untyped, so implementations must cast it.
     */
    boolean test(Object event);
}
