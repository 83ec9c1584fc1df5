/*
 * Holds the landing home screen's root frame, user panel, user name and detail, and the feedback,
 * help and settings entries. It exposes the root frame as the NavigationState root.
 */
package bindings;

import ai.brivovia.mobula.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import state.NavigationState;

/** Views of fragment_landing_home: the user panel and the help, settings and feedback entries. */
public final class HomeLandingFragmentBinding implements NavigationState {
    public final FrameLayout root;
    public final TextView homeMenuFeedback;
    public final TextView homeMenuHelp;
    public final TextView homeMenuSettings;
    public final LinearLayout userPanel;
    public final TextView userName;
    public final TextView userDetail;

    public HomeLandingFragmentBinding(FrameLayout root, TextView homeMenuFeedback, TextView homeMenuHelp,
            TextView homeMenuSettings, LinearLayout userPanel, TextView userName) {
        this.root = root;
        this.homeMenuFeedback = homeMenuFeedback;
        this.homeMenuHelp = homeMenuHelp;
        this.homeMenuSettings = homeMenuSettings;
        this.userPanel = userPanel;
        this.userName = userName;
        // userDetail alone is found by id under root rather than passed in. It is null when the
        // layout has no view with that id.
        this.userDetail = root.findViewById(R.id.tv_home_user_detail);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
