package recognition;

/**
 * A coded speech-engine error; the codes are listed with the engine (e.g. -10002 model load failed).
 */
public class RecognitionException extends Exception {
    public final int code;

    public RecognitionException(int code) {
        // The message holds only the code, for example "error -10002".
        super("error " + code);
        this.code = code;
    }

    public RecognitionException(int code, Throwable cause) {
        super("error " + code, cause);
        this.code = code;
    }
}
