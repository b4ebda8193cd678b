/*
 * Every reader reparses the whole scheme string on each call through params and parseQueryParams,
 * and keeps no cache. A null scheme is parsed as "", so its host is null and its map is empty.
 * Absent values then fall back to 0, "" or DEFAULT. Several getters are second names that return
 * exactly what another getter returns.
 */
package unnamed

import android.net.Uri
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.scheme.GoSchemeType

/**
 * Reads edit links such as "<scheme>://editscreen?tab=<EditModeType.scheme>&styleid=..": the
 * host and the GoSchemeType query parameters (keys lowercased). Ids are 0 and keys "" when absent.
 */
object SchemeUtils {
    /**
     * With a null or empty scheme the host is null, so every is…Scheme check below answers false.
     */
    private fun host(scheme: String?): String? = Uri.parse(scheme ?: "").host

    /**
     * Only the keys are lowercased; values keep their case. When two names differ only in case,
     * associate keeps the entry for the one listed later.
     */
    fun parseQueryParams(uri: Uri): Map<String, String> =
        uri.queryParameterNames.associate { key -> key.lowercase() to uri.getQueryParameter(key).orEmpty() }

    private fun params(scheme: String?): Map<String, String> = parseQueryParams(Uri.parse(scheme ?: ""))

    private fun readString(scheme: String?, key: String): String = params(scheme)[key] ?: ""

    /**
     * A missing value and one that is not a whole number, such as "12a", both read 0, so 0 cannot
     * tell "absent" from an explicit 0.
     */
    private fun readLong(scheme: String?, key: String): Long = params(scheme)[key]?.toLongOrNull() ?: 0L

    /**
     * The host must equal one of the three names exactly. Any other host, "previewcamera"
     * included, is unsupported here.
     */
    fun isSupportedScheme(scheme: String?): Boolean = host(scheme) in listOf("pick", "edit", "editscreen")

    fun isEditScheme(scheme: String?): Boolean = host(scheme) == "editscreen"

    fun isPreviewScheme(scheme: String?): Boolean = host(scheme) == "previewcamera"

    fun isEventCameraScheme(scheme: String?): Boolean = host(scheme) == "eventcamera"

    /**
     * Whether the page closes once the scheme's item is applied: a scheme that came from the event
     * camera (from=eventcamera) goes back there (guess, as SchemeValueParser reads it).
     */
    fun isCloseAfterApply(scheme: String?): Boolean = SchemeValueParser.parse(scheme ?: "")

    /**
     * The entry whose scheme is the tab and that is enabled for photo or video; null when none.
     */
    fun toEditMode(scheme: String?, isVideo: Boolean): EditModeType? {
        // A tab that is missing reads "" and is compared like any other value.
        val tab = readString(scheme, GoSchemeType.TAB.id)
        // The first entry in declaration order wins. For example, a tab whose entry has
        // enableInVideo false gives null when isVideo is true, and getEditType then falls back to
        // DEFAULT.
        return EditModeType.values().firstOrNull { it.scheme == tab && (if (isVideo) it.enableInVideo else it.enableInPhoto) }
    }

    fun getEditType(scheme: String?, isVideo: Boolean): EditModeType = toEditMode(scheme, isVideo) ?: EditModeType.DEFAULT

    fun getEditModeType(scheme: String?, isVideo: Boolean): EditModeType = getEditType(scheme, isVideo)

    fun getStyleId(scheme: String?): Long = readLong(scheme, GoSchemeType.STYLE_ID.id)

    fun getFilterId(scheme: String?): Long = readLong(scheme, GoSchemeType.FILTER_ID.id)

    /**
     * Reads the style category id parameter, not an index within a list.
     */
    fun getStyleIndex(scheme: String?): Long = readLong(scheme, GoSchemeType.STYLE_CATEGORY_ID.id)

    /**
     * Same value as getStyleIndex, the style category id.
     */
    fun getStyleIntensity(scheme: String?): Long = getStyleIndex(scheme)

    fun getFilterIndex(scheme: String?): Long = readLong(scheme, GoSchemeType.FILTER_CATEGORY_ID.id)

    /**
     * Same value as getFilterIndex, the filter category id.
     */
    fun getFilterIntensity(scheme: String?): Long = getFilterIndex(scheme)

    fun getReshapeKey(scheme: String?): String = readString(scheme, GoSchemeType.RESHAPE_CATEGORY.id)

    fun getReshapeSetting(scheme: String?): String = getReshapeKey(scheme)

    fun getMakeupId(scheme: String?): String = readString(scheme, GoSchemeType.MAKEUP.id)

    fun getMakeupTone(scheme: String?): String = readString(scheme, GoSchemeType.SUB_ID.id)

    fun getBeautyKey(scheme: String?): String = readString(scheme, GoSchemeType.BEAUTY_KEY_NAME.id)

    fun getBeautySetting(scheme: String?): String = getBeautyKey(scheme)

    fun getBodyBeautyKey(scheme: String?): String = readString(scheme, GoSchemeType.BODY_KEY_NAME.id)

    fun getBodyBeautySetting(scheme: String?): String = getBodyBeautyKey(scheme)

    /**
     * Unlike readLong, this answers null, not 0, when the value is missing or not a whole number,
     * so callers can tell absent from zero.
     */
    fun getAiFirstArg(scheme: String?): Long? = params(scheme)[GoSchemeType.SCP_CATEGORY_ID.id]?.toLongOrNull()

    fun getAiSecondArg(scheme: String?): Long? = params(scheme)[GoSchemeType.SCP_ID.id]?.toLongOrNull()

    fun getSkinToneSequence(scheme: String?): String = readString(scheme, GoSchemeType.AUTO_MANUAL.id)

    fun getBgExtensionKey(scheme: String?): String = readString(scheme, GoSchemeType.BG_RATIO.id)

    fun getInpaintKey(scheme: String?): String = readString(scheme, GoSchemeType.REMOVE_TYPE.id)

    /**
     * A missing media type hands "" to MediaType.fromMime.
     */
    fun getMediaType(scheme: String?): MediaType = MediaType.fromMime(readString(scheme, GoSchemeType.MEDIA_TYPE.id))
}
