/*
 * Turns a channel count into per-channel descriptors for the audio mixers. channelCountToMask
 * picks a bit mask for the count. buildChannels walks the set bits from lowest to highest and
 * gives each one the next interleaved sample index, and channelPositionForBit tags each bit as
 * left, right or center. DOWNMIXER in ChannelMixer reads the index and mask of each descriptor.
 */
package com.linecorp.sodacam.android.edit.view.video.codec;

import java.util.ArrayList;
import java.util.List;

public class AudioChannelManager {
    enum ChannelPosition {
        Left, Center, Right
    }

    /**
     * This is an inner, non-static class, so each instance holds a reference to the
     * AudioChannelManager that built it.
     */
    public class ChannelInfo {
        int mask;
        int index;
        ChannelPosition position = ChannelPosition.Center;

        public int getIndex() {
            return index;
        }

        public int getMask() {
            return mask;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setMask(int mask) {
            this.mask = mask;
        }

        public void setPosition(ChannelPosition position) {
            this.position = position;
        }
    }

    /**
     * Each set bit stands for one channel, so the number of set bits equals channelCount; for
     * example, 2 gives 12, which is bits 4 and 8. Counts outside 1 to 7 give 1, which has no bit
     * that buildChannels scans, so they yield an empty channel array.
     */
    public static int channelCountToMask(int channelCount) {
        switch (channelCount) {
            case 7:
                return 1276;
            case 6:
                return 252;
            case 5:
                return 220;
            case 4:
                return 204;
            case 3:
                return 28;
            case 2:
                return 12;
            case 1:
                return 4;
            default:
                return 1;
        }
    }

    private ChannelPosition channelPositionForBit(int channelBit) {
        switch (channelBit) {
            case 4:
            case 64:
            case 256:
            case 2048:
                return ChannelPosition.Left;
            case 8:
            case 128:
            case 512:
            case 4096:
                return ChannelPosition.Right;
            case 16:
            case 32:
            case 1024:
                return ChannelPosition.Center;
            default:
                return ChannelPosition.Center;
        }
    }

    public ChannelInfo[] buildChannels(int channelCount) {
        int channelMask = 0;
        channelMask = channelCountToMask(channelCount);
        List<ChannelInfo> channels = new ArrayList<>();

        int outIdx = 0;
        // Example: a count of 6 gives 252, which is bits 4, 8, 16, 32, 64 and 128. These become
        // indices 0 to 5 with positions left, right, center, center, left and right.
        for (int mask = 4; mask <= 524288; mask <<= 1) {
            if ((channelMask & mask) <= 0) {
                continue;
            }

            ChannelInfo info = new ChannelInfo();
            info.setIndex(outIdx);
            info.setMask(mask);
            info.setPosition(channelPositionForBit(mask));
            channels.add(info);
            outIdx++;
        }

        ChannelInfo[] result = new ChannelInfo[channels.size()];
        int idx = 0;
        for (ChannelInfo info : channels) {
            result[idx++] = info;
        }
        return result;
    }
}
