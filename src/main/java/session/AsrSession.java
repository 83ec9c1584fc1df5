package session;

import ai.brivovia.offline.asr.AsrResult;
import ai.brivovia.offline.asr.OfflineAsr;

import java.util.ArrayList;

import recognition.RecognizerCallback;

/**
 * One recognition session on the engine: the sentences finished in the current run, and the
 * callback that the engine tells when a run has ended.
 */
public final class AsrSession {
    /**
     * final fixes which list is held, not what it contains.
     */
    public final ArrayList<AsrResult> results = new ArrayList<>();
    public final OfflineAsr engine;

    public AsrSession(OfflineAsr engine) {
        this.engine = engine;
    }

    public interface Listener {
        void onComplete(int audioMs, int elapsedMs);
    }

    public final class SessionCallback implements RecognizerCallback {
        public final Listener listener;
        /**
         * As an inner class, this can only be created from an AsrSession instance.
         */
        public final AsrSession outer = AsrSession.this;

        public SessionCallback(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(int audioMs, int elapsedMs) {
            // The listener must not be null; both values pass through unchanged.
            listener.onComplete(audioMs, elapsedMs);
        }
    }
}
