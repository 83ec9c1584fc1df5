/*
 * Enables a row's watcher only while that row's view has focus, so text changes made without focus
 * are not recorded.
 */
package recycler.edit;

import android.view.View;

public final class FocusListener implements View.OnFocusChangeListener{
    public final EditAdapter<?, ?> adapter;
    public final int position;

    public FocusListener(EditAdapter<?, ?> adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        adapter.watchers[position].enabled = hasFocus;
    }
}
