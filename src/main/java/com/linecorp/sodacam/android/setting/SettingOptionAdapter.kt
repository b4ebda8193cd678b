/*
 * Shows a list of setting options of one type in a RecyclerView, one inflated row per item, and
 * highlights the row whose item equals the stored selection.
 */
package com.linecorp.sodacam.android.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.sodacam.databinding.SettingsLanguageItemViewBinding

internal class SettingOptionAdapter<T : Any>(private val items: List<T>, private var selected: T?) : RecyclerView.Adapter<SettingOptionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingOptionViewHolder {
        val binding =
            SettingsLanguageItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SettingOptionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SettingOptionViewHolder, position: Int) {
        // Items cannot be null, so a null selection highlights no row.
        holder.bind(items[position], selected == items[position])
    }

    override fun getItemCount() = items.size

    /**
     * Only the stored value changes here; rows already shown keep their old highlight until the
     * adapter rebinds them.
     */
    fun setSelected(item: T?) {
        selected = item
    }

    fun getItem(position: Int): T = items[position]
}
