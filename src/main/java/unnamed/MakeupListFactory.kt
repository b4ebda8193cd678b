/*
 * Turns a map of makeup key names to value triples into MakeupSchemeData entries, one per map
 * entry. Lip keys all become LIP_COLOR entries that differ only in which field receives the first
 * value.
 */
package unnamed

import com.fendezo.common.beauty.domain.LipMakeupType
import com.fendezo.common.beauty.domain.MakeupType

class MakeupListFactory {
    lateinit var list : List<MakeupSchemeData>

    constructor()

    constructor(map: HashMap<String, Triple<String, String, String?>>) : this() {
        list = map.map {
            val key = it.key

            // The second value is a percentage string, so "75" gives 0.75, and any unparsable text
            // gives 0.
            val power = try { it.value.second.toFloat() / 100f } catch (e:Exception) { 0f }

            val (first, _, third) = it.value

            val lipMakeupType = LipMakeupType.findByKeyName(key)

            // Keys that are not lip keys are matched against MakeupType key names, with NONE when
            // nothing matches.
            if (lipMakeupType == null) {
                MakeupSchemeData(
                    makeupType = MakeupType.entries.find { makeupType ->
                        makeupType.getKeyName() == key
                    } ?: MakeupType.NONE,
                    contentKeyName = first,
                    subContentKeyName = third,
                    power = power)
            } else {
                // Lip entries keep only the first value, placed as the style, content or
                // sub-content key by lip type, and the third value is dropped.
                when (lipMakeupType) {
                    LipMakeupType.LIP_STYLE -> {
                        MakeupSchemeData(
                            makeupType = MakeupType.LIP_COLOR,
                            contentStyleKeyName = first,
                            power = power)
                    }
                    LipMakeupType.LIP_COLOR -> {
                        MakeupSchemeData(
                            makeupType = MakeupType.LIP_COLOR,
                            contentKeyName = first,
                            power = power)
                    }
                    LipMakeupType.LIP_TEXTURE -> {
                        MakeupSchemeData(
                            makeupType = MakeupType.LIP_COLOR,
                            subContentKeyName = first,
                            power = power)
                    }
                }
            }
        }
    }

    /**
     * After the no-argument constructor, list is unassigned and reading it here throws.
     */
    fun isTrivial(): Boolean = list.isEmpty() || (list.size == 1 && list[0].isEmptyScheme)
}
