/*
 * Loads stickers from per-id JSON files under a root directory and caches them in memory by id,
 * together with each sticker's resolved slider value. getSticker parses a file only on a cache
 * miss. getSliderValue reads the slider default from a sticker that getSticker has already cached;
 * otherwise it returns the caller's default without caching it. clear drops only the stickers, so
 * slider values survive it, while release drops both.
 */
package com.fendezo.baobab.editor.image.sticker

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.linecorp.kale.android.camera.shooting.sticker.ConfigSlider
import com.linecorp.kale.android.camera.shooting.sticker.ConfigSliderDeserializer
import com.fendezo.sticker.ContentType
import com.fendezo.sticker.model.sticker.Sticker
import unnamed.ApiResponse
import com.linecorp.sodacam.android.utils.FileUtils
import unnamed.TexSticker
import com.fendezo.sticker.model.sticker.DownloadedSticker
import java.io.File
import java.io.FileInputStream

class StickerManager {
    private val stickers: HashMap<Long, Sticker> = HashMap()
    private val sliderValues: HashMap<Long, Float> = HashMap()

    /**
     * Reads "<id>.json" under the root, and a missing file gives Sticker.NULL. The JSON is an
     * ApiResponse wrapping a DownloadedSticker, and ConfigSlider fields go through
     * ConfigSliderDeserializer.
     */
    private fun makeSticker(stickerRootPath: String, stickerId: Long): Sticker {
        val file = File(stickerRootPath, "$stickerId.json")

        if (!file.exists()) {
            return Sticker.NULL
        }

        val json = FileUtils.readStream(FileInputStream(file))

        val gson = GsonBuilder()
            .registerTypeAdapter(
                object : TypeToken<ConfigSlider>() {}.type,
                ConfigSliderDeserializer()
            )
            .create()

        val resultContainer =
            gson.fromJson<ApiResponse<DownloadedSticker>>(
                json,
                object : TypeToken<ApiResponse<DownloadedSticker>>() {}.type
            )
        val downloaded = resultContainer.result
        // The downloaded model is populated before its contentModels are read for the content type
        // and before the sticker populates itself from it.
        downloaded.populate()
        val contentType = ContentType.fromContentModels(downloaded.contentModels)
        val sticker: Sticker = TexSticker(stickerId, stickerRootPath, contentType)
        sticker.populate(downloaded)
        downloaded.stickerId = sticker.stickerId
        return sticker
    }

    fun getSticker(stickerId: Long, stickerRootPath: String): Sticker {
        val stickerFromMap = stickers[stickerId]

        if (stickerFromMap != null) {
            return stickerFromMap
        }

        val stickerFromFile = makeSticker(stickerRootPath, stickerId)
        // Sticker.NULL is cached too, so a missing file is not checked again until clear or
        // release.
        stickers[stickerId] = stickerFromFile
        return stickerFromFile
    }

    fun getSliderValue(stickerId: Long, defaultValue: Float): Float {
        val sliderFromMap = sliderValues[stickerId]

        if (sliderFromMap != null) {
            return sliderFromMap
        }

        // Nothing is cached on this path, so a call made after getSticker can still resolve the
        // real slider default.
        val sticker = stickers[stickerId] ?: return defaultValue
        // The slider's default for this locale in the editor, stored in percent, so 50 becomes 0.5f.
        val slider = sticker.downloaded.slider
        // Without a slider the default value is cached as well
        val sliderValue = if (slider != null) slider.getDefaultValue(true) else defaultValue
        sliderValues[stickerId] = sliderValue
        return sliderValue
    }

    /**
     * Keeps sliderValues, so cached slider values outlast the cleared stickers.
     */
    fun clear() {
        stickers.clear()
    }

    /** At the end of an editing session: drops the cached stickers and slider values. */
    fun release() {
        stickers.clear()
        sliderValues.clear()
    }
}
