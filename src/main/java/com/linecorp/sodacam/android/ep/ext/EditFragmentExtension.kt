/*
 * Attaches edit-screen helpers to fragments: host lookup through the fragment tree, and lazily
 * built UI handlers for loading, preview touch guides, tooltips and unlock state. The lazy
 * builders hand a creation block to EditUiHandlerLazy together with a lifecycle-owner producer,
 * and views are fetched through lambdas only when that block runs. epUnlockHandler wires an
 * UnlockHandler to purchase state by starting lifecycle-bound coroutines that wait on readyFlow
 * before touching the UI. lazyUnlockHandlerByFeature builds on epUnlockHandler so that each
 * feature in a map gets its own handler.
 */
package com.linecorp.sodacam.android.ep.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.EditUiHandlerLazy
import com.linecorp.sodacam.android.ep.common.loading.EditLoading
import com.linecorp.sodacam.android.ep.common.loading.EditLoadingUiHandler
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip
import com.linecorp.sodacam.android.ep.common.touchprevent.EditTouchPreventView
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment
import com.linecorp.sodacam.android.ep.photo.EPPageFragment
import com.linecorp.sodacam.android.infra.preference.AppUnlockPreference
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.san.unlock.EditFreeCount
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import com.linecorp.sodacam.android.ep.model.defaultFeatureMap
import com.linecorp.sodacam.android.san.unlock.freeCountFlow
import com.linecorp.sodacam.android.san.unlock.unlockStateFlow
import com.fendezo.common.san.feature.unlock.handler.UnlockHandler
import com.fendezo.common.san.feature.unlock.model.UnlockStatus
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launchWithLifecycle
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asFlow
import unnamed.AppContainerHolder
import unnamed.BrushTouchHandler
import unnamed.MediaProvider as EditActivityHost
import com.linecorp.sodacam.android.ep.model.EPFeature as EditFeature
import unnamed.EditPreviewListener
import unnamed.FeatureController
import unnamed.EditFeature as FeatureFragmentHost
import unnamed.FeatureHandlerProvider
import kotlin.Lazy as LazyValue
import unnamed.DefaultTouchGuideListener as NoopGuideListener
import unnamed.TooltipOwnerProvider
import unnamed.TooltipTextProvider
import unnamed.lazyUnlockHandler
import java.lang.ref.WeakReference

/**
 * Returns a LazyValue whose FeatureHandlerProvider looks up per-feature unlock handlers; for
 * example, a feature missing from the map gets null, while a mapped feature gets epUnlockHandler
 * at its mapped position.
 */
fun EPFeatureFragment.lazyUnlockHandlerByFeature(
    featureToVipPositionMap: Map<EditFeature, SodaVipPosition> = SodaVipPosition.defaultFeatureMap(),
): LazyValue<FeatureHandlerProvider> {
    val fragment = this
    return object : LazyValue<FeatureHandlerProvider> {

        /**
         * Stays null until value is first read, which is also what isInitialized reports.
         */
        private var cachedLazy: FeatureHandlerProvider? = null

        // Only features present in the map get an unlock handler.
        private fun handlerForFeature(
            feature: EditFeature
        ): LazyValue<UnlockHandler>? = if (featureToVipPositionMap.containsKey(feature)) {
            // Both flags are false, so these handlers clear the free count and hide the purchase
            // title instead of observing purchase state.
            fragment.epUnlockHandler(
                featureToVipPositionMap.getValue(feature), feature, setFreeCount = false, setTitle = false
            )
        } else null

        /**
         * The first read builds the provider and caches it, so every later read returns that same
         * instance.
         */
        override val value: FeatureHandlerProvider get() = cachedLazy
            ?: FeatureHandlerProvider(::handlerForFeature).also { cachedLazy = it }

        override fun isInitialized(): Boolean = cachedLazy != null
    }
}

// Walks up the parent fragments, then falls back to the hosting activity.
fun Fragment.requireFeatureHost(): FeatureFragmentHost {
    // The search starts at this fragment, so a fragment that implements the host itself is
    // returned.
    var parent: Fragment? = this
    while (parent != null) {
        if (parent is FeatureFragmentHost) {
            return parent
        }
        parent = parent.parentFragment
    }
    // The activity is checked only after every ancestor fragment has failed the check.
    requireActivity().run {
        when {
            this is FeatureFragmentHost -> return this
        }
    }
    // The message names the interface no fragment or activity implemented.
    throw RuntimeException(
        "${FeatureFragmentHost::class.simpleName} 를 구현한 fragment 가 존재하지 않습니다"
    )
}

/**
 * Uses the same search order as requireFeatureHost, but for EditActivityHost: the nearest ancestor
 * fragment wins over the activity.
 */
fun Fragment.requireEditHost(): EditActivityHost {
    var parent: Fragment? = this as Fragment?
    var editHost: EditActivityHost? = null
    while (parent != null) {
        if (parent is EditActivityHost) {
            editHost = parent
            break
        }
        parent = parent.parentFragment
    }
    if (editHost == null) {
        requireActivity().run {
            when {
                this is EditActivityHost -> {
                    return this
                }
            }
        }
    }
    // editHost is non-null here only when the loop found it, because a matching activity has
    // already returned above.
    return editHost ?: throw RuntimeException(
        "${EditActivityHost::class.simpleName} 를 구현한 fragment 가 존재하지 않습니다"
    )
}

/**
 * The view getters are called inside the builder block, so views are read only when that block
 * runs; by default the owner is viewLifecycleOwner.
 */
fun Fragment.lazyEditLoadingUiHandler(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    getTouchPreventView: () -> EditTouchPreventView,
    getEditLoading: () -> EditLoading?,
): LazyValue<EditLoadingUiHandler> = EditUiHandlerLazy(ownerProducer) {
    EditLoadingUiHandler(
        ownerProducer(),
        getTouchPreventView(),
        getEditLoading(),
    )
}

/**
 * Uses the page host's touch-prevent view, so callers supply only the loading view.
 */
fun EPPageFragment.lazyPageEditLoadingUiHandler(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    getEditLoading: () -> EditLoading?,
): LazyValue<EditLoadingUiHandler> = lazyEditLoadingUiHandler(
    ownerProducer = ownerProducer,
    getTouchPreventView = { previewProvider.touchPreventView },
    getEditLoading = getEditLoading,
)

/**
 * renderMode is read from the fragment when the handler is built, and setupGuideUiHandler runs on
 * the new handler before it is returned.
 */
fun EPFeatureFragment.lazyPreviewGuideUiHandler(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    getPreviewGuideView: () -> EditPreviewTouchGuideView,
    listener: EditPreviewListener = NoopGuideListener(),
    setupGuideUiHandler: BrushTouchHandler.() -> Unit = {},
): LazyValue<BrushTouchHandler> = EditUiHandlerLazy(ownerProducer) {
    BrushTouchHandler(
        getPreviewGuideView(),
        renderMode,
        listener,
    ).apply(setupGuideUiHandler)
}

fun Fragment.lazyTooltipUiHandler(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    getTextTooltip: () -> EditTextTooltip? = { null },
    textProvider: TooltipTextProvider? = null,
    ownerProvider: TooltipOwnerProvider? = null,
    setUpHandler: FeatureController.() -> Unit = {},
): LazyValue<FeatureController> = EditUiHandlerLazy(ownerProducer) {
    // isStateSaved is passed as a lambda so each check sees the current state, and the activity is
    // held through a WeakReference; the tooltip is null unless a getter is given.
    FeatureController(
        { isStateSaved },
        WeakReference(activity),
        childFragmentManager,
        getTextTooltip(),
        textProvider,
        ownerProvider,
    ).apply(setUpHandler)
}

/**
 * The makeup screen's form: getTooltipView gives the tooltip view, and cancelFeature runs with the
 * handler when the screen's feature is cancelled (its view stops).
 */
fun Fragment.lazyTooltipUiHandler(
    getTooltipView: () -> EditTextTooltip?,
    cancelFeature: (FeatureController) -> Unit,
): LazyValue<FeatureController> = lazyTooltipUiHandler(getTextTooltip = getTooltipView) { onCancelFeature = cancelFeature }

/**
 * The tooltip handler of an edit screen that shows its messages in the tooltip view
 * tooltipProvider gives; onCreated runs on the handler once it is built.
 */
fun Fragment.editTooltip(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    tooltipProvider: () -> EditTextTooltip?,
    onCreated: (FeatureController) -> Unit = {},
): LazyValue<FeatureController> = lazyTooltipUiHandler(ownerProducer, tooltipProvider) { onCreated(this) }

/**
 * The setup block starts up to three coroutines tied to the fragment's lifecycle: free count,
 * purchase title and, for two-depth fragments only, unlock content.
 */
fun EPFeatureFragment.epUnlockHandler(
    unlockPosition: SodaVipPosition,
    feature: EditFeature,
    setFreeCount: Boolean = true,
    setTitle: Boolean = true,
    disableFreeUseMode: Boolean = false,
): LazyValue<UnlockHandler> {
    val fragment = this
    return lazyUnlockHandler(
        fragment,
        unlockPosition,
        { PriceFormatter.isPurchaseBase() },
        { unlockContent, onUnlocked -> },
        { instance ->
            // Keeps the free-use count in sync with the purchase state once the feature is ready.
            fragment.launchWithLifecycle {
                if (setFreeCount) {
                    val freeCountFlow = instance.freeCountFlow()
                    val showPurchaseWithHiddenFreeCountFlow =
                        PriceFormatter.observePurchaseBase().startWith(PriceFormatter.isPurchaseBase()).asFlow()
                    freeCountFlow.combine(showPurchaseWithHiddenFreeCountFlow) { freeCount, isPurchaseBase ->
                        freeCount to isPurchaseBase
                    }.collect { (freeCount, isPurchaseBase) ->
                        getReadyFlow().first { ready -> ready }
                        // Purchase base hides the count; for example, freeCount 3 with
                        // isPurchaseBase true still shows none.
                        if (isPurchaseBase) {
                            updateFreeCount(EditFreeCount.none())
                        } else {
                            updateFreeCount(
                                freeCount,
                                AppContainerHolder.unlockContentRepository().getUnlockContent(unlockPosition)
                            )
                        }
                    }
                } else {
                    // This clear happens immediately, without waiting on readyFlow.
                    updateFreeCount(EditFreeCount.none())
                }
            }

            fragment.launchWithLifecycle {
                getReadyFlow().first { it }
                if (setTitle.not()) {
                    setPurchaseTitleVisible(false)
                } else {
                    // The title is visible only when the unlock status is true and the app is not
                    // purchase base; for example, true and false give visible, while true and true
                    // give hidden.
                    instance.unlockStateFlow().combine(
                        PriceFormatter.observePurchaseBase().startWith(PriceFormatter.isPurchaseBase())
                            .asFlow()
                    ) { unlockStatus, isPurchaseBase ->
                        unlockStatus && isPurchaseBase.not()
                    }.collect {
                        setPurchaseTitleVisible(it)
                    }
                }
            }

            if (fragment is EPTwoDepthFragment) {
                fragment.launchWithLifecycle {
                    getReadyFlow().first { it }
                    AppContainerHolder.unlockContentRepository().getUnlockContent(unlockPosition).let {
                        // Content is set only while the instance is active, but the popup check
                        // below runs either way.
                        if (instance.isActive()) {
                            setUnlockContent(it)
                        }

                        // The popup needs locked or unlock-required content, a preference that
                        // allows it for this position, and a non-purchase-base state.
                        if ((it.unlockStatus() == UnlockStatus.LOCKED || it.requiresUnlock()) &&
                            AppUnlockPreference.shouldShowUnlockPopup(unlockPosition) &&
                            PriceFormatter.isPurchaseBase().not()) {
                            showUnlockPopup(unlockPosition, it)
                        }
                    }
                }
            }
        },
        { updateFreeCount(EditFreeCount.none()) },
        disableFreeUseMode,
    )
}
