package errors;

/**
 * An error of the audio file source.
 */
public class FileSourceException extends AsrException {
    /**
     * The code passes unchanged to AsrException.
     */
    public FileSourceException(int code) {
        super(code);
    }

    public FileSourceException(int code, Throwable cause) {
        super(code, cause);
    }
}
