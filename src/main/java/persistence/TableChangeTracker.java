package persistence;

/** Room's InvalidationTracker state: whether it is initialized, and the trigger state of each table. */
public final class TableChangeTracker {
    public boolean initialized;
    public final TableStates tableStates;

    public TableChangeTracker(int tableCount) {
        this.tableStates = new TableStates(tableCount);
    }

    /** Which tables have a change trigger installed, and whether the triggers must be synced. */
    public static final class TableStates {
        public final boolean[] states;
        public boolean needsSync;

        public TableStates(int tableCount) {
            // One flag per table, all false, so no table starts with a trigger marked.
            this.states = new boolean[tableCount];
        }
    }
}
