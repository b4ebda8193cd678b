/*
 * Encodes raw audio to AAC with an Android MediaCodec set up for 44.1 kHz mono at 128 kbps, and
 * writes each encoded frame to a stream behind an ADTS header. start creates and starts the codec,
 * and setOutputStream supplies the sink. feed queues intermediate chunks; encode queues the final
 * chunk marked as end of stream, then blocks until the codec reports its end. Both input paths
 * split data across codec input buffers and call drainOutput between buffers so the codec keeps
 * freeing space. close releases the codec and closes the stream, and finalize calls close when the
 * codec is still held.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;

import com.linecorp.sodacam.android.utils.FileUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

@TargetApi(16)
public class AacEncoder {
    protected static final TaggedLogger LOG = new TaggedLogger("LCVideo (aac)");

    private MediaCodec encoder;
    private DataOutputStream outputStream;
    private ByteBuffer[] inputBuffers = null;
    private ByteBuffer[] outputBuffers = null;

    
    /**
     * Returns true only when the codec was created, configured and started. On any failure close
     * nulls the codec, which also closes any stream already set through setOutputStream.
     */
    public boolean start() {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, 2);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        // Caps each input buffer at the recorder's buffer size, so larger chunks are split by the
        // loops in feed and encode.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AudioRecorder.BUFFER_SIZE);

        try {
            encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
        } catch (Exception e) {
            LOG.error(e);
            close();
        }
        return encoder != null;
    }

    
    @SuppressWarnings("Duplicates")
    public void encode(byte[] data, int length, int size, long timestamp) {
        if (encoder == null) return;

        boolean endOfStream = false;
        try {
            int offset = 0;

            // Loops until every byte is queued, advancing offset by what each codec buffer took.
            // For example, 5000 bytes with 4096-byte buffers go in as 4096 then 904. Only the
            // 904-byte chunk carries the end-of-stream flag, because only then does dataLength
            // equal the remaining size. Every chunk gets the same timestamp.
            while (size > 0) {
                // Waits up to 1000 microseconds for a free input buffer. A negative index means
                // none was free, and the loop drains output before trying again.
                int index = encoder.dequeueInputBuffer(1000);
                if (index >= 0) {
                    ByteBuffer buffer = encoder.getInputBuffer(index);

                    // clear resets position and limit so put writes from the start of a reused
                    // buffer.
                    buffer.clear();
                    int dataLength = Math.min(buffer.capacity(), size);
                    buffer.put(data, offset, dataLength);

                    LOG.debug("processEndInput:  " + timestamp);

                    int endOfStreamFlag = 0;
                    if (dataLength == size) {
                        endOfStreamFlag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    }

                    encoder.queueInputBuffer(index, 0, dataLength, timestamp, endOfStreamFlag);
                    size -= dataLength;
                    offset += dataLength;
                }

                if (!endOfStream) {
                    endOfStream = drainOutput(outputBuffers);
                }
            }

            // After the last input, output is polled every 20 ms until the codec emits its
            // end-of-stream buffer, so this call blocks until encoding finishes. The loop is
            // skipped if the end was already seen inside the input loop.
            while (!endOfStream) {
                endOfStream = drainOutput(outputBuffers);
                SystemClock.sleep(20);
            }

        } catch (Throwable t) {
            // Any failure, including an IOException from writing, is only printed and never
            // reaches the caller.
            t.printStackTrace();
        }
    }

    /**
     * Must be called before output is drained; until then, encoded frames are released without
     * being written.
     */
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = new DataOutputStream(outputStream);
    }

    public void close() {
        try {
            if (encoder != null) {
                encoder.stop();
                encoder.release();
                encoder = null;
            }
        } catch(IllegalStateException e) {
            // If stop throws because the codec is in the wrong state, the reference is still
            // dropped so later calls do nothing.
            encoder = null;
        }
        // The stream is closed even when no codec exists.
        FileUtils.closeQuietly(outputStream);
    }

    @Override
    protected void finalize() throws Throwable {
        try{
            if(encoder != null){
                LOG.error("WARNNING : AacEncoder wat not explicitly close !!");
                close();
            }
        } finally {
            super.finalize();
        }
    }

    
    public void feed(byte[] data, int length, int size, long timestamp) {
        if (encoder == null) return;

        boolean endOfStream = false;
        try {
            int offset = 0;

            while (size > 0) {
                int index = encoder.dequeueInputBuffer(1000);
                if (index >= 0) {
                    ByteBuffer buffer = encoder.getInputBuffer(index);

                    buffer.clear();
                    int dataLength = Math.min(buffer.capacity(), size);
                    buffer.put(data, offset, dataLength);

                    LOG.debug("processInput:  " + length);

                    // Intermediate chunks are queued with no flags, so the codec keeps accepting
                    // further input.
                    encoder.queueInputBuffer(index, 0, dataLength, timestamp, 0);
                    size -= dataLength;
                    offset += dataLength;
                }

                
                // Draining after each input buffer hands finished output back to the codec, so
                // later dequeueInputBuffer calls can succeed.
                if (!endOfStream) {
                    endOfStream = drainOutput(outputBuffers);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    
    /**
     * Writes every output buffer that is ready now, using a zero timeout so it never waits.
     * Returns true as soon as the end-of-stream buffer is released, and false once no more output
     * is ready.
     */
    private boolean drainOutput(ByteBuffer[] outputBuffers) throws IOException {
        if (encoder == null) return false;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int index = encoder.dequeueOutputBuffer(bufferInfo, 0);

        while (index >= 0) {
            // Codec-config buffers are skipped because the ADTS header carries the stream settings
            // itself. With no stream set, frames are dropped but still released.
            if (outputStream != null
                    && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {

                ByteBuffer buffer = encoder.getOutputBuffer(index);

                // Copies exactly bufferInfo.size bytes starting at bufferInfo.offset.
                byte[] outData = new byte[bufferInfo.size];
                buffer.position(bufferInfo.offset);
                buffer.limit(bufferInfo.offset + bufferInfo.size);
                buffer.get(outData);

                LOG.info("processOutput:  " + bufferInfo.presentationTimeUs);

                // 7-byte ADTS header (AAC LC, 44.1 kHz, mono) followed by the raw frame
                int packetSize = outData.length + 7;
                outputStream.writeByte(0xFF);
                outputStream.writeByte(0xF9);
                outputStream.writeByte(((2 - 1) << 6) + (4 << 2) + (1 >> 2));
                // The 13-bit frame length counts the 7 header bytes plus the frame, split into its
                // top 2 bits here, middle 8 bits in the next byte and low 3 bits in the one after.
                // For a 100-byte frame packetSize is 107, giving 0 here, 13 next, then 3 << 5 plus
                // 0x1F, which is 127.
                outputStream.writeByte(((1 & 3) << 6) + (packetSize >> 11));
                outputStream.writeByte((packetSize & 0x7FF) >> 3);
                outputStream.writeByte(((packetSize & 7) << 5) + 0x1F);
                outputStream.writeByte(0xFC);
                outputStream.write(outData);
            }

            // Every dequeued buffer is handed back, written or not, or the codec would run out of
            // output buffers.
            encoder.releaseOutputBuffer(index, false);

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return true;
            }

            index = encoder.dequeueOutputBuffer(bufferInfo, 0);
        }

        return false;
    }
}
