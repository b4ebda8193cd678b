/*
 * Drives a gallery banner ad for one lifecycle: it passes load results from a GalleryBannerLoader
 * to an AdEventListener and keeps a canShow flag that gates new loads. refresh turns loading back
 * on and, on the container's next UI pass, notifies the listener, refreshes the loader and loads
 * again. A load error or a closed ad clears canShow, so retryLoad does nothing until enable or
 * refresh is called. The handler registers itself as an observer when it is built and refreshes
 * the loader on ON_DESTROY.
 */
package com.linecorp.sodacam.android.ad.gallery

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.AdEventListener
import io.reactivex.disposables.CompositeDisposable as c82

class GalleryBannerHandler(
    private val lifecycleOwner: Lifecycle,
    val container: ViewGroup,
    val loader: GalleryBannerLoader,
    val listener: AdEventListener
) : LifecycleEventObserver {

    private val tag = "GalleryBannerHandler"
    /**
     * loadBanner checks this flag; enable and onAdReady set it to true, and onAdError and
     * onAdClosed set it to false.
     */
    private var canShow: Boolean = true
    private val pendingTasks = c82()
    /**
     * Set to true once an ad reports closed; nothing in this class sets it back to false.
     */
    var isAdShown = false

    init {
        // Because registration happens at construction, every instance, including those made by
        // create, receives ON_DESTROY and calls release.
        lifecycleOwner.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
            }

            Lifecycle.Event.ON_START -> {
            }

            Lifecycle.Event.ON_RESUME -> {
            }

            Lifecycle.Event.ON_PAUSE -> {
            }

            Lifecycle.Event.ON_STOP -> {
            }

            Lifecycle.Event.ON_DESTROY -> {
                release()
            }

            Lifecycle.Event.ON_ANY -> {
            }
        }
    }

    fun refresh() {
        enable()
        // enable runs first so that the loadBanner call reached through onRefreshed is not skipped
        // because canShow is false.
        container.post {
            onRefreshed()
        }
    }

    fun retryLoad() {
        loadBanner()
    }

    fun enable() {
        canShow = true
    }

    private fun loadBanner() {
        if (canShow) {
            loader.load(listener.activity, container, object : GalleryBannerLoader.AdListener {
                override fun onAdImpression() {
                }

                override fun onAdReady() {
                    canShow = true
                    container.post {
                        listener.onBannerClick()
                    }
                }

                override fun onAdError(error: String) {
                    canShow = false
                }

                override fun onAdClosed() {
                    canShow = false
                    isAdShown = true
                    // The height is read on a later UI pass; if it is still 0 after the delayed
                    // retry, 0 is passed on.
                    container.post {
                        // The container may not be laid out yet; retry once after a short delay.
                        if (container.height < 1) {
                            container.postDelayed({
                                listener.onAdEvent(container.height)
                            }, 200)
                        } else {
                            listener.onAdEvent(container.height)
                        }
                    }
                }

                override fun onAdMuted() {
                    container.post {
                        listener.onAdClosed()
                        loader.refresh()
                    }
                }
            })
        }
    }

    private fun onRefreshed() {
        listener.onAdClosed()
        loader.refresh()
        retryLoad()
    }

    private fun release() {
        loader.refresh()
        pendingTasks.clear()
    }

    companion object {
        fun create(
            lifecycleOwner: Lifecycle,
            container: ViewGroup,
            loader: Any,
            listener: AdEventListener
        ): GalleryBannerHandler? {
            when {
                // Any loader object that is not a GalleryBannerLoader gives null instead of a
                // handler.
                GalleryBannerLoader.matcher.isLoader(loader) -> return GalleryBannerHandler(
                    lifecycleOwner,
                    container,
                    loader as GalleryBannerLoader,
                    listener
                )
            }
            return null
        }
    }
}
