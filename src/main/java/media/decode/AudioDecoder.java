package media.decode;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import asr.AudioSink;
import exception.AudioException;
import logging.Logger;

/**
 * Decodes the single audio track of a file with an asynchronous MediaCodec on its own looper
 * thread. Decoded samples are handed over through a blocking queue.
 */
public final class AudioDecoder extends AudioSink {
  public static final String[] EXTENSIONS = {
      "wav",
      "amr",
      "mp3",
      "aac",
      "flac",
      "ogg",
      "3gp",
      "m4a",
      "mp4",
      "mkv",
      "webm",
  };

  public static boolean isFloatEncoding(MediaFormat format) {
    // KEY_PCM_ENCODING exists only from API 29, so older devices, and formats without the key,
    // count as 16-bit.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        && format.getInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT) == AudioFormat.ENCODING_PCM_FLOAT;
  }

  // region AudioSink impl

  @Override
  public final int seek(int offset) {
    // offset is in samples at a fixed 16 kHz, so 32000 maps to 2,000,000 µs. The extractor lands
    // on the sync frame at or before that time, yet the requested offset is returned unchanged.
    // On the looper thread the codec is flushed; the callbacks it posted before that are dropped,
    // then the samples decoded before the seek go and the codec starts again at the new position.
    long timeInMicros = (long) ((offset * 1e6) / 16000d);
    Semaphore seeked = new Semaphore(0);
    handler.post(() -> {
      flushing = true;
      codec.flush();
      handler.post(() -> {
        flushing = false;
        sampleQueue.clear();
        endOfStream = false;
        extractor.seekTo(timeInMicros, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        codec.start();
        seeked.release();
      });
    });
    // Emptying the queue lets a callback that waits to put samples finish.
    sampleQueue.clear();
    pendingSamples = null;
    seeked.acquireUninterruptibly();
    return offset;
  }

  @Override
  public final int read(short[] buffer, int len) throws IOException {
    // The codec can reach the end before everything it decoded has been read.
    if (endOfStream && pendingSamples == null && sampleQueue.isEmpty()) {
      return 0;
    }

    if (error != null) {
      throw new IOException("Read error", error);
    }

    int read = 0;
    // Leftover samples from the previous call are served first. If they cover len, the queue is
    // not touched.
    if (pendingSamples != null) {
      if (pendingSamples.length >= len) {
        System.arraycopy(pendingSamples, 0, buffer, 0, len);
        if (pendingSamples.length > len) {
          // Keeps the unread tail. With 1024 pending and len 400, 624 remain.
          short[] newPendingSamples = new short[pendingSamples.length - len];
          System.arraycopy(pendingSamples, len, newPendingSamples, 0, newPendingSamples.length);
          pendingSamples = newPendingSamples;
        } else {
          pendingSamples = null;
        }
        return len;
      } else {
        System.arraycopy(pendingSamples, 0, buffer, 0, pendingSamples.length);
        read += pendingSamples.length;
        pendingSamples = null;
      }
    }

    while (read < len) {
      try {
        // take blocks until the codec delivers more output.
        short[] samples = sampleQueue.take();
        // An empty array marks end of stream, so the partial count is returned.
        if (samples.length == 0) {
          break;
        }

        if (samples.length < len - read) {
          System.arraycopy(samples, 0, buffer, read, samples.length);
          read += samples.length;
        } else {
          int needed = len - read;
          System.arraycopy(samples, 0, buffer, read, needed);
          read += needed;

          // Samples beyond len are kept for the next call.
          int remaining = samples.length - needed;
          if (remaining > 0) {
            pendingSamples = new short[remaining];
            System.arraycopy(samples, needed, pendingSamples, 0, remaining);
          }
          break;
        }
      } catch (InterruptedException e) {
        throw new IOException("Interrupted while getting data", e);
      }
    }

    return read;
  }

  @Override
  public final void release() throws IOException {
    // 1: release message
    handler.obtainMessage(1).sendToTarget();

    InputStream inputStream = (InputStream) stream;
    if (inputStream != null) {
      inputStream.close();
    }
  }

  @Override
  public final int getChannelCount() {
    return format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
  }

  @Override
  public final int getSampleRate() {
    return format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
  }

  // endregion

  // region Initialization

  public final void initialize() throws IOException, AudioException {
    try {
      // The looper thread creates the handler that codec callbacks and the init/release messages
      // run on.
      new Thread(new LooperThread()).start();
    } catch (IllegalThreadStateException e) {
      Logger.error("d", "Failed to start Codec thread: " + e, e);
      throw new AudioException(-30002, e);
    }

    int trackCount = extractor.getTrackCount();
    int audioTrackCount = 0;
    for (int i = 0; i < trackCount; ++i) {
      MediaFormat format = extractor.getTrackFormat(i);
      String mime = format.getString(MediaFormat.KEY_MIME);

      // Every audio track is selected and format keeps the last one. Anything other than exactly
      // one audio track is rejected below.
      if (mime.startsWith("audio/")) {
        ++audioTrackCount;
        extractor.selectTrack(i);
        this.format = format;
      }
    }

    if (audioTrackCount == 0) {
      throw new AudioException(-30205);
    }
    if (audioTrackCount > 1) {
      throw new AudioException(-30206);
    }

    MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
    String codecName = codecList.findDecoderForFormat(format);
    codec = MediaCodec.createByCodecName(codecName);

    // Wait until the looper thread has created the handler
    try {
      // Releasing right after acquiring leaves the permit available, so later waiters pass
      // immediately.
      initLatch.acquire();
      initLatch.release();
    } catch (InterruptedException e) {
      Logger.error("d", "Semaphore interrupted: " + e, e);
    }
    // 0: init message
    handler.obtainMessage(0, format).sendToTarget();
  }

  // endregion

  // region Fields

  public MediaExtractor extractor;
  public MediaFormat format;
  public MediaCodec codec;

  /**
   * The 1000-array bound gives backpressure between the codec thread and the reader.
   */
  public final LinkedBlockingQueue<short[]> sampleQueue = new LinkedBlockingQueue<>(1000);
  public short[] pendingSamples;
  public boolean endOfStream = false;
  /**
   * Set on the looper thread while a seek flushes the codec; callbacks posted before the flush are
   * dropped.
   */
  public boolean flushing = false;
  public Exception error = null;
  public DecoderHandler handler;
  /**
   * Starts with no permits. The looper thread releases one once handler is set.
   */
  public final Semaphore initLatch = new Semaphore(0);

  // endregion

  // region Constructor

  public AudioDecoder(String path) throws IOException, AudioException {
    super(path);
    extractor = new MediaExtractor();
    extractor.setDataSource(path);

    // Returns only after the codec is created and the init message has been posted. If it throws,
    // the release message ends the looper thread and frees the extractor, and the file is closed.
    try {
      initialize();
    } catch (IOException | AudioException | RuntimeException e) {
      initLatch.acquireUninterruptibly();
      release();
      throw e;
    }
  }

  // endregion

  // region Inner classes

  public final class LooperThread implements Runnable {
    @Override
    public final void run() {
      Looper.prepare();
      handler = new DecoderHandler(Looper.myLooper(), AudioDecoder.this);
      initLatch.release();
      Looper.loop();
    }
  }

  public static final class DecoderHandler extends Handler {
    // region Constructor

    public DecoderHandler(Looper looper, AudioDecoder audioDecoder) {
      super(looper);
      // A weak reference keeps queued messages from holding the decoder alive. If it has been
      // collected, requireNonNull throws.
      decoderRef = new WeakReference<>(audioDecoder);
    }

    // endregion

    // region Handler impl

    @Override
    public final void handleMessage(Message msg) {
      AudioDecoder decoder = decoderRef.get();

      super.handleMessage(msg);

      Objects.requireNonNull(decoder);
      switch (msg.what) {
        case 0: // init
          MediaFormat format = (MediaFormat) msg.obj;
          // In asynchronous mode MediaCodec requires setCallback before configure. Passing the
          // handler binds the callbacks to this looper.
          decoder.codec.setCallback(new CodecCallback(decoder), decoder.handler);
          decoder.codec.configure(format, null, null, 0);
          decoder.codec.start();
          break;
        case 1: // release
          if (decoder.extractor != null) {
            decoder.extractor.release();
            decoder.extractor = null;
          }
          if (decoder.codec != null) {
            decoder.codec.stop();
            decoder.codec.release();
          }
          // Quitting ends Looper.loop() so the thread can finish. No later messages are handled.
          Looper.myLooper().quit();
          break;
      }
    }

    // endregion

    // region Fields

    public WeakReference<AudioDecoder> decoderRef;

    // endregion
  }

  // endregion
}
