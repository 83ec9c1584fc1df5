/*
 * Measures layout widgets through a caller-supplied Measurer and pushes sizes into the layout
 * tree. measure() fills the one shared Measure object from a widget's behaviors and current size,
 * lets the Measurer write its results, then copies the measured width, height and baseline back
 * onto the widget. solveLinearSystem sizes a container and lays out the constrained group for a
 * given pass. updateHierarchy collects every child that has behavior 3 on either axis. Each
 * measure() call overwrites the Measure object, so its values hold only until the next call.
 */
package app.layout.solver;

import java.util.ArrayList;

import app.layout.LayoutContainer;
import app.layout.LayoutWidget;

public final class BasicMeasure {

    /**
     * Carries inputs to the Measurer (behaviors, dimensions, strategy) and its outputs back (the
     * measured fields) in one object.
     */
    public static final class Measure {
        public int horizontalDimension;
        public int verticalDimension;
        public int measuredHeight;

        public boolean measuredNeedsSolverPass;
        public int measuredBaseline;
        public int measureStrategy;
        public int horizontalBehavior;
        public int verticalBehavior;
        public int measuredWidth;
        public boolean measuredHasBaseline;
    }

    public interface Measurer {
        void measure(LayoutWidget widget, Measure measure);
    }

    /**
     * Set by the constructor; solveLinearSystem lays out this group, which need not be the
     * container it resizes.
     */
    public LayoutContainer constrainedGroup;

    /**
     * Rebuilt from scratch on each updateHierarchy call.
     */
    public final ArrayList<LayoutWidget> variableDimensionsWidgets = new ArrayList<>();

    /**
     * Reused for every measure() call rather than allocated per widget.
     */
    public Measure measure = new Measure();

    public BasicMeasure(LayoutContainer container) {
        this.constrainedGroup = container;
    }

    /**
     * Returns false unless the Measurer sets measuredNeedsSolverPass, since it is cleared before
     * the call.
     */
    public final boolean measure(Measurer measurer, LayoutWidget widget, int pass) {
        Measure measure = this.measure;
        int[] behaviors = widget.dimensionBehaviors;
        measure.horizontalBehavior = behaviors[0];
        measure.verticalBehavior = behaviors[1];
        measure.horizontalDimension = widget.getWidth();
        measure.verticalDimension = widget.getHeight();
        measure.measuredNeedsSolverPass = false;
        // The pass is visible to the Measurer only during the call; it is reset to 0 once the
        // results are applied.
        measure.measureStrategy = pass;
        boolean horizontalMatch = measure.horizontalBehavior == 3;
        boolean verticalMatch = measure.verticalBehavior == 3;
        // A ratio counts only on an axis with behavior 3 and a ratio above zero; with a ratio of 0
        // both flags stay false and the behaviors pass through unchanged.
        boolean horizontalRatio = horizontalMatch && widget.dimensionRatio > 0.0f;
        boolean verticalRatio = verticalMatch && widget.dimensionRatio > 0.0f;
        // A ratio-driven axis in mode 4 is measured with behavior 1 instead.
        if (horizontalRatio && widget.matchConstraintModes[0] == 4) {
            // Only the copy in Measure changes; widget.dimensionBehaviors keeps its value.
            measure.horizontalBehavior = 1;
        }
        if (verticalRatio && widget.matchConstraintModes[1] == 4) {
            measure.verticalBehavior = 1;
        }
        measurer.measure(widget, measure);
        // The sizes come back in measuredWidth and measuredHeight, not in horizontalDimension and
        // verticalDimension, which hold the inputs.
        widget.setWidth(measure.measuredWidth);
        widget.setHeight(measure.measuredHeight);
        widget.hasBaseline = measure.measuredHasBaseline;
        widget.setBaselineDistance(measure.measuredBaseline);
        measure.measureStrategy = 0;
        return measure.measuredNeedsSolverPass;
    }

    public final void solveLinearSystem(LayoutContainer container, int pass, int width, int height) {
        // Clear the minimum size while applying the new size, then restore it.
        int minWidth = container.minWidth;
        int minHeight = container.minHeight;
        container.setMinWidth(0);
        container.setMinHeight(0);
        container.setWidth(width);
        container.setHeight(height);
        container.setMinWidth(minWidth);
        container.setMinHeight(minHeight);
        // The pass is stored before layout() so the layout run can read it.
        this.constrainedGroup.pass = pass;
        this.constrainedGroup.layout();
    }

    public final void updateHierarchy(LayoutContainer container) {
        // Clearing first keeps widgets from an earlier call out of the list; a widget with
        // behavior 3 on both axes is still added once.
        this.variableDimensionsWidgets.clear();
        int size = container.children.size();
        for (int index = 0; index < size; index++) {
            LayoutWidget widget = container.children.get(index);
            int[] behaviors = widget.dimensionBehaviors;
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                this.variableDimensionsWidgets.add(widget);
            }
        }
        // The container's own hierarchy update runs after the list is built.
        container.updateHierarchy();
    }
}
