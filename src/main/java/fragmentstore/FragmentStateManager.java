package fragmentstore;

/** FragmentStateManager reduced to the fragment it manages. */
public class FragmentStateManager {
    /**
     * Null until assigned; nothing here sets it.
     */
    public Fragment fragment;
}
