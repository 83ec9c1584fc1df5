package app.strictmode;

/** Fragment strict mode: a policy tells its listener about each violation. */
public final class FragmentStrictMode {

    /** A strict-mode policy and the listener its violations are reported to. */
    public static final class Policy {
        /**
         * Fixed per policy. onViolation gets no details, so the listener learns only that a
         * violation happened.
         */
        public final OnViolationListener listener;

        public Policy(OnViolationListener listener) {
            this.listener = listener;
        }
    }

    /** Told when a policy is violated. */
    public interface OnViolationListener {
        void onViolation();
    }
}
