/*
 * Handles the player's buttons: mode 0 toggles playback, mode 1 asks for the previous transcript
 * item and any other mode the next one. Navigation does not select anything directly. It writes
 * requestedIndex in the view model, one away from selectedIndex, and leaves the move to that
 * value's observers.
 */
package app.transcription;

import ai.brivovia.mobula.R;

import android.view.View;

import viewmodel.TranscriptViewModel;

public final class PlayerControlClickListener implements View.OnClickListener {

    public final int mode;
    public final TranscriptionPlayerFragment fragment;

    public PlayerControlClickListener(TranscriptionPlayerFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View button) {
        switch (mode) {
            case 0: {
                // Pausing removes the pending progressUpdater posts; starting posts it once again.
                if (fragment.player.isPlaying()) {
                    fragment.player.pause();
                    fragment.binding.playButton.setIconResource(R.drawable.ic_baseline_play_arrow_24);
                    fragment.handler.removeCallbacks(fragment.progressUpdater);
                } else {
                    fragment.player.start();

                    // When the playing flag is set, the shared playback position is reset to 0
                    // before the flag is cleared.
                    if (fragment.playing) {
                        fragment.viewModel.playbackPosition.setValue(0);
                    }

                    fragment.playing = false;
                    fragment.binding.playButton.setIconResource(R.drawable.ic_baseline_pause_24);
                    fragment.handler.post(fragment.progressUpdater);
                }
                return;
            }
            case 1: {
                // Step to the previous item.
                TranscriptViewModel viewModel = fragment.viewModel;
                // Example: with item 4 selected, previous asks for 3 and next asks for 5.
                viewModel.requestedIndex.setValue(viewModel.selectedIndex.getValue().intValue() - 1);
                return;
            }
            default: {
                // Step to the next item.
                TranscriptViewModel viewModel = fragment.viewModel;
                viewModel.requestedIndex.setValue(viewModel.selectedIndex.getValue().intValue() + 1);
                return;
            }
        }
    }
}
