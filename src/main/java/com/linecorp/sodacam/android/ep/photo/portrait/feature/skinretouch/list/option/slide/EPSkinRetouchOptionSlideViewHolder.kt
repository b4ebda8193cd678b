/*
 * Binds one skin-retouch slide item to a seek bar and keeps the bar and the listener in sync in
 * both directions. Drag events go out to the listener as the item plus the bar's snowValue. Values
 * come back in when the holder's lifecycle attaches and again on every brush-strength change
 * notification; each time, the current value is re-read from the listener. bind() sets up the bar
 * and its callbacks, while onLifecycleAttached() starts the coroutines that refresh the bar.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.option.slide

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.OptionEditPhotoSkinRetouchSlideBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import unnamed.EPSkinRetouchSlideListener
import unnamed.SkinRetouchItem.BrushItem as Slide

@SuppressLint("SetTextI18n")
class EPSkinRetouchOptionSlideViewHolder(
    parent: ViewGroup,
    private val listener: EPSkinRetouchSlideListener,
    private val binding: OptionEditPhotoSkinRetouchSlideBinding =
        OptionEditPhotoSkinRetouchSlideBinding.inflate(
            LayoutInflater.from(parent.context), parent, false,
        ),
) : LifecycleViewHolder<Slide>(binding.root) {

    override fun bind(item: Slide) {
        super.bind(item)

        binding.seekBar.apply {
            setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
            setDefaultValue(item.default)
            // The callback object captures the item passed to this bind call, so its events are
            // reported against that item.
            setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SodaPowerSeekBar,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    // The fromUser flag is not checked, so every reported change is forwarded; the
                    // value sent is the bar's snowValue, not the raw progress argument.
                    listener.onProgressChanged(item, seekBar.snowValue)
                }

                override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                    listener.onStartTrackingTouch(item, seekBar.snowValue)
                }

                override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                    listener.onStopTrackingTouch(item, seekBar.snowValue)
                }
            })
        }
    }

    override fun onLifecycleAttached(
        scope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: Slide,
    ) {
        // Refreshes once at attach so the bar shows the stored value before any change
        // notification arrives.
        lifecycleOwner.launch {
            refreshValue(item)
        }

        // The emitted payload is ignored; each emission just triggers a fresh read of the item's
        // current value.
        listener.flowOnNotifyChangeBrushStrength.collectWithFunction(scope, lifecycleOwner) {
            refreshValue(item)
        }
    }

    private suspend fun refreshValue(item: Slide) {
        // first() suspends until the flow emits once; a null result falls back to item.default.
        val newValue = listener.getCurrentValue(item).first()

        binding.seekBar.snowValue = newValue ?: item.default
    }
}
