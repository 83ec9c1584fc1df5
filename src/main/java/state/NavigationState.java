package state;

import android.view.View;

/** A destination's view binding, whose root is kept above the bottom bar. */
public interface NavigationState {
    View getRoot();
}
