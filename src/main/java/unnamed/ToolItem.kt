/*
 * Describes an editing tool: resources, VIP flag, name and an EditFeature. The key, tag and nClick
 * values are all read from that feature, and the title is resolved through ResourceStrings. A
 * shared NONE instance stands for no tool, and isNone tests against it.
 */
package unnamed

import androidx.fragment.app.FragmentManager
import com.linecorp.sodacam.android.ep.model.EPFeature as EditFeature

interface ToolItem {
    val titleRes: Int
    val iconRes: Int
    val isVip: Boolean
    val name: String
    val feature: EditFeature

    fun getKeyName(): String {
        return feature.keyName
    }

    fun getTagName(): String {
        return feature.tagName
    }

    fun getNClick(): String {
        return feature.nClick
    }

    fun getTitle(): String {
        return ResourceStrings.getString(titleRes)
    }

    /**
     * 是否需要阻断式引导弹窗
     */
    fun checkBlockingGuidePopup(fragmentManager: FragmentManager): Boolean {
        return false
    }

    fun isNone(): Boolean {
        // NONE is an anonymous object with identity equality, so this is true only for the shared
        // instance unless an implementation overrides equals.
        return this == getNone()
    }

    companion object {
        private val NONE: ToolItem = object : ToolItem {
            override val titleRes: Int
                get() = 0

            override val iconRes: Int
                get() = 0

            override val isVip: Boolean
                get() = false

            override val name: String
                get() = ""

            // Being a stored val, this feature is fixed when NONE is created.
            override val feature: EditFeature = EditFeature.noneFeature
        }

        fun getNone(): ToolItem {
            return NONE
        }
    }
}
