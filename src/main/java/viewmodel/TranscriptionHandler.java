package viewmodel;

/**
 * Publishes an audio path of the current recording: kind 0 an imported copy to transcribe, kind 1
 * the wav being recorded. A run that writes no wav (an import) leaves the imported copy published.
 */
public final class TranscriptionHandler implements Runnable {
    public final ProjectViewModel.PathNotifier notifier;
    public final String path;
    public final int kind;

    public TranscriptionHandler(ProjectViewModel.PathNotifier notifier, String path, int kind) {
        this.notifier = notifier;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A null path posts nothing, so the value already published, such as an imported copy,
        // stays.
        if (path != null) {
            // postValue may be called off the main thread; observers get the value later on the
            // main thread.
            notifier.project.audio.path.postValue(path);
        }
    }
}
