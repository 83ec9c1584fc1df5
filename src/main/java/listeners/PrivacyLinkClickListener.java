package listeners;

import ai.brivovia.mobula.R;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

/**
 * Opens the privacy policy (link 0) or the user agreement (link 1) on the web page screen, after
 * the passed listener, if any; the navigation controller is the one that hosts the view.
 */
public final class PrivacyLinkClickListener implements View.OnClickListener {
    public final View view;
    public final View.OnClickListener listener;
    public final int link;

    public PrivacyLinkClickListener(View view, View.OnClickListener listener, int link) {
        this.view = view;
        this.listener = listener;
        this.link = link;
    }

    /** The web page arguments of a link: its title and URL. */
    public static Bundle pageArgs(View view, int link) {
        Bundle args = new Bundle();
        // Any link other than 0 gets the user agreement, so this title and the URL below must stay
        // in step.
        args.putString("title", view.getContext().getString(
                link == 0 ? R.string.about_privacy_policy : R.string.about_user_agreement));
        args.putString("url", link == 0 ? "https://legal.example/privacy.html" : "https://legal.example/agreement.html");
        return args;
    }

    @Override
    public void onClick(View v) {
        // The passed listener runs before the navigation; null skips it.
        if (listener != null) {
            listener.onClick(v);
        }
        // The controller is found from the stored view, not the clicked one, so the stored view
        // must sit inside a nav host.
        Navigation.findNavController(view).navigate(R.id.action_global_show_webpage, pageArgs(view, link));
    }
}
