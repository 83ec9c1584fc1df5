package navigation;

import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

import core.DeepLinkRequest;

/** A nav graph: its start destination, and the destination a deep link opens. */
public class DestinationGraph extends Destination {
    public final int startDestinationId;

    DestinationGraph(NavGraph graph) {
        super(graph);
        // Read once here, so a later change of the graph's start destination is not seen.
        this.startDestinationId = graph.getStartDestination();
    }

    public Destination.DeepLinkMatch matchDeepLink(DeepLinkRequest request) {
        // Only direct children are checked, not the nodes of nested graphs. The first match wins
        // and comes with empty arguments.
        for (NavDestination node : (NavGraph) destination) {
            if (node.hasDeepLink(request.request)) {
                return new Destination.DeepLinkMatch(Destination.of(node), new android.os.Bundle());
            }
        }
        return null;
    }

    public static final class Companion {
        public static Destination findStartDestination(DestinationGraph graph) {
            NavDestination start = graph.destination;
            // Descends through the start destinations of nested graphs until it reaches a screen.
            // An unknown start id ends the loop with null.
            while (start instanceof NavGraph) {
                start = ((NavGraph) start).findNode(((NavGraph) start).getStartDestination());
            }
            return Destination.of(start);
        }
    }
}
