package asr;

import ai.brivovia.offline.asr.OfflineAsr;
import recognition.RecognitionResult;

/**
 * Told the wav writer's errors; outer is the recognizer that is told the written length.
 */
public abstract class WavWriterListener {
    public OfflineAsr outer;

    public abstract void onError(RecognitionResult error);
}
