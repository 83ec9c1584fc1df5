package app.layout.solver;

/**
 * The widget a solver node is bound to.
 */
public class SolverRun {
}
