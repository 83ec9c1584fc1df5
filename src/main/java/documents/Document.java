package documents;

/** A document of a document provider, as export creates it. */
public abstract class Document {
    /**
     * The folder that createFile was called on to make this document.
     */
    public final Document parent;

    protected Document(Document parent) {
        this.parent = parent;
    }

    /** Creates a file of this type and name in this folder; null when the provider refuses. */
    public abstract Document createFile(String mimeType, String displayName);
}
