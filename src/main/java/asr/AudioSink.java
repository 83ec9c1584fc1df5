package asr;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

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
	
	public abstract void writeSamples(short[] samples, int count, boolean last);
}
