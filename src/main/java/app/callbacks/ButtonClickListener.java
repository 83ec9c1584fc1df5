package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.ExportFragment;
import ai.brivovia.mobula.ui.destination.base.ToolbarDestinationFragment;
import ai.brivovia.offline.asr.OfflineAsr;
import app.transcription.TranscriptionRecordFragment;
import asr.AudioSource;
import asr.MicAudioSource;
import errors.AudioSourceException;
import logging.Logger;
import recognition.AsrSession;
import viewmodel.TranscriptionViewModel;

import android.view.View;

import com.google.android.material.button.MaterialButton;

import java.util.Objects;

/**
 * Shared click listener; kind selects both the action and the runtime type target must have, and a
 * mismatched target throws ClassCastException.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ButtonClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final ExportFragment fragment = (ExportFragment) target;
                // Toggles the options panel: shown when it is gone, hidden otherwise.
                if (fragment.binding.optionsPanel.getVisibility() == View.GONE) {
                    fragment.showOptions();
                } else {
                    fragment.hideOptions();
                }
                break;
            }

            case 1: {
                final ExportFragment.OptionsSheet.Listener listener =
                    ((ExportFragment.OptionsSheet)target).listener;
                // With no listener attached the click does nothing.
                if (listener != null) {
                    final ExportFragment fragment =
                        ((ExportFragment.SheetListener) listener).fragment;
                    fragment.hideOptions();
                }
                break;
            }

            case 2: {
                ((androidx.appcompat.app.AlertDialog)target).dismiss();
                break;
            }

            case 3: {
                ((ToolbarDestinationFragment)target)
                    .requireActivity()
                    .getOnBackPressedDispatcher()
                    .onBackPressed();
                break;
            }

            default : {
                final TranscriptionRecordFragment fragment =
                    (TranscriptionRecordFragment)target;
                final TranscriptionViewModel.StateChange change =
                    fragment.viewModel2.stateChanges.getValue();
                // A state change must already be posted; a null value throws here.
                Objects.requireNonNull(change);
                final TranscriptionViewModel.RecognitionState state =
                    (TranscriptionViewModel.RecognitionState) change.state;
                // Dispatch on the position of the state in RecognitionState
                switch (state.ordinal()) {
                    case 0: {
                        final TranscriptionViewModel viewModel = fragment.viewModel2;
                        final String audioPath =
                            fragment.sessionViewModel
                                .current
                                .project
                                .audioPath;
                        final AsrSession session = viewModel.asrSession;
                        final AsrSession.Listener listener = viewModel.asrListener;
                        final OfflineAsr asr = session.engine;
                        // The callback is set before prepare() so events raised during preparation
                        // reach the listener.
                        asr.callback = session.new ListenerBridge(listener);
                        asr.prepare();
                        startRecording: {
                            // Recording starts only at status 4; otherwise it logs and skips, yet
                            // the state below still becomes RECOGNIZING.
                            if (asr.status != 4) {
                                Logger.warn("a", "Error status in startRecording: "
                                    + androidx.activity.result.d_2.y(asr.status));
                            } else {
                                asr.recording = true;
                                try {
                                    // Swap in a fresh microphone source, releasing the previous one
                                    final AudioSource source = new MicAudioSource();
                                    final AudioSource previous = (AudioSource) asr.audioSource;
                                    if (previous != null) {
                                        // The old source is released before the new one is
                                        // installed, so two sources never hold the microphone
                                        // together.
                                        previous.release();
                                    }
                                    source.consumer = asr.audioConsumer;
                                    asr.audioSource = source;
                                    source.owner = asr;
                                } catch (AudioSourceException e) {
                                    // On failure begin() is skipped, but the view model still
                                    // moves to RECOGNIZING.
                                    asr.handleError(e, false);
                                    break startRecording;
                                }
                                // A length of -1 is passed unchanged to begin().
                                asr.begin(audioPath, -1);
                            }
                        }
                        // The record button is disabled right after starting and shows the pause
                        // icon from the common tail below.
                        viewModel.setState(TranscriptionViewModel.RecognitionState.RECOGNIZING, null);
                        ((MaterialButton)fragment
                            .binding
                            .recordButton)
                            .setEnabled(false);
                        break;
                    }
                    case 2: {
                        fragment.viewModel2.pauseRecognition();
                        ((MaterialButton)fragment
                            .binding
                            .recordButton)
                            .setIconResource(R.drawable.ic_baseline_mic_24);
                        // Returns early so the pause icon set below does not overwrite the mic
                        // icon.
                        return;
                    }
                    case 3: {
                        fragment.viewModel2.resumeRecognition();
                        break;
                    } default : {
                        // States with no action only log; the icon stays as it is.
                        Logger.warn(TranscriptionRecordFragment
                            .TAG, "Illegal asr state in button click: "
                            + state);
                        return;
                    }
                }
                ((MaterialButton)fragment
                    .binding
                    .recordButton)
                    .setIconResource(R.drawable.ic_baseline_pause_24);
            }

        }
    }
}
