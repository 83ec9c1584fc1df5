package viewmodel;

/**
 * Publishes the length recorded so far on the main thread.
 */
public final class DurationUpdate implements Runnable {
    public final TranscriptionViewModel.AsrListener listener;
    public final int lengthMs;

    public DurationUpdate(TranscriptionViewModel.AsrListener listener, int lengthMs) {
        this.listener = listener;
        this.lengthMs = lengthMs;
    }

    @Override
    public void run() {
        // Post this to the main thread; it calls setDuration directly on whatever thread runs it.
        listener.viewModel.setDuration(lengthMs);
    }
}
