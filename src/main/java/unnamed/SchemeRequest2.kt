/*
 * Values reach the link only through the chained setters, since every property's setter is
 * private, and getUri reads them all in one fixed order. The scheme comes from
 * SchemeRouter.getSchemeString() and the host is the constructor's type, so a bare
 * SchemeRequest2() builds a link to "gallery". For example, tab("x").filterId(12) gives a query
 * with just the tab key and the filter-id key, in that order, whatever order the setters were
 * called in.
 */
package unnamed

import android.net.Uri
import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.scheme.GoSchemeType

/**
 * The parameters of a go-scheme request, as SchemeParamParser.parse reads them; each setter stores its value and
 * returns the request. getUri() writes the request back as "<scheme>://<type>?..." with the parameters that are set
 * (a zero id or an empty text counts as unset), in the manner of ShareSchemeBuilder.
 */
class SchemeRequest2(private val type: String = "gallery") {

    /**
     * Each default ("" or 0) is the same value getUri skips, so a property never set leaves
     * nothing in the link.
     */
    var tab: String = ""
        private set
    var styleCategoryId: Long = 0
        private set
    var filterCategoryId: Long = 0
        private set
    var filterId: Long = 0
        private set
    var styleId: Long = 0
        private set
    var makeupKeyName: String = ""
        private set
    var beautyKeyName: String = ""
        private set
    var bodyKeyName: String = ""
        private set
    var contentId: Long = 0
        private set
    var contentId1: Long = 0
        private set
    var contentId2: Long = 0
        private set
    var contentCategoryId: Long = 0
        private set
    var reshapeCategory: String = ""
        private set
    var autoManual: String = ""
        private set
    var bgRatio: String = ""
        private set
    var removeType: String = ""
        private set
    /**
     * NONE is the starting type; getUri writes its mime text, and leaves it out only when that
     * text is empty.
     */
    var mediaType: MediaType = MediaType.NONE
        private set
    var cropTab: String = ""
        private set
    var dslrMenu: String = ""
        private set
    var aiFlashType: String = ""
        private set
    /**
     * Stored as text, not a flag: SchemeRequest later treats the link as a tooltip request only
     * when this value reads "true", with any case.
     */
    var showTooltip: String = ""
        private set

    /**
     * Each setter returns this same request, so calls chain and a later call on the same property
     * overwrites the earlier value.
     */
    fun tab(value: String) = apply { tab = value }
    fun styleCategoryId(value: Long) = apply { styleCategoryId = value }
    fun filterCategoryId(value: Long) = apply { filterCategoryId = value }
    fun filterId(value: Long) = apply { filterId = value }
    fun styleId(value: Long) = apply { styleId = value }
    fun makeupKeyName(value: String) = apply { makeupKeyName = value }
    fun beautyKeyName(value: String) = apply { beautyKeyName = value }
    fun bodyKeyName(value: String) = apply { bodyKeyName = value }
    fun contentId(value: Long) = apply { contentId = value }
    fun contentId1(value: Long) = apply { contentId1 = value }
    fun contentId2(value: Long) = apply { contentId2 = value }
    fun contentCategoryId(value: Long) = apply { contentCategoryId = value }
    fun reshapeCategory(value: String) = apply { reshapeCategory = value }
    fun autoManual(value: String) = apply { autoManual = value }
    fun bgRatio(value: String) = apply { bgRatio = value }
    fun removeType(value: String) = apply { removeType = value }
    fun mediaType(value: MediaType) = apply { mediaType = value }
    fun cropTab(value: String) = apply { cropTab = value }
    fun dslrMenu(value: String) = apply { dslrMenu = value }
    fun aiFlashType(value: String) = apply { aiFlashType = value }
    fun showTooltip(value: String) = apply { showTooltip = value }

    /**
     * Each call builds a new Uri from the current values, so calling it again after more setters
     * gives the updated link.
     */
    fun getUri(): Uri {
        val builder = Uri.Builder().scheme(SchemeRouter.getSchemeString()).authority(type)
        // Appends only a non-empty value. A blank but non-empty text such as " " is still written.
        fun text(key: String, value: String) {
            if (value.isNotEmpty()) builder.appendQueryParameter(key, value)
        }
        // Skips only exactly 0, so negative ids are written as their decimal text, for example -5
        // as "-5".
        fun id(key: String, value: Long) {
            if (value != 0L) builder.appendQueryParameter(key, value.toString())
        }
        // The append order here fixes the order of the query parameters, whatever order the
        // setters ran in.
        text(GoSchemeType.TAB.id, tab)
        id(GoSchemeType.STYLE_CATEGORY_ID.id, styleCategoryId)
        id(GoSchemeType.FILTER_CATEGORY_ID.id, filterCategoryId)
        id(GoSchemeType.FILTER_ID.id, filterId)
        id(GoSchemeType.STYLE_ID.id, styleId)
        text(GoSchemeType.MAKEUP_KEY_NAME.id, makeupKeyName)
        text(GoSchemeType.BEAUTY_KEY_NAME.id, beautyKeyName)
        text(GoSchemeType.BODY_KEY_NAME.id, bodyKeyName)
        id(GoSchemeType.CONTENT_ID.id, contentId)
        id(GoSchemeType.CONTENT_ID_1.id, contentId1)
        id(GoSchemeType.CONTENT_ID_2.id, contentId2)
        id(GoSchemeType.CONTENT_CATEGORY_ID.id, contentCategoryId)
        text(GoSchemeType.RESHAPE_CATEGORY.id, reshapeCategory)
        text(GoSchemeType.AUTO_MANUAL.id, autoManual)
        text(GoSchemeType.BG_RATIO.id, bgRatio)
        text(GoSchemeType.REMOVE_TYPE.id, removeType)
        text(GoSchemeType.MEDIA_TYPE.id, mediaType.mime)
        // These four keys are literal names, not GoSchemeType ids; SchemeRequest reads
        // "showtooltip" back by the same literal.
        text("croptab", cropTab)
        text("dslrmenu", dslrMenu)
        text("aiflashtype", aiFlashType)
        text("showtooltip", showTooltip)
        return builder.build()
    }
}
