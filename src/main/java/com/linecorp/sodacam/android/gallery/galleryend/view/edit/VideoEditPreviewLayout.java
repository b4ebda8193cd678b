/*
 * Frame layout that pairs a video player with a GL preview surface for video editing. Construction
 * inflates the layout and wires up a LayoutSurfaceListener. Once the GL thread has created its
 * surface, the player gets that surface and playVideo starts from the stored path. Player events
 * arrive through a PlayerEventListener, which hides the center image and loops playback. Filters
 * are forwarded to the surface view, and release stops the player when the surface goes away.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.fendezo.soda.android.R;

import unnamed.ExoPlayerWrapper;
import unnamed.PlayerBase;

public class VideoEditPreviewLayout extends FrameLayout implements EditPreviewCallback {

    public VideoEditPreviewSurfaceView surfaceView;

    ExoPlayerWrapper player;

    ImageView centerImageView;

    GalleryViewModel model;

    /**
     * Path played when the surface is created; it starts as an empty string.
     */
    String videoPath = "";

    /**
     * Created at field initialisation, before init runs, and attached to the player only after
     * playback starts.
     */
    private PlayerBase.Listener playerListener = new PlayerEventListener(this);

    public VideoEditPreviewLayout(Context context) {
        super(context);
        inflate(getContext(), R.layout.video_end_edit_layout, this);
        init();
    }

    public VideoEditPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.video_end_edit_layout, this);
        init();
    }

    private void init() {
        player = new ExoPlayerWrapper(getContext());

        centerImageView = findViewById(R.id.video_end_center_edit_image_view);

        surfaceView = findViewById(R.id.video_end_glVideoSurfaceRenderer);
        setClickable(true);
        surfaceView.setGlSurfaceListener(new LayoutSurfaceListener(this));
        // These debug flags make GLSurfaceView check GL errors and log GL calls.
        surfaceView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
        // The view renders only on request; the preview redraws through requestRender and queued
        // frame events.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        surfaceView.requestRender();
    }

    /**
     * Does nothing for an empty path or when the player is not playable; otherwise it keeps the
     * screen on, starts playback and seeks to sTime.
     */
    final void playVideo(String videoFilePath, int sTime) {
        if( StringUtils2.isEmpty(videoFilePath) ) {
            return;
        }
        if( !player.isPlayable() ) {
            return;
        }

        setKeepScreenOn(true);
        player.playUri(videoFilePath);
        player.seekTo(sTime);
        player.setListener(playerListener);
    }

    public void release() {
        // Only an active player is stopped and released.
        if (player != null && player.isActive()) {
            player.stop();
            player.release();
        }
    }

    /**
     * Gives the surface and the center image the same height, then lays them out again and
     * requests a redraw.
     */
    public void setCtrlsHeight(int ctrlsHeight) {
        surfaceView.getLayoutParams().height = ctrlsHeight;
        surfaceView.requestLayout();
        surfaceView.requestRender();

        centerImageView.getLayoutParams().height = ctrlsHeight;
        centerImageView.requestLayout();
    }

    public PhotoEditGLSurfaceView getPhotoEndGLSurfaceRenderer() {
        return null;
    }

    /**
     * The surface view queues the change onto its GL thread.
     */
    public void setFilter(Context context, LutFilterModel model) {
        surfaceView.setFilter(context, model);
    }

    /**
     * Must be set before the player reports a video size, because PlayerEventListener writes the
     * rotation to it.
     */
    public void setModel(GalleryViewModel model) {
        this.model = model;
    }
}
