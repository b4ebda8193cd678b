/*
 * Checks whether a video given as a content URI or a file path can be processed, returning 0 when
 * it can, -1 when free storage is too small, -2 when a track or its container is unsupported, and
 * -3 when any step throws. A MediaExtractor is opened on the input and released on every path. The
 * storage check runs first and sums estimated sizes of the video and audio tracks. The support
 * check then asks a MediaFormatCreator for each track: video tracks must yield a format whose
 * encoder can be created and started, and audio tracks must yield both a format and a codec.
 * Finally, Matroska and MPEG-TS containers are rejected by sniffing the data.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.mkv.MatroskaExtractor;
import androidx.media3.extractor.ts.TsExtractor;

import com.linecorp.sodacam.android.SodaApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoVerifier {
    private static final String TAG = "VideoVerifier";

    /**
     * Holds a codec's capabilities together with the MIME type they belong to, in public mutable
     * fields.
     */
    public static class CodecEntry {
        public MediaCodecInfo.CodecCapabilities codecCapabilities;
        public String mimeType;

        public CodecEntry(MediaCodecInfo.CodecCapabilities codecCapabilities, String mimeType) {
            this.codecCapabilities = codecCapabilities;
            this.mimeType = mimeType;
        }
    }

    /**
     * Creates, configures and starts codec instances one after another and counts how many succeed.
     * Stops at the first failure.
     */
    public static int countWorkingCodecs(String codecName, MediaFormat mediaFormat, boolean isEncoder, int decoderInstances,
            int encoderInstances) {
        List<MediaCodec> codecs = new ArrayList<>();
        // For encoders the encoder count replaces the loop bound, so decoderInstances only matters
        // when decoding; isVideoSupported passes true, 2, 1, which makes one attempt.
        if (isEncoder) {
            decoderInstances = encoderInstances;
        }
        int workingCount = 0;
        for (int attempt = 0; attempt < decoderInstances; attempt++) {
            Surface surface = null;
            MediaCodec codec = null;
            try {
                // A given codec name takes priority; otherwise a codec is created from the
                // format's MIME type.
                if (MimeUtils.isNotEmpty(codecName)) {
                    codec = MediaCodec.createByCodecName(codecName);
                } else {
                    String mime = mediaFormat.getString("mime");
                    if (isEncoder) {
                        codec = MediaCodec.createEncoderByType(mime);
                    } else {
                        codec = MediaCodec.createDecoderByType(mime);
                    }
                }
                // Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE; 0 configures a decoder.
                codec.configure(mediaFormat, null, null, isEncoder ? 1 : 0);
                if (isEncoder) {
                    try {
                        // A failed input surface is only logged; the codec is still started and
                        // can still count as working.
                        surface = codec.createInputSurface();
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
                codec.start();
                codecs.add(codec);
            } catch (Exception e) {
                Log.w(TAG, e);
                if (codec != null) {
                    if (surface != null) {
                        try {
                            surface.release();
                        } catch (Exception e2) {
                            Log.w(TAG, e2);
                        }
                    }
                    try {
                        codec.stop();
                    } catch (Exception e2) {
                        Log.w(TAG, e2);
                    }
                    try {
                        codec.release();
                    } catch (Exception e2) {
                        Log.w(TAG, e2);
                    }
                }
                return workingCount;
            } catch (Throwable th) {
                if (codec != null) {
                    if (surface != null) {
                        try {
                            surface.release();
                        } catch (Exception e) {
                            Log.w(TAG, e);
                        }
                    }
                    try {
                        codec.stop();
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                    try {
                        codec.release();
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
                throw th;
            }
            // Each working codec is stopped and released in the same iteration, so instances are
            // tried one after another and are never held at the same time.
            workingCount++;
            if (surface != null) {
                try {
                    surface.release();
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
            try {
                codec.stop();
            } catch (Exception e) {
                Log.w(TAG, e);
            }
            try {
                codec.release();
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
        return workingCount;
    }

    /**
     * Bitrate comes from the format, or from SizeCalculator with width, height and a default of 24
     * fps; bytes per second times whole seconds of the maximum duration, rounded up. For example,
     * 8,000,000 bps over a 15,500 ms limit gives 1,000,000 × 16 = 16,000,000 bytes.
     */
    private long estimateVideoSize(MediaFormat mediaFormat) {
        int bitrate;
        if (mediaFormat.containsKey("bitrate")) {
            bitrate = mediaFormat.getInteger("bitrate");
        } else {
            // A format lacking width or height throws here; the storage check catches that and
            // falls back to the file size.
            bitrate = SizeCalculator.calculate(mediaFormat.getInteger("width"), mediaFormat.getInteger("height"), mediaFormat.containsKey("frame-rate") ? mediaFormat.getInteger("frame-rate") : 24);
        }
        return (bitrate / 8) * ((long) Math.ceil(VideoLimits.maxDurationMs / 1000.0d));
    }

    private long estimateAudioSize(MediaFormat mediaFormat) {
        // Assumes 16-bit samples counted once per sample, with 44100 Hz when no rate is given:
        // 44100 × 2 = 88,200 bytes per second, times the rounded-up seconds.
        return (long) ((mediaFormat.containsKey("sample-rate") ? mediaFormat.getInteger("sample-rate") : 44100) * 16 / 8)
                * (long) Math.ceil(VideoLimits.maxDurationMs / 1000.0d);
    }

    private boolean isAudioSupported(MediaFormatCreator mediaFormatCreator, MediaFormat mediaFormat) {
        // Audio is supported only when the creator yields both an output format and a codec for
        // it.
        return mediaFormatCreator.getAudioFormat(mediaFormat) != null && mediaFormatCreator.getAudioCodec(mediaFormat) != null;
    }

    private boolean isVideoSupported(MediaFormatCreator mediaFormatCreator, MediaFormat mediaFormat, int decoderInstances, int encoderInstances) {
        MediaFormatHolder holder = mediaFormatCreator.getVideoFormatHolder(mediaFormat);
        if (holder == null) {
            return false;
        }
        String label = holder.getLabel();
        MediaFormat holderFormat = holder.getMediaFormat();
        // The holder's label is used as the codec name and its format configures an encoder; at
        // least one instance must start.
        int workingCount = countWorkingCodecs(label, holderFormat, true, decoderInstances, encoderInstances);
        if (workingCount < 1) {
            return false;
        }
        // The holder is requested a second time and must again be non-null for the track to pass.
        return mediaFormatCreator.getVideoFormatHolder(mediaFormat) != null;
    }

    /**
     * Returns false when the file or content URI is detected as a Matroska or MPEG-TS container.
     */
    private boolean canSniffUri(Uri uri) {
        boolean supported = true;
        DataSource fileDataSource = null;
        try {
            // false disables cross-protocol redirects; open returns the length used to bound the
            // extractor input.
            fileDataSource = new DefaultDataSource(SodaApplication.getContext(), false);
            long length = fileDataSource.open(new DataSpec(uri));
            Extractor[] extractors = new DefaultExtractorsFactory().createExtractors();
            DefaultExtractorInput extractorInput = new DefaultExtractorInput(fileDataSource, 0L, length);
            for (Extractor extractor : extractors) {
                // Each extractor sniffs from the start of the data, not from where the previous
                // sniff stopped peeking.
                extractorInput.resetPeekPosition();
                // Only the Matroska and TS extractors are sniffed; every other extractor is
                // skipped, so other containers pass.
                if ((extractor instanceof MatroskaExtractor || extractor instanceof TsExtractor)
                        && extractor.sniff(extractorInput)) {
                    supported = false;
                    break;
                }
            }
            fileDataSource.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileDataSource != null) {
                try {
                    fileDataSource.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return supported;
    }

    private boolean isSupportedUri(MediaExtractor mediaExtractor, Uri uri, int decoderInstances, int encoderInstances) {
        MediaFormatCreator creator = MediaFormatCreatorFactory.create();
        // Tracks are checked in order and the first failing video or audio track returns false;
        // tracks that are neither are ignored, and the container check runs only after all tracks
        // pass.
        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
            String mime = trackFormat.getString("mime");
            if (mime.startsWith("video")) {
                if (!isVideoSupported(creator, trackFormat, decoderInstances, encoderInstances)) {
                    return false;
                }
            } else if (mime.startsWith("audio") && !isAudioSupported(creator, trackFormat)) {
                return false;
            }
        }
        return canSniffUri(uri);
    }

    private boolean hasEnoughSpaceUri(Context context, MediaExtractor mediaExtractor, Uri uri) {
        long availableStorageBytes = DeviceUtils2.getAvailableStorageBytes();
        long size = 0;
        try {
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                String mime = trackFormat.getString("mime");
                if (mime.startsWith("video")) {
                    size += estimateVideoSize(trackFormat);
                } else if (mime.startsWith("audio")) {
                    size += estimateAudioSize(trackFormat);
                }
            }
            // The summed estimate is doubled; for example, 16,000,000 video bytes plus 1,411,200
            // audio bytes requires 34,822,400 free bytes.
            size *= 2;
        } catch (Exception unused) {
            // If any estimate throws, three times the URI's file size is required instead.
            size = 3L * UriPermissionChecker.getFileSize(context, uri);
        }
        return availableStorageBytes >= size;
    }

    /**
     * Same track checks as the URI form; the container is sniffed through a file URI built from
     * the path.
     */
    private boolean isSupportedPath(MediaExtractor mediaExtractor, String path, int decoderInstances, int encoderInstances) {
        MediaFormatCreator creator = MediaFormatCreatorFactory.create();
        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
            String mime = trackFormat.getString("mime");
            if (mime.startsWith("video")) {
                if (!isVideoSupported(creator, trackFormat, decoderInstances, encoderInstances)) {
                    return false;
                }
            } else if (mime.startsWith("audio") && !isAudioSupported(creator, trackFormat)) {
                return false;
            }
        }
        return canSniffPath(path);
    }

    private boolean hasEnoughSpacePath(MediaExtractor mediaExtractor, String path) {
        long availableStorageBytes = DeviceUtils2.getAvailableStorageBytes();
        long size = 0;
        try {
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                String mime = trackFormat.getString("mime");
                if (mime.startsWith("video")) {
                    size += estimateVideoSize(trackFormat);
                } else if (mime.startsWith("audio")) {
                    size += estimateAudioSize(trackFormat);
                }
            }
            size *= 2;
        } catch (Exception unused) {
            // File.length is 0 for a missing file, so this fallback then requires no free space.
            size = 3L * new File(path).length();
        }
        return availableStorageBytes >= size;
    }

    private boolean canSniffPath(String path) {
        return canSniffUri(Uri.fromFile(new File(path)));
    }

    public int verifyUri(Context context, Uri uri) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(context, uri, (Map<String, String>) null);
            // Space is checked before support, so a video that fails both returns -1.
            if (!hasEnoughSpaceUri(context, mediaExtractor, uri)) {
                return -1;
            }
            // Uses two decoder and one encoder instances, the same counts as verifyPath.
            if (isSupportedUri(mediaExtractor, uri, 2, 1)) {
                return 0;
            }
            return -2;
        } catch (Exception unused) {
            // Any exception, including from setDataSource or a track without a MIME type, maps to
            // -3.
            return -3;
        } finally {
            mediaExtractor.release();
        }
    }

    public int verifyPath(String path) {
        // Uses two decoder and one encoder instances; only the encoder count affects the video
        // check.
        return verifyPathWithSizes(path, 2, 1);
    }

    public int verifyPathWithSizes(String path, int decoderInstances, int encoderInstances) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
            if (!hasEnoughSpacePath(mediaExtractor, path)) {
                return -1;
            }
            boolean isSupported = isSupportedPath(mediaExtractor, path, decoderInstances, encoderInstances);
            // Same result codes and order of checks as verifyUri, with the caller's codec instance
            // counts.
            return isSupported ? 0 : -2;
        } catch (Exception unused) {
            return -3;
        } finally {
            mediaExtractor.release();
        }
    }
}
