package asr;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Subclasses receive PCM chunks through writeSamples; stream is set only by the path constructor.
 */
public abstract class AudioSink {
	public Object stream;
	
	public AudioSink() {
	}
	
	@SuppressWarnings("resource")
	public AudioSink(String path) throws FileNotFoundException {
		// The stream is kept open in the field, so the caller owns closing it.
		stream = new FileInputStream(path);
	}
	
	/** Takes recognised audio; a reader of a file has none to take. */
	public void writeSamples(short[] samples, int count, boolean last) {
	}

	// A reader of a file (the decoder) positions, reads and describes its samples.

	public int seek(int offset) {
		return offset;
	}

	public int read(short[] buffer, int len) throws IOException {
		return 0;
	}

	public void release() throws IOException {
	}

	public int getChannelCount() {
		return 1;
	}

	public int getSampleRate() {
		return 16000;
	}
}
