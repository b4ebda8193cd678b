/*
 * Keeps the last blur type and outfocus parameters on the Java side and forwards them to native
 * code by handle, alongside other blur, dust and background calls. Each updateOutfocusInfos
 * replaces the cached pair and pushes it at once through setOutfocusParam.
 */
package com.linecorp.kuru

class FoodieRenderChainWrapper {
    /**
     * Starts with blurType -1 and default params, so getBlurType returns -1 until the
     * three-argument update sets a type.
     */
    private var outfocusInfos: OutfocusInfos = OutfocusInfos()

    data class OutfocusInfos(
        val blurType: Int = -1,
        val outfocusParams : OutfocusParams = OutfocusParams()
    )

    external fun passOutfocusParamsToJava(handle: Long, outfocusParams: OutfocusParams)
    external fun startOutfocusAnimation(handle: Long)
    external fun passDustParamsToJava(handle: Long, dustImageParams: DustImageParams)

    external fun turnOnAutoCalculation(handle: Long)
    external fun applyBackgroundImage(handle: Long)
    external fun setBackgroundPath(handle: Long, path: String, isNegative: Boolean)
    external fun setBlurTouchable(handle: Long,touchable: Boolean)
    external fun updateBlurTouchPoint(handle: Long,x: Float, y: Float)
    external fun updateCameraBlur(handle: Long, on : Boolean, size: Float)
    external fun setOutfocusParam(handle: Long, blurType: Int, outfocusParams: OutfocusParams)

    /**
     * Keeps the cached blur type and swaps only the params before sending both to native code.
     */
    fun updateOutfocusInfos(handle: Long, outfocusParams: OutfocusParams) {
        outfocusInfos = OutfocusInfos(outfocusInfos.blurType, outfocusParams)
        setOutfocusParam(handle, outfocusInfos.blurType, outfocusInfos.outfocusParams)
    }

    fun updateOutfocusInfos(handle: Long, blurType: Int, outfocusParams: OutfocusParams) {
        outfocusInfos = OutfocusInfos(blurType, outfocusParams)
        setOutfocusParam(handle, outfocusInfos.blurType, outfocusInfos.outfocusParams)
    }

    fun getBlurType() = outfocusInfos.blurType
}
