package com.linecorp.sodacam.android.san.floatingbanner

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.Flow

/**
 * The gallery's floating banner, built lazily for its lifecycle owner: the gallery-tab flow drives
 * its visibility, and it may show only while the media pager is visible. It starts hidden until the
 * flow says the tab is selected.
 */
fun createFloatingBanner(
    lifecycleOwnerProvider: () -> LifecycleOwner,
    position: String,
    activityProvider: () -> FragmentActivity,
    offsetBottomProvider: () -> Int,
    containerProvider: () -> ViewGroup?,
    isGalleryTabSelected: () -> Flow<Boolean>,
    isMediaPagerVisible: () -> Boolean
): Lazy<SodaFloatingBanner> = SodaFloatingBannerLazy(
    ownerProducer = lifecycleOwnerProvider,
    factoryProducer = {
        SodaFloatingBanner(
            position,
            activityProvider,
            offsetBottomProvider,
            containerProvider,
            checkIsUsable = { true },
            checkIsVisible = isMediaPagerVisible,
            defaultVisibleState = SodaFloatingBanner.VisibleState.GONE_REQUIRED
        )
    },
    visibleStateFlowProvider = isGalleryTabSelected
)

/**
 * The home/store screen's floating banner at the indicator channel's position, its visibility
 * driven by visibilityFlow (home shown, no splash, no child screen). It starts hidden.
 */
fun sodaFloatingBanner(
    lifecycleOwner: () -> LifecycleOwner,
    indicatorManagerChannelId: String,
    activity: () -> FragmentActivity,
    computeHeight: () -> Int,
    container: () -> ViewGroup?,
    visibilityFlow: () -> Flow<Boolean>
): Lazy<SodaFloatingBanner> = SodaFloatingBannerLazy(
    ownerProducer = lifecycleOwner,
    factoryProducer = {
        SodaFloatingBanner(
            indicatorManagerChannelId,
            activity,
            computeHeight,
            container,
            checkIsUsable = { true },
            checkIsVisible = { true },
            defaultVisibleState = SodaFloatingBanner.VisibleState.GONE_REQUIRED
        )
    },
    visibleStateFlowProvider = visibilityFlow
)
