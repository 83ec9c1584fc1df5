package asr;

import ai.brivovia.offline.asr.OfflineAsr;
import recognition.RecognitionResult;

/**
 * Told the wav writer's errors; recognizer is told the written length.
 */
public abstract class WavWriterListener {
    public OfflineAsr recognizer;

    /**
     * Receives each wav writer error, wrapped as a RecognitionResult.
     */
    public abstract void onError(RecognitionResult error);
}
