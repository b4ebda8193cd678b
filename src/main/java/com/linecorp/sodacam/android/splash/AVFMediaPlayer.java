/*
 * Plays a video from a URI or raw resource into a TextureView inside an inflated layout, building
 * an ExoPlayer lazily on the first play() call. initPlayer chooses a raw-resource or default data
 * source, optionally wraps it for looping, and attaches listeners that forward playback events to
 * a PlaybackListener. When the player reports a video size, updateTextureSize resizes and rotates
 * the TextureView to fit the size given by a ViewSizeProvider, and applyTextureTransform corrects
 * any rotation the decoder did not apply. Settings such as loop, audio and data source only affect
 * a player built after they are set.
 */
package com.linecorp.sodacam.android.splash;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.RawRes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.RawResourceDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.exoplayer.source.LoopingMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.BandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ServiceType;

public class AVFMediaPlayer extends RelativeLayout implements Player.Listener {
    private final TextureView textureView;
    private final FrameLayout frameLayout;
    private ExoPlayer player;
    /**
     * Shared by every instance: incremented when initPlayer builds a player and decremented by
     * destroyPlayer or release.
     */
    private static AtomicInteger activePlayerCount = new AtomicInteger();
    private final BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(null).build();

    /**
     * Receives events forwarded from the player; onBuffering, onReady and onEnd map to playback
     * states 2, 3 and 4 in onPlaybackStateChanged.
     */
    public interface PlaybackListener {
        void onPositionDiscontinuity2();

        void onFirstFrameRendered();

        void onError(PlaybackException error);

        void onBuffering();

        void onReady();

        void onEnd();
    }

    /**
     * No-op implementations, so callers override only the callbacks they need.
     */
    public abstract static class PlaybackListenerAdapter implements AVFMediaPlayer.PlaybackListener {
        public PlaybackListenerAdapter() {
        }

        @Override
        public void onPositionDiscontinuity2() {
        }

        @Override
        public void onFirstFrameRendered() {
        }

        @Override
        public void onError(PlaybackException error) {
        }

        @Override
        public void onBuffering() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onEnd() {
        }
    }

    private PlaybackListener listener;
    /**
     * Starts as Uri.EMPTY; initPlayer does nothing while it is null or EMPTY.
     */
    private Uri dataSource;
    private boolean loop;
    /**
     * Degrees applied to the TextureView in updateTextureSize; only 90 and 270 swap width and
     * height.
     */
    private float rotation;
    private boolean playAudio;
    /**
     * 0 and 1 cover the view, 2 fits width, 3 fits height, 4 fits inside; 1 also shifts the video
     * up when it overflows vertically.
     */
    private int scaleType;
    private int videoWidth;
    private int videoHeight;
    /**
     * Taken from unappliedRotationDegrees, i.e. rotation the decoder left for the view to apply.
     */
    private int videoRotation;
    private boolean prepared;
    /**
     * Remembered so the play or pause request is passed to the player right after it is built.
     */
    private boolean playWhenReady;
    /**
     * Set by setRawDataSource; selects the raw-resource branch in initPlayer.
     */
    private boolean rawSource;
    private AVFMediaPlayer.ViewSizeProvider viewSizeProvider;
    private AVFMediaPlayer.VideoSizeCallback videoSizeCallback;

    public AVFMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dataSource = Uri.EMPTY;
        this.loop = true;
        this.rotation = 0.0F;
        this.playAudio = true;
        this.scaleType = 0;
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.videoRotation = 0;
        this.prepared = false;
        this.playWhenReady = false;
        this.rawSource = false;
        // Reads frameLayout at call time, so it works even though frameLayout is assigned only
        // after this provider is created.
        this.viewSizeProvider = new AVFMediaPlayer.ViewSizeProvider() {
            public int getHeight2() {
                return AVFMediaPlayer.this.frameLayout.getHeight();
            }

            public int getWidth2() {
                return AVFMediaPlayer.this.frameLayout.getWidth();
            }
        };
        this.videoSizeCallback = (width, height) -> {
        };
        this.addView(View.inflate(context, R.layout.media_player, null));
        this.frameLayout = (FrameLayout) this.findViewById(R.id.frameLayout);
        this.textureView = (TextureView) this.findViewById(R.id.textureView);
    }

    /**
     * Rotates the texture content about the view centre, then rescales so the rotated rectangle
     * fills the view again. Example: a 1000x500 view rotated 90 maps to a 500x1000 box, so scaleX
     * = 1000/500 = 2 and scaleY = 500/1000 = 0.5.
     */
    private void applyTextureTransform() {
        float viewWidth = (float) this.textureView.getWidth();
        float viewHeight = (float) this.textureView.getHeight();
        // With no size yet or no pending rotation, the transform is reset to identity.
        if (viewWidth != 0.0F && viewHeight != 0.0F && this.videoRotation != 0) {
            Matrix matrix = new Matrix();
            float centerX = viewWidth / 2.0F;
            float centerY = viewHeight / 2.0F;
            matrix.postRotate((float) this.videoRotation, centerX, centerY);
            RectF originRect = new RectF(0.0F, 0.0F, viewWidth, viewHeight);
            RectF rotatedRect = new RectF();
            matrix.mapRect(rotatedRect, originRect);
            float scaleX = viewWidth / rotatedRect.width();
            float scaleY = viewHeight / rotatedRect.height();
            matrix.postScale(scaleX, scaleY, centerX, centerY);
            this.textureView.setTransform(matrix);
        } else {
            this.textureView.setTransform((Matrix) null);
        }

    }

    /**
     * Builds the player once; later calls return early while a player exists, so changed settings
     * need destroyPlayer first. Without a data source nothing is built and play() only records
     * playWhenReady.
     */
    private void initPlayer(int repeatCount) {
        if (this.dataSource != null && this.dataSource != Uri.EMPTY) {
            if (this.player == null) {
                activePlayerCount.incrementAndGet();
                Uri trace = this.dataSource;
                trace.toString();
                BaseMediaSource mediaSource;
                // Opening the raw resource first checks that it exists; on failure the method logs
                // and returns without creating a player. The finally block closes it on both
                // paths.
                if (this.rawSource) {
                    DataSpec dataSpec = new DataSpec(this.dataSource);
                    RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(this.getContext().getApplicationContext());

                    try {
                        rawResourceDataSource.open(dataSpec);
                    } catch (RawResourceDataSource.RawResourceDataSourceException openError) {
                        Log.e("AVFMediaPlayer", "ExoPlayer error: ", openError);
                        activePlayerCount.decrementAndGet();
                        return;
                    } finally {
                        try {
                            rawResourceDataSource.close();
                        } catch (RawResourceDataSource.RawResourceDataSourceException closeError) {
                            Log.e("AVFMediaPlayer", "Closing rawResourceDataSource error: ", closeError);
                        }

                    }

                    // The factory hands the same data source instance to every request.
                    DataSource.Factory factory = () -> {
                        return rawResourceDataSource;
                    };
                    mediaSource = (new ProgressiveMediaSource.Factory(factory)).createMediaSource(MediaItem.fromUri(dataSpec.uri));
                } else {
                    // Handles local and content URIs plus HTTP through the nested factory, whose
                    // user agent carries the flavor name and which may follow redirects between
                    // http and https.
                    DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this.getContext(),
                            new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(this.getContext(), ServiceType.flavor.name())).setAllowCrossProtocolRedirects(true));
                    mediaSource = (new ProgressiveMediaSource.Factory(defaultDataSourceFactory)).createMediaSource(MediaItem.fromUri(this.dataSource));
                }

                // A positive repeatCount plays that many times; otherwise loop chooses endless
                // looping or a single play.
                if (repeatCount > 0) {
                    mediaSource = new LoopingMediaSource(mediaSource, repeatCount);
                } else if (this.loop) {
                    mediaSource = new LoopingMediaSource(mediaSource);
                }

                // playAudio is read here, so changing it later does not affect a built player.
                AVFMediaPlayer.AudioRenderersFactory rendersFactory = new AVFMediaPlayer.AudioRenderersFactory(this.getContext(), this.playAudio);
                this.player = (new ExoPlayer.Builder(this.getContext())).setRenderersFactory(rendersFactory).setLoadControl(new DefaultLoadControl()).setTrackSelector(new DefaultTrackSelector(this.getContext(), new AdaptiveTrackSelection.Factory())).build();
                this.player.addListener(this);
                // Forwards discontinuities and first frame to the listener and drives texture
                // sizing from size changes.
                this.player.addListener(new Player.Listener() {
                    public void onPositionDiscontinuity(int reason) {
                        if (AVFMediaPlayer.this.listener != null) {
                            AVFMediaPlayer.this.listener.onPositionDiscontinuity2();
                        }

                    }

                    public void onRenderedFirstFrame() {
                        if (AVFMediaPlayer.this.listener != null) {
                            AVFMediaPlayer.this.listener.onFirstFrameRendered();
                        }

                    }

                    // The callback runs before the fields update, then sizing uses the new width,
                    // height and rotation.
                    public void onVideoSizeChanged(VideoSize videoSize) {
                        Player.Listener.super.onVideoSizeChanged(videoSize);
                        AVFMediaPlayer.this.videoSizeCallback.onVideoSizeChanged(videoSize.width, videoSize.height);
                        AVFMediaPlayer.this.videoWidth = videoSize.width;
                        AVFMediaPlayer.this.videoHeight = videoSize.height;
                        AVFMediaPlayer.this.videoRotation = videoSize.unappliedRotationDegrees;
                        AVFMediaPlayer.this.updateTextureSize();
                    }

                });
                // The texture view is attached right after prepare, and prepared is then set to
                // true.
                this.player.prepare(mediaSource);
                this.player.setVideoTextureView(this.textureView);
                this.prepared = true;
            }
        }

    }

    /**
     * Computes the TextureView size from video size, rotations and scaleType. Example: 1920x1080
     * video with videoRotation 90 becomes 1080x1920; in a 1080x1920 view with type 0, scale =
     * max(1.0, 1.0) = 1, giving 1080x1920.
     */
    private void updateTextureSize() {
        float scaleRatio = 1.0F;
        int fromWidth = this.videoWidth;
        int fromHeight = this.videoHeight;
        // Decoder rotation of 90 or 270 swaps the source dimensions.
        if (this.videoRotation == 90 || this.videoRotation == 270) {
            int temp = fromHeight;
            fromHeight = fromWidth;
            fromWidth = temp;
        }

        // The view's own rotation swaps them again, so the fit is computed in on-screen
        // orientation.
        if (this.rotation == 90.0F || this.rotation == 270.0F) {
            int temp = fromHeight;
            fromHeight = fromWidth;
            fromWidth = temp;
        }

        int toWidth = this.viewSizeProvider.getWidth2();
        int toHeight = this.viewSizeProvider.getHeight2();
        // Unknown types keep scaleRatio 1, leaving the video at its native pixel size.
        switch (this.scaleType) {
            case 0:
            case 1:
                scaleRatio = Math.max((float) toWidth / (float) fromWidth, (float) toHeight / (float) fromHeight);
                break;
            case 2:
                scaleRatio = (float) toWidth / (float) fromWidth;
                break;
            case 3:
                scaleRatio = (float) toHeight / (float) fromHeight;
                break;
            case 4:
                scaleRatio = Math.min((float) toWidth / (float) fromWidth, (float) toHeight / (float) fromHeight);
        }

        ViewGroup.LayoutParams layoutParams = this.textureView.getLayoutParams();
        int targetWidth = (int) ((float) fromWidth * scaleRatio);
        int targetHeight = (int) ((float) fromHeight * scaleRatio);
        // Layout size is before View rotation, so dimensions swap back for 90 or 270 to appear
        // correct once rotated.
        if (this.rotation == 90.0F || this.rotation == 270.0F) {
            int temp = targetHeight;
            targetHeight = targetWidth;
            targetWidth = temp;
        }

        this.textureView.setRotation(this.rotation);
        // Layout params are set only on change, avoiding a relayout on every size callback.
        if (layoutParams.width != targetWidth || layoutParams.height != targetHeight) {
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            this.textureView.setLayoutParams(layoutParams);
        }

        // Example: toHeight 1920, targetHeight 2400, scaleRatio 1.25 gives a translation of -384,
        // moving the video up.
        if (this.scaleType == 1 && toHeight < targetHeight) {
            this.textureView.setTranslationY((float) (toHeight - targetHeight) / scaleRatio);
        }

        this.applyTextureTransform();
    }

    public Uri getDataSource() {
        return this.dataSource;
    }

    public long getDuration() {
        return this.player != null ? this.player.getDuration() : 0L;
    }

    /**
     * Returns 1, the idle state, when no player exists.
     */
    public int getPlaybackStatus() {
        return this.player == null ? 1 : this.player.getPlaybackState();
    }

    public long getPosition() {
        return this.player == null ? 0L : this.player.getCurrentPosition();
    }

    public TextureView getTextureView() {
        return this.textureView;
    }

    public void pause() {
        this.playWhenReady = false;
        if (this.player != null) {
            this.player.setPlayWhenReady(this.playWhenReady);
        }

    }

    public void start() {
        this.play(0);
    }

    /**
     * Sets playWhenReady before building so the new player starts at once.
     */
    public void play(int repeatCount) {
        this.playWhenReady = true;
        this.initPlayer(repeatCount);
        if (this.player != null) {
            this.player.setPlayWhenReady(this.playWhenReady);
        }

    }

    /**
     * Nulling the field lets the next play() build a new player with current settings.
     */
    public void destroyPlayer() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
            activePlayerCount.decrementAndGet();
        }

        this.prepared = false;
    }

    /**
     * Buffering, ready and ended are forwarded; idle and other states are ignored.
     */
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
        switch (playbackState) {
            case 2:
                if (this.listener != null) {
                    this.listener.onBuffering();
                }
                break;
            case 3:
                if (this.listener != null) {
                    this.listener.onReady();
                }
                break;
            case 4:
                if (this.listener != null) {
                    this.listener.onEnd();
                }
        }

    }

    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
        if (this.listener != null) {
            this.listener.onError(error);
        }

    }

    public void seekTo(long position) {
        if (this.player != null) {
            this.player.seekTo(position);
        }

    }

    /**
     * Releases the player, decrements the counter and clears the field, so a later play() builds a
     * new player.
     */
    public void release() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
            activePlayerCount.decrementAndGet();
        }

        this.prepared = false;
    }

    /**
     * An equal URI is ignored; a new one only takes effect when the next player is built.
     */
    public void setDataSource(Uri newDataSource) {
        if (this.dataSource != null && this.dataSource.equals(newDataSource)) {
            return;
        }
        this.dataSource = newDataSource;

    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Does nothing before a player exists or when audio renderers were left out.
     */
    public void setMute(boolean mute) {
        if (this.player == null) {
            return;
        } else {
            if (this.playAudio) {
                if (mute) {
                    this.player.setVolume(0.0F);
                } else {
                    this.player.setVolume(1.0F);
                }
            }

        }
    }

    public void setPlayAudio(boolean playAudio) {
        this.playAudio = playAudio;
    }

    /**
     * rawSource stays true after this call, so later sources also take the raw-resource branch.
     */
    public void setRawDataSource(@RawRes int resId) {
        this.setDataSource(RawResourceDataSource.buildRawResourceUri(resId));
        this.rawSource = true;
    }

    /**
     * Takes effect at the next updateTextureSize, which runs on a video size change.
     */
    public void setRotation(int rotation) {
        this.rotation = (float) rotation;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setVideoSizeCallback(AVFMediaPlayer.VideoSizeCallback videoSizeCallback) {
        this.videoSizeCallback = videoSizeCallback;
    }

    /**
     * Replaces the default frameLayout-based size used as the fit target.
     */
    public void setViewSizeCallback(AVFMediaPlayer.ViewSizeProvider viewSizeProvider) {
        this.viewSizeProvider = viewSizeProvider;
    }

    /**
     * Leaving out audio renderers means the audio track is never decoded, not just muted.
     */
    private static class AudioRenderersFactory extends DefaultRenderersFactory {
        private final boolean audioEnabled;
        private final Context context;

        public AudioRenderersFactory(Context context, boolean audioEnabled) {
            super(context);
            this.context = context;
            this.audioEnabled = audioEnabled;
        }

        // Builds video renderers always and audio renderers only when audio playback is enabled.
        public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener, AudioRendererEventListener audioRendererEventListener, TextOutput textRendererOutput, MetadataOutput metadataRendererOutput) {
            ArrayList list = new ArrayList();
            // Extension renderers are off, decoder fallback is disabled, and the video renderer
            // may join a stream for up to 5000 ms.
            this.buildVideoRenderers(this.context, 0, MediaCodecSelector.DEFAULT, false, eventHandler, videoRendererEventListener, 5000L, list);
            if (this.audioEnabled) {
                this.buildAudioRenderers(this.context, 0, MediaCodecSelector.DEFAULT, false, (new DefaultAudioSink.Builder()).build(), eventHandler, audioRendererEventListener, list);
            }
            return (Renderer[]) list.toArray(new Renderer[list.size()]);
        }
    }

    /**
     * Called with the video width and height each time the player reports a new size.
     */
    public interface VideoSizeCallback {
        void onVideoSizeChanged(int x, int y);
    }

    /**
     * Supplies the target area that updateTextureSize fits the video into.
     */
    public interface ViewSizeProvider {
        int getHeight2();

        int getWidth2();
    }
}
