/*
 * Reacts to SDK initialization events for the transcription screen. When the event state is 1, it
 * creates a project from the navigation arguments, enqueues transcription and shows the content.
 * For a local file it first resolves a display name, then copies the audio on a new thread through
 * ImportAudioTask. That task shares the TranscriptionViewModel obtained here, so the
 * TranscriptionObserver registered below sees the state changes the copy makes. If the SDK is not
 * ready or the name cannot be resolved, a snackbar is shown and the screen navigates up.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.mobula.ui.destination.TranscriptionFragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import logging.Logger;
import navigation.NavigationHelper;
import viewmodel.AuthViewModel;
import viewmodel.ProjectViewModel;
import viewmodel.SdkInitViewModel;
import viewmodel.SessionViewModelFactory;
import viewmodel.TranscriptionViewModel;

/**
 * Observe StateEvents from SdkInitViewModel
 */
public final class ProjectCreationObserver implements Observer {
    public final TranscriptionFragment fragment;
    public final int userId;
    public final ProjectViewModel controller;
    public final TranscriptionArgs args;
    public ProjectCreationObserver(TranscriptionFragment fragment, int userId, ProjectViewModel controller, TranscriptionArgs args){
        this.fragment = fragment;
        this.userId = userId;
        this.controller = controller;
        this.args = args;
    }

    @Override
    public void onChanged(Object obj) {
        // The cast assumes the observed LiveData only emits StateEvent values; any other type
        // throws ClassCastException.
        SdkInitViewModel.StateEvent event = (SdkInitViewModel.StateEvent) obj;
        // any state other than 1 means the SDK is not initialized
        if (event.state == 1) {
            // ViewModelProvider scoped to the fragment returns the same TranscriptionViewModel for
            // later calls on this fragment, so the import task and the observer share one state.
            TranscriptionViewModel stateModel = new ViewModelProvider(fragment,
                    new SessionViewModelFactory(fragment.requireActivity().getApplication(), controller))
                    .get(TranscriptionViewModel.class);
            // Only an unresolved file name sets this flag. A source other than RECORDING or
            // LOCAL_FILE leaves it false, so content is shown with no project created.
            boolean failed = false;
            if (args.getProjectSource() == Source.RECORDING) {
                // The recording's default name embeds the current local time formatted to the
                // minute.
                controller.createProject(
                        AuthViewModel.getUserId(fragment.requireContext()),
                        fragment.getString(R.string.transcription_default_recording_name, new SimpleDateFormat("yyyy-MM-dd_HHmm", Locale.getDefault()).format(new Date())),
                        args.getProjectSource());
                fragment.enqueueTranscription(Source.RECORDING, null);
            } else if (args.getProjectSource() == Source.LOCAL_FILE) {
                Uri uri = Uri.parse(args.getFileUri());
                String fileName = getFileName(fragment.requireContext(), uri);
                // A null name means the Uri has no usable scheme or its provider returned no
                // cursor or no name; the user is told and the screen closes.
                if (fileName == null) {
                    Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.transcription_audio_load_error), Snackbar.LENGTH_LONG).show();
                    Logger.warn("TranscriptionFragment", "Failed to getFileName: " + uri);
                    failed = true;
                } else {
                    String fileExt;
                    String baseName;
                    // Using > 0 means a name that only starts with a dot has no extension; for
                    // example ".mp3" gives fileExt "" and baseName ".mp3", while "talk.final.m4a"
                    // gives "m4a" and "talk.final".
                    if (fileName.lastIndexOf('.') > 0) {
                        fileExt = fileName.substring(fileName.lastIndexOf('.') + 1);
                        baseName = fileName.substring(0, fileName.lastIndexOf('.'));
                    } else {
                        fileExt = "";
                        baseName = fileName;
                    }
                    controller.createProject(AuthViewModel.getUserId(fragment.requireContext()), fragment.getString(R.string.transcription_default_import_name, baseName),
                            args.getProjectSource());
                    fragment.enqueueTranscription(Source.LOCAL_FILE, fileExt);
                    // The full file name, including any appended extension, becomes part of the
                    // copied file's name.
                    new Thread(new ImportAudioTask(fragment, stateModel, userId, fileName, uri, controller)).start();
                }
            }
            if (!failed) {
                // Binding to the view lifecycle owner stops the observer when the fragment's view
                // is destroyed.
                stateModel.state.observe(fragment.getViewLifecycleOwner(), new TranscriptionObserver(fragment, 2));
                fragment.showContent(controller);
                // Returning skips the navigateUp below, which is reached only when the SDK is not
                // ready or the file name failed.
                return;
            }
        } else {
            Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.transcription_not_init), Snackbar.LENGTH_SHORT).show();
        }
        NavigationHelper.from(fragment).navigateUp();
    }

    /** Resolves the display name of the Uri and makes sure it ends with the extension of its MIME type. */
    private static String getFileName(Context context, Uri uri) {
        String scheme = uri.getScheme();
        String fileName;
        if (scheme.equals("file")) {
            fileName = uri.getLastPathSegment();
        } else if (scheme.equals("content")) {
            // A null projection asks the provider for all of its columns.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            // Reads only the first row; the display name column is the one content providers
            // expose for a file's name. No row or no such column gives no name.
            int columnIndex = cursor.getColumnIndex("_display_name");
            fileName = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
        } else {
            fileName = null;
        }
        if (fileName != null) {
            String type = context.getContentResolver().getType(uri);
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            int lastIndexOf = fileName.lastIndexOf('.');
            // Worked example: "voice" with type audio/mpeg becomes "voice.mp3". "voice.MP3" stays
            // as it is because the comparison ignores case. "voice.ogg" with that type becomes
            // "voice.ogg.mp3".
            if (extension != null
                    && (lastIndexOf < 0 || !fileName.substring(lastIndexOf + 1).equalsIgnoreCase(extension))) {
                fileName = fileName + "." + extension;
            }
        }
        return fileName;
    }
}
