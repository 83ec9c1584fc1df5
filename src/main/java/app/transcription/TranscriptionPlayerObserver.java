/*
 * Observes values for the player fragment, with kind picking the handling. Kind 0 loads an audio
 * path into the fragment's MediaPlayer and enables play. Kind 1 seeks to a millisecond position.
 * Any other kind enables the previous and next buttons from the selected index and the view
 * model's item count.
 */
package app.transcription;

import ai.brivovia.mobula.R;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

import logging.Logger;

public final class TranscriptionPlayerObserver implements Observer<Object> {
    public final int kind;
    public final TranscriptionPlayerFragment fragment;

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                String path = (String) value;
                try {
                    // MediaPlayer accepts setDataSource only in its idle state, so reset() lets a
                    // second path replace an earlier one.
                    fragment.player.reset();
                    fragment.player.setDataSource(path);
                    // prepare() blocks until the source is ready; if any step throws, play is
                    // never enabled.
                    fragment.player.prepare();
                    fragment.player.setScreenOnWhilePlaying(true);
                    fragment.player.setOnCompletionListener(new CompletionListener(fragment, 1));
                    fragment.player.setOnErrorListener(new ErrorListener(fragment, 1));
                    fragment.binding.playButton.setEnabled(true);
                } catch (Exception e) {
                    Logger.error(TranscriptionPlayerFragment.TAG, "MediaPlayer Load Error. err: "+e, e);
                    // Present non-modal error about loading audio file
                    Snackbar snackbar = Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.transcription_audio_load_error), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;
            case 1:
                // The Integer is passed unchanged to seekTo as milliseconds.
                int frameMs = (Integer) value;
                fragment.player.seekTo(frameMs);
                break;
            default:
                Integer frameIndex = (Integer) value;
                // With itemCount 5, index 0 disables previous and enables next, while index 4
                // disables next because 4 < 4 is false.
                fragment.binding.previousButton.setEnabled(frameIndex != 0);
                fragment.binding.nextButton.setEnabled(frameIndex < fragment.viewModel.itemCount.getValue() - 1);
                break;
        }
    }

    public TranscriptionPlayerObserver(TranscriptionPlayerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;

    }
}
