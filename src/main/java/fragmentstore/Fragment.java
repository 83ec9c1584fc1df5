package fragmentstore;

/** The fragment fields FragmentStore reads: who, child manager, retained and added. */
public class Fragment {
    /**
     * The key under which retained fragments are stored and removed.
     */
    public String who;
    public FragmentManager childFragmentManager;
    public boolean retainInstance;
    public boolean added;
}
