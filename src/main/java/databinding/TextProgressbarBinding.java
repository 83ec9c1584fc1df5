package databinding;

import android.view.View;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;

/** View holder of the progress widget's layout (text_progressbar): the animation and its text. */
public final class TextProgressbarBinding {
    public final View root;
    public final SVGAImageView progressBar;
    public final TextView textView;

    /**
     * All three are final and set only here. getRoot returns the same root.
     */
    public TextProgressbarBinding(View root, SVGAImageView progressBar, TextView textView) {
        this.root = root;
        this.progressBar = progressBar;
        this.textView = textView;
    }

    public View getRoot() {
        return root;
    }
}
