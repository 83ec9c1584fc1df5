package transcription;

import app.transcription.TranscriptionFragment3;

/** The player footer of a transcribed recording, under the name the screen's state observer uses. */
public class TranscribedFooterFragment extends TranscriptionFragment3 {
}
