/*
 * Decides whether a makeup item is kept for a given content. ACCEPT_ALL keeps every makeup,
 * whatever the content.
 */
package unnamed

import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup

fun interface MakeupFilter {
    fun matches(makeup: Makeup, content: Content): Boolean

    companion object {
        @JvmField
        val ACCEPT_ALL: MakeupFilter = object : MakeupFilter {
            override fun matches(makeup: Makeup, content: Content): Boolean = true
        }
    }
}
