package unnamed

import com.linecorp.kuru.SensetimeFaceClusteringWrapper
import com.linecorp.sodacam.android.filter.model.LutFilterModel

/**
 * Every field defaults to empty or null, so EditContent() describes an edit with nothing applied.
 */
data class EditContent(
    val styleItem: StyleStickerModel? = null,
    val filterItem: LutFilterModel? = null,
    val makeup: List<FBMakeUpItem> = ArrayList(),
    val beauty: Map<String, Float> = HashMap(),
    val faceShape: Pair<FaceShapeModel, Float>? = null,
    val clusteringWrapper: SensetimeFaceClusteringWrapper? = null,
    var bodyBeauty: Map<String, Float> = HashMap()
)
