package listeners;

import ai.brivovia.mobula.R;

import android.view.View;

import navigation.NavigationController;

/**
 * Opens the privacy policy (link 0) or the user agreement (link 1) on the web page screen through
 * the given navigation controller, after the passed listener, if any; for views outside the nav
 * host, such as a dialog's.
 */
public final class PrivacyPolicyLinkClickListener implements View.OnClickListener {
    public final View view;
    public final View.OnClickListener listener;
    public final NavigationController navigationController;
    public final int link;

    public PrivacyPolicyLinkClickListener(View view, View.OnClickListener listener,
            NavigationController navigationController, int link) {
        this.view = view;
        this.listener = listener;
        this.navigationController = navigationController;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        // The given controller is used instead of a lookup from the view, which only supplies the
        // context for the title. No nav options are passed.
        navigationController.navigate(R.id.action_global_show_webpage, PrivacyLinkClickListener.pageArgs(view, link), null);
    }
}
