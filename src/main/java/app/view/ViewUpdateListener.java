/*
 * Turns ValueAnimator update callbacks into ViewPropertyAnimatorUpdateListener calls. Each frame
 * reports only the bound view, so the listener sees the view but not the animator or its fraction.
 */
package app.view;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

public final class ViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ViewPropertyAnimatorUpdateListener listener;
    public final View view;

    public ViewUpdateListener(ViewPropertyAnimatorUpdateListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        listener.onAnimationUpdate(view);
    }
}
