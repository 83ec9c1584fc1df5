package navigation;

import ai.brivovia.mobula.R;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

/** Finds the navigation controller of the activity's nav host. */
public final class NavigationHelper {

    public static NavigationController findNavController(Activity activity) {
        // The activity must be a FragmentActivity with a NavHostFragment at nav_host_fragment;
        // otherwise the cast or the lookup fails.
        NavHostFragment host = (NavHostFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        NavigationController controller = new NavigationController(host.getNavController());
        // Only this lookup sets the activity.
        controller.activity = activity;
        return controller;
    }

    public static NavigationController findNavController(Fragment fragment) {
        // The activity stays null on this controller.
        return new NavigationController(NavHostFragment.findNavController(fragment));
    }

    /**
     * Same as findNavController(fragment), with a new wrapper on each call.
     */
    public static NavigationController from(Fragment fragment) {
        return findNavController(fragment);
    }

    public static NavigationController linkHandler(Fragment fragment) {
        return findNavController(fragment);
    }

    /** A tree or document uri as a readable path: the primary volume's "primary:dir" is /storage/emulated/0/dir. */
    public static String getDisplayPath(Context context, Uri uri) {
        String id = uri.getLastPathSegment();
        // Example: "primary:Music/Rec" gives "/storage/emulated/0/Music/Rec". Ids of other volumes
        // are returned unchanged.
        return id.startsWith("primary:") ? "/storage/emulated/0/" + id.substring("primary:".length()) : id;
    }
}
