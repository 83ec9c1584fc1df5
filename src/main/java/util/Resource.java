package util;

/** A server request's state as the screens observe it: status 2 loading, 3 success with data, 4 error with code. */
public class Resource<T> {
    /**
     * 0 until set: a new Resource is the empty state the view models reset to.
     */
    public int status;
    public int code;
    public Throwable error;
    public T data;

    public void setError(int code, Throwable error) {
        this.status = 4;
        this.code = code;
        this.error = error;
    }

    @Override
    public String toString() {
        return "Resource{status=" + status + ", code=" + code + ", error=" + error + ", data=" + data + "}";
    }
}
