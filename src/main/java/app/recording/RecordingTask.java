/*
 * Runnable applying one DAO write, which must run off the main thread: kind 0 deletes the row and
 * then its files, and any other kind updates the row.
 */
package app.recording;

public final class RecordingTask implements Runnable {

    public final int kind;
    public final RecordingRepository repository;
    public final Recording recording;

    public RecordingTask(RecordingRepository repository, Recording recording, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.recording = recording;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // The row goes first; if deleting it throws, the files are kept.
                repository.recordingDao.delete(recording);
                recording.deleteFiles();
                break;
            default:
                repository.recordingDao.update(recording);
                break;
        }
    }
}
