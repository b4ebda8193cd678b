/*
 * Collects optional edit and camera settings through chainable setters and turns them into a
 * deep-link Uri. Its scheme comes from SchemeRouter and its authority is the chosen type. Setters
 * only store values; build reads every field at once, appends a query parameter for each one that
 * is set, and leaves the rest out. Some ids are tied to the tab, so whether they appear depends on
 * the tab value when build runs, not on the order of setter calls.
 */
package unnamed

import android.net.Uri
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.scheme.GoSchemeType

class ShareSchemeBuilder {

    /**
     * Zero marks every Long field as unset: build skips any id equal to 0, so an id of 0 can never
     * be sent, while a negative id would be.
     */
    private var styleId: Long = 0
    private var filterId: Long = 0
    private var eventCameraTemplateId: Long = 0

    /**
     * Each is sent only when tab equals the style or the filter edit mode's scheme respectively;
     * with any other tab, a set category id is dropped.
     */
    private var styleCategoryId: Long = 0
    private var filterCategoryId: Long = 0

    // Only added to the uri when non-zero and the tab is AI hair or AI face
    private var scpCategoryId: Long = 0
    private var scpId: Long = 0

    /**
     * Becomes the uri authority; for any value other than "edit", the tab parameter is also
     * written.
     */
    private var type: String = "pick"
    /**
     * Written even when empty for non-edit types, so the default builder yields a bare tab=
     * parameter.
     */
    private var tab = ""

    // Only added to the uri when not empty
    private var reshapeCategory: String = ""
    private var skinToneMode: String = ""
    private var makeupOpen: String = ""
    private var subId: String = ""
    private var beautyKeyName: String = ""
    private var bodyKeyName: String = ""
    private var mediaType: String = ""
    private var filePath: String = ""

    private var bgRatio: String = ""
    private var removeType: String = ""
    private var cropTab: String = ""
    private var dslrMenu: String = ""
    private var showTooltip: String = ""

    /**
     * Worked example: with only setFilterId(12), the result has authority pick, a tab parameter
     * with an empty value, and then the filter-id parameter with value 12.
     */
    fun build(): Uri {
        var result = Uri.Builder()
            .authority(type)
            .scheme(SchemeRouter.getSchemeString())

        // The edit type leaves tab out of the query entirely, yet tab still decides below whether
        // the category and scp ids are added.
        result = if (type != "edit") {
            result.appendQueryParameter("tab", tab)
        } else {
            result
        }

        // Parameters are appended in this fixed order whatever order the setters were called in,
        // so equal field values always give the same query string.
        if (styleId != 0L) {
            result = result.appendQueryParameter(GoSchemeType.STYLE_ID.id, styleId.toString())
        }

        if (filterId != 0L) {
            result = result.appendQueryParameter(GoSchemeType.FILTER_ID.id, filterId.toString())
        }

        if (styleCategoryId != 0L && tab == EditModeType.STYLE.scheme) {
            result =
                result.appendQueryParameter(GoSchemeType.STYLE_CATEGORY_ID.id, styleCategoryId.toString())
        }

        if (filterCategoryId != 0L && tab == EditModeType.FILTER.scheme) {
            result =
                result.appendQueryParameter(GoSchemeType.FILTER_CATEGORY_ID.id, filterCategoryId.toString())
        }

        if (reshapeCategory.isNotEmpty()) {
            result = result.appendQueryParameter(GoSchemeType.RESHAPE_CATEGORY.id, reshapeCategory)
        }

        if (skinToneMode.isNotEmpty()) {
            result = result.appendQueryParameter(GoSchemeType.AUTO_MANUAL.id, skinToneMode)
        }

        if (bgRatio.isNotEmpty()) {
            result = result.appendQueryParameter(GoSchemeType.BG_RATIO.id, bgRatio)
        }

        if (removeType.isNotEmpty()) {
            result = result.appendQueryParameter(GoSchemeType.REMOVE_TYPE.id, removeType)
        }

        if (makeupOpen.isNotEmpty()) {
            result = result.appendQueryParameter(GoSchemeType.MAKEUP_OPEN.id, makeupOpen)
        }

        if (subId.isNotEmpty()) {
            result = result.appendQueryParameter(GoSchemeType.SUB_ID.id, subId)
        }

        if (beautyKeyName.isNotEmpty()) {
            result = result.appendQueryParameter(GoSchemeType.BEAUTY_KEY_NAME.id, beautyKeyName)
        }

        if (bodyKeyName.isNotEmpty()) {
            result = result.appendQueryParameter(GoSchemeType.BODY_KEY_NAME.id, bodyKeyName)
        }

        // This parameter, like the media type and file path ones, uses a literal key name rather
        // than a GoSchemeType id.
        if (eventCameraTemplateId != 0L) {
            result =
                result.appendQueryParameter("eventcameratemplateid", eventCameraTemplateId.toString())
        }

        if (mediaType.isNotEmpty()) {
            result = result.appendQueryParameter("mediatype", mediaType)
        }

        if (filePath.isNotEmpty()) {
            result = result.appendQueryParameter("filepath", filePath)
        }

        // Unlike the style and filter category ids, which each pair with a single tab, both scp
        // values accept either of the two AI tabs.
        if (scpCategoryId != 0L && (tab == EditModeType.AI_HAIR.scheme ||
                        tab == EditModeType.AI_FACE.scheme)
        ) {
            result = result.appendQueryParameter(GoSchemeType.SCP_CATEGORY_ID.id, scpCategoryId.toString())
        }

        if (scpId != 0L && (tab == EditModeType.AI_HAIR.scheme ||
                        tab == EditModeType.AI_FACE.scheme)
        ) {
            result = result.appendQueryParameter(GoSchemeType.SCP_ID.id, scpId.toString())
        }

        if (cropTab.isNotEmpty()) {
            result = result.appendQueryParameter("croptab", cropTab)
        }

        if (dslrMenu.isNotEmpty()) {
            result = result.appendQueryParameter("dslrmenu", dslrMenu)
        }

        if (showTooltip.isNotEmpty()) {
            result = result.appendQueryParameter("showtooltip", showTooltip)
        }

        // A fresh Uri.Builder is made on each call, so the same instance can be changed and built
        // again without earlier output leaking in.
        return result.build()
    }

    /**
     * Every setter just stores its argument and returns this for chaining; nothing is validated,
     * and passing an empty string or 0 resets that field to unset.
     */
    fun setBeautyKeyName(beautyKeyName: String): ShareSchemeBuilder {
        this.beautyKeyName = beautyKeyName
        return this
    }

    fun setBgRatio(bgRatio: String): ShareSchemeBuilder {
        this.bgRatio = bgRatio
        return this
    }

    fun setBodyKeyName(bodyKeyName: String): ShareSchemeBuilder {
        this.bodyKeyName = bodyKeyName
        return this
    }

    fun setScpId(scpId: Long): ShareSchemeBuilder {
        this.scpId = scpId
        return this
    }

    fun setCropTab(cropTab: String): ShareSchemeBuilder {
        this.cropTab = cropTab
        return this
    }

    fun setDslrMenu(dslrMenu: String): ShareSchemeBuilder {
        this.dslrMenu = dslrMenu
        return this
    }

    fun setEventCameraTemplateId(eventCameraTemplateId: Long): ShareSchemeBuilder {
        this.eventCameraTemplateId = eventCameraTemplateId
        return this
    }

    fun setFilterCategoryId(filterCategoryId: Long): ShareSchemeBuilder {
        this.filterCategoryId = filterCategoryId
        return this
    }

    fun setFilterId(filterId: Long): ShareSchemeBuilder {
        this.filterId = filterId
        return this
    }

    fun setMakeupOpen(keyName: String): ShareSchemeBuilder {
        this.makeupOpen = keyName
        return this
    }

    fun setSubId(keyName: String): ShareSchemeBuilder {
        this.subId = keyName
        return this
    }

    /**
     * Keeps only the type's mime string, sent under the mediatype key; a type whose mime is empty
     * adds nothing.
     */
    fun setMediaType(mediaType: MediaType): ShareSchemeBuilder {
        this.mediaType = mediaType.mime
        return this
    }

    fun setRemoveType(removeType: String): ShareSchemeBuilder {
        this.removeType = removeType
        return this
    }

    fun setReshapeCategory(category: String): ShareSchemeBuilder {
        this.reshapeCategory = category
        return this
    }

    fun setType(type: String): ShareSchemeBuilder {
        this.type = type
        return this
    }

    fun setScpCategoryId(scpCategoryId: Long): ShareSchemeBuilder {
        this.scpCategoryId = scpCategoryId
        return this
    }

    fun setShowTooltip(showTooltip: String): ShareSchemeBuilder {
        this.showTooltip = showTooltip
        return this
    }

    fun setSkinToneMode(skinToneMode: String): ShareSchemeBuilder {
        this.skinToneMode = skinToneMode
        return this
    }

    fun setStyleCategoryId(styleCategoryId: Long): ShareSchemeBuilder {
        this.styleCategoryId = styleCategoryId
        return this
    }

    fun setStyleId(styleId: Long): ShareSchemeBuilder {
        this.styleId = styleId
        return this
    }

    fun setTab(tab: String): ShareSchemeBuilder {
        this.tab = tab
        return this
    }

    companion object
}
