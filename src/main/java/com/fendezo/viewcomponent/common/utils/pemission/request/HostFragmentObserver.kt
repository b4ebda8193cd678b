/*
 * Fragment version of the activity observer: it acts only in onCreate of whichever lifecycle it is
 * added to.
 */
package com.fendezo.viewcomponent.common.utils.pemission.request

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

@PublishedApi
internal class HostFragmentObserver(
    private val hostFragment: Fragment,
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        // requireContext throws IllegalStateException if the fragment is not yet attached to a
        // context.
        val context = hostFragment.requireContext()
        // Creation always ends in a NullPointerException once the context is resolved.
        throw NullPointerException()
    }
}
