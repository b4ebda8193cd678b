/*
 * Strategies that convert interleaved 16-bit samples from one channel layout to another;
 * AudioTranscoder.configure chooses one from the source and target channel counts. Each writes
 * into out starting at its current position, and the caller uses that position to learn how much
 * was written.
 */
package com.linecorp.sodacam.android.edit.view.video.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public interface ChannelMixer {
    public void mix(ShortBuffer in, ShortBuffer out, AudioChannelManager.ChannelInfo[] channels);

    public static final ChannelMixer DOWNMIXER = new ChannelMixer() {
        private float gainForMask(int mask) {
            switch (mask) {
                case 4:
                case 8:
                    return 1.0f;
                default:
                    return 0.71f;
            }
        }

        @Override
        public void mix(ShortBuffer in, ShortBuffer out, AudioChannelManager.ChannelInfo[] channels) {
            // With zero or one channel descriptor, nothing is written to out.
            if (channels == null || channels.length <= 1) {
                return;
            }
            int inChannels = channels.length;
            // Writes one output short per source frame, so the output holds in.limit() samples
            // divided by the channel count. Samples are read by absolute index, so in's position
            // does not move. Example: the frame (1000, 2000) over masks 4 and 8 sums to 3000 and
            // writes 1500.
            ByteBuffer temp = ByteBuffer.allocate(in.limit() * 2 / inChannels);
            temp.order(ByteOrder.nativeOrder());
            for (int i = 0; i < temp.limit() / 2; i++) {
                int sum = 0;
                for (AudioChannelManager.ChannelInfo channel : channels) {
                    sum += (short) ((float) in.get(i * inChannels + channel.getIndex()) * gainForMask(channel.getMask()));
                }
                temp.putShort((short) (sum / inChannels));
            }
            temp.flip();
            out.put(temp.asShortBuffer());
        }
    };

    public static final ChannelMixer UPMIXER = new ChannelMixer() {
        @Override
        public void mix(ShortBuffer in, ShortBuffer out, AudioChannelManager.ChannelInfo[] channels) {
            // Each input sample is written twice, so the count is capped at half of out's
            // remaining room.
            int samples = Math.min(in.remaining(), out.remaining() / 2);
            for (int i = 0; i < samples; i++) {
                short data = in.get();
                out.put(data);
                out.put(data);
            }
        }
    };

    public static final ChannelMixer PASSTHROUGH = new ChannelMixer() {
        @Override
        public void mix(ShortBuffer in, ShortBuffer out, AudioChannelManager.ChannelInfo[] channels) {
            out.put(in);
        }
    };
}
