/*
 * Turns a recorded clip described by a VideoModel into the final MP4 and reports to a
 * MuxerCallback through runnables posted to MainThreadPoster.mainHandler. The constructor picks
 * the files from the model. run then walks the stages in order (audio step, watermark input, mux,
 * finish), checking isCancelled before each and posting the progress pairs (0,10), (11,84),
 * (85,99) and (100,101). A cancelled run only logs and posts neither finish nor error. onError
 * cancels the task and posts MuxerErrorRunnable. The mux stage builds ffmpeg arguments in
 * muxAudioAndVideo and runs them through AppUtils.runFfmpeg.
 */
package unnamed;

import com.linecorp.b612.android.ffmpeg.FFmpegHandler;
import com.linecorp.sodacam.android.camera.record.model.VideoModel;
import com.linecorp.sodacam.android.infra.model.Size;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.linecorp.sodacam.android.utils.concurrent.CancelableTask;
import unnamed.MainThreadPoster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class VideoMuxerTask extends CancelableTask
{
    /**
     * Never null after construction, because a null callback is replaced by MuxerCallback.NULL.
     */
    MuxerCallback listener;
    /**
     * Starts as the model's watermark file and is replaced in run by watermarkFile before any
     * existence check or muxing reads it.
     */
    private File inputFile;
    private final File outputFile;
    private final File audioFile;
    private final File watermarkFile;
    private final boolean hasAudio;
    private static final TaggedLogger LOG = new TaggedLogger("LCVideo (MuxerTask)");
    private final Profiler stopwatch = new Profiler(LOG);
    /**
     * Set in run once the input is chosen and cleared if the input file is missing; a false value
     * makes run report an error.
     */
    private volatile boolean watermarkReady;

    public VideoMuxerTask(VideoModel arguments, MuxerCallback callback)
    {
        outputFile = arguments.getOutputFile();
        inputFile = arguments.getWatermarkFile();
        audioFile = arguments.getAacFile();
        arguments.getDuration();
        new Size(arguments.getSize());
        watermarkFile = arguments.getVideoFile();
        arguments.getAudioFile();
        // Both the audio step and the mux stage run only when the model has no flagged clip.
        hasAudio = !arguments.hasFlaggedClip();
        if (callback == null)
        {
            listener = MuxerCallback.NULL;
        }
        else
        {
            listener = callback;
        }
    }

    /**
     * Cancelling before posting the error means the next isCancelled check in run ends the run
     * without posting finish.
     */
    private void onError()
    {
        LOG.debug("muxer thread cancel request");
        super.cancel();
        MainThreadPoster.mainHandler.post(new MuxerErrorRunnable(this));
    }

    private void muxAudioAndVideo() throws IOException
    {
        LOG.debug(SodaUtils.newBuilder("create muxed temp file: ").append(outputFile).toString());
        DeviceInfoPrefs.getInstance().getDeviceLevel();
        String audioFileCommands;
        // Audio choice: with no audio file, only video stream 0:0 is copied. A path containing
        // "dat" is read as raw AAC and its stream 1:0 is mapped. Any other path is read as MP4 and
        // its first audio stream is mapped. aac_adtstoasc turns ADTS AAC into the form MP4 stores.
        if (!audioFile.exists())
        {
            audioFileCommands = "-c copy -map 0:0";
        }
        else if (audioFile.getAbsolutePath().contains("dat"))
        {
            audioFileCommands = String.format(Locale.US, "-f aac -i %s -c copy -map 0:0 -map 1:0 -bsf:a aac_adtstoasc", audioFile.getAbsolutePath());
        }
        else
        {
            audioFileCommands = String.format(Locale.US, "-f mp4 -i %s -c copy -map 0:0 -map 1:a:0 -bsf:a aac_adtstoasc", audioFile.getAbsolutePath());
        }
        // The list begins with an empty string and the video input read as MP4; the audio options
        // follow, split on single spaces.
        ArrayList<String> commands = new ArrayList(Arrays.asList(new String[]{"", "-f", "mp4", "-i", inputFile.getAbsolutePath()}));
        commands.addAll(Arrays.asList(StringUtils2.split(audioFileCommands, ' ')));
        // -y overwrites an existing output, +faststart puts the MP4 index at the file start, and
        // the output format is forced to MP4.
        commands.add("-y");
        commands.add("-movflags");
        commands.add("+faststart");
        commands.add("-f");
        commands.add("mp4");
        commands.add(outputFile.getAbsolutePath());

        // Example for an audio path ending in a.dat: "", -f mp4 -i <input> -f aac -i <path>/a.dat
        // -c copy -map 0:0 -map 1:0 -bsf:a aac_adtstoasc -y -movflags +faststart -f mp4 <output>.
        String[] args = new String[commands.size()];
        args = commands.toArray(args);
        FFmpegHandler ffmpegHandler = new FFmpegHandler();
        AppUtils.runFfmpeg(ffmpegHandler, args);
    }

    @Override
    public void cancel()
    {
        LOG.debug("muxer thread cancel request");
        super.cancel();
    }

    /**
     * Progress is handed to the main handler inside a MuxerProgressRunnable, so run can report it
     * from its own thread.
     */
    public void updateProgress(int progress, int max)
    {
        MainThreadPoster.mainHandler.post(new MuxerProgressRunnable(this, progress, max));
    }

    @Override
    public void run()
    {
        LOG.debug("muxer thread start");
        if (isCancelled())
        {
            LOG.debug("muxer canceled (encode aac)");
        }
        else
        {
            updateProgress(0, 10);
            if (hasAudio)
            {
                // Only stopwatch calls run in this stage; an exception here calls onError, and its
                // cancel makes the check below end the run.
                try
                {
                    stopwatch.tick();
                    stopwatch.tockWithDebug("audio encode");
                }
                catch (Exception e)
                {
                    LOG.error("encode audio error");
                    LOG.error(e);
                    onError();
                }
            }
            if (isCancelled())
            {
                LOG.debug("muxer canceled (watermark)");
            }
            else
            {
                updateProgress(11, 84);
                // The latch is counted down on this same thread before await, so await returns at
                // once.
                CountDownLatch latch = new CountDownLatch(1);
                stopwatch.tick();
                LOG.debug(SodaUtils.newBuilder("create watermark video file: ").append(inputFile).toString());
                // The recorded video file is used as the watermarked input as is.
                inputFile = watermarkFile;
                watermarkReady = true;
                latch.countDown();
                try
                {
                    latch.await();
                    // A missing input clears the ready flag, which sends the run to onError.
                    if (!inputFile.exists())
                    {
                        watermarkReady = false;
                    }
                    if (!watermarkReady)
                    {
                        onError();
                    }
                    else
                    {
                        updateProgress(85, 99);
                        if (isCancelled())
                        {
                            LOG.debug("muxer canceled (muxer)");
                        }
                        else if (!inputFile.exists())
                        {
                            LOG.error("file not exit!! (video or audio)");
                            onError();
                        }
                        else
                        {
                            // Without audio, ffmpeg is not run, and the task goes straight to the
                            // finish check.
                            if (hasAudio)
                            {
                                try
                                {
                                    stopwatch.tick();
                                    muxAudioAndVideo();
                                    stopwatch.tockWithDebug("mux video audio");
                                }
                                catch (Exception e1)
                                {
                                    LOG.error(e1);
                                    NeloStorage.report(e1, "1000", "muxing error");
                                    onError();
                                    // The return keeps finish from being posted after a muxing
                                    // failure.
                                    return;
                                }
                            }
                            if (isCancelled())
                            {
                                LOG.debug("muxer canceled (finish)");
                            }
                            else
                            {
                                LOG.debug("muxer thread finish");
                                updateProgress(100, 101);
                                // Finish is posted only after the last cancellation check passes.
                                MainThreadPoster.mainHandler.post(new MuxerFinishRunnable(this));
                            }
                        }
                    }
                }
                catch (InterruptedException e2)
                {
                    // An interrupted await only prints the trace; neither finish nor error is
                    // posted.
                    e2.printStackTrace();
                }
            }
        }
    }

    public interface MuxerCallback
    {
        /**
         * The constructor puts this in place of a null callback.
         */
        MuxerCallback NULL = new NoOpDownloadListener();

        /** Muxing starts (the task reports no start of its own, so implementers need not handle it). */
        default void onStart() {
        }

        void onProgress(int progress, int max);

        void onError();

        /** The muxed file is written. */
        void onCompleted();
    }
}
