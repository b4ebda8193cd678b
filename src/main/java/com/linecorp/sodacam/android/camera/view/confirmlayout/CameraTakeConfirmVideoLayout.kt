/*
 * Plays a recorded video file in a TextureView on the take-confirm screen, sizes the host
 * rendererLayout to the capture's aspect ratio, and corrects the texture's scale. setVideoPath
 * stores the path of an existing file; while the player is idle, loadVideo then builds a fresh
 * TextureView. Playback starts only once that view's surface is available, and it stops and is
 * released when the surface is destroyed. setVideoSize lays out rendererLayout and records
 * drawingSize, while the player's size callbacks rescale the texture through a Matrix. pause
 * releases the player, and resume rebuilds the view from the stored path.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Size
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil

import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.UIType
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.player.PlayerState
import com.linecorp.sodacam.android.sodacam.databinding.CameraTakeConfirmVideoLayoutBinding
import com.fendezo.soda.android.R
import com.fendezo.workbag.device.ModelIdentifier

import java.io.File

import kotlin.math.abs

import unnamed.BasePlayer
import unnamed.CameraLayoutHelper
import unnamed.DensityUtils
import unnamed.DeviceUtils2
import unnamed.ScreenInsets
import com.linecorp.sodacam.android.utils.StringUtils2
import unnamed.VideoPlayer2

@StabilityInferred(parameters = 0)
class CameraTakeConfirmVideoLayout : FrameLayout {
    /**
     * Bound in initViews during construction; every later use dereferences it with !!.
     */
    private var binding: CameraTakeConfirmVideoLayoutBinding? = null
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    /**
     * Created once in initViews and reused after pause or stopPlayback release it; loadVideo
     * builds a view only while it reports isIdle.
     */
    private var player: VideoPlayer2? = null

    private lateinit var textureView: TextureView
    private var surface: Surface? = null
    /**
     * Size that layoutVideo gives rendererLayout; stays (0, 0) for the portrait NINE_TO_SIXTEEN
     * and FULL layouts.
     */
    var drawingSize: Size = Size(0, 0)
        private set
    var aspectRatioType: AspectRatioType? = null
    private var path: String = ""

    var onRenderedFirstFrameListener: ((Unit) -> Unit)? = null

    /**
     * A null context throws here because of the !!.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    private val screenHelper = ScreenInsets(context)
    private val uiTypeDetector = UITypeDetector(context)
    private val viewportHelper: CameraLayoutHelper = CameraLayoutHelper(context)

    init {
        val view = View.inflate(context, R.layout.camera_take_confirm_video_layout, null)
        initViews(view)
    }

    val videoSize: Size get() = Size(videoWidth, videoHeight)

    private fun setupTextureView() {
        textureView = TextureView(context)

        // Drops the previous TextureView; detaching it from the window lets its own listener stop
        // playback and release its surface.
        binding!!.rendererLayout.removeAllViews()

        textureView.layoutParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )

        binding!!.rendererLayout.addView(textureView)
        // Uses the stored video size; while either dimension is 0, as before setVideoSize, no
        // transform is applied.
        updateTextureTransform(videoWidth, videoHeight)

        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surfaceTexture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // The surface reaches the player before playUrl, and playback is rewound to 0.
                surface = Surface(surfaceTexture)
                player!!.setSurface(surface)
                keepScreenOn = true
                player!!.playUrl(path)
                player!!.seekTo(0)
                player!!.setListener(playerListener)
            }

            override fun onSurfaceTextureSizeChanged(
                surfaceTexture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                // The player is stopped and detached before the Surface is released, so it never
                // keeps a released surface.
                stopPlayback()
                player!!.setSurface(null)
                surface?.release()
                surface = null
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
            }
        }
    }

    private fun initViews(view: View?) {
        addView(view)
        binding = DataBindingUtil.bind(view!!)
        player = VideoPlayer2(context)
    }

    /**
     * Initialized after the init block because it is declared later; it is read only in
     * onSurfaceTextureAvailable, which cannot fire during construction.
     */
    private val playerListener: BasePlayer.PlayerListener = object : BasePlayer.PlayerListener {
        override fun onStateChanged(playerState: PlayerState) {
        }

        override fun onError() {}
        override fun onRenderedFirstFrame() {
            onRenderedFirstFrameListener?.invoke(Unit)
        }

        override fun onVideoSizeChanged(
            width: Int,
            height: Int,
            degree: Int,
            ratio: Float
        ) {
            // Rescales to the size the player reports, which may differ from the size given to
            // setVideoSize.
            handleVideoSizeChanged(width, height)
        }
    }

    private fun loadVideo(path: String?, startPosition: Int) {
        if (StringUtils2.isEmpty(path)) {
            return
        }
        if (!player!!.isIdle) {
            return
        }
        setupTextureView()
    }

    /**
     * Chooses one of three layouts: portrait NINE_TO_SIXTEEN is pinned to the top, with height
     * from getPreviewBottomMargin; portrait FULL fills the parent; anything else is fitted inside
     * a display-sized box.
     */
    private fun layoutVideo(width: Int, height: Int, ratio: AspectRatioType) {
        if (ratio == AspectRatioType.NINE_TO_SIXTEEN && height > width) {
            binding!!.rendererLayout.layoutParams.width = LayoutParams.MATCH_PARENT
            binding!!.rendererLayout.layoutParams.height =
                viewportHelper.getPreviewBottomMargin()
            (binding!!.rendererLayout.layoutParams as LayoutParams).gravity =
                Gravity.TOP
            drawingSize = Size(0, 0)
        } else if (ratio == AspectRatioType.FULL && height > width) {
            (binding!!.rendererLayout.layoutParams as LayoutParams).gravity =
                Gravity.CENTER
            binding!!.rendererLayout.layoutParams =
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            drawingSize = Size(0, 0)
        } else {
            (binding!!.rendererLayout.layoutParams as LayoutParams).gravity =
                Gravity.CENTER
            var layoutWidth = DeviceUtils2.getMinDisplaySize(context)
            var layoutHeight = DeviceUtils2.getScreenHeight(context)

            // On a short UI type, THREE_TO_FOUR gets a 3:4 box 120dp shorter than the adjusted
            // height. For example, 1600 - 360 (120dp at density 3) = 1240 high and 1240 / 4 * 3 =
            // 930 wide; the integer division drops any remainder first.
            if (ratio == AspectRatioType.THREE_TO_FOUR && uiTypeDetector.detectUIType() === UIType.TYPE_SHORT) {
                layoutHeight = screenHelper
                    .getAdjustedHeight() - DensityUtils.dpToPx(120f)
                layoutWidth = layoutHeight / 4 * 3
            }
            // Height that keeps the video's aspect at the box width. A 1080 x 1440 video in a
            // 1080-wide box gives 1440; with a limit of 1200, the width becomes 1080 * 1200 / 1440
            // = 900 and the height becomes 1200.
            var realHeight = (layoutWidth.toFloat() / width * height).toInt()
            // Shrink the width proportionally when the scaled height does not fit
            if (realHeight > layoutHeight) {
                layoutWidth = (layoutWidth * (layoutHeight.toFloat() / realHeight)).toInt()
                realHeight = layoutHeight
            }
            binding!!.rendererLayout.layoutParams.width = layoutWidth
            binding!!.rendererLayout.layoutParams.height = realHeight
            drawingSize = Size(layoutWidth, realHeight)
        }
        binding!!.rendererLayout.requestLayout()
    }

    private fun updateTextureTransform(width: Int, height: Int) {
        // Nothing is scaled until both video dimensions are known.
        if (width <= 0 || height <= 0) {
            return
        }
        val transform = Matrix()
        val scaledWidth: Int = this.width
        val scaledHeight: Int = this.height
        // Preview height is the view height minus the gap between the adjusted screen height and
        // the preview bottom margin, e.g. 2000 - (2200 - 1920) = 1720.
        val targetHeight: Int = scaledHeight -
                (screenHelper.getAdjustedHeight() - viewportHelper.getPreviewBottomMargin())
        val type: AspectRatioType? = aspectRatioType
        // Only a portrait NINE_TO_SIXTEEN video is corrected; every other case gets an identity
        // transform.
        if (type === AspectRatioType.NINE_TO_SIXTEEN && width < height) {
            val viewRatio: Float = scaledWidth.toFloat() / targetHeight
            val videoRatio: Float =
                AspectRatioType.NINE_TO_SIXTEEN.cameraWidthRatio.toFloat() /
                        AspectRatioType.NINE_TO_SIXTEEN.cameraHeightRatio
            // A view narrower than the camera ratio is stretched horizontally about the preview
            // centre. If that ratio needs 1200 pixels at the target height in a 1080-wide view,
            // scaleX = 1 + 120 / 1080 ≈ 1.11. Integer division truncates the width first.
            if (viewRatio < videoRatio) {
                val newTargetWidth: Int =
                    AspectRatioType.NINE_TO_SIXTEEN.cameraWidthRatio *
                            targetHeight / AspectRatioType.NINE_TO_SIXTEEN.cameraHeightRatio
                val x: Float = abs(newTargetWidth - scaledWidth.toDouble()).toFloat()
                val scaleX: Float = 1f + x / scaledWidth
                transform.postScale(scaleX, 1f, (scaledWidth / 2).toFloat(), (targetHeight / 2).toFloat())
            } else {
                // Otherwise the stretch is vertical: 1 plus the gap between the ratio height for
                // the view width and targetHeight, divided by targetHeight.
                val newTargetHeight: Float = (
                        scaledWidth *
                                AspectRatioType.NINE_TO_SIXTEEN.cameraHeightRatio /
                                AspectRatioType.NINE_TO_SIXTEEN.cameraWidthRatio
                        ).toFloat()
                val y: Float = abs(newTargetHeight - targetHeight).toFloat()
                val scaleY: Float = 1f + y / targetHeight
                // Devices matched as GalaxyZFold get a horizontal shrink instead. The factor is 1
                // minus the gap between the ratio width and the view width, divided by the view
                // width.
                if (ModelIdentifier.GalaxyZFold.match()) {
                    val newTargetWidth: Float = (
                            AspectRatioType.NINE_TO_SIXTEEN.cameraWidthRatio *
                                    targetHeight / AspectRatioType.NINE_TO_SIXTEEN.cameraHeightRatio
                            ).toFloat()
                    transform.postScale(
                        (1f - abs(newTargetWidth - scaledWidth) / scaledWidth),
                        1f,
                        (scaledWidth / 2).toFloat(),
                        (targetHeight / 2).toFloat()
                    )
                } else {
                    transform.postScale(1f, scaleY, (scaledWidth / 2).toFloat(), (targetHeight / 2).toFloat())
                }
            }
        } else {
            transform.postScale(1f, 1f)
        }
        // Replaces any earlier transform, so each call starts from scratch.
        textureView.setTransform(transform)
    }

    fun pause() {
        // Releases the player without stopPlayback's isActive check; the TextureView and its
        // surface stay in place.
        player!!.releasePlayer()
        keepScreenOn = false
    }

    fun resume() {
        // Reloads from the stored path; a new view is built only if the player reports isIdle
        // after its release.
        loadVideo(path, 0)
        keepScreenOn = true
    }

    fun setVideoPath(path: String) {
        // A path to a missing file is ignored, and the previous path is kept.
        if (File(path).exists()) {
            this.path = path
            loadVideo(path, 0)
        }
    }

    fun stopPlayback() {
        // Does nothing for a player that is not active.
        player?.let {
            if (!it.isActive) {
                return
            }

            it.stopPlayback()
            it.releasePlayer()
        }
    }

    fun reset() {
        path = ""
        stopPlayback()
    }

    /**
     * Stores the size used for setupTextureView's first transform and lays out rendererLayout; an
     * existing texture is not rescaled.
     */
    fun setVideoSize(width: Int, height: Int, aspectRatioType: AspectRatioType) {
        videoWidth = width
        videoHeight = height
        layoutVideo(width, height, aspectRatioType)
    }

    private fun handleVideoSizeChanged(width: Int, height: Int) {
        updateTextureTransform(width, height)
    }
}
