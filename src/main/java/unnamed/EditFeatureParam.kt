/*
 * Carries the identifiers of one edit feature between screens. It can be built from an EPFeature
 * plus a scheme, or read back from a Bundle. toBundle writes the same five values under the keys
 * the parse functions read, so a round trip gives an equal value.
 */
package unnamed

import android.os.Bundle
import androidx.core.os.bundleOf
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kuru.KuruRenderChainWrapper.LayerType
import com.linecorp.sodacam.android.ep.model.EPFeature
import com.fendezo.baobab.render.ImageRenderMode

data class EditFeatureParam(
    val keyName: String = "",
    val sensetimeModel: ContentModel = ContentModel.NONE,
    val renderMode: ImageRenderMode = ImageRenderMode.UNDEFINED,
    val layerType: LayerType = LayerType.NONE,
    val scheme: String = "",
) {
    /**
     * A null bundle or missing keys yield the same defaults as the no-argument constructor, field
     * by field.
     */
    constructor(bundle: Bundle?) : this(
        parseKeyName(bundle),
        parseSensetimeModel(bundle),
        parseRenderMode(bundle),
        parseLayerType(bundle),
        parseScheme(bundle),
    )

    constructor(feature: EPFeature, scheme: String) : this(
        feature.keyName,
        feature.sensetimeModel,
        feature.renderMode,
        feature.layerType,
        scheme,
    )

    companion object {
        private val EMPTY: EditFeatureParam = EditFeatureParam()

        fun parseKeyName(bundle: Bundle?): String = bundle?.getString("Key.KeyName") ?: ""

        // A missing or unknown name makes valueOf throw, and runCatching turns that into
        // ContentModel.NONE; the render-mode and layer-type parsers below follow the same pattern
        // with their own defaults.
        fun parseSensetimeModel(bundle: Bundle?): ContentModel = runCatching { ContentModel.valueOf(bundle?.getString("Key.SensetimeModel") ?: "") }
            .getOrDefault(ContentModel.NONE)

        fun parseRenderMode(bundle: Bundle?): ImageRenderMode = runCatching { ImageRenderMode.valueOf(bundle?.getString("Key.ImageRenderMode") ?: "") }
            .getOrDefault(ImageRenderMode.UNDEFINED)

        fun parseLayerType(bundle: Bundle?): LayerType = runCatching { LayerType.valueOf(bundle?.getString("Key.LayerType") ?: "") }
            .getOrDefault(LayerType.NONE)

        fun parseScheme(bundle: Bundle?): String = bundle?.getString("Key.Scheme") ?: ""
    }

    /**
     * Enums are stored by name so that the valueOf-based parsers can restore them.
     */
    fun toBundle(): Bundle =
        bundleOf(
            "Key.KeyName" to keyName,
            "Key.SensetimeModel" to sensetimeModel.name,
            "Key.ImageRenderMode" to renderMode.name,
            "Key.LayerType" to layerType.name,
            "Key.Scheme" to scheme,
        )
}
