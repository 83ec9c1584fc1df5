/*
 * Copies the audio behind a Uri into the app's audio directory, then points the project's current
 * recording at the copy and starts transcription of it. The run method first sets the shared
 * TranscriptionViewModel to LOADING. If the copy fails, it schedules a UiTask on the UI thread and
 * stops without touching the project. On success, it reads the file's duration and stores the path
 * and duration on the holder's current recording. Only then does it post a TranscriptionHandler,
 * so the handler sees the finished file.
 */
package app.callbacks;

import ai.brivovia.mobula.ui.destination.TranscriptionFragment;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import logging.Logger;
import app.recording.UiTask;
import storage.AudioStorage;
import viewmodel.ProjectViewModel;
import viewmodel.TranscriptionHandler;
import viewmodel.TranscriptionViewModel;

/** Import audio from Uri into the audio directory. */
public final class ImportAudioTask implements Runnable {
    public final TranscriptionFragment fragment;
    public final TranscriptionViewModel stateModel;
    public final int userId;
    public final String fileName;
    public final Uri uri;
    public final ProjectViewModel holder;
    public ImportAudioTask(TranscriptionFragment fragment, TranscriptionViewModel stateModel, int userId, String fileName, Uri uri, ProjectViewModel holder){
        this.fragment = fragment;
        this.stateModel = stateModel;
        this.userId = userId;
        this.fileName = fileName;
        this.uri = uri;
        this.holder = holder;
    }

    @Override
    public void run() {
        stateModel.setState(TranscriptionViewModel.RecognitionState.LOADING, null);
        // The user id and current time keep copies of the same file apart, and path separators
        // in the name become '_' so the file lands directly in the audio directory.
        String targetPath = AudioStorage.getDirectory(fragment.requireContext()) + File.separator + userId + '-' + System.currentTimeMillis() + '-' + String.valueOf(fileName).replace(File.separatorChar, '_');
        // Try-with-resources closes both streams whether the loop finishes or throws, so a failed
        // copy leaves no open descriptors.
        try (InputStream inputStream = fragment.requireContext().getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(new File(targetPath))) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Reading into a fixed 4 KB buffer keeps memory flat for any file size; read blocks
            // until it has at least one byte, so the loop ends only at end of stream.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            // The task runs off the UI thread, so the UI reaction to the failure must be handed to
            // runOnUiThread.
            fragment.requireActivity().runOnUiThread(new UiTask(fragment, 3));
            Logger.error("TranscriptionFragment", "Failed to load audio: " + e, e);
            // Returning here leaves the project's audio path and duration as they were before the
            // import.
            return;
        }
        // The state returns to IDLE once the copy succeeded.
        stateModel.setState(TranscriptionViewModel.RecognitionState.IDLE, null);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(targetPath);
        // The duration metadata is a decimal string of milliseconds, for example "183500" becomes
        // 183500.
        int duration = (int) Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // The duration has already been read, so an error while freeing the retriever is ignored.
        try {
            retriever.release();
        } catch (IOException ignored) {
        }
        holder.current.recording.audioPath = targetPath;
        holder.current.recording.fileDuration = duration;
        // The handler is posted only after the path and duration are set, so it starts from the
        // values stored just above.
        holder.pathNotifier.outer.handler.post(new TranscriptionHandler(holder.pathNotifier, targetPath, 0));
    }
}
