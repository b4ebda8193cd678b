/*
 * Implements Lazy for a SodaFloatingBanner: the first read of value runs the factory, caches the
 * banner, registers a reload callback with SanRegistry.floatingBannerContainer and attaches a
 * lifecycle observer. The observer prepares the banner and collects visibility on create,
 * refreshes on resume and pauses on pause. On destroy it releases the banner, clears the cache and
 * unregisters the callback, so a later read builds a new banner. Registration and the observer are
 * both skipped when checkIsUsable returns false.
 */
package com.linecorp.sodacam.android.san.floatingbanner

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import kotlinx.coroutines.flow.Flow
import kotlin.Lazy as LazyValue
import unnamed.SanRegistry

class SodaFloatingBannerLazy(
    private val ownerProducer: () -> LifecycleOwner,
    private val factoryProducer: () -> SodaFloatingBanner,
    private val visibleStateFlowProvider: () -> Flow<Boolean>? = { null },
    private val checkIsUsable: () -> Boolean = { true }
) : LazyValue<SodaFloatingBanner> {

    // Null before the first read and again after onDestroy.
    private var banner: SodaFloatingBanner? = null

    // Reloads the banner in the owner's scope when invoked
    private val provider: () -> Unit by lazy {
        {
            ownerProducer().launch {
                // Reading value here builds a new banner if onDestroy has already cleared the
                // cache.
                value.apply {
                    release()
                    load()
                    prepare()
                    refresh()
                }
            }
        }
    }

    override val value: SodaFloatingBanner
        get() {
            // The banner is cached before registering and adding the observer. addObserver replays
            // events up to the owner's current state, so a value read inside those callbacks gets
            // this instance instead of running the factory again.
            return banner ?: return factoryProducer().also {
                banner = it
                registerBanner()
                setUpLifecycleObserver()
            }
        }

    override fun isInitialized(): Boolean {
        return banner != null
    }

    private fun setUpLifecycleObserver() {
        if (!checkIsUsable()) return

        ownerProducer().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                owner.launch {
                    value.run {
                        prepare()
                        // collect suspends for the coroutine's lifetime and updates visibility on
                        // each emission; a null flow means no collection.
                        visibleStateFlowProvider()?.collect {
                            updateVisibleState(it)
                        }
                    }
                }
            }

            override fun onStart(owner: LifecycleOwner) = Unit

            override fun onResume(owner: LifecycleOwner) {
                owner.launch {
                    value.refresh()
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                owner.launch {
                    value.pause()
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                // Runs directly, not in a launched coroutine, and clears the cache before
                // unregistering the reload callback.
                value.release()
                banner = null
                SanRegistry.floatingBannerContainer.unregister(provider)
            }
        })
    }

    private fun registerBanner() {
        if (!checkIsUsable()) return

        SanRegistry.floatingBannerContainer.register(provider)
    }
}
