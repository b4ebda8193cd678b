/*
 * Hosts a GL renderer on this view's surface and feeds it work through a buffered channel of
 * render events. Events are consumed one at a time by a single collector coroutine: an init
 * request builds the EGL surface and renderer, size changes resize the renderer, and texture
 * events render. The view keeps its own surface listener installed and forwards each callback to
 * the caller's listener. A state flow records whether GL setup succeeded, and teardown releases
 * the coroutines, the thread, GL and the cached geometry in that order.
 */
package com.fendezo.viewcomponent.xml.screen.glass

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.os.HandlerThread
import android.util.AttributeSet
import android.view.TextureView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import unnamed.GlassEglSurface
import unnamed.GlassRenderer
import unnamed.Logger3
import unnamed.RenderListener
import unnamed.TextureInfo

class VCGlassTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    TextureView(context, attrs, defStyle) {

    /**
     * Every GL-touching step is expressed as one of these events, so GL work happens in channel
     * order inside the collector.
     */
    private sealed class RenderEvent {
        /**
         * Texture-carrying events subclass this; the collector asks each one for its TextureInfo
         * only when handling it.
         */
        abstract class TextureEvent protected constructor() : RenderEvent() {
            abstract fun textureInfo(): TextureInfo
        }

        object InitRequest : RenderEvent()
        data class SizeChanged(val width: Int, val height: Int) : RenderEvent()
    }

    companion object {
        private const val TAG = "vc_glass"
    }

    private var renderThread: HandlerThread? = null
    private var glassSurface: GlassEglSurface? = null
    private val glRenderer: GlassRenderer = GlassRenderer()
    private var renderScope: CoroutineScope? = null
    private var renderJob: Job? = null
    /**
     * Buffered, so a send suspends only when the buffer is full; after close() in releaseResources
     * any send throws, and the channel is never recreated.
     */
    private val renderPreviewEventChannel: Channel<RenderEvent> = Channel(Channel.BUFFERED)

    /**
     * These three bounds and the touch coordinates are reset to empty or zero on release.
     */
    val drawingRect = RectF()
    val imageBounds = RectF()
    val previewBounds = Rect()

    private var previewTouchX = 0f
    private var previewTouchY = 0f

    /**
     * The caller's listener; the overridden setter stores it here instead of replacing the
     * internal listener.
     */
    private var userSurfaceTextureListener: SurfaceTextureListener? = null
    /**
     * True only after glRenderer.initialize() succeeds; reset to false on surface destruction and
     * on release.
     */
    private val initializedFlow = MutableStateFlow(false)
    val isInitialized: Boolean get() = initializedFlow.value

    private val internalSurfaceTextureListener = object : SurfaceTextureListener {

        override fun onSurfaceTextureAvailable(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            Logger3.info(TAG, "서피스 생성됨: $width x $height")

            renderListener()

        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            Logger3.info(TAG, "서피스 크기 변경됨: $width x $height")
            // Before GL is ready no resize is queued; startRendering sends the initial size itself
            // once initialization finishes.
            if (!isInitialized) {
                userSurfaceTextureListener?.onSurfaceTextureSizeChanged(surface, width, height)
                return
            }

            // The resize is posted as an event so it runs in the collector, after any events
            // already queued, rather than on the calling thread.
            renderScope?.launch {
                renderPreviewEventChannel.send(
                    RenderEvent.SizeChanged(
                        width,
                        height
                    )
                )
            }
            userSurfaceTextureListener?.onSurfaceTextureSizeChanged(surface, width, height)
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            Logger3.info(TAG, "서피스 파괴됨")

            // Nothing was set up, so only the caller's answer is needed; when no listener is set,
            // true lets the view release the SurfaceTexture.
            if (!isInitialized) {
                return userSurfaceTextureListener?.onSurfaceTextureDestroyed(surface) ?: true
            }
            // GL is released before the flag is cleared, so later size changes are only forwarded.
            releaseGl()
            initializedFlow.value = false
            renderListener()
            return userSurfaceTextureListener?.onSurfaceTextureDestroyed(surface) ?: true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            userSurfaceTextureListener?.onSurfaceTextureUpdated(surface)
        }

    }

    init {
        // The super setter is used because this class's override only records the caller's
        // listener.
        super.setSurfaceTextureListener(internalSurfaceTextureListener)
        Logger3.info(
            TAG,
            "VCGlassTextureView 초기화 및 SurfaceTextureListener 등록 완료"
        )
    }

    fun setRenderListener(listener: RenderListener?) {}

    private fun renderListener(): RenderListener? {
        return null
    }

    private fun renderTexture(textureInfo: TextureInfo) {}

    /**
     * Reuses an existing glassSurface; if surfaceTexture is null or surface creation throws it
     * returns without setting the flag, so awaitInitialized keeps waiting.
     */
    private fun initializeGl() {
        Logger3.info(TAG, "GL 리소스 초기화")
        try {
            // 1. GLSurface 생성
            if (glassSurface == null) {
                val texture = surfaceTexture
                if (texture == null) {
                    Logger3.warn(TAG, "초기화 실패: surfaceTexture가 null입니다")
                    return
                }
                Logger3.info(TAG, "GlassSurface 생성 시도")
                try {
                    glassSurface = GlassEglSurface(null, texture)
                    // The surface is made current before renderer initialization so the renderer's
                    // GL calls apply to this surface's context.
                    glassSurface?.makeCurrent()
                } catch (e: Exception) {
                    Logger3.error(TAG, "GlassSurface 생성 예외 발생", e)
                    return
                }
            }
            // 2. 렌더러 초기화
            Logger3.info(TAG, "렌더러 초기화 시도")
            try {
                glRenderer.initialize()
                Logger3.info(TAG, "렌더러 초기화 성공")
                initializedFlow.value = true
            } catch (e: Exception) {
                Logger3.error(TAG, "렌더러 초기화 실패", e)
                // 실패 시 리소스 해제, 예외는 다시 던지지 않음
                releaseGl()
            }
        } catch (error: Exception) {
            Logger3.error(
                TAG,
                "GL 리소스 초기화 중 예외 발생",
                error
            )
            // 예외 발생 시 리소스 해제
            releaseGl()
        }
    }

    /**
     * One try covers both steps: if glRenderer.release() throws, the surface is not released and
     * glassSurface keeps its reference.
     */
    private fun releaseGl() {
        Logger3.info(TAG, "OpenGL/EGL 리소스 해제")
        try {
            glRenderer.release()
            glassSurface?.release()
            glassSurface = null
            Logger3.info(TAG, "OpenGL/EGL 리소스 해제 완료")
        } catch (e: Exception) {
            Logger3.error(
                TAG,
                "OpenGL/EGL 리소스 해제 중 예외 발생",
                e
            )
        }
    }

    /**
     * For example, with a 1080x1920 surface, the queue receives InitRequest, then
     * SizeChanged(1080, 1920) only after initialization succeeds.
     */
    private suspend fun startRendering(scope: CoroutineScope, width: Int, height: Int) {
        try {
            // 초기 크기 설정 및 렌더링 작업 준비
            Logger3.info(TAG, "GL 리소스 초기화 요청")
            // Sending before the collector exists works only because the channel is buffered; the
            // request waits there until collection starts.
            renderPreviewEventChannel.send(RenderEvent.InitRequest)

            // Cancelling any earlier job keeps a single collector reading the channel.
            renderJob?.cancel()
            Logger3.info(TAG, "텍스처 렌더링 이벤트 수집 시작")
            renderJob = scope.launch {
                collectRenderEvents()
            }

            Logger3.info(TAG, "소스 렌더러 초기화 대기 중")
            // Suspends until the flag becomes true; if initialization fails this waits until the
            // coroutine is cancelled.
            awaitInitialized()

            renderPreviewEventChannel.send(
                RenderEvent.SizeChanged(
                    width,
                    height
                )
            )
        } catch (error: Exception) {
            Logger3.error(
                TAG,
                "서피스 초기화 및 렌더링 과정에서 예외 발생",
                error
            )
            // 실패 시 리소스 정리
            releaseGl()
        }
    }

    /**
     * Each event has its own try so one failing event is logged without ending collection;
     * collection ends when the channel closes or the job is cancelled.
     */
    private suspend fun collectRenderEvents() {
        renderPreviewEventChannel.receiveAsFlow().collect { event ->
            try {
                when (event) {
                    is RenderEvent.InitRequest -> {
                        initializeGl()
                    }

                    is RenderEvent.SizeChanged -> {
                        glRenderer.resize(
                            event.width,
                            event.height
                        )
                    }

                    is RenderEvent.TextureEvent -> {
                        val textureInfo = event.textureInfo()
                        renderTexture(textureInfo)
                    }
                }

            } catch (e: Exception) {
                Logger3.error(
                    TAG,
                    "렌더 이벤트 처리 중 오류 발생: $event",
                    e
                )
            }
        }
    }

    suspend fun awaitInitialized() {
        // Returns at once if already true, since a StateFlow delivers its current value first.
        initializedFlow.first { it }
    }

    /**
     * Detaching triggers the full teardown, which also closes the event channel.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger3.info(TAG, "Glass TextureView detach됨")
        releaseResources()
    }

    fun releaseResources() {
        Logger3.info(TAG, "Glass TextureView 리소스 해제 시작")

        try {
            // 1. 리스너 및 외부 참조 해제
            userSurfaceTextureListener = null
            // 2. 렌더링 작업 취소
            renderJob?.cancel()
            renderJob = null
            renderScope?.cancel()
            renderScope = null
            // 3. 스레드 종료
            renderThread?.quitSafely()
            renderThread = null
            // 4. OpenGL 리소스 해제
            releaseGl()
            // 5. 상태 초기화
            initializedFlow.value = false

            drawingRect.setEmpty()
            imageBounds.setEmpty()
            previewBounds.setEmpty()
            previewTouchX = 0f
            previewTouchY = 0f
            // 6. 채널 닫기
            renderPreviewEventChannel.close()
            Logger3.info(TAG, "Glass TextureView 리소스 해제 완료")
        } catch (error: Exception) {
            Logger3.error(
                TAG,
                "Glass TextureView 리소스 해제 중 오류 발생",
                error
            )
        }
    }

    /**
     * Stores preview touch coordinates; releaseResources resets both to zero.
     */
    fun setPreviewTouchEvent(x: Float, y: Float) {
        this.previewTouchX = x
        this.previewTouchY = y
    }

    /**
     * Keeps the internal listener installed; the given listener, or null, only receives forwarded
     * callbacks.
     */
    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        userSurfaceTextureListener = listener
    }

}
