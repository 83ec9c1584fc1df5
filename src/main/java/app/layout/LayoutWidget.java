/*
 * Keeps a widget's size and solver settings. Width and height are never stored below the current
 * minimums, and the minimums are never stored below zero.
 */
package app.layout;

/**
 * A widget of the layout solver (constraintlayout-core ConstraintWidget, behaviours as ints).
 */
public class LayoutWidget {
    public int[] dimensionBehaviors = new int[2];
    public float dimensionRatio;
    public int[] matchConstraintModes = new int[2];
    public boolean hasBaseline;
    public int minWidth;
    public int minHeight;
    private int width;
    private int height;
    private int baselineDistance;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        // The clamp uses minWidth as it stands now: with minWidth 100, setWidth(40) stores 100.
        // Raising the minimum later does not resize a width already stored.
        this.width = Math.max(width, minWidth);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = Math.max(height, minHeight);
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = Math.max(minWidth, 0);
    }

    public void setMinHeight(int minHeight) {
        // A negative minimum becomes 0, so setMinHeight(-5) stores 0.
        this.minHeight = Math.max(minHeight, 0);
    }

    public void setBaselineDistance(int baselineDistance) {
        this.baselineDistance = baselineDistance;
    }
}
