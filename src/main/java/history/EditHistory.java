package history;

import java.util.LinkedList;

/** Undo history: the edits in the order made, and index, the number of them currently applied. */
public class EditHistory {
    public final LinkedList<Object> edits = new LinkedList<>();
    /**
     * Ranges from 0 to edits.size(). 0 means no edit is applied.
     */
    public int index;
}
