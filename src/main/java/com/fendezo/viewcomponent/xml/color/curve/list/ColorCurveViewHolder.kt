/*
 * Shows one curve colour type as a circle button: the WHITE type gets a bitmap icon and every
 * other type gets a swatch of its own colour. Tapping the item passes the item, the clicked view
 * and the adapter position to the listener. While the holder's lifecycle is attached, the button's
 * selected state follows the listener's flow for that item. That collection is launched in the
 * holder scope.
 */
package com.fendezo.viewcomponent.xml.color.curve.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.button.circle.CircleButtonItem
import com.fendezo.viewcomponent.xml.color.curve.CurveColorType
import com.fendezo.viewcomponent.xml.databinding.ItemSnowColorCurveBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import unnamed.ColorCurveListener

internal class ColorCurveViewHolder(
    parent: ViewGroup,
    private val listener: ColorCurveListener,
    private val binding: ItemSnowColorCurveBinding =
        ItemSnowColorCurveBinding.inflate(LayoutInflater.from(parent.context), parent, false),
) : LifecycleViewHolder<CurveColorType>(binding.root) {

    override fun bind(item: CurveColorType) {
        super.bind(item)

        // WHITE shows an icon rather than a plain swatch, since a white swatch would carry little
        // meaning on its own.
        this.binding.button.setItem(if (item == CurveColorType.WHITE) {
            CircleButtonItem.BitmapItem(resId = R.drawable.icon_snow_curve_rgb)
        } else {
            CircleButtonItem.ColorItem(item.color)
        })

        // The click listener is replaced on every bind, so a recycled holder always reports the
        // item it currently shows.
        binding.root.setOnClickListener {
            onItemClick(item, it)
        }
    }

    override fun onLifecycleAttached(holderScope: CoroutineScope, lifecycleOwner: LifecycleOwner, item: CurveColorType) {
        // Reflect the selection state of this item on the button
        listener.selectedFlow(item)
            .onEach { selected ->
                binding.button.isSelected = selected
            }
            .launchIn(holderScope)
    }

    private fun onItemClick(item: CurveColorType, view: View) {
        // The position is read when the tap happens, not when the item is bound, so it reflects
        // any moves since binding.
        listener.onColorCurveItemSelected(
            type = item,
            view = view,
            position = adapterPosition,
        )
    }

}
