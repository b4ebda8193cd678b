package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceratio.model.EPFaceRatioDiff
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.viewcomponent.common.model.resource.UIImage
import com.fendezo.viewcomponent.common.model.resource.UiText

data class EPFaceRatio(
    val beauty: Beauty = Beauty.NONE,
    val image: UIImage = UIImage.Empty,
    val text: UiText = UiText.Empty,
    val default: Float = 0f,
    private val min: Float = -1f,
    private val max: Float = 1f,
    val isFullDuplex: Boolean = false
) {
    val beautyKeyName: String
        get() = beauty.keyName

    /**
     * Data class equality, so this is true only when every field, including private min and max,
     * matches the defaults.
     */
    fun isDefault() = this == DEFAULT

    fun isVipOnly() = beauty.isVipOnly

    companion object {
        /**
         * All-default instance that isDefault compares against.
         */
        val DEFAULT = EPFaceRatio()

        val DIFF = EPFaceRatioDiff()
    }
}
