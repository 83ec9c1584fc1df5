package fragmentstore;

/** A fragment's saved state, as FragmentStore keeps it by who. */
public class FragmentState {
}
