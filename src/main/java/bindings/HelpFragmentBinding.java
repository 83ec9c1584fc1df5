/*
 * Holds the help screen's root frame, FAQ expandable list, toolbar and toolbar title. Each field
 * is set only by the constructor, which stores its arguments as given.
 */
package bindings;

import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/** View holder of the help screen (destination_help). */
public final class HelpFragmentBinding {
    public final FrameLayout root;
    public final ExpandableListView elvHelpFaq;
    public final Toolbar toolbar;
    public final TextView toolbarTitle;

    public HelpFragmentBinding(FrameLayout root, ExpandableListView elvHelpFaq, Toolbar toolbar, TextView toolbarTitle) {
        this.root = root;
        this.elvHelpFaq = elvHelpFaq;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }
}
