/*
 * All six fields are fixed at construction, so every placement pass reuses the same measured
 * placeables, arrangement and state; only the placement scope changes from one call to the next.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.`WideNavigationRailKt$WideNavigationRailLayout$1$2`
import androidx.compose.runtime.State
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import kotlin.jvm.internal.Ref

/**
 * Placement block of the navigation rail layout: hands the captured layout values
 * and the placement scope to the rail layout's placement code.
 */
class RailLayoutPlacement(
    @JvmField val dimension: Int,
    @JvmField val measureScope: MeasureScope,
    @JvmField val placeableRef: Ref.ObjectRef<*>,
    @JvmField val placeables: List<*>,
    @JvmField val verticalArrangement: Arrangement.Vertical,
    @JvmField val stateValue: State<*>
) : Function1<Any?, Any?> {

    /**
     * The argument must be a Placeable.PlacementScope, otherwise the cast throws
     * ClassCastException; the placement routine's return value is passed back unchanged.
     */
    override fun invoke(placementScope: Any?): Any? {
        return `WideNavigationRailKt$WideNavigationRailLayout$1$2`.a(
            dimension, measureScope, placeableRef, placeables, verticalArrangement, stateValue,
            placementScope as Placeable.PlacementScope
        )
    }
}
