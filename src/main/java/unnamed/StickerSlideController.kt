/*
 * Stores and applies a sticker's slider values in the image editor's rendering engine. Values
 * changed by the user are kept per sticker id and applied on the render thread, then replayed by
 * applySavedValues when a sticker loads. Values set per oid are kept separately and feed
 * buildSlideItems, whose output applySlideValues writes back. Color values go to the engine as hex
 * strings and are not saved, all others as floats. loadSticker waits for a sticker's content and
 * engine resources before wrapping it, and startPlayback and stopPlayback toggle the renderer's
 * repeated rendering.
 */
package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelManager
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.kale.android.config.DebugProperty
import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.sticker.model.BaobabMixedSticker
import java.util.Locale
import io.reactivex.Single

abstract class StickerSlideController(
    renderer: ImageEditRenderer,
    val kuruEngineEventBridge: EngineEventHandler
) : BaseImageController(renderer) {
    // region nested declarations

    class SlideValue(
        val key: String,
        val value: Float,
        val type: String,
        val defaultValue: Int? = null
    )

    // endregion

    // region values

    val savedValues = HashMap<String, Any>()

    /**
     * Float values per oid and key, written by setNumberProperty and read by buildSlideItems.
     */
    private val valuesByOid = HashMap<String, HashMap<String, Float>>()

    val sliderCache = HashMap<String, Any>()

    /**
     * Values per sticker id and key, written by putValue and replayed by applySavedValues, both
     * inside synchronized(valuesById).
     */
    val valuesById = HashMap<Long, HashMap<String, Any>>()

    // endregion

    // region methods

    override fun onStart() {}

    override fun onStop() {}

    override fun release() {}

    fun changeSlideValue(
        id: Long,
        type: String = "",
        key: String,
        value: Any
    ) {
        // Saving happens at once on the calling thread, so a later sticker reload can replay the
        // value.
        saveChangedSlideValue(id, key, value, type)

        // The engine property is set inside a render task, so it changes on the renderer's own
        // queue.
        renderer.enqueueRenderTask {
            applyPropertyValue(key, value, type)
        }

        // Requests a frame after queuing, so the queued change gets drawn.
        renderer.requestRender()
    }

    fun applyPropertyValue(key: String, value: Any, type: String) {
        // COLOR needs an Int value and every other type a Float; the wrong kind throws
        // ClassCastException.
        when(type) {
            "COLOR" -> {
                // Drops the alpha channel of the ARGB color
                val rgbaString = Integer
                    .toHexString(value as Int)
                    .padStart(8, '0')
                    .uppercase(Locale.ENGLISH)
                    .substring(2)

                // For example 0xFF112233 becomes "#112233". toHexString drops leading zeros, so
                // they are padded back to eight digits first.
                renderer.engine.propertyConfig.setStringPropertyConfigEx(key, "#$rgbaString")
            } else -> {
                renderer.engine.propertyConfig.setNumberPropertyConfigEx(key, value as Float)
            }
        }


    }

    /**
     * value must be Float or the cast throws. The value is kept for this oid, so buildSlideItems
     * shows it.
     */
    fun setNumberProperty(oid: String, key: String, value: Any) {
        renderer.engine.propertyConfig.setNumberExPropertyConfigEx(oid, key, value as Float)
        // The cast above has already made value a Float, so a Float is stored.
        valuesByOid.getOrPut(oid) { HashMap() }[key] = value
    }

    fun buildSlideItems(
        oid: String,
        slideList: List<SlideItem>
    ): List<SlideValue> {
        // A stored oid value wins over the item's default; the resulting SlideValue leaves its own
        // defaultValue null.
        return slideList.map { item ->
            val currentVal = if (hasValue(oid, item.key)) {
                getFloatValue(oid, item.key)
            } else {
                item.defaultValue
            }

            SlideValue(
                item.key,
                currentVal,
                item.type.key
            )
        }
    }

    fun saveChangedSlideValue(
        id: Long,
        key: String,
        value: Any,
        type: String = ""
    ) {
        // COLOR values are never saved per id, so applySavedValues does not replay them.
        if(type != "COLOR") {
            putValue(id, key, value)
        }
    }

    fun applySlideValues(oid: String, slideKeyList: List<SlideValue>) {
        // Color slider keys are reset before the new values are written.
        resetColorSliders()

        // A set defaultValue overrides value, so defaultValue 50 is written as 50.0; items from
        // buildSlideItems have no defaultValue, so their value is used.
        slideKeyList.forEach { item ->
            setNumberProperty(oid, item.key, item.defaultValue?.toFloat() ?: item.value)
        }
    }

    fun loadSticker(
        path: String,
        id: Long,
        stickerManager: StickerManager
    ): Single<BaobabMixedSticker> {
        // Nothing runs until subscription, and the work then blocks the subscribing thread.
        return Single.fromCallable {
            val sticker = stickerManager.getSticker(id, path)

            // Blocks until each content model reports ready, one after another.
            sticker.downloaded.contentModels.forEach{ contentModel ->
                ContentModelManager.observeReady(contentModel).blockingGet()
            }

            // Engine resources are checked only after all content models are ready.
            kuruEngineEventBridge.checkReady(sticker.downloaded.resourceNames)

            BaobabMixedSticker(
                sticker,
                true,
                StickerCategoryType.IMAGE_EDIT,
                AspectRatio.FOUR_TO_THREE
            )
        }
    }

    private fun putValue(id: Long, key: String, value: Any) {
        synchronized(valuesById) {
            // Creates the id's map on first write; storing an existing map back changes nothing.
            val values = valuesById[id] ?: HashMap()

            valuesById[id] = values

            values[key] = value
        }
    }

    private fun getFloatValue(oid: String, key: String): Float {
        // A missing oid or key reads as 0f; buildSlideItems checks hasValue first.
        return valuesByOid[oid]?.let { it[key] }
            ?: 0f
    }

    private fun hasValue(oid: String, key: String): Boolean {
        return valuesByOid[oid]?.let { it[key] != null }
            ?: false
    }

    open fun applySavedValues(id: Long) {
        synchronized(valuesById) {
            valuesById[id]?.forEach { (key, value) ->
                (value as? Float)?.let {
                    renderer.engine.propertyConfig.setNumberPropertyConfigEx(key, it)
                }
            }
        }
    }

    /**
     * Called on the render thread when the sticker with this id is being loaded: the slider values
     * saved for it are replayed into the engine.
     */
    open fun onStickerChanged(stickerId: Long) {
        applySavedValues(stickerId)
    }

    open fun startPlayback() {
        // Repeat rendering is already subscribed, so a second start is ignored.
        if (renderer.isRenderSubscribed()) {
            return
        }

        // Force rendering is turned on before the repeat loop starts at DebugProperty.galleryFps.
        renderer.setForceRender(true)

        renderer.startRepeatRender(DebugProperty.galleryFps)
    }

    open fun stopPlayback() {
        // Nothing to stop when no repeat render is subscribed.
        if (!renderer.isRenderSubscribed()) {
            return
        }

        renderer.setForceRender(false)

        renderer.stopRepeatRender()
    }

    fun resetColorSliders() {
        // All three color slider keys are set to -99f together.
        renderer.engine.propertyConfig.setNumberPropertyConfigEx("colorSliderValue", -99f)
        renderer.engine.propertyConfig.setNumberPropertyConfigEx("colorSliderValue2", -99f)
        renderer.engine.propertyConfig.setNumberPropertyConfigEx("colorSliderValue4", -99f)
    }

    // endregion
}
