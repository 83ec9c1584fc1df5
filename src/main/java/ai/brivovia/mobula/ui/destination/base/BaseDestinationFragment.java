package ai.brivovia.mobula.ui.destination.base;

import ai.brivovia.mobula.ui.BottomNavHeightListener;
import ai.brivovia.mobula.ui.MainActivity;

import app.callbacks.DispatchingCallback;
import app.callbacks.SharedCallback;

import databinding.ActivityMainBinding;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import state.NavigationState;

import androidx.core.view.ViewCompat;

/** Fragment base class which shows bottom nav if needed */
public abstract class BaseDestinationFragment extends Fragment
        implements androidx.lifecycle.DefaultLifecycleObserver {

    /** default visibility of the bottom navigation for this fragment */
    private static final int DEFAULT_VISIBILITY = View.VISIBLE;

    /**
     * visibility of the bottom navigation for this fragment View.VISIBLE, View.INVISIBLE or
     * View.GONE
     */
    public int bottomNavVisibility = DEFAULT_VISIBILITY;

    public NavigationState navigationState;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Registers this fragment as a lifecycle observer of the host activity, so onCreate runs when
        // that lifecycle advances.
        requireActivity().getLifecycle().addObserver(this);
    }

    @Override
    public void onResume() {
        // Calls super.onResume(), then shows the bottom nav again
        // on resume in case another screen changed it.
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            ActivityMainBinding binding = activity.binding;
            if (binding != null) {
                binding.bottomNavView.setVisibility(bottomNavVisibility);
            }
        }
    }

    /** hide/show bottom nav if needed */
    public final void applyBottomNavVisibility() {
        if (requireActivity() instanceof MainActivity) {
            /* setting visibility of the bottom navigation */
            MainActivity activity = (MainActivity) requireActivity();
            ActivityMainBinding binding = activity.binding;
            if (binding != null) {
                binding.bottomNavView.setVisibility(bottomNavVisibility);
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
                    activity.binding.bottomNavView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new BottomNavHeightListener(activity, callback));
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        applyBottomNavVisibility();
        ViewCompat.setOnApplyWindowInsetsListener(view, new SharedCallback(this, view, 6));
    }

    @Override
    public final void onCreate(androidx.lifecycle.LifecycleOwner owner) {
        // Unregisters right away so the visibility is applied only once per attach, not on every
        // later lifecycle event.
        owner.getLifecycle().removeObserver(this);
        applyBottomNavVisibility();
    }

}
