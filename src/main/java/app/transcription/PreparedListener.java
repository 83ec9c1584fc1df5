/*
 * Marks the file footer's audio prepared and turns on its play button. The footer keeps that
 * button disabled until this callback runs.
 */
package app.transcription;

import android.media.MediaPlayer;
import android.os.PowerManager;

/**
 * Enables the file footer's player once its audio is prepared.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final TranscriptionFooterFragment footer;
    public final PowerManager.WakeLock wakeLock;

    public PreparedListener(TranscriptionFooterFragment footer, PowerManager.WakeLock wakeLock) {
        this.footer = footer;
        this.wakeLock = wakeLock;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        footer.prepared = true;
        footer.setControlsEnabled(true);
    }
}
