package fragmentstore;

import android.util.Log;

import ui.HelpFragmentBinding;

/** The FragmentManager parts FragmentStore uses: its store (c) and the logging check. */
public class FragmentManager {
    public HelpFragmentBinding c;

    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }
}
