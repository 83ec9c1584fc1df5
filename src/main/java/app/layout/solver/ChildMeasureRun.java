/*
 * Adds nothing of its own; the given run goes straight to the SolverNode constructor.
 */
package app.layout.solver;

public final class ChildMeasureRun extends SolverNode {

    public ChildMeasureRun(SolverRun widget) {
        super(widget);
    }
}
