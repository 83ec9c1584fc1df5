package solver;

import androidx.constraintlayout.core.SolverVariable;

/** constraintlayout-core SolverVariable under the name the copied code uses. */
public class PooledEntry extends SolverVariable {

    public PooledEntry(Type type, String prefix) {
        super(type, prefix);
    }
}
