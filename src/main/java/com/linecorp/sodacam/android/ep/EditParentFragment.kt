/*
 * A base fragment that places feature fragments into a child container and mirrors the
 * subscription view model's screen-capture lock onto the activity window's FLAG_SECURE. showItem
 * either clears every child or reuses a fragment tagged with the feature key, otherwise replacing
 * the container contents. onViewCreated ties collecting the lock to the view lifecycle.
 */
package com.linecorp.sodacam.android.ep

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.linecorp.sodacam.android.ep.model.EPFeature
import com.linecorp.sodacam.android.ep.photo.EPSubscriptionViewModel
import com.fendezo.workbag.extension.repeatOnStarted
import unnamed.SchemeProcessor

abstract class EditParentFragment: Fragment() {
    companion object {
        /**
         * Checks start itself first, then each parentFragment upward; returns null once the top is
         * passed without a match.
         */
        fun findParentEditFragment(start: Fragment): EditParentFragment? {
            var parent: Fragment? = start
            while (true) {
                if (parent == null) return null
                if (parent is EditParentFragment) return parent
                parent = parent.parentFragment
            }
        }

        /**
         * Falls back to start when no ancestor of this type exists.
         */
        fun findParentOrSelf(start: Fragment): Fragment {
            val r = findParentEditFragment(start) ?: start
            return r
        }
    }

    private val viewModelLazy by viewModels<EPSubscriptionViewModel>()

    /**
     * The flag is set on the whole activity window, so it covers every fragment shown there.
     */
    private fun updateSecureFlag(isLock: Boolean) {
        val window = requireActivity().window

        if (isLock) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    protected fun getSubscriptionViewModel(): EPSubscriptionViewModel {
        return viewModelLazy
    }

    protected fun showItem(containerId: Int, item: EPFeature, scheme: String) {
        try {
            val fragmentManager = childFragmentManager
            val transaction = fragmentManager.beginTransaction()
            if (item.isNone) {
                fragmentManager.fragments.forEach { c ->
                    transaction.remove(c)
                }
            } else {
                // A fragment already attached under this keyName is reused; createFragment may
                // return null, and then nothing is added.
                val fragment = fragmentManager
                    .findFragmentByTag(item.keyName)
                    ?: item.createFragment(scheme)
                if (fragment != null) {
                    // An added SchemeProcessor only receives the new scheme and keeps its state.
                    if (fragment.isAdded && fragment is SchemeProcessor) {
                        fragment.process(scheme)
                    } else {
                        val name = item.keyName
                        transaction.replace(
                            containerId,
                            fragment,
                            name
                        )
                    }
                }
            }
            // Commits synchronously even after state is saved; an IllegalStateException is printed
            // and the change is dropped.
            transaction.commitNowAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.repeatOnStarted {
            getSubscriptionViewModel().screenCaptureLock.collect {
                updateSecureFlag(it)
            }
        }
    }
}
