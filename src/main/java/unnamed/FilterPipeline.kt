/*
 * Owns the GL filters and two frame buffers for one camera render path. setup creates and
 * initializes them. Each draw method passes a texture and the shared vertex and texture-coordinate
 * buffers to one filter. resize pushes the output size to most filters, and release tears
 * everything down. Every call goes through safe calls, so before setup the draws do nothing.
 * Methods that return a texture id then hand back the input id, or -1 for the camera RGB path.
 */
package unnamed

import android.graphics.Rect
import android.util.Log

import com.linecorp.sodacam.android.kuru.KuruRenderer
import com.linecorp.kale.android.filter.oasis.filter.ScaleDownAndCompressChannelFilter
import com.linecorp.kale.android.filter.oasis.filter.sticker.CameraByteBufferToRgbTextureFilter
import com.linecorp.kale.android.filter.oasis.filter.sticker.effect.FilterOasisBigBlurFilter
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3

import java.nio.FloatBuffer
import com.linecorp.kuru.impl.GroupFrameBuffer
import unnamed.FrameBufferGroup as FrameBuffer
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGroup as OutputGroupFilter
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter as ViewportFilter

/**
 * 滤镜渲染管道
 * 管理所有Kuru滤镜和OpenGL滤镜的初始化、绘制和释放
 */
class FilterPipeline {
    
    // 对外可读的滤镜
    var bigBlurFilter: FilterOasisBigBlurFilter? = null
        /**
         * These public fields are readable from outside but are only assigned inside setup, and
         * they stay null until it runs.
         */
        private set
    var contrastFilter: ContrastFilter? = null
        private set
    var flipFilter: FlipFilter? = null
        private set
    var scaleDownFilter: ScaleDownAndCompressChannelFilter? = null
        private set
    var cameraRgbFilter: CameraByteBufferToRgbTextureFilter? = null
        private set
    var viewportFilter: ViewportFilter? = null
        private set
    
    // 内部滤镜
    private var groupFilter: GroupFilter? = null
    /**
     * The internal filters are reached only through the draw, resize and release methods below.
     */
    private var backgroundFilter: BackgroundFilter? = null
    private var outputGroup: OutputGroupFilter? = null
    private var frameFilter: FrameFilter? = null
    
    // 帧缓冲区
    var tempFrameBuffer: FrameBuffer? = null
        /**
         * tempFrameBuffer and frameBuffer are created at the end of setup. release frees both, but
         * only frameBuffer is reset to null.
         */
        private set
    var frameBuffer: FrameBuffer? = null
        private set
    
    // 额外的滤镜管道
    private var extraGroup: OutputGroupFilter? = null
    
    /**
     * 初始化滤镜管道
     */
    fun setup(groupFrameBuffer: FrameBuffer, kuruRenderer: KuruRenderer) {
        // 初始化GroupFilter
        groupFilter = GroupFilter().apply {
            // The group filter and the output group share the groupFrameBuffer passed in. The
            // group filter receives it before init, and the output group receives it after init.
            setGroupFrameBuffer(groupFrameBuffer)
            init()
        }
        
        // 初始化ViewportFilter
        viewportFilter = ViewportFilter().apply {
            init()
        }
        
        // 初始化BackgroundFilter
        backgroundFilter = BackgroundFilter().apply {
            init()
        }
        
        // 初始化OutputGroupFilter
        outputGroup = OutputGroupFilter().apply {
            init()
            setGroupFrameBuffer(groupFrameBuffer)
        }
        
        // 初始化相机相关滤镜
        if (CameraFilterConfig.useScaleDownFilter()) {
            scaleDownFilter = ScaleDownAndCompressChannelFilter(false).apply {
                init()
            }
        } else {
            cameraRgbFilter = CameraByteBufferToRgbTextureFilter(kuruRenderer.detectionCtrl.viewModel).apply {
                init()
            }
        }
        
        // 初始化帧缓冲
        frameBuffer = FrameBuffer(2).also {
            // The flip, blur, contrast and frame filters are created inside this also block but do
            // not use the new buffer. They are built on every setup, whichever camera branch was
            // taken.
            flipFilter = FlipFilter().apply { init() }
            bigBlurFilter = FilterOasisBigBlurFilter(kuruRenderer.sodaKuruEngineParam).apply { init() }
            contrastFilter = ContrastFilter(1.0f).apply { init() }
            frameFilter = FrameFilter().apply { init() }
        }
        
        tempFrameBuffer = FrameBuffer(1)
    }

    /**
     * 绘制群组滤镜输出
     */
    fun drawGroupFilter(
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer
    ): Int {
        // When outputGroup is null, the input id passes through unchanged, so callers can keep
        // chaining the result.
        return outputGroup?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer) ?: textureId
    }
    
    /**
     * 绘制帧滤镜
     */
    fun drawFrame(
        imageModeViewportRect: Rect,
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer,
        scale: Float,
        confidence: Float,
        alpha: Float,
        backgroundColor: Vector3
    ) {
        // Viewport, params, alpha and colour are all set before onDraw so that this draw uses
        // them.
        frameFilter?.setViewportRect(imageModeViewportRect)
        frameFilter?.setParams(scale, confidence)
        frameFilter?.setAlpha(alpha)
        // A new provider is built on each call, and its getColor returns this call's
        // backgroundColor object.
        frameFilter?.setColorProvider(object : BackgroundFilter.BackgroundColorProvider {
            override fun getColor() = backgroundColor
        })
        frameFilter?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer)
    }
    
    /**
     * 绘制相机RGB
     */
    fun drawCameraRgb(
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer
    ): Int {
        // This always passes 0 as the texture id. It yields -1 before setup, or when setup chose
        // the scale-down branch.
        return cameraRgbFilter?.onDraw(
            0,
            mGLCubeBuffer,
            mGLKuruTextureBuffer
        ) ?: -1
    }
    
    /**
     * 绘制viewport
     */
    fun drawViewport(
        imageModeViewportRect: Rect,
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer
    ) {
        viewportFilter?.setViewportRect(imageModeViewportRect)
        viewportFilter?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer)
    }
    
    /**
     * 绘制缩小压缩滤镜
     */
    fun drawScaleDown(
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer,
        preDraw: Boolean
    ): Int {
        // With preDraw true, the filter draws twice with the same inputs and only the second
        // call's result is returned. With false, it draws once.
        if (preDraw) {
            scaleDownFilter?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer)
        }
        return scaleDownFilter?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer) ?: textureId
    }
    
    /**
     * 绘制带变换的群组滤镜
     */
    fun drawWithTransform(
        transform: FloatArray?,
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer
    ): Int {
        // A null transform leaves whatever matrix the group filter already holds.
        transform?.let { groupFilter?.setTransformMatrix(it) }
        return groupFilter?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer) ?: textureId
    }
    
    /**
     * 绘制背景滤镜
     */
    fun drawBackground(
        imageModeViewportRect: Rect,
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLKuruTextureBuffer: FloatBuffer,
        alpha: Float,
        backgroundColor: Vector3
    ) {
        // As in drawFrame, every setting is applied before onDraw.
        backgroundFilter?.setViewportRect(imageModeViewportRect)
        backgroundFilter?.setAlpha(alpha)
        backgroundFilter?.setColorProvider(object : BackgroundFilter.BackgroundColorProvider {
            override fun getColor() = backgroundColor
        })
        backgroundFilter?.onDraw(textureId, mGLCubeBuffer, mGLKuruTextureBuffer)
    }
    
    /**
     * 绘制翻转滤镜
     */
    fun drawFlip(
        rect: Rect,
        textureId: Int,
        mGLCubeBuffer: FloatBuffer,
        mGLTextureFlipBuffer: FloatBuffer,
        needFlip: Boolean = false
    ) {
        flipFilter?.setViewportRect(rect, 0)
        // needFlip defaults to false, so a caller that omits it resets the flip on every call.
        flipFilter?.setFlip(needFlip)
        flipFilter?.onDraw(textureId, mGLCubeBuffer, mGLTextureFlipBuffer)
    }
    
    /**
     * 尺寸变化回调
     */
    fun resize(width: Int, height: Int) {
        // Filters that were never created are skipped through the safe calls.
        groupFilter?.onOutputSizeChanged(width, height)
        extraGroup?.onOutputSizeChanged(width, height)
        scaleDownFilter?.onOutputSizeChanged(width, height)
        cameraRgbFilter?.onOutputSizeChanged(width, height)
        contrastFilter?.onOutputSizeChanged(width, height)
        frameFilter?.onOutputSizeChanged(width, height)
        outputGroup?.onOutputSizeChanged(width, height)
        viewportFilter?.onOutputSizeChanged(width, height)
    }
    
    /**
     * 释放所有滤镜资源
     */
    fun release() {
        // Frame buffers are released first: the temp buffer, then everything held by the
        // shared GroupFrameBuffer, all before any filter is destroyed.
        tempFrameBuffer?.release()
        Log.e("CameraANRTest", "GroupFrameBuffer releaseAllUsage")
        GroupFrameBuffer.getInstance().releaseAllUsage()
        
        // 销毁群组滤镜
        outputGroup?.destroy()
        groupFilter?.destroy()
        
        // 销毁OpenGL滤镜
        viewportFilter?.destroy()
        backgroundFilter?.destroy()
        scaleDownFilter?.destroy()
        cameraRgbFilter?.destroy()
        contrastFilter?.destroy()
        frameFilter?.destroy()
        bigBlurFilter?.destroy()
        flipFilter?.destroy()
        
        // 释放帧缓冲
        frameBuffer?.release()
        // Because frameBuffer is nulled, a later setup builds a fresh one. The filter fields keep
        // their destroyed instances until setup reassigns them.
        frameBuffer = null
        
        // 销毁额外管道
        extraGroup?.destroy()
    }
    
    /**
     * 初始化像素缓冲
     */
    fun initPixelBuffer(width: Int, height: Int) {
        // Only the scale-down branch has a pixel buffer. When setup chose cameraRgbFilter, this
        // call does nothing.
        scaleDownFilter?.initPixelBuffer(width, height)
    }
}
