package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the system's document storage behind the folder picker (the external-storage documents
 * provider), for runs under Robolectric: a plain ContentProvider over a folder of this machine, which
 * stands for the primary volume. Document ids are "primary:" + the path below that folder. The start
 * and the tests register it for AUTHORITY and answer the folder picker with treeUri(path). Closing the
 * ParcelFileDescriptor that openFile returns needs java.io opened to Robolectric (--add-opens
 * java.base/java.io=ALL-UNNAMED); without it a test hands the resolver plain streams on fileOf(uri).
 */
public class LocalTreeProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    /** The folder that stands for the primary volume. */
    public static File root = new File(System.getProperty("mobula.documents", "target/documents"));

    /** The tree uri the picker returns for a folder below root. */
    public static Uri treeUri(String path) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:" + path);
    }

    public static File fileOf(Uri uri) {
        String id = uri.getPathSegments().size() >= 4
                ? DocumentsContract.getDocumentId(uri) : DocumentsContract.getTreeDocumentId(uri);
        return new File(root, id.substring(id.indexOf(':') + 1));
    }

    private static String mimeOf(File file) {
        return file.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {
                DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        // A children uri gets one row for the folder itself, unlike the system provider, which
        // lists each child.
        File file = fileOf(uri);
        if (file.exists()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case DocumentsContract.Document.COLUMN_MIME_TYPE: row[i] = mimeOf(file); break;
                    case DocumentsContract.Document.COLUMN_DISPLAY_NAME: row[i] = file.getName(); break;
                    case DocumentsContract.Document.COLUMN_SIZE: row[i] = file.length(); break;
                    case DocumentsContract.Document.COLUMN_DOCUMENT_ID: row[i] = DocumentsContract.getDocumentId(uri); break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** "android:createDocument": makes the file or folder, with " (n)" added when the name is taken. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"android:createDocument".equals(method)) {
            // Rename, delete and other document calls return null here; the system provider
            // performs them.
            return super.call(method, arg, extras);
        }
        Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
        boolean dir = DocumentsContract.Document.MIME_TYPE_DIR.equals(
                extras.getString(DocumentsContract.Document.COLUMN_MIME_TYPE));
        String name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
        File folder = fileOf(parent);
        int dot = dir ? -1 : name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File file = new File(folder, name);
        for (int n = 1; file.exists(); n++) {
            file = new File(folder, base + " (" + n + ")" + ext);
        }
        try {
            if (!(dir ? file.mkdir() : file.createNewFile())) {
                throw new IOException("cannot create " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String parentId = DocumentsContract.getDocumentId(parent);
        Bundle out = new Bundle();
        out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent,
                parentId + (parentId.endsWith(":") ? "" : "/") + file.getName()));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return mimeOf(fileOf(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns null here; a DocumentsProvider throws UnsupportedOperationException for insert,
        // update and delete.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
