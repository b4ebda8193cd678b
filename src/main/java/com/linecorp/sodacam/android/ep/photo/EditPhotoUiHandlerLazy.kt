/*
 * Creates the handler from factoryProducer on the first read of value and only then binds it to
 * the owner's lifecycle. Start and stop are forwarded to the handler, destroy releases and clears
 * it, and non-empty preview rects from the edit view are passed to updatePreviewRect.
 */
package com.linecorp.sodacam.android.ep.photo

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.filter
import unnamed.EditPhotoUiHandler
import kotlin.Lazy as LazyValue

class EditPhotoUiHandlerLazy<T : EditPhotoUiHandler>(
    private val ownerProducer: () -> LifecycleOwner,
    private val previewProviderProducer: () -> PhotoEditView,
    private val factoryProducer: () -> T
) : LazyValue<T> {
    /**
     * Null until first access, and null again after onDestroy.
     */
    private var handler: T? = null

    override val value: T
        get() {
            val value = handler
            return value ?: factoryProducer.invoke().also { newValue ->
                handler = newValue
                // The observer is added only when a new handler is built, so a read after
                // onDestroy builds another handler and registers another observer.
                setUpLifecycleObserver()
            }
        }

    override fun isInitialized(): Boolean = handler != null

    private fun setUpLifecycleObserver() {
        ownerProducer.invoke().let { owner ->
            owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    // The handler is released before the reference is dropped, and isInitialized
                    // then returns false.
                    handler?.release()
                    handler = null
                }

                override fun onStart(owner: LifecycleOwner) {
                    handler?.onStart()
                }

                override fun onStop(owner: LifecycleOwner) {
                    handler?.onStop()
                }
            })
            owner.repeatOnStarted {
                // Empty preview rects are ignored
                previewProviderProducer.invoke().events.filter { !it.isEmpty }
                    .collect { rect -> handler?.updatePreviewRect(rect) }
            }
        }
    }
}
