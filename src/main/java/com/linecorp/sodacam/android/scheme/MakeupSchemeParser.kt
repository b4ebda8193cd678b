package com.linecorp.sodacam.android.scheme

import android.net.Uri
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.ContentCategory
import com.fendezo.common.beauty.domain.model.Makeup
import unnamed.MakeupSchemeData
import unnamed.SchemeParseResult
import unnamed.SchemeUtils

/**
 * Reads a makeup deep link (makeupkeyname, contentcategoryid, styleid, contentid, subid, power)
 * into a SchemeParseResult, and resolves it against a loaded makeup into MakeupSchemeData.
 */
object MakeupSchemeParser {
    fun parse(scheme: String?): SchemeParseResult {
        val params = try {
            SchemeUtils.parseQueryParams(Uri.parse(scheme ?: ""))
        } catch (e: Exception) {
            emptyMap()
        }
        val makeupKey = params[GoSchemeType.MAKEUP_KEY_NAME.id].orEmpty()
        if (makeupKey.isEmpty()) return SchemeParseResult.none()
        return SchemeParseResult(
            makeupKey = makeupKey,
            contentCategoryId = params[GoSchemeType.CONTENT_CATEGORY_ID.id]?.toLongOrNull() ?: 0L,
            styleKeyName = params[GoSchemeType.STYLE_ID.id].orEmpty(),
            contentKeyName = params[GoSchemeType.CONTENT_ID.id].orEmpty(),
            subContentKeyName = params[GoSchemeType.SUB_ID.id].orEmpty(),
            power = params["power"]?.toFloatOrNull() ?: -1f
        )
    }

    /** The scheme's category is looked up among the makeup's content categories (NONE when absent). */
    fun createSchemeData(scheme: SchemeParseResult, makeup: Makeup): MakeupSchemeData {
        val category = makeup.contentCategories.firstOrNull { it.id == scheme.contentCategoryId } ?: ContentCategory.NONE
        return MakeupSchemeData(
            makeupType = MakeupType.byKey(makeup.keyName),
            contentKeyName = keyNameOf(scheme.contentKeyName, makeup.contents.map { it.id to it.keyName }),
            power = if (scheme.power >= 0f) scheme.power else makeup.defaultValue,
            contentStyleKeyName = keyNameOf(scheme.styleKeyName, makeup.styles.map { it.id to it.keyName }),
            subContentKeyName = keyNameOf(scheme.subContentKeyName, makeup.subContents.map { it.id to it.keyName }),
            makeup = makeup,
            contentCategory = category
        )
    }

    /** A link may name an item by its id (as SchemeRequest2 writes contentid) or by its key name: an id is turned into its key name. */
    private fun keyNameOf(value: String, idsToKeyNames: List<Pair<Long, String>>): String =
        value.toLongOrNull()?.let { id -> idsToKeyNames.firstOrNull { it.first == id }?.second } ?: value
}
