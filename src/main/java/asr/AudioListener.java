package asr;

import recognition.AudioSourceException;

/**
 * Told the errors of an audio source.
 */
public interface AudioListener {
	void onError(AudioSourceException error);
}
