package transcription;

import app.transcription.TranscriptionPlayerFragment;

/** The player footer of a transcribed recording. */
public class TranscribedFooterFragment extends TranscriptionPlayerFragment {
}
