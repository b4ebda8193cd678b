/*
 * Binds one gallery pager page: it loads a still image (or a video's frame at time 0) into a
 * PinchImageView through Glide, sizes the image and TextureView to the media's aspect ratio, and
 * plays video through VideoPlayer2 onto a Surface made from the TextureView. bindImage or
 * bindVideo must run first, because they set viewModel, which most other methods dereference with
 * !!, and only bindVideo creates the player and installs the surface and click listeners. A tap on
 * the play button or the video view goes through onClick to startPlayback, and playerListener then
 * reacts to OPENED, STARTED and END. The player, surface, video size and pendingHideRunnable
 * fields are shared across these paths and coordinate when the thumbnail is hidden or shown again.
 */
package unnamed

import com.linecorp.sodacam.android.camera.widget.ViewUtils as SeekBarProgressSetter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.linecorp.sodacam.android.gallery.galleryend.GalleryViewFragment
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.infra.config.GlideModuleConfig
import com.linecorp.sodacam.android.player.PlayerState
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import com.bumptech.glide.request.RequestListener as mv8
import com.bumptech.glide.request.RequestOptions as pv8
import com.bumptech.glide.load.engine.DiskCacheStrategy as rw2
import com.bumptech.glide.request.target.Target as x7b

/**
 * @param owner activity
 * @param root root view
 */
class GalleryVideoItemHolder(private val owner: Activity,
                             private val root: View,
                             private val galleryItem: GalleryItem?,
                             val position: Int,
                             private val outerMatrixChangedListener: PinchImageView.MatrixChangedListener) {


    /**
     * Views are looked up once at construction, and the !! makes construction throw if root lacks
     * any of these ids.
     */
    val bgView: View = root.findViewById(R.id.gallery_view_pager_item_bg_view)!!
    val imageView: PinchImageView = root.findViewById(R.id.gallery_view_pager_item_image_view)!!
    val videoPlayContainer: ViewGroup = root.findViewById(R.id.gallery_view_pager_item_video_play_container)!!
    private val videoPlayBtn: ImageView = root.findViewById(R.id.gallery_view_pager_item_video_play_btn)!!
    private val videoDuration: TextView = root.findViewById(R.id.gallery_view_pager_item_video_duration)!!
    val videoPauseBtn: ImageView = root.findViewById(R.id.gallery_view_pager_item_video_pause_btn)!!
    private val container: View = root.findViewById(R.id.gallery_view_pager_item_container)!!

    /**
     * Nullable here, but onVideoSizeChanged is the only place that checks it; bindImage, bindVideo
     * and the layout methods use !!, so any bound layout needs this view.
     */
    private val textureView: TextureView? = root.findViewById(R.id.gallery_view_pager_item_video_view)
    private val context: Context = root.context

    /**
     * Null until bindImage or bindVideo; methods such as updateViewSize, updateBackgroundColor and
     * onClick throw if called before binding.
     */
    private var viewModel: GalleryViewModel? = null
    /**
     * Created only in bindVideo, so on image pages the public playback methods return early, while
     * onClick relies on it being set because only bindVideo installs the click listener.
     */
    private var player: VideoPlayer2? = null
    /**
     * Set when the SurfaceTexture becomes available and released and cleared when it is destroyed;
     * startPlayback does nothing while this is null.
     */
    private var surface: Surface? = null

    // imageview의 visibility를 set할 때 delay를 부여하게끔 runnable를 가지고 있도록 한다.
    private var pendingHideRunnable: Runnable? = null

    /**
     * Assigned only in bindVideo and passed to startPlayback on taps.
     */
    private var mediaUri: Uri? = null

    /**
     * Taken from the decoded frame's pixel size, or from the fallback size when loading fails;
     * zero means not yet known, which refreshLayout checks.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0

    /**
     * One listener serves both the video view and the play button; onClick tells them apart by
     * view id.
     */
    private val clickListener = View.OnClickListener { v -> onClick(v) }
    /**
     * Registered in preparePlayer right after playUri, so it receives the state changes of each
     * new playback.
     */
    private val playerListener = object : BasePlayer.PlayerListener {
        override fun onStateChanged(state: PlayerState) {
            if (state == PlayerState.STARTED) {
                videoPauseBtn.visibility = View.GONE
                videoPlayContainer.visibility = View.GONE
            } else if (state == PlayerState.OPENED) {
                // Playback is started from position 0 as soon as the media opens, so reopening
                // never resumes at an old position.
                player!!.startAt(0)
                videoPauseBtn.visibility = View.GONE
                videoPlayContainer.visibility = View.GONE
            } else if (state == PlayerState.END) {
                // At END the player is stopped and released, full mode is left and the end button
                // is shown.
                stopPlayback()
                viewModel!!.fullMode.onNext(false)
                showEndOverlay()
            }
        }

        // Also called directly by startPlayback when verification fails; the dialog cannot be
        // cancelled and its OK button triggers a back press, which leaves the screen.
        override fun onError() {
            viewModel!!.fullMode.onNext(false)
            videoPlayContainer.visibility = View.VISIBLE
            imageView.visibility = View.VISIBLE
            textureView!!.visibility = View.VISIBLE
            CustomAlertDialog.Builder(owner)
                    .setContentRes(R.string.videoend_alert_video_not_supported_video)
                    .setPositiveButton(R.string.common_ok) { dialog, which -> owner.onBackPressed() }
                    .setCancelable2(false)
                    .show()
        }

        // Only rotationDegrees is used; width, height and scale are ignored. In confirm mode the
        // rotation is added to the current transform, which keeps the fit applied by
        // updateTextureTransform; otherwise it starts from the identity matrix.
        override fun onVideoSizeChanged(width: Int, height: Int, rotationDegrees: Int, scale: Float) {
            if (textureView == null) return

            // current video view size.
            val viewWidth = textureView!!.width
            val viewHeight = textureView!!.height

            // view center point
            val centerX = viewWidth / 2.toFloat()
            val centerY = viewHeight / 2.toFloat()

            val matrix = Matrix()
            if (viewModel!!.isConfirmMode) {
                textureView!!.getTransform(matrix)
            }
            matrix.postRotate(rotationDegrees.toFloat(), centerX.toFloat(), centerY.toFloat())

            // 90/270도 회전 시 가로세로 비율을 맞바꾸도록 scale한다.
            if (rotationDegrees == 90 || rotationDegrees == 270) {
                val scaleUp = viewHeight.toFloat() / viewWidth.toFloat()
                val scaleDown = 1 / scaleUp
                matrix.postScale(scaleDown, scaleUp, centerX.toFloat(), centerY.toFloat())
            }

            textureView!!.setTransform(matrix)
        }
    }

    /**
     * In confirm mode a tap on the video cycles through resume, pause and fresh start. Otherwise a
     * tap while playing only pauses; any other tap toggles full mode, logs the new state and calls
     * pausePlayback, which is then a no-op because nothing is started.
     */
    private fun onClick(view: View) {
        if (view.id == R.id.gallery_view_pager_item_video_view) {
            if (viewModel!!.isConfirmMode) {
                if (player!!.isPaused) {
                    player!!.resumePlayback()
                } else if (player!!.isStarted) {
                    pausePlayback()
                } else {
                    startPlayback(mediaUri)
                }
            } else {
                if (!player!!.isPaused) {
                    if (player!!.isStarted) {
                        pausePlayback()
                        return
                    }
                }
                viewModel!!.toggleFullMode()
                // The label is read after the toggle, so it names the mode being entered; fullMode
                // must already hold a value.
                AnalyticsLogger.logEvent(
                        "photo",
                        "touch",
                        if (viewModel!!.fullMode.value!!) "toFullMode" else "fromFullMode")
                pausePlayback()
            }
        } else if (view.id == R.id.gallery_view_pager_item_video_play_btn) {
            if (player!!.isPaused) {
                player!!.resumePlayback()
            } else {
                startPlayback(mediaUri)
                if (viewModel!!.isShareMode || viewModel!!.isConfirmMode) {
                    viewModel!!.fullMode.onNext(false)
                } else {
                    viewModel!!.fullMode.onNext(true)
                }
            }
        }
    }

    /**
     * The pause button appears at once and is replaced by the play container after 300 ms; this
     * delayed task is not tracked by pendingHideRunnable and is never cancelled here.
     */
    private fun showVideoControlsDelayed() {
        setPlayControlsVisible(false)
        videoPlayBtn.postDelayed(object : DelayedTask() {
            override fun execute() {
                setPlayControlsVisible(true)
            }
        }, 300)
    }

    /**
     * Both controls are hidden first, so exactly one is visible afterwards: the play container for
     * true, the pause button for false.
     */
    private fun setPlayControlsVisible(visible: Boolean) {
        videoPauseBtn.visibility = View.GONE
        videoPlayContainer.visibility = View.GONE

        if (visible) {
            videoPlayContainer.visibility = View.VISIBLE
        } else {
            videoPauseBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Order matters: the transform is fitted, the play container hidden, any previous playback
     * stopped (which shows the thumbnail immediately), then the player prepared. A nonzero result
     * from verifyUri is treated like a player error.
     */
    private fun startPlayback(mediaUri: Uri?) {
        if (surface == null || mediaUri == null) {
            return
        }

        val verifier = VideoVerifier()
        if (verifier.verifyUri(context, mediaUri) != 0) {
            playerListener.onError()
            return
        }

        updateTextureTransform(textureView!!.width, textureView!!.height)

        hideVideoContainer()

        stopPlayback()

        preparePlayer(mediaUri)
    }

    /**
     * The screen stays on until showEndOverlay clears it. The thumbnail is hidden after a 300 ms
     * delay rather than immediately, and pausePlayback cancels that pending hide.
     */
    private fun preparePlayer(mediaUri: Uri) {
        root.keepScreenOn = true
        player!!.setSurface(surface)
        player!!.playUri(mediaUri)
        player!!.setListener(playerListener)

        // 비디오 thumbnail을 감추자
        setImageVisibility(false, true)
    }

    private fun hideVideoContainer() {
        videoPlayContainer.visibility = View.GONE

    }

    /**
     * Fits the video's aspect ratio inside the view and centers it. For a 1080x1920 view and a
     * 1920x1080 video, imagePicture is 0.5625 and newScaledHeight is 607; since 1920 > 607 the
     * width stays 1080, newY is 656, ratioX is 1 and ratioY about 0.316. The -1 check skips sizes
     * that are not known yet.
     */
    private fun updateTextureTransform(viewWidth: Int, viewHeight: Int) {
        if (viewWidth == -1 || viewHeight == -1) return

        val imagePicture = videoHeight.toDouble() / videoWidth.toDouble()

        var newScaledHeight = (viewWidth * imagePicture).toInt()
        val newScaledWidth: Int

        if (viewHeight > newScaledHeight) {
            //기존 width에 맞추어서
            newScaledWidth = viewWidth
        } else {
            //기존 height에 맞추어서
            newScaledWidth = (viewHeight / imagePicture).toInt()
            newScaledHeight = viewHeight

        }

        val newX = (viewWidth - newScaledWidth) / 2
        val newY = (viewHeight - newScaledHeight) / 2

        val ratioX = newScaledWidth / viewWidth.toFloat()
        val ratioY = newScaledHeight / viewHeight.toFloat()

        val matrix = Matrix()
        textureView!!.getTransform(matrix)
        // setScale replaces whatever getTransform read, so the result does not depend on the
        // previous transform.
        matrix.setScale(ratioX, ratioY)
        matrix.postTranslate(newX.toFloat(), newY.toFloat())
        textureView!!.setTransform(matrix)
    }

    /**
     * Image를 visible 혹은 invisible할 때, 현재 runnable이 있으면 지운다.
     * delay를 부여하는 경우, member variable에 runnable을 저장해둔다.
     */
    private fun setImageVisibility(visible: Boolean, withDelay: Boolean) {
        if (withDelay) {
            HandlerUtils.cancel(pendingHideRunnable)
            pendingHideRunnable = Runnable {
                imageView.visibility = if (visible) View.VISIBLE else View.GONE
            }
            HandlerUtils.postDelayed(pendingHideRunnable!!, 300L)
        } else {
            HandlerUtils.cancel(pendingHideRunnable)
            imageView.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setImageTouchable(enabled: Boolean) {
        imageView.setTouchEnabled(enabled)
    }

    fun setImageTouchableIfVideo(enabled: Boolean) {
        if (galleryItem != null && !galleryItem.isVideo) {
            imageView.setVideoTouchEnabled(enabled)
        }
    }

    /**
     * The width is set to the device's smaller display dimension and the height follows the
     * video's aspect ratio, capped at the screen height minus the top and bottom bars. For
     * example, with 1080 as the smaller dimension and a 1080x1920 video, expectedHeight is 1920; a
     * 1800 cap gives width 1012 and height 1800. Confirm mode keeps its layout unchanged.
     */
    fun updateViewSize(videoWidth: Int, videoHeight: Int) {
        var expectedWidth = DeviceUtils2.getMinDisplaySize(context)
        var expectedHeight = (expectedWidth.toFloat() / videoWidth * videoHeight).toInt()
        val maxScreenHeight = (DeviceUtils2.getScreenHeight(context) - Math.round(AppResources.getDimension2(R.dimen.gallery_bottom_height) + AppResources.getDimension2(R.dimen.gallery_top_height))).toInt()
        if (expectedHeight > maxScreenHeight) {
            expectedWidth = (expectedWidth * (maxScreenHeight / expectedHeight.toFloat())).toInt()
            expectedHeight = maxScreenHeight
        }

        if (!viewModel!!.isConfirmMode) {
            updateViewLayoutSize(expectedWidth, expectedHeight)
        }
    }

    fun setPlayerMuted(muted: Boolean) {
        if (player == null || player == null) return
        player!!.setMuted(muted)
    }

    /**
     * Acts only on a started player; besides pausing, it cancels the pending thumbnail hide so the
     * image's current visibility stays as it is.
     */
    fun pausePlayback() {
        if (player == null) return
        if (player!!.isStarted) {
            player!!.pausePlayback()
            showVideoControlsDelayed()

            // 예약된 imageView visibility 변경을 취소한다.
            HandlerUtils.cancel(pendingHideRunnable)
        }
    }

    /** Continues a paused video where it stopped. */
    fun resumePlayback() {
        if (player == null) return
        player!!.resumePlayback()
    }

    /**
     * Stops and releases the player but keeps the reference; the thumbnail is shown right away and
     * any pending hide is cancelled.
     */
    fun stopPlayback() {
        if (player != null) {
            player!!.stopPlayback()
            player!!.releasePlayer()

            setImageVisibility(true, false)
        }
    }

    fun resetImage() {
        imageView.reset()
    }

    /**
     * Sets the colors instantly; animateBackground is the animated version of the same switch.
     */
    fun updateBackgroundColor() {
        if (viewModel!!.fullMode.getValue()!!) {
            imageView.setBackgroundColor(Color.BLACK)
            bgView.setBackgroundColor(Color.BLACK)
        } else {
            imageView.setBackgroundColor(Color.parseColor("#ededed"))
            bgView.setBackgroundColor(Color.parseColor("#ededed"))
        }
    }

    private fun setLayoutSize(layoutParams: ViewGroup.LayoutParams, width: Int, height: Int) {
        layoutParams.height = height
        layoutParams.width = width
    }

    /**
     * With no known video size, the fallback is the smaller display dimension at a 4:3 height, for
     * example 1080 by 1440.
     */
    fun refreshLayout() {
        if (videoWidth == 0 || videoHeight == 0) {
            updateViewSize(DeviceUtils2.getMinDisplaySize(context), DeviceUtils2.getMinDisplaySize(context) * 4 / 3)
            return
        }
        updateViewSize(videoWidth, videoHeight)
    }

    /**
     * Both views get the same size, so the still frame and the video cover the same area.
     */
    fun updateViewLayoutSize(width: Int, height: Int) {

        // layout size 설정 by layout parameters
        var layoutParams = textureView!!.layoutParams
        setLayoutSize(layoutParams, width, height)
        textureView!!.layoutParams = layoutParams

        layoutParams = imageView.layoutParams
        setLayoutSize(layoutParams, width, height)
        imageView.layoutParams = layoutParams
    }

    /**
     * Only an active player is stopped; the page ends in the same end-overlay state as a finished
     * video, but full mode is left unchanged here.
     */
    fun onAppPaused() {
        if (player == null) return
        if (player!!.isActive) {
            player!!.stopPlayback()
            stopPlayback()

            showEndOverlay()
        }
    }

    /**
     * Only video items get the overlay; it swaps the play button icon to the end icon and lets the
     * screen turn off again.
     */
    private fun showEndOverlay() {
        if (galleryItem != null && galleryItem.isVideo) {
            videoPlayContainer.visibility = View.VISIBLE
            videoPlayBtn.setImageResource(R.drawable.end_btn_video)
            root.keepScreenOn = false
        }
    }

    /**
     * The item must not be null. Milliseconds are rounded to whole seconds: 3725400 ms becomes
     * 3725 s, shown as "01:02:05", and 65000 ms is shown as "01:05". Hours are not wrapped.
     */
    private fun formatDuration(item: GalleryItem?): String {
        val seconds = Math.round(item!!.duration / 1000.toFloat()).toLong()
        val minutes = seconds / 60
        val hours = minutes / 60

        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes % 60, seconds % 60)
        } else {
            String.format("%02d:%02d", minutes % 60, seconds % 60)
        }
    }

    /**
     * Animates both backgrounds between #ededed and black: 200 ms when entering full mode and 100
     * ms when leaving it.
     */
    fun animateBackground() {
        if (viewModel!!.fullMode.getValue()!!) {
            imageView.clearAnimation()

            val anim = ValueAnimator()
            anim.setIntValues(Color.parseColor("#ededed"), Color.BLACK)
            anim.setEvaluator(ArgbEvaluator())
            anim.addUpdateListener { valueAnimator ->
                imageView.setBackgroundColor(valueAnimator.animatedValue as Int)
                bgView.setBackgroundColor(valueAnimator.animatedValue as Int)
            }
            anim.setDuration(200)
            anim.start()

        } else {
            imageView.clearAnimation()

            val anim = ValueAnimator()
            anim.setIntValues(Color.BLACK, Color.parseColor("#ededed"))
            anim.setEvaluator(ArgbEvaluator())
            anim.addUpdateListener { valueAnimator ->
                imageView.setBackgroundColor(valueAnimator.animatedValue as Int)
                bgView.setBackgroundColor(valueAnimator.animatedValue as Int)
            }
            anim.setDuration(100)
            anim.start()
        }
    }

    /**
     * Padding is computed null-safely, but the Glide load requires a non-null viewModel. The image
     * is decoded at screen width by preview height with no disk cache, and the page ends with the
     * video view and play controls hidden and the image shown.
     */
    fun bindImage(viewModel: GalleryViewModel?, mediaUri: Uri) {
        this.viewModel = viewModel
        updateBottomPadding(viewModel?.isConfirmMode ?: false)

        viewModel!!.glide!!
                .load(mediaUri)
                .apply(
                        pv8()
                                .override(GlideModuleConfig.getScreenWidth(context),
                                        GlideModuleConfig.getPreviewHeight(context))
                                .diskCacheStrategy(rw2.NONE)
                                .error(R.drawable.loading_img_fail)
                )
                // 작은 이미지로 thumbnail 로딩 후 원본 이미지로 변경한다.
                .thumbnail(0.1f)
                .listener(ImageLoadListener(mediaUri, this, viewModel))
                .into(imageView)

        imageView.setTag(R.id.position_tag, position)
        imageView.setOuterMatrixChangedListener(outerMatrixChangedListener)
        this.textureView!!.visibility = View.GONE
        this.imageView.visibility = View.VISIBLE
        this.videoPlayContainer.visibility = View.GONE
    }

    /**
     * Both callbacks return false, so Glide still puts the resource or error drawable into the
     * image view.
     */
    class ImageLoadListener(private val mediaUri: Uri?, private val holder: GalleryVideoItemHolder,
                            private val viewModel: GalleryViewModel)
        : mv8<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: x7b<Drawable>, isFirstResource: Boolean): Boolean {
            // Records the failing uri and page position before reporting.
            GalleryTracker.errorInfo.mediaUri = mediaUri.toString()
            GalleryTracker.errorInfo.position = holder.position
            GalleryTracker.report()
            return false
        }

        override fun onResourceReady(resource: Drawable, uriModel: Any, target: x7b<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            // A zoom animation is requested only when the loaded uri's path matches the current
            // item's path, ignoring case; every branch returns false.
            if (viewModel.needToZoomAnimation) {
                val uri = uriModel as Uri
                if (viewModel != null && viewModel.currentGalleryItem != null) {
                    val currentGalleryItem = viewModel.currentGalleryItem
                    if (currentGalleryItem?.uri == null) {
                        return false
                    }
                    if (currentGalleryItem.uri!!.path.equals(uri.path, ignoreCase = true)) {
                        GalleryViewFragment.setZoomAnimationRequested(true)
                    }
                }
            }
            return false
        }
    }

    /**
     * A new VideoPlayer2 is created on each bind. The still frame at time 0 is loaded as a bitmap;
     * on success its size becomes the video size, and on failure a fallback size is used. The
     * surface listener, click listeners and tags are then installed, and the page starts with the
     * thumbnail and play container visible.
     */
    fun bindVideo(model: GalleryViewModel, uri: Uri) {
        updateBottomPadding(model.isConfirmMode)
        this.viewModel = model
        this.mediaUri = uri
        this.player = VideoPlayer2(context)
        this.videoDuration.text = formatDuration(galleryItem)

        model.glide!!.asBitmap()
                .load(this.mediaUri)
                .thumbnail(0.1f)
                .apply(pv8()
                        .frame(0L)
                        .dontAnimate()
                        .override(GlideModuleConfig.getScreenWidth(context), GlideModuleConfig.getPreviewHeight(context))
                        .diskCacheStrategy(rw2.NONE)
                        .error(R.drawable.loading_img_fail))
                .listener(object : mv8<Bitmap> {
                    override fun onResourceReady(resource: Bitmap, pathModel: Any, target: x7b<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        imageView.isClickable = true
                        this@GalleryVideoItemHolder.videoWidth = resource.width
                        this@GalleryVideoItemHolder.videoHeight = resource.height
                        if (!model.isShareMode)
                            updateViewSize(resource.width, resource.height)

                        if (model.needToZoomAnimation) {
                            // When a zoom animation is needed, currentGalleryItem and its uri must
                            // be non-null here.
                            if ((model.currentGalleryItem!!.uri!!).path.equals(uri.path, ignoreCase = true)) {
                                GalleryViewFragment.setZoomAnimationRequested(true)
                            }
                        }
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: x7b<Bitmap>, isFirstResource: Boolean): Boolean {
                        GalleryTracker.errorInfo.mediaUri = mediaUri.toString()
                        GalleryTracker.errorInfo.position = position
                        GalleryTracker.report()
                        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        imageView.isClickable = false
                        // Uses the same 4:3 fallback as refreshLayout and keeps the image from
                        // taking clicks.
                        videoWidth = DeviceUtils2.getMinDisplaySize(context)
                        videoHeight = DeviceUtils2.getMinDisplaySize(context) * 4 / 3
                        updateViewSize(DeviceUtils2.getMinDisplaySize(context), DeviceUtils2.getMinDisplaySize(context) * 4 / 3)
                        return false
                    }
                })
                .into(imageView)

        textureView!!.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                // The layout is refreshed once the surface exists, using the fallback size if the
                // frame has not loaded yet.
                surface = Surface(surfaceTexture)
                refreshLayout()
            }

            // Returning true lets the TextureView release the SurfaceTexture itself after the
            // Surface and the player are let go.
            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                if (surface != null) {
                    surface!!.release()
                    surface = null
                }
                stopPlayback()
                return true
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                // Size changes re-fit the video only in confirm mode.
                if (model.isConfirmMode) {
                    updateTextureTransform(width, height)
                }
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
        }

        // 비디오 play 화면은 초기 로딩시 감추고, 현재 위치 이미지만 보여준다.
        setImageVisibility(true, false)
        textureView.setOnClickListener(clickListener)
        imageView.setTag(R.id.position_tag, position)
        videoPlayBtn.setOnClickListener(clickListener)
        // The scene tag stores the uri as a string, next to the position tag set above.
        imageView.setTag(R.id.scene_tag, mediaUri.toString())
        textureView.visibility = View.VISIBLE
        setPlayControlsVisible(true)
    }

    /**
     * Confirm mode gets no bottom padding; other modes reserve the gallery bottom bar's height.
     */
    private fun updateBottomPadding(isConfirmMode: Boolean) {
        if (isConfirmMode) {
            //no bottom padding
            SeekBarProgressSetter.setBottomPadding(container, 0)
        } else {
            SeekBarProgressSetter.setBottomPadding(container, DimensionUtils.getDimensionPixelSize(R.dimen.gallery_bottom_height))
        }
    }
}
