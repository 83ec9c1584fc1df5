package state;

import ai.brivovia.offline.asr.OfflineAsr;

/** The process-wide recognizer as the activity holds it. */
public final class SdkInitState {
    /**
     * Null until the activity assigns it, so readers must check.
     */
    public OfflineAsr offlineAsr;
}
