/*
 * Pairs the style item to select with whether its name is shown.
 */
package unnamed

import com.linecorp.sodacam.android.style.model.StyleItem

data class StyleSelection(val style: StyleItem, val isShowStyleName: Boolean)
