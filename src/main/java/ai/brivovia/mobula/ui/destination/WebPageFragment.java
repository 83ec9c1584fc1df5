/*
 * Shows a web page under a toolbar: the title and URL come from the navigation arguments read
 * through WebPageFragmentArgs, and the bottom navigation is hidden.
 */
package ai.brivovia.mobula.ui.destination;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.base.ToolbarDestinationFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.WebPageFragmentArgs;

import databinding.HelpFragmentBinding;

import viewbinding.ViewBindings;

public class WebPageFragment extends ToolbarDestinationFragment {

    public HelpFragmentBinding binding;

    public WebPageFragment() {
        this.bottomNavVisibility = View.GONE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.destination_webpage, container, false);
        // id tracks the view being checked, so a missing WebView yields a message naming webview.
        int id = R.id.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
        if (toolbar != null) {
            id = R.id.toolbar_title;
            TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.toolbar_title);
            if (title != null) {
                id = R.id.webview;
                WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.webview);
                if (webView != null) {
                    LinearLayout root;
                    // The root must be a LinearLayout; root is assigned inside the constructor
                    // call and then returned.
                    binding = new HelpFragmentBinding(root = (LinearLayout) view, toolbar, title, webView);
                    return root;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is destroyed, so the fragment holds no views between
        // onDestroyView and the next onCreateView.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on binding from onCreateView; the arguments are parsed twice, once for the title
        // and once for the URL passed to loadUrl.
        binding.title.setText(WebPageFragmentArgs.fromBundle(getArguments()).getTitle());
        binding.webView.loadUrl(WebPageFragmentArgs.fromBundle(getArguments()).getUrl());
    }
}
