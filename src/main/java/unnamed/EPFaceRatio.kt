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
    val isFullDuplex: Boolean = false,
    /** 2 for a full duplex beauty (its value runs from -1 to 1), otherwise 1. */
    val scale: Float = 1f
) {
    val beautyKeyName: String
        get() = beauty.keyName

    /**
     * Data class equality, so this is true only when every field, including private min and max,
     * matches the defaults.
     */
    fun isDefault() = this == DEFAULT

    fun isVipOnly() = beauty.isVipOnly

    /** No item is selected (the default item), so the seek bar is hidden. */
    val isHidden: Boolean
        get() = beauty == Beauty.NONE

    /** A full duplex item runs from -1 to 1, so its seek bar starts from the center. */
    val isCenter: Boolean
        get() = isFullDuplex

    /** The value the seek bar marks as the item's default. */
    val defaultValue: Float
        get() = default

    companion object {
        /**
         * All-default instance that isDefault compares against.
         */
        val DEFAULT = EPFaceRatio()

        val DIFF = EPFaceRatioDiff()
    }
}
