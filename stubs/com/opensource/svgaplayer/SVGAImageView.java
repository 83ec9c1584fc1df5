package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the SVGA player's animation view (not served by any registry): a plain ImageView
 * that shows its image and remembers whether it was told to animate.
 */
public class SVGAImageView extends ImageView {
    private boolean animating;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Only sets the flag; nothing is played.
     */
    public void startAnimation() {
        animating = true;
    }

    public void stopAnimation() {
        animating = false;
    }
}
