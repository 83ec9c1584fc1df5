/*
 * Holds the main activity's root ConstraintLayout and its bottom navigation bar, both final and
 * set once by the constructor; getRoot returns the root typed as a plain View.
 */
package databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** Views of activity_main. */
public class ActivityMainBinding {
    public final ConstraintLayout root;
    public final BottomNavigationView bottomNavView;

    public ActivityMainBinding(ConstraintLayout root, BottomNavigationView bottomNavView) {
        this.root = root;
        this.bottomNavView = bottomNavView;
    }

    public View getRoot() {
        return root;
    }
}
