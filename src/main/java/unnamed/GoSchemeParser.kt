/*
 * Parses a go-scheme parameter string into a ShareSchemeBuilder. The whole string is lowercased
 * and split into a key-value map by SchemeParamParser. Each setting is then read from that map by
 * a private extension with a fallback: text settings fall back to an empty string, numeric ids to
 * 0, and the media type to MediaType.NONE. Most keys come from GoSchemeType ids, while tab,
 * croptab, dslrmenu and showtooltip are literal keys.
 */
package unnamed

import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.scheme.GoSchemeType
import com.linecorp.sodacam.android.scheme.SchemeParamParser

internal object GoSchemeParser {

    fun parseScheme(params: String): ShareSchemeBuilder {
        // Lowercasing applies to keys and values alike. The literal keys below must therefore stay
        // lowercase to match, and every value, including names and ids, reaches the builder in
        // lowercase.
        val schemeParams = params.lowercase()
        val map = SchemeParamParser.parseSchemeParams(schemeParams)

        // Every getter supplies its own default, so a parameter missing from the string still sets
        // that builder field to the default instead of skipping the setter.
        return ShareSchemeBuilder()
            .setTab(map.getTab())
            .setStyleCategoryId(map.getStyleCategoryId())
            .setFilterCategoryId(map.getFilterCategoryId())
            .setFilterId(map.getFilterId())
            .setStyleId(map.getStyleId())
            .setMakeupOpen(map.getMakeupOpen())
            .setSubId(map.getSubId())
            .setBeautyKeyName(map.getBeautyKey())
            .setBodyKeyName(map.getBodyKey())
            .setScpId(map.getScpId())
            .setScpCategoryId(map.getScpCategoryId())
            .setReshapeCategory(map.getReshapeCategory())
            .setSkinToneMode(map.getAutoManual())
            .setBgRatio(map.getBgRatio())
            .setRemoveType(map.getRemoveType())
            .setMediaType(map.getMediaType())
            .setCropTab(map.getCropTab())
            .setDslrMenu(map.getDslrMenu())
            .setShowTooltip(map.getShowTooltip())
    }

    /**
     * Uses a literal key rather than a GoSchemeType id and returns an empty string when the
     * parameter is absent.
     */
    private fun Map<String, String>.getTab(): String {
        return getOrDefault("tab", "")
    }


    /**
     * Example: a value of "42" gives 42, while a missing key or a value such as "abc" gives 0. A
     * result of 0 therefore cannot be told apart from an explicit zero.
     */
    private fun Map<String, String>.getStyleCategoryId(): Long {
        return parseLong(GoSchemeType.STYLE_CATEGORY_ID.id)
    }

    private fun Map<String, String>.getFilterCategoryId(): Long {
        return parseLong(GoSchemeType.FILTER_CATEGORY_ID.id)
    }

    private fun Map<String, String>.getFilterId(): Long {
        return parseLong(GoSchemeType.FILTER_ID.id)
    }

    private fun Map<String, String>.getStyleId(): Long {
        return parseLong(GoSchemeType.STYLE_ID.id)
    }

    /**
     * Returns the raw text, or an empty string when the key is absent. The catch also maps any
     * exception thrown by the lookup to an empty string.
     */
    private fun Map<String, String>.getMakeupOpen(): String {
        return try {
            this[GoSchemeType.MAKEUP_OPEN.id] ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private fun Map<String, String>.getSubId(): String {
        return try {
            this[GoSchemeType.SUB_ID.id] ?: ""
        } catch (e: Exception) {
            ""
        }

    }

    /**
     * The AUTO_MANUAL value is what the builder receives through setSkinToneMode.
     */
    private fun Map<String, String>.getAutoManual(): String {
        return try {
            this[GoSchemeType.AUTO_MANUAL.id] ?: ""
        } catch (e: Exception) {
            ""
        }

    }

    private fun Map<String, String>.getBeautyKey(): String {
        return try {
            this[GoSchemeType.BEAUTY_KEY_NAME.id] ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private fun Map<String, String>.getBodyKey(): String {
        return try {
            this[GoSchemeType.BODY_KEY_NAME.id] ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private fun Map<String, String>.getScpId(): Long {
        return parseLong(GoSchemeType.SCP_ID.id)
    }

    private fun Map<String, String>.getScpCategoryId(): Long {
        return parseLong(GoSchemeType.SCP_CATEGORY_ID.id)
    }

    private fun Map<String, String>.getReshapeCategory(): String {
        return try {
            this[GoSchemeType.RESHAPE_CATEGORY.id] ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private fun Map<String, String>.getBgRatio(): String {
        return try {
            this[GoSchemeType.BG_RATIO.id] ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private fun Map<String, String>.getRemoveType(): String {
        return try {
            this[GoSchemeType.REMOVE_TYPE.id] ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * A missing key is replaced by NONE's own mime string before fromMime runs, and any exception
     * from fromMime also gives NONE. What an unknown mime maps to is decided inside MediaType.
     */
    private fun Map<String, String>.getMediaType(): MediaType {
        return try {
            MediaType.fromMime(this[GoSchemeType.MEDIA_TYPE.id]
                    ?: MediaType.NONE.mime)
        } catch (e: Exception) {
            MediaType.NONE
        }
    }

    /**
     * Because the input was lowercased, this literal key matches only if it stays lowercase.
     */
    private fun Map<String, String>.getCropTab(): String {
        return getOrDefault("croptab", "")
    }

    private fun Map<String, String>.getDslrMenu(): String {
        return getOrDefault("dslrmenu", "")
    }

    private fun Map<String, String>.getShowTooltip(): String {
        return getOrDefault("showtooltip", "")
    }

    private fun Map<String, String>.parseLong(key: String): Long {
        return try {
            // The inner return exits with 0 when the key is absent or when toLongOrNull rejects
            // the text, for example text that is not numeric or is too large for a Long.
            this[key]?.toLongOrNull() ?: return 0L
        } catch (e: Exception) {
            0L
        }
    }
}
