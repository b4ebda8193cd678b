/*
 * Immutable value grouping a makeup with its content, style content, sub-content, horizontal flip
 * flag and power level.
 */
package unnamed

import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent

data class MakeupInfo(
        val makeup: Makeup,
        val content: Content,
        val contentStyle: Content,
        val subContent: SubContent,
        val flipsHorizontal: Boolean,
        val power: Float,
)
