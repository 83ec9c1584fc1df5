package layout;

import java.util.List;

/** The destinations on which back closes the app: the tabs of the bottom bar. */
public final class TopLevelDestinations {
    public final List<Integer> topLevelDestinationIds;
    public final int flags;

    public TopLevelDestinations(List<Integer> topLevelDestinationIds, int flags) {
        // Keeps the given list itself, not a copy.
        this.topLevelDestinationIds = topLevelDestinationIds;
        this.flags = flags;
    }
}
