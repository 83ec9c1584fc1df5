/*
 * Drives TranscriptionBaseFragment's state field and view model from two LiveData sources, chosen
 * by kind. Kind 0 takes the SDK init event. On success it creates the shared
 * TranscriptionViewModel, seeds its transcripts from storage or with an empty list depending on
 * the recording status, resets state to STATE_INIT, and subscribes a kind 1 instance. On failure
 * it only shows a snackbar. Other kinds turn recognition state ordinals into the fragment's int
 * states, report recognition failures with a localized message when one exists, and finish the
 * screen once an exit choice is recorded.
 */
package app.transcription;

import ai.brivovia.mobula.R;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.callbacks.DispatchingCallback;
import app.callbacks.SharedCallback;
import recognition.RecognitionException;
import app.recording.Recording;
import app.recording.RecordingStatus;
import viewmodel.ProjectViewModel;
import viewmodel.SdkInitViewModel;
import viewmodel.SessionViewModelFactory;
import viewmodel.TranscriptionViewModel;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public final class TranscriptionStateObserver implements Observer<Object> {
    public final int kind;
    public final TranscriptionBaseFragment owner;

    public TranscriptionStateObserver(TranscriptionBaseFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0: {
                SdkInitViewModel.StateEvent event = (SdkInitViewModel.StateEvent) value;
                if (event.state == 1) { // sdk initialized
                    ProjectViewModel projectViewModel =
                            new ViewModelProvider(owner.requireActivity()).get(ProjectViewModel.class);
                    // Assigned to owner.viewModel as well as the local, because the exit dialog
                    // listeners and the back flow reach it through the fragment.
                    TranscriptionViewModel viewModel = owner.viewModel = new ViewModelProvider(owner.getParentFragment(),
                            new SessionViewModelFactory(owner.requireActivity().getApplication(), projectViewModel))
                            .get(TranscriptionViewModel.class);
                    Recording recording = projectViewModel.current.recording;
                    RecordingStatus status = recording.status;
                    // TRANSCRIBING loads saved transcripts asynchronously through a callback of
                    // kind 8, and CREATED starts with an empty list. Any other status leaves the
                    // transcripts untouched here.
                    if (status == RecordingStatus.TRANSCRIBING) {
                        // load the transcripts already saved for this recording
                        projectViewModel.contentRepository.loadTranscripts(recording.recordingId,
                                new DispatchingCallback(new SharedCallback(owner, projectViewModel, 8), 8));
                    } else if (status == RecordingStatus.CREATED) {
                        viewModel.setTranscripts(new ArrayList<>());
                    }
                    // The state field outlives the view, so it is reset before observing; the new
                    // observer can then overwrite it with the latest recognition state.
                    owner.state = TranscriptionBaseFragment.STATE_INIT;
                    owner.viewModel.state.observe(owner.getViewLifecycleOwner(),
                            new TranscriptionStateObserver(owner, 1));
                } else {
                    Snackbar.make(owner.requireActivity().findViewById(android.R.id.content),
                            owner.getString(R.string.transcription_not_init), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                TranscriptionViewModel.StateChange stateChange = (TranscriptionViewModel.StateChange) value;
                // Ordinal 1 maps to RECOGNIZING, 2 to TRANSCRIBING, 4 to FAILED and 6 to STOPPING.
                // Ordinal 5 carries an exit choice, and every other ordinal keeps the current
                // state.
                switch (stateChange.state.ordinal()) {
                    case 1:
                        owner.state = TranscriptionBaseFragment.STATE_RECOGNIZING;
                        break;
                    case 2:
                        owner.state = TranscriptionBaseFragment.STATE_TRANSCRIBING;
                        break;
                    case 4: {
                        owner.state = TranscriptionBaseFragment.STATE_FAILED;
                        // The payload must be a RecognitionException here; any other type fails
                        // the cast.
                        RecognitionException error = (RecognitionException) stateChange.payload;
                        String msg = "";
                        Throwable e = error;
                        // look for a localized message for the first sdk error code in the cause chain
                        while (e != null) {
                            if (e instanceof RecognitionException) {
                                int code = ((RecognitionException) e).code;
                                String key = "sdk_error_" + Math.abs(code);
                                int id = owner.getResources().getIdentifier(key, "string",
                                        owner.requireContext().getPackageName());
                                if (id != 0) {
                                    msg = owner.getResources().getString(id);
                                    break;
                                }
                            }
                            e = e.getCause();
                        }
                        // Without a localized match, the generic failure text is followed by the
                        // exception's toString.
                        if (msg.isEmpty()) {
                            msg = owner.getString(R.string.transcription_recognize_failed) + ": " + error;
                        }
                        Snackbar.make(owner.requireActivity().findViewById(android.R.id.content), msg,
                                Snackbar.LENGTH_LONG).show();
                        break;
                    }
                    case 5: {
                        TranscriptionViewModel.ExitChoice choice = (TranscriptionViewModel.ExitChoice) stateChange.payload;
                        // Only DROP or SAVE leave the screen; a null or any other choice does
                        // nothing.
                        if (choice == TranscriptionViewModel.ExitChoice.DROP
                                || choice == TranscriptionViewModel.ExitChoice.SAVE) {
                            owner.finishTranscription();
                        }
                        break;
                    }
                    case 6:
                        owner.state = TranscriptionBaseFragment.STATE_STOPPING;
                        break;
                }
                return;
            }
        }
    }
}
