/*
 * Row holder that exposes the TextView to which EditAdapter binds its focus listener and edit
 * watcher.
 */
package recycler.edit;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EditViewHolder extends RecyclerView.ViewHolder {

    public EditViewHolder(View itemView) {
        super(itemView);
    }

    public abstract TextView getTextView();
}
