package callbacks;

import recognition.RecognitionException;

/**
 * Told the result of loading the speech model (code 0 when it loaded).
 */
public interface InitResultListener {
    /**
     * result is passed even on success, so check its code rather than testing for null.
     */
    void onInitResult(RecognitionException result);
}
