/*
 * A FrameLayout that plays a recorded video for confirmation. playVideo stores the path and builds
 * a new TextureView, and VideoSurfaceListener opens the player once that view's surface exists.
 * AspectRatioListener then adjusts the transform when the video size is known. onPause releases
 * the player and onResume prepares the stored path again. stop clears the path, so a later
 * onResume plays nothing. setSurfaceSize sizes the container around the video independently of
 * playback.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.fendezo.soda.android.R;

import unnamed.DeviceUtils;
import unnamed.ExoPlayerWrapper;
import unnamed.FrameLayoutBinding;
import unnamed.PlayerBase;

public class CameraTakeConfirmVideoLayout extends FrameLayout {
    /**
     * This view is replaced on every prepare, and AspectRatioListener transforms whichever one is
     * current.
     */
    TextureView textureView;
    ExoPlayerWrapper player;
    /**
     * AspectRatioListener reads this field, so it must be set before a video size is reported.
     */
    CameraModel cameraModel;
    private FrameLayoutBinding binding;
    /**
     * An empty value means there is nothing to replay on resume.
     */
    String videoPath = "";
    PlayerBase.Listener playerListener = new AspectRatioListener(this);

    public CameraTakeConfirmVideoLayout(Context context) {
        super(context);
        init(View.inflate(getContext(), R.layout.camera_take_confirm_video_layout, null));
    }

    private void prepareVideo(String path) {
        // An empty path or a player that is not playable leaves the current views as they are.
        if (StringUtils2.isEmpty(path)) {
            return;
        }
        if (!player.isPlayable()) {
            return;
        }
        textureView = new TextureView(getContext());
        // Old texture views are removed so that the container holds only the new one. The value -1
        // is MATCH_PARENT for both sides.
        binding.container.removeAllViews();
        LayoutParams params = new LayoutParams(-1, -1);
        textureView.setLayoutParams(params);
        binding.container.addView(textureView);
        // Playback does not start here; it starts in the listener once the surface texture becomes
        // available.
        textureView.setSurfaceTextureListener(new VideoSurfaceListener(this));
    }

    public CameraTakeConfirmVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(View.inflate(getContext(), R.layout.camera_take_confirm_video_layout, null));
    }


    private void init(View root) {
        // The inflated root is added first and then bound, so the binding's container lives inside
        // this layout.
        addView(root);
        binding = (FrameLayoutBinding) DataBindingUtil.bind(root);
        player = new ExoPlayerWrapper(getContext());
    }

    public void onPause() {
        // The player is released without a stop; onResume later prepares the stored path again.
        player.release();

        setKeepScreenOn(false);
    }

    public void onResume() {
        prepareVideo(videoPath);
        setKeepScreenOn(true);
    }

    public void release() {
        // Stop and release happen only while the player is active.
        if (player != null && player.isActive()) {
            player.stop();
            player.release();
        }

    }

    public void recycle() {

    }

    public void setCameraModel(CameraModel cameraModel) {
        this.cameraModel = cameraModel;
    }

    public void setSurfaceSize(int width, int height, AspectRatioType aspectRatioType) {
        // Every case except a portrait video under the 9:16 type gets an explicit container size.
        if (aspectRatioType != AspectRatioType.NINE_TO_SIXTEEN || height <= width) {
            // Fit the surface to the screen width, shrinking it if it would exceed the screen height
            int surfaceWidth = DeviceUtils.getScreenShortSide();
            int surfaceHeight = DeviceUtils.getScreenHeight();
            int fixWidth = surfaceWidth;
            // The height is scaled to keep the video's ratio at screen width. With a 1080 short
            // side and a 1920 screen height, a 1080x1440 video gives a 1080x1440 container. A
            // 720x1600 video gives a height of 2400, which is too tall, so the size becomes
            // 864x1920.
            int fixHeight = (int) ((((float) surfaceWidth) / ((float) width)) * ((float) height));
            if (fixHeight > surfaceHeight) {
                fixWidth = (int) ((((float) surfaceHeight) / ((float) fixHeight)) * ((float) surfaceWidth));
                fixHeight = surfaceHeight;
            }
            ViewGroup.LayoutParams params = binding.container.getLayoutParams();
            params.width = fixWidth;
            params.height = fixHeight;
            binding.container.setLayoutParams(params);
            return;
        }
        // A portrait 9:16 video makes the container fill its parent in both dimensions.
        binding.container.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    }

    public void setVideoSize(int videoWidth, int videoHeight, AspectRatioType aspectRatioType) {
        setSurfaceSize(videoWidth, videoHeight, aspectRatioType);
    }

    public void stop() {
        // Clearing the path before release keeps onResume from replaying this video.
        videoPath = "";
        release();
    }

    public void playVideo(String path) {
        // The path is stored so that onResume can prepare it again after a pause.
        videoPath = path;
        prepareVideo(path);
    }


}
