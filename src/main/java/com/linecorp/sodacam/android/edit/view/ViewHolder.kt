/*
 * Binds one row of a makeup category list in a RecyclerView. bind colors the label by selection,
 * picks the label text and forwards clicks, with the row's makeup, to the optional listener.
 */
package com.linecorp.sodacam.android.edit.view

import android.view.View
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.makeup.MakeupItemClickListener
import com.linecorp.sodacam.android.beauty.makeup.MakeupListItem
import com.fendezo.common.beauty.domain.BeautyResources as BeautyDomainRepository
import com.fendezo.soda.android.R
import unnamed.ColorResolver
import unnamed.MakeupChecker
import unnamed.ResourceStrings

@StabilityInferred(parameters = 0)
class ViewHolder(itemView: View, private val listener: MakeupItemClickListener?)
  : RecyclerView.ViewHolder(itemView) {

  fun bind(beautyResourceHelper: BeautyDomainRepository, item: MakeupListItem) {
    val makeupCategoryTextView =
        itemView.findViewById<TextView>(R.id.edit_makeup_cateogry_text)!!

    // The click handler is set again on every bind, so a recycled holder reports the item it was
    // most recently bound to.
    itemView.setOnClickListener { view -> onItemClicked(this, item, view) }

    // Both branches set a color, so a recycled row never keeps the previous item's color.
    if (item.isSelected) {
      makeupCategoryTextView.setTextColor(ColorResolver.getColor(R.color.point))
    } else {
      makeupCategoryTextView.setTextColor(ColorResolver.getColor(R.color.soda_gray))
    }

    // Supported makeups take their label from a string resource, others use the helper's name.
    makeupCategoryTextView.text = if (MakeupChecker.isSupported(item.makeup)) {
      ResourceStrings.getString(beautyResourceHelper.getMakeupStringId(item.makeup))
    } else {
      beautyResourceHelper.getMakeupName(item.makeup)
    }
  }

  private fun onItemClicked(viewHolder: ViewHolder, item: MakeupListItem, view: View) {
    listener?.onItemClick(item.makeup)
  }
}
