/*
 * Binds one option row by painting its background for the selection state and showing the option's
 * display name.
 */
package com.linecorp.sodacam.android.setting

import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.sodacam.databinding.SettingsLanguageItemViewBinding
import com.fendezo.soda.android.R
import unnamed.ResourceUtils

internal class SettingOptionViewHolder(private val binding: SettingsLanguageItemViewBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(option: Any?, selected: Boolean) {
        binding.root.setBackgroundColor(ResourceUtils.getColor(if (selected) R.color.point2 else R.color.white))

        // Only DebugLanguage and DebugRegion options set the text; an option of any other type
        // leaves whatever text the row already had.
        when(option) {
            is DebugLanguage -> binding.textView.text = option.displayName
            is DebugRegion -> binding.textView.text = option.displayName
        }
    }
}
