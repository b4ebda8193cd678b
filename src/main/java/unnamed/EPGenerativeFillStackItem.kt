/*
 * Pairs a path and a ratio with one generative-fill item; equality compares all three.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model.EPGenerativeFillItem

data class EPGenerativeFillStackItem(
    val path: String,
    val item: EPGenerativeFillItem,
    val ratio: Float,
)
