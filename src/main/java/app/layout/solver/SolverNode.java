package app.layout.solver;

/**
 * A solver node bound to one SolverRun.
 */
public class SolverNode {
    /**
     * Fixed at construction. Nothing here rejects a null run.
     */
    public final SolverRun run;

    public SolverNode(SolverRun run) {
        this.run = run;
    }
}
