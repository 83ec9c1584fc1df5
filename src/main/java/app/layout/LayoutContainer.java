package app.layout;

import java.util.ArrayList;

/**
 * The root widget of the layout solver (constraintlayout-core ConstraintWidgetContainer).
 */
public abstract class LayoutContainer extends LayoutWidget {
    /**
     * Starts empty, and the list object itself is never replaced.
     */
    public final ArrayList<LayoutWidget> children = new ArrayList<>();
    public int pass;

    public abstract void layout();

    public abstract void updateHierarchy();
}
