/*
 * Runs one recognition pass of a recording and turns its end into stored data. State changes are
 * posted to the main looper and published as StateChange values. Pausing or exiting a running pass
 * only stops the engine; the engine's end report, through AsrListener, then either just clears the
 * pause or finishes. finish records the audio path and length, then deletes the recording or
 * stores every sentence from savedCount on, and publishes EXITED. While an unfinished recording's
 * saved sentences are still loading, finish is held in pendingFinish until setTranscripts runs it.
 */
package viewmodel;

import ai.brivovia.mobula.model.database.MobulaDatabase;
import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.offline.asr.AsrResult;
import ai.brivovia.offline.asr.OfflineAsr;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.content.SaveTask;
import app.content.TranscriptItem;
import app.recording.MultiTask;
import app.recording.Recording;
import app.recording.RecordingStatus;
import app.recording.RecordingTask;

import asr.AudioSource;

import item.TranscriptionItem;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import session.AsrSession;

/**
 * One recognition run of the transcription screen: its state, its sentences, and what happens
 * when it is paused, resumed or ended (save, drop or finish).
 */
public final class TranscriptionViewModel extends ViewModel {
    // The order is read by ordinal in the observers.
    public enum RecognitionState { IDLE, LOADING, RECOGNIZING, PAUSED, ERROR, EXITED, STOPPING, RESUMING, PAUSING }

    /**
     * FINISH stores the sentences and marks the recording TRANSCRIBED, SAVE stores them but leaves
     * it TRANSCRIBING, and DROP hands it to RecordingTask kind 0, which the database test shows
     * removes the recording and its sentences.
     */
    public enum ExitChoice { SAVE, DROP, FINISH }

    /**
     * Within this class only EXITED carries a payload, the ExitChoice; other states go out with
     * null.
     */
    public static final class StateChange {
        public final RecognitionState state;
        public final Object payload;

        public StateChange(RecognitionState state, Object payload) {
            this.state = state;
            this.payload = payload;
        }
    }

    /**
     * Forwards the engine's end-of-pass report to onRunComplete; the elapsed time is not used.
     */
    public final class AsrListener implements AsrSession.Listener {
        public final TranscriptionViewModel viewModel = TranscriptionViewModel.this;

        @Override
        public void onComplete(int audioMs, int elapsedMs) {
            viewModel.onRunComplete(audioMs);
        }
    }

    public final String tag = "TranscriptionViewModel";
    public final Application context;
    public final ProjectViewModel project;
    /**
     * Bound to the main looper, because LiveData.setValue must run there; state changes and
     * finishing are posted through it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AsrSession asrSession;
    public final AsrListener asrListener = new AsrListener();
    public final MutableLiveData<StateChange> state = new MutableLiveData<>(new StateChange(RecognitionState.IDLE, null));
    public final MutableLiveData<List<TranscriptionItem>> items = new MutableLiveData<>();
    public final MutableLiveData<Integer> duration = new MutableLiveData<>(0);
    // The current run's sentences and partial sentence, as the engine hands them over.
    public List<AsrResult> results = new ArrayList<>();
    // Sentences of earlier runs: the saved ones first, then those of the runs before a pause.
    public final List<AsrResult> transcripts = new ArrayList<>();
    /**
     * How many leading entries of transcripts are already stored; finish writes only the entries
     * after them, so saved sentences are not written twice.
     */
    public int savedCount;
    /**
     * Volatile so a write here is seen by whichever thread runs onRunComplete.
     */
    public volatile boolean pausing;
    public volatile ExitChoice exitChoice;
    // An unfinished recording's saved sentences load while an import's run may already go: a run
    // that ends before they are in waits for them.
    public boolean awaitingSaved;
    public ExitChoice pendingFinish;

    public TranscriptionViewModel(Application application, ProjectViewModel project) {
        this.context = application;
        this.project = project;
        this.asrSession = new AsrSession(OfflineAsr.instance);
        Recording recording = project.current.project;
        // Saved sentences exist only for a recording still TRANSCRIBING with at least one
        // sentence; only then must finish wait for setTranscripts.
        awaitingSaved = recording != null && recording.status == RecordingStatus.TRANSCRIBING && recording.numSents > 0;
    }

    /**
     * Queues a MultiTask of kind 4 on the main handler instead of setting the value, so it can be
     * called from any thread and lands after work already queued there.
     */
    public final void setState(RecognitionState newState, Object payload) {
        handler.post(new MultiTask(this, newState, payload, 4));
    }

    public final void applyState(RecognitionState newState, Object payload) {
        state.setValue(new StateChange(newState, payload));
    }

    // The time decoded so far; an imported file's row shows it as a percent while it runs.
    public final void setDuration(int ms) {
        Recording recording = project.current.project;
        if (recording != null && recording.source == Source.LOCAL_FILE && recording.fileDuration > 0) {
            // The percent comes from the previous wavDuration, before it is replaced. With
            // fileDuration 60000 and an old wavDuration of 30000 it is 50; ms 30500 still gives
            // 50, so nothing is stored unless the status is CREATED, while ms 30600 gives 51 and
            // the recording is stored. The fileDuration check keeps the division from being by
            // zero.
            int percent = recording.wavDuration * 100 / recording.fileDuration;
            recording.wavDuration = ms;
            if (recording.status == RecordingStatus.CREATED || ms * 100 / recording.fileDuration != percent) {
                recording.status = RecordingStatus.TRANSCRIBING;
                MobulaDatabase.executor.execute(new RecordingTask(project.repository, recording, 1));
            }
        }
        duration.setValue(ms);
    }

    public final void setTranscripts(List<AsrResult> list) {
        transcripts.clear();
        transcripts.addAll(list);
        // The loaded list counts as already stored, so finish skips it.
        savedCount = list.size();
        items.setValue(new ArrayList<>());
        // Cleared before the held finish runs; otherwise finish would hold itself again.
        awaitingSaved = false;
        if (pendingFinish != null) {
            finish(pendingFinish);
        }
    }

    public final void submitResults(List<AsrResult> list) {
        handler.post(() -> {
            setTranscripts(list);
            handler.post(new SaveTask(this, new ArrayList<AsrResult>(), 6));
        });
    }

    public final void pauseRecognition() {
        // Set before the stop so onRunComplete takes the coming end report as a pause.
        pausing = true;
        setState(RecognitionState.PAUSING, null);
        stopRun();
    }

    public final void pause() {
        pauseRecognition();
    }

    public final void resumeRecognition() {
        setState(RecognitionState.RESUMING, null);
        // The paused pass's sentences move into transcripts before the engine restarts, so finish,
        // which appends asrSession.results after transcripts, keeps all passes in order.
        transcripts.addAll(asrSession.results);
        asrSession.engine.startSource(project.session.record.audioPath, -1);
    }

    public final void resume() {
        resumeRecognition();
    }

    public final void setExitChoice(ExitChoice choice) {
        exit(choice);
    }

    public final void exit(ExitChoice choice) {
        // Reads the last applied state; a state still queued by setState is not seen yet.
        RecognitionState current = state.getValue().state;
        // Only a running pass has to be stopped first; its end report then finishes with the
        // stored choice.
        if (current == RecognitionState.RECOGNIZING) {
            exitChoice = choice;
            setState(RecognitionState.STOPPING, null);
            stopRun();
        } else {
            finish(choice);
        }
    }

    // Ends the input of the run; the engine then decodes the last chunk, closes the wav and
    // reports the end through AsrListener.
    public final void stopRun() {
        OfflineAsr asr = asrSession.engine;
        asr.setStatus(6);
        ((AudioSource) asr.stream).pause();
        asr.sendCommand(6);
    }

    public final void onRunComplete(int audioMs) {
        // An exit choice wins over a pause, so exiting while a pause is under way still finishes.
        // A pause alone only clears its flag and leaves the sentences for resume.
        if (exitChoice == null && pausing) {
            pausing = false;
            return;
        }
        // With neither flag set the pass ended on its own, which counts as FINISH.
        ExitChoice choice = exitChoice != null ? exitChoice : ExitChoice.FINISH;
        // On the main thread, after the updates the run has posted before.
        handler.post(() -> finish(choice));
    }

    public final void finish(ExitChoice choice) {
        // Clears any held choice when not waiting, so setTranscripts cannot run the same finish
        // again.
        pendingFinish = awaitingSaved ? choice : null;
        if (awaitingSaved) {
            return;
        }
        // Reset so the next pass's end report is not taken as a pause or an exit.
        exitChoice = null;
        pausing = false;
        OfflineAsr asr = asrSession.engine;
        if (asr.stream != null) {
            ((AudioSource) asr.stream).requestStop();
            asr.stream = null;
        }
        Recording recording = project.current.project;
        if (recording != null) {
            ProjectViewModel.Record record = project.session.record;
            if (record.audioPath != null) {
                recording.wavPath = record.audioPath;
            }
            recording.wavDuration = record.audioLength > 0 ? record.audioLength : asr.lengthMs;
            if (choice == ExitChoice.DROP) {
                MobulaDatabase.executor.execute(new RecordingTask(project.repository, recording, 0));
            } else {
                List<AsrResult> all = new ArrayList<>(transcripts);
                all.addAll(asrSession.results);
                List<TranscriptItem> rows = new ArrayList<>();
                // Each row's sequence number is its index in the combined list. With savedCount 3,
                // five transcripts (three saved, two from before a pause) and four new results,
                // there are nine entries, rows 3 to 8 are written, and numSents becomes 9.
                for (int i = savedCount; i < all.size(); i++) {
                    rows.add(new TranscriptItem(recording.recordingId, i, all.get(i)));
                }
                recording.numSents = all.size();
                recording.lastSentFinished = true;
                recording.status = choice == ExitChoice.FINISH ? RecordingStatus.TRANSCRIBED : RecordingStatus.TRANSCRIBING;
                MobulaDatabase.executor.execute(new SaveTask(project.contentRepository, rows, 1));
                MobulaDatabase.executor.execute(new RecordingTask(project.repository, recording, 1));
                handler.post(new SaveTask(project.statusHolder, recording.status, 5));
                Logger.info("saved " + rows.size() + " sentences, status " + recording.status);
            }
        }
        // Published for every choice, also when there is no current recording.
        setState(RecognitionState.EXITED, choice);
    }
}
