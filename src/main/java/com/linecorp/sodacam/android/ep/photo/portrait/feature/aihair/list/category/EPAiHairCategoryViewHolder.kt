/*
 * Binds one category row: it sets the label and click handler on bind, then restyles the label
 * from the listener's selection state for this item while the holder's lifecycle is attached. A
 * click reports the item with its current adapter position. A selected row gets bold text in
 * gray70; an unselected one gets the regular typeface in gray70 at half opacity.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.list.category

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoAiHairCategoryBinding
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.AppResources
import unnamed.CategoryItem
import unnamed.CategoryItemListener
import unnamed.setOnClick as setOnClickAction

class EPAiHairCategoryViewHolder(
    parent: ViewGroup,
    private val listener: CategoryItemListener,
    private val binding: ItemEditPhotoAiHairCategoryBinding = ItemEditPhotoAiHairCategoryBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) : LifecycleViewHolder<CategoryItem>(binding.root) {

    fun bindItem(item: CategoryItem) {
        super.bind(item)

        binding.text.text = item.name

        binding.rootLayout.setOnClickAction { onItemClicked(item, it) }
    }

    private fun onItemClicked(item: CategoryItem, view: View) {
        // absoluteAdapterPosition is read at click time, not bind time, so it follows moves since
        // binding; it is RecyclerView.NO_POSITION (-1) if the holder is no longer in the adapter.
        listener.onCategoryClick(item, absoluteAdapterPosition)
    }

    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: CategoryItem
    ) {
        // Each emission is cast to Boolean, so a non-Boolean value from categoryState throws
        // ClassCastException.
        listener.categoryState(item).collectWithReceiver(
            holderScope,
            lifecycleOwner,
            value = false
        ) { isSelected ->
            isSelected as Boolean
            // Typeface and colour are both set on every emission, so a recycled holder does not
            // keep the previous item's style.
            binding.text.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            binding.text.setTextColor(
                AppResources.getColor(
                    if (isSelected) R.color.gray70 else R.color.gray70_opacity50
                )
            )
        }
    }
}
