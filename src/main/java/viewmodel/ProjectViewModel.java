package viewmodel;

import ai.brivovia.mobula.model.database.MobulaDatabase;
import ai.brivovia.mobula.model.database.project.Source;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.content.SaveTask;
import app.content.TranscriptItem;
import app.content.TranscriptionRepository;
import app.recording.MultiTask;
import app.recording.Recording;
import app.recording.RecordingRepository;
import app.recording.RecordingStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity-scoped view model of the recordings: the per-user lists, and the one current recording
 * that the landing opens or creates and the transcription screen reads.
 */
public final class ProjectViewModel extends AndroidViewModel {
    public final RecordingRepository repository;
    public final TranscriptionRepository contentRepository;
    public final Map<Integer, LiveData<List<Recording>>> projectsByUser = new HashMap<>();

    public final Current current = new Current();

    public final SessionState session = new SessionState();
    public final Audio audio = new Audio();

    public final HandlerThread handlerThread = new HandlerThread("project");
    public final Handler handler;
    public final PathNotifier pathNotifier = new PathNotifier();
    public final StatusHolder statusHolder = new StatusHolder();

    public Selection selection;

    public ProjectViewModel(@NonNull Application application) {
        super(application);
        repository = new RecordingRepository(application);
        contentRepository = new TranscriptionRepository(application);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // running.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /** Makes a new recording current at once and inserts it; its id is filled in when stored. */
    public final Recording createProject(int userId, String title, Source source) {
        final Recording recording = new Recording(userId, title, source);
        // Opened before the insert, so the screen sees the recording at once; recordingId is set
        // only when the insert reports the id.
        open(recording);
        MobulaDatabase.executor.execute(new MultiTask(repository, recording,
                (callbacks.IdCallback) id -> recording.recordingId = id, 0));
        return recording;
    }

    /** Makes a stored recording current and publishes its status and audio. */
    public final void open(Recording recording) {
        current.set(recording);
        // Only a TRANSCRIBED recording counts as finished; the recorder's path and length start
        // empty.
        session.finished = recording.status == RecordingStatus.TRANSCRIBED;
        session.record.reset();
        // setValue: open must run on the main thread.
        session.state.setValue(recording.status);
        // A LOCAL_FILE recording plays its imported file; every other source plays its wav.
        audio.path.setValue(recording.source == Source.LOCAL_FILE ? recording.audioPath : recording.wavPath);
    }

    /** Stores the edited texts (row to new text) into the rows shown, and those rows into the database. */
    public final void applyEdits(Map<Integer, String> edits, List<TranscriptItem> transcriptions) {
        for (Map.Entry<Integer, String> edit : edits.entrySet()) {
            // Edit keys are positions in transcriptions; a key out of range throws, and later
            // edits are not applied.
            TranscriptItem item = transcriptions.get(edit.getKey());
            item.text = edit.getValue();
            // Each edited row is saved by its own task.
            MobulaDatabase.executor.execute(new SaveTask(contentRepository, item, 0));
        }
    }

    @Override
    protected void onCleared() {
        // quitSafely lets messages already due run, then stops the thread; later posts are
        // dropped.
        handlerThread.quitSafely();
    }

    /** The current recording; every field holds the same object. */
    public static final class Current {
        public Recording project;
        public Recording recording;
        public Recording value;
        public Recording info;

        /**
         * Every alias is set together; set the current recording only through here.
         */
        public final void set(Recording r) {
            project = r;
            recording = r;
            value = r;
            info = r;
        }
    }

    /** Live state of the current recording's session. */
    public static final class SessionState {
        public final MutableLiveData<RecordingStatus> state = new MutableLiveData<>();
        public boolean finished;
        public final Record record = new Record();
    }

    /** What the recorder has written so far. */
    public static final class Record {
        public String audioPath;
        public int audioLength;

        public final void reset() {
            audioPath = null;
            audioLength = 0;
        }
    }

    public static final class Audio {
        public final MutableLiveData<String> path = new MutableLiveData<>();
    }

    /** Reaches this view model and its handler from the worker tasks. */
    public final class PathNotifier {
        public final ProjectViewModel outer = ProjectViewModel.this;
        public final ProjectViewModel project = ProjectViewModel.this;
    }

    public interface StatusListener {
        void onStatusChanged(RecordingStatus status);
    }

    /** Applies a status change to the current recording on the main thread. */
    public final class StatusHolder {
        public final StatusListener listener = status -> {
            // Call on the main thread, as it publishes with setValue; with no current recording
            // only the state is published.
            if (current.project != null) current.project.status = status;
            session.state.setValue(status);
        };
    }

    public enum Operation { OPEN }

    public static final class Selection {
        public final Recording recording;
        public boolean active;
        public Operation operation;

        public Selection(Recording recording) {
            this.recording = recording;
        }
    }
}
