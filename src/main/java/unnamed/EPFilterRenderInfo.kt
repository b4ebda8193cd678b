/*
 * Immutable filter render data whose fields all default, so the no-argument constructor yields an
 * empty value.
 */
package unnamed

import com.linecorp.sodacam.android.kuru.sticker.SodaSticker

data class EPFilterRenderInfo(val filterId: Long = 0L, val lutPath: String = "", val filterPath: String = "", val sticker: SodaSticker? = null, val default: Float = 0.0f) {

    /**
     * False whenever the sticker, its downloaded data or their slider settings are null.
     */
    fun hasSliderSettings(): Boolean = sticker?.sodaDownloaded?.sliderSettings != null

    companion object {
        private val EMPTY = EPFilterRenderInfo()
    }
}
