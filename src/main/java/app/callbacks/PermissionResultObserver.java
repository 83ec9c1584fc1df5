/*
 * Receives the export permission result and shows a Snackbar asking for file permission when it is
 * denied. It also labels the export preview tabs with each page's format.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.ExportFragment;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.snackbar.Snackbar;

public final class PermissionResultObserver
    implements ActivityResultCallback<Boolean>,
               com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy {

    public final ExportFragment fragment;

    public PermissionResultObserver(ExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Boolean yes) {
        // Only a denial shows the message; a grant does nothing here.
        if (!yes){
            Snackbar.make(fragment
                    .requireActivity()
                    .findViewById(android
                        .R
                        .id
                        .content),
                fragment
                    .getString(R.string
                        .export_need_file_permission
                    ),
                Snackbar.LENGTH_LONG
            ).show();
        }
    }

    @Override
    public final void onConfigureTab(com.google.android.material.tabs.TabLayout.Tab tab, int position) {
        // Locale.ROOT keeps the label independent of the device language, so "srt" always becomes
        // "SRT".
        tab.setText(fragment.pages.get(position).format.toUpperCase(java.util.Locale.ROOT));
    }
}
