package recognition;

import errors.AsrException;

/**
 * An error of the microphone source.
 */
public class AudioSourceException extends AsrException {
    /**
     * The code goes to AsrException; this type only marks the microphone.
     */
    public AudioSourceException(int code) {
        super(code);
    }

    public AudioSourceException(int code, Throwable cause) {
        super(code, cause);
    }
}
