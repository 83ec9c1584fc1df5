package navigation;

import android.os.Bundle;

import androidx.navigation.NavArgument;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

import java.util.Map;

/** A destination of the nav graph as the app's up handling reads it, over the androidx one. */
public class Destination {
    public final NavDestination destination;
    public final int id;
    public final DestinationGraph parent;

    Destination(NavDestination destination) {
        this.destination = destination;
        this.id = destination.getId();
        // Each construction wraps the whole parent chain anew, up to the root. Two wrappers of one
        // node therefore have distinct parent objects, so compare them by id.
        this.parent = destination.getParent() == null ? null : new DestinationGraph(destination.getParent());
    }

    public static Destination of(NavDestination destination) {
        if (destination == null) {
            return null;
        }
        // Null gives null. A NavGraph is always wrapped as a DestinationGraph, which getGraph
        // relies on when it casts.
        return destination instanceof NavGraph ? new DestinationGraph((NavGraph) destination) : new Destination(destination);
    }

    public int getId() {
        return id;
    }

    /** The arguments' default values, overridden by those given. */
    public Bundle addInDefaultArgs(Bundle args) {
        // Defaults are written first, and putAll then overrides any key that is also given. Null
        // args give only the defaults; the result is never null.
        Bundle all = new Bundle();
        for (Map.Entry<String, NavArgument> argument : destination.getArguments().entrySet()) {
            // The argument's own NavType writes the default, so it is stored in that type's form.
            if (argument.getValue().isDefaultValuePresent()) {
                ((androidx.navigation.NavType<Object>) argument.getValue().getType()).put(all, argument.getKey(), argument.getValue().getDefaultValue());
            }
        }
        if (args != null) {
            all.putAll(args);
        }
        return all;
    }

    public static final class DeepLinkMatch {
        public final Destination destination;
        public final Bundle matchingArgs;

        public DeepLinkMatch(Destination destination, Bundle matchingArgs) {
            this.destination = destination;
            this.matchingArgs = matchingArgs;
        }
    }
}
