package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushType

/**
 * What the skin retouch screen edits right now: the selected item and the brush type in use on it.
 */
data class SkinRetouchFocus(
    val item: SkinRetouchItem,
    val type: EPSkinRetouchBrushType
) {
    companion object {
        private val DEFAULT = SkinRetouchFocus(SkinRetouchItem.DefaultItem, EPSkinRetouchBrushType.NONE)

        /** No item selected and no brush. */
        fun default(): SkinRetouchFocus = DEFAULT
    }
}
