package recognition;

/**
 * An engine error with its category: 0 engine, 1 wav writer, 2 state or input.
 */
public class RecognitionResult extends RecognitionException {
    public final int category;

    public RecognitionResult(int code, int category) {
        // The message holds only the code; the category is kept only in its field.
        super(code);
        this.category = category;
    }

    public RecognitionResult(int code, Throwable cause, int category) {
        super(code, cause);
        this.category = category;
    }
}
