package callbacks;

/**
 * Receives the result of a background database task.
 */
public interface ResultCallback {
    /**
     * result is untyped; callers cast it to whatever their task returns.
     */
    void onResult(Object result);
}
