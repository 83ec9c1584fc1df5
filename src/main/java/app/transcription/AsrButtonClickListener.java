/*
 * One click listener serves two buttons, chosen by kind. Kind 0 ends the session through the view
 * model's FINISH exit. Any other kind reads the current recognition state and toggles between
 * pausing and resuming, logging a warning for every other state.
 */
package app.transcription;

import android.view.View;

import java.util.Objects;

import logging.Logger;
import viewmodel.TranscriptionViewModel;

public final class AsrButtonClickListener implements View.OnClickListener {
    /**
     * 0 selects the finish action; every other value selects the pause/resume toggle.
     */
    public final int kind;
    public final TranscriptionViewModel controller;

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                this.controller.exit(TranscriptionViewModel.ExitChoice.FINISH);
                break;
            default:
                TranscriptionViewModel.StateChange change = controller.state.getValue();
                // A click before any state has been posted fails here.
                Objects.requireNonNull(change);
                TranscriptionViewModel.RecognitionState state = change.state;
                // States are matched by their position in the enum.
                switch (state.ordinal()) {
                    // Ordinal 2 pauses and ordinal 3 resumes, so reordering the enum constants
                    // changes which action a click triggers.
                    case 2:
                        controller.pause();
                        break;
                    case 3:
                        controller.resume();
                        break;
                    default:
                        // Other states only log; the view model is not called.
                        Logger.warn(TranscriptionHeaderFragment.TAG, "Illegal asr state in button click: "+ state);
                }
                break;
        }
    }

    public AsrButtonClickListener(TranscriptionViewModel controller, int kind) {
        this.kind = kind;
        this.controller  = controller;
    }
}
