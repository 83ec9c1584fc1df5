/*
 * Opens one of the home screen's destinations on click, chosen by index: 0 help, 1 feedback, 2
 * settings. Any other value takes the global login action, which the home screen uses with index 3
 * for a signed-out user. Each navigation passes no arguments or options.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.HomeLandingFragment;

import android.view.View;

import navigation.NavigationHelper;

public final class NavClickListener implements View.OnClickListener {
    public final int index;
    public final HomeLandingFragment fragment;

    public NavClickListener(HomeLandingFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0: {
                NavigationHelper.findNavController(fragment)
                        .navigate(R.id.action_show_help, null, null);
                break;
            }
            case 1: {
                NavigationHelper.findNavController(fragment)
                        .navigate(R.id.action_show_feedback, null, null);
                break;
            }
            case 2: {
                NavigationHelper.findNavController(fragment)
                        .navigate(R.id.action_show_settings, null, null);
                break;
            }
            default: {
                NavigationHelper.findNavController(fragment).navigate(R.id.action_global_show_login, null, null);
            }
        }
    }
}
