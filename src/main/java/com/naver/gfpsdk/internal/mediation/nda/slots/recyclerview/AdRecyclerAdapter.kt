/*
 * Shows a list of resolved template ads as slots in a RecyclerView laid out by a SpanSlotGrid.
 * Each item's template supplies its view type, and that view type picks the view holder to create.
 * Binding first sizes the item view from the grid's expected sizes. Once the holder's content is
 * inflated, binding resolves a native ad, wires its event and error listeners to the callback, and
 * renders it into that content. Item ids and list diffing both rest on plain equality of the
 * resolved items.
 */
package com.naver.gfpsdk.internal.mediation.nda.slots.recyclerview

import android.util.SizeF
import android.view.ViewGroup
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.naver.ads.util.ClickHandler
import com.naver.ads.util.Validate
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpErrorType
import com.naver.gfpsdk.GfpNativeAdOptions
import com.naver.gfpsdk.internal.mediation.nda.AdRenderer
import com.naver.gfpsdk.internal.mediation.nda.nativead.NativeNormalAd
import com.naver.gfpsdk.internal.provider.nativead.NativeNormalAdRenderingOptions
import com.naver.gfpsdk.internal.mediation.nda.nativead.template.slot.SlotNativeTemplate
import com.naver.gfpsdk.internal.mediation.nda.raw.ResolvedAdForTemplate
import com.naver.gfpsdk.internal.mediation.nda.slots.SpanSlotGrid

internal class AdRecyclerAdapter(
    private val clickHandler: ClickHandler,
    private val nativeAdOptions: GfpNativeAdOptions,
    private val slotGrid: SpanSlotGrid,
    private val callback: AdRenderer.Callback,
) : ListAdapter<ResolvedAdForTemplate, SlotViewHolder>(ResolvedAdForTemplateDiffCallback) {

    companion object {
        /**
         * Returned by getItemId when no equal item is found. NO_ID is negative, and getItemId
         * relies on that to tell it apart from a list index.
         */
        private const val DEF_ID = RecyclerView.NO_ID
    }

    override fun onBindViewHolder(holder: SlotViewHolder, position: Int) {
        // Read before inflation so the template view is bound with the largest base height the
        // grid reports for this position.
        val baseHeight = slotGrid.getLargestBaseHeight(position)
        // When the grid has expected sizes, the item view takes the size at this position,
        // truncated to whole pixels. Without them, the layout params are left as inflated.
        slotGrid.expectedSizeItems?.let { expectedSizeItems ->
            val (width, height) = expectedSizeItems[position]
            with(holder.itemView.layoutParams) {
                this.width = width.toInt()
                this.height = height.toInt()
            }
        }

        // Binding waits for the holder's inflation. Any exception thrown inside the block is
        // reported to the callback as a native rendering error instead of propagating.
        holder.onInflated { viewHolder, contentView ->
            runCatching {
                val resolvedAdData = getItem(position)
                val adContentLayout = Validate.checkNotNull(contentView)
                val slotNativeTemplateView = Validate.checkNotNull(viewHolder.slotNativeTemplateView)

                val nativeNormalAd = NativeNormalAd.resolve(resolvedAdData, nativeAdOptions)
                nativeNormalAd.setAdEventListener(callback)
                nativeNormalAd.setAdErrorListener(callback)

                slotNativeTemplateView.bind(adContentLayout, resolvedAdData, nativeAdOptions, baseHeight)

                // The clickable views collected by the bound layout are handed to rendering
                // together with the click handler.
                val contentElementCollector = adContentLayout.clickableViews
                val binders = NativeNormalAdRenderingOptions(
                    clickHandler,
                    contentElementCollector,
                    adContentLayout,
                    nativeAdOptions,
                )
                nativeNormalAd.render(adContentLayout.context, binders)
            }.onFailure {
                callback.onAdError(
                    GfpError.invoke(
                        GfpErrorType.NATIVE_RENDERING_ERROR,
                        "GFP_FAILED_TO_BIND_SLOT_VIEW",
                        "Failed to bind SlotViewHolder"
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotViewHolder {
        // The view type is the one getItemViewType took from an item's template. A null parse
        // result is rejected by the null check.
        return Validate.checkNotNull(SlotNativeTemplate.parse(viewType)).createViewHolder(parent)
    }

    // The index of the first equal item in the current list, or DEF_ID if there is none
    override fun getItemId(position: Int): Long {
        val targetId = getItem(position)
        // Scans the whole list on each call. Non-matching entries map to DEF_ID and are dropped by
        // the non-negative filter.
        val id = currentList
            .mapIndexed { index, any ->
                if (any == targetId) index.toLong() else DEF_ID
            }.firstOrNull {
                it >= 0
            }
        return id ?: DEF_ID
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).slotNativeTemplate.viewType
    }

    /**
     * Identity and contents both use equality, so an item whose data changed is seen as a removal
     * plus an insertion, not an in-place update.
     */
    object ResolvedAdForTemplateDiffCallback : DiffUtil.ItemCallback<ResolvedAdForTemplate>() {
        override fun areItemsTheSame(oldItem: ResolvedAdForTemplate, newItem: ResolvedAdForTemplate): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ResolvedAdForTemplate, newItem: ResolvedAdForTemplate): Boolean {
            return oldItem == newItem
        }
    }
}
