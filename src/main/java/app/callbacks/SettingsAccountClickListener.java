/*
 * Opens the register screen from the account settings with an integer target argument, which
 * RegisterFragmentArgs.fromBundle requires. A clicked value of 0 sends target 1, and any other
 * value sends target 3.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.SettingsAccountFragment;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

import navigation.NavigationController;
import navigation.NavigationHelper;

public final class SettingsAccountClickListener implements View.OnClickListener{
    public final SettingsAccountFragment fragment;
    public final int clicked;

    public SettingsAccountClickListener(SettingsAccountFragment fragment, int clicked) {
        this.clicked = clicked;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // What the target values mean is decided by the register screen. This listener only
        // chooses between 1 and 3.
        switch (clicked) {
            case 0:
                NavigationController navController = NavigationHelper.findNavController(fragment);
                HashMap map = new HashMap<>();
                map.put("target", 1);
                Bundle bundle = new Bundle();
                // This is always true, since target was put just above. Without the int, the
                // register screen's fromBundle would throw.
                if (map.containsKey("target")) {
                    bundle.putInt("target", (Integer) map.get("target"));
                }
                navController.navigate(R.id.action_global_show_register, bundle, null);
                break;
            default:
                NavigationController navController1 = NavigationHelper.findNavController(fragment);
                HashMap map1 = new HashMap<>();
                map1.put("target", 3);
                Bundle bundle1 = new Bundle();
                if (map1.containsKey("target")) {
                    bundle1.putInt("target", (Integer) map1.get("target"));
                }
                navController1.navigate(R.id.action_global_show_register, bundle1, null);
                break;
        }
    }
}
