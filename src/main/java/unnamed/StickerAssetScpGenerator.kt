/*
 * Builds a FaceRenderInfo for one asset. It resolves the asset's directory and content path,
 * creates the sticker, derives the slider start values, parses effect info from the content file,
 * fetches sample data, and then assembles the result. Slider values fall back to
 * InitValues.default when the sticker has no sliders.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.data.EPSampleDataGenerator
import com.linecorp.sodacam.android.ep.photo.data.EPScpGenerator
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.fendezo.common.scp.model.ScpAssetModel
import java.io.File
import unnamed.EPAiFaceRenderInfo as FaceRenderInfo

class StickerAssetScpGenerator(private val fileManager: AssetFileManager, listener: GeneratorListener) :
    EPScpGenerator<FaceRenderInfo>(fileManager, listener) {

    private val sampleGenerator = EPSampleDataGenerator()

    private fun buildSliderList(sticker: SodaSticker): List<AiFaceSlider> {
        // The chain yields an empty list when the sticker is null, or when its downloaded sticker
        // is missing or not populated.
        return sticker.takeUnless { it.isNull() }
            ?.downloadedSticker
            ?.takeIf { it.isPopulated }
            ?.let { downloaded ->
                val jsonConfigs = sticker.downloaded.configs
                // The list is sized to the slider count, and each slider is wrapped with the
                // sticker's id.
                ArrayList<AiFaceSlider>(jsonConfigs.sliders.size).apply {
                    jsonConfigs.sliders.forEach {
                        add(AiFaceSlider(sticker.stickerId, it))
                    }
                }
            }
            ?: emptyList()
    }

    private fun buildSliderData(sticker: SodaSticker): InitValues {
        val list = buildSliderList(sticker)
        // With no sliders, the shared default is used instead of a value set tied to this
        // sticker's id.
        return if (list.isEmpty()) {
            InitValues.default
        } else {
            InitValues(sticker.stickerId, list)
        }
    }

    override fun buildSticker(asset: ScpAssetModel): FaceRenderInfo {
        // canonicalPath resolves the directory to an absolute path with any . and .. parts
        // removed.
        val stickerPath = fileManager.getAssetDirectory(asset).canonicalPath
        val contentPath = fileManager.getContentPath(asset)

        val sticker = createSodaSticker(asset, contentPath)
        val sliders = buildSliderData(sticker)
        // Reads the whole content file as text; a missing or unreadable file throws and stops the
        // build.
        val faceEffectInfo = EPAiFaceEffectInfo.parse(File(contentPath).readText())
        val sample = sampleGenerator.getSample(stickerPath!!, EPSampleDataGenerator.Type.AI_FACE)

        return FaceRenderInfo(
            stickerId = asset.id,
            jsonDirPath = stickerPath,
            sticker = sticker,
            initValues = sliders,
            comparePreview = asset.comparePreview ?: false,
            sampleData = sample,
            faceEffectInfo = faceEffectInfo
        )
    }
}
