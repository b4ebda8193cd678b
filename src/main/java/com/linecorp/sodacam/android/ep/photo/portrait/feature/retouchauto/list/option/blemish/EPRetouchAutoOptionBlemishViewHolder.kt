/*
 * Binds one on/off switch row to a per-track flag that is read from and written to the FlagStore.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.list.option.blemish

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.sodacam.databinding.OptionEditPhotoRetouchAutoBlemishBinding
import unnamed.FlagStore

class EPRetouchAutoOptionBlemishViewHolder(
    parent: ViewGroup,
    private val listener: FlagStore,
    private val binding: OptionEditPhotoRetouchAutoBlemishBinding = OptionEditPhotoRetouchAutoBlemishBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : RecyclerView.ViewHolder(binding.root) {

    fun bindTrack(trackId: Int) {
        // The old listener is removed first so that setting isChecked on a reused holder does not
        // write the value back under the previous row's trackId; jumpDrawablesToCurrentState then
        // skips the toggle animation.
        binding.applySwitch.setOnCheckedChangeListener(null)
        binding.applySwitch.isChecked = listener.getFlag(trackId)
        binding.applySwitch.jumpDrawablesToCurrentState()
        binding.applySwitch.setOnCheckedChangeListener { _, isChecked ->
            listener.setFlag(trackId, isChecked)
        }
    }

}
