/*
 * One category row. bindItem sets the title and a click handler that reports the item and its
 * adapter position to the listener. onLifecycleAttached collects the listener's selected flow for
 * the item in the holder scope, starting from false, and restyles the text: bold gray70 when
 * selected, regular half-opacity gray70 otherwise.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.list.category

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoAiHairCategoryBinding
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.AiFaceCategoryListener
import unnamed.AppResources
import unnamed.EPAiFaceCategory
import unnamed.setOnClick as setOnClickAction

class EPAiFaceCategoryViewHolder(
    parent: ViewGroup,
    private val listener: AiFaceCategoryListener,
    private val binding: ItemEditPhotoAiHairCategoryBinding = ItemEditPhotoAiHairCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false),
) : LifecycleViewHolder<EPAiFaceCategory>(binding.root) {

    fun bindItem(item: EPAiFaceCategory) {
        super.bind(item)

        binding.text.text = item.title
        binding.rootLayout.setOnClickAction { view -> onItemClicked(item, view) }
    }

    private fun onItemClicked(item: EPAiFaceCategory, view: View) {
        // absoluteAdapterPosition is read at click time, so it reflects the row's current place
        // and is NO_POSITION (-1) if the holder is no longer bound.
        listener.onItemClick(item, absoluteAdapterPosition)
    }

    override fun onLifecycleAttached(holderScope: CoroutineScope, lifecycleOwner: LifecycleOwner, item: EPAiFaceCategory) {
        listener.observeSelected(item).collectWithReceiver(holderScope, lifecycleOwner, value = false) { selected ->
            selected as Boolean
            binding.text.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            binding.text.setTextColor(if (selected) AppResources.getColor(R.color.gray70) else AppResources.getColor(R.color.gray70_opacity50))
        }
    }
}
