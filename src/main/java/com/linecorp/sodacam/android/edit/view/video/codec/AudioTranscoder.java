/*
 * Converts decoded PCM audio into encoder input with the target channel count and sample rate.
 * configure must run first with the decoder's output format. onDecodedBuffer then mixes and
 * resamples each decoded buffer into a pooled byte array, stamps it with a running presentation
 * time and queues it in pendingBuffers. feedEncoder later drains that queue into encoder input
 * buffers; it splits a buffer that does not fit and keeps the tail in resampleBuffer, which is
 * sent before any newer pending buffer. A buffer index of -1 marks end of stream and becomes an
 * encoder end-of-stream flag.
 */
package com.linecorp.sodacam.android.edit.view.video.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import unnamed.AudioResampler;
import unnamed.BytePool;

public class AudioTranscoder {
    private int sourceSampleRate;
    private int targetSampleRate;
    private int sourceChannelCount;
    private int targetChannelCount;

    /**
     * Reused PendingBuffer holders: feedEncoder returns each consumed holder here, and
     * onDecodedBuffer takes one from here before allocating a new one.
     */
    private final Queue<PendingBuffer> freeBuffers = new ArrayDeque<>();
    private final Queue<PendingBuffer> pendingBuffers = new ArrayDeque<>();
    /**
     * Holds the tail of a pending buffer that did not fit into one encoder input buffer, with the
     * timestamp of its first sample. Its storage is allocated on the first non-null decoded
     * buffer.
     */
    private final PendingBuffer resampleBuffer = new PendingBuffer();

    private final MediaCodec encoder;
    private final MediaCodec decoder;
    private final MediaFormat targetFormat;
    /**
     * Running output time in microseconds, advanced by the duration of each converted buffer. It
     * starts at 0, and decoder timestamps are not read.
     */
    private long presentationTimeUs = 0;

    private ChannelMixer channelMixer;
    private MediaFormat inputFormat;
    private AudioChannelManager channelManager = new AudioChannelManager();

    public AudioTranscoder(MediaCodec encoder, MediaCodec decoder, MediaFormat targetFormat) {
        this.encoder = encoder;
        this.decoder = decoder;
        this.targetFormat = targetFormat;
    }

    private static final long MICROS_PER_SECOND = TimeUnit.SECONDS.toMicros(1);

    public void onDecodedBuffer(int bufferIndex, int offset, int size) {
        if (inputFormat == null) {
            throw new RuntimeException("Buffer received before format!");
        }

        // An index of -1 carries no data and marks end of stream. It is queued with a null buffer,
        // and feedEncoder polls in order, so the end-of-stream flag is sent only after all earlier
        // audio.
        ByteBuffer inputBuffer = bufferIndex == -1 ? null : decoder.getOutputBuffers()[bufferIndex];
        if (inputBuffer == null) {
            PendingBuffer pendingBuffer = freeBuffers.poll();
            if (pendingBuffer == null) {
                pendingBuffer = new PendingBuffer();
            }
            pendingBuffer.setIndex(bufferIndex);
            pendingBuffer.setTimestampUs(0);
            pendingBuffer.byteBuffer = null;
            pendingBuffers.add(pendingBuffer);
        } else {
            // Restricts the view to the decoder's valid bytes before conversion.
            inputBuffer.position(offset);
            inputBuffer.limit(offset + size);
            byte[] tmp = mixAndResample(inputBuffer);
            PendingBuffer pendingBuffer = freeBuffers.poll();
            if (pendingBuffer == null) {
                pendingBuffer = new PendingBuffer();
            }
            // Wrapping gives position 0 and limit tmp.length, so remaining() is the number of
            // 16-bit samples across all channels. Example: 1920 samples at 48000 Hz in 2 channels
            // advance the clock by 20000 µs.
            ShortBuffer shortBuffer = ByteBuffer.wrap(tmp).order(ByteOrder.nativeOrder()).asShortBuffer();
            pendingBuffer.setIndex(bufferIndex);
            // The PendingBuffer takes ownership of the pooled array; feedEncoder hands it back to
            // BytePool after copying it into the encoder.
            pendingBuffer.setByteBuffer(ByteBuffer.wrap(tmp).order(ByteOrder.nativeOrder()));
            pendingBuffer.setTimestampUs(presentationTimeUs);
            pendingBuffers.add(pendingBuffer);
            presentationTimeUs += samplesToMicros(shortBuffer.remaining(), targetSampleRate, targetChannelCount);
        }

        if (resampleBuffer.byteBuffer == null && inputBuffer != null) {
            // Sized to the decoder buffer's capacity. The byte buffer is left empty, and
            // setByteBuffer has already left the short view empty, so feedEncoder sees no leftover
            // until fillInputBuffer stores one.
            resampleBuffer.setByteBuffer(ByteBuffer.allocateDirect(inputBuffer.capacity()).order(ByteOrder.nativeOrder()));
            resampleBuffer.getByteBuffer().clear().flip();
        }
    }

    /**
     * Queue entry for one converted buffer. setByteBuffer creates the short view and flips it,
     * which leaves the view with limit 0 until a caller clears it.
     */
    private static class PendingBuffer {
        private int index;
        private ByteBuffer byteBuffer;
        private ShortBuffer shortBuffer;
        private long timestampUs;

        public int getIndex() {
            return index;
        }

        public ByteBuffer getByteBuffer() {
            return byteBuffer;
        }

        public long getTimestampUs() {
            return timestampUs;
        }

        public ShortBuffer getShortBuffer() {
            return shortBuffer;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setByteBuffer(ByteBuffer byteBuffer) {
            this.byteBuffer = byteBuffer;
            if (byteBuffer != null) {
                this.shortBuffer = byteBuffer.asShortBuffer();
                shortBuffer.flip();
            } else {
                this.shortBuffer = null;
            }
        }

        public void setTimestampUs(long timestampUs) {
            this.timestampUs = timestampUs;
        }
    }

    /**
     * Called when the to-be-transcoded format is received
     *
     * @param inp The format of the decoded input samples
     */
    public void configure(MediaFormat inp) {
        this.inputFormat = inp;
        this.sourceSampleRate = inp.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        this.targetSampleRate = targetFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        this.sourceChannelCount = inp.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        this.targetChannelCount = targetFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        resampleBuffer.setTimestampUs(0);

        // Example: 6 source channels and 2 target channels give DOWNMIXER, 1 and 2 give UPMIXER,
        // and equal counts give PASSTHROUGH.
        if (sourceChannelCount > targetChannelCount) {
            channelMixer = ChannelMixer.DOWNMIXER;
        } else if (sourceChannelCount < targetChannelCount) {
            channelMixer = ChannelMixer.UPMIXER;
        } else {
            channelMixer = ChannelMixer.PASSTHROUGH;
        }
    }

    private byte[] mixAndResample(ByteBuffer inp) {
        // Output size scales with the channel ratio; for example, an 8192-byte buffer going from 1
        // to 2 channels reserves 16384 bytes.
        float lengthMultiplier = (float) targetChannelCount / sourceChannelCount;
        int size = Math.round(inp.capacity() * lengthMultiplier);

        byte[] out = BytePool.obtain(size);
        ByteBuffer temp = ByteBuffer.wrap(out).order(ByteOrder.nativeOrder());
        ShortBuffer tempShorts = temp.asShortBuffer();

        AudioChannelManager.ChannelInfo[] channels = channelManager.buildChannels(sourceChannelCount);
        // The descriptors follow the source layout, because DOWNMIXER reads source frames by these
        // indices.
        channelMixer.mix(inp.asShortBuffer(), tempShorts, channels);

        // tempShorts is a view over out, so its position counts the shorts written, and doubling
        // it gives the byte length. temp's position is still 0, so the copy below takes exactly
        // the mixed bytes.
        temp.limit(tempShorts.position() * 2);

        byte[] pcm = BytePool.obtain(temp.limit());
        temp.get(pcm);

        byte[] res = pcm;
        // Resampling treats the data as 16-bit samples. pcm goes back to the pool only here,
        // because otherwise it is the array returned to the caller.
        if (sourceSampleRate != targetSampleRate) {
            res = AudioResampler.resample(pcm, 16, sourceSampleRate, targetSampleRate);
            BytePool.recycle(pcm);
        }
        BytePool.recycle(out);
        return res;
    }

    public static long samplesToMicros(int samples, int sampleRate, int channels) {
        // samples counts values across all channels, so dividing by both the rate and the channel
        // count gives seconds. Example: 4096 samples at 44100 Hz in 2 channels is about 46440 µs.
        return Math.round((double) samples / sampleRate / channels * MICROS_PER_SECOND);
    }

    /**
     * Copies one pending buffer into the encoder input and returns its timestamp. clear() on the
     * short view undoes the flip from setByteBuffer, so its full capacity is read. If the buffer
     * holds more samples than the input can take, the first inputBuffer.capacity() samples are
     * copied and the rest move into resampleBuffer, timed by the duration already copied. Example:
     * 6000 samples into a 4096-sample input leave 1904 samples, stamped 4096 samples' duration
     * later.
     */
    private long fillInputBuffer(PendingBuffer buffer, ShortBuffer inputBuffer) {
        ShortBuffer shortBuffer = buffer.getShortBuffer();
        ShortBuffer remainingBuffer = resampleBuffer.getShortBuffer();

        inputBuffer.clear();
        shortBuffer.clear();
        if (shortBuffer.remaining() > inputBuffer.remaining()) {
            shortBuffer.limit(inputBuffer.capacity());
            inputBuffer.put(shortBuffer);
            shortBuffer.limit(shortBuffer.capacity());
            long epsilon = samplesToMicros(shortBuffer.position(), targetSampleRate, targetChannelCount);
            remainingBuffer.clear();
            remainingBuffer.limit(shortBuffer.remaining());
            remainingBuffer.put(shortBuffer);
            remainingBuffer.flip();
            resampleBuffer.setTimestampUs(buffer.timestampUs + epsilon);
        } else {
            inputBuffer.put(shortBuffer);
        }
        return buffer.timestampUs;
    }

    /**
     * Sends leftover samples from resampleBuffer. When they all fit, the view is emptied with
     * limit 0 so feedEncoder stops seeing a remainder. Otherwise one input's worth is copied, the
     * stored timestamp moves forward by that duration, and the limit is restored so the rest waits
     * for the next call. In both cases the returned timestamp is the one before this call's
     * samples.
     */
    private long drainResampleBuffer(ShortBuffer inputBuffer) {
        ShortBuffer remainingBuffer = resampleBuffer.getShortBuffer();
        int remainingLimit = remainingBuffer.limit();
        int remainingSamples = remainingBuffer.remaining();
        long timestamp = resampleBuffer.getTimestampUs();
        inputBuffer.clear();
        if (remainingSamples <= inputBuffer.remaining()) {
            inputBuffer.put(remainingBuffer);
            remainingBuffer.clear().limit(0);
            return timestamp;
        }
        resampleBuffer.setTimestampUs(resampleBuffer.getTimestampUs() + samplesToMicros(inputBuffer.limit(), targetSampleRate, targetChannelCount));
        remainingBuffer.limit(remainingBuffer.position() + inputBuffer.capacity());
        inputBuffer.put(remainingBuffer);
        remainingBuffer.limit(remainingLimit);
        return timestamp;
    }

    public boolean feedEncoder(long timeoutUs) {
        boolean didSomething = false;
        // Leftovers are checked first and sent before any newer pending buffer, which keeps the
        // output in time order.
        boolean hasRemaining = resampleBuffer.getShortBuffer() != null && resampleBuffer.getShortBuffer().hasRemaining();
        if (pendingBuffers.isEmpty() && !hasRemaining) {
            return didSomething;
        }

        int idx = encoder.dequeueInputBuffer(timeoutUs);
        if (idx < 0) {
            return didSomething;
        }

        ShortBuffer inputBuffer = encoder.getInputBuffers()[idx].asShortBuffer();
        long timestamp;
        if (hasRemaining) {
            timestamp = drainResampleBuffer(inputBuffer);
            // Sizes are in bytes, two per 16-bit sample written.
            encoder.queueInputBuffer(idx, 0, inputBuffer.position() * 2, timestamp, 0);
            didSomething = true;
            return didSomething;
        }

        PendingBuffer buffer = pendingBuffers.poll();
        // End-of-stream entry: it is queued with no data, and this path returns false even though
        // it queued a buffer.
        if (buffer.getIndex() == -1) {
            timestamp = 0;
            encoder.queueInputBuffer(idx, 0, 0, timestamp, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return didSomething;
        }

        timestamp = fillInputBuffer(buffer, inputBuffer);
        encoder.queueInputBuffer(idx, 0, inputBuffer.position() * 2, timestamp, 0);
        // After the copy, the pooled array can be returned and the holder reused, since the
        // encoder's input buffer now holds the samples.
        BytePool.recycle(buffer.getByteBuffer().array());
        freeBuffers.add(buffer);
        didSomething = true;
        return didSomething;
    }
}
