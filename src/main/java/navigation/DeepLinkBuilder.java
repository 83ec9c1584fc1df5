package navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;

import java.util.ArrayList;
import java.util.List;

/** Builds the task stack that opens the app at the given destinations. */
public final class DeepLinkBuilder {
    public final List<DeepLinkDestination> destinations = new ArrayList<>();
    public final DestinationGraph graph;
    public final Intent intent;
    private final Activity activity;

    public DeepLinkBuilder(NavigationController navController) {
        // Only a controller from NavigationHelper.findNavController(Activity) carries an activity.
        // One built from a fragment has it null, and this constructor fails.
        this.activity = navController.activity;
        this.graph = navController.getGraph();
        this.intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Writes the destinations and their arguments into the intent as the nav host reads them. */
    public void fillInIntent() {
        // Ids and arguments are written as parallel lists in destination order; an argument entry
        // may be null. Call this before createTaskStackBuilder, which copies the intent as it
        // stands.
        int[] ids = new int[destinations.size()];
        ArrayList<Bundle> args = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = destinations.get(i).destinationId;
            args.add(destinations.get(i).arguments);
        }
        // These are the extra keys androidx NavController reads for a deep link; renaming them
        // stops the stack from being rebuilt.
        intent.putExtra("android-support-nav:controller:deepLinkIds", ids);
        intent.putParcelableArrayListExtra("android-support-nav:controller:deepLinkArgs", args);
    }

    public TaskStackBuilder createTaskStackBuilder() {
        // A copy is queued, so later changes to the field intent do not reach the stack.
        return TaskStackBuilder.create(activity).addNextIntentWithParentStack(new Intent(intent));
    }

    public static final class DeepLinkDestination {
        public final int destinationId;
        public final Bundle arguments;

        public DeepLinkDestination(int destinationId, Bundle arguments) {
            this.destinationId = destinationId;
            this.arguments = arguments;
        }
    }
}
