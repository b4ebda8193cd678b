/*
 * Decodes the first audio track of a media URI through MediaCodec and re-encodes it, by default
 * with an audio/mp4a-latm encoder, writing encoded samples into a MuxerWrapper. Calls must run in
 * order: prepare() opens the extractor, picks the track and computes the output duration; start()
 * seeks to the trim start and builds both codecs plus the helper transcoder; drain() pumps the
 * pipeline and emits progress; release() stops and frees the codecs and extractor; dispose() hands
 * the worker scheduler back. Each stage has its own end-of-stream flag (extractorDone,
 * decoderDone, encoderDone), and isFinished follows encoderDone alone.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.edit.view.video.codec.Status;
import com.fendezo.soda.android.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;
import io.reactivex.SingleEmitter;

public class AudioTranscoder implements Transcoder {
    /**
     * Helper that receives decoded buffers and feeds the encoder; created in startCodecs and set
     * to null in releaseCodecs.
     */
    private com.linecorp.sodacam.android.edit.view.video.codec.AudioTranscoder transcoder;
    private TrackInfo audioFormat;
    /**
     * Trim start in microseconds; 0 when no start was given.
     */
    private final long startUs;
    private final SchedulerProvider scheduler;
    /**
     * Set right after encoder.start() so releaseCodecs calls stop() only on a codec that actually
     * started.
     */
    private boolean encoderStarted;
    private final MuxerWrapper outputSink;
    private boolean encoderDone;
    /**
     * Volatile because release() sets it on the caller's thread while the seek loop in startCodecs
     * reads it on the worker.
     */
    private volatile boolean cancelled;
    private boolean decoderStarted;
    private MediaCodec encoder;
    private boolean extractorDone;
    private final Uri uri;
    /**
     * Shared by drainDecoder and drainEncoder; every dequeue overwrites it, so its fields hold
     * only until the next dequeue call.
     */
    private final MediaCodec.BufferInfo bufferInfo;
    private final MediaExtractor extractor;
    private final Scheduler workerScheduler;
    private boolean decoderDone;
    /**
     * Trim end in microseconds, or the unset sentinel, meaning read to the end of the source.
     */
    private final long endUs;
    /**
     * Presentation time of the last non-end-of-stream sample written to the muxer; numerator of
     * computeProgress.
     */
    private long lastPresentationTime;
    private MediaCodec decoder;
    private MediaFormatCreator sourceFactory;
    /**
     * Output length set in prepareExtractor; denominator of computeProgress.
     */
    private long durationUs;
    
    public AudioTranscoder(String path, MuxerWrapper outputSink, MediaFormatCreator sourceFactory, SchedulerProvider schedulerProvider) {
        // Passes the unset sentinel for both times, so the whole source is transcoded.
        this(Uri.fromFile(new File(path)), outputSink, -9223372036854775807L, -9223372036854775807L, sourceFactory, schedulerProvider);
    }
    public AudioTranscoder(Uri uri, MuxerWrapper outputSink, long startMs, long endMs, MediaFormatCreator sourceFactory, SchedulerProvider schedulerProvider) {
        super();
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.cancelled = false;
        this.uri = uri;
        this.extractor = new MediaExtractor();
        this.outputSink = outputSink;
        // 0x8000000000000001L marks an unset time
        if(startMs == 0x8000000000000001L) {
            startMs = 0L;
        }
        else {
            // Example: startMs 1500 becomes 1 500 000 µs.
            startMs = TimeUnit.MILLISECONDS.toMicros(startMs);
        }
        this.startUs = startMs;
        // The sentinel passes through unchanged so later checks still recognise it; otherwise e.g.
        // 2000 ms becomes 2 000 000 µs.
        this.endUs = (endMs == 0x8000000000000001L ? 0x8000000000000001L : TimeUnit.MILLISECONDS.toMicros(endMs));
        this.sourceFactory = sourceFactory;
        this.scheduler = schedulerProvider;
        // One worker per instance; dispose() returns it to the provider.
        this.workerScheduler = schedulerProvider.createScheduler(AudioTranscoder.class.getSimpleName());
    }

    /**
     * Takes one decoded buffer and passes it to the helper. Returns RETRY after a buffers change
     * (-3) or format change (-2), NONE when nothing is ready (-1) or decoding has ended, and
     * CONSUME once a buffer was handled.
     */
    private Status drainDecoder(long timeoutUs) {
        if(this.decoderDone) {
            return Status.NONE;
        }
        int index = this.decoder.dequeueOutputBuffer(this.bufferInfo, timeoutUs);
        if(index == -3) {
            return Status.RETRY;
        }
        if(index == -2) {
            // The helper is told the decoder's new output format so it can interpret the decoded
            // buffers.
            this.transcoder.configure(this.decoder.getOutputFormat());
            return Status.RETRY;
        }
        if(index == -1) {
            return Status.NONE;
        }
        // End-of-stream flag (4): the helper receives index -1 with zero size as its end marker.
        if((this.bufferInfo.flags & 4) != 0) {
            this.decoderDone = true;
            this.transcoder.onDecodedBuffer(-1, 0, 0);
        }
        else if(this.bufferInfo.size > 0) {
            this.transcoder.onDecodedBuffer(index, this.bufferInfo.offset, this.bufferInfo.size);
        }
        // The buffer goes back to the codec right after onDecodedBuffer returns, without
        // rendering.
        this.decoder.releaseOutputBuffer(index, false);
        return Status.CONSUME;
    }

    /**
     * Moves one encoded buffer into the muxer. The caller loops until NONE, so both RETRY and
     * CONSUME lead to another dequeue.
     */
    private Status drainEncoder(long timeoutUs) {
        if(this.encoderDone) {
            return Status.NONE;
        }
        int index = this.encoder.dequeueOutputBuffer(this.bufferInfo, timeoutUs);
        if(index == -3) {
            return Status.RETRY;
        }
        if(index == -2) {
            // The muxer track is added with the encoder's real output format; writeSampleData
            // below then reads the muxer track index from audioFormat.
            this.outputSink.addTrack(this.audioFormat, this.encoder.getOutputFormat());
            return Status.RETRY;
        }
        if(index == -1) {
            return Status.NONE;
        }
        ByteBuffer buffer = this.encoder.getOutputBuffers()[index];
        // Codec-config buffers (flag 2) are released without writing, since their data travels in
        // the output format given to addTrack.
        if((this.bufferInfo.flags & 2) != 0) {
            this.encoder.releaseOutputBuffer(index, false);
            return Status.RETRY;
        }
        if((this.bufferInfo.flags & 4) != 0) {
            this.encoderDone = true;
            // Resets the info to an empty sample that keeps the flags, so the muxer gets a
            // zero-size end-of-stream write.
            this.bufferInfo.set(0, 0, 0L, this.bufferInfo.flags);
        }
        else {
            // Only real samples move the progress time forward.
            this.lastPresentationTime = this.bufferInfo.presentationTimeUs;
        }
        this.outputSink.writeSampleData(this.audioFormat.getMuxerTrackIndex(), buffer, this.bufferInfo);
        this.encoder.releaseOutputBuffer(index, false);
        return Status.CONSUME;
    }

    /**
     * Moves one compressed sample from the extractor into the decoder. Returns CONSUME after
     * queuing a sample so the caller keeps feeding, and NONE when input has ended, the decoder has
     * no free input buffer, or the current sample belongs to another track.
     */
    private Status feedDecoder(long timeoutUs) {
        if(this.extractorDone) {
            // After input has ended, a sample still waiting on the audio track is skipped on each
            // call.
            if(this.extractor.getSampleTrackIndex() == this.audioFormat.getExtractorTrackIndex()) {
                this.extractor.advance();
            }
            return Status.NONE;
        }
        int trackIndex = this.extractor.getSampleTrackIndex();
        // A negative index means no samples remain; that case reaches the end-of-stream path below
        // only once an input buffer is free.
        if(trackIndex >= 0 && trackIndex != this.audioFormat.getExtractorTrackIndex()) {
            return Status.NONE;
        }
        int inputIndex = this.decoder.dequeueInputBuffer(timeoutUs);
        if(inputIndex < 0) {
            return Status.NONE;
        }
        if(trackIndex < 0) {
            this.extractorDone = true;
            // No samples left: an empty buffer with the end-of-stream flag lets the decoder flush
            // what it holds.
            this.decoder.queueInputBuffer(inputIndex, 0, 0, 0L, 4);
            return Status.NONE;
        }
        int sampleSize = this.extractor.readSampleData(this.decoder.getInputBuffers()[inputIndex], 0);
        // Keeps only the sync-sample bit (1) and passes it on as the key-frame flag.
        int sampleFlags = (this.extractor.getSampleFlags() & 1) == 0 ? 0 : 1;
        // A sample at or after endUs ends the input: it is read but not queued, and end of stream
        // is sent in its place.
        if(this.endUs != 0x8000000000000001L && this.extractor.getSampleTime() >= this.endUs) {
            this.extractor.advance();
            this.extractorDone = true;
            this.decoder.queueInputBuffer(inputIndex, 0, 0, 0L, 4);
            return Status.NONE;
        }
        // Timestamps are shifted by startUs so output starts near zero; e.g. a sample at 3 200 000
        // µs with startUs 1 000 000 is queued at 2 200 000.
        this.decoder.queueInputBuffer(inputIndex, 0, sampleSize, this.extractor.getSampleTime() - this.startUs, sampleFlags);
        this.extractor.advance();
        return Status.CONSUME;
    }

    /**
     * Opens a metadata retriever on the same URI, reads metadata key 9 and converts it from
     * milliseconds to microseconds. The retriever is released even when reading throws, and errors
     * from release are ignored. A missing or non-numeric value makes parseLong throw, which
     * prepareExtractor turns into a false result.
     */
    private long readDurationUs() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String s;
        try {
            retriever.setDataSource(SodaApplication.getContext(), this.uri);
            s = retriever.extractMetadata(9);
        }
        finally {
            try {
                retriever.release();
            }
            catch(Exception ignored) {
            }
        }
        return TimeUnit.MILLISECONDS.toMicros(Long.parseLong(s));
    }

    /**
     * Returns the first track whose MIME type starts with audio/, together with its extractor
     * index, or null when there is none.
     */
    private TrackInfo selectAudioTrack() {
        int index = 0;
        while(index < this.extractor.getTrackCount()) {
            MediaFormat trackFormat = this.extractor.getTrackFormat(index);
            if(trackFormat.getString("mime").startsWith("audio/")) {
                TrackInfo trackInfo = new TrackInfo();
                trackInfo.setFormat(trackFormat);
                trackInfo.setExtractorTrackIndex(index);
                return trackInfo;
            }
            ++index;
        }
        return null;
    }

    /**
     * Each pass runs the four stages with zero timeouts, so no call blocks, and returns quietly as
     * soon as the subscriber disposes. One progress value is emitted per pass; once the encoder
     * reports end of stream it emits 1.0 and completes.
     */
    private void drainLoop(ObservableEmitter emitter) {
        try {
            while (!this.isFinished() && !emitter.isDisposed() && !this.encoderDone) {
                while (this.drainEncoder(0L) != Status.NONE) ;
                if (emitter.isDisposed()) {
                    return;
                }

                while (this.drainDecoder(0L) == Status.RETRY) ;
                if (emitter.isDisposed()) {
                    return;
                }

                while (this.transcoder.feedEncoder(0L)) ;
                if (emitter.isDisposed()) {
                    return;
                }

                while (this.feedDecoder(0L) != Status.NONE) ;
                if (emitter.isDisposed()) {
                    return;
                }

                emitter.onNext(this.computeProgress());
            }

            // Reached once encoderDone is set, which is also what isFinished reports.
            emitter.onNext(1.0F);
            emitter.onComplete();
        } catch (Throwable e) {
            // Any codec or muxer exception ends the stream with an error.
            emitter.onError(e);
        }
    }

    private SingleSource createReleaseSingle() {
        return Single.create(emitter -> this.releaseCodecs(emitter));
    }

    /**
     * Stops each codec only if it was started, then releases it, releases the extractor and drops
     * the helper. Disposal is checked between steps, and after disposal the method returns without
     * a result.
     */
    private void releaseCodecs(SingleEmitter emitter) {
        try {
            if (emitter.isDisposed()) {
                return;
            }
            if (this.decoder != null) {
                if (this.decoderStarted) {
                    this.decoder.stop();
                }
                this.decoder.release();
            }
            this.decoder = null;
            if (emitter.isDisposed()) {
                return;
            }
            if (this.encoder != null) {
                if (this.encoderStarted) {
                    this.encoder.stop();
                }
                this.encoder.release();
            }
            this.encoder = null;
            this.extractor.release();
            if (emitter.isDisposed()) {
                return;
            }
            this.transcoder = null;
            if (emitter.isDisposed()) {
                return;
            }
            emitter.onSuccess(true);
        } catch (Throwable e) {
            emitter.onError(e);
        }
    }

    private void prepareExtractor(SingleEmitter emitter) {
        // A file URI with an empty path gives false at once.
        if(!UriPermissionChecker.isFileUri(this.uri) || !MimeUtils.isEmpty(this.uri.getPath())) {
            try {
                // Example: with no end, a 10 000 000 µs source and startUs 2 000 000 give 8 000
                // 000; with endUs 5 000 000 it is 3 000 000.
                this.durationUs = (this.endUs == 0x8000000000000001L ? this.readDurationUs() - this.startUs : this.endUs - this.startUs);
                this.extractor.setDataSource(SodaApplication.getContext(), this.uri, null);
                this.audioFormat = this.selectAudioTrack();
                emitter.onSuccess(this.audioFormat != null);
            }
            catch(Throwable ignored) {
                emitter.onSuccess(false);
            }
            return;
        }
        emitter.onSuccess(false);
    }

    /**
     * Resets the stage flags, selects and seeks the track, then builds both codecs and the helper.
     * With no audio track it marks every stage done, so isFinished is true and drain() completes
     * at once with 1.0.
     */
    private void startCodecs(SingleEmitter emitter) {
        this.cancelled = false;
        try {
            this.encoderDone = false;
            this.decoderDone = false;
            this.extractorDone = false;
            TrackInfo trackInfo = this.audioFormat;
            if (trackInfo == null) {
                this.encoderDone = true;
                this.decoderDone = true;
                this.extractorDone = true;
                emitter.onSuccess(false);
                return;
            }
            this.extractor.selectTrack(trackInfo.getExtractorTrackIndex());
            if (this.startUs != 0x8000000000000001L && this.startUs > 0) {
                // Seeks to the closest sync sample (mode 2).
                this.extractor.seekTo(this.startUs, 2);
                // If the seek left the extractor at time 0, samples are stepped through one by one
                // up to startUs; a release() call during this loop ends it with false.
                if (this.extractor.getSampleTime() == 0) {
                    while (this.extractor.getSampleTime() < this.startUs) {
                        if (this.cancelled) {
                            emitter.onSuccess(Boolean.valueOf(false));
                            return;
                        }
                        this.extractor.advance();
                        // Running out of samples or passing endUs while stepping is reported as an
                        // error carrying a localised message.
                        if (this.extractor.getSampleTime() < 0 || (this.endUs != 0x8000000000000001L && this.extractor.getSampleTime() > this.endUs)) {
                            throw new RuntimeException(ResourceUtils.getString(R.string.common_alert_unknowerror));
                        }
                    }
                }
            }

            MediaFormatHolder decoderFormat = sourceFactory.createDecoderFormat(this.audioFormat.getFormat());
            MediaFormatHolder encoderFormat = sourceFactory.createEncoderFormat(this.audioFormat.getFormat());

            // The encoder starts before the decoder, and each started flag is set right after its
            // start, so a failure partway still lets releaseCodecs tell which codec to stop.
            this.encoder = createEncoder(encoderFormat);
            this.encoder.start();
            this.encoderStarted = true;
            this.decoder = createDecoder(decoderFormat);
            this.decoder.start();
            this.decoderStarted = true;
            this.transcoder = new com.linecorp.sodacam.android.edit.view.video.codec.AudioTranscoder(this.encoder, this.decoder, encoderFormat.getMediaFormat());
            emitter.onSuccess(true);
        } catch (Throwable e) {
            emitter.onError(e);
        }
    }


    /**
     * Uses the codec named by the holder's label when it is non-empty, else the platform decoder
     * for the track's MIME type. It is configured with the source track format, so the holder
     * supplies only the name.
     */
    private MediaCodec createDecoder(MediaFormatHolder format) throws IOException {
        MediaFormat inputFormat = this.audioFormat.getFormat();
        MediaCodec codec;
        boolean shouldCreateByType = (format == null || MimeUtils.isEmpty(format.getLabel()));
        if (!shouldCreateByType) {
            codec = MediaCodec.createByCodecName(format.getLabel());
        } else {
            codec = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        }

        codec.configure(inputFormat, null, null, 0);
        return codec;
    }

    /**
     * Uses the named codec when the holder has a label, else an audio/mp4a-latm encoder;
     * configured in encode mode (flag 1) with the holder's format.
     */
    private MediaCodec createEncoder(MediaFormatHolder format) throws IOException {
        MediaCodec codec;
        boolean shouldCreateByType = (format == null || MimeUtils.isEmpty(format.getLabel()));
        if (!shouldCreateByType) {
            codec = MediaCodec.createByCodecName(format.getLabel());
        } else {
            codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        }

        codec.configure(format.getMediaFormat(), null, null, 1);
        return codec;
    }

    @Override
    public float getProgress() {
        // Runs one pipeline pass on the calling thread, with the same stage order as drainLoop,
        // then returns the ratio.
        if (!isFinished()) {
            while (drainEncoder(0L) != Status.NONE) {
            }
            while (drainDecoder(0L) == Status.RETRY) {
            }
            while (this.transcoder.feedEncoder(0L)) {
            }
            while (feedDecoder(0L) != Status.NONE) {
            }
            return computeProgress();
        }
        return 1.0f;
    }

    @Override
    public Single prepare() {
        // Nothing runs until subscription; the work then runs on the worker scheduler.
        return Single.create(emitter -> this.prepareExtractor(emitter)).subscribeOn(this.workerScheduler);
    }

    @Override
    public void dispose() {
        // Only returns the scheduler; the codecs are freed by release().
        this.scheduler.releaseScheduler(this.workerScheduler);
    }

    @Override
    public boolean isFinished() {
        return this.encoderDone;
    }

    @Override
    public Observable drain() {
        // Deferred, so each subscription builds a fresh loop on the worker.
        return Observable.defer(() -> this.createDrainObservable());
    }

    public float computeProgress() {
        // Example: a last sample at 1 500 000 µs over 6 000 000 µs gives 0.25. With durationUs 0
        // the float division gives Infinity or NaN rather than throwing.
        return ((float) this.lastPresentationTime) / ((float) this.durationUs);
    }

    @Override
    public Single release() {
        // Set at once on the caller's thread, so a seek loop running in startCodecs can stop
        // early.
        this.cancelled = true;
        return Single.defer(() -> this.createReleaseSingle()).subscribeOn(this.workerScheduler);
    }

    @Override
    public Single start() {
        return Single.create(emitter -> this.startCodecs(emitter)).subscribeOn(this.workerScheduler);
    }

    private ObservableSource createDrainObservable() {
        return Observable.create(emitter -> this.drainLoop(emitter)).subscribeOn(this.workerScheduler);
    }

}
