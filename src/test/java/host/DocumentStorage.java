package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the document stand-in (LocalTreeProvider) under Robolectric for the start and the tests, and answers
 * the folder picker. Each created document is handed to the resolver as a plain file stream, since closing
 * the ParcelFileDescriptor of openFile needs java.io opened to Robolectric.
 */
public final class DocumentStorage extends LocalTreeProvider {

    public static void install() {
        Robolectric.buildContentProvider(DocumentStorage.class).create(AUTHORITY);
    }

    /** Answers the folder picker that the activity started last with the folder at path below root. */
    public static void answerPicker(Activity activity, String path) {
        // Takes and consumes the most recent request for a result, so each picker can be answered
        // only once.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null || !Intent.ACTION_OPEN_DOCUMENT_TREE.equals(request.intent.getAction())) {
            throw new IllegalStateException("no folder picker was started");
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(treeUri(path)));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Every call is taken to return a document in EXTRA_URI. Whatever the resolver later
        // writes to that uri goes into the document's backing file.
        Bundle out = super.call(method, arg, extras);
        Uri uri = out.getParcelable(DocumentsContract.EXTRA_URI);
        File file = fileOf(uri);
        // Each open gets a new FileOutputStream, which truncates the file. The supplier cannot
        // throw checked exceptions, so IOException is wrapped.
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return out;
    }
}
