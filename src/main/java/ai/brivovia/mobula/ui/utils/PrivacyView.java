/*
 * Inflates a horizontal row holding a prefix text and two link text views, binds them, and fills
 * the prefix from the first attribute of StyleableAttrs.textAttrs. The constructor ends by giving
 * both links listeners with no navigation controller. Callers can call setOnLinkClickListener
 * again to switch both links to the listener type that takes a navigation controller.
 */
package ai.brivovia.mobula.ui.utils;

import ai.brivovia.mobula.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import attrs.StyleableAttrs;

import databinding.HelpFragmentBinding;

import viewbinding.ViewBindings;

import listeners.PrivacyLinkClickListener;
import listeners.PrivacyPolicyLinkClickListener;

import navigation.NavigationController;

/** View class to control the link to privacy screen */
public class PrivacyView extends LinearLayout {

    /** default style if no style specified */
    private static final int DEFAULT_STYLE = 0;
    /**
     * Assigned only when all three child views are found; otherwise the constructor throws before
     * it returns.
     */
    public final HelpFragmentBinding binding;
    public final Context context;

    public PrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View root = View.inflate(context, R.layout.privacy_view, this);
        // missingId moves to each view just before that view is looked up, so on failure it names
        // the first view not found. For example, if link_privacy_policy exists but
        // link_user_protocol does not, the exception names link_user_protocol.
        int missingId = R.id.link_privacy_policy;
        TextView linkPrivacyPolicy = (TextView) ViewBindings.findChildViewById(root, R.id.link_privacy_policy);
        if (linkPrivacyPolicy != null) {
            missingId = R.id.link_user_protocol;
            TextView linkUserProtocol = (TextView) ViewBindings.findChildViewById(root, R.id.link_user_protocol);
            if (linkUserProtocol != null) {
                missingId = R.id.prefix_text;
                TextView prefixText = (TextView) ViewBindings.findChildViewById(root, R.id.prefix_text);
                if (prefixText != null) {
                    binding = new HelpFragmentBinding(root, linkPrivacyPolicy, linkUserProtocol, prefixText);
                    final TypedArray styledAttributes = context.getTheme()
                            .obtainStyledAttributes(attrs, StyleableAttrs.textAttrs, DEFAULT_STYLE, DEFAULT_STYLE);
                    // The TypedArray is recycled in finally, so it is released even if setting the
                    // text throws. An attribute not set in the XML yields a null string.
                    try {
                        binding.prefixText.setText(styledAttributes.getString(0));
                    } finally {
                        styledAttributes.recycle();
                    }
                    setOrientation(HORIZONTAL);
                    // Passing two nulls takes the PrivacyLinkClickListener branch, so both links
                    // have a listener before any controller is supplied.
                    setOnLinkClickListener(null, null);
                    return;
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Sets the click listeners of the privacy policy and user protocol links; the listeners used
     * depend on whether a navigation controller is passed.
     * 
     * @param navigationController the navigation controller, may be null
     * @param onClickListener listener passed on to the link listeners, may be null
     */
    public final void setOnLinkClickListener(NavigationController navigationController,
            OnClickListener onClickListener) {
        // Each link gets its own new listener, and a later call replaces both. The trailing
        // argument is 0 for the privacy policy link and 1 for the user protocol link, in both
        // branches.
        if (navigationController == null) {
            binding.linkPrivacyPolicy.setOnClickListener(
                    new PrivacyLinkClickListener(
                            this, onClickListener, 0));
            binding.linkUserProtocol.setOnClickListener(
                    new PrivacyLinkClickListener(
                            this, onClickListener, 1));
        } else {
            binding.linkPrivacyPolicy.setOnClickListener(
                    new PrivacyPolicyLinkClickListener(
                            this, onClickListener, navigationController, 0));
            binding.linkUserProtocol.setOnClickListener(
                    new PrivacyPolicyLinkClickListener(
                            this, onClickListener, navigationController, 1));

        }
    }
}
