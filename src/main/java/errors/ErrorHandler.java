/*
 * Shows a short Snackbar that joins the caller's fallback message with a cause chosen from the
 * resource's code.
 */
package errors;

import ai.brivovia.mobula.R;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.network.TimeoutException;
import util.Resource;

/** The message of a failed account-server request that has no message of its own. */
public final class ErrorHandler {

    public static void showError(Context context, View view, Resource<?> resource, int fallbackRes) {
        String cause;
        // Code 1000 picks a timeout or network-error text, chosen by the error's type, followed by
        // a check-and-retry hint. Code 1002 picks the not-signed-in text, and any other code picks
        // the retry text.
        if (resource.code == 1000) {
            cause = context.getString(resource.error instanceof TimeoutException ? R.string.server_timeout
                    : R.string.server_network_error) + ". " + context.getString(R.string.server_check_and_retry);
        } else if (resource.code == 1002) {
            cause = context.getString(R.string.server_not_signed_in);
        } else {
            cause = context.getString(R.string.server_retry);
        }
        Snackbar.make(view, context.getString(fallbackRes) + ": " + cause, Snackbar.LENGTH_SHORT).show();
    }
}
