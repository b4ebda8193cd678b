/*
 * Holds the views and playback state of one gallery pager page and binds it either to a still
 * image or to a video with a Glide-loaded thumbnail. For videos, SurfaceListener supplies the
 * Surface, VideoClickListener starts, pauses or resumes an ExoPlayerWrapper, PlayerStateListener
 * reacts to its states, and ImageLoadListener records the thumbnail size used for layout. The
 * image view doubles as the video's cover: it is hidden shortly after playback starts and shown
 * again on release. bindImage or bindVideo must run before any method that reads model, and player
 * exists only after bindVideo.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView;
import unnamed.MainThreadPoster;
import com.fendezo.soda.android.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.DeviceUtils;
import unnamed.ExoPlayerWrapper;
import unnamed.GlideConfigModule;
import unnamed.MediaItem;
import unnamed.PlayerBase;
import com.bumptech.glide.request.RequestOptions;

public class GalleryItemHolder {
    Activity owner;

    View root;
    /**
     * Listener handed to the player each time VideoClickListener starts playback.
     */
    PlayerBase.Listener playerListener = new PlayerStateListener(this);

    public View bgView;
    public PinchImageView imageView;
    public ImageView playButton;
    public ImageView pauseButton;

    TextureView videoView;

    /**
     * Shared by the video view and the play button; VideoClickListener tells them apart by view
     * id.
     */
    private View.OnClickListener clickListener = new VideoClickListener(this);

    private MediaItem item;
    private PinchImageView.OnPinchListener pinchListener;

    private int position;
    private Context context;

    /**
     * Size of the loaded video thumbnail, set by ImageLoadListener; both stay 0 until then, which
     * refreshSize treats as unknown.
     */
    int imageWidth;
    int imageHeight;

    /**
     * Created from the TextureView's texture by SurfaceListener and released when that texture is
     * destroyed; null before then.
     */
    Surface surface;
    /**
     * Set only by bindVideo; pauseVideo and VideoClickListener require it to be non-null.
     */
    ExoPlayerWrapper player;
    String videoUrl;
    GalleryViewModel model;

    /**
     * Only looks up the child views and stores arguments; model stays null until a bind method is
     * called.
     */
    GalleryItemHolder(Activity owner, View root, MediaItem item, int position, PinchImageView.OnPinchListener pinchListener) {
        this.root = root;
        bgView = root.findViewById(R.id.gallery_view_pager_item_bg_view);
        imageView = root.findViewById(R.id.gallery_view_pager_item_image_view);
        playButton = root.findViewById(R.id.gallery_view_pager_item_video_play_btn);
        pauseButton = root.findViewById(R.id.gallery_view_pager_item_video_pause_btn);
        videoView = root.findViewById(R.id.gallery_view_pager_item_video_view);

        this.item = item;
        this.pinchListener = pinchListener;
        this.position = position;
        this.context = root.getContext();
        this.owner = owner;
    }

    /**
     * Fits the views to the screen width with the given aspect ratio, limited to the screen height.
     */
    public void fitToSize(int bitmapWidth, int bitmapHeight) {
        int w = (int) (DeviceUtils.getScreenShortSide());
        int h = (int) (DeviceUtils.getScreenHeight());

        // Example: on a screen 1080 wide and 1920 high, a 1000x2000 bitmap gives ch 2160, which
        // exceeds h, so cw becomes 1920/2160*1080 = 960 and ch 1920, keeping the ratio.
        int ch = (int) (((float) w / (float) bitmapWidth) * bitmapHeight);
        int cw = w;

        if (ch > h) {
            cw = (int) (((float) h / (float) ch) * (float) w);
            ch = h;
        }

        setWidthAndHeight(cw, ch);
    }

    /**
     * The video and image views get the same size so the thumbnail cover lines up with the video
     * surface.
     */
    public void setWidthAndHeight(int w, int h) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.height = h;
        params.width = w;
        videoView.setLayoutParams(params);

        params = imageView.getLayoutParams();
        params.height = h;
        params.width = w;
        imageView.setLayoutParams(params);
    }

    /**
     * On a video page, zoom true disables pinch zoom; an image page always gets zoom re-enabled
     * whatever the argument. Does nothing while item is null.
     */
    public void setZoomForVideo(boolean zoom) {
        if (item == null) return;
        if (item.isVideo()) {
            imageView.setZoomEnabled(!zoom);
        } else {
            imageView.setZoomEnabled(true);
        }
    }

    /**
     * Requires a non-null item and leaves video pages untouched.
     */
    public void setZoomForImage(boolean zoom) {
        if (item.isVideo()) return;

        imageView.setZoomEnabled(!zoom);
    }

    /**
     * Full mode uses black backgrounds and normal mode white, the same end colors
     * animateBackgroundColor animates to.
     */
    public void updateBackgroundColor() {
        if (model.fullMode.getValue()) {
            imageView.setBackgroundColor(Color.BLACK);
            bgView.setBackgroundColor(Color.BLACK);
        } else {
            imageView.setBackgroundColor(Color.WHITE);
            bgView.setBackgroundColor(Color.WHITE);
        }
    }

    public void stopPlayback() {
        // Acts only on an active player; release then shows the cover image and showEndButton
        // swaps in the end icon.
        if (player == null || player.isActive() == false) return;

        player.stop();
        release();
        showEndButton();
    }

    /**
     * Stops and releases the player, then shows the cover image at once, cancelling any pending
     * delayed change. The field is not cleared, and VideoClickListener calls this just before
     * starting playback again on the same player.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
            setImageVisibleDelayed(true, false);
        }
    }

    public void bindImage(GalleryViewModel model, Uri uri) {
        this.model = model;

        // Disk caching is off and the size is capped by GlideConfigModule; a 10% thumbnail shows
        // first, and DrawableLoadListener watches for the current item's load.
        model.glide.loadUri(uri)
                .apply(new RequestOptions()
                    .override(GlideConfigModule.getMaxWidth(), GlideConfigModule.getMaxHeight())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.loading_img_fail)
            ).thumbnail(0.1f)
                .listener(new DrawableLoadListener(this, model)).into(imageView);
        imageView.setTag(R.id.position_tag, position);
        imageView.setOnPinchListener(pinchListener);

        // Image pages show only the image view; the video view and play button stay hidden.
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        playButton.setVisibility(View.GONE);
    }

    public void bindVideo(GalleryViewModel model, String videoUrl) {
        this.model = model;
        this.videoUrl = videoUrl;

        // A new player per bind; it stays idle until the play button is tapped while a surface
        // exists.
        player = new ExoPlayerWrapper(context);

        // Glide decodes a frame of the video as a Bitmap for the cover, and ImageLoadListener uses
        // its size to lay out both views.
        model.glide.asBitmap().load(videoUrl)
                .thumbnail(0.1f)
                .apply(new RequestOptions()
                        .decode(Bitmap.class)
                        .override(GlideConfigModule.getMaxWidth(), GlideConfigModule.getMaxHeight())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.loading_img_fail))
                .listener(new ImageLoadListener(this, model)).into(imageView);

        videoView.setSurfaceTextureListener(new SurfaceListener(this));

        // The cover is shown immediately and any pending delayed change is cancelled.
        setImageVisibleDelayed(true, false);

        videoView.setOnClickListener(clickListener);
        imageView.setTag(R.id.position_tag, position);

        playButton.setOnClickListener(clickListener);

        imageView.setTag(R.id.scene_tag, videoUrl);
        videoView.setVisibility(View.VISIBLE);

        // A freshly bound video starts with the play icon showing.
        updateControlButtons(true);
    }

    /**
     * Shows exactly one of the two buttons: true shows play, false shows pause.
     */
    final void updateControlButtons(boolean showPlay) {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);

        if (showPlay) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            pauseButton.setVisibility(View.VISIBLE);
        }
    }

    public void pauseVideo() {
        // Does nothing unless the player has started. The pause icon shows until
        // ShowPlayButtonTask switches to the play icon 300 ms later, and any pending delayed
        // visibility change of the cover is cancelled.
        if (player.isStarted() == false) return;

        player.pause();
        updateControlButtons(false);

        playButton.postDelayed(new ShowPlayButtonTask(this), 300);

        MainThreadPoster.mainHandler.removeCallbacks(hideRunnable);
    }

    /**
     * Video pages only: shows the play button with the end icon and lets the screen turn off
     * again, undoing the setKeepScreenOn(true) done when playback starts.
     */
    final void showEndButton() {
        if (item == null) return;
        if (item.isVideo()) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.end_btn_video);
            root.setKeepScreenOn(false);
        }
    }

    /**
     * The one pending delayed visibility change; cancelled before each new one is posted, so this
     * field queues at most one.
     */
    private Runnable hideRunnable;

    /**
     * runDelay true defers the change by 300 ms and false applies it now; either way a previously
     * queued change is cancelled first so it cannot override this one.
     */
    final void setImageVisibleDelayed(boolean isVisible, boolean runDelay) {
        if (runDelay) {
            MainThreadPoster.mainHandler.removeCallbacks(hideRunnable);

            hideRunnable = () ->
                    imageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);

            MainThreadPoster.mainHandler.postDelayed(hideRunnable, 300);
        } else {
            MainThreadPoster.mainHandler.removeCallbacks(hideRunnable);
            imageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Animates both backgrounds toward the current mode's color: white to black over 200 ms when
     * entering full mode, black to white over 100 ms when leaving it. ArgbEvaluator blends each
     * color channel rather than interpolating the raw integers.
     */
    public void animateBackgroundColor() {
        if (model.fullMode.getValue()) {
            imageView.clearAnimation();
            ValueAnimator ani = new ValueAnimator();
            ani.setIntValues(Color.WHITE, Color.BLACK);
            ani.setEvaluator(new ArgbEvaluator());
            ani.addUpdateListener((valueAnimator) -> {
                imageView.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                bgView.setBackgroundColor((int) valueAnimator.getAnimatedValue());
            });
            ani.setDuration(200);
            ani.start();
        } else {
            imageView.clearAnimation();
            ValueAnimator ani = new ValueAnimator();
            ani.setIntValues(Color.BLACK, Color.WHITE);
            ani.setEvaluator(new ArgbEvaluator());
            ani.addUpdateListener((valueAnimator) -> {
                imageView.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                bgView.setBackgroundColor((int) valueAnimator.getAnimatedValue());
            });
            ani.setDuration(100);
            ani.start();
        }
    }

    /**
     * With no thumbnail size yet, lays out for a 3:4 portrait frame from the screen's short side;
     * a 1080 short side gives 1080x1440 before fitToSize caps it to the screen height.
     */
    public void refreshSize() {
        if (imageWidth == 0 || imageHeight == 0) {
            fitToSize(DeviceUtils.getScreenShortSide(), DeviceUtils.getScreenShortSide() * 4 / 3);
        } else {
            fitToSize(imageWidth, imageHeight);
        }
    }
}
