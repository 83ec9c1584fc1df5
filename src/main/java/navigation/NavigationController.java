package navigation;

import android.os.Bundle;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;
import androidx.navigation.NavOptions;

/** The app's handle on the nav host's androidx NavController, under the names the app calls. */
public final class NavigationController {
    public final NavController controller;

    public NavigationController(NavController controller) {
        this.controller = controller;
    }

    public NavDestination getCurrentDestination() {
        return controller.getCurrentDestination();
    }

    public NavBackStackEntry getCurrentBackStackEntry() {
        return controller.getCurrentBackStackEntry();
    }

    public NavBackStackEntry f() {
        return getCurrentBackStackEntry();
    }

    public NavBackStackEntry getPreviousBackStackEntry() {
        return controller.getPreviousBackStackEntry();
    }

    public void navigate(int id, Bundle args, NavOptions options) {
        controller.navigate(id, args, options);
    }

    public void m(int id, Bundle args, NavOptions options) {
        navigate(id, args, options);
    }

    public void navigate(NavDirections directions) {
        controller.navigate(directions);
    }

    public void navigateTo(NavDirections directions) {
        navigate(directions);
    }

    public boolean popBackStack() {
        return controller.popBackStack();
    }

    public boolean p() {
        return popBackStack();
    }

    public boolean navigateBack() {
        return popBackStack();
    }

    public boolean navigateUp() {
        return controller.navigateUp();
    }
}
