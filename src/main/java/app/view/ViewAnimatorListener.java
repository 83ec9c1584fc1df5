/*
 * Passes a platform Animator's start, end and cancel events on to an AnimatorListener, with the
 * bound view on end and cancel but not on start. Repeat events fall through to the adapter's empty
 * default.
 */
package app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewAnimatorListener extends AnimatorListenerAdapter {
    public final AnimatorListener listener;
    public final View view;

    public ViewAnimatorListener(AnimatorListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        listener.onAnimationStart();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        listener.onAnimationEnd(view);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        listener.onAnimationCancel(view);
    }
}
