/*
 * Immutable record of a proportion item, its long-leg mode and a float value; toString labels it
 * EPProportionsStack instead of the class name.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportionsLongLegMode

data class ProportionStack(
    val item: EPProportions,
    val legMode: EPProportionsLongLegMode,
    val value: Float
) {
    override fun toString(): String =
        "EPProportionsStack(item=$item, legMode=$legMode, value=$value)"
}
