package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * The skin retouch screen's form of the slider row listener (EPSkinRetouchSlideListener): rows
 * re-read their value whenever the slider's enabled state changes.
 */
interface SliderListener : EPSkinRetouchSlideListener {
    fun enabledFlow(): Flow<Boolean>

    fun valueFlow(item: SkinRetouchItem.BrushItem): Flow<Float>

    fun onStartTracking(item: SkinRetouchItem.BrushItem, sliderStartValue: Float)

    fun onValueChanged(item: SkinRetouchItem.BrushItem, sliderNewValue: Float)

    fun onStopTracking(item: SkinRetouchItem.BrushItem, sliderEndValue: Float)

    override val flowOnNotifyChangeBrushStrength: Flow<Any?> get() = enabledFlow()

    override fun onProgressChanged(item: SkinRetouchItem.BrushItem, value: Float) = onValueChanged(item, value)

    override fun onStartTrackingTouch(item: SkinRetouchItem.BrushItem, value: Float) = onStartTracking(item, value)

    override fun onStopTrackingTouch(item: SkinRetouchItem.BrushItem, value: Float) = onStopTracking(item, value)

    override fun getCurrentValue(item: SkinRetouchItem.BrushItem): Flow<Float?> = valueFlow(item)
}
