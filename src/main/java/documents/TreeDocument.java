package documents;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/** A document inside a tree that the user granted (a document uri built with the tree). */
public final class TreeDocument extends Document {
    public final Context context;
    public final Uri uri;

    public TreeDocument(Document parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public Document createFile(String mimeType, String displayName) {
        Uri created = null;
        // Any exception from the provider counts as a refusal, the same as a null uri.
        try {
            created = DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, displayName);
        } catch (Exception e) {
        }
        // The new document keeps this folder as parent and shares its context.
        return created != null ? new TreeDocument(this, context, created) : null;
    }
}
