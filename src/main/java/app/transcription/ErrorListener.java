/*
 * Reports any MediaPlayer error of either footer by logging what and extra and showing a short
 * snackbar over the activity's content view.
 */
package app.transcription;

import ai.brivovia.mobula.R;

import android.media.MediaPlayer;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import logging.Logger;

/** A player error of a footer (kind 0 the file footer, else the player footer): logged and shown. */
public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final Fragment fragment;
    public final int kind;

    public ErrorListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error(TranscriptionPlayerFragment.TAG, "MediaPlayer error " + what + ", " + extra + " (footer " + kind + ")");
        Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content),
                fragment.getString(R.string.transcription_audio_load_error), Snackbar.LENGTH_SHORT).show();
        // Returning true marks the error handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
