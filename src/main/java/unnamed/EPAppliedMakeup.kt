/*
 * Bundles one applied makeup with its content, style and sub-content, and derives the non-empty
 * key names of those three parts, either all of them or only the VIP-aware selection.
 */
package unnamed

import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent

data class EPAppliedMakeup(
    val makeup: Makeup,
    val content: Content,
    val contentStyle: Content,
    val subContent: SubContent
) {
    // 빈 key 값들은 반환되지 않는다.
    val keyNames: List<String>
        get() {
            return listOf(
                content.keyName,
                contentStyle.keyName,
                subContent.keyName
            )
                .filter { it.isNotEmpty() }
        }

    // 빈 key 값들은 반환되지 않는다.
    val vipAwareKeyNames:List<String>
    get(){
        // Each key goes through MapUtils2.select with its isVipOnly flag and an empty fallback, so
        // the filter drops whatever the select leaves empty.
        return listOf(
            MapUtils2.select(content.isVipOnly,content.keyName,"") ,
            MapUtils2.select(contentStyle.isVipOnly,contentStyle.keyName,""),
            MapUtils2.select(subContent.isVipOnly,subContent.keyName,"")
        )
            .filter { it.isNotEmpty() }
    }
}
