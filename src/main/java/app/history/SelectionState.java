package app.history;

import history.EditHistory;

import java.util.LinkedList;

/**
 * The undo history of one editing session, as the edit helpers name it: items is the list of
 * edits. The constructor's argument is the starting index; a negative maxSize keeps every edit.
 */
public final class SelectionState extends EditHistory {
    public final LinkedList<Object> items = edits;
    public int maxSize = -1;

    public SelectionState(int index) {
        this.index = index;
    }
}
