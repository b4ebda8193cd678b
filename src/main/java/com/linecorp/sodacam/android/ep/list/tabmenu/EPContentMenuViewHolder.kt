/*
 * Binds one content menu tab. On each bind it sets the title and sends clicks through the shared
 * throttled dispatcher to the listener. Once the holder's lifecycle is attached, it tells the
 * listener and collects the mark and selection flows in the holder scope, showing or hiding the
 * new mark and bolding the selected title.
 */
package com.linecorp.sodacam.android.ep.list.tabmenu

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.model.EPContentMenu
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditTabMenuBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.EPContentMenuListener
import unnamed.ThrottleRegistry
import unnamed.ViewUtils2

class EPContentMenuViewHolder(
    parent: ViewGroup,
    private val clickPreventor: ThrottleRegistry.ThrottledDispatcher,
    private val listener: EPContentMenuListener,
    private val binding: ItemEditTabMenuBinding = run {
        val inflater = LayoutInflater.from(parent.context)
        ItemEditTabMenuBinding.inflate(
            inflater,
            parent,
            false
        )
    }
) : LifecycleViewHolder<EPContentMenu>(binding.root) {

    override fun bind(item: EPContentMenu) {
        super.bind(item)

        binding.textTitle.text = item.title

        // Set again on every bind so the closure holds the item currently bound, not one from a
        // recycled earlier use.
        ViewUtils2.setClickListener(binding.root) { view ->
            clickPreventor.enqueue { onItemClick(item, view) }
        }
    }

    private fun onItemClick(
        item: EPContentMenu,
        view: View
    ) {
        // The position is read when the click runs, so it reflects any moves since the bind.
        listener.onItemClick(item, absoluteAdapterPosition)
    }

    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: EPContentMenu
    ) {
        listener.onBind(
            holderScope = holderScope,
            root = binding.root,
            item = item,
            bindingAdapterPosition = absoluteAdapterPosition,
        )

        listener.markFlow(item).collectWithValue(holderScope, lifecycleOwner, value = false) { visible, _ ->
            binding.newMark.visibility = if (visible as Boolean) View.VISIBLE else View.GONE
        }

        listener.selectedFlow(item).collectWithFunction(holderScope, lifecycleOwner) { selected ->
            val isSelected = selected as Boolean
            binding.textTitle.apply {
                this.isSelected = isSelected
                // Both branches assign a typeface, so a recycled holder never keeps bold from a
                // previous item.
                this.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
    }
}
