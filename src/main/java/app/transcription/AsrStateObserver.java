/*
 * Observes view-model values for the header fragment, with kind picking the handling. Kind 0
 * receives an Integer and writes it, formatted, to the time text. Any other kind receives a
 * StateChange and sets the finish and pause buttons' enabled state and the pause icon by state
 * ordinal. Some states also post fragment.updateRunnable to the fragment's handler or remove it
 * from the handler. The observer shares the fragment's binding, handler and runnable.
 */
package app.transcription;

import ai.brivovia.mobula.R;

import android.os.Handler;

import androidx.lifecycle.Observer;

import util.TimeFormat;
import viewmodel.TranscriptionViewModel;

public final class AsrStateObserver implements Observer<Object> {
    public final int kind;
    public final TranscriptionHeaderFragment fragment;

    @Override
    public final void onChanged(Object s) {
        switch (kind) {
            case 0:
                // The value must be an Integer; any other type throws on the cast.
                fragment.binding.timeText.setText(TimeFormat.formatTime(((Integer) s).intValue(), false));
                break;
            default:
                TranscriptionViewModel.StateChange change = (TranscriptionViewModel.StateChange) s;
                // States are matched by their position in the enum.
                switch (change.state.ordinal()) {
                    // Ordinal 2 enables both buttons, shows the pause icon and posts the update
                    // runnable; a null handler skips only the posting.
                    case 2:
                        fragment.binding.finishButton.setEnabled(true);
                        fragment.binding.pauseButton.setEnabled(true);
                        fragment.binding.pauseButton.setIconResource(R.drawable.ic_baseline_pause_24);
                        Handler handler = fragment.handler;
                        if (handler != null) {
                            handler.post(fragment.updateRunnable);
                            break;
                        } else {
                            break;
                        }
                    // Ordinal 3 enables both buttons but shows the resume icon and leaves the
                    // runnable alone.
                    case 3:
                        fragment.binding.finishButton.setEnabled(true);
                        fragment.binding.pauseButton.setEnabled(true);
                        fragment.binding.pauseButton.setIconResource(R.drawable.ic_resume);
                        break;
                    // Ordinal 4 disables both buttons, and removeCallbacks drops any pending run
                    // of the update runnable.
                    case 4:
                        fragment.binding.pauseButton.setEnabled(false);
                        fragment.binding.pauseButton.setIconResource(R.drawable.ic_resume);
                        fragment.binding.finishButton.setEnabled(false);
                        Handler handler2 = fragment.handler;
                        if (handler2 != null) {
                            handler2.removeCallbacks(fragment.updateRunnable);
                            break;
                        } else {
                            break;
                        }
                    // Ordinal 6 only disables the buttons, leaving the icon and runnable as they
                    // were.
                    case 6:
                        fragment.binding.pauseButton.setEnabled(false);
                        fragment.binding.finishButton.setEnabled(false);
                        break;
                    // Ordinal 7 disables both buttons yet still posts the runnable.
                    case 7:
                        fragment.binding.pauseButton.setIconResource(R.drawable.ic_baseline_pause_24);
                        fragment.binding.pauseButton.setEnabled(false);
                        fragment.binding.finishButton.setEnabled(false);
                        Handler handler3 = fragment.handler;
                        if (handler3 != null) {
                            handler3.post(fragment.updateRunnable);
                            break;
                        } else {
                            break;
                        }
                    // Ordinal 8 disables both buttons and removes the pending runnable.
                    case 8:
                        fragment.binding.pauseButton.setEnabled(false);
                        fragment.binding.finishButton.setEnabled(false);
                        Handler handler4 = fragment.handler;
                        if (handler4 != null) {
                            handler4.removeCallbacks(fragment.updateRunnable);
                            break;
                        } else {
                            break;
                        }
                    // Ordinals 0, 1, 5 and any above 8 leave the UI unchanged.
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
