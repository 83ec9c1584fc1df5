/*
 * Supplies media durations under Robolectric by reading the header of a WAV file.
 * MediaMetadataRetriever calls setDataSource and then extractMetadata. installPlayer() gives
 * MediaPlayer the same duration through Robolectric's media-info provider.
 */
package host;

import android.media.MediaMetadataRetriever;

import java.io.FileInputStream;
import java.io.IOException;

import media.decode.WavHeaders;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the platform's media metadata under Robolectric: the duration of a WAV file is
 * read from its header (by MediaMetadataRetriever and, after installPlayer(), by MediaPlayer).
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowWavMetadataRetriever {
    private String path;

    /**
     * Total samples are divided by channels and sample rate, using long arithmetic so the
     * multiplication by 1000 cannot overflow. For example, 192000 stereo samples at 16000 Hz give
     * 6000 ms. An unreadable or malformed file gives -1.
     */
    public static int durationMs(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            WavHeaders.WavInfo info = WavHeaders.parse(in);
            return (int) (info.sampleCount * 1000L / info.channels / info.sampleRate);
        } catch (IOException | IllegalArgumentException e) {
            return -1;
        }
    }

    public static void installPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(
                        durationMs(ReflectionHelpers.getField(source, "dataSource")), 0));
    }

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        if (keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION) {
            return null;
        }
        int ms = durationMs(path);
        // Only the duration key is answered; other keys, and files that could not be read, give
        // null.
        return ms < 0 ? null : String.valueOf(ms);
    }
}
