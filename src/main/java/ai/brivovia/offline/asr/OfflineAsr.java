/*
 * Runs offline speech recognition on a dedicated looper thread: the constructor opens the bundled
 * model asset and starts a thread that builds the RecognizerHandler, loads the model natively and
 * reports the outcome through errorListener. Audio arrives through writeSamples as chunk messages,
 * each mirrored in pendingMessages while recognizing. The handler feeds the chunks to the native
 * decoder, shifts result times by timeOffset and forwards samples to the WavWriter when a wav path
 * is set. It also pushes durations, sentences and states to the transcription view model.
 * startSource and recognize reset the counters, post the start command and then start the audio
 * source. The int status is guarded by setStatus, and every error goes through notifyError, which
 * jumps the message queue.
 */
package ai.brivovia.offline.asr;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import analytics.AnalyticsEvent;

import asr.AudioListener;
import asr.AudioSink;
import asr.AudioSource;
import asr.FileAudioSource;
import asr.WavWriter;
import asr.WavWriterListener;

import callbacks.InitResultListener;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.UUID;

import logging.Logger;

import recognition.AudioSourceException;
import recognition.RecognitionException;
import recognition.RecognitionResult;
import recognition.RecognizerCallback;

import session.AsrSession;

import app.content.SaveTask;
import app.recording.Recording;
import app.recording.RecordingStatus;

import viewmodel.DurationUpdate;
import viewmodel.ProjectViewModel;
import viewmodel.TranscriptionHandler;
import viewmodel.TranscriptionViewModel;

import media.decode.WavHeaders;

public final class OfflineAsr extends AudioSink {

    /**
     * Current lifecycle code, changed through setStatus except in resetStatus; the shown code sets
     * 1 while loading, 2 when loading fails, 3 on error, 4 after a successful load or completion,
     * 5 while recognizing and 7 when paused, while 6 and 8 are only checked here, never set.
     */
    public int status;
    /**
     * Receives the model load outcome: a failure result, or a RecognitionException built with 0 on
     * success.
     */
    public final InitResultListener errorListener;

    /**
     * Copies of chunk messages handed to the handler, in send order; the chunk handler removes and
     * recycles the head as each chunk is processed, and a finish request turns the head into the
     * last chunk. It is assigned on the loader thread and guarded by this object's monitor,
     * because writeSamples and the handler thread both change it.
     */
    public LinkedList<Message> pendingMessages;
    public boolean endRequested;
    /**
     * Counts completion reports for checkFinished: one for each last-chunk result and one for each
     * audio length report from message 7.
     */
    public int resultCount;
    /**
     * End position in ms of the audio decoded so far; it starts at timeOffset and grows by each
     * chunk's length at 16000 samples per second.
     */
    public int lengthMs;

    /**
     * Start position in ms of this run within the audio, added to every result time that is not
     * negative so that sentences line up with the whole recording.
     */
    public int timeOffset;

    /**
     * Milliseconds of handler time spent on start and chunk messages in the current run, used in
     * the completion report and in the real-time factor log.
     */
    public int processingTime;
    /**
     * Created on the loader thread in ModelLoader.run; a post made before that thread has run
     * would find it null.
     */
    public RecognizerHandler handler;
    public RecognizerCallback callback;
    /**
     * Audio source errors are reported without stopping the source again.
     */
    public final AudioListener dataListener = new AudioListener() {
        public final void onError(AudioSourceException error) {
            OfflineAsr.this.notifyError(error, false);
        }
    };
    public static volatile OfflineAsr instance;
    /**
     * Writer failures are reported with needsDataSource true, so the audio source is stopped as
     * well.
     */
    public final WavWriter wavWriter = new WavWriter(new WavWriterListener() {
        { recognizer = OfflineAsr.this; }
        public final void onError(RecognitionResult error) {
            OfflineAsr.this.notifyError(error, true);
        }
    });

    /**
     * When set and no input file is given, startSource records to a new wav file in this
     * directory.
     */
    public String outputDir = null;
    /**
     * Wav file written alongside recognition, or null; when it is null, chunks are not forwarded
     * to the writer and checkFinished needs only one report.
     */
    public String wavPath = null;

    /**
     * Runs on the loader thread's looper and holds the recognizer weakly, so queued messages do
     * not keep it reachable. Message codes select load (0), quit (1), data chunk (2), start (3),
     * pause (4), resume (5), finish input (6), audio length (7) and error (-1).
     */
    public static final class RecognizerHandler extends Handler {
        public WeakReference<OfflineAsr> owner;

        @Override
        public final void handleMessage(Message message) {
            OfflineAsr recognizer = this.owner.get();
            super.handleMessage(message);
            int loaded = 1;
            // If the recognizer has been collected, this throws before any message is handled.
            Objects.requireNonNull(recognizer);
            switch (message.what) {
                case -1: {
                    // Pending chunks and every queued message and callback are dropped before the
                    // listener hears of the failure, so no chunk already queued reaches the
                    // decoder.
                    recognizer.clearPending();
                    recognizer.handler.removeCallbacksAndMessages(null);
                    if (recognizer.callback != null) {
                        Throwable throwable = (RecognitionException) message.obj;
                        AsrSession.SessionCallback sessionCallback = (AsrSession.SessionCallback) recognizer.callback;
                        TranscriptionViewModel.AsrListener callback = (TranscriptionViewModel.AsrListener) sessionCallback.listener;
                        Logger.error(callback.viewModel.tag, "recognize failed: " + throwable, throwable);
                        StringBuilder exceptionCallStack = new StringBuilder();

                        // Appends each exception in the cause chain, outermost first, to the
                        // analytics payload.
                        for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
                            exceptionCallStack.append(cause);
                        }
                        new AnalyticsEvent<>("product_transcription_error", exceptionCallStack).send(callback.viewModel.context);
                        ProjectViewModel.SessionState session = callback.viewModel.project.session;
                        if (!session.finished) {
                            session.record.reset();
                        }
                        callback.viewModel.setState(TranscriptionViewModel.RecognitionState.ERROR, throwable);
                    }
                    return;
                }
                case 0: {
                    OfflineAsr.ModelLoader modelLoad = (OfflineAsr.ModelLoader) message.obj;
                    // Native init reads the model from the asset's descriptor at its start offset;
                    // a negative return means the load failed.
                    if (JNIInterface.init(modelLoad.fileDescriptor, modelLoad.startOffset) < 0) {
                        Logger.error("a", "Failed to loadModel");
                        loaded = 0;
                    }

                    if (loaded == 0) {
                        Logger.warn("a", "Failed to init.");
                        recognizer.setStatus(2);
                        if (recognizer.errorListener != null) {
                            recognizer.errorListener.onInitResult(new RecognitionResult(-10002, 0));
                        }
                    } else {
                        recognizer.setStatus(4);
                        if (recognizer.errorListener != null) {
                            recognizer.errorListener.onInitResult(new RecognitionException(0));
                        }
                    }
                    break;
                }
                case 1:
                    // Stops this thread's loop, then releases the native recognizer on the same
                    // thread that loaded it.
                    Looper.myLooper().quit();
                    JNIInterface.destroy();
                    break;
                case 2: {
                    long startTime = System.currentTimeMillis();
                    synchronized (recognizer) {
                        // Each chunk sent while recognizing has a copy in pendingMessages;
                        // dropping the head keeps the list in step with the queue.
                        recognizer.pendingMessages.remove().recycle();
                    }

                    boolean isLast = message.arg2 != 0;
                    short[] samples = (short[]) message.obj;
                    int length = message.arg1;
                    JNIAsrResult result = null;
                    String errorLog = null;
                    // A negative putData return or a null result both lead to the error path
                    // below, which also stops the audio source.
                    if (JNIInterface.putData(samples, length, isLast) < 0) {
                        errorLog = "Failed to JNIInterface.putData.";
                        Logger.error("a", errorLog);
                    } else {
                        result = JNIInterface.getResult();
                        if (result != null) {
                            if (recognizer.wavPath != null) {
                                // Samples reach the writer only after the decoder has accepted
                                // them, and the last chunk also sends the writer message 4.
                                recognizer.wavWriter.handler.obtainMessage(3, length, 0, samples).sendToTarget();
                                if (isLast) {
                                    recognizer.wavWriter.handler.obtainMessage(4).sendToTarget();
                                }
                            }
                            Logger.debug("Results: " + result + ", isLast: " + isLast);
                        } else {
                            errorLog = "Failed to JNIInterface.getResult.";
                            Logger.error("a", errorLog);
                        }
                    }

                    if (result == null) {
                        recognizer.notifyError(new RecognitionResult(-10004, 0), true);
                    } else {
                        if (isLast) {
                            // Status 6 moves to 7 only here. Any queued message 4 is then dropped,
                            // because it would try 7 again and setStatus accepts 7 only from 6.
                            if (recognizer.status == 6) {
                                recognizer.setStatus(7);
                                if (recognizer.callback != null) {
                                    TranscriptionViewModel.AsrListener listener = (TranscriptionViewModel.AsrListener) ((AsrSession.SessionCallback) recognizer.callback).listener;
                                    listener.viewModel.setState(TranscriptionViewModel.RecognitionState.PAUSED, null);
                                }
                                recognizer.handler.removeMessages(4);
                            }
                            // After the last chunk, any chunks and finish requests still queued
                            // are discarded.
                            recognizer.handler.removeMessages(2);
                            recognizer.handler.removeMessages(6);
                        }
                        if (recognizer.callback != null) {
                            // Chunk length is converted at 16000 samples per second: 1600 samples
                            // add 100 ms, and the new total is posted as the duration.
                            recognizer.lengthMs = recognizer.lengthMs + (int) (message.arg1 * 1000.0D / 16000.0D);
                            TranscriptionViewModel.AsrListener lengthListener = (TranscriptionViewModel.AsrListener) ((AsrSession.SessionCallback) recognizer.callback).listener;
                            lengthListener.viewModel.handler.post(new DurationUpdate(lengthListener, recognizer.lengthMs));
                            AsrResult[] results = result.results;
                            int count = results.length;

                            // Shift result times by the offset the recognition started at
                            for (int index = 0; index < count; ++index) {
                                AsrResult item = results[index];
                                int offset = recognizer.timeOffset;
                                // Negative times stay as they are, and set times are shifted: 1200
                                // with a 3000 ms offset becomes 4200.
                                if (item.startTime >= 0) {
                                    item.startTime += offset;
                                }

                                if (item.endTime >= 0) {
                                    item.endTime += offset;
                                }
                            }

                            // The in-progress sentence gets the same shift, but it is only shown
                            // and is not added to the accumulated results.
                            AsrResult currentSentence = result.currentSentence;
                            int offset = recognizer.timeOffset;
                            if (currentSentence.startTime >= 0) {
                                currentSentence.startTime += offset;
                            }

                            if (currentSentence.endTime >= 0) {
                                currentSentence.endTime += offset;
                            }

                            AsrSession.SessionCallback sessionCallback = (AsrSession.SessionCallback) recognizer.callback;
                            sessionCallback.outer.results.addAll(Arrays.asList(results));
                            TranscriptionViewModel.AsrListener cb = (TranscriptionViewModel.AsrListener) sessionCallback.listener;
                            // The view model gets a fresh list each time, holding all finished
                            // sentences followed by the current one, and a save task is posted
                            // with it.
                            cb.viewModel.results = new ArrayList<>();
                            cb.viewModel.results.addAll(sessionCallback.outer.results);
                            cb.viewModel.results.add(currentSentence);
                            cb.viewModel.handler.post(new SaveTask(cb.viewModel, cb.viewModel.results, 6));
                            if (isLast) {
                                // The last chunk counts as one completion report.
                                recognizer.checkFinished();
                            }
                        }
                    }

                    // Wall time for this chunk, native decoding included, is added to
                    // processingTime.
                    recognizer.processingTime = (int) (recognizer.processingTime + (System.currentTimeMillis() - startTime));
                    break;
                }
                case 3: {
                    long startTime = System.currentTimeMillis();
                    // Stale chunks from an earlier run are recycled before the native decoder
                    // restarts.
                    recognizer.clearPending();
                    recognizer.startRecognizing();
                    recognizer.processingTime = (int) (recognizer.processingTime + (System.currentTimeMillis() - startTime));
                    break;
                }
                case 4: {
                    // Pausing drops queued chunks, and setStatus(7) accepts the change only from
                    // status 6.
                    recognizer.handler.removeMessages(2);
                    recognizer.setStatus(7);
                    if (recognizer.callback != null) {
                        TranscriptionViewModel.AsrListener listener = (TranscriptionViewModel.AsrListener) ((AsrSession.SessionCallback) recognizer.callback).listener;
                        listener.viewModel.setState(TranscriptionViewModel.RecognitionState.PAUSED, null);
                    }
                    break;
                }
                case 5: {
                    // Status 5 is allowed from 5 or 7; once it is set, writeSamples sends chunks
                    // to the handler again.
                    recognizer.setStatus(5);
                    if (recognizer.callback != null) {
                        TranscriptionViewModel.AsrListener listener = (TranscriptionViewModel.AsrListener) ((AsrSession.SessionCallback) recognizer.callback).listener;
                        listener.viewModel.setState(TranscriptionViewModel.RecognitionState.RECOGNIZING, null);
                    }
                    break;
                }
                case 6:
                    // On a finish request, queued chunk messages are dropped and the earliest
                    // pending chunk is kept and marked last; with pending A, B and C, A is sent as
                    // last and B and C are recycled. If nothing is pending, an empty chunk of
                    // length 0 is sent as last.
                    recognizer.handler.removeMessages(2);
                    synchronized (recognizer) {
                        Message lastMsg = null;

                        try {
                            // It is taken off the list before clearPending, so it is not recycled
                            // with the rest.
                            lastMsg = recognizer.pendingMessages.remove();
                        } catch (NoSuchElementException ex) {
                        }

                        recognizer.clearPending();
                        if (lastMsg != null) {
                            lastMsg.arg2 = 1;
                        } else {
                            lastMsg = recognizer.handler.obtainMessage(2, 0, 1, new short[0]);
                        }

                        // A copy goes back on the list so that the chunk handler's removal finds
                        // it.
                        recognizer.pendingMessages.add(Message.obtain(lastMsg));
                        lastMsg.sendToTarget();
                    }

                    return;
                case 7: {
                    if (recognizer.callback != null) {
                        // The audio length carried by message 7 is stored on the session record
                        // and counts as one completion report.
                        int value = (Integer) message.obj;
                        TranscriptionViewModel.AsrListener listener = (TranscriptionViewModel.AsrListener) ((AsrSession.SessionCallback) recognizer.callback).listener;
                        ProjectViewModel.SessionState session = listener.viewModel.project.session;
                        session.record.audioLength = value;
                        recognizer.checkFinished();
                    }
                    break;
                }
                default:
                    return;
            }

        }

        public RecognizerHandler(Looper looper, OfflineAsr owner) {
            super(looper);
            this.owner = new WeakReference<>(owner);
        }
    }

    /**
     * Runs on its own thread: it prepares a looper, creates the handler and pending list, queues
     * the load message and then loops until message 1 quits it, so the JNIInterface calls made by
     * the handler all run on this thread.
     */
    public final class ModelLoader implements Runnable {
        public final FileDescriptor fileDescriptor;
        public final long startOffset;

        @Override
        public final void run() {
            Looper.prepare();
            OfflineAsr.this.handler = new RecognizerHandler(Looper.myLooper(), OfflineAsr.this);
            OfflineAsr.this.pendingMessages = new LinkedList<>();
            OfflineAsr.this.postMessage(0, this, false);
            Looper.loop();
        }

        public ModelLoader(FileDescriptor fileDescriptor, long startOffset) {
            this.fileDescriptor = fileDescriptor;
            this.startOffset = startOffset;
        }
    }

    /**
     * Starts in status 1; the loader thread reads the model from the bundled asset by descriptor
     * and offset, and an unreadable asset moves straight to status 2 and reports -10001.
     */
    public OfflineAsr(Context context, InitResultListener errorListener) {
        this.errorListener = errorListener;
        this.status = 1;
        try {
            AssetFileDescriptor descriptor = context.getAssets().openFd("model.jet");
            (new Thread(new OfflineAsr.ModelLoader(descriptor.getFileDescriptor(), descriptor.getStartOffset()))).start();
        } catch (IOException e) {
            this.setStatus(2);
            errorListener.onInitResult(new RecognitionResult(-10001, e, 0));
        }

    }

    /**
     * Starts a run. With filePath, it decodes that wav from startMs, or from its end when startMs
     * is negative, and reopens the file through the writer; without it, it records a new wav under
     * outputDir if that is set. It requires status 4 or 7, since setStatus(5) accepts only those.
     */
    public final void startSource(String filePath, int startMs) {
        this.timeOffset = 0;
        this.wavPath = null;
        int startSample;
        if (filePath != null) {
            this.wavPath = filePath;

            try (FileInputStream in = new FileInputStream(this.wavPath)) {
                WavHeaders.WavInfo fileInfo = WavHeaders.parse(in);
                if (startMs >= 0) {
                    // The position counts interleaved samples and is computed in long to avoid int
                    // overflow: 16000 Hz stereo at 2500 ms gives 80000. A start past sampleCount
                    // fails with -20003 and nothing is started.
                    startSample = (int) ((long) fileInfo.sampleRate * startMs * fileInfo.channels / 1000);
                    if (startSample > fileInfo.sampleCount) {
                        this.notifyError(new RecognitionResult(-20003, null, 2), false);
                        return;
                    }

                    this.timeOffset = startMs;
                } else {
                    startSample = fileInfo.sampleCount;
                    // Interleaved samples count per channel. For example, 48000 mono samples, or
                    // 96000 stereo ones, at 16000 Hz give an offset of 3000 ms.
                    this.timeOffset = (int) (startSample * 1000.0 / fileInfo.sampleRate / fileInfo.channels);
                }
            } catch (IOException e) {
                this.notifyError(new RecognitionResult(-20002, e, 2), false);
                return;
            }

            // Writer message 5 takes the file and the sample position to continue from.
            this.wavWriter.handler.obtainMessage(5, startSample, -1, this.wavPath).sendToTarget();
        } else {
            if (this.outputDir != null) {
                // A random UUID name gives each run a separate file.
                this.wavPath = this.outputDir + "/" + UUID.randomUUID() + ".wav";
                this.wavWriter.handler.obtainMessage(2, 16000, 1, this.wavPath).sendToTarget();
            }

            startSample = 0;
        }

        // Counters restart for the run, and lengthMs starts at the offset so that durations are
        // reported against the whole file.
        this.lengthMs = this.timeOffset;
        this.resultCount = 0;
        this.processingTime = 0;
        // The start command is posted to the front of the queue before status becomes 5, so it is
        // handled ahead of the chunks that writeSamples sends after that.
        this.sendCommand(3);
        this.setStatus(5);

        // The source starts last, once status is 5, so its first samples are sent rather than only
        // kept in the list.
        try {
            ((AudioSource) this.stream).start(startSample);
        } catch (RecognitionException e) {
            Logger.error("a", "Failed to start dataSource: " + e, e);
            this.notifyError(e, false);
        }

    }

    /**
     * Decodes the current source, an imported file, without writing a wav: from its start, or, when
     * the recording is unfinished, from where its saved run stopped (its saved sentences are loaded).
     */
    public final void recognize() {
        // The recording is read through the callback chain, so callback must be set before this is
        // called.
        Recording recording = ((TranscriptionViewModel.AsrListener) ((AsrSession.SessionCallback) this.callback).listener)
                .viewModel.project.current.project;
        this.timeOffset = recording.status == RecordingStatus.TRANSCRIBING ? recording.wavDuration : 0;
        this.wavPath = null;
        int startSample = 0;
        if (this.timeOffset > 0) {
            try (FileInputStream in = new FileInputStream(((FileAudioSource) this.stream).path)) {
                WavHeaders.WavInfo fileInfo = WavHeaders.parse(in);
                // The resume position comes from the saved duration: 44100 Hz mono at 1500 ms
                // gives 66150 samples.
                startSample = (int) ((long) fileInfo.sampleRate * this.timeOffset * fileInfo.channels / 1000);
            } catch (IOException e) {
                this.notifyError(new RecognitionResult(-20002, e, 2), false);
                return;
            }
        }
        this.lengthMs = this.timeOffset;
        this.resultCount = 0;
        this.processingTime = 0;
        this.sendCommand(3);
        this.setStatus(5);

        try {
            ((AudioSource) this.stream).start(startSample);
        } catch (RecognitionException e) {
            Logger.error("a", "Failed to start dataSource: " + e, e);
            this.notifyError(e, false);
        }
    }

    /**
     * Sets status 3, which setStatus always accepts, and posts the error to the front of the queue
     * so it overtakes queued chunks; needsDataSource also stops the audio source.
     */
    public final void notifyError(RecognitionException e, boolean needsDataSource) {
        this.setStatus(3);
        this.postMessage(-1, e, false);
        if (needsDataSource) {
            ((AudioSource) this.stream).stop();
        }

    }

    public final void startRecognizing() {
        // A negative native start is reported as -10003 and stops the audio source, and the
        // listener updates below still run.
        if (JNIInterface.start() < 0) {
            Logger.error("a", "Failed to JNIInterface.start.");
            notifyError(new RecognitionResult(-10003, 0), true);
        }

        if (this.callback != null) {
            String path = this.wavPath;
            AsrSession.SessionCallback sessionCallback = (AsrSession.SessionCallback) this.callback;
            // Finished sentences from any earlier run are cleared, and the wav path, null when
            // there is none, is stored on the record and posted to the project.
            sessionCallback.outer.results.clear();
            TranscriptionViewModel.AsrListener listener = (TranscriptionViewModel.AsrListener) sessionCallback.listener;
            ProjectViewModel project = listener.viewModel.project;
            project.session.record.audioPath = path;

            ProjectViewModel.PathNotifier notifier = project.pathNotifier;
            notifier.project.handler.post(new TranscriptionHandler(notifier, path, 1));
            listener.viewModel.setState(TranscriptionViewModel.RecognitionState.RECOGNIZING, path);
        }

    }

    public final void sendCommand(int command) {
        this.postMessage(command, null, false);
    }

    // Messages go to the front of the queue unless inOrder is set
    public final void postMessage(int what, Object obj, boolean inOrder) {
        // Front-of-queue sends put the newest such message first, so two messages posted this way
        // run in reverse order.
        Message msg = this.handler.obtainMessage(what, obj);
        if (inOrder) {
            msg.sendToTarget();
        } else {
            this.handler.sendMessageAtFrontOfQueue(msg);
        }

    }

    /**
     * Recycles every pending copy and empties the list; it is synchronized with writeSamples and
     * the chunk handler, which also change the list.
     */
    public final synchronized void clearPending() {
        for (Iterator<Message> iterator = this.pendingMessages.iterator(); iterator.hasNext(); ) {
            iterator.next().recycle();
        }

        this.pendingMessages.clear();
    }

    // The error status (3) may be entered from any status; others are checked against the current one
    public final synchronized void setStatus(int newStatus) {
        if (newStatus != 3) {
            // The rule is looked up at newStatus - 1 in StatusMapping; setStatus(5), for example,
            // uses rule 3 and passes only from 4 or 7. A rejected change logs and goes to status 3
            // through notifyError, so newStatus is never set; statuses whose entry is 0 fall to
            // the default branch and pass.
            switch (StatusMapping.statusMap[newStatus - 1]) {
                case 1:
                    if (this.status != 1) {
                        Logger.error("a", "Error status transition: " + StatusNames.statusName(this.status) + " => " + StatusNames.statusName(newStatus));
                        // notifyError sets status 3 without a check, so a rejected transition
                        // cannot recurse.
                        this.notifyError(new RecognitionResult(-20001, 2), true);
                        return;
                    }
                    break;
                case 2:
                    if (this.status != 1 && this.status != 5 && this.status != 7 && this.status != 8) {
                        Logger.error("a", "Error status transition: " + StatusNames.statusName(this.status) + " => " + StatusNames.statusName(newStatus));
                        this.notifyError(new RecognitionResult(-20001, 2), true);
                        return;
                    }
                    break;
                case 3:
                    if (this.status != 4 && this.status != 7) {
                        Logger.error("a", "Error status transition: " + StatusNames.statusName(this.status) + " => " + StatusNames.statusName(newStatus));
                        this.notifyError(new RecognitionResult(-20001, 2), true);
                        return;
                    }
                    break;
                case 4:
                    if (this.status != 5) {
                        Logger.error("a", "Error status transition: " + StatusNames.statusName(this.status) + " => " + StatusNames.statusName(newStatus));
                        this.notifyError(new RecognitionResult(-20001, 2), true);
                        return;
                    }
                    break;
                case 5:
                    if (this.status != 5 && this.status != 7) {
                        Logger.error("a", "Error status transition: " + StatusNames.statusName(this.status) + " => " + StatusNames.statusName(newStatus));
                        this.notifyError(new RecognitionResult(-20001, 2), true);
                        return;
                    }
                    break;
                case 6:
                    if (this.status != 6) {
                        Logger.error("a", "Error status transition: " + StatusNames.statusName(this.status) + " => " + StatusNames.statusName(newStatus));
                        this.notifyError(new RecognitionResult(-20001, 2), true);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }

        Logger.debug("Status: " + StatusNames.statusName(this.status) + " => " + StatusNames.statusName(newStatus));
        this.status = newStatus;
    }

    // Finishes once both the recognition and, when a wav file is written, the writer have reported
    public final synchronized void checkFinished() {
        this.resultCount += 1;
        // With a wav file, the last chunk and the length report make two reports; without one, the
        // last chunk alone finishes the run.
        if (this.resultCount >= 2 || this.wavPath == null && this.resultCount >= 1) {
            if (this.callback != null) {
                // Real-time factor: 3000 ms of processing over 10000 ms of new audio logs 0.3, and
                // since the division is in double, it logs infinity or NaN rather than throwing
                // when no audio was added.
                Logger.debug("RTF: " + (double) this.processingTime / (this.lengthMs - this.timeOffset));
                this.callback.onComplete(this.lengthMs - this.timeOffset, this.processingTime);
            }

            // Completion returns to status 4, which is allowed from 5, 7 or 8.
            this.setStatus(4);
        }

    }

    /**
     * Clears an error by moving status 3 straight to 4 without the transition checks; any other
     * status is left as it is.
     */
    public final synchronized void resetStatus() {
        if (this.status == 3) {
            Logger.debug("Reset Status: " + StatusNames.statusName(this.status) + " => " + StatusNames.statusName(4));
            this.status = 4;
        }

    }

    @Override
    public final void writeSamples(short[] samples, int length, boolean isLast) {
        synchronized (this) {
            Message message = this.handler.obtainMessage(2, length, isLast ? 1 : 0, samples);
            if (this.status == 5) {
                this.pendingMessages.add(Message.obtain(message));
                message.sendToTarget();
            } else {
                this.pendingMessages.add(message);
            }
        }
    }
}
