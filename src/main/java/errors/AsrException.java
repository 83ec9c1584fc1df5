package errors;

import recognition.RecognitionException;

/**
 * An error of an audio source (open, start, read, stop).
 */
public class AsrException extends RecognitionException {
    /**
     * The code passes unchanged to RecognitionException.
     */
    public AsrException(int code) {
        super(code);
    }

    public AsrException(int code, Throwable cause) {
        super(code, cause);
    }
}
