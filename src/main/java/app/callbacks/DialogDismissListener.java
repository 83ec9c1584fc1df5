/*
 * Provides shared dialog button handlers whose click does nothing, so pressing such a button only
 * closes the dialog, since an AlertDialog dismisses itself after any of its buttons is clicked.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Each constant is a ready-made handler, so callers pass one instance instead of building a
     * listener per dialog.
     */
    public static final DialogDismissListener DEREGISTER_CANCEL = new DialogDismissListener(0);
    public static final DialogDismissListener DELETE_CANCEL = new DialogDismissListener(2);
    public static final DialogDismissListener RENAME_CANCEL = new DialogDismissListener(1);
    public static final DialogDismissListener UNUSED_CANCEL = new DialogDismissListener(3);
    public final int variant;

    public DialogDismissListener(int variant) {
        this.variant = variant;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
