package route;

/** Builds a navigation route; the target is the tag of the destination it leads to. */
public final class RouteBuilder {
    public String target;

    /**
     * Stored as given, with no check, so null is kept too.
     */
    public void setTarget(String target) {
        this.target = target;
    }
}
