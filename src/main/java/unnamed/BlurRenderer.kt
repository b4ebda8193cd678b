/*
 * Blurs a bitmap with one of two backends and later draws the result onto a Canvas. BlurRenderer
 * picks RenderNodeBlur when the device is on API 31 or newer, the last canvas was hardware
 * accelerated and the preference allows it; that backend attaches a RenderEffect, so the blur is
 * done when the node is drawn. Otherwise RenderScriptBlur computes the blur into a bitmap at once.
 * Each backend is created lazily and kept. blur or blurWithTint must run before draw, and destroy
 * releases both backends.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

class BlurRenderer(private val context: Context) : BlurEffect {
    private var renderScriptBlur: BlurEffect? = null
    private var renderNodeBlur: BlurEffect? = null
    /**
     * The backend that produced the last result; draw refuses any other.
     */
    private var activeBlur: BlurEffect? = null

    private var preferRenderNode: Boolean = true
    /**
     * Only a starting guess; each draw replaces it with the real canvas's flag.
     */
    private var hardwareAccelerated: Boolean = Build.VERSION.SDK_INT >= 31

    override fun draw(canvas: Canvas): Boolean {
        hardwareAccelerated = canvas.isHardwareAccelerated
        val impl = selectBlur()
        // If the canvas type or the preference has switched backends since the last blur, nothing
        // is drawn and false tells the caller to blur again. For example, a result made by
        // RenderNodeBlur on a hardware canvas is not drawn into a software canvas, because a
        // software canvas selects RenderScriptBlur.
        if (impl != activeBlur) {
            return false
        }
        impl.draw(canvas)
        return true
    }

    override fun blurWithTint(bitmap: Bitmap, radius: Float, tintColor: Int) {
        val impl = selectBlur()
        impl.blurWithTint(bitmap, radius, tintColor)
        activeBlur = impl
    }

    override fun blur(bitmap: Bitmap, radius: Float) {
        val impl = selectBlur()
        impl.blur(bitmap, radius)
        activeBlur = impl
    }

    /**
     * The fields are nulled so that a later call recreates the backend.
     */
    override fun destroy() {
        if (isSdkAtLeastS()) {
            renderNodeBlur?.destroy()
            renderNodeBlur = null
        }
        renderScriptBlur?.destroy()
        renderScriptBlur = null
    }

    fun setRenderNodePreferred(preferred: Boolean) {
        preferRenderNode = preferred
    }

    private fun selectBlur(): BlurEffect {
        return if (canUseRenderNode() && preferRenderNode) getRenderNodeBlur() else getRenderScriptBlur()
    }

    private fun isSdkAtLeastS(): Boolean = Build.VERSION.SDK_INT >= 31

    private fun canUseRenderNode(): Boolean = hardwareAccelerated && isSdkAtLeastS()

    private fun getRenderScriptBlur(): BlurEffect {
        return renderScriptBlur ?: RenderScriptBlur(context).also { renderScriptBlur = it }
    }

    private fun getRenderNodeBlur(): BlurEffect {
        return renderNodeBlur ?: RenderNodeBlur().also { renderNodeBlur = it }
    }

    class RenderScriptBlur(context: Context) : BlurEffect {
        private val renderScript: RenderScript = RenderScript.create(context)
        /**
         * U8_4 elements match the four 8-bit channels of ARGB_8888 bitmaps.
         */
        private val blurScript: ScriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))

        private var outputAllocation: Allocation? = null
        private var outputBitmap: Bitmap? = null

        override fun blurWithTint(bitmap: Bitmap, radius: Float, tintColor: Int) {
            // The tinted copy is a fresh bitmap on each call; it is painted with tintColor and
            // then blurred like any other input.
            val tinted = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(tinted)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
            blur(tinted, radius)
        }

        override fun blur(bitmap: Bitmap, radius: Float) {
            val inputAllocation = Allocation.createFromBitmap(renderScript, bitmap)
            val currentOutput = outputBitmap
            // The output bitmap and allocation are reused while the size is unchanged. When the
            // size changes they are rebuilt, taking the input allocation's type.
            if (currentOutput == null || currentOutput.width != bitmap.width || currentOutput.height != bitmap.height) {
                outputBitmap?.recycle()
                outputBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                outputAllocation?.destroy()
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.type)
            }

            // ScriptIntrinsicBlur accepts only radii above 0 and up to 25.
            blurScript.setRadius(radius)
            blurScript.setInput(inputAllocation)
            blurScript.forEach(outputAllocation)
            // The blurred pixels land in outputBitmap, which draw paints at 0,0. The caller's
            // bitmap is not changed, and the input allocation is freed on each call.
            outputAllocation?.copyTo(outputBitmap)
            inputAllocation.destroy()
        }

        /**
         * The RenderScript context is destroyed too, so this instance cannot blur again.
         */
        override fun destroy() {
            outputBitmap?.recycle()
            outputBitmap = null
            blurScript.destroy()
            renderScript.destroy()
            outputAllocation?.destroy()
            outputAllocation = null
        }

        override fun draw(canvas: Canvas): Boolean {
            val bmp = outputBitmap ?: return false
            canvas.drawBitmap(bmp, 0f, 0f, null)
            return true
        }
    }

    class RenderNodeBlur : BlurEffect {
        private val renderNode: RenderNode = RenderNode("BlurRenderNode")

        override fun blurWithTint(bitmap: Bitmap, radius: Float, tintColor: Int) {
            if (bitmap.width != renderNode.width || bitmap.height != renderNode.height) {
                renderNode.setPosition(0, 0, bitmap.width, bitmap.height)
            }

            val blurEffect = createBlurRenderEffect(radius)
            // createChainEffect applies its inner effect first. The SRC_IN filter therefore first
            // turns every pixel into tintColor at the bitmap's alpha, and the blur then softens
            // that silhouette.
            val tintEffect = RenderEffect.createColorFilterEffect(PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN))
            val combined = RenderEffect.createChainEffect(blurEffect, tintEffect)

            // Recording only stores the drawing; the blur is computed each time the node is drawn.
            val canvas = renderNode.beginRecording()
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            renderNode.endRecording()
            renderNode.setRenderEffect(combined)

            if (bitmap.width != renderNode.width || bitmap.height != renderNode.height) {
                renderNode.setPosition(0, 0, bitmap.width, bitmap.height)
            }
        }

        override fun blur(bitmap: Bitmap, radius: Float) {
            if (bitmap.width != renderNode.width || bitmap.height != renderNode.height) {
                renderNode.setPosition(0, 0, bitmap.width, bitmap.height)
            }

            val canvas = renderNode.beginRecording()
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            renderNode.endRecording()

            val blurEffect = createBlurRenderEffect(radius)
            renderNode.setRenderEffect(blurEffect)
        }

        override fun destroy() {
            renderNode.discardDisplayList()
        }

        /**
         * RenderNodes draw only on hardware canvases; a software canvas draws nothing and gets
         * false.
         */
        override fun draw(canvas: Canvas): Boolean {
            val isHardware = canvas.isHardwareAccelerated
            if (isHardware) {
                canvas.drawRenderNode(renderNode)
            }
            return isHardware
        }

        private fun createBlurRenderEffect(radius: Float): RenderEffect {
            // MIRROR samples past the edges by reflection, so the borders do not fade toward
            // transparent.
            return RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.MIRROR)
        }
    }
}
