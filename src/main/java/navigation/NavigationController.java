package navigation;

import android.app.Activity;
import android.os.Bundle;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;
import androidx.navigation.NavOptions;

/** The app's handle on the nav host's androidx NavController. */
public final class NavigationController {
    public final NavController controller;
    /** The activity of the nav host, where it is known. */
    public Activity activity;
    /** Deep links are not handled by the app's graph. */
    public boolean deepLinkHandled;

    /** The graph when the controller was looked up; null before the nav host has set it. */
    public final DestinationGraph graph;

    public NavigationController(NavController controller) {
        this.controller = controller;
        // The current destination is null until the nav host sets a graph, and getGraph would fail
        // then, so this check guards the lookup.
        this.graph = controller.getCurrentDestination() == null ? null : getGraph();
    }

    public Destination getCurrentDestination() {
        return Destination.of(controller.getCurrentDestination());
    }

    public DestinationGraph getGraph() {
        // The cast holds because Destination.of wraps any NavGraph as a DestinationGraph.
        return (DestinationGraph) Destination.of(controller.getGraph());
    }

    public Destination findDestination(DestinationGraph graph, int id) {
        // The graph's own id returns the graph itself. Other ids go through findNode, and an id
        // that is not found gives null.
        return id == graph.id ? graph : Destination.of(((androidx.navigation.NavGraph) graph.destination).findNode(id));
    }

    /** The entries on the back stack that are screens, not graphs. */
    public int getDestinationCountOnBackStack() {
        // Example: a root graph with two screens above it counts 2.
        int count = 0;
        for (NavBackStackEntry entry : controller.getBackStack()) {
            if (!(entry.getDestination() instanceof androidx.navigation.NavGraph)) {
                count++;
            }
        }
        return count;
    }

    public NavBackStackEntry getCurrentBackStackEntry() {
        return controller.getCurrentBackStackEntry();
    }

    public NavBackStackEntry getPreviousBackStackEntry() {
        return controller.getPreviousBackStackEntry();
    }

    /**
     * Both args and options may be null.
     */
    public void navigate(int id, Bundle args, NavOptions options) {
        controller.navigate(id, args, options);
    }

    public void navigate(NavDirections directions) {
        controller.navigate(directions);
    }

    public boolean popBackStack() {
        return controller.popBackStack();
    }

    public boolean navigateUp() {
        return controller.navigateUp();
    }
}
