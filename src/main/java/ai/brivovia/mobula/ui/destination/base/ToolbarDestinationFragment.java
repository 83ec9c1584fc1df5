package ai.brivovia.mobula.ui.destination.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.ButtonClickListener;

/** Fragment base class with a toolbar, which also shows bottom nav if needed */
public abstract class ToolbarDestinationFragment extends BaseDestinationFragment {

    /**
     * Adds toolbar navigation clicks on top of the base setup; the layout must contain
     * R.id.toolbar or findViewById returns null and this throws.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((Toolbar) view.findViewById(ai.brivovia.mobula.R.id.toolbar)).setNavigationOnClickListener(
                new ButtonClickListener(this, 3));
    }

}
