package binding;

import android.view.View;

/** A view binding: the root of the views it holds. */
public interface HasRootView {
    /**
     * Returns the outermost view that the binding holds.
     */
    View getRootView();
}
