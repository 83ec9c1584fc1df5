/*
 * Opens one of two legal web pages from the About settings screen by navigating to the global
 * web-page destination with a title and a url argument. The constructor's clicked value picks the
 * page: 0 opens the user agreement, and any other value opens the privacy policy.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.SettingsAboutFragment;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

import navigation.NavigationController;
import navigation.NavigationHelper;

public final class SettingsAboutClickListener implements View.OnClickListener {
    public final SettingsAboutFragment fragment;
    public final int clicked;

    public SettingsAboutClickListener(SettingsAboutFragment fragment, int clicked) {
        this.clicked = clicked;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Both branches build the same two-key argument map and copy it into a Bundle. They differ
        // only in the title string resource and the url.
        switch (clicked) {
            case 0:
                NavigationController navController = NavigationHelper.findNavController(fragment);
                String title = fragment.getString(R.string.about_user_agreement);
                HashMap map = new HashMap<>();
                // This enforces the web-page destination's non-null title. It throws
                // IllegalArgumentException before navigating if getString ever returned null.
                if (title == null) {
                    throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
                }
                map.put("title", title);
                map.put("url", "https://legal.example/agreement.html");
                Bundle bundle = new Bundle();
                // Both containsKey checks always pass, since both keys were put just above. The
                // Bundle ends up with exactly the title and url strings.
                if (map.containsKey("title")) {
                    bundle.putString("title", (String) map.get("title"));
                }
                if (map.containsKey("url")) {
                    bundle.putString("url", (String) map.get("url"));
                }
                navController.navigate(R.id.action_global_show_webpage, bundle, null);
                break;
            default:
                NavigationController navController1 = NavigationHelper.findNavController(fragment);
                String title1 = fragment.getString(R.string.about_privacy_policy);
                HashMap map1 = new HashMap<>();
                // Same non-null title rule as the first branch, here for the privacy-policy title.
                if (title1 == null) {
                    throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
                }
                map1.put("title", title1);
                map1.put("url", "https://legal.example/privacy.html");
                Bundle bundle1 = new Bundle();
                if (map1.containsKey("title")) {
                    bundle1.putString("title", (String) map1.get("title"));
                }
                if (map1.containsKey("url")) {
                    bundle1.putString("url", (String) map1.get("url"));
                }
                navController1.navigate(R.id.action_global_show_webpage, bundle1, null);
                break;
        }
    }
}
