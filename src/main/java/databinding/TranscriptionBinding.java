/*
 * Holds the transcription screen's views: four FragmentContainerViews for the content, edit
 * controller, footer and header fragments, a progress widget, and the toolbar with its title.
 * Every field is final and set once by the constructor; getRoot returns the RelativeLayout root.
 */
package databinding;

import ai.brivovia.mobula.ui.utils.TextProgressbar;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;

/**
 * Views of the layout destination_transcription.
 */
public final class TranscriptionBinding {
    public final RelativeLayout root;
    public final FragmentContainerView contentContainer;
    public final FragmentContainerView editControllerContainer;
    public final FragmentContainerView footerContainer;
    public final FragmentContainerView headerContainer;
    public final TextProgressbar progressBar;
    public final Toolbar toolbar;
    public final TextView title;
    public final TextView titleText;

    public TranscriptionBinding(RelativeLayout root, FragmentContainerView content, FragmentContainerView editController,
            FragmentContainerView footer, FragmentContainerView header, TextProgressbar progressBar, Toolbar toolbar,
            TextView title) {
        this.root = root;
        this.contentContainer = content;
        this.editControllerContainer = editController;
        this.footerContainer = footer;
        this.headerContainer = header;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.title = title;
        // titleText is not a separate view but the same TextView as title, so text set through
        // either field appears in one place and both must stay in step.
        this.titleText = title;
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
