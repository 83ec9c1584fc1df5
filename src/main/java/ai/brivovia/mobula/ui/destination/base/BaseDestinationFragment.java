package ai.brivovia.mobula.ui.destination.base;

import ai.brivovia.mobula.ui.BottomNavHeightListener;
import ai.brivovia.mobula.ui.MainActivity;

import app.callbacks.DispatchingCallback;
import app.callbacks.RegisterSuccessObserver;

import databinding.ActivityMainBinding;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.n_2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import state.NavigationState;

import viewsupport.ViewSupport;

/** Fragment base class which shows bottom nav if needed */
public abstract class BaseDestinationFragment extends n_2
        implements androidx.lifecycle.d_2 {

    /** default visibility of the bottom navigation for this fragment */
    private static final int DEFAULT_VISIBILITY = View.VISIBLE;

    /**
     * visibility of the bottom navigation for this fragment View.VISIBLE, View.INVISIBLE or
     * View.GONE
     */
    public int bottomNavVisibility = DEFAULT_VISIBILITY;

    public NavigationState navigationState;

    @Override
    public final void J(Context context) {
        super.J(context);
        // Registers this fragment as a lifecycle observer of the host activity, so c() runs when
        // that lifecycle advances.
        f0().f.a(this);
    }

    @Override
    public void S() {
        // Sets the started flag directly instead of calling super, then shows the bottom nav again
        // on resume in case another screen changed it.
        G = true;
        if (p() instanceof MainActivity) {
            MainActivity activity = (MainActivity) p();
            ActivityMainBinding binding = activity.binding;
            if (binding != null) {
                ((BottomNavigationView) binding.bottomNavigation).setVisibility(bottomNavVisibility);
            }
        }
    }

    /** hide/show bottom nav if needed */
    public final void applyBottomNavVisibility() {
        if (f0() instanceof MainActivity) {
            /* setting visibility of the bottom navigation */
            MainActivity activity = (MainActivity) f0();
            ActivityMainBinding binding = activity.binding;
            if (binding != null) {
                ((BottomNavigationView) binding.bottomNavigation).setVisibility(bottomNavVisibility);
            }

            // The margin callback must receive a height exactly once, either now or after layout.
            DispatchingCallback callback = new DispatchingCallback(this, 2);

            /* passing the bottom nav height to the callback, waiting for the layout if it is
             * not known yet */
            int bottomNavHeight = activity.bottomNavHeight;
            // A value of -1 means the activity has not measured the bottom nav yet.
            if (bottomNavHeight != -1) {
                callback.setBottomMargin(bottomNavHeight);
            } else {
                if (activity.binding == null) {
                    // With no binding there is no view to wait for, so the margin falls back to 0
                    // rather than never being set.
                    callback.setBottomMargin(0);
                } else {
                    (((BottomNavigationView) activity.binding.bottomNavigation)).getViewTreeObserver()
                            .addOnGlobalLayoutListener(new BottomNavHeightListener(activity, callback));
                }
            }
        }
    }

    @Override
    public void W(View view, Bundle savedInstanceState) {
        applyBottomNavVisibility();
        ViewSupport.Impl.setListener(view, new RegisterSuccessObserver(this, view, 6));
    }

    @Override
    public final void c(androidx.lifecycle.n_2 owner) {
        // Unregisters right away so the visibility is applied only once per attach, not on every
        // later lifecycle event.
        owner.g().c(this);
        applyBottomNavVisibility();
    }

}
