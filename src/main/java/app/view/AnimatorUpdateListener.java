package app.view;

/**
 * androidx.core ViewPropertyAnimatorUpdateListener under the name the copied app.view code uses.
 */
public interface AnimatorUpdateListener extends androidx.core.view.ViewPropertyAnimatorUpdateListener {
}
