/*
 * Resets the play icon of the footer it was built for once playback ends. kind decides which class
 * the fragment is cast to, so a kind that does not match the fragment's class throws
 * ClassCastException.
 */
package app.transcription;

import ai.brivovia.mobula.R;

import android.media.MediaPlayer;

import androidx.fragment.app.Fragment;

/**
 * End of playback. Kind 0: the file footer (TranscriptionFooterFragment); any other kind: the
 * player footer (TranscriptionPlayerFragment), whose next start begins again at 0.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final Fragment fragment;
    public final int kind;

    public CompletionListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (kind == 0) {
            TranscriptionFooterFragment footer = (TranscriptionFooterFragment) fragment;
            // Clearing playing makes the footer's next tap call start, which after completion
            // plays the file again from the beginning.
            footer.playing = false;
            footer.playButton.setIconResource(R.drawable.ic_baseline_play_arrow_24);
            return;
        }
        TranscriptionPlayerFragment player = (TranscriptionPlayerFragment) fragment;
        player.playing = true;
        player.binding.playButton.setIconResource(R.drawable.ic_baseline_play_arrow_24);
        // Cancels the pending progress updates so the shown position stops advancing.
        player.handler.removeCallbacks(player.progressUpdater);
    }
}
