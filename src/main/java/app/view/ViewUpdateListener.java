package app.view;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Keeps a strong reference to the view for as long as the animator holds this listener.
 */
public final class ViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimatorUpdateListener listener;
    public final View view;

    public ViewUpdateListener(AnimatorUpdateListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        listener.onAnimationUpdate(view);
    }
}
