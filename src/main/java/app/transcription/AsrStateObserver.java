package app.transcription;

import ai.brivovia.mobula.R;

import android.os.Handler;

import androidx.lifecycle.Observer;

import com.google.android.material.button.MaterialButton;

import util.Logger;
import viewmodel.TranscriptionViewModel;

/**
 * kind 0 renders the elapsed time, and any other value updates header buttons from an ASR state
 * change.
 */
public final class AsrStateObserver implements Observer<Object> {
    public final int kind;
    public final TranscriptionHeaderFragment fragment;

    @Override
    public final void onChanged(Object s) {
        switch (kind) {
            case 0:
                // The incoming value must be an Integer, or the cast throws.
                fragment.binding.timeText.setText(Logger.formatTime(((Integer) s).intValue(), false));
                break;
            default:
                TranscriptionHeaderFragment fragment1 = this.fragment;
                TranscriptionViewModel.StateChange change = (TranscriptionViewModel.StateChange) s;
                // States are matched by their position in the enum.
                switch (((TranscriptionViewModel.RecognitionState) change.state).ordinal()) {
                    case 2:
                        ((MaterialButton) fragment1.binding.finishButton).setEnabled(true);
                        ((MaterialButton) fragment1.binding.pauseButton).setEnabled(true);
                        ((MaterialButton) fragment1.binding.pauseButton).setIconResource(R.drawable.ic_baseline_pause_24);
                        // A null handler is tolerated: the buttons are still updated, but the
                        // periodic update is neither started nor stopped.
                        Handler handler = fragment1.handler;
                        if (handler != null) {
                            // Each post adds another run of updateRunnable, so repeated entries
                            // into this state may queue it more than once.
                            handler.post(fragment1.updateRunnable);
                            break;
                        } else {
                            break;
                        }
                    case 3:
                        ((MaterialButton) fragment1.binding.finishButton).setEnabled(true);
                        ((MaterialButton) fragment1.binding.pauseButton).setEnabled(true);
                        ((MaterialButton) fragment1.binding.pauseButton).setIconResource(R.drawable.ic_resume);
                        break;
                    // Here the buttons are disabled and the periodic update is stopped.
                    case 4:
                        ((MaterialButton) fragment1.binding.pauseButton).setEnabled(false);
                        ((MaterialButton) fragment1.binding.pauseButton).setIconResource(R.drawable.ic_resume);
                        ((MaterialButton) fragment1.binding.finishButton).setEnabled(false);
                        Handler handler2 = fragment1.handler;
                        if (handler2 != null) {
                            handler2.removeCallbacks(fragment1.updateRunnable);
                            break;
                        } else {
                            break;
                        }
                    case 6:
                        ((MaterialButton) fragment1.binding.pauseButton).setEnabled(false);
                        ((MaterialButton) fragment1.binding.finishButton).setEnabled(false);
                        break;
                    // Buttons are locked but the update loop is started, so the time display keeps
                    // moving.
                    case 7:
                        ((MaterialButton) fragment1.binding.pauseButton).setIconResource(R.drawable.ic_baseline_pause_24);
                        ((MaterialButton) fragment1.binding.pauseButton).setEnabled(false);
                        ((MaterialButton) fragment1.binding.finishButton).setEnabled(false);
                        Handler handler3 = fragment1.handler;
                        if (handler3 != null) {
                            handler3.post(fragment1.updateRunnable);
                            break;
                        } else {
                            break;
                        }
                    case 8:
                        ((MaterialButton) fragment1.binding.pauseButton).setEnabled(false);
                        ((MaterialButton) fragment1.binding.finishButton).setEnabled(false);
                        Handler handler4 = fragment1.handler;
                        if (handler4 != null) {
                            handler4.removeCallbacks(fragment1.updateRunnable);
                            break;
                        } else {
                            break;
                        }
                    default:
                        break;
                }
        }
    }

    public AsrStateObserver(TranscriptionHeaderFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
