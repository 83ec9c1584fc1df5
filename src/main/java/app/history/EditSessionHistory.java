package app.history;

import history.EditHistory;

import java.util.LinkedList;

/**
 * The undo history of one editing session: items is the list of edits. The constructor's
 * argument is the starting index; a negative maxSize keeps every edit.
 */
public final class EditSessionHistory extends EditHistory {
    /**
     * Set once, at construction, to the same list object that edits held then. It is not a copy.
     */
    public final LinkedList<Object> items = edits;
    public int maxSize = -1;

    public EditSessionHistory(int index) {
        this.index = index;
    }
}
