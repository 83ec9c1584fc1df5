package fragmentstore;

import android.util.Log;

import ui.HelpFragmentBinding;

/** The FragmentManager parts FragmentStore uses: its fragment store and the logging check. */
public class FragmentManager {
    public HelpFragmentBinding fragmentStore;

    /**
     * True only when the "FragmentManager" log tag is loggable at level.
     */
    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }
}
