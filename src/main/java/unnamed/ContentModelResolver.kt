/*
 * Picks the model to load for a render mode. In IMAGE mode, a model with a high-resolution
 * counterpart is swapped for it once the downloader reports that counterpart ready. Otherwise, and
 * for every other mode, the requested model is returned unchanged.
 */
package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader
import com.linecorp.kuru.Mode

/**
 * render mode 와 ContentModel 조합으로 실제 로드할 모델 해석
 */
object ContentModelResolver {

    @JvmStatic
    fun selectModel(mode: Mode, contentModel: ContentModel): ContentModel {
        when (mode) {
            Mode.IMAGE -> {
                // For example, SENSE_HAIR maps to SENSE_HAIR_HIGH, while unmapped models give null
                // and fall through.
                val highRes = HIGH_RES_MODEL_MAP[contentModel]
                if (highRes != null && ContentModelDownloader.instance.isReady(highRes)) {
                    return highRes
                }
            }

            else -> {
                // Other modes use the requested model as-is.
            }
        }

        return contentModel
    }

    private val HIGH_RES_MODEL_MAP: Map<ContentModel, ContentModel> = mapOf(
        ContentModel.SENSE_BGSEG to ContentModel.SENSE_BGSEG_HIGH,
        ContentModel.SENSE_HAIR to ContentModel.SENSE_HAIR_HIGH,
        ContentModel.SENSE_BODY_C to ContentModel.SENSE_BODY_S
    )
}
