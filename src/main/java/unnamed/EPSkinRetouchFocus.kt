/*
 * Pairs a skin-retouch item with a brush type, defaulting to DefaultItem and NONE, with a shared
 * default instance.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushType

data class EPSkinRetouchFocus(
    val item: SkinRetouchItem = SkinRetouchItem.DefaultItem,
    val mode: EPSkinRetouchBrushType = EPSkinRetouchBrushType.NONE

) {
    companion object {
        val default = EPSkinRetouchFocus()
    }
}
