/*
 * Keeps retained fragments in a map keyed by each fragment's who; removing a fragment that is not
 * present changes nothing.
 */
package fragmentstore;

import java.util.HashMap;

/** FragmentManagerViewModel's retained fragments, keyed by who. */
public class FragmentManagerViewModel {
    public final HashMap<String, Fragment> retainedFragments = new HashMap<>();

    public void removeRetainedFragment(Fragment fragment) {
        retainedFragments.remove(fragment.who);
    }
}
