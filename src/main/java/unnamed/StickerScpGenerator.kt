/*
 * Builds AI hair render info for an asset. The file manager supplies the asset's directory and
 * key, and createSodaSticker is given the asset and that key. The sticker's downloaded slider
 * configs become the initial slider values. A sample is read from the asset directory as AI_HAIR
 * data, and comparePreview falls back to false when the asset leaves it null.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.data.EPSampleDataGenerator
import com.linecorp.sodacam.android.ep.photo.data.EPScpGenerator
import com.linecorp.sodacam.android.ep.photo.model.EPAiContentProvider
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.fendezo.common.scp.model.ScpAssetModel
import unnamed.EPAiHairRenderInfo as EpAiHairRenderInfo

class StickerScpGenerator(fileManager: ScpFileManager, listener: GeneratorListener) :
    EPScpGenerator<EpAiHairRenderInfo>(fileManager, listener) {

    private val stickerFileManager = fileManager

    private val sampleDataGenerator = EPSampleDataGenerator()

    private fun createSliderItems(sticker: SodaSticker): List<Slider2> {
        // Sliders come only from a non-null sticker whose downloaded data is populated; any other
        // sticker yields no sliders.
        return if (!sticker.isNull() && sticker.downloadedSticker?.isPopulated == true) {
            sticker.downloaded.configs.sliders.map {
                // The slider's default is its configured value, on the 0..1 scale (config 0..100).
                Slider2(id = sticker.stickerId, key = it.key.orEmpty(), defaultValue = it.value / 100f)
            }
        } else emptyList()
    }

    private fun createSliderGroup(sticker: SodaSticker): SliderGroup {
        val sliders = createSliderItems(sticker)
        // With no sliders, the shared EMPTY group is returned instead of a group that carries the
        // sticker id.
        if (sliders.isEmpty()) {
            return SliderGroup.EMPTY
        }
        return SliderGroup(
            id = sticker.stickerId, sliders = sliders
        )
    }

    override fun buildSticker(asset: ScpAssetModel): EpAiHairRenderInfo {
        val path = stickerFileManager.getAssetDir(asset).canonicalPath
        val id = stickerFileManager.getAssetKey(asset)
        val soda = createSodaSticker(asset, id)
        val sliderGroup = createSliderGroup(soda)
        EPAiContentProvider.fromJsonData(id)
        val sampleData = sampleDataGenerator.getSample(path, EPSampleDataGenerator.Type.AI_HAIR)
        return EpAiHairRenderInfo(
            stickerId = asset.id,
            jsonDirPath = path,
            sticker = soda,
            initValues = sliderGroup,
            comparePreview = asset.comparePreview ?: false,
            sampleData = sampleData
        )
    }
}
