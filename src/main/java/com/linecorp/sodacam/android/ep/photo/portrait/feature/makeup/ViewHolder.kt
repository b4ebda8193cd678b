/*
 * Binds one makeup category row. It shows the row's localized name, styles it bold in full gray
 * when selected or regular in half-opacity gray otherwise, and forwards taps with the row's makeup
 * to the optional listener. Call bind again whenever the holder is reused.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.makeup.MakeupItemClickListener
import com.linecorp.sodacam.android.beauty.makeup.MakeupListItem
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.soda.android.R
import unnamed.AppResources
import unnamed.ResourceUtils

class ViewHolder(itemView: View, private val clickListener: MakeupItemClickListener?) : RecyclerView.ViewHolder(itemView) {

    /**
     * The listener is read from the holder that is passed in. When it is null, a tap does nothing.
     */
    private fun handleItemClick(holder: ViewHolder, item: MakeupListItem, @Suppress("UNUSED_PARAMETER") itemView: View) {
        holder.clickListener?.onItemClick(item.makeup)
    }

    fun bind(beautyResourceHelper: BeautyResources, item: MakeupListItem) {
        val category: TextView = itemView.findViewById(R.id.edit_makeup_cateogry_text)!!
        itemView.run {
            // A new listener is set on every bind and captures the current item, so a recycled row
            // reports the item it was last bound to.
            setOnClickListener {
                handleItemClick(this@ViewHolder, item, it)
            }
        }
        category.text = ResourceUtils.getString(beautyResourceHelper.getMakeupStringId(item.makeup))
        // Typeface and color are both set in either branch, so the bold style of a previously
        // bound selected item cannot carry over.
        category.typeface = if (item.isSelected) {
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.DEFAULT
        }
        category.setTextColor(
            if (item.isSelected) {
                AppResources.getColor(R.color.gray70)
            } else {
                AppResources.getColor(R.color.gray70_opacity50)
            }
        )
    }
}
