/*
 * One holder serves two layouts: each constructor fills only its own layout's fields and leaves
 * the other group null, so callers must read the group that matches the constructor they used.
 * root is typed as View so that either layout's root fits.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/** View holder of the web page screen (destination_webpage) and of the privacy links (privacy_view). */
public final class HelpFragmentBinding {
    public final View root;
    public Toolbar toolbar;
    public TextView title;
    public WebView webView;
    public TextView linkPrivacyPolicy;
    public TextView linkUserProtocol;
    public TextView prefixText;

    public HelpFragmentBinding(LinearLayout root, Toolbar toolbar, TextView title, WebView webView) {
        this.root = root;
        this.toolbar = toolbar;
        this.title = title;
        this.webView = webView;
    }

    /**
     * Used for the privacy links; toolbar, title and webView stay null on this path.
     */
    public HelpFragmentBinding(View root, TextView linkPrivacyPolicy, TextView linkUserProtocol, TextView prefixText) {
        this.root = root;
        this.linkPrivacyPolicy = linkPrivacyPolicy;
        this.linkUserProtocol = linkUserProtocol;
        this.prefixText = prefixText;
    }
}
