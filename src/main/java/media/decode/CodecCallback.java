/*
 * Connects the codec to the decoder that owns it: compressed samples are pulled from the decoder's
 * extractor into input buffers, and each decoded output buffer is turned into 16-bit PCM shorts
 * and put on the decoder's sample queue, which read drains. State is shared through the decoder's
 * fields: flushing stops both buffer callbacks during a seek, endOfStream and an empty array mark
 * the end of decoding, and error carries a codec failure over to the reader.
 */
package media.decode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import logging.Logger;

public final class CodecCallback extends MediaCodec.Callback {
  @Override
  public final void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
    // Buffers handed out before a seek's flush are stale, so nothing is read from the extractor or
    // queued.
    if (decoder.flushing) {
      return;
    }
    ByteBuffer inputBuffer = codec.getInputBuffer(index);
    inputBuffer.clear();

    int sampleSize = decoder.extractor.readSampleData(inputBuffer, 0);
    // A negative size means the extractor has no more samples; an empty buffer with the
    // end-of-stream flag tells the codec to drain.
    if (sampleSize < 0) {
      codec.queueInputBuffer(index,
          0, 0,
          0,
          MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    } else {
      long sampleTime = decoder.extractor.getSampleTime();
      codec.queueInputBuffer(index, 0, sampleSize, sampleTime, 0);
      // The extractor advances only after queuing, so the next callback reads the following
      // sample.
      decoder.extractor.advance();
    }
  }

  @Override
  public final void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
    if (decoder.flushing) {
      return;
    }
    ByteBuffer outputBuffer = codec.getOutputBuffer(index);
    MediaFormat outputFormat = codec.getOutputFormat(index);

    short[] samples;
    if (AudioDecoder.isFloatEncoding(outputFormat)) {
      FloatBuffer floatBuffer = outputBuffer
          .order(ByteOrder.nativeOrder())
          .asFloatBuffer();
      float[] floatArray = new float[floatBuffer.remaining()];
      floatBuffer.get(floatArray);

      samples = new short[floatArray.length];
      // Samples outside the normalized range are clamped before the cast: 0.5 gives 16383.5, which
      // truncates to 16383, and 1.2 gives 32767.
      for (int i = 0; i < floatArray.length; ++i) {
        // Convert normalized PCM_FLOAT to PCM_16BIT
        float floatValue = floatArray[i] * Short.MAX_VALUE;
        samples[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, floatValue));
      }
    } else {
      ShortBuffer shortBuffer = outputBuffer
          .order(ByteOrder.nativeOrder())
          .asShortBuffer();
      samples = new short[shortBuffer.remaining()];
      shortBuffer.get(samples);
    }

    try {
      // put blocks while the queue holds 1000 arrays, until read takes one or a seek clears the
      // queue; the output buffer stays held meanwhile.
      decoder.sampleQueue.put(samples);
    } catch (InterruptedException e) {
      Logger.error("d", "Queue interrupted", e);
    }

    codec.releaseOutputBuffer(index, false);

    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
      // The flag is set before the empty array is put, so a reader that wakes on the marker also
      // sees the end state.
      decoder.endOfStream = true;
      try {
        decoder.sampleQueue.put(new short[0]);
      } catch (InterruptedException e) {
        Logger.error("d", "Queue interrupted", e);
      }
    }
  }

  @Override
  public final void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
    // The next read call throws an IOException with this exception as its cause.
    decoder.error = e;
  }

  @Override
  public final void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
  }

  public final AudioDecoder decoder;

  // region Constructor

  public CodecCallback(AudioDecoder decoder) {
    this.decoder = decoder;
  }

  // endregion
}
