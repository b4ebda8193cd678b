/*
 * Bundles the content picked for one edit. Every field defaults to null or an empty collection, so
 * EditContent() means nothing is selected. Only bodyBeauty can be reassigned after construction.
 */
package unnamed

import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import com.linecorp.kuru.SensetimeFaceClusteringWrapper
import com.linecorp.sodacam.android.edit.body.BodyBeautyType
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import unnamed.MakeupInfo as FBMakeUpItem

data class EditContent(
    val styleItem: StyleStickerModel? = null,
    val filterItem: LutFilterModel? = null,
    val makeup: List<FBMakeUpItem> = ArrayList(),
    val beauty: Map<Beauty, Float> = HashMap(),
    val faceShape: kotlin.Pair<FaceShape, Float>? = null,
    val clusteringWrapper: SensetimeFaceClusteringWrapper? = null,
    var bodyBeauty: Map<BodyBeautyType, Float> = HashMap()
)
