/*
 * Adds or removes the preset-management child fragment in response to Boolean emissions. True
 * reuses the fragment already registered under its tag, or creates a new one, and places it in the
 * container. False removes the tagged fragment if one exists.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import com.linecorp.sodacam.android.edit.view.ReshapePresetManagementFragment
import kotlinx.coroutines.flow.FlowCollector

private class PresetManagementCollector(
    private val fragment: EPReshapeFragment,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        showPresetManagement(value)
    }

    private fun showPresetManagement(show: Boolean) {
        val fm = fragment.childFragmentManager
        // This local variable shadows the fragment property, which is why the container id below
        // is read through this.fragment.
        var fragment = fm.findFragmentByTag(ReshapePresetManagementFragment.TAG)
        if (show) {
            if (fragment == null) {
                fragment = ReshapePresetManagementFragment.newInstance()
            }
            // commitAllowingStateLoss lets the transaction run even after the host's state has
            // been saved, at the risk of the change being lost when that state is restored.
            fm.beginTransaction()
                .replace(
                    this.fragment.binding.presetManagementContainer.id,
                    fragment,
                    ReshapePresetManagementFragment.TAG,
                )
                .commitAllowingStateLoss()
        } else {
            // If no fragment is registered under the tag, a false emission does nothing.
            if (fragment != null) {
                fm.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
            }
        }
    }
}
