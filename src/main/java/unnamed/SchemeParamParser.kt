/*
 * Turns a scheme query string into a SchemeRequest2. It lowercases the string, splits it into a
 * key-value map with SchemeQueryParser.parseQuery, then reads each known parameter out of that map
 * with its own private reader. Numeric readers go through readLong and fall back to 0. Text
 * readers fall back to an empty string, and the media type falls back to MediaType.NONE. The
 * readers are independent of each other, so a missing or malformed parameter never keeps the
 * others from being set.
 */
package unnamed

import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.scheme.GoSchemeType
import com.linecorp.sodacam.android.scheme.SchemeQueryParser

object SchemeParamParser {

    /**
     * Returns 0 both for an absent key and for a value that is not a valid Long. For example, "12"
     * gives 12, while "12a" or an overflowing "99999999999999999999" gives 0, so callers cannot
     * tell a missing parameter from a bad one.
     */
    private fun readLong(key: String, map: Map<String, String>): Long {
        return try {
            map[key]?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    private fun tab(map: Map<String, String>) = map.getOrDefault("tab", "")

    private fun styleCategoryId(map: Map<String, String>) =
        readLong(GoSchemeType.STYLE_CATEGORY_ID.id, map)

    private fun filterCategoryId(map: Map<String, String>) =
        readLong(GoSchemeType.FILTER_CATEGORY_ID.id, map)

    private fun filterId(map: Map<String, String>) =
        readLong(GoSchemeType.FILTER_ID.id, map)

    private fun styleId(map: Map<String, String>) =
        readLong(GoSchemeType.STYLE_ID.id, map)

    private fun makeupKeyName(map: Map<String, String>) = try {
        map[GoSchemeType.MAKEUP_KEY_NAME.id] ?: ""
    } catch (e: Exception) {
        ""
    }

    private fun beautyKeyName(map: Map<String, String>) = try {
        map[GoSchemeType.BEAUTY_KEY_NAME.id] ?: ""
    } catch (e: Exception) {
        ""
    }

    private fun bodyKeyName(map: Map<String, String>) = try {
        map[GoSchemeType.BODY_KEY_NAME.id] ?: ""
    } catch (e: Exception) {
        ""
    }

    private fun contentId(map: Map<String, String>) =
        readLong(GoSchemeType.CONTENT_ID.id, map)

    private fun contentId1(map: Map<String, String>) =
        readLong(GoSchemeType.CONTENT_ID_1.id, map)

    private fun contentId2(map: Map<String, String>) =
        readLong(GoSchemeType.CONTENT_ID_2.id, map)

    private fun contentCategoryId(map: Map<String, String>) =
        readLong(GoSchemeType.CONTENT_CATEGORY_ID.id, map)

    private fun reshapeCategory(map: Map<String, String>) = try {
        map[GoSchemeType.RESHAPE_CATEGORY.id] ?: ""
    } catch (e: Exception) {
        ""
    }

    private fun autoManual(map: Map<String, String>) = try {
        map[GoSchemeType.AUTO_MANUAL.id] ?: ""
    } catch (e: Exception) {
        ""
    }

    private fun bgRatio(map: Map<String, String>) = try {
        map[GoSchemeType.BG_RATIO.id] ?: ""
    } catch (e: Exception) {
        ""
    }

    private fun removeType(map: Map<String, String>) = try {
        map[GoSchemeType.REMOVE_TYPE.id] ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * A missing media-type value is replaced by MediaType.NONE's mime before conversion, and any
     * exception thrown by fromMime also yields NONE.
     */
    private fun mediaType(map: Map<String, String>) = try {
        MediaType.fromMime(map[GoSchemeType.MEDIA_TYPE.id] ?: MediaType.NONE.mime)
    } catch (e: Exception) {
        MediaType.NONE
    }

    private fun cropTab(map: Map<String, String>) = map.getOrDefault("croptab", "")

    private fun dslrMenu(map: Map<String, String>) = map.getOrDefault("dslrmenu", "")

    private fun aiFlashType(map: Map<String, String>) = map.getOrDefault("aiflashtype", "")

    private fun showTooltip(map: Map<String, String>) = map.getOrDefault("showtooltip", "")

    fun parse(params: String): SchemeRequest2 {
        // The whole string is lowercased, values included, so text parameters such as a makeup key
        // name always reach the request in lowercase. Literal keys such as "croptab" and
        // "dslrmenu" are written in lowercase to match.
        val params = params.lowercase()
        return SchemeQueryParser.parseQuery(params)
            .let {

                // Setters are chained on a fresh SchemeRequest2, and the value of the last call in
                // the chain is what parse returns.
                SchemeRequest2()
                    .tab(tab(it))
                    .styleCategoryId(styleCategoryId(it))
                    .filterCategoryId(filterCategoryId(it))
                    .filterId(filterId(it))
                    .styleId(styleId(it))
                    .makeupKeyName(makeupKeyName(it))
                    .beautyKeyName(beautyKeyName(it))
                    .bodyKeyName(bodyKeyName(it))
                    .contentId(contentId(it))
                    .contentId1(contentId1(it))
                    .contentId2(contentId2(it))
                    .contentCategoryId(contentCategoryId(it))
                    .reshapeCategory(reshapeCategory(it))
                    .autoManual(autoManual(it))
                    .bgRatio(bgRatio(it))
                    .removeType(removeType(it))
                    .mediaType(mediaType(it))
                    .cropTab(cropTab(it))
                    .dslrMenu(dslrMenu(it))
                    .aiFlashType(aiFlashType(it))
                    .showTooltip(showTooltip(it))
            }
    }
}
