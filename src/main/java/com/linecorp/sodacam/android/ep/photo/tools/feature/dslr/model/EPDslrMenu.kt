package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DiffUtil
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UiText

/**
 * The menus of the DSLR tool. Each has a scheme key, a label and icon for the menu row, the kind
 * of option row it shows (strength bar or slider) and the default value of that row (0 to 1).
 * None is "no menu selected" and is not listed.
 */
enum class EPDslrMenu(
    val keyName: String,
    val text: UiText,
    @param:DrawableRes val iconRes: Int,
    val option: EPDslrOption,
    val default: Float,
) {
    None("none", UiText.Empty, 0, EPDslrOption.None, 0f),
    Strength("strength", UiText.ResIdText(R.string.edit_skinfirm_strength), R.drawable.edit_tools_dslr, EPDslrOption.Strength, 0.5f),
    Focus("focus", UiText.DynamicString("Focus"), R.drawable.edit_tools_dslr, EPDslrOption.Slider, 0.5f),
    Depth("depth", UiText.DynamicString("Depth"), R.drawable.edit_tools_dslr, EPDslrOption.Slider, 0.5f),
    BlurEdges("blur_edges", UiText.DynamicString("Blur edges"), R.drawable.edit_tools_dslr, EPDslrOption.Slider, 0.5f),
    ;

    companion object {
        /** The menus shown in the list, in order; None is left out. */
        val list: List<EPDslrMenu> = entries.filter { it != None }

        /** Menus are constants, so a menu is the same item and the same content only as itself. */
        val diffCallback: DiffUtil.ItemCallback<EPDslrMenu> = object : DiffUtil.ItemCallback<EPDslrMenu>() {
            override fun areItemsTheSame(oldItem: EPDslrMenu, newItem: EPDslrMenu): Boolean = oldItem == newItem

            override fun areContentsTheSame(oldItem: EPDslrMenu, newItem: EPDslrMenu): Boolean = oldItem == newItem
        }

        fun diffCallback(): DiffUtil.ItemCallback<EPDslrMenu> = diffCallback
    }
}
