/*
 * Lazily creates an edit menu controller from factoryProducer and switches it on and off through a
 * ControllerCallback. If a controller manager exists at construction, that manager drives binding
 * and resetting; otherwise the owner's lifecycle does. Binding sets the controller's menu source
 * before calling featureOn, and resetting sets it to NONE before featureOff.
 */
package com.linecorp.sodacam.android.ep

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fendezo.baobab.editor.image.layer.EditMenuFrom
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import unnamed.ControllerCallback
import unnamed.DefaultControllerFactory
import unnamed.EditMenuBase
import kotlin.Lazy as LazyValue
import unnamed.SuspendAction

class ControllerLazy<T : EditMenuBase>(
    ownerProducer: () -> LifecycleOwner,
    private val getControllerManager: () -> EditControllerManager?,
    private val getMenuFrom: () -> EditMenuFrom,
    private val delegate: ControllerCallback<T>,
    private val factoryProducer: () -> T
) : LazyValue<T> {
    /**
     * The form where the caller names only its controller's type (a class, or nothing): such a
     * controller is an ordinary edit controller, bound through DefaultControllerFactory.
     */
    constructor(
        ownerProducer: () -> LifecycleOwner,
        getControllerManager: () -> EditControllerManager?,
        getMenuFrom: () -> EditMenuFrom,
        @Suppress("UNUSED_PARAMETER") controllerType: () -> Any?,
        factoryProducer: () -> T
    ) : this(ownerProducer, getControllerManager, getMenuFrom, DefaultControllerFactory<T>(), factoryProducer)

    /**
     * Cached instance, null until value is first read; resetting never clears it, so the same
     * controller is reused.
     */
    private var controller: T? = null
    private val controllerObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            // bindController is suspending, so it runs in the owner's lifecycle scope, and
            // runCatching swallows any failure.
            owner.launch {
                runCatching {
                    bindController()
                }
            }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            runCatching {
                resetController()
            }
        }
    }

    init {
        // Without a controller manager, binding follows the owner's lifecycle
        val manager: EditControllerManager? = getControllerManager()
        if (manager != null) {
            manager.addDelegator(object : SuspendAction {
                override fun reset() {
                    resetController()
                }

                override suspend fun runSuspending() {
                    bindController()
                }
            })
        } else {
            ownerProducer().lifecycle.addObserver(controllerObserver)
        }
    }

    override fun isInitialized(): Boolean {
        return controller != null
    }

    override val value: T
        get() {
            var current = controller
            // The factory runs only on the first read; later reads return the cached controller.
            if (current == null) {
                current = factoryProducer()
                controller = current
            }
            return current
        }

    private fun resetController() {
        // Reading value here creates the controller if it was never made, even when only
        // resetting.
        value.setMenuFrom(EditMenuFrom.NONE)
        delegate.featureOff(value)
    }

    private suspend fun bindController() {
        // The menu source is set before featureOn so the callback sees where the menu was opened
        // from.
        value.setMenuFrom(getMenuFrom())
        delegate.featureOn(value)
    }
}
