package listeners;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.material.navigation.NavigationBarView;

import java.lang.ref.WeakReference;

import navigation.NavigationController;

/** Checks the bottom bar item of the shown destination; leaves once the bar is gone. */
public final class NavControllerListener implements NavController.OnDestinationChangedListener {
    public final WeakReference navigationView;
    public final NavigationController navController;

    public NavControllerListener(WeakReference navigationView, NavigationController navController) {
        this.navigationView = navigationView;
        this.navController = navController;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        // The bar is held weakly, so this listener does not keep it alive; once it has been
        // collected, the listener unregisters itself and does nothing more.
        NavigationBarView view = (NavigationBarView) navigationView.get();
        if (view == null) {
            controller.removeOnDestinationChangedListener(this);
            return;
        }
        Menu menu = view.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Walks up from the destination through its parent graphs, so a screen inside a nested
            // graph checks the item whose id is that graph's. Only the first match is checked.
            for (NavDestination d = destination; d != null; d = d.getParent()) {
                if (d.getId() == item.getItemId()) {
                    item.setChecked(true);
                    return;
                }
            }
        }
    }
}
