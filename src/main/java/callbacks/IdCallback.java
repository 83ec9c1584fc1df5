package callbacks;

/**
 * Receives the row id of a freshly inserted record.
 */
public interface IdCallback {
    /**
     * id is an int, so row ids above Integer.MAX_VALUE cannot be passed.
     */
    void onId(int id);
}
