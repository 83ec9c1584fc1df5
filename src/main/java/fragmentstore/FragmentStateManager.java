package fragmentstore;

/** FragmentStateManager reduced to the fragment it manages (c). */
public class FragmentStateManager {
    public Fragment c;
}
