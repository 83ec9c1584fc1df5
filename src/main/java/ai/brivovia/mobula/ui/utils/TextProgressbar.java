package ai.brivovia.mobula.ui.utils;

import ai.brivovia.mobula.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import attrs.StyleableAttrs;

import com.opensource.svgaplayer.SVGAImageView;

import databinding.TextProgressbarBinding;

import viewbinding.ViewBindings;

/** This class controls a progress indication with an optional text for the user */
public class TextProgressbar extends LinearLayout {

    public final TextProgressbarBinding binding;

    public TextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = View.inflate(context, R.layout.text_progressbar, this);
        // missingId follows the lookup order, so the error names the first required view that is
        // absent.
        int missingId = R.id.pb_text_pb;
        SVGAImageView progressBar = (SVGAImageView) ViewBindings.findChildViewById(root, R.id.pb_text_pb);
        if (progressBar != null) {
            missingId = R.id.tv_text_pb;
            TextView textView = (TextView) ViewBindings.findChildViewById(root, R.id.tv_text_pb);
            if (textView != null) {
                binding = new TextProgressbarBinding(root, progressBar, textView);
                TypedArray styledAttributes = context.getTheme()
                        .obtainStyledAttributes(attrs, StyleableAttrs.textAttrs, 0, 0);
                try {
                    // The initial text comes from the XML attribute; when it is missing, setText
                    // hides the text view.
                    setText(styledAttributes.getString(0));
                } finally {
                    styledAttributes.recycle();
                }
                setOrientation(VERTICAL);
                setGravity(Gravity.CENTER);
                return;
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        // Reached only when the progress bar or the text view is missing from text_progressbar.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * sets the indication text and hides the text view when the text is empty
     * 
     * @param text text to set
     */
    private void setText(CharSequence text) {
        // Both null and empty text collapse the text view with GONE, so it takes up no space under
        // the animation.
        if (text == null || text.length() == 0) {
            binding.textView.setText("");
            binding.textView.setVisibility(GONE);
        } else {
            binding.textView.setText(text);
            binding.textView.setVisibility(VISIBLE);
        }
    }

    /** hides the progress-bar */
    public final void hide() {
        // Stops the animation only if it is running, so hide() can be called repeatedly.
        if (binding.progressBar.isAnimating()) {
            binding.progressBar.stopAnimation();
        }
        // Hides the whole root, so the text is hidden too whatever its own visibility.
        binding.getRoot().setVisibility(GONE);
    }

    /**
     * shows the progress-bar with the text of the given string resource
     */
    public final void showTextResource(int textResId) {
        showText(getResources().getText(textResId));
    }

    /**
     * shows the progress-bar and set the text to the progress-bar
     * 
     * @param text Text to set to the progress-bar
     */
    public final void showText(CharSequence text) {
        binding.getRoot().setVisibility(VISIBLE);
        // Does not restart an animation that is already running, so repeated showText calls only
        // change the text.
        if (!binding.progressBar.isAnimating()) {
            binding.progressBar.startAnimation();
        }
        setText(text);
    }

    public final void reset() {
        hide();
    }

    public final void stopProgress() {
        hide();
    }

    public final void showLoading(CharSequence text) {
        showText(text);
    }

    public final void startProgress(CharSequence text) {
        showText(text);
    }
}
