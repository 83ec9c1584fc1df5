package app.view;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * androidx.core ViewPropertyAnimatorListener whose start callback takes no view.
 */
public interface AnimatorListener extends ViewPropertyAnimatorListener {
    void onAnimationStart();

    /**
     * Forwards the framework callback without its view, so implementers write only the no-argument
     * form.
     */
    @Override
    default void onAnimationStart(View view) {
        onAnimationStart();
    }
}
