/*
 * Supplies a fragment with a VisibleLifecycleOwner whose lifecycle follows the fragment's view
 * lifecycle, except that ON_START, ON_RESUME and ON_PAUSE are turned into ON_STOP while the
 * fragment is hidden. The first getValue creates the owner and adds fragmentObserver to the
 * fragment lifecycle. On the fragment's create, that observer watches viewLifecycleOwnerLiveData,
 * and each view owner it receives forwards its events. On the fragment's destroy, both
 * registrations are removed.
 */
package com.fendezo.workbag.lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.properties.ReadOnlyProperty as mo8
import kotlin.reflect.KProperty as rq6

class FragmentVisibleLifecycleOwnerDelegate(
    private val fragment: Fragment
) : mo8<Fragment, VisibleLifecycleOwner> {

    /**
     * Created on first access and returned for every later access.
     */
    private var visibleOwner: VisibleLifecycleOwner? = null

    private val fragmentObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        private val observer = Observer<LifecycleOwner?> {
            handleViewLifecycle(
                this@FragmentVisibleLifecycleOwnerDelegate,
                it
            )
        }

        private fun handleViewLifecycle(
            delegate: FragmentVisibleLifecycleOwnerDelegate,
            owner: LifecycleOwner?
        ) {
            // A null owner, posted when the view is destroyed, adds nothing; a new view's events
            // are replayed up to its current state and forwarded.
            owner?.lifecycle?.addObserver(LifecycleEventObserver { lifecycleOwner, event ->
                dispatchEvent(
                    delegate,
                    lifecycleOwner,
                    event
                )
            })
        }

        // While the fragment is hidden, visible-state events are reported as ON_STOP
        private fun dispatchEvent(
            delegate: FragmentVisibleLifecycleOwnerDelegate,
            owner: LifecycleOwner,
            event: Lifecycle.Event
        ) {
            when (event) {
                // A hidden fragment whose view reaches RESUMED gets ON_STOP for all three events,
                // so the owner stays at CREATED instead of STARTED or RESUMED.
                Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME, Lifecycle.Event.ON_PAUSE -> {
                    if (delegate.fragment.isHidden) {
                        delegate.visibleOwner?.handleEvent(Lifecycle.Event.ON_STOP)
                    } else {
                        delegate.visibleOwner?.handleEvent(event)
                    }
                }
                else -> {
                    // ON_CREATE, ON_STOP and ON_DESTROY pass through unchanged whether or not the
                    // fragment is hidden.
                    delegate.visibleOwner?.handleEvent(event)
                }
            }
        }

        override fun onCreate(owner: LifecycleOwner) {
            // Uses observeForever because the view owner must be tracked outside any lifecycle, so
            // onDestroy has to remove it.
            fragment.viewLifecycleOwnerLiveData.observeForever(observer)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            fragment.viewLifecycleOwnerLiveData.removeObserver(observer)
            // Detaches itself so the fragment lifecycle stops calling it.
            fragment.lifecycle.removeObserver(this)
        }
    }

    /**
     * thisRef and property are ignored; the fragment given to the constructor is the one observed.
     */
    override fun getValue(thisRef: Fragment, property: rq6<*>): VisibleLifecycleOwner {
        return visibleOwner ?: run {
            fragment.lifecycle.addObserver(fragmentObserver)
            VisibleLifecycleOwner().also {
                visibleOwner = it
            }
        }
    }
}
