package app.recording;

/**
 * Progress of a project's transcription; stored by name in the project table's status column.
 */
public enum RecordingStatus {
    /**
     * Rows hold the constant's name, so renaming a constant no longer matches rows already stored.
     * Reordering does not affect them.
     */
    CREATED,
    TRANSCRIBING,
    TRANSCRIBED
}
