/*
 * resample maps each output sample to a fractional source position and blends its two neighbours,
 * read through sample, writing the result in the input's format.
 */
package unnamed;

/**
 * Converts PCM between sample rates by linear interpolation. Samples are little-endian (16 bit
 * signed, or 8 bit unsigned); the data is taken as one stream of samples.
 */
public final class AudioResampler {
    private AudioResampler() {
    }

    public static byte[] resample(byte[] pcm, int bitsPerSample, int sourceSampleRate, int targetSampleRate) {
        int bytes = bitsPerSample / 8;
        int inCount = pcm.length / bytes;
        // Widened to long so the count times the rate cannot overflow; 1000 samples going from
        // 44100 to 22050 give 500, with any fraction dropped.
        int outCount = (int) ((long) inCount * targetSampleRate / sourceSampleRate);
        byte[] out = new byte[outCount * bytes];
        for (int i = 0; i < outCount; i++) {
            // Going from 22050 up to 44100, i = 3 gives pos 1.5, so source samples 1 and 2 are
            // weighted half each.
            double pos = (double) i * sourceSampleRate / targetSampleRate;
            int i0 = (int) pos;
            // Clamped so the last outputs reuse the final sample.
            int i1 = Math.min(i0 + 1, inCount - 1);
            double frac = pos - i0;
            int value = (int) Math.round(sample(pcm, i0, bytes) * (1 - frac) + sample(pcm, i1, bytes) * frac);
            if (bytes == 2) {
                out[i * 2] = (byte) value;
                out[i * 2 + 1] = (byte) (value >> 8);
            } else {
                out[i] = (byte) (value + 128);
            }
        }
        return out;
    }

    private static int sample(byte[] pcm, int index, int bytes) {
        if (bytes == 2) {
            return (short) ((pcm[index * 2] & 0xff) | (pcm[index * 2 + 1] << 8));
        }
        return (pcm[index] & 0xff) - 128;
    }
}
