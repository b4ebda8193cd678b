package unnamed

import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent

/**
 * One makeup's selection in the older photo editor's makeup panel: the chosen content, the last
 * sub content, whether it is flipped and its power (EditMakeUpBottomView.buildMakeupSelections).
 */
data class MakeupSelection(
    val makeup: Makeup,
    val content: Content,
    val subContent: SubContent?,
    val isFlipped: Boolean,
    val power: Float
)
