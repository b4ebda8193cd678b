/*
 * Wraps sticker rendering in a filter chain. Its first stage forces the input's alpha to 1.0, and
 * a RenderItemsFilter built from the KuruEngineParam then draws the sticker items. The constructor
 * builds, initialises and sizes the chain. onDraw passes the texture through untouched unless
 * enabled is set.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import com.linecorp.sodacam.android.filter.engine.oasis.utils.FilterChain
import com.linecorp.kuru.KuruEngineParam
import java.nio.FloatBuffer

class RemoveAlphaFilterChain(private val param: KuruEngineParam) : FilterChain(true) {

    /**
     * Starts false, so onDraw skips drawing until setEnabled(true) is called.
     */
    private var enabled = false


    private var renderFilter : RenderItemsFilter? = null

    /**
     * Order matters: prior state is destroyed, the filters are added, then init runs and
     * onOutputSizeChanged is called with the base chain's outputWidth and outputHeight.
     */
    init {
        destroy()
        buildFilterChain()

        this.init()

        onOutputSizeChanged(outputWidth, outputHeight)
    }

    private fun buildFilterChain() {
        renderFilter = RenderItemsFilter(StickerFilterChain(param))
        // the fragment shader forces alpha to 1.0 before the sticker items are rendered
        filters.add(FilterChain(
                GPUImageFilter(
                        "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                        "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = vec4(texture2D(inputImageTexture, textureCoordinate).rgb, 1.0);\n}"
                ),
                renderFilter
        ))
    }

    fun getRenderFilter(): RenderItemsFilter? {
        return renderFilter
    }

    fun setRenderFilter(renderFilter: RenderItemsFilter?) {
        this.renderFilter = renderFilter
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }



    override fun onDraw(textureId: Int, cubeBuffer: FloatBuffer?, textureBuffer: FloatBuffer?): Int {
        // When disabled, the input texture id is returned unchanged and no filter draws.
        if(!enabled) return textureId
        return super.onDraw(textureId, cubeBuffer, textureBuffer)
    }

    override fun needToDraw(): Boolean {
        return super.needToDraw()
    }

    override fun onOutputSizeChanged(width: Int, height: Int) {
        super.onOutputSizeChanged(width, height)

    }
}
