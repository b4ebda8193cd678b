package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportionsLongLegMode

/**
 * The undo/redo entry of one finished slider drag on [item]: the value it was set to. The value
 * before the drag ([previousValue]) is undone by the engine's own stack.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun ProportionsValueCommand(
    item: EPProportions,
    previousValue: Float,
    value: Float,
    legMode: EPProportionsLongLegMode = EPProportionsLongLegMode.None
): ProportionStack = ProportionStack(item, legMode, value)
