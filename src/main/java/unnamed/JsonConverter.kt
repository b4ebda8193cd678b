/*
 * Converts stored column values to and from their model types. Asset info, media assets and
 * int-to-long maps go through JSON with a lazily built Moshi. Int, long and string lists use the
 * bracketed comma format in the ListFormat companion. Sticker download and ready statuses map to
 * their int value and back through each enum's fromDbValue. Decoders for nullable text return null
 * or an empty value on missing input, so each decode pairs with its encode in a round trip.
 */
package unnamed

import com.fendezo.common.scp.model.MediaAssets
import com.fendezo.common.scp.model.ScpAssetCategoryAdditionalInfo
import com.fendezo.common.scp.model.StickerDownloadType
import com.fendezo.common.scp.model.StickerReadyStatus
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory

class JsonConverter {
    /**
     * PUBLICATION lets concurrent first callers each build a Moshi, but only one instance is kept
     * and returned to all of them.
     */
    private val lazyMoshi: Lazy<Moshi> = lazy(LazyThreadSafetyMode.PUBLICATION) { buildMoshi() }

    private val moshi: Moshi
        get() {
            return lazyMoshi.value
        }

    private fun buildMoshi(): Moshi {
        // The Kotlin reflection factory lets Moshi map Kotlin model classes through their
        // constructors and properties.
        return Moshi.Builder().add(JsonAdapterFactory()).build()
    }

    fun decodeAssetInfo(jsonData: String?): ScpAssetCategoryAdditionalInfo? {
        // Null and empty text both decode to null rather than being parsed.
        if (jsonData.isNullOrEmpty()) {
            return null
        }
        return moshi.adapter(ScpAssetCategoryAdditionalInfo::class.java).fromJson(jsonData)
    }

    fun encodeAssetInfo(info: ScpAssetCategoryAdditionalInfo?): String {
        return moshi.adapter(ScpAssetCategoryAdditionalInfo::class.java).toJson(info)
    }

    fun decodeIntList(value: String?): List<Int> {
        // A NULL column (rows from before the types column was filled) reads as empty.
        if (value == null) return emptyList<Int>()
        // An empty string gives an empty list; any other text goes to parseIntList, e.g. [3,"4"]
        // gives [3, 4].
        return if (value.length > 0) ListFormat.parseIntList(value) else emptyList<Int>()
    }

    fun encodeIntList(value: List<Int>): String {
        return ListFormat.formatIntList(value)
    }

    fun decodeStringList(value: String): List<String> {
        return if (value.length > 0) ListFormat.parseStringList(value) else emptyList<String>()
    }

    fun encodeStringList(value: List<String>): String {
        return ListFormat.formatStringList(value)
    }

    fun decodeLongList(value: String): List<Long> {
        return if (value.length > 0) ListFormat.parseLongList(value) else emptyList<Long>()
    }

    fun encodeLongList(value: List<Long>): String {
        // Longs go through formatIntList, which accepts any Number list, e.g. [10000000000, 2]
        // gives "[10000000000,2]".
        return ListFormat.formatIntList(value)
    }

    fun decodeIntLongMap(value: String?): Map<Int, Long>? {
        // A NULL column stays null, as the entity's lastUsedDates allows.
        if (value == null) return null
        val map = moshi.adapter<Map<Int, Long>>(Types.newParameterizedType(Map::class.java, Integer::class.java, java.lang.Long::class.java)).fromJson(value)
        // A JSON null decodes to a new empty map; otherwise the parsed map is copied by toMap.
        return if (map != null) map.toMap() else LinkedHashMap<Int, Long>()
    }

    fun encodeIntLongMap(value: Map<Int, Long>?): String? {
        if (value == null) return null
        return moshi.adapter<Map<Int, Long>>(Types.newParameterizedType(Map::class.java, Integer::class.java, java.lang.Long::class.java)).toJson(value)
    }

    fun decodeMediaAssets(jsonData: String?): List<MediaAssets>? {
        if (jsonData.isNullOrEmpty()) {
            return null
        }
        // Any failure while parsing, malformed JSON included, yields an empty list, so callers see
        // null only for null or empty input.
        return try {
            moshi.adapter<List<MediaAssets>>(Types.newParameterizedType(List::class.java, MediaAssets::class.java)).fromJson(jsonData)
        } catch (e: Throwable) {
            emptyList<MediaAssets>()
        }
    }

    fun encodeMediaAssets(list: List<MediaAssets>?): String {
        // A null list encodes to an empty string, which decodeMediaAssets turns back into null.
        if (list != null) {
            val json = moshi.adapter<List<MediaAssets>>(Types.newParameterizedType(List::class.java, MediaAssets::class.java)).toJson(list)
            return json ?: ""
        }
        return ""
    }

    fun encodeIntListOrEmpty(list: List<Int>?): String {
        // A null list is written as "[]".
        val safeList = list ?: emptyList<Int>()
        return ListFormat.formatIntList(safeList)
    }

    fun downloadTypeFromInt(value: Int): StickerDownloadType {
        return StickerDownloadType.Companion.fromDbValue(value)
    }

    fun downloadTypeToInt(value: StickerDownloadType): Int {
        return value.value
    }

    fun readyStatusFromInt(value: Int): StickerReadyStatus {
        return StickerReadyStatus.Companion.fromDbValue(value)
    }

    fun readyStatusToInt(value: StickerReadyStatus): Int {
        return value.value
    }

    /**
     * Named companion, so callers reach these as ListFormat.parseIntList and so on; each parser
     * returns an empty list for text that is empty or not wrapped in square brackets.
     */
    companion object ListFormat {
        fun parseIntList(value: String): List<Int> {
            if (value.length <= 0 || !value.startsWith("[") || !value.endsWith("]")) {
                return emptyList<Int>()
            }
            val content = value.substring(1, value.length - 1)
            val elements = content.split(",")
            val list = ArrayList<Int>()
            // Items are split on every comma and empty pieces dropped, so "[1,,2]" gives [1, 2]
            // and "[]" gives an empty list; a piece that is neither an int nor a quoted int
            // reaches Integer.parseInt("") and throws NumberFormatException.
            for (str in elements.filter { it.length > 0 }) {
                // Numbers may also be stored as quoted strings
                val number = str.toIntOrNull() ?: Integer.parseInt(
                    if (str.startsWith("\"") && str.endsWith("\"")) str.substring(1, str.length - 1) else ""
                )
                list.add(number)
            }
            return list
        }

        fun formatIntList(list: List<Number>): String {
            val result = StringBuilder()
            result.append("[")
            val iterator = list.iterator()
            var index = 0
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (index > 0) {
                    result.append(",")
                }
                // Each item is written with its toString, so [1,2,3] gives "[1,2,3]" and an empty
                // list gives "[]".
                result.append(item)
                index++
            }
            result.append("]")
            return result.toString()
        }

        /**
         * Each item is wrapped in quotes, with its backslashes and quotes escaped by a backslash,
         * e.g. ["a","b"] gives ["a","b"] as text.
         */
        fun formatStringList(list: List<String>): String {
            if (!list.isEmpty()) {
                var result = ""
                var index = 0
                for (item in list) {
                    // Backslashes are escaped before quotes so the backslash added in front of a
                    // quote is not doubled.
                    val escaped = item.replace("\\", "\\\\").replace("\"", "\\\"")
                    if (index > 0) {
                        result = result + ",\"" + escaped + "\""
                    } else {
                        result = "\"" + escaped + "\""
                    }
                    index++
                }
                return "[" + result + "]"
            }
            return "[]"
        }

        fun parseStringList(value: String): List<String> {
            if (value.length <= 0 || !value.startsWith("[") || !value.endsWith("]")) {
                return emptyList<String>()
            }
            val content = value.substring(1, value.length - 1)
            // A quoted item is taken whole, commas and escaped quotes included.
            val elements = Regex("\"(?:[^\"\\\\]|\\\\.)*\"|[^,]+").findAll(content).map { it.value }.toList()
            val list = ArrayList<String>()
            // An item that reads as a Long is kept in its canonical form, e.g. 007 becomes "7"; a
            // quoted item loses its quotes and each backslash escape, so the quoted item "a\"b"
            // gives a"b; an unquoted non-number becomes an empty string.
            for (str in elements.filter { it.length > 0 }) {
                val number = str.toLongOrNull()
                val valueStr = if (number == null) {
                    if (str.startsWith("\"") && str.endsWith("\"")) str.substring(1, str.length - 1).replace(Regex("\\\\(.)"), "$1") else ""
                } else {
                    number.toString()
                }
                list.add(valueStr)
            }
            return list
        }

        fun parseLongList(value: String): List<Long> {
            if (value.length <= 0 || !value.startsWith("[") || !value.endsWith("]")) {
                return emptyList<Long>()
            }
            val content = value.substring(1, value.length - 1)
            val elements = content.split(",")
            val list = ArrayList<Long>()
            // Same splitting and quoted-number handling as parseIntList but with Long, so
            // 10000000000 is accepted where parseIntList would throw.
            for (str in elements.filter { it.length > 0 }) {
                // Numbers may also be stored as quoted strings
                val number = str.toLongOrNull() ?: java.lang.Long.parseLong(
                    if (str.startsWith("\"") && str.endsWith("\"")) str.substring(1, str.length - 1) else ""
                )
                list.add(number)
            }
            return list
        }
    }
}
