/*
 * Pairs each slot native ad template with a visual key, a layout resource, a RecyclerView view
 * type and a function that picks an aspect-ratio case from the parent view and the resolved ad.
 * Either parse overload finds a template, and createViewHolder inflates that template's layout
 * into an AsyncNativeAdViewStub and wraps the stub in a SlotViewHolder.
 */
package com.naver.gfpsdk.internal.mediation.nda.nativead.template.slot

import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.naver.gfpsdk.internal.mediation.nda.AsyncNativeAdViewStub
import com.naver.gfpsdk.internal.mediation.nda.nativead.template.NativeTemplate
import com.naver.gfpsdk.internal.mediation.nda.nativead.template.nativesimple.smartchannel.SmartChannelFlickingView
import com.naver.gfpsdk.internal.mediation.nda.nativead.template.slot.navertoday.NaverTodayView
import com.naver.gfpsdk.internal.mediation.nda.raw.ResolvedAdForTemplate
import com.naver.gfpsdk.internal.mediation.nda.slots.recyclerview.SlotViewHolder
import com.naver.gfpsdk.mediation.nda.R

internal enum class SlotNativeTemplate(
    override val visualKey: String,
    @LayoutRes override val layoutId: Int,
    val viewType: Int,
    val getAspectRatioCase: (ViewGroup, ResolvedAdForTemplate) -> SlotNativeTemplateView.AspectRatioCase?,
    val isDynamicAspectRatioCase: Boolean = false
) : NativeTemplate {
    SHOPPING_NDA("1", R.layout.gfp__ad__shopping_nda_view_container, 1, ShoppingNdaView.Companion::getAspectRatioCase),
    SHOPPING_SEARCH(
        "2",
        R.layout.gfp__ad__shopping_search_view_container,
        2,
        ShoppingSearchView.Companion::getAspectRatioCase
    ),
    SHOPPING_1PLUS3(
        "3",
        R.layout.gfp__ad__shopping_1plus3_view_container,
        3,
        Shopping1Plus3View.Companion::getAspectRatioCase
    ),
    NAVER_TODAY("4", R.layout.gfp__ad__naver_today_view_container, 4, NaverTodayView.Companion::getAspectRatioCase,
        isDynamicAspectRatioCase = true),
    SMART_CHANNEL_FLICKING(
        "5",
        R.layout.gfp__ad__smart_channel_flicking_view_container,
        5,
        SmartChannelFlickingView.Companion::getAspectRatioCase,
        isDynamicAspectRatioCase = true
    ),
    SHOPPING_1_PLUS_N("6", R.layout.gfp__ad__shopping_1plusn_view_container, 6, Shopping1PlusNView.Companion::getAspectRatioCase);

    /**
     * Each call builds a new stub bound to the parent's context.
     */
    internal fun createViewHolder(parent: ViewGroup): SlotViewHolder {
        return AsyncNativeAdViewStub(parent.context).apply {
            inflate(layoutId, isDynamicAspectRatioCase)
        }.run(::SlotViewHolder)
    }

    companion object {
        @JvmStatic
        fun parse(viewType: Int): SlotNativeTemplate? {
            // Linear search over all entries; an unmatched view type, such as 0 or 7, returns
            // null.
            return values().find { it.viewType == viewType }
        }

        @JvmStatic
        fun parse(visualKey: String): SlotNativeTemplate? {
            // Matches the exact key string, so "4" gives NAVER_TODAY and any unlisted key returns
            // null.
            return values().find { it.visualKey == visualKey }
        }
    }
}
