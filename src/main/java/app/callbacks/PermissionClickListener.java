/*
 * Starts a permission request on click, with kind 0 asking for WRITE_EXTERNAL_STORAGE and any
 * other kind for RECORD_AUDIO; the answer goes to whatever callback the launcher was registered
 * with.
 */
package app.callbacks;

import android.Manifest;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

public final class PermissionClickListener implements View.OnClickListener {

    public final int kind;
    public final ActivityResultLauncher<String> launcher;

    public PermissionClickListener(ActivityResultLauncher<String> launcher, int kind) {
        this.kind = kind;
        this.launcher = launcher;
    }

    @Override
    public final void onClick(View view) {
        switch(kind) {
            case 0: {
                launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            } default : {
                launcher.launch(Manifest.permission.RECORD_AUDIO);
            }
        }
    }
}
