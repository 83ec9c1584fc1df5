package transcription;

import app.transcription.TranscriptionPlayerFragment;

/** The player footer of a transcribed recording, under the name the screen's state observer uses. */
public class TranscribedFooterFragment extends TranscriptionPlayerFragment {
}
