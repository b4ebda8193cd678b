package unnamed

import com.linecorp.sodacam.android.ep.photo.data.EPSampleDataGenerator
import com.linecorp.sodacam.android.ep.photo.data.EPScpGenerator
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.VipType

/** Builds the AI flash sticker's render info from its downloaded asset, as StickerScpGenerator does for AI hair. */
class AiFlashScpGenerator(private val fileManager: ScpFileManager, listener: GeneratorListener) :
    EPScpGenerator<StickerRenderInfo>(fileManager, listener) {

    private val sampleDataGenerator = EPSampleDataGenerator()

    override fun buildSticker(asset: ScpAssetModel): StickerRenderInfo {
        val path = fileManager.getAssetDir(asset).canonicalPath
        val soda = createSodaSticker(asset, fileManager.getAssetKey(asset))
        // Sliders come only from a populated download; each starts at its configured value (0..100 to 0..1).
        val sliders = if (!soda.isNull() && soda.downloadedSticker?.isPopulated == true) {
            soda.downloaded.configs.sliders.map { EPAiFlashSlider(soda.stickerId, it.key.orEmpty(), it.value / 100f) }
        } else emptyList()
        return StickerRenderInfo(
            stickerId = asset.id,
            jsonDirPath = path,
            sticker = soda,
            sliderValues = SliderValueSet(soda.stickerId, sliders),
            sampleData = sampleDataGenerator.getSample(path, EPSampleDataGenerator.Type.OTHER),
            isVip = asset.vipType == VipType.VIP,
        )
    }
}
