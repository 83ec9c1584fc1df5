package exception;

import errors.AsrException;

/**
 * An error of the audio decoder.
 */
public class AudioException extends AsrException {
    /**
     * The code passes unchanged to AsrException.
     */
    public AudioException(int code) {
        super(code);
    }

    public AudioException(int code, Throwable cause) {
        super(code, cause);
    }
}
