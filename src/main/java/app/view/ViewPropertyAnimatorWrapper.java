/*
 * Offers a chainable front for a view's property animator while holding the view only weakly. Each
 * call looks the view up again; once the view is collected, every call does nothing, and the
 * chainable ones still return this. Because view.animate() hands back the view's one animator each
 * time, values set in separate calls add up, and start() runs them.
 */
package app.view;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import java.lang.ref.WeakReference;

public final class ViewPropertyAnimatorWrapper {
    /**
     * A weak reference keeps this wrapper from holding a view alive after everything else has let
     * it go.
     */
    public WeakReference<View> view;

    public ViewPropertyAnimatorWrapper(View view) {
        this.view = new WeakReference<>(view);
    }

    public final ViewPropertyAnimatorWrapper alpha(float value) {
        View view = this.view.get();
        if (view != null) {
            view.animate().alpha(value);
        }
        return this;
    }

    public final void cancel() {
        View view = this.view.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    public final ViewPropertyAnimatorWrapper duration(long value) {
        View view = this.view.get();
        if (view != null) {
            view.animate().setDuration(value);
        }
        return this;
    }

    public final ViewPropertyAnimatorWrapper interpolator(Interpolator value) {
        View view = this.view.get();
        if (view != null) {
            view.animate().setInterpolator(value);
        }
        return this;
    }

    public final ViewPropertyAnimatorWrapper listener(AnimatorListener value) {
        View view = this.view.get();
        if (view != null) {
            applyListener(view, value);
        }
        return this;
    }

    /**
     * A null listener clears any listener set earlier. Otherwise the listener is wrapped so that
     * its end and cancel calls receive this view. The view passed in must be non-null.
     */
    public final void applyListener(View view, AnimatorListener listener) {
        if (listener != null) {
            view.animate().setListener(new ViewAnimatorListener(listener, view));
        } else {
            view.animate().setListener(null);
        }
    }

    public final ViewPropertyAnimatorWrapper updateListener(ViewPropertyAnimatorUpdateListener value) {
        View view = this.view.get();
        if (view != null) {
            // Handled like listener(): null clears the update listener, otherwise the wrapper
            // passes this view to the listener on each frame.
            ViewUpdateListener wrapped = value != null ? new ViewUpdateListener(value, view) : null;
            view.animate().setUpdateListener(wrapped);
        }
        return this;
    }

    public final void start() {
        View view = this.view.get();
        if (view != null) {
            view.animate().start();
        }
    }

    public final ViewPropertyAnimatorWrapper translationX(float value) {
        View view = this.view.get();
        if (view != null) {
            view.animate().translationX(value);
        }
        return this;
    }

    public final ViewPropertyAnimatorWrapper translationY(float value) {
        View view = this.view.get();
        if (view != null) {
            view.animate().translationY(value);
        }
        return this;
    }
}
