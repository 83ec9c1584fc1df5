package viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Finds a view by id anywhere below a root, as generated view bindings do. */
public class ViewBindings {
    protected ViewBindings() {}

    /**
     * Searches only below root: root's own id never matches, and a root that is not a ViewGroup
     * gives null.
     */
    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }
}
